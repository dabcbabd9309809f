/*
 * Steps shared by the home and preview tests: starting the StubServer, running the main looper
 * until a condition holds, and laying lists out so their rows exist before they are read or
 * tapped.
 */
package com.nordetix.sticker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.nordetix.stubserver.StubServer;

import it.sephiroth.android.library.widget.HListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the collage-home tests: the stand-in server, waiting for answers, taps. */
class HomeTestSupport {

	static void startServer() {
		try {
			// A checked exception becomes an AssertionError, so callers such as open() need no
			// throws clause; the returned server is not kept.
			StubServer.start();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until done holds (answers of the stand-in server arrive from other threads). */
	static void waitFor(BooleanSupplier done) {
		// 15-second deadline. The condition is checked first, so one that already holds returns
		// without idling.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// idleFor also moves the main looper's clock forward by 20 ms, so delayed posts come
			// due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	static void layout(View view) {
		// Lays the view out exactly 1080 wide and at most 1920 tall. Before layout the lists have
		// no child views for findViewHolderForAdapterPosition or getChildAt to return.
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, 1080, view.getMeasuredHeight());
	}

	static View item(RecyclerView list, int position) {
		layout(list);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Taps the list's item at position as a finger would. */
	static void tap(HListView list, int position) {
		layout(list);
		View child = list.getChildAt(position);
		// Centre of the child in the list's coordinates; y uses only half the child's height, so
		// the child is taken to start at the top.
		float x = child.getLeft() + child.getWidth() / 2f - list.getScrollX(), y = child.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart count as a tap, not a long press or a scroll.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
