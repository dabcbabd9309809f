package com.nordetix.photocollage.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.nordetix.photocollage.manager.CustomPrefManager;
import com.nordetix.sticker.bean.TextSticker;

/**
 * Background colour panel for the selected text sticker: the colour panel without the text/stroke
 * switch, where the grid picks the background, the bar its transparency and the clear button
 * removes it.
 */
public class StickerTextBgColorPickerFragment extends StickerColorPickerFragment {

	public static StickerTextBgColorPickerFragment newInstance(int containerId) {
		StickerTextBgColorPickerFragment f = new StickerTextBgColorPickerFragment();
		Bundle b = new Bundle();
		f.passArgs(b, containerId);
		f.setArguments(b);
		return f;
	}

	@Override
	protected View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		View root = super.inflateLayout(inflater, container);
		colorTypeRadioGroup.setVisibility(View.GONE);
		mButtonStrokeColorClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyBackground(Color.TRANSPARENT);
			}
		});
		return root;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		mButtonStrokeColorClear.setVisibility(View.VISIBLE);
		int background = getBackgroundColor();
		colorSeekBar.setOnSeekBarChangeListener(null);
		colorSeekBar.setProgress((int) ((0xFF - Color.alpha(background)) * 100 / 255f));
		colorSeekBar.setOnSeekBarChangeListener(this);
		setCurrentColor(removeColorAlpha(background));
		return root;
	}

	@Override
	public void onGridColorSelected(int position) {
		sampleView.setVisibility(View.GONE);
		int color = (Integer) gridView.getAdapter().getItem(position);
		if (colorSeekBar.getProgress() == colorSeekBar.getMax()) {
			colorSeekBar.setProgress(0);
		}
		int alpha = (int) ((colorSeekBar.getMax() - colorSeekBar.getProgress()) * 255f / colorSeekBar.getMax());
		applyBackground((color & 0x00FFFFFF) | (alpha << 24));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		TextSticker sticker = getOperateTextView();
		if (sticker != null) {
			int alpha = (int) ((seekBar.getMax() - progress) * 255f / seekBar.getMax());
			sticker.setBackgroundColor((sticker.getBackgroundColor() & 0x00FFFFFF) | (alpha << 24));
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		TextSticker sticker = getOperateTextView();
		if (sticker != null) {
			CustomPrefManager.getInstance().saveTextBackgroundColor(sticker.getBackgroundColor());
		}
	}

	private int getBackgroundColor() {
		TextSticker sticker = getOperateTextView();
		return sticker != null ? sticker.getBackgroundColor() : Color.TRANSPARENT;
	}

	private void applyBackground(int color) {
		TextSticker sticker = getOperateTextView();
		if (sticker != null) {
			sticker.setBackgroundColor(color);
			CustomPrefManager.getInstance().saveTextBackgroundColor(color);
		}
		setCurrentColor(removeColorAlpha(color));
	}
}
