/*
 * Opens StickerPreviewActivity for sticker and template plugins described as lenient JSON, with
 * the plugin package installed or not. install() registers a package and maps its name to
 * PluginResources in ShadowPackageManager.resources, so identifier, int-array and drawable lookups
 * into the plugin succeed. The tests then tap HListView rows through HomeTestSupport, click the
 * preview's buttons and read the next started intent or the result code.
 */
package com.nordetix.sticker;

import static com.nordetix.sticker.HomeTestSupport.layout;
import static com.nordetix.sticker.HomeTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.netbean.CommonPluginBean;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.imagespick.LocalImagesPickActivity;
import com.nordetix.photocollage.manager.ImageLoaderHelper;
import com.nordetix.photocollage.utils.PrefsUtil;
import com.nordetix.sticker.activity.StickerPreviewActivity;
import com.nordetix.sticker.fragment.MainFilterFragment;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PluginPreviewTest {
	private static final String IMG = "http://plugins.example/RcStickerWeb/img/";
	private static final String STICKERS = "com.nordetix.stickerplugin.love";
	private static final String GRIDS = "com.nordetix.jigsawplugin.travel";

	/**
	 * Resources of a stand-in plugin: templates 1..3 (sticker indexes or jigsaw ids), each with a
	 * preview and with templates 1..3 as siblings.
	 */
	static class PluginResources extends Resources {
		PluginResources(Resources app) {
			super(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration());
		}

		@Override
		public int getIdentifier(String name, String type, String pkg) {
			// Returns 1 for the template-index, jigsaw-id and sibling names, 2 for any name
			// starting with preview_, and 0, the not-found id, for everything else.
			return name.matches("sticker_template_index|jigsaw_template_ids|template_sibling_.*") ? 1
					: name.startsWith("preview_") ? 2 : 0;
		}

		@Override
		public int[] getIntArray(int id) {
			// Every array lookup gives three entries, so an installed plugin has three templates,
			// ids or siblings whatever id is asked for.
			return new int[] {1, 2, 3};
		}

		@Override
		public Drawable getDrawable(int id) {
			// Every drawable is plain magenta, so previews can be drawn without images from a
			// plugin.
			return new ColorDrawable(Color.MAGENTA);
		}
	}

	private static void install(Context context, String plugin) {
		PackageInfo info = new PackageInfo();
		info.packageName = plugin;
		shadowOf(context.getPackageManager()).installPackage(info);
		// The map is static on ShadowPackageManager and keyed by package name.
		ShadowPackageManager.resources.put(plugin, new PluginResources(context.getResources()));
	}

	private static StickerPreviewActivity open(String tag, String plugin) {
		Context app = RuntimeEnvironment.getApplication();
		HomeTestSupport.startServer();
		// Gson reads the single-quoted JSON with unquoted names because fromJson parses leniently.
		return Robolectric.buildActivity(StickerPreviewActivity.class, new Intent(app, StickerPreviewActivity.class)
				.putExtra(StickerPreviewActivity.KEY_STICKER, new Gson().fromJson(plugin, CommonPluginBean.PluginBean.class))
				.putExtra(MainPicActivity.KEY_TAG, tag)).setup().get();
	}

	private static StickerPreviewActivity openStickers() {
		return open(MainPicActivity.TAG_STICKER, "{name:'Love Stickers',packageName:'" + STICKERS + "',imgList:[{preview:'"
				+ IMG + "red.png'},{preview:'" + IMG + "blue.png'},{preview:'" + IMG + "green.png'}]}");
	}

	private static int lockOf(HListView list, int position) {
		layout(list);
		// Visibility of a row's lock icon; the list is laid out first so getChildAt has rows to
		// return.
		return list.getChildAt(position).findViewById(R.id.sticker_category_lock).getVisibility();
	}

	@Test
	public void templateNotInstalledShowsItsFramesAndTheStoreLink() {
		StickerPreviewActivity preview = open(MainPicActivity.TAG_TEMPLATE, "{name:'Classic Frames',"
				+ "packageName:'com.nordetix.jigsawplugin.classic',imgList:[{preview:'" + IMG + "red.png',frameList:"
				+ "[{preview:'" + IMG + "orange.png'},{preview:'" + IMG + "purple.png'}]},{preview:'" + IMG + "green.png'}]}");
		HListView templates = preview.findViewById(R.id.id_filter_pre_hlist);
		// Without the plugin installed, the two templates come from imgList.
		assertEquals(2, templates.getAdapter().getCount());
		assertEquals(View.GONE, preview.findViewById(R.id.id_filter_pre_layout_ll).getVisibility());

		tap(templates, 0);
		assertEquals(View.VISIBLE, preview.findViewById(R.id.id_plugin_pre_layout_child).getVisibility());
		HListView frames = preview.findViewById(R.id.id_filter_pre_hlist_child);
		// Tapping the first template opens its frame list, which shows three rows for the two
		// entries in frameList.
		assertEquals(3, frames.getAdapter().getCount());
		tap(frames, 0);
		assertEquals(View.VISIBLE, preview.findViewById(R.id.id_plugin_pre_layout).getVisibility());

		preview.findViewById(R.id.id_filter_pre_iv_google_play).performClick();
		assertEquals("market://details?id=com.nordetix.jigsawplugin.classic",
				shadowOf(preview).getNextStartedActivity().getDataString());
		preview.onBackPressed();
		// Back reports CODE_RESULT_AD to the home page.
		assertEquals(MainFilterFragment.CODE_RESULT_AD, shadowOf(preview).getResultCode());
	}

	@Test
	public void installedStickerPluginStartsThePickerAndUnlocksLockedItemsThroughTheDialog() {
		install(RuntimeEnvironment.getApplication(), STICKERS);
		StickerPreviewActivity preview = openStickers();
		HListView templates = preview.findViewById(R.id.id_filter_pre_hlist);
		assertEquals(3, templates.getAdapter().getCount());
		// With the package installed, row 1 is open and row 2 is locked.
		assertEquals(View.GONE, lockOf(templates, 1));
		assertEquals(View.VISIBLE, lockOf(templates, 2));

		preview.findViewById(R.id.id_filter_pre_iv_camera).performClick();
		Intent picker = shadowOf(preview).getNextStartedActivity();
		assertEquals(LocalImagesPickActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("free", picker.getType());
		assertEquals(STICKERS, picker.getStringExtra(StickerPreviewActivity.KEY_STICKER_PACKNAME));
		// The camera button opens the picker for the selected template, index 0 when nothing was
		// tapped.
		assertEquals(0, picker.getIntExtra("extra_sticker_plugin_template_index", -1));
		assertTrue(picker.getBooleanExtra(StickerPreviewActivity.KEY_FORM_PREVIEW_CAMERA, false));

		tap(templates, 2);
		preview.findViewById(R.id.id_filter_pre_iv_album).performClick();
		// A locked template opens the unlock dialog instead of the picker.
		assertNull(shadowOf(preview).getNextStartedActivity());
		Dialog unlock = ShadowDialog.getLatestDialog();
		((ViewGroup) unlock.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// Clicking the first child of the dialog's content stores the unlock under the package
		// name plus the index, here com.nordetix.stickerplugin.love2.
		assertTrue(PrefsUtil.getBoolean(preview, "prefs", STICKERS + 2, false));
		assertEquals(View.GONE, lockOf(templates, 2));
		preview.findViewById(R.id.id_filter_pre_iv_album).performClick();
		// After the unlock, the album button opens the picker for index 2.
		assertEquals(2, shadowOf(preview).getNextStartedActivity().getIntExtra("extra_sticker_plugin_template_index", -1));
	}

	@Test
	public void installingTheTemplatePluginWhileOpenShowsItsTemplatesAndTheirSiblings() {
		StickerPreviewActivity preview = open(MainPicActivity.TAG_TEMPLATE, "{name:'Travel Grids',packageName:'" + GRIDS
				+ "',imgList:[{preview:'" + IMG + "blue.png'},{preview:'" + IMG + "teal.png'}]}");
		assertEquals(View.VISIBLE, preview.findViewById(R.id.id_filter_pre_iv_google_play).getVisibility());
		install(preview, GRIDS);
		// The broadcast tells the open preview that the package arrived, and idling the main
		// looper delivers it.
		preview.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GRIDS)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, preview.findViewById(R.id.id_filter_pre_iv_google_play).getVisibility());
		HListView templates = preview.findViewById(R.id.id_filter_pre_hlist);
		// Three templates now, from getIntArray, where imgList has two.
		assertEquals(3, templates.getAdapter().getCount());

		tap(templates, 1);
		// Selecting row 1 shows its siblings, read from the plugin's resources.
		assertEquals(4, ((HListView) preview.findViewById(R.id.id_filter_pre_hlist_child)).getAdapter().getCount());
		preview.findViewById(R.id.id_filter_pre_iv_camera).performClick();
		Intent picker = shadowOf(preview).getNextStartedActivity();
		assertEquals("limit", picker.getType());
		assertEquals(GRIDS, picker.getStringExtra("extra_jigsaw_plugin_package_name"));
		// The template id is the array value at the tapped row: {1, 2, 3}[1] = 2.
		assertEquals(2, picker.getIntExtra("extra_jigsaw_template_id", 0));
	}

	@Test
	public void stickerImagesAreCachedInAFolderWhileThePreviewStillLoads() {
		StickerPreviewActivity preview = openStickers();
		tap((HListView) preview.findViewById(R.id.id_filter_pre_hlist), 1);
		// Displaying a sticker through ImageLoaderHelper creates the STICKER_PATH folder while the
		// preview's own image is still loading.
		ImageLoaderHelper.getInstance().displaySticker(IMG + "red.png", new ImageView(RuntimeEnvironment.getApplication()), null);
		assertTrue(new File(Constants.STICKER_PATH).isDirectory());
		ImageView shown = preview.findViewById(R.id.id_filter_pre_iv_preview);
		// The preview image becomes a BitmapDrawable once its download from the StubServer has
		// finished.
		HomeTestSupport.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
	}
}
