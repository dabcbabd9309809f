/*
 * Groups every image path of the external media store by its parent folder and lists the folders
 * with a count and a cover, plus one last row for Dropbox. loadImageDirs fills two parallel lists,
 * dirNames and dirImages, that share an index. The adapter and the click handler both read these
 * lists, and a position equal to their size is the Dropbox row. The host must be
 * LocalImagesPickActivity, since clicks are cast to it.
 */
package com.nordetix.photocollage.imagespick;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.utils.ImageManager2;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The folders that hold pictures in the media store, newest first, each with its count and its
 * newest picture as cover, followed by the Dropbox album. A tap opens the folder or the album.
 */
public class LocalImageDirsFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Last path segment of each folder, at the same index as its paths in dirImages.
	 */
	private final List<String> dirNames = new ArrayList<String>();
	/**
	 * Paths of each folder, newest modified first, so index 0 is the cover.
	 */
	private final List<List<String>> dirImages = new ArrayList<List<String>>();
	private DirAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.local_image_dirs, container, false);
		// Filled before the adapter is made, so its first count is already right.
		loadImageDirs();
		adapter = new DirAdapter(inflater);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	private void loadImageDirs() {
		// Cleared first so a second load doesn't duplicate folders; a null cursor leaves both
		// lists empty, and only the Dropbox row shows.
		dirNames.clear();
		dirImages.clear();
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor == null) {
			return;
		}
		// Insertion order keeps the folders in the order of their newest picture: a.jpg in Camera,
		// then b.jpg in Pictures, then c.jpg in Camera gives Camera [a, c], then Pictures [b].
		Map<String, List<String>> dirs = new LinkedHashMap<String, List<String>>();
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path == null) {
					continue;
				}
				String dir = new File(path).getParent();
				List<String> paths = dirs.get(dir);
				if (paths == null) {
					paths = new ArrayList<String>();
					dirs.put(dir, paths);
				}
				paths.add(path);
			}
		} finally {
			// Closing in finally closes the cursor even when reading throws.
			cursor.close();
		}
		for (Map.Entry<String, List<String>> dir : dirs.entrySet()) {
			// Only the last segment is kept, so two folders with the same name in different places
			// show the same name.
			dirNames.add(new File(dir.getKey()).getName());
			dirImages.add(dir.getValue());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LocalImagesPickActivity activity = (LocalImagesPickActivity) getActivity();
		// A position past the folders is the Dropbox row.
		if (position < dirNames.size()) {
			activity.showImageDir(dirNames.get(position), dirImages.get(position));
		} else {
			activity.showDropBox();
		}
	}

	private class DirAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		DirAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			// One more than the number of folders, for the Dropbox row.
			return dirNames.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The Dropbox row has no item and returns null.
			return position < dirNames.size() ? dirNames.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.local_image_dir_item, parent, false);
			}
			ImageView cover = (ImageView) convertView.findViewById(R.id.iv_dir_cover);
			TextView name = (TextView) convertView.findViewById(R.id.tv_dir_name);
			TextView count = (TextView) convertView.findViewById(R.id.tv_dir_count);
			if (position < dirNames.size()) {
				// The first path is the newest picture, drawn at 150 by 150 and turned by the
				// angle RCImageUtils reads for it.
				String path = dirImages.get(position).get(0);
				ImageManager2.from(getActivity()).displayImage(cover, path, R.drawable.pick_picture, 150, 150,
						RCImageUtils.getImageAngle(path));
				name.setText(dirNames.get(position));
				count.setText(String.valueOf(dirImages.get(position).size()));
			} else {
				// The row may be a reused folder row, so its image tag is cleared before the fixed
				// Dropbox icon is set.
				cover.setTag(null);
				cover.setImageResource(R.drawable.pick_dropbox);
				name.setText(R.string.cloud_dropbox_album);
				count.setText("");
			}
			return convertView;
		}
	}
}
