/*
 * Builds drawer rows from two parallel arrays of resource ids: strs for the labels and icons for
 * the images. The row count comes from strs, so icons must be at least as long.
 */
package com.nordetix.photocollage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.photocollage.R;

/**
 * Rows of the template home's drawer: one label and one icon each, in the order given.
 */
public class LeftDrawerAdapter extends BaseAdapter {
	private int[] strs;
	private int[] icons;
	private LayoutInflater mInflater;

	public LeftDrawerAdapter(Context context, int[] strs, int[] icons) {
		this.strs = strs;
		this.icons = icons;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the label's resource id as a boxed int, not the text.
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row is refilled completely, so nothing from its previous position remains.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_left_drawer, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.left_drawer_icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.left_drawer_name)).setText(strs[position]);
		return convertView;
	}
}
