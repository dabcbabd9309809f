/*
 * Displays bitmaps for Universal Image Loader and resizes the target ImageView so its height
 * matches the bitmap's aspect ratio at the view's width, then stretches the bitmap to fill it.
 * When the width is not yet known, the resize waits for one layout pass.
 */
package com.nordetix.photocollage.utils;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class BoundDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware,
			LoadedFrom loadedFrom) {
		final int width = imageAware.getWidth();
		final ImageView iv = (ImageView) imageAware.getWrappedView();
		// Width over height: an 800x600 bitmap gives 1.333, so a 400-pixel-wide view becomes 300
		// tall.
		final float bitmapRadio = ((float)bitmap.getWidth()) / bitmap.getHeight();
		if(width == 0){
			// size the view once it has been measured
			iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removed first so the resize runs once, because setLayoutParams below starts
					// another layout that would call this listener again.
					iv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					
					final int viewWidth = iv.getMeasuredWidth();
					final int viewHeight = (int)(viewWidth/bitmapRadio);
					ViewGroup.LayoutParams params = iv.getLayoutParams();
					params.width = viewWidth;
					params.height = viewHeight;
					// setLayoutParams is needed here because it requests a new layout after the
					// first pass has already finished.
					iv.setLayoutParams(params);
				}
			});
		}else{
			final int viewWidth = width;
			final int viewHeight = (int)(viewWidth/bitmapRadio);
			
			iv.getLayoutParams().width = viewWidth;
			iv.getLayoutParams().height = viewHeight;
		}
		// FIT_XY is used because the view already has the bitmap's proportions, so stretching does
		// not distort the image.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Runs in both branches, so in the zero-width case the bitmap is set before the listener
		// resizes the view.
		imageAware.setImageBitmap(bitmap);
	}

}
