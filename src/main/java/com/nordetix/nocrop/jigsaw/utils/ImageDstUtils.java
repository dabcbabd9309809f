/*
 * Builds a scale-then-translate Matrix that maps a bitmap into dst, shrunk by padding on every
 * side, while keeping the aspect ratio. The two public entry points differ only in taking the
 * smaller or the larger scale.
 */
package com.nordetix.nocrop.jigsaw.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Matrices that place a bitmap in a destination rect, inset by padding on each side.
 */
public class ImageDstUtils {

    /**
     * The whole bitmap fits inside dst, centred.
     */
    public static Matrix getBitmapCenterInsideMatrix(Bitmap bitmap, Rect dst, int padding) {
        return getMatrix(bitmap, dst, padding, false);
    }

    /**
     * The bitmap covers dst, centred; the overflow is cut off by the caller's mask.
     */
    public static Matrix getBitmapCenterFillMatrix(Bitmap bitmap, Rect dst, int padding) {
        return getMatrix(bitmap, dst, padding, true);
    }

    private static Matrix getMatrix(Bitmap bitmap, Rect dst, int padding, boolean fill) {
        Matrix matrix = new Matrix();
        // A missing or empty bitmap gets the identity matrix, which also avoids dividing by zero.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return matrix;
        }
        float w = dst.width() - 2 * padding;
        float h = dst.height() - 2 * padding;
        float sx = w / bitmap.getWidth();
        float sy = h / bitmap.getHeight();
        // Example: a 200x100 bitmap in a 300x300 dst with padding 10 gives w = h = 280, sx 1.4 and
        // sy 2.8. Inside uses 1.4 and lands at (10, 80); fill uses 2.8 and lands at (-130, 10).
        float scale = fill ? Math.max(sx, sy) : Math.min(sx, sy);
        matrix.setScale(scale, scale);
        matrix.postTranslate(dst.left + padding + (w - bitmap.getWidth() * scale) / 2f,
                dst.top + padding + (h - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }
}
