/*
 * A host implements both methods; the list calls one of them and passes the isPackaged flag along
 * with the drawable.
 */
package com.nordetix.photocollage.sticker;

import android.graphics.drawable.Drawable;

/**
 * Host of the image background list: receives the chosen tiled drawable, or the close.
 */
public interface OnBackgroundSelectedListener {
	void onBackgroundSelectCancel();

	void onBackgroundDrawableSelected(boolean isPackaged, Drawable background);
}
