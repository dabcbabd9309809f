/*
 * Wraps Switch's checked-change callback in a listener that receives the SwitchButton and its new
 * state.
 */
package com.nordetix.photocollage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * An on/off switch that reports each change to its OnChangeListener.
 */
public class SwitchButton extends Switch {

	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChangeListener(final OnChangeListener listener) {
		// Replaces any OnCheckedChangeListener set earlier, since the button keeps only one; the
		// listener also fires on setChecked calls that change the state.
		setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onChange(SwitchButton.this, isChecked);
			}
		});
	}
}
