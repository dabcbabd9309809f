/*
 * Draws a RadioButton's android:button drawable itself, centred in the area above the text. The
 * constructor takes the drawable and clears the standard button, drawableStateChanged keeps the
 * drawable's checked and pressed states current, and onDraw places it.
 */
package com.nordetix.photocollage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button for a tool bar: its button image is drawn centred above the text instead of
 * at the left.
 */
public class CenteredRadioImageButton extends RadioButton {
	private Drawable mImage;

	public CenteredRadioImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.button });
		// Index 0 matches android.R.attr.button, the only attribute requested.
		mImage = a.getDrawable(0);
		a.recycle();
		// Without this, the RadioButton would also draw the image at its left edge.
		setButtonDrawable(null);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (mImage != null) {
			// Lets a state-list image switch with checked and pressed, and invalidate redraws it.
			mImage.setState(getDrawableState());
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mImage != null) {
			int w = mImage.getIntrinsicWidth();
			int h = mImage.getIntrinsicHeight();
			// When there is text, the free height leaves out one text line and the bottom padding.
			// Example: height 100, line height 30, padding 10 and a 40-px image give free 60 and
			// top 10. An image taller than free is clamped to top 0.
			int free = getHeight() - (getText().length() > 0 ? getLineHeight() + getPaddingBottom() : 0);
			int left = (getWidth() - w) / 2;
			int top = Math.max(0, (free - h) / 2);
			mImage.setBounds(left, top, left + w, top + h);
			mImage.draw(canvas);
		}
	}
}
