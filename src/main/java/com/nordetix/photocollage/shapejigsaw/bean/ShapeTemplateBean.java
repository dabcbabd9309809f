/*
 * Describes one collage template: its ids, background settings, download paths and progress, and
 * the lists of shape blocks and stickers it places. The parser in ShapeJigsawUtil fills
 * templateId, background, blocks, blockNum and stickers, and callers set the remaining fields
 * through plain accessors. getItemSize and getRequiredNumberOfPictures derive counts from the two
 * lists and the device-background flag.
 */
package com.nordetix.photocollage.shapejigsaw.bean;

import com.nordetix.photocollage.bean.StickerPluginTemplate;

import java.io.Serializable;
import java.util.ArrayList;

public class ShapeTemplateBean implements Serializable {
	
	/**
	 * Choice applied to a background taken from the device; only NORMAL and BLUR exist.
	 */
	public enum BackgroundOptions {
		NORMAL, BLUR
	}

	private static final long	serialVersionUID	= 1L;
	private int _id;
	private int templateId;
	private int backgroundColor;
	/**
	 * 功能说明 :图片 名称
	 */
	private String              cover;
	/**
	 * 背景图片的路径数据
	 */
	private String              background;

	/**
	 * 下载预览图url
	 */
	private String              previewNetPath;
	private String              xmlPath;

	/**
	 * 下载好的zip路径
	 */
	private String              zipPath;
	private String pattern;
	/**
	 * 下载进度 download size
	 */
	private long                currentProgress;
	/**
	 * 下载进度 total size
	 */
	private long                totalProgress;
	/**
	 * 状态
	 */
	private int                 status;
	/**
	 * 最后修改时间。
	 */
	private long                lastModifyTime;
	/**
	 * 块数。
	 */
	private int                 blockNum;
	/**
	 * 本地存在标记。
	 */
	private boolean             isLocal            = true;
	/**
	 * When set, getRequiredNumberOfPictures counts one extra picture, and
	 * backgroundFromDeviceOptions holds NORMAL or BLUR for it.
	 */
	private boolean				backgroundFromDevice;
	private BackgroundOptions backgroundFromDeviceOptions;
	/**
	 * 贴图
	 */
	public ArrayList<StickerBean> stickers;
	/** 图形路径集合 */
	public ArrayList<ShapeBlock> blocks;
	/** 贴图模板 */
	private StickerPluginTemplate stickerTemplate;

	private boolean isChristmas = false;

	private boolean isNew = false;
	private String pluginPackageName;
	
	/**
	 * Resource ids given to the two-argument constructor; ShapeJigsawUtil stores the id of the
	 * parsed XML resource in xmlId.
	 */
	private int imgId;

	private int xmlId;

	/**
	 * The field initializer sets isLocal true, but this constructor turns it false, so code
	 * building a local template, as ShapeJigsawUtil does, has to call setLocal(true) afterwards.
	 */
	public ShapeTemplateBean() {
		isLocal = false;
	}

	/**
	 * Unlike the no-argument constructor, this one leaves isLocal at its initial true.
	 */
	public ShapeTemplateBean(int imgId, int xmlId) {
		this.imgId = imgId;
		this.xmlId = xmlId;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public StickerPluginTemplate getStickerTemplate() {
		return stickerTemplate;
	}

	public void setStickerTemplate(StickerPluginTemplate stickerTemplate) {
		this.stickerTemplate = stickerTemplate;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getId() {
		return _id;
	}

	public void setId(int _id) {
		this._id = _id;
	}

	public int getXmlId() {
		return xmlId;
	}

	public void setXmlId(int xmlId) {
		this.xmlId = xmlId;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	/**
	 * blockNum is stored apart from blocks, so it matches blocks.size() only when both are set
	 * from the same list, as the parser does.
	 */
	public int getBlockNum() {
		return blockNum;
	}

	public void setBlockNum(int blockNum) {
		this.blockNum = blockNum;
	}

	public String getPreviewNetPath() {
		return previewNetPath;
	}

	public void setPreviewNetPath(String previewNetPath) {
		this.previewNetPath = previewNetPath;
	}

	public String getXmlPath() {
		return xmlPath;
	}

	public void setXmlPath(String xmlPath) {
		this.xmlPath = xmlPath;
	}

	public String getZipPath() {
		return zipPath;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}

	public long getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(long currentProgress) {
		this.currentProgress = currentProgress;
	}

	public long getTotalProgress() {
		return totalProgress;
	}

	public void setTotalProgress(long totalProgress) {
		this.totalProgress = totalProgress;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	/**
	 * Returns the list itself, not a copy; after parsing it stays null when no blocks were found.
	 */
	public ArrayList<ShapeBlock> getBlocks() {
		return blocks;
	}

	public void setBlocks(ArrayList<ShapeBlock> blocks) {
		this.blocks = blocks;
	}

	public ArrayList<StickerBean> getStickers() {
		return stickers;
	}

	public void setStickers(ArrayList<StickerBean> stickers) {
		this.stickers = stickers;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	/**
	 * Counts blocks plus stickers, treating a null list as zero; 4 blocks and no sticker list give
	 * 4.
	 */
	public int getItemSize() {
		int result = 0;
		if (blocks != null) {
			result += blocks.size();
		}

		if (stickers != null) {
			result += stickers.size();
		}

		return result;
	}

	public boolean isChristmas() {
		return isChristmas;
	}

	public void setChristmas(boolean christmas) {
		isChristmas = christmas;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean aNew) {
		isNew = aNew;
	}

	public void setPluginPackageName(String pluginPackageName) {
		this.pluginPackageName = pluginPackageName;
	}

	public String getPluginPackageName() {
		return pluginPackageName;
	}

	public boolean isBackgroundFromDevice() {
		return backgroundFromDevice;
	}

	public void setBackgroundFromDevice(boolean backgroundFromDevice) {
		this.backgroundFromDevice = backgroundFromDevice;
	}

	public BackgroundOptions getBackgroundFromDeviceOptions() {
		return backgroundFromDeviceOptions;
	}

	public void setBackgroundFromDeviceOptions(
			BackgroundOptions backgroundFromDeviceOptions) {
		this.backgroundFromDeviceOptions = backgroundFromDeviceOptions;
	}

	/**
	 * Unlike getItemSize, this needs blocks to be non-null and never counts stickers; a device
	 * background with 3 blocks gives 1 + 3 = 4.
	 */
	public int getRequiredNumberOfPictures() {
		return (isBackgroundFromDevice()? 1:0) + getBlocks().size();
	}
}
