/*
 * Finds the launcher activity by asking the package manager for MAIN and LAUNCHER within the app's
 * package. It then builds that activity, gives its main Looper half a second, prints the view
 * tree, and moves on to the activity it started. The walk stops when a screen starts nothing or
 * after five screens. External storage is marked mounted first, so screens that check it see it as
 * available.
 */
package com.nordetix.photocollage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordetix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app in Robolectric from the manifest's launcher activity, follows
 * each screen it starts, and prints what each screen shows (its visible views: class, id, text).
 * Not part of the test run; start it with {@code mvn -q test -Dtest=LaunchApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// found.get(0) throws when nothing matches; when several activities match, the first one
		// returned is used.
		Intent next = main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		// The cap of five ends the walk even if screens keep starting one another, which would
		// otherwise loop forever.
		for (int screens = 0; next != null && screens < 5; screens++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, next).setup().get();
			// Half a second of main-Looper time lets delayed posts fire before the tree is read
			// and before the next started activity is taken.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			System.out.println("== " + cls.getName());
			print(activity.getWindow().getDecorView(), activity.getResources(), "  ");
			next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				System.out.println("-> starts " + next.getComponent().getClassName());
			}
		}
	}

	private static void print(View view, Resources res, String indent) {
		// A view that is not visible is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (view.getId() != View.NO_ID) {
			try {
				id = " #" + res.getResourceEntryName(view.getId());
			} catch (Resources.NotFoundException e) {
				id = "";
			}
		}
		String text = view instanceof TextView && ((TextView) view).getText().length() > 0
				? " \"" + ((TextView) view).getText() + "\"" : "";
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + id + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children are indented one step further only under a printed view, so containers
				// without id or text add no depth.
				print(group.getChildAt(i), res, id.isEmpty() && text.isEmpty() ? indent : indent + "  ");
			}
		}
	}
}
