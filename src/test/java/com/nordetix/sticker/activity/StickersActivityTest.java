/*
 * Robolectric tests for the sticker screens: picking a sticker for the editor, downloading and
 * unzipping a store category, removing one, the rule for what counts as downloaded, and the
 * store's new badge. setUp starts StubServer and opens the sticker database the activities use, so
 * tests can seed rows and check what the screens recorded. Activities started for a result are
 * built from the captured intent, and their results are handed back with receiveResult. waitFor
 * polls the main looper because loads finish on background threads and post back to it.
 */
package com.nordetix.sticker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.edit.EditActivity;
import com.nordetix.sticker.bean.StickerCate;
import com.nordetix.sticker.bean.StoreType;
import com.nordetix.sticker.db.DatabaseHelper;
import com.nordetix.sticker.db.StickerDatabaseInf;
import com.nordetix.sticker.utils.StickerUtils;
import com.nordetix.sticker.widget.StickerView;
import com.nordetix.stubserver.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StickersActivityTest {

	/**
	 * This is the same database the activities read and write; the tests use it to seed categories
	 * and to check what was recorded.
	 */
	private StickerDatabaseInf db;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		db = DatabaseHelper.getStickerDatabase(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds (background loads post back to it). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 200 rounds of idle plus a 50 ms sleep, about 10 seconds in all. The sleep gives
		// background threads time, and the idle runs what they post. If the condition never holds,
		// the final assert fails.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	private static StickersActivity startStickers() {
		return Robolectric.buildActivity(StickersActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StickersActivity.class)).setup().get();
	}

	/**
	 * Builds a store sticker category whose preview URL carries its id. A null folder or a zero
	 * time leaves it not downloaded, as the test of that rule shows.
	 */
	private static StickerCate cate(int id, String dir, long time) {
		StickerCate cate = new StickerCate();
		cate.setId(id);
		cate.setType(StoreType.STICKER);
		cate.setPreviewUrl("http://cdn.stickerhost.example/store/" + id + "/01.png");
		cate.setStickerDirPath(dir);
		cate.setDownloadTime(time);
		return cate;
	}

	@Test
	public void stickerPickedFromTheEditorLandsOnItsCanvas() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// A real 40x40 JPEG, so the editor has a photo it can decode.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
				.putExtra("mode", "one").putExtra("imagePath", photo.getPath());
		EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
		// Lets the editor finish loading before its sticker button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		editor.findViewById(R.id.sticker).performClick();
		// The sticker button starts StickersActivity for a result, and this captured intent builds
		// it below.
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();

		StickersActivity activity = Robolectric.buildActivity(StickersActivity.class, request.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) activity.findViewById(R.id.gv_stickers);
		// An item view is made by hand so that performItemClick has a view for position 0, whose
		// item is the sticker's URL.
		View item = grid.getAdapter().getView(0, null, grid);
		final String url = (String) grid.getAdapter().getItem(0);
		// Waits until the image loader has stored that URL in its disk cache; the click is then
		// expected to hand back a nonempty file.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				File cached = ImageLoader.getInstance().getDiskCache().get(url);
				return cached != null && cached.isFile();
			}
		});
		grid.performItemClick(item, 0, 0);

		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		File picked = new File(shadow.getResultIntent().getData().getPath());
		assertTrue(picked.isFile() && picked.length() > 0);
		// The picked path becomes the most recent sticker in the database.
		assertEquals(picked.getPath(), db.getRecentSticker(1).get(0));
		shadowOf(editor).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup canvas = (ViewGroup) editor.findViewById(R.id.jigsawviewContainer);
		StickerView stickers = null;
		// Keeps the last StickerView among the container's children; if there is none, stickers
		// stays null and the count check throws.
		for (int i = 0; i < canvas.getChildCount(); i++) {
			if (canvas.getChildAt(i) instanceof StickerView) {
				stickers = (StickerView) canvas.getChildAt(i);
			}
		}
		assertEquals(1, stickers.getImageStickerCount());
	}

	@Test
	public void storeCategoryIsDownloadedUnzippedAndRecorded() throws Exception {
		final StickersActivity activity = startStickers();
		final GridView store = (GridView) activity.findViewById(R.id.gv_store);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two store categories are expected once the listing arrives.
				return store.getAdapter().getCount() == 2;
			}
		});
		activity.findViewById(R.id.frame_store).performClick();
		// Clicks position 0, and the id argument carries category id 101.
		store.performItemClick(null, 0, 101);
		Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;

		final CatePreviewActivity cp = Robolectric.buildActivity(CatePreviewActivity.class, preview).setup().get();
		cp.findViewById(R.id.ib_download).performClick();
		// The folder where the category is expected to be unpacked, under external storage.
		final File dir = new File(Environment.getExternalStorageDirectory(), ".nordetix/store/101");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The download button is expected to become visible again only after the download
				// and unzip finish. Then the folder holds 3 files, the zip is deleted and one
				// downloaded row names the folder.
				return cp.findViewById(R.id.ib_download).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(3, dir.list().length);
		assertFalse(new File(dir.getPath() + ".zip").exists());
		List<StickerCate> downloaded = db.getDownloadedStickerCatesByType(StoreType.STICKER);
		assertEquals(1, downloaded.size());
		assertEquals(dir.getPath(), downloaded.get(0).getStickerDirPath());

		cp.findViewById(R.id.ib_download).performClick(); // now: back to the stickers
		ShadowActivity shadow = shadowOf(cp);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// Handing back RESULT_OK makes the sticker grid show the 3 new stickers and the store list
		// drop to 1.
		shadowOf(activity).receiveResult(preview, shadow.getResultCode(), shadow.getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		GridView stickers = (GridView) activity.findViewById(R.id.gv_stickers);
		assertEquals(3, stickers.getAdapter().getCount());
		assertEquals(1, store.getAdapter().getCount());
	}

	@Test
	public void removedCategoryIsGoneFromDiskAndDatabase() throws Exception {
		// A downloaded category made by hand: a folder with one file, inserted and then marked
		// downloaded with time 1000.
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "101");
		dir.mkdirs();
		assertTrue(new File(dir, "01.png").createNewFile());
		db.insertStickerCate(cate(101, null, 0));
		db.setStickerDownloaded(101, dir.getPath(), 1000L);

		StickersActivity stickers = startStickers();
		// Menu item 1 is expected to open ManagerActivity for a result.
		shadowOf(stickers).clickMenuItem(1);
		Intent manage = shadowOf(stickers).getNextStartedActivityForResult().intent;
		ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class, manage).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.lv_sticker_downloaded);
		// Removing row 0 asks for confirmation; the positive button deletes the folder and the row
		// once the looper runs.
		list.getAdapter().getView(0, null, list).findViewById(R.id.ib_remove).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(dir.exists());
		assertTrue(db.getDownloadedStickerCatesByType(StoreType.STICKER).isEmpty());
		// The back press puts the removed categories into the result under
		// RESULT_KEY_REMOVED_STICKER_CATES.
		manager.onBackPressed();
		ArrayList<?> removed = (ArrayList<?>) shadowOf(manager).getResultIntent()
				.getSerializableExtra(ManagerActivity.RESULT_KEY_REMOVED_STICKER_CATES);
		assertEquals(101, ((StickerCate) removed.get(0)).getId());
	}

	@Test
	public void downloadedMeansFolderSetAndTimeAboveZero() {
		String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
		// Row 1 (folder, time 0) and row 2 (no folder, time 5) are not downloaded; only row 3,
		// which has both, is listed.
		db.insertStickerCate(cate(1, dir, 0));
		db.insertStickerCate(cate(2, null, 5));
		db.insertStickerCate(cate(3, dir, 5));
		List<StickerCate> downloaded = db.getDownloadedStickerCatesByType(StoreType.STICKER);
		assertEquals(1, downloaded.size());
		assertEquals(3, downloaded.get(0).getId());
		assertTrue(StickerUtils.isStickerDownloaded(downloaded.get(0)));
		assertFalse(StickerUtils.isStickerDownloaded(cate(1, dir, 0)));
		// A folder that does not exist also fails the check, so isStickerDownloaded looks at the
		// disk and not only at the fields.
		assertFalse(StickerUtils.isStickerDownloaded(cate(3, dir + "/gone", 5)));
	}

	@Test
	public void badgeShowsOnlyForIdsAboveTheLastShown() throws Exception {
		final StickersActivity activity = startStickers();
		final View badge = activity.findViewById(R.id.iv_store_new);
		// The badge comes up once the store listing holds an id above the last one shown.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
		activity.findViewById(R.id.frame_store).performClick(); // the newest id 102 is now shown
		shadowOf(Looper.getMainLooper()).idle();
		// Opening the store records 102 as shown, so the badge goes away.
		assertEquals(View.GONE, badge.getVisibility());
		// Lowering the stored max shown id to 101 puts 102 above it again. The badge returns after
		// the looper runs, without restarting the activity.
		StoreType.getPreference(StoreType.STICKER).setMaxShownId(activity, 101);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, badge.getVisibility());
	}
}
