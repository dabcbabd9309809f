// Stand-in for the blureffect library's Blur: a box blur run three times (close to a Gaussian).
package com.npi.blureffect;

import android.content.Context;
import android.graphics.Bitmap;

public class Blur {

	/** @return a blurred copy of the bitmap; the source is left as it is. */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		int w = sentBitmap.getWidth();
		int h = sentBitmap.getHeight();
		int[] pix = new int[w * h];
		sentBitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, radius, 1, w);
			boxBlur(tmp, pix, h, w, radius, w, 1);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel with its neighbours up to radius away along one axis, lines of len
	 * pixels stepping by step, lineStep apart; edges repeat the border pixel.
	 */
	private static void boxBlur(int[] src, int[] dst, int len, int lines, int radius, int step, int lineStep) {
		int div = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int c = src[base + clamp(i, len) * step];
				a += c >>> 24;
				r += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				dst[base + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
				int out = src[base + clamp(i - radius, len) * step];
				int in = src[base + clamp(i + radius + 1, len) * step];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
