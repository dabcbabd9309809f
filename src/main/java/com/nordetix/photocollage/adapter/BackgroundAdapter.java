/*
 * Adapter over an array of drawable ids: each id is both the item and its icon resource. Rows have
 * no name, so the name view is hidden.
 */
package com.nordetix.photocollage.adapter;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One icon per drawable id.
 */
public class BackgroundAdapter extends AbsNameIconAdapter {
	private final int[] mDrawableIds;

	public BackgroundAdapter(Context context, int[] drawableIds) {
		super(context);
		mDrawableIds = drawableIds;
	}

	@Override
	public int getCount() {
		return mDrawableIds.length;
	}

	@Override
	public Integer getItem(int position) {
		return mDrawableIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public String getName(int position) {
		return null;
	}

	@Override
	public Bitmap getIconBitmap(int position) {
		return null;
	}

	@Override
	public int getIconResId(int position) {
		// An id of 0 or below leaves the row without an icon.
		return mDrawableIds[position];
	}
}
