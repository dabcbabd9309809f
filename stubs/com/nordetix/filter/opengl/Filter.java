// Stand-in for the maker's GL filter library: a colour-matrix transform chosen by the filter index.
package com.nordetix.filter.opengl;

import android.content.Context;
import android.graphics.Bitmap;

public class Filter {
	private final float[] matrix;

	protected Filter(int index) {
		matrix = index == 0 ? null : buildMatrix(index);
	}

	public static Filter getFilterByIndex(Context context, int index, FilterOptions options) throws Exception {
		return new Filter(index);
	}

	/**
	 * Returns a new bitmap with every pixel passed through the filter's 4x5 colour matrix; the
	 * source is recycled when recycleSource is set.
	 */
	public Bitmap filterBitmap(Context context, Bitmap src, boolean recycleSource) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		if (matrix != null) {
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = apply(matrix, pixels[i]);
			}
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		if (recycleSource) {
			src.recycle();
		}
		return out;
	}

	static int apply(float[] m, int c) {
		int a = c >>> 24, r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
		int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[4]);
		int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[9]);
		int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[14]);
		return (a << 24) | (nr << 16) | (ng << 8) | nb;
	}

	private static int clamp(float v) {
		return v < 0 ? 0 : v > 255 ? 255 : (int) v;
	}

	/**
	 * Hue turned by index * 137 degrees, saturation from 0.3 to 1.8 and a brightness shift, all
	 * taken from the index, so two indices give two different pictures.
	 */
	static float[] buildMatrix(int index) {
		double a = Math.toRadians((index * 137) % 360);
		float s = 0.3f + (index % 7) * 0.25f;
		float shift = ((index % 5) - 2) * 12f;
		float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
		float lr = 0.213f, lg = 0.715f, lb = 0.072f;
		float[] hue = {
				lr + cos * (1 - lr) + sin * -lr, lg + cos * -lg + sin * -lg, lb + cos * -lb + sin * (1 - lb),
				lr + cos * -lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * -lb + sin * -0.283f,
				lr + cos * -lr + sin * -(1 - lr), lg + cos * -lg + sin * lg, lb + cos * (1 - lb) + sin * lb };
		float[] lum = { lr, lg, lb };
		float[] m = new float[20];
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				// saturation applied after the hue turn
				for (int k = 0; k < 3; k++) {
					float sat = lum[k] * (1 - s) + (row == k ? s : 0);
					m[row * 5 + col] += sat * hue[k * 3 + col];
				}
			}
			m[row * 5 + 4] = shift;
		}
		return m;
	}
}
