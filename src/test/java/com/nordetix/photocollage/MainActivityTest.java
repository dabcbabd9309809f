/*
 * Robolectric tests of MainActivity on a fixed 360x640 dp xhdpi screen, so the view positions that
 * touch computes are the same on every run. Each test builds a fresh activity after starting the
 * stub server. Every click or touch first waits just over 500 ms of real time, so that no tap is
 * dropped by the screen's timing check.
 */
package com.nordetix.photocollage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.nordetix.photocollage.imagespick.LocalImagesPickActivity;
import com.nordetix.stubserver.StubServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
	private MainActivity home;

	@Before
	public void open() throws Exception {
		StubServer.start();
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Intent click(int id) throws InterruptedException {
		// taps closer than 500 ms apart are dropped
		Thread.sleep(501);
		home.findViewById(id).performClick();
		// Unlike touch, this does not idle the Looper, so only activities started during
		// performClick itself are seen; null when nothing started.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void buttonsOpenThePickerInTheirModes() throws Exception {
		// ids and modes are paired by index: each button must open the picker with its mode string
		// as the intent type.
		int[] ids = { R.id.template, R.id.free, R.id.single };
		String[] modes = { "more", "free", "one" };
		for (int i = 0; i < ids.length; i++) {
			Intent intent = click(ids[i]);
			assertEquals(LocalImagesPickActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(modes[i], intent.getType());
		}
	}

	@Test
	public void drawerRowsStartTheirIntents() throws Exception {
		assertEquals("market://details?id=com.nordetix.photocollage", click(R.id.update).getDataString());
		assertEquals("market://details?id=com.nordetix.photocollage", click(R.id.mark).getDataString());
		Intent mail = click(R.id.feedback).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		Intent share = click(R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(home.getString(R.string.download), share.getStringExtra(Intent.EXTRA_TEXT));
		// Only containment is checked, so any link carrying the expected profile segment passes.
		assertTrue(click(R.id.tous).getDataString().contains("sample_profile"));
	}

	/** A finger on the centre of the view, through the window as a user's touch arrives. */
	private void touch(int id) throws InterruptedException {
		Thread.sleep(501);
		View view = home.findViewById(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Centre in window coordinates; for example, a 48x48 view at (0, 56) gives (24, 80).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View window = home.getWindow().getDecorView();
		// Sent through the decor view, so the touch has to pass every parent, including whatever
		// covers the action bar area, as a real finger's touch would.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// One second of Looper time lets the posted click and the drawer's animation frames run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void drawerButtonAndResolutionRowAnswerATouchBelowTheActionBar() throws Exception {
		touch(R.id.taggleButton);
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		// the drawer slides in as it is drawn
		drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
		// Gravity.LEFT matches a start-side drawer in a left-to-right layout.
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		touch(R.id.sava_size);
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void resolutionDialogStoresTheChoice() throws Exception {
		click(R.id.sava_size);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView list = dialog.getListView();
		// Clicks row index 1 with its own child view; the result is read from SharedPreferences,
		// so the test checks what was stored, not what the dialog shows.
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1660, home.getSharedPreferences("resolution_info", 0).getInt("resolution", 0));
	}

	@Test
	public void ratingPromptShowsOnTheFourthLaunchNotTheThird() {
		// The activity from the setup method is launch one and these two make three, so no prompt
		// may show yet; the next build is launch four and must show it.
		Robolectric.buildActivity(MainActivity.class).setup();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestDialog());
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backExits() {
		// Back must finish the screen at once, with nothing shown first.
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
