// Stand-in for the SlidingMenu library: a menu behind the activity's content, shown by sliding the content aside.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout mBehind;
	private View mAbove;
	private int mMode;
	private int mBehindOffset;
	private boolean mShowing;

	public SlidingMenu(Activity activity) {
		super(activity);
		mBehind = new FrameLayout(activity);
		mBehind.setVisibility(View.GONE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		// Any mode is taken unchecked here, and a mode other than RIGHT opens the menu on the
		// left; SlidingMenu throws for modes other than LEFT, RIGHT and LEFT_RIGHT.
		mMode = mode;
	}

	/**
	 * Touch sliding is not offered; the menu moves only through toggle.
	 */
	public void setTouchModeAbove(int mode) {
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	/**
	 * The menu opens at once, without a slide to fade along.
	 */
	public void setFadeDegree(float degree) {
	}

	/**
	 * Moves the activity's content view above the menu.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored here, so the content view always moves; SlidingMenu does that only
		// for SLIDING_CONTENT.
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		mAbove = parent.getChildAt(0);
		parent.removeView(mAbove);
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, true);
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void toggle() {
		mShowing = !mShowing;
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.leftMargin = mMode == RIGHT ? mBehindOffset : 0;
		lp.rightMargin = mMode == RIGHT ? 0 : mBehindOffset;
		mBehind.setLayoutParams(lp);
		mBehind.setVisibility(mShowing ? View.VISIBLE : View.GONE);
		if (mAbove != null) {
			int slide = getWidth() - mBehindOffset;
			mAbove.setTranslationX(mShowing ? (mMode == RIGHT ? -slide : slide) : 0);
		}
	}
}
