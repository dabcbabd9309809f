/*
 * Drives an image adjustment panel made of a border-width seek bar, a corner-rounding seek bar and
 * a border color button. Starting values come from the fragment arguments in onCreate and are
 * applied to the views in onCreateView. Each later change is passed to the host activity if it
 * implements OnImageAjustingListener. Corner rounding travels as a float fraction that is scaled
 * by 100 into the integer seek bar and divided back when reported. Because onActivityCreated runs
 * after onCreateView, the listener is still null while initViews sets the starting progress, so
 * those initial values are not reported back.
 */
package com.nordetix.photocollage.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.utils.EventUtil;

public class FreeImageAjustmentFragment extends Fragment implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	public interface OnImageAjustingListener {
		void onBoarderWidthProgressing(int currentBoarderWidth, int maxBoarderWidth);

		void onImageRoundCornerProgressing(float currentRoundCorner);
		void onBoarderColorClicked();
	}

	public static final String PARAM_KEY_CURRENT_BOARDER_WIDTH = "param_key_current_boarder_width";
	public static final String PARAM_KEY_MAX_BOARDER_WIDTH = "param_key_max_boarder_width";
	public static final String PARAM_KEY_CURRENT_ROUND_CORNER = "param_key_current_round_corner";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = getArguments();
		// Arguments must be set before the fragment is created, since a null bundle throws here; a
		// missing max falls back to BOARDER_WIDTH_MAX.
		mMaxBoarderWidth = args.getInt(PARAM_KEY_MAX_BOARDER_WIDTH, BOARDER_WIDTH_MAX);
		mCurrentBoarderWidth = args.getInt(PARAM_KEY_CURRENT_BOARDER_WIDTH, 0);
		// Converts the fraction to hundredths with truncation: 0.357f becomes 35.
		mCurrentRoundCorner = (int) (args.getFloat(PARAM_KEY_CURRENT_ROUND_CORNER, 0) * 100);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof OnImageAjustingListener) {
			mListener = (OnImageAjustingListener) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View contentView = inflater.inflate(
				R.layout.fragment_image_ajustment, container, false);
		initViews(contentView);
		return contentView;
	}

	private void initViews(View contentView) {
		contentView.findViewById(R.id.ajustment).setOnClickListener(this);
		final SeekBar sbBoarderWidth = (SeekBar) contentView
				.findViewById(R.id.sb_boarder);
		sbBoarderWidth.setMax(mMaxBoarderWidth);
		sbBoarderWidth.setProgress(mCurrentBoarderWidth);
		sbBoarderWidth.setOnSeekBarChangeListener(this);
		final SeekBar sbRoundCorner = (SeekBar) contentView
				.findViewById(R.id.sb_round_corner);
		// No max is set for this bar here, so its range comes from the layout.
		sbRoundCorner.setProgress(mCurrentRoundCorner);
		sbRoundCorner.setOnSeekBarChangeListener(this);
		mIbColor = (ImageButton) contentView
				.findViewById(R.id.ib_boarder_color);
		mIbColor.setOnClickListener(this);
		// The color button is usable only while the border has some width.
		mIbColor.setEnabled(mCurrentBoarderWidth > 0);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// With no listener nothing below runs, including the color button toggle.
		if (mListener != null) {
			switch (seekBar.getId()) {
			case R.id.sb_boarder:
				// The enabled state changes only when the width crosses zero; for example, going
				// from 0 to 3 enables the button and going from 3 to 0 disables it.
				if (progress > 0 && !mIbColor.isEnabled()) {
					mIbColor.setEnabled(true);
				} else if (progress == 0 && mIbColor.isEnabled()) {
					mIbColor.setEnabled(false);
				}
				mListener.onBoarderWidthProgressing(progress, mMaxBoarderWidth);
				break;
			case R.id.sb_round_corner:
				// Converts hundredths back to a fraction: progress 35 reports 0.35f.
				mListener.onImageRoundCornerProgressing(progress / 100.0f);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Analytics events are logged once per finished drag, whether or not a listener is set.
		switch (seekBar.getId()) {
		case R.id.sb_boarder:
			EventUtil.ScrapbookEdit.scrapbookEdit_adjust_frame(getActivity());
			break;
		case R.id.sb_round_corner:
			EventUtil.ScrapbookEdit.scrapbookEdit_adjust_roundconner(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_boarder_color:
			if (mListener != null) {
				mListener.onBoarderColorClicked();
			}
			break;
		default:
			break;
		}
	}

	private int mMaxBoarderWidth;
	private int mCurrentBoarderWidth;
	private int mCurrentRoundCorner;
	private static final int BOARDER_WIDTH_MAX = 20;
	private OnImageAjustingListener mListener;
	private ImageButton mIbColor;

}
