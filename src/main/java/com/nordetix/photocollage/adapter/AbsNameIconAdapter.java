/*
 * Base list adapter that inflates listitem_name_icon rows and fills them from subclass hooks.
 * getView reuses convertView and applies the optional background and the icon scale type. It then
 * picks the icon source by precedence and hides the name when it is null. Subclasses supply
 * getCount, getItem, getItemId and the name and icon hooks.
 */
package com.nordetix.photocollage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.photocollage.R;

/**
 * Items of an icon and an optional name. The icon is the first of getIconDrawable,
 * getIconBitmap and getIconResId (a resource id above 0) that gives one.
 */
public abstract class AbsNameIconAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	/**
	 * 0 means rows get no background.
	 */
	private int mBackgroundResId;
	private ImageView.ScaleType mIconScaleType = ImageView.ScaleType.CENTER;

	public AbsNameIconAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setBackgroundResId(int resId) {
		mBackgroundResId = resId;
	}

	public void setIconScaleType(ImageView.ScaleType scaleType) {
		mIconScaleType = scaleType;
	}

	public abstract String getName(int position);

	public abstract Bitmap getIconBitmap(int position);

	public abstract int getIconResId(int position);

	public Drawable getIconDrawable(int position) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_name_icon, parent, false);
		}
		if (mBackgroundResId != 0) {
			convertView.setBackgroundResource(mBackgroundResId);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		icon.setScaleType(mIconScaleType);
		Drawable drawable = getIconDrawable(position);
		// getIconBitmap is asked only when no drawable is given.
		Bitmap bitmap = drawable == null ? getIconBitmap(position) : null;
		if (drawable != null) {
			icon.setImageDrawable(drawable);
		} else if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		} else if (getIconResId(position) > 0) {
			icon.setImageResource(getIconResId(position));
		} else {
			// Clearing the icon matters for reused rows, which would otherwise keep the previous
			// item's image.
			icon.setImageDrawable(null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		String text = getName(position);
		name.setText(text);
		// Only null hides the name; an empty string keeps the view visible.
		name.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
