/*
 * Shows each Template's image in a square ImageView that is built in code and reused through
 * convertView. Only the row at mSelectedPosition gets a coloured background, which shows through
 * the padding as a frame.
 */
package com.nordetix.photocollage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.Template;
import com.nordetix.photocollage.utils.Utils;

import java.util.List;

/**
 * Template previews for the editor's layout strip; the selected one is framed.
 */
public class TemplateListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Template> mList;
	private int mSelectedPosition = -1;

	public TemplateListAdapter(Context context, List<Template> list) {
		mContext = context;
		mList = list;
	}

	public void setList(List<Template> list) {
		// Replaces the reference only; nothing here redraws the list.
		mList = list;
	}

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
	}

	@Override
	public int getCount() {
		// A null list gives no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Template getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(mContext);
			// Side and padding come from Utils.dip2px with 64 and 4; they are fixed when the view
			// is first built and kept when it is reused.
			int size = Utils.dip2px(mContext, 64);
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			int padding = Utils.dip2px(mContext, 4);
			view.setPadding(padding, padding, padding, padding);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		view.setImageResource(getItem(position).getTemplate_img_id());
		// Every other row gets colour 0, which also clears a frame left on a reused view.
		view.setBackgroundColor(position == mSelectedPosition
				? mContext.getResources().getColor(R.color.empty_block_border_color) : 0);
		return view;
	}
}
