package com.nordetix.photocollage.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.adapter.AbsNameIconAdapter;
import com.nordetix.photocollage.bean.BackgroundCategory;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

/**
 * Background kinds: none, plain colour, then the tiled image categories. The hosting activity must
 * implement onBgCateSelectedListener.
 */
public class BackgroundCateListFragment extends Fragment {

	public interface onBgCateSelectedListener {
		void onBgCategorySelected(BackgroundCategory cate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		HListView listView = (HListView) inflater.inflate(R.layout.listview_operation, container, false);
		final List<BackgroundCategory> cates = BackgroundCategory.getBgList(getActivity());
		listView.setAdapter(new CateAdapter(getActivity(), cates));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((onBgCateSelectedListener) getActivity()).onBgCategorySelected(cates.get(position));
			}
		});
		return listView;
	}

	static class CateAdapter extends AbsNameIconAdapter {
		private final List<BackgroundCategory> cates;

		CateAdapter(Context context, List<BackgroundCategory> cates) {
			super(context);
			this.cates = cates;
			setBackgroundResId(R.drawable.listitem_bg_select);
		}

		@Override
		public int getCount() {
			return cates.size();
		}

		@Override
		public BackgroundCategory getItem(int position) {
			return cates.get(position);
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
			return getItem(position).getCateIconResId();
		}
	}
}
