package com.nordetix.photocollage.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Colour swatches for ColorPickerGrid; the current colour is ringed.
 */
public class ColorGridAdapter extends BaseAdapter {
	private static final int[] COLORS = { 0xFF000000, 0xFFFFFFFF, 0xFF808080, 0xFFC0C0C0, 0xFFE53935,
			0xFFFF6600, 0xFFFFC107, 0xFFFFEB3B, 0xFF8BC34A, 0xFF008000, 0xFF009688, 0xFF00BCD4,
			0xFF0000FF, 0xFF000080, 0xFF673AB7, 0xFF9C27B0, 0xFFE91E63, 0xFFF8BBD0, 0xFF795548,
			0xFF993300 };
	private final Context context;
	private boolean landType;
	private int currentColor;

	public ColorGridAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Landscape panels are lower, so their swatches are too.
	 */
	public void setLandType(boolean landType) {
		this.landType = landType;
	}

	public void setCurrentColor(int color) {
		currentColor = color;
	}

	@Override
	public int getCount() {
		return COLORS.length;
	}

	@Override
	public Integer getItem(int position) {
		return COLORS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : new View(context);
		float density = context.getResources().getDisplayMetrics().density;
		v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) ((landType ? 24 : 32) * density)));
		int color = COLORS[position];
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		if ((color | 0xFF000000) == (currentColor | 0xFF000000)) {
			d.setStroke((int) (3 * density), Color.red(color) + Color.green(color) > 300 ? Color.BLACK : Color.WHITE);
		}
		v.setBackgroundDrawable(d);
		return v;
	}
}
