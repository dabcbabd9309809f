// Stand-in for the HListView library's AbsHListView (not served): holds the ListAdapter, builds one child per item
// (reusing the old child of the same view type on a data change), scrolls horizontally by drag and fling, and turns
// a tap into an item click.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		int viewType;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int w, int h) {
			super(w, h);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	protected ListAdapter mAdapter;
	protected boolean mDataChanged;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};
	private final OverScroller mScroller;
	private final int mTouchSlop;
	private final int mMinFling;
	private final int mMaxFling;
	private VelocityTracker mVelocity;
	private float mDownX, mLastX;
	private boolean mDragging;

	public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new OverScroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
		mMaxFling = vc.getScaledMaximumFlingVelocity();
		setWillNotDraw(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		removeAllViewsInLayout();
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	/** Rebuilds the children from the adapter, handing each old child back as convertView. */
	protected void populate() {
		// Every adapter item gets a child here, visible or not, and an old child is offered as
		// convertView only at its old index and only if its view type matches; the library's
		// AbsHListView creates views only for the visible range and reuses them through its
		// recycle bin.
		mDataChanged = false;
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			int type = mAdapter.getItemViewType(i);
			View convert = i < old.length && ((LayoutParams) old[i].getLayoutParams()).viewType == type ? old[i] : null;
			View child = mAdapter.getView(i, convert, this);
			ViewGroup.LayoutParams p = child.getLayoutParams();
			LayoutParams lp = p == null ? generateDefaultLayoutParams()
					: p instanceof LayoutParams ? (LayoutParams) p : generateLayoutParams(p);
			lp.viewType = type;
			addViewInLayout(child, i, lp, true);
		}
	}

	/** Position of the child under the given x (in view coordinates), or -1. */
	public int pointToPosition(int x) {
		// Unlike the library's pointToPosition(x, y), only x is taken, and the child index is
		// returned as is; it equals the adapter position only because every item has a child.
		x += getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight()) {
				return i;
			}
		}
		return -1;
	}

	protected int getMaxScrollX() {
		int right = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
		return Math.max(0, right - getWidth());
	}

	@Override
	public void scrollTo(int x, int y) {
		// Scrolling moves the view's own scroll offset, clamped between 0 and the content's end,
		// where the library shifts and recycles its children instead, so no overscroll or edge
		// glow is ever shown here.
		super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = !mScroller.isFinished();
			mScroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDragging = false;
			mScroller.abortAnimation();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				scrollTo(getScrollX() + (int) (mLastX - x), 0);
			}
			mLastX = x;
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocity.computeCurrentVelocity(1000, mMaxFling);
				int v = (int) mVelocity.getXVelocity();
				if (Math.abs(v) > mMinFling) {
					mScroller.fling(getScrollX(), 0, -v, 0, 0, getMaxScrollX(), 0, 0);
					postInvalidateOnAnimation();
				}
			} else {
				int position = pointToPosition((int) x);
				if (position >= 0) {
					// A tap only calls the click listener; there is no pressed state, selector or
					// long-press handling as in the library.
					performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mVelocity.recycle();
			mVelocity = null;
			return true;
		default:
			return true;
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
}
