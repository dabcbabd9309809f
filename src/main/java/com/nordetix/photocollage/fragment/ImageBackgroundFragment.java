/*
 * Shows the tiled backgrounds of one category in a horizontal HListView. getInstance stores the
 * category id and packaged flag in the arguments, and onCreate reads them back. Each onCreateView
 * looks up the category's string array of drawable names, decodes each drawable and wraps it in a
 * repeating BitmapDrawable. The fragment and its adapter share the same mBgs list object, so
 * filling or clearing it changes the adapter's data. A tap hands the host activity, cast to
 * OnBackgroundSelectedListener, a fresh repeating drawable together with the packaged flag, and
 * the close button reports a cancel.
 */
package com.nordetix.photocollage.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.adapter.AbsNameIconAdapter;
import com.nordetix.photocollage.bean.Background;
import com.nordetix.photocollage.bean.BackgroundCategory;
import com.nordetix.photocollage.sticker.OnBackgroundSelectedListener;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class ImageBackgroundFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private int mBgCateId;
	public static final String PARAM_KEY_IS_PACKAGEED = "is_packaged";
	public static final String PARAM_KEY_CATEID = "cate_id";
	private boolean isPackaged = false;
	private List<Background> mBgs = new ArrayList<Background>();

	/**
	 * Values go into the arguments bundle rather than fields so they are restored when the
	 * framework recreates the fragment.
	 */
	public static Fragment getInstance(BackgroundCategory cat) {
		final boolean isPackaged = cat.isPackaged();
		final int cateId = cat.getCateId();
		final Fragment f = new ImageBackgroundFragment();
		final Bundle args = new Bundle();
		args.putBoolean(PARAM_KEY_IS_PACKAGEED, isPackaged);
		args.putInt(PARAM_KEY_CATEID, cateId);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = getArguments();
		// A missing id reads as 0, which selects the cate_bg_dot array.
		mBgCateId = args.getInt(PARAM_KEY_CATEID);
		isPackaged = args.getBoolean(PARAM_KEY_IS_PACKAGEED);
	}

	private void loadBackgrounds() {
		final Resources res = getResources();
		final String[] bgNamesArray = loadBgDrawableNames(mBgCateId, res);
		final String packName = getActivity().getPackageName();
		for (String name : bgNamesArray) {
			// Each name is resolved at runtime to a drawable id in the app's own package.
			int id = res.getIdentifier(name, "drawable", packName);
			BitmapDrawable d = new BitmapDrawable(res, BitmapFactory.decodeResource(res, id));
			// REPEAT on both axes tiles the bitmap across whatever bounds the drawable is given.
			d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			// Every entry carries the same fixed resource id; the decoded drawable is what
			// getIconDrawable returns and what a tap reuses.
			Background b = new Background(null, 0, null,
					R.drawable.bg_dot_white_blue, d);
			mBgs.add(b);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_background_image,
				container, false);
		// Loaded with each view, since onDestroyView clears the list, before the adapter is built
		// over it.
		loadBackgrounds();
		initView(v);
		return v;
	}

	private void initView(View v) {
		HListView lv = (HListView) v.findViewById(R.id.hlv_operations);
		// The adapter receives the fragment's list itself, not a copy.
		lv.setAdapter(new BackgroundAdapter(getActivity(), mBgs));
		lv.setOnItemClickListener(this);
		v.findViewById(R.id.ib_close).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		final Background bg = (Background) adapterView.getAdapter().getItem(
				position);
		// The cast holds for every entry built in loadBackgrounds, which stores only
		// BitmapDrawables.
		final BitmapDrawable sourceDrawable = (BitmapDrawable) bg.getBackground();
		// A new drawable over the same bitmap gives the listener its own bounds and tile state,
		// separate from the one drawn in the list, while the pixels are shared.
		final BitmapDrawable d = new BitmapDrawable(getResources(), sourceDrawable.getBitmap());
		d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		((OnBackgroundSelectedListener) getActivity())
				.onBackgroundDrawableSelected(isPackaged, d);
	}

	class BackgroundAdapter extends AbsNameIconAdapter {
		private List<Background> mBgs;

		public BackgroundAdapter(Context context, List<Background> backgrounds) {
			super(context);
			mBgs = backgrounds;
			setBackgroundResId(R.drawable.listitem_bg_select);
			setIconScaleType(ImageView.ScaleType.FIT_XY);
		}

		@Override
		public int getCount() {
			return mBgs.size();
		}

		@Override
		public Background getItem(int position) {
			return mBgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getIconResId(int position) {
			return 0;
		}

		@Override
		public String getName(int position) {
			return null;
		}

		@Override
		public Bitmap getIconBitmap(int position) {
			Bitmap b = null;
			if (!isPackaged) {

			}
			return b;
		}

		@Override
		public Drawable getIconDrawable(int position) {
			// Returns the item's tiled drawable itself; the constructor set FIT_XY as the icon
			// scale type.
			return getItem(position).getBackground();
		}
	}

	/**
	 * Only the close button registers this listener, so any click here means cancel.
	 */
	@Override
	public void onClick(View v) {
		((OnBackgroundSelectedListener) getActivity())
				.onBackgroundSelectCancel();
	}

	@Override
	public void onDestroyView() {
		// Clearing the shared list also empties the adapter built over it.
		mBgs.clear();
		super.onDestroyView();
	}

	private String[] loadBgDrawableNames(int cateId, Resources res) {
		final String[] bgNamesArray;
		// Ids 0 to 10 each pick one array; for example, 4 gives cate_bg_stripe. Any other id, such
		// as 42, falls back to cate_bg_carton, the same array as id 3.
		switch (cateId) {
		case 0:
			bgNamesArray = res.getStringArray(R.array.cate_bg_dot);
			break;
		case 1:
			bgNamesArray = res.getStringArray(R.array.cate_bg_rect);
			break;
		case 2:
			bgNamesArray = res.getStringArray(R.array.cate_bg_rule);
			break;
		case 3:
			bgNamesArray = res.getStringArray(R.array.cate_bg_carton);
			break;
		case 4:
			bgNamesArray = res.getStringArray(R.array.cate_bg_stripe);
			break;
		case 5:
			bgNamesArray = res.getStringArray(R.array.cate_bg_fresh);
			break;
		case 6:
			bgNamesArray = res.getStringArray(R.array.cate_bg_truth);
			break;
		case 7:
			bgNamesArray = res.getStringArray(R.array.cate_bg_classical);
			break;
		case 8:
			bgNamesArray = res.getStringArray(R.array.cate_bg_hand_painted);
			break;
		case 9:
			bgNamesArray = res.getStringArray(R.array.cate_bg_navy);
			break;
		case 10:
			bgNamesArray = res.getStringArray(R.array.cate_bg_pink);
			break;
		default:
			bgNamesArray = res.getStringArray(R.array.cate_bg_carton);
			break;
		}
		return bgNamesArray;
	}

}
