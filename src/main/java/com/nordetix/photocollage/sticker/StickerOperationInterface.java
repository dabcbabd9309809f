/*
 * Gives callers the currently selected sticker and a way to request a redraw.
 */
package com.nordetix.photocollage.sticker;

import com.nordetix.sticker.bean.Sticker;

public interface StickerOperationInterface {

	public abstract Sticker getSelectedSticker();

	public abstract void refresh();

}
