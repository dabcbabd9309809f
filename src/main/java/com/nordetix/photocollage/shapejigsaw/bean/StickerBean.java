/*
 * Describes one sticker of a template by asset path and id, with its x1 to y2 bounds inherited
 * from the superclass so the template parser can set them.
 */
package com.nordetix.photocollage.shapejigsaw.bean;

public class StickerBean extends BaseDownloadBean {
	private static final long	serialVersionUID	= 1L;
	private String stickerPath;
	private int	stickerId;
	
	public int getStickerId() {
		return stickerId;
	}
	public void setStickerId(int stickerId) {
		this.stickerId = stickerId;
	}
	public String getStickerPath() {
		return stickerPath;
	}
	public void setStickerPath(String stickerPath) {
		this.stickerPath = stickerPath;
	}

}
