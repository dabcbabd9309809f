package com.nordetix.sticker.bean;

import java.io.Serializable;

/**
 * A sticker category of the store: a row of table sticker_cate. It counts as downloaded once
 * stickerDirPath is set and downloadTime is above 0.
 */
public class StickerCate implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String previewUrl;
	private String downloadUrl;
	private String md5;
	private String price;
	private long size;
	private int type;
	private String stickerDirPath;
	private long downloadTime;
	private boolean looked;
	private boolean shown;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStickerDirPath() {
		return stickerDirPath;
	}

	public void setStickerDirPath(String stickerDirPath) {
		this.stickerDirPath = stickerDirPath;
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}

	public boolean isLooked() {
		return looked;
	}

	public void setLooked(boolean looked) {
		this.looked = looked;
	}

	public boolean isShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}
}
