/*
 * Delivers, for a style value, either the updated sticker beans or an error message.
 */
package com.nordetix.photocollage.sticker;

import com.nordetix.photocollage.bean.StickerBean;

import java.util.List;

public interface StickerUpdateCallback {
	public void stickerUpdate(int style, List<StickerBean> stickers);

	public void stickerUpdateError(int style, String errorMessage);
}
