/*
 * Tests LocalImagesPickActivity, the photo picker, across its intent types. Before each test a
 * minimal MediaProvider is registered under the "media" authority and three images are inserted.
 * Their paths are kept in album in insertion order, so album.get(i) is grid position i. Helpers
 * start the picker with typed extras, open the single album folder and tap grid cells, press
 * confirm, read the selection tray and assert which activity was started. The tests cover single
 * results, slot filling, editor launches with template extras, error toasts, camera capture, back
 * navigation, recreation, and a folder-backed cloud source chosen with the dropbox.folder system
 * property.
 */
package com.nordetix.photocollage.imagespick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.utils.FileSystemUtil;
import com.nordetix.photocollage.edit.EditActivity;
import com.nordetix.photocollage.edit.FreeEditActivity;
import com.nordetix.photocollage.edit.TemplateCollageActivity;
import com.nordetix.photocollage.imagespick.cloud.EntryBean;
import com.nordetix.sticker.activity.StickerPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LocalImagesPickActivityTest {
	/** The pictures of the one album folder, as the media store lists them. */
	private final ArrayList<String> album = new ArrayList<String>();

	@Before
	public void putImagesInMediaStore() throws Exception {
		// Makes Robolectric's BitmapFactory reject data it cannot decode, so decoding depends on
		// the real file contents written below.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Registers MediaProvider for the "media" authority, so the picker's MediaStore inserts
		// and queries reach it.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
		// All three files are written with PNG data whatever their extension. Index 2, c.gif, is
		// the one mistakesOnlyShowAToast expects to be refused as unsupported.
		for (String name : new String[] { "a.jpg", "b.jpg", "c.gif" }) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, image(new File(dir, name)).getPath());
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// album mirrors insertion order, which is also the order in which query returns the
			// rows.
			album.add(values.getAsString(MediaStore.Images.Media.DATA));
		}
	}

	/** The media store: keeps the pictures put into it and lists their paths. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Per-instance state; each test's setup registers a new provider, so the list starts
		 * empty.
		 */
		private final List<String> paths = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			// Ids are 1-based positions in paths, so the first insert returns the given Uri with
			// /1 appended.
			return ContentUris.withAppendedId(uri, paths.size());
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection and order are ignored; every query returns all stored paths in
			// a single DATA column, in insertion order.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		/** The media scanner: adds the file and hands back its content Uri. */
		public Bundle call(String method, String arg, Bundle extras) {
			// Whatever the method, arg is treated as a file path and inserted, and the new Uri is
			// returned under Intent.EXTRA_STREAM.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
			return out;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static File image(File file) throws Exception {
		file.getParentFile().mkdirs();
		// A 40x30 image, always written as PNG whatever the file's extension.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private static LocalImagesPickActivity start(String type, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalImagesPickActivity.class).setType(type);
		// extras are read as name/value pairs. Integer values become int extras, ArrayLists become
		// string-list extras, and anything else is cast to String.
		for (int i = 0; i < extras.length; i += 2) {
			Object v = extras[i + 1];
			if (v instanceof Integer) intent.putExtra((String) extras[i], (Integer) v);
			else if (v instanceof ArrayList) intent.putStringArrayListExtra((String) extras[i], (ArrayList<String>) v);
			else intent.putExtra((String) extras[i], (String) v);
		}
		// setup() takes the activity through create, start and resume, so the folder list is in
		// place before pick is called.
		return Robolectric.buildActivity(LocalImagesPickActivity.class, intent).setup().get();
	}

	/** Opens the album folder and taps the given pictures. */
	private static void pick(Activity a, int... images) {
		((ListView) a.findViewById(R.id.fragment_image_dirs)).performItemClick(null, 0, 0);
		// Grid position i is also passed as the row id, and it matches album.get(i).
		for (int i : images) {
			((GridView) a.findViewById(R.id.fragment_images)).performItemClick(null, i, i);
		}
		// Idling the main looper runs work the taps posted, such as setting the result, finishing,
		// or starting the next activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm(Activity a) {
		a.findViewById(R.id.confirm_layout).performClick();
	}

	private static String tray(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_selected)).getText().toString();
	}

	/**
	 * getNextStartedActivity consumes the intent, so a second call returns the activity started
	 * after it.
	 */
	private static Intent started(Activity a, Class<?> cls) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void singleAddAndOtherTypesReturnThePickedPath() {
		// A null type means the intent carries no type at all; it is expected to behave like
		// "single" and "add".
		for (String type : new String[] { "single", "add", null }) {
			LocalImagesPickActivity a = start(type);
			pick(a, 1);
			assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
			// Position 1 is the second inserted image, so the returned path must equal
			// album.get(1).
			assertEquals(album.get(1), shadowOf(a).getResultIntent().getStringExtra("imagePath"));
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void oneAndShapeOpenTheirEditors() {
		LocalImagesPickActivity a = start("one");
		pick(a, 0);
		Intent edit = started(a, EditActivity.class);
		assertEquals(album.get(0), edit.getStringExtra("imagePath"));
		assertEquals("one", edit.getStringExtra("mode"));

		a = start("shape");
		pick(a, 1);
		assertEquals(album.get(1), started(a, TemplateCollageActivity.class).getStringExtra("imagePath"));
	}

	@Test
	public void multiFillsTheEmptySlotAndReturnsTheList() {
		// Two blocks, with the second slot an empty string and targetblock -1. The picked
		// album.get(1) fills that empty slot, giving album.get(0) then album.get(1).
		LocalImagesPickActivity a = start("multi", "blocks", 2, "targetblock", -1,
				"imagepathlist", new ArrayList<String>(Arrays.asList(album.get(0), "")));
		pick(a, 1);
		confirm(a);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(album.subList(0, 2), shadowOf(a).getResultIntent().getStringArrayListExtra("imagepathlist"));
	}

	@Test
	public void multiAddsAfterAListShorterThanTheBlocks() {
		// The list holds one path for two blocks, so the picked path is appended after it.
		LocalImagesPickActivity a = start("multi", "blocks", 2, "targetblock", -1,
				"imagepathlist", new ArrayList<String>(Arrays.asList(album.get(0))));
		pick(a, 1);
		confirm(a);
		assertEquals(album.subList(0, 2), shadowOf(a).getResultIntent().getStringArrayListExtra("imagepathlist"));
	}

	@Test
	public void moreNeedsTwoPhotosThenOpensTheGridEditor() {
		LocalImagesPickActivity a = start("more");
		pick(a, 0);
		confirm(a);
		// With only one photo, confirm shows least_toast_string and starts nothing. The selection
		// is kept, so picking index 1 afterwards makes two.
		assertEquals(a.getString(R.string.least_toast_string), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		pick(a, 1);
		confirm(a);
		Intent edit = started(a, EditActivity.class);
		assertEquals(album.subList(0, 2), edit.getStringArrayListExtra("imagepathlist"));
		assertEquals("more", edit.getStringExtra("mode"));
	}

	@Test
	public void trayShowsSmallSquareThumbnailsBelowTheGrid() {
		LocalImagesPickActivity a = start("more");
		pick(a, 0, 1);
		ViewGroup thumbnails = (ViewGroup) a.findViewById(R.id.selected_image_layout);
		// 76 dp converted to pixels with the test display's density.
		int side = Math.round(76 * a.getResources().getDisplayMetrics().density);
		assertEquals(2, thumbnails.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(side, thumbnails.getChildAt(i).getHeight());
			assertEquals(side, thumbnails.getChildAt(i).getWidth());
		}
		View grid = a.findViewById(R.id.fragment_images);
		// The grid must stay taller than three thumbnails, so the tray below it does not take the
		// grid's room.
		assertTrue(grid.getHeight() > 3 * side);
	}

	@Test
	public void freeOpensTheScrapbookOrTheStickerTemplate() {
		LocalImagesPickActivity a = start("free");
		pick(a, 0);
		confirm(a);
		Intent free = started(a, FreeEditActivity.class);
		assertEquals(album.subList(0, 1), free.getStringArrayListExtra("imagepathlist"));
		assertEquals("free", free.getStringExtra("mode"));

		// On the sticker tab the picker opens EditActivity in "more" mode instead of
		// FreeEditActivity. The template index 2 passed in is expected to arrive as 3.
		a = start("free", "key_fragment_tag", MainPicActivity.TAG_STICKER,
				StickerPreviewActivity.KEY_STICKER_PACKNAME, "com.nordetix.stickerplugin.demo",
				"extra_sticker_plugin_template_index", 2);
		pick(a, 1);
		confirm(a);
		Intent edit = started(a, EditActivity.class);
		assertEquals("more", edit.getStringExtra("mode"));
		assertEquals("com.nordetix.stickerplugin.demo", edit.getStringExtra("extra_sticker_plugin_package_name"));
		assertEquals(3, edit.getIntExtra("extra_sticker_plugin_template_index", 0));
	}

	@Test
	public void limitOpensTheGridOrTheJigsawTemplate() {
		LocalImagesPickActivity a = start("limit", "key_fragment_tag", MainPicActivity.TAG_GRID,
				"extra_grid_template_id_array", "3,7", "extra_grid_template_position", 1, "key_limit_img_max", 2);
		pick(a, 0, 1);
		confirm(a);
		Intent edit = started(a, EditActivity.class);
		assertEquals(album.subList(0, 2), edit.getStringArrayListExtra("imagepathlist"));
		assertArrayEquals(new int[] { 3, 7 }, edit.getIntArrayExtra("extra_grid_template_id_array"));
		assertEquals(1, edit.getIntExtra("extra_grid_template_position", 0));

		a = start("limit", "key_fragment_tag", MainPicActivity.TAG_TEMPLATE, "key_limit_img_max", 2,
				"extra_jigsaw_plugin_package_name", "com.nordetix.jigsawplugin.demo", "extra_jigsaw_template_id", 5);
		pick(a, 0, 1);
		confirm(a);
		Intent jigsaw = started(a, TemplateCollageActivity.class);
		assertEquals(album.subList(0, 2), jigsaw.getStringArrayListExtra("imagepathlist"));
		assertEquals("com.nordetix.jigsawplugin.demo", jigsaw.getStringExtra("extra_jigsaw_plugin_package_name"));
		assertEquals(5, jigsaw.getIntExtra("extra_jigsaw_template_id", 0));
	}

	@Test
	public void mistakesOnlyShowAToast() {
		LocalImagesPickActivity a = start("limit", "key_fragment_tag", MainPicActivity.TAG_TEMPLATE, "key_limit_img_max", 2);
		// Index 2 is c.gif, which must be refused with the unsupport_image toast.
		pick(a, 2);
		assertEquals(a.getString(R.string.unsupport_image), ShadowToast.getTextOfLatestToast());
		pick(a, 0);
		// With a limit of 2, confirming a single photo shows toast_limit_photo formatted with "1".
		confirm(a);
		assertEquals(a.getString(R.string.toast_limit_photo, "1"), ShadowToast.getTextOfLatestToast());
		// Once 0 and 1 are selected the limit of 2 is reached, so the next tap on 0 shows
		// toast_to_max_photos and the tray stays at 2/2.
		pick(a, 1, 0);
		assertEquals(a.getString(R.string.toast_to_max_photos, 2), ShadowToast.getTextOfLatestToast());
		assertEquals("2/2", tray(a));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void cameraPhotoJoinsTheSelection() throws Exception {
		// Empties the camera folder so the one file found afterwards is the one created for this
		// capture.
		FileSystemUtil.delete(new File(Constants.CAMERA_SAVE_PATH));
		LocalImagesPickActivity a = start("more");
		shadowOf(a).clickMenuItem(R.id.camera);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera file already exists when the capture intent starts. The test then writes a
		// real image into it, as the camera app would.
		File[] shots = new File(Constants.CAMERA_SAVE_PATH).listFiles();
		assertEquals(1, shots.length);
		image(shots[0]);
		// Result data is null, so the picker must rely on the file path it created itself.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("1", tray(a));
		assertEquals(Arrays.asList(shots[0].getPath()), ((SelectedPhotosFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_selected_photos)).getSelectedPaths());
	}

	@Test
	public void stickerCameraOpensOnceAndItsPhotoSurvivesRecreation() throws Exception {
		FileSystemUtil.delete(new File(Constants.CAMERA_SAVE_PATH));
		// KEY_FORM_PREVIEW_CAMERA makes the picker start the camera as soon as it is set up, with
		// no menu tap.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), LocalImagesPickActivity.class).setType("free")
				.putExtra(StickerPreviewActivity.KEY_FORM_PREVIEW_CAMERA, true);
		ActivityController<LocalImagesPickActivity> c = Robolectric.buildActivity(LocalImagesPickActivity.class, start).setup();
		Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		image(new File(Constants.CAMERA_SAVE_PATH).listFiles()[0]);
		// After recreation no second camera request may start, and the remembered shot path must
		// still handle the result.
		c.recreate();
		assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
		shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("1", tray(c.get()));
	}

	@Test
	public void backStepsOutThenReturns987() {
		LocalImagesPickActivity a = start("more");
		// Called with no images, pick only opens the album folder.
		pick(a);
		// The first back returns to the folder list without finishing; the second finishes with
		// result code 987.
		a.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment_image_dirs).isVisible());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertEquals(987, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void selectionSurvivesRecreation() {
		ActivityController<LocalImagesPickActivity> c = Robolectric.buildActivity(LocalImagesPickActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LocalImagesPickActivity.class).setType("free")).setup();
		pick(c.get(), 0, 1);
		// recreate destroys and rebuilds the activity from saved state; the tray count and the
		// selected paths must come back in order.
		c.recreate();
		assertEquals("2", tray(c.get()));
		assertEquals(album.subList(0, 2), ((SelectedPhotosFragment) c.get().getSupportFragmentManager()
				.findFragmentById(R.id.fragment_selected_photos)).getSelectedPaths());
	}

	@Test
	public void dropboxListsAFolderAndAddsAPickedFile() throws Exception {
		File cloud = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cloud");
		// The cloud folder holds Trip/x.jpg and a root notes.txt; only one root entry is expected
		// to be listed.
		image(new File(cloud, "Trip/x.jpg"));
		new File(cloud, "notes.txt").createNewFile();
		System.setProperty("dropbox.folder", cloud.getPath());
		try {
			final LocalImagesPickActivity a = start("more");
			ListView dirs = (ListView) a.findViewById(R.id.fragment_image_dirs);
			// Row 0 is the media-store album, whose count shows its three images.
			assertEquals("3", ((TextView) dirs.getAdapter().getView(0, null, dirs).findViewById(R.id.tv_dir_count)).getText().toString());
			// The cloud source is taken to be the last row of the folder list.
			dirs.performItemClick(null, dirs.getCount() - 1, 0);
			final GridView grid = (GridView) a.findViewById(R.id.gridview);
			waitFor(() -> grid.getAdapter().getCount() == 1);
			// Waits over half a second before each grid tap; the test relies on this spacing
			// between taps.
			Thread.sleep(510);
			grid.performItemClick(null, 0, 0);
			waitFor(() -> grid.getAdapter().getCount() == 1
					&& ((EntryBean) grid.getAdapter().getItem(0))
							.getEntry().path.equals("/Trip/x.jpg"));
			Thread.sleep(510);
			grid.performItemClick(null, 0, 0);
			waitFor(() -> "1".equals(tray(a)));
			// The downloaded copy's name joins the folder and file names with no separator: "Trip"
			// + "x.jpg".
			assertTrue(new File(Constants.CLOUDIMAGEDOWNLOADSAVEPATH + "Tripx.jpg").exists());
		} finally {
			System.clearProperty("dropbox.folder");
		}
	}

	@Test
	public void dropboxFolderThatFailsToListStepsBackToItsParent() throws Exception {
		File cloud = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cloud");
		// Gone is listed at first, then deleted before it is tapped, so listing it fails.
		new File(cloud, "Gone").mkdirs();
		image(new File(cloud, "x.jpg"));
		System.setProperty("dropbox.folder", cloud.getPath());
		try {
			LocalImagesPickActivity a = start("more");
			ListView dirs = (ListView) a.findViewById(R.id.fragment_image_dirs);
			dirs.performItemClick(null, dirs.getCount() - 1, 0);
			GridView grid = (GridView) a.findViewById(R.id.gridview);
			waitFor(() -> grid.getAdapter().getCount() == 2);
			new File(cloud, "Gone").delete();
			Thread.sleep(510);
			grid.performItemClick(null, 0, 0);
			Thread.sleep(300);
			// Right after the tap, the grid's count must match its adapter's, so the view is not
			// left showing rows the adapter no longer has.
			assertEquals(grid.getCount(), grid.getAdapter().getCount());
			// The failed folder leaves the grid empty; back then returns to the root, where the
			// two entries are listed again.
			waitFor(() -> grid.getAdapter().getCount() == 0);
			a.onBackPressed();
			waitFor(() -> grid.getAdapter().getCount() == 2);
		} finally {
			System.clearProperty("dropbox.folder");
		}
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 500 times, 20 ms apart, about 10 s in all. Each round idles the main looper
		// so results posted from background threads are applied; the final assert fails if the
		// condition never held.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}
}
