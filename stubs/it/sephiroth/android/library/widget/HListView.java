// Stand-in for the HListView library's HListView (not served): lays the adapter's items out in one row, left to
// right; setSelection scrolls the chosen item to the start at the next layout.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HListView extends AbsHListView {

	private int mPendingSelection = -1;

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setSelection(int position) {
		mPendingSelection = position;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			populate();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int vPad = getPaddingTop() + getPaddingBottom();
		int avail = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - vPad);
		int width = getPaddingLeft() + getPaddingRight(), height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int hs;
			if (lp.height >= 0) {
				hs = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				hs = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else {
				hs = MeasureSpec.makeMeasureSpec(avail, lp.height == ViewGroup.LayoutParams.MATCH_PARENT
						&& heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
			}
			child.measure(ws, hs);
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + vPad, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children sit edge to edge from the left padding; the library's HListView also puts its
		// divider between items and supports header and footer views, which this stub does not.
		int x = getPaddingLeft(), top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		if (mPendingSelection >= 0 && mPendingSelection < getChildCount()) {
			scrollTo(getChildAt(mPendingSelection).getLeft() - getPaddingLeft(), 0);
			mPendingSelection = -1;
		} else {
			scrollTo(getScrollX(), 0);
		}
	}
}
