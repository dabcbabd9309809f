/*
 * Shows a list of image paths that LocalImagesPickActivity supplies through refreshImages, and
 * hands a tapped path back to it through selectImage. refreshImages uses the adapter and grid made
 * in onCreateView, so it may only be called after the view exists.
 */
package com.nordetix.photocollage.imagespick;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.utils.ImageManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one folder in a grid; a tap hands the picture to the picker.
 */
public class LocalImagesFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Owned here: refreshImages copies the given paths in, so later changes to the caller's list
	 * don't reach the grid.
	 */
	private final List<String> paths = new ArrayList<String>();
	private GridView gridView;
	private ImageAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		gridView = (GridView) inflater.inflate(R.layout.local_images, container, false);
		adapter = new ImageAdapter(inflater);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		return gridView;
	}

	public void refreshImages(List<String> images) {
		paths.clear();
		paths.addAll(images);
		adapter.notifyDataSetChanged();
		// Scrolls back to the first picture, since the grid may still be scrolled from the
		// previous folder.
		gridView.setSelection(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((LocalImagesPickActivity) getActivity()).selectImage(paths.get(position));
	}

	private class ImageAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		ImageAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.local_image_item, parent, false);
			}
			String path = paths.get(position);
			// Thumbnails use the preview size from Constants and the rotation RCImageUtils reads
			// for the file.
			ImageManager2.from(getActivity()).displayImage((ImageView) convertView.findViewById(R.id.iv_image), path,
					R.drawable.pick_picture, Constants.IMAGE_PICK_PREVIEW_WIDTH, Constants.IMAGE_PICK_PREVIEW_HEIGHT, RCImageUtils.getImageAngle(path));
			return convertView;
		}
	}
}
