/*
 * Static helpers over android.graphics.Matrix: centerCrop builds a scale-and-shift matrix for a
 * bitmap. The getters read the scale, shift and rotation back from any matrix through values(),
 * which copies its nine entries into a fresh array.
 */
package com.nordetix.photocollage.shapejigsaw.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.nordetix.photocollage.shapejigsaw.bean.MatrixData;

/**
 * Matrix helpers for the shape blocks.
 */
public class ImageUtils {

	/**
	 * Writes into matrix the scale and shift that make the bitmap cover reqWidth x reqHeight,
	 * centred, and returns them.
	 */
	public static MatrixData centerCrop(Matrix matrix, Bitmap bitmap, int reqWidth, int reqHeight) {
		// The larger ratio makes both sides reach at least the target: a 200x100 bitmap into
		// 100x100 gives scale max(0.5, 1) = 1.
		float scale = Math.max((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
		MatrixData data = new MatrixData();
		data.scale = scale;
		// The overflow is split evenly: (100 - 200 * 1) * 0.5 = -50 for transX and 0 for transY,
		// and the int cast drops fractions toward zero.
		data.transX = (int) ((reqWidth - bitmap.getWidth() * scale) * 0.5f);
		data.transY = (int) ((reqHeight - bitmap.getHeight() * scale) * 0.5f);
		matrix.setScale(scale, scale);
		matrix.postTranslate(data.transX, data.transY);
		return data;
	}

	/**
	 * The scale, also when the matrix is rotated.
	 */
	public static float getMatrixScale(Matrix matrix) {
		float[] v = values(matrix);
		// With scale s and rotation r, MSCALE_X is s cos r and MSKEW_Y is s sin r, so the root
		// gives s back: s = 2 at 90 degrees reads 0 and 2 and returns 2.
		return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
	}

	public static float getMatrixTransX(Matrix matrix) {
		return values(matrix)[Matrix.MTRANS_X];
	}

	public static float getMatrixTransY(Matrix matrix) {
		return values(matrix)[Matrix.MTRANS_Y];
	}

	/**
	 * The rotation in degrees.
	 */
	public static float getMatrixRotate(Matrix matrix) {
		float[] v = values(matrix);
		// atan2 of the same two entries gives the angle from -180 to 180 degrees.
		return (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
	}

	private static float[] values(Matrix matrix) {
		float[] v = new float[9];
		matrix.getValues(v);
		return v;
	}
}
