/*
 * Robolectric tests of SplashActivity. With storage mounted it hands off to LegoMainActivity and
 * finishes, and on first launch it imports the template lists into the database. With storage
 * removed, a dialog stops the hand-off and its positive button finishes the splash. Every test
 * starts the stub server and marks storage mounted first. count reads table sizes from the
 * DatabaseHelper database, and startAndJoinImport waits for the import thread so those sizes are
 * settled.
 */
package com.nordetix.photocollage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.nordetix.photocollage.db.DatabaseHelper;
import com.nordetix.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import android.os.Looper;

import java.time.Duration;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void mountStorage() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void launchOpensTheHub() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the main looper clock by 10 ms and runs what is due, which must include the
		// hand-off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LegoMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		LegoMainActivity hub = Robolectric.buildActivity(LegoMainActivity.class, next).setup().get();
		assertTrue(hub.findViewById(R.id.ll_collage).isShown());
	}

	@Test
	public void templatesAreImportedOnce() throws Exception {
		startAndJoinImport();
		assertTrue(count("template") >= 9);
		assertTrue(count("template_1660") >= 9);
		// The version key, spelled as the code reads it, holds 12 after an import.
		assertEquals(12, RuntimeEnvironment.getApplication().getSharedPreferences("templateInfo", 0)
				.getInt("templateVertion", 0));

		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).clearTemplateTable();
		// The table is now empty but the version is still stored, so a second launch imports
		// nothing: the guard is the stored version, not the table's contents.
		startAndJoinImport();
		assertEquals(0, count("template"));
	}

	@Test
	public void withoutStorageTheDialogShows() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	private static int count(String table) {
		android.database.Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
				.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
		// COUNT(*) always yields one row, so moveToFirst has a row to move to. The table name is
		// concatenated into the query, so only fixed names are passed.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** Starts the splash screen and waits for the import thread it starts. */
	private static void startAndJoinImport() throws InterruptedException {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Robolectric.buildActivity(SplashActivity.class).setup();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// New threads with Java's default name prefix are taken to be the import. Each join
			// waits up to 10 s and does not fail if the thread is still running.
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				t.join(10000);
			}
		}
	}
}
