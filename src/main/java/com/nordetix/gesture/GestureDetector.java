/*
 * Feeds each touch event to the platform GestureDetector, then calls the listener's onUp when the
 * gesture ends by ACTION_UP or ACTION_CANCEL. One listener receives both the usual tap, scroll and
 * fling callbacks and onUp.
 */
package com.nordetix.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The platform gesture detector that also reports the lifting of the last finger.
 */
public class GestureDetector {
    public interface OnGestureListener extends android.view.GestureDetector.OnGestureListener {
        boolean onUp(MotionEvent e);
    }

    private final android.view.GestureDetector mDetector;
    private final OnGestureListener mListener;

    public GestureDetector(Context context, OnGestureListener listener) {
        mDetector = new android.view.GestureDetector(context, listener);
        mListener = listener;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        mDetector.setIsLongpressEnabled(enabled);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = mDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Runs after the platform detector, so onUp comes after any onSingleTapUp or onFling
            // of the same event. Its result is or-ed into the returned value.
            handled |= mListener.onUp(ev);
        }
        return handled;
    }
}
