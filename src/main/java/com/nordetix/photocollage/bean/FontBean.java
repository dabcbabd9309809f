/*
 * Describes one downloadable font. It has fields taken from the remote catalogue (id, URL,
 * version, size, md5, preview) and local state (status, download flag, file path, download time).
 * The setFontBean overloads fill it from another bean or from one of two catalogue formats.
 * Equality and hashing use only the id, so beans with the same id count as one font in sets and
 * maps.
 */
package com.nordetix.photocollage.bean;

import com.nordetix.nocrop.protocol.buffer.NoCropInfo;
import com.nordetix.photocollage.sticker.text.NewFontRes;

public class FontBean {
	private int id;
	private String name;
	private int version;
	private String downloadUrl;
	private String previewUrl;
	private int size;
	private boolean isWatermarkFont;
	private boolean isTextFont;

	private int status;
	private boolean isDownload;
	private String filePath;
	private String md5;
	private String lang;
	private long downloadTime;
	private String displayName;

	/**
	 * Copies all 15 fields from another bean, which makes this a full overwrite of local state as
	 * well as catalogue data.
	 */
	public void setFontBean(FontBean bean) {
		this.id = bean.id;
		this.name = bean.name;
		this.displayName = bean.displayName;
		this.version = bean.version;
		this.downloadUrl = bean.downloadUrl;
		this.previewUrl = bean.previewUrl;
		this.isWatermarkFont = bean.isWatermarkFont;
		this.isTextFont = bean.isTextFont;
		this.status = bean.status;
		this.isDownload = bean.isDownload;
		this.filePath = bean.filePath;
		this.md5 = bean.md5;
		this.size = bean.size;
		this.downloadTime = bean.downloadTime;
		this.lang = bean.lang;
	}

	/**
	 * Fills only the catalogue fields. Status, download flag, file path, font-kind flags, lang and
	 * download time keep their current values. A version or size that is not numeric, or is null,
	 * becomes 0 instead of throwing an error.
	 */
	public void setFontBean(NoCropInfo.Font font) {
		this.id = font.getFid();
		try {
			this.version = Integer.parseInt(font.getVer());
		} catch (NumberFormatException e) {
			this.setVersion(0);
		}
		this.downloadUrl = font.getUrl();
		// Stores the last segment of the URL as the name. For example, ".../fonts/abc.ttf" becomes
		// "abc.ttf". A URL without "/" gives lastIndexOf -1 + 1 = 0, so the whole string is used.
		// The URL must be non-null here.
		this.name = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
		this.displayName = font.getName();
		this.previewUrl = font.getPurl();
		this.md5 = font.getMd5();
		try {
			this.size = Integer.parseInt(font.getSize());
		} catch (NumberFormatException e) {
			this.size = 0;
		}
	}

	/**
	 * Same partial fill as the NoCropInfo overload, reading values that are already typed from the
	 * other catalogue format. The name is again the last URL segment, so the download URL must be
	 * non-null.
	 */
	public void setFontBean(NewFontRes.NewFont xlmFont) {
		this.id =  xlmFont.getFontId();
		try {
			this.version = xlmFont.getVersion();
		} catch (NumberFormatException e) {
			this.setVersion(0);
		}
		this.downloadUrl = xlmFont.getDownloadUrl();
		this.name = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
		this.displayName = xlmFont.getName();
		this.previewUrl = xlmFont.getPreviewUrl();
		this.md5 = xlmFont.getMd5();
		try {
			this.size = xlmFont.getSize();
		} catch (NumberFormatException e) {
			this.size = 0;
		}
	}

	public void setNewFont() {

	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public boolean isWatermarkFont() {
		return isWatermarkFont;
	}

	public void setWatermarkFont(boolean isWatermarkFont) {
		this.isWatermarkFont = isWatermarkFont;
	}

	public boolean isTextFont() {
		return isTextFont;
	}

	public void setTextFont(boolean isTextFont) {
		this.isTextFont = isTextFont;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}


	public String getDisplayName() {
		return displayName;
	}


	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	



	/**
	 * Two beans are equal when their ids match, even if version, path or status differ. This
	 * matches hashCode, which returns the id.
	 */
	@Override
	public boolean equals(Object o) {
		if(o==null)
			return false;
		if(o instanceof FontBean){
			FontBean f=(FontBean)o;
			return this.id==f.id;
		}else{
			return false;
		}
	}
	
	
	
	
	@Override
	public int hashCode() {
		return this.id;
	}

}
