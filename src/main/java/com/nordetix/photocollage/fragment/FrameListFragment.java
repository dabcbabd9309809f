/*
 * Lists the default borders from AbsBoarder.getDefaultBoarders in a horizontal HListView and
 * reports taps to the hosting activity, which is cast to OnBoarderSelectedListener. A tap on the
 * item whose id is ID_BOARDER_REMOVE calls onBoarderRemove, and any other item is passed to
 * onImageBoarderSelected. Preview icons of packaged borders are decoded from app assets through
 * the AssetManager taken in onCreate, which the lifecycle runs before onCreateView builds the
 * adapter. A second adapter binds PhotoFrame items to recycled rows through a view holder.
 */
package com.nordetix.photocollage.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.adapter.AbsNameIconAdapter;
import com.nordetix.photocollage.bean.PhotoFrame;
import com.nordetix.photocollage.boarder.AbsBoarder;
import com.nordetix.photocollage.sticker.OnBoarderSelectedListener;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FrameListFragment extends Fragment {
	private final String TAG = "FrameListFragment";

	public interface onFrameSelectedListener {
		public void onFrameSelected(PhotoFrame pf);
	}

	/**
	 * Null until onCreate runs; loadPreviewBitmap reads packaged preview images through it.
	 */
	private AssetManager mAssetManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAssetManager = getActivity().getAssets();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout's root must be an HListView or this cast throws; attachToRoot is false
		// because the framework attaches the returned view itself.
		final HListView listView = (HListView) inflater.inflate(
				R.layout.listview_operation, container, false);
		initListView(listView);
		return listView;
	}

	private void initListView(HListView listView) {
		listView.setAdapter(new BoarderAdapter(getActivity(), AbsBoarder
				.getDefaultBoarders(getActivity())));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// BoarderAdapter.getItem returns the AbsBoarder at this position, so the cast
				// holds for this list.
				AbsBoarder b = (AbsBoarder) adapterView.getAdapter().getItem(
						position);
				final int boarderId = b.getBoarderId();
				Log.e(TAG, "......" + b.getBoarderId());
				// The activity is cast on each tap, so a host that does not implement
				// OnBoarderSelectedListener throws ClassCastException here.
				switch (boarderId) {
				case AbsBoarder.ID_BOARDER_REMOVE:
					// -1 stands for "no boarder"
					((OnBoarderSelectedListener) getActivity())
							.onBoarderRemove();
					break;
				default:
					((OnBoarderSelectedListener) getActivity())
							.onImageBoarderSelected(b);
					break;
				}

			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	class BoarderAdapter extends AbsNameIconAdapter {
		private AbsBoarder[] boarders;

		public BoarderAdapter(Context context, AbsBoarder[] boarders) {
			super(context);
			this.boarders = boarders;
			setBackgroundResId(R.drawable.listitem_bg_select);
			setIconScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		@Override
		public int getCount() {
			// The count comes straight from the array passed in; a null array throws here.
			return boarders.length;
		}

		@Override
		public AbsBoarder getItem(int position) {
			return boarders[position];
		}

		@Override
		public long getItemId(int position) {
			// Uses the border's own id rather than the position, so each id stays tied to its
			// border.
			return getItem(position).getBoarderId();
		}

		@Override
		public String getName(int position) {
			return null;
		}

		@Override
		public Bitmap getIconBitmap(int position) {
			final AbsBoarder b = getItem(position);
			Bitmap icon = null;
			// A null or empty preview path skips asset loading and yields a null icon.
			if (!TextUtils.isEmpty(b.getPreviewPath())) {
				icon = loadPreviewBitmap(b);
			}
			return icon;
		}

		private Bitmap loadPreviewBitmap(final AbsBoarder b) {
			Bitmap icon = null;
			// Only packaged borders are read, from a path relative to the assets root; for other
			// borders, or when the asset cannot be opened, null is returned. try-with-resources
			// closes the stream, and decodeStream also returns null for data it cannot decode.
			if (b.isPackaged()) {
				try (InputStream is = mAssetManager.open(b
						.getPreviewPath())) {
					icon = BitmapFactory.decodeStream(is);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return icon;
		}

		@Override
		public int getIconResId(int position) {
			// Fixed drawables exist for the first two rows only: position 0 gives
			// listitem_bg_default, 1 gives listitem_bg_color, and a position such as 5 falls
			// through to -1.
			int resId = -1;
			if (position == 0) {
				resId = R.drawable.listitem_bg_default;
			} else if (position == 1) {
				resId = R.drawable.listitem_bg_color;
			}
			return resId;
		}
	}

	class FrameAdapter extends BaseAdapter {
		private List<PhotoFrame> list;
		@SuppressWarnings("unused")
		private Context context;
		private LayoutInflater mInflater;

		public FrameAdapter(Context context, List<PhotoFrame> list) {
			this.list = list;
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder mHolder;
			// A row is inflated only when none is recycled; its holder is kept in the view tag so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listitem_name_icon, parent, false);
				mHolder = new Holder();
				mHolder.frameIcon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}
			convertView.setBackgroundResource(R.drawable.listitem_bg_select);
			final PhotoFrame pf = list.get(position);
			mHolder.frameIcon.setImageResource(pf.getFrameIconResId());
			mHolder.frameIcon.setScaleType(ImageView.ScaleType.CENTER);
			return convertView;
		}

		class Holder {
			ImageView frameIcon;
		}
	}
}
