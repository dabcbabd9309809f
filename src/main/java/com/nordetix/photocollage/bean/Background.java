/*
 * Immutable holder for one collage background: a preview and a full image, each given both as a
 * path and as a resource id, plus an optional ready Drawable. There are no setters, so the values
 * are fixed once built.
 */
package com.nordetix.photocollage.bean;

import android.graphics.drawable.Drawable;

public class Background {
	//背景预览图路径
	private String previewPath;
	private int previewResId;
	private String resPath;
	private int resId;
	private Drawable background;

	public Background(String previewPath, int previewResId, String resPath, int resId, Drawable background) {
		this.previewPath = previewPath;
		this.previewResId = previewResId;
		this.resPath = resPath;
		this.resId = resId;
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	public String getPreviewPath() {
		return previewPath;
	}

	public int getPreviewResId() {
		return previewResId;
	}

	public String getResPath() {
		return resPath;
	}

	public int getResId() {
		return resId;
	}

}
