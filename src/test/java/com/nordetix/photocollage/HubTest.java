/*
 * Robolectric tests of the hub screen: each test clicks a tile or drawer item and checks the
 * Intent it starts, along with the shared state a tile sets up for the library it opens. Before
 * each test the stub server is started, the activity is built through setup, and storage
 * permission is granted, so tiles act at once unless a test revokes it. The helpers drain the main
 * Looper before reading the next started activity, so posted work runs first.
 */
package com.nordetix.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.rcplatform.library_mirror.layoutConfig.MirrorModuleActivity;
import com.example.rcplatform.library_mirror.layoutConfig.MirrorModuleManager;
import com.nordetix.doubleexposurelib.ui.layout.Dp1CategoryImpl;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.activitys.CategoryActivityLayoutLib;
import com.nordetix.layoutlib.activitys.MainActivityLayoutLib;
import com.nordetix.photopiplib.PipCategoryImpl;
import com.nordetix.rcfont.configUtil.Font1CategoryIm;
import com.nordetix.rcfont.configUtil.Font2CategoryIm;
import com.nordetix.stubserver.StubServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HubTest {
	private LegoMainActivity hub;

	@Before
	public void openHub() throws Exception {
		// Started before the activity is built, so the server is up for everything the activity
		// does while it is created.
		StubServer.start();
		hub = Robolectric.buildActivity(LegoMainActivity.class).setup().get();
		shadowOf(hub.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private Intent click(int id) {
		hub.findViewById(id).performClick();
		// Runs posted main-thread work; getNextStartedActivity removes the intent it returns, so
		// each click reads only what it started itself, or null.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(hub).getNextStartedActivity();
	}

	/**
	 * Throws NullPointerException for a null or implicit intent, which fails the test when no
	 * screen was started.
	 */
	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void collageTileOpensTheCollageHome() {
		assertEquals(MainPicActivity.class.getName(), target(click(R.id.ll_collage)));
	}

	@Test
	public void tilesAskForStorageAccessAndWaitForIt() {
		shadowOf(hub.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With storage denied, the tile starts the permission request instead of its screen; once
		// access is granted, the same click opens the collage home.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(R.id.ll_collage).getAction());
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(hub).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(hub.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertEquals(MainPicActivity.class.getName(), target(click(R.id.ll_collage)));
	}

	@Test
	public void flowTilesInstallTheirCategoriesAndOpenTheCategoryList() {
		// Each row holds a tile id, the category class the layout manager must hold afterwards,
		// and the promotion image that must be set.
		Object[][] tiles = {
				{R.id.filter, Dp1CategoryImpl.class, R.mipmap.icon_blend_bestme},
				{R.id.pip, PipCategoryImpl.class, R.mipmap.icon_pip_bestme},
				{R.id.mix, Font2CategoryIm.class, R.mipmap.icon_mix_bestme},
				{R.id.bestfont, Font1CategoryIm.class, R.mipmap.icon_bestfont_bestme}};
		for (Object[] tile : tiles) {
			assertEquals(CategoryActivityLayoutLib.class.getName(), target(click((Integer) tile[0])));
			// LAYOUT keeps its state across clicks, so checking every tile in one loop shows that
			// each click replaces the values the previous one set.
			assertEquals(((Class<?>) tile[1]).getName(), LAYOUT.getLayoutManager(hub).getCategoryClassName());
			assertEquals(tile[2], LAYOUT.getInstance().getBestmePromotionPhotoID());
		}
	}

	@Test
	public void categoryRowOpensTheEditorWithTheRowsTitle() {
		// The intent the pip tile started is handed to a new activity, so the category screen sees
		// exactly the extras the hub sent.
		CategoryActivityLayoutLib screen = Robolectric.buildActivity(CategoryActivityLayoutLib.class,
				click(R.id.pip)).setup().get();
		assertEquals("PIP", ((Toolbar) screen.findViewById(R.id.tb_toolbar)).getTitle());
		Drawable promo = ((ImageView) screen.findViewById(R.id.iv_promotion_photo_wall)).getDrawable();
		assertEquals(R.mipmap.icon_pip_bestme, shadowOf(promo).getCreatedFromResId());
		ListView list = (ListView) screen.findViewById(R.id.lv_pip_list);
		assertEquals(7, list.getAdapter().getCount());
		list.performItemClick(null, 2, 0);
		Intent editor = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivityLayoutLib.class.getName(), target(editor));
		assertEquals(3, editor.getIntExtra("requesttype", 0));
		assertEquals("Shape", editor.getStringExtra(LAYOUT.TITLENAME));
		assertEquals(R.color.layoutlib_pip, editor.getIntExtra(LAYOUT.TITLECOLOR, 0));
	}

	@Test
	public void mirrorTileOpensTheMirrorModuleWithTheRateText() {
		assertEquals(MirrorModuleActivity.class.getName(), target(click(R.id.mirror)));
		// The mirror tile must also set the library's rate text to the app name before the module
		// opens.
		assertEquals(hub.getString(R.string.app_name), MirrorModuleManager.getInstance().getRateText());
	}

	private Intent pick(int item) {
		DrawerLayout drawer = (DrawerLayout) hub.findViewById(R.id.drawer_layout);
		// The drawer is opened without animation, so the menu action runs with it already open.
		drawer.openDrawer(GravityCompat.START, false);
		((NavigationView) hub.findViewById(R.id.drawer_navigationView)).getMenu().performIdentifierAction(item, 0);
		// One second of clock lets the close start; computeScroll settles the drawer, and the last
		// idle runs whatever closing posted before the drawer is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		return shadowOf(hub).getNextStartedActivity();
	}

	@Test
	public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
		String store = "market://details?id=" + hub.getPackageName();
		// Rate starts nothing by itself: it shows a dialog, and only the dialog's positive button
		// opens the store page.
		assertNull(pick(R.id.nav_drawer_rate));
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Love " + hub.getString(R.string.app_name) + "?", shadowOf(rate).getTitle().toString());
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(store, shadowOf(hub).getNextStartedActivity().getDataString());
		assertEquals(store, pick(R.id.nav_drawer_updata).getDataString());
		// Feedback and share are wrapped in chooser intents, so the real intent is read from
		// EXTRA_INTENT.
		Intent mail = pick(R.id.nav_drawer_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:support@mail.example", mail.getDataString());
		assertEquals(hub.getString(R.string.feedback_string), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body must begin with the version, the device model and the SDK level; for example,
		// model M at SDK 28 gives 1.0:M28:.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("1.0:" + Build.MODEL + Build.VERSION.SDK_INT + ":"));
		assertEquals(PrivacyPolicyActivity.class.getName(), target(pick(R.id.nav_drawer_privacy)));
		Intent share = pick(R.id.nav_drawer_share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals(hub.getString(R.string.download), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backFinishesTheHubWhileNoExitAdIsReady() {
		// With no exit ad loaded, back must finish the hub directly.
		hub.onBackPressed();
		assertTrue(hub.isFinishing());
	}
}
