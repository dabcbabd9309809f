/*
 * Maps the positions of one home page onto a global cell index. Page pageIndex starts at cell
 * pageIndex * TEMPLATE_PAGE_SIZE, cells 0 and 1 are the two fixed labelled entries, and every cell
 * c from 2 on is template c - 2.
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
import com.nordetix.photocollage.bean.Template;
import com.nordetix.photocollage.constants.Constants;

import java.util.List;

/**
 * The cells of one page of the template home. The pages hold Constants.TEMPLATE_PAGE_SIZE cells
 * each; the first two cells of all are "more apps" and the scrapbook, then the templates in order.
 */
public class TemplateAdapter extends BaseAdapter {
	private List<Template> templateList;
	private int pageIndex;
	private LayoutInflater mInflater;

	public TemplateAdapter(Context context, List<Template> templateList, int pageIndex) {
		this.templateList = templateList;
		this.pageIndex = pageIndex;
		this.mInflater = LayoutInflater.from(context);
	}

	private int firstCell() {
		return pageIndex * Constants.TEMPLATE_PAGE_SIZE;
	}

	@Override
	public int getCount() {
		// There are templates + 2 cells in all. The count is whatever remains from this page's
		// first cell, capped at the page size and floored at 0 for pages past the end. For
		// example, 10 templates give 12 cells.
		int left = templateList.size() + 2 - firstCell();
		return Math.max(0, Math.min(Constants.TEMPLATE_PAGE_SIZE, left));
	}

	@Override
	public Object getItem(int position) {
		int cell = firstCell() + position;
		// The two fixed cells have no Template, so they return null.
		return cell < 2 ? null : templateList.get(cell - 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.griditem_template, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.template_image);
		TextView name = (TextView) convertView.findViewById(R.id.template_name);
		int cell = firstCell() + position;
		if (cell < 2) {
			image.setImageDrawable(null);
			name.setText(cell == 0 ? R.string.more_apps : R.string.scrapbook);
		} else {
			Template t = templateList.get(cell - 2);
			image.setImageResource(t.getTemplate_img_id());
			// Clearing the name matters because a reused view may still show a fixed cell's label.
			name.setText(null);
		}
		return convertView;
	}
}
