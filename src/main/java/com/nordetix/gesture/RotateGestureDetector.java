/*
 * Tracks the angle of the line from the first pointer to the second and reports its turn to a
 * listener. A rotation starts when a second finger lands and onRotateBegin agrees. It then runs
 * through onRotate on each move and ends when any pointer lifts or the gesture is cancelled.
 * getRotationDegreesDelta is meant to be read inside onRotate.
 */
package com.nordetix.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the turn of the line through the first two fingers.
 */
public class RotateGestureDetector {
    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    private final OnRotateGestureListener mListener;
    private boolean mInProgress;
    private float mPrevAngle;
    private float mCurrAngle;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!mInProgress && ev.getPointerCount() >= 2) {
                    mPrevAngle = mCurrAngle = angle(ev);
                    // If onRotateBegin returns false, nothing is in progress, and moves are
                    // ignored until another pointer lands with two or more down.
                    mInProgress = mListener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress && ev.getPointerCount() >= 2) {
                    mCurrAngle = angle(ev);
                    // the previous angle moves on only when the turn was taken
                    if (mListener.onRotate(this)) {
                        mPrevAngle = mCurrAngle;
                    }
                }
                break;
            // Lifting any one of three or more fingers also ends the rotation.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress) {
                    mInProgress = false;
                    mListener.onRotateEnd(this);
                }
                break;
            default:
                break;
        }
        return mInProgress;
    }

    /**
     * Degrees from the previous to the current finger line, negative for a clockwise turn on
     * screen.
     */
    public float getRotationDegreesDelta() {
        float delta = mPrevAngle - mCurrAngle;
        // Wraps the result into -180..180 so that crossing the atan2 seam gives a small turn:
        // going from 170 to -170, the raw 340 becomes -20.
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        return delta;
    }

    private static float angle(MotionEvent ev) {
        // Uses the pointers at index 0 and 1. Screen y grows downward, so the angle grows for a
        // clockwise turn.
        return (float) Math.toDegrees(Math.atan2(ev.getY(1) - ev.getY(0), ev.getX(1) - ev.getX(0)));
    }
}
