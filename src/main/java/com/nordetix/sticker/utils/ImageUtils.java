/*
 * Thin helpers over RCImageUtils: the sample size is computed from bounds already decoded into the
 * options, and sampled decoding is given the rotation angle read from the file.
 * saveBitmap2AlbumByPath writes a JPEG named by the current time, passes the file to RCImageUtils,
 * and returns a FileProvider Uri under the authority made of the package name plus .fileprovider.
 */
package com.nordetix.sticker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.nordetix.moreapp.util.RCImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sampled decoding of saved pictures and saving a bitmap into the album.
 */
public class ImageUtils {

	/**
	 * Sets options.inSampleSize so that the decoded picture is about reqWidth x reqHeight; the
	 * options must hold the picture's bounds.
	 */
	public static int calcSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// The value is also stored in options, so the caller can decode with the same options
		// after turning inJustDecodeBounds off.
		options.inSampleSize = RCImageUtils.calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
		return options.inSampleSize;
	}

	/**
	 * @return the picture at path sampled down to about reqWidth x reqHeight and turned upright, or
	 *         null when it can't be read.
	 */
	public static Bitmap getSampleSizeBitmap(String path, int reqWidth, int reqHeight) {
		return RCImageUtils.decodeSampledBitmapFromFile(path, reqWidth, reqHeight, RCImageUtils.getImageAngle(path));
	}

	/**
	 * Writes bitmap as a JPEG into folderName on the external storage and adds it to the album.
	 *
	 * @return a content Uri of the picture that other apps may read, or null when it can't be
	 *         written.
	 */
	public static Uri saveBitmap2AlbumByPath(Context context, Bitmap bitmap, String folderName) {
		File dir = new File(Environment.getExternalStorageDirectory(), folderName);
		dir.mkdirs();
		// Names come from the current time in milliseconds, so two saves in the same millisecond
		// write the same file.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Quality is 95 of 100; the finally block closes the stream even if compress
				// throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		RCImageUtils.notifyAlbumInsertToContentProvider(context, file);
		// getUriForFile throws IllegalArgumentException when the file lies outside the paths
		// configured for that provider.
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}
}
