/*
 * Lists NoCropFilter previews with their names through AbsNameIconAdapter, taking both from each
 * filter's resource ids. The selected row is marked through View.setSelected on the
 * listitem_bg_select background.
 */
package com.nordetix.photocollage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.NoCropFilter;

/**
 * Filter previews with their names. The filter applied to all photos is marked; a filter for one
 * photo is not remembered, so in single mode nothing is marked.
 */
public class FilterAdapter extends AbsNameIconAdapter {
	private final Context mContext;
	private final NoCropFilter[] mFilters;
	private boolean mSingleFilter;
	/**
	 * -1 marks no row; setSelectedPosition and isSingleFilter take effect when the list next calls
	 * getView.
	 */
	private int mSelectedPosition = -1;

	public FilterAdapter(Context context, NoCropFilter[] filters) {
		super(context);
		mContext = context;
		mFilters = filters;
		setBackgroundResId(R.drawable.listitem_bg_select);
	}

	public void isSingleFilter(boolean single) {
		mSingleFilter = single;
	}

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
	}

	@Override
	public int getCount() {
		// A null filter array gives an empty list.
		return mFilters == null ? 0 : mFilters.length;
	}

	@Override
	public NoCropFilter getItem(int position) {
		return mFilters[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public String getName(int position) {
		// getString resolves the filter's name resource against the adapter's context.
		return mContext.getString(getItem(position).getNameResId());
	}

	@Override
	public Bitmap getIconBitmap(int position) {
		return null;
	}

	@Override
	public int getIconResId(int position) {
		return getItem(position).getPreviewResId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Set on every call, true or false, so a reused row never keeps another position's
		// selection.
		v.setSelected(!mSingleFilter && position == mSelectedPosition);
		return v;
	}
}
