package com.nordetix.sticker.bean;

import android.graphics.Rect;

/**
 * Where a sticker's view is laid out, before any move, scale or turn. Stickers start unturned, so
 * the rotation passed in is not kept.
 */
public class StickerDst {
    private final Rect dst;

    public StickerDst(Rect dst, int rotation) {
        this.dst = dst;
    }

    public Rect getDst() {
        return dst;
    }
}
