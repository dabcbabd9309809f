/*
 * Decodes local pictures at a reduced sample size, mirrors bitmaps, and loads pictures into
 * ImageViews off the main thread. getBitmapOptions reads only the picture bounds, and
 * decodeSampledBitmapFromFile reuses those options for the real decode. displayImage hands the
 * decode to RCImageUtils on a pool thread and uses the view tag to drop results meant for an
 * earlier path.
 */
package com.nordetix.photocollage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.photocollage.constants.Constants;

/**
 * Sampled decoding, flipping and asynchronous display of local pictures.
 */
public class ImageManager2 {
	private ImageManager2() {
	}

	public static ImageManager2 from(Context context) {
		// Ignores the context and returns a new instance on every call; the class holds no state.
		return new ImageManager2();
	}

	/**
	 * @return decode options whose sample size brings the picture down to about width x height.
	 */
	public static BitmapFactory.Options getBitmapOptions(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight without allocating pixels; once
		// inJustDecodeBounds is turned off, the same options drive the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = RCImageUtils.calculateInSampleSize(options.outWidth, options.outHeight, width, height);
		options.inJustDecodeBounds = false;
		return options;
	}

	public static Bitmap decodeSampledBitmapFromFile(String path, int width, int height) {
		return BitmapFactory.decodeFile(path, getBitmapOptions(path, width, height));
	}

	/**
	 * @param flag 0 mirrors left to right, 1 top to bottom.
	 */
	public Bitmap reverseBitmap(Bitmap bitmap, int flag) {
		Matrix matrix = new Matrix();
		// Any flag other than Constants.HORIZONTAL_REVERSE flips the bitmap vertically.
		if (flag == Constants.HORIZONTAL_REVERSE) {
			matrix.postScale(-1, 1);
		} else {
			matrix.postScale(1, -1);
		}
		// Returns a new, filtered bitmap and leaves the source as it is.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Shows the default picture, then the sampled picture turned by degree once it is decoded.
	 */
	public void displayImage(final ImageView imageView, final String path, int defaultResId,
			final int width, final int height, final int degree) {
		imageView.setImageResource(defaultResId);
		// The tag records the latest path asked of this view, and onPostExecute compares against
		// it.
		imageView.setTag(path);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return RCImageUtils.decodeSampledBitmapFromFile(path, width, height, degree);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A reused view may have been given another path since; its tag then differs and
				// this stale bitmap is dropped. A null bitmap leaves the default picture in place.
				if (bitmap != null && path.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
