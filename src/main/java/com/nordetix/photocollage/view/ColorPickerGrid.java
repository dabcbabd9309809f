/*
 * A GridView that reports where the finger is over its cells as child indices through
 * OnGridCallback, in place of normal item clicks. dispatchTouchEvent takes every event without
 * calling super, so children, scrolling and onTouchEvent never see touches. It hit-tests the
 * pointer with findChild and reports hovering while down or moving, then either a selection or a
 * cancel when the gesture ends. With no callback set, touches are still swallowed and nothing is
 * reported.
 */
package com.nordetix.photocollage.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class ColorPickerGrid extends GridView implements AdapterView.OnItemLongClickListener, View.OnLongClickListener {

	/**
	 * Sixteen six-digit hex RGB strings, written without a leading '#'.
	 */
	String[] colors = { "000000", "993300", "333300", "003300", "003366", "000080", "333399", "333333", "800000",
			"FF6600", "808000", "008000", "008080", "0000FF", "666699", "808080" };
	private OnGridCallback onGridCallback;
	private Handler handler;
	private int childIndex;

	public ColorPickerGrid(Context context) {
		super(context);
		// A transparent selector hides the default cell highlight.
		setSelector(android.R.color.transparent);

		setGesture();
	}

	public ColorPickerGrid(Context context, AttributeSet attr) {
		super(context, attr);
		setSelector(android.R.color.transparent);

		setGesture();
	}

	private GestureDetectorCompat mGestureDetector;

	/**
	 * Returns the first attached child whose hit rectangle, in this view's coordinates, contains
	 * the point, or -1 over gaps or outside. Indices count visible children, not adapter
	 * positions.
	 */
	private int findChild(int x, int y) {
		int count = getChildCount();
		// One Rect is reused for every child in the loop.
		Rect rect = new Rect();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			v.getHitRect(rect);
			if (rect.contains(x, y)) {
				return i;
			}
		}

		return -1;
	}

	class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

	}

	private void setGesture() {
		mGestureDetector = new GestureDetectorCompat(getContext(), new MySimpleOnGestureListener());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return true;
	}

	@Override
	public boolean onLongClick(View view) {
		return true;
	}

	public final void attachHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (onGridCallback != null) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// DOWN and MOVE report a hover only over a cell, so moving across gaps reports
				// nothing and the last hover stands.
				childIndex = findChild(x, y);
				if (childIndex >= 0) {
					onGridCallback.onGridColorMove(childIndex);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing over a cell selects it; releasing anywhere else reports a cancel.
				// Either way the gesture ends with one callback.
				childIndex = findChild(x, y);
				if (childIndex >= 0) {
					onGridCallback.onGridColorSelected(childIndex);
				} else {
					onGridCallback.onGridMoveCancelled();
				}

				break;
			case MotionEvent.ACTION_MOVE:
				childIndex = findChild(x, y);
				if (childIndex >= 0) {
					onGridCallback.onGridColorMove(childIndex);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A system cancel always reports onGridMoveCancelled, whatever the pointer
				// position.
				childIndex = findChild(x, y);
				onGridCallback.onGridMoveCancelled();
				break;
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	public void setOnGridCallback(OnGridCallback onGridCallback) {
		this.onGridCallback = onGridCallback;
	}

	public interface OnGridCallback {
		void onGridColorSelected(int colorIndex);

		void onGridColorMove(int colorIndex);

		void onGridMoveCancelled();
	}

}
