/*
 * Decodes each path once and keeps the bitmap in a map until clearCache; a cached bitmap that has
 * since been recycled is decoded again. Both methods are synchronized, so concurrent callers get
 * one decode per path.
 */
package com.nordetix.sticker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Sticker pictures decoded once per path, at most MAX_SIZE pixels a side.
 */
public class StickerBitmapCache {
    private static final int MAX_SIZE = 1024;
    private final Map<String, Bitmap> mCache = new HashMap<String, Bitmap>();

    /**
     * @return the picture at path, or null when the file is not a decodable image.
     */
    public synchronized Bitmap getBimap(String path) {
        Bitmap bitmap = mCache.get(path);
        if (bitmap == null || bitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // A missing or undecodable file leaves the bounds at -1; nothing is cached for it, so
            // it is tried again on every call.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits: for 3000x2000, 1 gives 3000, 2
            // gives 1500 and 4 gives 750, so inSampleSize ends at 4.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                mCache.put(path, bitmap);
            }
        }
        return bitmap;
    }

    public synchronized void clearCache() {
        // Only drops the references; no bitmap is recycled here.
        mCache.clear();
    }
}
