/*
 * Adapts a list of EntryBean items for a grid: each row shows a folder or picture icon from
 * Entry.isDir and the last segment of Entry.path. setData swaps the list without notifying, so the
 * caller must call notifyDataSetChanged. The list must not be null, as getCount reads its size.
 */
package com.nordetix.photocollage.imagespick.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.nordetix.photocollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders and pictures of one Dropbox folder: an icon for the kind and the name.
 */
public class DropboxGridAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private DropboxAPI<AndroidAuthSession> api;
	private List<EntryBean> data = new ArrayList<EntryBean>();

	public DropboxGridAdapter(Context context, DropboxAPI<AndroidAuthSession> api) {
		this.inflater = LayoutInflater.from(context);
		this.api = api;
	}

	public void setApi(DropboxAPI<AndroidAuthSession> api) {
		this.api = api;
	}

	public void setData(List<EntryBean> data) {
		this.data = data;
	}

	public List<EntryBean> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dropbox_grid_item, parent, false);
		}
		DropboxAPI.Entry entry = data.get(position).getEntry();
		((ImageView) convertView.findViewById(R.id.iv_entry_icon))
				.setImageResource(entry.isDir ? R.drawable.pick_folder : R.drawable.pick_picture);
		// Text after the last slash: /Photos/beach.jpg gives beach.jpg, and with no slash
		// lastIndexOf is -1, so the whole path shows.
		String name = entry.path.substring(entry.path.lastIndexOf('/') + 1);
		((TextView) convertView.findViewById(R.id.tv_entry_name)).setText(name);
		return convertView;
	}
}
