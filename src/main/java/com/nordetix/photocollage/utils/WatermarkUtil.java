/*
 * Scales a watermark bitmap into a canvas's bottom-right corner and draws it there, keeping its
 * aspect ratio.
 */
package com.nordetix.photocollage.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the app's watermark onto a picture.
 */
public class WatermarkUtil {

	/**
	 * Draws watermark in the picture's bottom-right corner, a quarter of the picture wide, with a
	 * margin of a fiftieth of the width.
	 */
	public static void watermarkBitmap(Canvas canvas, Bitmap watermark) {
		if (watermark == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		int markWidth = width / 4;
		// Example: on a 1000x800 canvas with a 200x50 mark, markWidth is 250, markHeight
		// 250*50/200 = 62 and margin 20, so dst is (730, 718, 980, 780). Multiplying before
		// dividing keeps the integer truncation to a single step.
		int markHeight = markWidth * watermark.getHeight() / watermark.getWidth();
		int margin = width / 50;
		Rect dst = new Rect(width - margin - markWidth, height - margin - markHeight, width - margin, height - margin);
		// A null source rect draws the whole watermark, scaled into dst with bitmap filtering.
		canvas.drawBitmap(watermark, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
	}
}
