package com.nordetix.sticker.bean;

import com.nordetix.sticker.widget.StickerView;

/**
 * A sticker on the editor's canvas, as selected by the user.
 */
public class Sticker {
    protected final StickerView.ViewImage mViewImage;

    public Sticker(StickerView.ViewImage viewImage) {
        mViewImage = viewImage;
    }
}
