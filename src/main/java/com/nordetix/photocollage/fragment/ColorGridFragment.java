package com.nordetix.photocollage.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.view.ColorPickerGrid;

/**
 * A grid of colours; the pick, or the close, goes to the host's OnColorSelectedListener with the
 * request code the fragment was made for.
 */
public class ColorGridFragment extends Fragment implements ColorPickerGrid.OnGridCallback {
	private static final String ARG_REQUEST_CODE = "request_code";

	public interface OnColorSelectedListener {
		void onColorSelectCancel(int requestCode);

		void onColorSelected(int requestCode, int color);
	}

	private OnColorSelectedListener mListener;
	private ColorGridAdapter mAdapter;
	private int mRequestCode;

	public static Fragment getInstance(int requestCode) {
		ColorGridFragment f = new ColorGridFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_REQUEST_CODE, requestCode);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnColorSelectedListener) {
			mListener = (OnColorSelectedListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRequestCode = getArguments().getInt(ARG_REQUEST_CODE);
		View root = inflater.inflate(R.layout.fragment_color_grid, container, false);
		ColorPickerGrid grid = (ColorPickerGrid) root.findViewById(R.id.color_picker_grid_panel);
		mAdapter = new ColorGridAdapter(getActivity());
		grid.setAdapter(mAdapter);
		grid.setOnGridCallback(this);
		root.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onColorSelectCancel(mRequestCode);
				}
			}
		});
		return root;
	}

	@Override
	public void onGridColorSelected(int colorIndex) {
		int color = mAdapter.getItem(colorIndex);
		mAdapter.setCurrentColor(color);
		mAdapter.notifyDataSetChanged();
		if (mListener != null) {
			mListener.onColorSelected(mRequestCode, color);
		}
	}

	@Override
	public void onGridColorMove(int colorIndex) {
	}

	@Override
	public void onGridMoveCancelled() {
	}
}
