/*
 * Turns picture Uris into file paths, reads the EXIF rotation and decodes pictures sampled down
 * and turned upright. The result of getImageAngle can be passed to decodeSampledBitmapFromFile.
 * That method first reads only the bounds, picks a power-of-two sample size with
 * calculateInSampleSize, then decodes and rotates.
 */
package com.nordetix.moreapp.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Image decoding and album helpers.
 */
public class RCImageUtils {

	/**
	 * @return the file path behind a content or file Uri, or null.
	 */
	public static String getRealPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri carries the path itself, so no query is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// When the resolver gives no cursor, the Uri's own path is returned instead.
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			// An empty result gives null; otherwise the path is the single DATA column of the
			// first row.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Tells the album that a new picture was written.
	 */
	public static void notifyAlbumInsertToContentProvider(Context context, File file) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/**
	 * @return the rotation (0, 90, 180, 270) that the picture's EXIF orientation asks for.
	 */
	public static int getImageAngle(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Decodes the picture sampled down to about reqWidth x reqHeight and turned by angle degrees.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight, int angle) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight, so the sample size can be chosen
		// before any pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// Angles that are multiples of 360, including 0, skip the rotated copy.
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can hand back the same bitmap, and that one must not be recycled.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		// Doubles while the next halving still meets both requested sides: 4000x3000 asked for
		// 1000x1000 gives 2, because 3000/4 = 750 falls short. Requests of 0 or below keep 1.
		while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
