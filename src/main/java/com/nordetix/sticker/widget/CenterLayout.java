/*
 * Places every child centred in this view's own measured box, stacked on top of each other.
 * onMeasure first takes this view's size from the default ViewGroup measure, then measures each
 * child against that size using the child's layout params. onLayout then places each measured
 * child with equal space on both sides, so it relies on measuring having run first.
 */
package com.nordetix.sticker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CenterLayout extends ViewGroup {

    public CenterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count > 0) {
            View child;
            for (int i = 0; i < count; i++) {
                child = getChildAt(i);
                measureChild(child);
            }
        }
    }

    private void measureChild(View child) {
        LayoutParams params = child.getLayoutParams();
        // Children without layout params are not measured here and keep their previous measured
        // size.
        if (params != null) {
            int childWidth = params.width;
            int childHeigth = params.height;
            childWidth = measureLayoutSize(childWidth, getMeasuredWidth());
            childHeigth = measureLayoutSize(childHeigth, getMeasuredHeight());
            child.measure(childWidth, childHeigth);
        }
    }

    /**
     * Turns one layout param into a measure spec. WRAP_CONTENT gives at most the parent size,
     * MATCH_PARENT gives exactly the parent size, and a positive pixel size gives exactly that
     * size. Zero falls to UNSPECIFIED, with the parent size as the hint.
     */
    private int measureLayoutSize(int childParamSize, int nativeSize) {
        int measureSize;
        if (childParamSize == LayoutParams.WRAP_CONTENT) {
            measureSize = MeasureSpec.makeMeasureSpec(nativeSize, MeasureSpec.AT_MOST);
        } else if (childParamSize == LayoutParams.MATCH_PARENT) {
            measureSize = MeasureSpec.makeMeasureSpec(nativeSize, MeasureSpec.EXACTLY);
        } else {
            if (childParamSize > 0) {
                measureSize = MeasureSpec.makeMeasureSpec(childParamSize, MeasureSpec.EXACTLY);
            } else {
                measureSize = MeasureSpec.makeMeasureSpec(nativeSize, MeasureSpec.UNSPECIFIED);
            }
        }
        return measureSize;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count > 0) {
            View child;
            for (int i = 0; i < count; i++) {
                child = getChildAt(i);
                layoutChild(child);
            }
        }
    }

    private void layoutChild(View child) {
        int nativeWidth = getMeasuredWidth();
        int nativeHeight = getMeasuredHeight();
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        // Integer halving centres the child: a parent of 301 and a child of 100 give left 100 and
        // right 200. A child larger than the parent gets a negative left and overflows on both
        // sides.
        int left = (nativeWidth - childWidth) / 2;
        int right = left + childWidth;

        int top = (nativeHeight - childHeight) / 2;
        int bottom = top + childHeight;
        child.layout(left, top, right, bottom);
    }

}
