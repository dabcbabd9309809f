package com.nordetix.sticker.fragment.inf;

/**
 * Implemented by the activity that hosts a sticker grid.
 */
public interface OnStickerSelectedListener {

	/**
	 * @param path local file of the tapped sticker
	 */
	void onStickerSelected(String path);
}
