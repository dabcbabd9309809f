/*
 * Drives MainPicActivity on Robolectric against the StubServer started in open(), and checks each
 * home page: plugin templates and stickers, grids, scrapbook, photos and the live wallpaper list.
 * Pages are reached through the ViewPager's MainPicFragmentAdapter, and rows are read through
 * HomeTestSupport.item, which lays the list out first. Tests that need cache contents or a changed
 * URL destroy the activity from open(), prepare that state and call open() again, because the
 * pages load during setup.
 */
package com.nordetix.sticker;

import static com.nordetix.sticker.HomeTestSupport.item;
import static com.nordetix.sticker.HomeTestSupport.tap;
import static com.nordetix.sticker.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordetix.apps.applist.RCAppListActivity;
import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.netbean.CommonPluginBean;
import com.nordetix.photocollage.bean.netbean.LiveHDPaperBean;
import com.nordetix.photocollage.imagespick.LocalImagesPickActivity;
import com.nordetix.photocollage.imagespick.MyApplication;
import com.nordetix.photocollage.net.HttpPicGrid;
import com.nordetix.photocollage.utils.PrefsUtil;
import com.nordetix.sticker.activity.GridPreviewActivity;
import com.nordetix.sticker.activity.StickerPreviewActivity;
import com.nordetix.sticker.adapter.MainPhotoRvAdapter;
import com.nordetix.sticker.adapter.MainPicFragmentAdapter;
import com.nordetix.sticker.fragment.MainFilterFragment;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollageHomeTest {
	private ActivityController<MainPicActivity> controller;
	private MainPicActivity home;

	@Before
	public void open() {
		HomeTestSupport.startServer();
		// setup() takes the activity through create, start, resume and visible, so the pages exist
		// and their requests have already started when each test begins.
		controller = Robolectric.buildActivity(MainPicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainPicActivity.class)).setup();
		home = controller.get();
	}

	private Fragment page(int position) {
		// Positions follow the pager as these tests use them: 0 templates, 1 grids, 2 scrapbook, 3
		// stickers, 4 live wallpapers, 5 photos.
		return ((MainPicFragmentAdapter) ((ViewPager) home.findViewById(R.id.id_main_viewpager))
				.getAdapter()).getRegisteredFragment(position);
	}

	private RecyclerView pluginGrid(int position) {
		// Pages 0 and 3 use the same grid id, so this reaches either the template or the sticker
		// list.
		return page(position).getView().findViewById(R.id.id_main_filter_grid);
	}

	@Test
	public void templatePageListsTheServersPluginsAndOpensTheirPreview() {
		final RecyclerView grid = pluginGrid(0);
		// The server lists two template plugins; waiting on the count gives the background load
		// time to post its result to the main looper.
		waitFor(() -> grid.getAdapter().getItemCount() == 2);
		// A successful load also stores the list in cacheHelper under TAG_TEMPLATE, the key the
		// failure test fills to show a cached list.
		assertNotNull(MyApplication.getInstance().cacheHelper.getAsSerializable(MainPicActivity.TAG_TEMPLATE));
		final RecyclerView stickers = pluginGrid(3);
		waitFor(() -> stickers.getAdapter().getItemCount() == 2);
		assertEquals("Love Stickers", ((TextView) item(stickers, 0).findViewById(R.id.id_main_filter_tv_name)).getText());

		item(grid, 0).performClick();
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(StickerPreviewActivity.class.getName(), started.intent.getComponent().getClassName());
		// A request started from a fragment carries the fragment's index in its upper 16 bits, so
		// only the low 16 bits are compared with the fragment's own code.
		assertEquals(MainFilterFragment.CODE_STICKER_PRE_AD, started.requestCode & 0xffff);
		assertEquals(MainPicActivity.TAG_TEMPLATE, started.intent.getStringExtra(MainPicActivity.KEY_TAG));
		assertEquals("Classic Frames", ((CommonPluginBean.PluginBean) started.intent
				.getSerializableExtra(StickerPreviewActivity.KEY_STICKER)).getName());
	}

	@Test
	public void templatePreviewsAllLoadedMarkTheTabAsNew() {
		// The prefs flag becomes true once every template preview has loaded, and the tab then
		// gets an icon.
		waitFor(() -> PrefsUtil.getBoolean(home, "prefs", MainFilterFragment.FLAG_NEW_TAB, false));
		assertNotNull(((TabLayout) home.findViewById(R.id.id_main_tablayout)).getTabAt(0).getIcon());
	}

	@Test
	public void installingAPluginRefreshesItsMarkerOnResume() {
		final RecyclerView grid = pluginGrid(0);
		waitFor(() -> grid.getAdapter().getItemCount() == 2);
		// The download marker is shown while the plugin package is not installed.
		assertEquals(View.VISIBLE, item(grid, 0).findViewById(R.id.id_main_filter_iv_down).getVisibility());

		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.nordetix.jigsawplugin.classic";
		shadowOf(home.getPackageManager()).installPackage(plugin);
		// The broadcast is delivered only when the main looper idles, and the marker is checked
		// again on resume, so both steps come before the assertion.
		home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + plugin.packageName)));
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().resume();
		assertEquals(View.GONE, item(grid, 0).findViewById(R.id.id_main_filter_iv_down).getVisibility());
	}

	@Test
	public void failedLoadShowsTheCachedListAndKeepsRefresh() {
		// The activity from open() has already loaded from the server, so it is destroyed before
		// the cache and URL are changed and open() runs again.
		controller.pause().stop().destroy();
		MyApplication.getInstance().cacheHelper.put(MainPicActivity.TAG_TEMPLATE, new Gson().fromJson(
				"{\"list\":[{\"name\":\"Cached\",\"packageName\":\"p\",\"imgList\":[]}]}", CommonPluginBean.class));
		String base = HttpPicGrid.BASE_URL;
		// An unknown service path makes the template request fail. BASE_URL is static, so finally
		// puts the old value back to keep it from breaking later tests.
		HttpPicGrid.BASE_URL = "http://plugins.example/NoSuchService/";
		try {
			open();
			waitFor(() -> "Load Fail.".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			HttpPicGrid.BASE_URL = base;
		}
		// One item means the list came from the cached bean, whose single entry is named Cached.
		assertEquals(1, pluginGrid(0).getAdapter().getItemCount());
		SwipeRefreshLayout refresh = page(0).getView().findViewById(R.id.id_swipe_refresh);
		// After the failure the spinner has stopped, but pull-to-refresh stays enabled for another
		// try.
		assertFalse(refresh.isRefreshing());
		assertTrue(refresh.isEnabled());
	}

	@Test
	public void comingBackFromSaveShowsThePhotoTabAndBackLeavesMultiSelectFirst() {
		// newIntent hands the intent to the running activity, which switches the pager to the
		// photo page, position 5.
		controller.newIntent(new Intent(home, MainPicActivity.class).putExtra(MainPicActivity.KEY_IS_FROM_SAVE, true));
		ViewPager pager = home.findViewById(R.id.id_main_viewpager);
		assertEquals(5, pager.getCurrentItem());
		final RecyclerView photos = page(5).getView().findViewById(R.id.id_main_photo_rv);
		waitFor(() -> photos.getAdapter() != null);
		((MainPhotoRvAdapter) photos.getAdapter()).setTypeChoice(MainPhotoRvAdapter.TYPE_MULT);

		// The first back only turns multi-selection back into single selection and keeps the
		// activity open; the second back finishes it.
		home.onBackPressed();
		assertEquals(MainPhotoRvAdapter.TYPE_SINGLE, ((MainPhotoRvAdapter) photos.getAdapter()).getTypeChoice());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void moreAndDrawerItemsStartWhatTheyName() {
		shadowOf(home).clickMenuItem(R.id.action_more);
		assertEquals(RCAppListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_feedback, 0);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		// The feedback item starts a chooser that wraps the mail intent in EXTRA_INTENT, so the
		// SENDTO intent is read from there.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
	}
	@Test
	public void gridPageOpensThePreviewWhichStartsThePickerInLimitMode() {
		RecyclerView grids = page(1).getView().findViewById(R.id.id_main_grid_rv);
		// The grid count is checked without waiting, so it is there as soon as setup returns.
		assertEquals(10, grids.getAdapter().getItemCount());
		item(grids, 1).findViewById(R.id.id_main_grid_iv_preview).performClick();
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// Masked to the low 16 bits like the template request, because this preview is also
		// started from a fragment.
		assertEquals(123, started.requestCode & 0xffff);

		// The preview is built from the intent the home page started, so it gets exactly those
		// extras.
		GridPreviewActivity preview = Robolectric.buildActivity(GridPreviewActivity.class, started.intent).setup().get();
		HListView templates = preview.findViewById(R.id.id_filter_pre_hlist);
		assertEquals(2, templates.getAdapter().getCount());
		// Tapping row 1 selects the second of two templates; the picker then gets position 1, the
		// ids "2,3" and a limit of 2 images.
		tap(templates, 1);
		preview.findViewById(R.id.id_filter_pre_iv_album).performClick();
		Intent picker = shadowOf(preview).getNextStartedActivity();
		assertEquals(LocalImagesPickActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("limit", picker.getType());
		assertEquals("2,3", picker.getStringExtra("extra_grid_template_id_array"));
		assertEquals(1, picker.getIntExtra("extra_grid_template_position", 0));
		assertEquals(2, picker.getIntExtra("key_limit_img_max", 0));
		assertEquals(MainPicActivity.TAG_GRID, picker.getStringExtra(MainPicActivity.KEY_TAG));
		preview.onBackPressed();
		// Leaving the preview with back sets result code 321.
		assertEquals(321, shadowOf(preview).getResultCode());
	}

	@Test
	public void scrapbookPageStartsThePickerInFreeMode() {
		RecyclerView scraps = page(2).getView().findViewById(R.id.id_main_scrap_rv);
		assertEquals(9, scraps.getAdapter().getItemCount());
		item(scraps, 4).findViewById(R.id.id_main_scrap_iv).performClick();
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LocalImagesPickActivity.class.getName(), started.intent.getComponent().getClassName());
		// Scrapbook starts the picker directly in free mode with request code 789, again masked to
		// the low 16 bits.
		assertEquals(789, started.requestCode & 0xffff);
		assertEquals("free", started.intent.getType());
		assertEquals(MainPicActivity.TAG_SCARP, started.intent.getStringExtra(MainPicActivity.KEY_TAG));
	}

	@Test
	public void wallpaperPageListsTheServersAppsAndOpensTheirStorePage() {
		((ViewPager) home.findViewById(R.id.id_main_viewpager)).setCurrentItem(4);
		// Idling lets the pager create page 4 after setCurrentItem, so its view exists and its
		// request has started.
		shadowOf(Looper.getMainLooper()).idle();
		final RecyclerView apps = page(4).getView().findViewById(R.id.id_main_live_pager_list);
		waitFor(() -> apps.getAdapter().getItemCount() == 3);
		View row = item(apps, 0);
		assertEquals("Ocean waves live wallpaper", ((TextView) row.findViewById(R.id.id_main_live_paper_tv_name)).getText());
		row.performClick();
		assertEquals("market://details?id=com.nordetix.livewallpaper.ocean", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void aCachedWallpaperWithoutColoursStillShows() {
		// The cached bean has only packageName and appDesc, so its colour fields stay null; the
		// row must still bind and show the description as its name.
		controller.pause().stop().destroy();
		MyApplication.getInstance().cacheHelper.put(MainPicActivity.TAG_LIVE_PAPER, new Gson().fromJson(
				"{\"list\":[{\"packageName\":\"p\",\"appDesc\":\"Plain\"}]}", LiveHDPaperBean.class));
		open();
		((ViewPager) home.findViewById(R.id.id_main_viewpager)).setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView apps = page(4).getView().findViewById(R.id.id_main_live_pager_list);
		assertEquals("Plain", ((TextView) item(apps, 0).findViewById(R.id.id_main_live_paper_tv_name)).getText());
	}
}
