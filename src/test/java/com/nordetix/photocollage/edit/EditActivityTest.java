/*
 * Robolectric tests of EditActivity, the collage editor. open builds the editor from an intent in
 * one of the modes its callers use, with generated JPEG photos in the cache directory. The tests
 * then press tools, send touches in canvas coordinates, return activity results, and read the
 * blocks of the JigsawView's current template. Private editor state, such as popup windows and the
 * path list, is read by reflection through field, and a block's image matrix through matrix, so
 * renaming those fields breaks these tests. Template and ratio changes finish on worker threads,
 * so tests poll with waitForProgress or waitFor.
 */
package com.nordetix.photocollage.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.nordetix.jigsaw.bean.AbsJigsawBlock;
import com.nordetix.jigsaw.bean.PointsJigsawBlock;
import com.nordetix.jigsaw.bean.ShapeJigsawBlock;
import com.nordetix.jigsaw.bean.ShapeJigsawData;
import com.nordetix.jigsaw.widget.JigsawView;
import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.Block;
import com.nordetix.photocollage.bean.Template;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.imagespick.LocalImagesPickActivity;
import com.nordetix.photocollage.utils.Utils;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

	/**
	 * Replaced on every open call together with jv, so both always belong to the last editor
	 * opened.
	 */
	private EditActivity activity;
	private JigsawView jv;

	@Test
	public void opensWithThePhotosInATemplateInEachModeItsCallersUse() throws Exception {
		ArrayList<String> photos = photos(3);
		open(more(photos));
		assertEquals(1080, activity.findViewById(R.id.jigsawviewContainer).getWidth());
		assertEquals(1080, activity.findViewById(R.id.jigsawviewContainer).getHeight());
		// on this narrow screen the width sets the scale; the canvas is centred between the bars
		int free = activity.getResources().getDisplayMetrics().heightPixels - activity.getActionBar().getHeight()
				- activity.findViewById(R.id.actionbar).getHeight();
		// free is the display height minus the top action bar and the editor's bar. A centred
		// canvas has its centre, 540 plus its translation, at free / 2: if free were 1700 the
		// translation would be 310, give or take one pixel.
		assertEquals(free / 2f, 540 + activity.findViewById(R.id.jigsawviewContainer).getTranslationY(), 1);
		// Photos fill the blocks in list order, and each has a decoded bitmap.
		for (int i = 0; i < 3; i++) {
			assertEquals(photos.get(i), block(i).getImagePath());
			assertNotNull(block(i).getImageBitmap());
		}
		assertEquals(3, blocks().length);

		// The one mode takes a single path in imagePath instead of a list, and it hides the ratio
		// bar.
		open(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("mode", "one")
				.putExtra("imagePath", photos.get(0)));
		assertEquals(1, blocks().length);
		assertEquals(photos.get(0), block(0).getImagePath());
		assertEquals(View.GONE, activity.findViewById(R.id.ratio).getVisibility());

		// the grid tab: ids 4 and 5, position 1 is the three-cell model5, one cell left empty
		open(more(new ArrayList<String>(photos.subList(0, 2))).putExtra(EditActivity.EXTRA_GRID_TEMPLATE_ID_ARRAY,
				new int[] { 4, 5 }).putExtra(EditActivity.EXTRA_GRID_TEMPLATE_POSITION, 1));
		assertEquals(3, blocks().length);
		assertTrue(block(2).isEmpty());

		// a sticker plugin that is not installed leaves the plain sticker tool
		open(more(photos).putExtra(EditActivity.EXTRA_STICKER_PLUGIN_PACKAGE_NAME, "com.example.none"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker).getVisibility());
		assertEquals(3, blocks().length);
	}

	@Test
	public void anotherTemplateRebuildsTheCanvasAroundTheSamePhotos() throws Exception {
		ArrayList<String> photos = photos(2);
		open(more(photos));
		HListView list = (HListView) activity.findViewById(R.id.templateListView);
		// The strip offers three templates for two photos, and position 2 is model4.
		assertEquals(3, list.getAdapter().getCount());
		// model4 is a type-1 shape template: a polygon cell and an oval cell
		list.performItemClick(null, 2, 2);
		waitForProgress();
		assertTrue(block(0) instanceof PointsJigsawBlock);
		assertTrue(block(1) instanceof ShapeJigsawBlock);
		// The photos keep their order across the switch, so the second one lands in the oval cell.
		assertEquals(photos.get(1), block(1).getImagePath());
		assertNotNull(block(1).getImageBitmap());
		// its polygon cell follows a ratio change
		activity.findViewById(R.id.ratio169).performClick();
		waitForProgress();
		// 16:9 on a 1080-px width gives 1080 * 9 / 16 = 607.5, kept as 607.
		assertEquals(607, activity.findViewById(R.id.jigsawviewContainer).getLayoutParams().height);
		// y 300 lies inside the polygon, while y 700 lies below the 607-px canvas.
		assertTrue(block(0).contains(270, 300));
		assertFalse(block(0).contains(270, 700));

		list.performItemClick(null, 1, 1);
		waitForProgress();
		assertEquals(2, blocks().length);
		assertTrue(block(1) instanceof PointsJigsawBlock);
		assertEquals(photos.get(1), block(1).getImagePath());
	}

	@Test
	public void aRatioResizesTheCanvasAndATapDuringTheChangeIsUndone() throws Exception {
		open(more(photos(3)));
		// The 9:16 click comes while the 4:3 change is still running, and the assertions show it
		// is dropped and its button unchecked again.
		activity.findViewById(R.id.ratio43).performClick();
		activity.findViewById(R.id.ratio916).performClick();
		waitForProgress();
		assertEquals(43, activity.getRatio());
		assertEquals(1080, activity.findViewById(R.id.jigsawviewContainer).getLayoutParams().width);
		// 4:3 on a 1080 width gives 1080 * 3 / 4 = 810.
		assertEquals(810, activity.findViewById(R.id.jigsawviewContainer).getLayoutParams().height);
		assertEquals(R.id.ratio43, ((RadioGroup) activity.findViewById(R.id.ratioGroup)).getCheckedRadioButtonId());
		// y 900 is below the 810-px canvas, so no cell contains it.
		assertFalse(block(0).contains(180, 900));
	}

	@Test
	public void borderSlidersSetShadowSpacingAndCorners() throws Exception {
		open(more(photos(2)));
		activity.findViewById(R.id.border).performClick();
		PopupWindow popup = field("borderPopupWindow");
		assertTrue(popup.isShowing());
		View v = popup.getContentView();
		((SeekBar) v.findViewById(R.id.shadow)).setProgress(40);
		((SeekBar) v.findViewById(R.id.outer_border)).setProgress(20);
		// With only shadow and outer border set, x 537 is still inside the left cell, which ends
		// at the canvas middle, 540.
		assertTrue(block(0).contains(537, 540));
		((SeekBar) v.findViewById(R.id.inside_border)).setProgress(10);
		((SeekBar) v.findViewById(R.id.corner)).setProgress(50);
		assertEquals(2f, block(0).getShadowWidth(), 0);
		assertEquals(0.8f, jv.getScaleX(), 0.001);
		assertEquals(0.9f, block(1).getScale(), 0.001);
		// After all four sliders, the same point no longer falls in the left cell.
		assertFalse(block(0).contains(537, 540));
		assertEquals(120f, ((PointsJigsawBlock) block(0)).getRectRound(), 0.001);
	}

	@Test
	public void anEmptyCellTakesAPhotoFromTheCameraOrTheAlbum() throws Exception {
		ArrayList<String> photos = photos(3);
		open(more(new ArrayList<String>(photos.subList(0, 2))).putExtra(EditActivity.EXTRA_GRID_TEMPLATE_ID_ARRAY,
				new int[] { 9 }));
		// Registers the MediaScanner below under the media authority, so the camera path's scan
		// call gets an answer.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// Template 9 has four cells but only two photos were sent, so blocks 2 and 3 start empty.
		// (810, 810) falls in block 3 and (270, 810) falls in block 2.
		tap(810, 810);
		PopupWindow popup = field("emptyBlockEditPopupWindow");
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes the picture at the requested output path itself, then returns RESULT_OK
		// with no data. The editor reads the file from that path.
		writeJpeg(new File(out.getPath()), 300, 200);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(out.getPath(), block(3).getImagePath());
		assertNotNull(block(3).getImageBitmap());

		tap(270, 810);
		popup.getContentView().findViewById(R.id.album).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocalImagesPickActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("multi", pick.getType());
		// The album request carries the template's cell count, 4.
		assertEquals(4, pick.getIntExtra("blocks", 0));
		ArrayList<String> picked = new ArrayList<String>(Arrays.asList(photos.get(0), photos.get(1), photos.get(2),
				out.getPath()));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imagepathlist", picked));
		// The picker returned all four paths, and the tapped block 2 ends up with the third one.
		assertEquals(photos.get(2), block(2).getImagePath());
		assertNotNull(block(2).getImageBitmap());
		// The camera file lies outside the cache directory, so it is removed here.
		new File(out.getPath()).delete();
	}

	@Test
	public void theCellToolsMoveZoomTurnFlipAndResetThePhoto() throws Exception {
		open(more(photos(2)));
		// A copy, so later edits to the block leave this reference point unchanged.
		Matrix start = matrix(block(0));
		jv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 270, 540, 0));
		jv.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 300, 540, 0));
		jv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300, 540, 0));
		// A 30-px drag to the right shifts the photo's translation by exactly 30 and leaves the
		// cell selected.
		assertEquals(value(start, Matrix.MTRANS_X) + 30, value(matrix(block(0)), Matrix.MTRANS_X), 0.01);
		assertTrue(block(0).isSelected());
		tap(270, 540);
		View popup = ((PopupWindow) field("singleBlockEditPopupWindow")).getContentView();
		popup.findViewById(R.id.tune).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tune_bar).getVisibility());
		activity.findViewById(R.id.up).performClick();
		// Each up press moves the photo 10 px; expansion multiplies its scale by 1.1.
		assertEquals(value(start, Matrix.MTRANS_Y) - 10, value(matrix(block(0)), Matrix.MTRANS_Y), 0.01);
		activity.findViewById(R.id.expansion).performClick();
		assertEquals(value(start, Matrix.MSCALE_X) * 1.1f, value(matrix(block(0)), Matrix.MSCALE_X), 0.001);

		// Two taps are needed here before the popup's tools act again.
		tap(270, 540);
		tap(270, 540);
		popup.findViewById(R.id.rotate).performClick();
		// The popup's rotate opens the rotate bar, and the bar's rotate turns the photo by 90
		// degrees.
		activity.findViewById(R.id.rotate).performClick();
		assertEquals(90f, block(0).getRotate(), 0);
		// Held so the test can show that the flip produces a new bitmap instead of changing this
		// one.
		Bitmap before = block(0).getImageBitmap();
		activity.findViewById(R.id.horizontal_reverse).performClick();
		// turned by 90, the screen's left-right axis is the photo's up-down one
		assertTrue(block(0).isImageVerticalReverse());
		assertNotSame(before, block(0).getImageBitmap());

		tap(270, 540);
		tap(270, 540);
		// Reset restores the rotation, the flip and the whole matrix to their values when the
		// editor opened.
		popup.findViewById(R.id.reset).performClick();
		assertEquals(0f, block(0).getRotate(), 0);
		assertFalse(block(0).isImageVerticalReverse());
		assertArrayEquals(values(start), values(matrix(block(0))), 0.001f);
	}

	@Test
	public void theCellToolsSwapReplaceAndDeletePhotos() throws Exception {
		ArrayList<String> photos = photos(4);
		open(more(new ArrayList<String>(photos.subList(0, 3))));
		View popup = ((PopupWindow) field("singleBlockEditPopupWindow")).getContentView();
		// The three cells sit side by side, centred at x 180, 540 and 900. The switch tool swaps
		// the tapped cell with the next cell tapped.
		tap(180, 540);
		popup.findViewById(R.id.switch_).performClick();
		tap(900, 540);
		assertEquals(photos.get(2), block(0).getImagePath());
		assertEquals(photos.get(0), block(2).getImagePath());
		// The editor's own path list is reordered too, so later rebuilds keep the swap.
		assertEquals(photos.get(2), ((ArrayList<?>) field("imagePaths")).get(0));

		tap(540, 540);
		popup.findViewById(R.id.album).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		// Replacing one cell asks the picker in single mode, and the answer comes back in
		// imagePath.
		assertEquals("single", pick.getType());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imagePath", photos.get(3)));
		assertEquals(photos.get(3), block(1).getImagePath());

		tap(540, 540);
		popup.findViewById(R.id.delete).performClick();
		waitForProgress();
		// Deleting the middle cell moves to a two-cell template, and the remaining photos keep
		// their order.
		assertEquals(2, blocks().length);
		assertEquals(photos.get(2), block(0).getImagePath());
		assertEquals(photos.get(0), block(1).getImagePath());
	}

	@Test
	public void addPhotoMovesToATemplateWithOneMoreCell() throws Exception {
		ArrayList<String> photos = photos(3);
		open(more(new ArrayList<String>(photos.subList(0, 2))));
		shadowOf(activity).clickMenuItem(R.id.addImage);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		// The add request uses type add, and its single path becomes the last cell of a three-cell
		// template.
		assertEquals("add", pick.getType());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imagePath", photos.get(2)));
		waitForProgress();
		assertEquals(3, blocks().length);
		assertEquals(photos.get(2), block(2).getImagePath());
	}

	@Test
	public void clearAllEmptiesEveryCell() throws Exception {
		open(more(photos(2)));
		shadowOf(activity).clickMenuItem(R.id.clearAll);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		for (AbsJigsawBlock b : blocks()) {
			assertTrue(b.isEmpty());
			assertEquals("", b.getImagePath());
		}
	}

	@Test
	public void saveWritesTheCanvasAsJpegAndOpensTheCollageHome() throws Exception {
		// Earlier saves are removed so that exactly one new JPEG can be found afterwards.
		File[] old = new File(Constants.SAVE_PATH).listFiles();
		if (old != null) {
			for (File f : old) {
				f.delete();
			}
		}
		// a zone where it is now about 15:00, so a 12-hour name would differ
		TimeZone zone = TimeZone.getDefault();
		// Picks a GMT offset that puts local time near 15:00. With the UTC hour at 9, (15 - 9 +
		// 36) % 24 - 12 = 6, giving GMT+6. The + 36 keeps the dividend positive, and the result
		// stays between -12 and +11.
		int offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
		try {
			open(more(photos(2)));
			// At 4:3 the saved image should be 1080 by 810.
			activity.findViewById(R.id.ratio43).performClick();
			waitForProgress();
			// Confirm opens the share menu, and its save button writes the file and finishes the
			// editor.
			shadowOf(activity).clickMenuItem(R.id.confirm);
			activity.findViewById(R.id.save).performClick();
			waitFor(() -> activity.isFinishing());
		} finally {
			// Runs even if the save fails, so other tests keep the default zone.
			TimeZone.setDefault(zone);
		}
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainPicActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra(MainPicActivity.KEY_IS_FROM_SAVE, false));
		File[] saved = new File(Constants.SAVE_PATH).listFiles((d, n) -> n.endsWith(".jpg"));
		assertEquals(1, saved.length);
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved[0].getPath(), o);
		assertEquals(1080, o.outWidth);
		assertEquals(810, o.outHeight);
		// yyMMddHHmmss on the 24-hour clock
		int hour = Integer.parseInt(saved[0].getName().substring(6, 8));
		// Deleted before the check, so a failing run leaves no file behind.
		saved[0].delete();
		// 16 is accepted too, in case the hour turns between choosing the zone and saving.
		assertTrue(hour == 15 || hour == 16);
	}

	@Test
	public void aSaveThatCannotBeWrittenKeepsTheEditorOpenAndUnsaved() throws Exception {
		File dir = new File(Constants.SAVE_PATH);
		File[] old = dir.listFiles();
		for (File f : old == null ? new File[0] : old) {
			f.delete();
		}
		dir.delete();
		// a file where the album folder goes
		assertTrue(dir.createNewFile());
		// The folder path is now a plain file, so the save has nowhere to write.
		try {
			open(more(photos(2)));
			shadowOf(activity).clickMenuItem(R.id.confirm);
			activity.findViewById(R.id.save).performClick();
			waitForProgress();
		} finally {
			dir.delete();
		}
		// A failed save keeps the editor open and only shows the failure toast.
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backWithUnsavedWorkAsksFirst() throws Exception {
		open(more(photos(2)));
		// the first back closes the template strip that opens with the editor
		back();
		assertEquals(View.GONE, activity.findViewById(R.id.templateListContainer).getVisibility());
		assertFalse(activity.isFinishing());
		back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainPicActivity.class.getName(), home.getComponent().getClassName());
		// getBooleanExtra defaults to true here, so passing also proves the extra is present and
		// false.
		assertFalse(home.getBooleanExtra(MainPicActivity.KEY_IS_FROM_SAVE, true));
	}

	@Test
	public void aTapOutsideTheCanvasDeselects() throws Exception {
		open(more(photos(2)));
		tap(270, 540);
		assertTrue(block(0).isSelected());
		View area = activity.findViewById(R.id.edit_area);
		// A press at the bottom-right corner of the edit area lies outside the canvas.
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, area.getWidth() - 1,
				area.getHeight() - 1, 0));
		assertFalse(block(0).isSelected());
		assertFalse(((PopupWindow) field("singleBlockEditPopupWindow")).isShowing());
	}

	@Test
	public void bothTemplateListsHoldATemplateForEachPhotoCountFromOneToNine() {
		Context c = RuntimeEnvironment.getApplication();
		for (List<Template> list : Arrays.asList(Utils.loadingTemplateXml_1080(c, R.xml.template_list),
				Utils.loadingTemplateXml_1660(c, R.xml.template_list_1660))) {
			Set<Integer> counts = new HashSet<Integer>();
			for (Template t : list) {
				// Every template needs a preview image and one shape entry per block, and the
				// block counts of each list must cover one to nine photos.
				assertTrue(t.getTemplate_img_id() != 0);
				assertEquals(t.getBlocks(), Utils.loadingShapeXml(c, t.getTemplate_point_id()).size());
				counts.add(t.getBlocks());
			}
			assertTrue(counts.containsAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9)));
		}
	}

	@Test
	public void polygonCellsOfAShapeTemplateKeepTheirScaleCentre() {
		Block b = new Block();
		b.setScaleType(5);
		b.setCenterX(270);
		b.setCenterY(540);
		// A rectangle over the left half of a 1080 square, so its middle is the given centre,
		// (270, 540).
		b.getPointList().addAll(Arrays.asList(new Point(0, 0), new Point(540, 0), new Point(540, 1080), new Point(0, 1080)));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Built with no photos, a width of 1080 and 11 as passed; the first block is the polygon
		// cell.
		PointsJigsawBlock cell = (PointsJigsawBlock) new ShapeJigsawData(0, Arrays.asList(b)).createJigsawTemplate(host,
				new ArrayList<String>(), 1080, 11).getBlocks()[0];
		// The cell keeps the centre set on its Block.
		assertEquals(270, cell.getCenterX());
		assertEquals(540, cell.getCenterY());
	}

	/**
	 * The device's media scanner, which a camera intent's file output passes through: the file
	 * comes back as scanned.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			// Every call gets the same answer: arg is taken as a file path and returned as a file
			// URI under EXTRA_STREAM.
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			// The other operations hold no data and answer with null or zero.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Intent more(ArrayList<String> photos) {
		return new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("mode", "more")
				.putExtra("imagepathlist", photos);
	}

	private void open(Intent intent) throws Exception {
		activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		// Runs 10 ms of queued main-thread work before jv is read.
		idle();
		jv = (JigsawView) activity.findViewById(R.id.jv);
	}

	private AbsJigsawBlock[] blocks() {
		return jv.getJigsawTemplate().getBlocks();
	}

	private AbsJigsawBlock block(int i) {
		return blocks()[i];
	}

	/**
	 * A tap on the canvas at canvas coordinates.
	 */
	private void tap(float x, float y) throws Exception {
		// A down and an up 10 ms apart at one point, then idle so the editor's reaction and any
		// popup settle.
		jv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		jv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private void back() throws Exception {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@SuppressWarnings("unchecked")
	private <T> T field(String name) throws Exception {
		// Reads a private field of the current editor by name. The cast is unchecked, so a wrong
		// type shows up as a ClassCastException where the caller uses the result.
		Field f = EditActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(activity);
	}

	private static Matrix matrix(AbsJigsawBlock block) throws Exception {
		Field f = AbsJigsawBlock.class.getDeclaredField("imageMatrix");
		f.setAccessible(true);
		// Copies the matrix so the snapshot stays fixed while the block changes its own.
		return new Matrix((Matrix) f.get(block));
	}

	private static float value(Matrix m, int index) {
		return values(m)[index];
	}

	private static float[] values(Matrix m) {
		float[] v = new float[9];
		m.getValues(v);
		return v;
	}

	/**
	 * Template and ratio changes run on worker threads; this waits until the progress cover is
	 * gone again.
	 */
	private void waitForProgress() throws Exception {
		waitFor(() -> activity.findViewById(R.id.progressBarContaner).getVisibility() == View.GONE);
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// Up to 3000 rounds of a 10-ms sleep plus 10 ms of looper time, about 30 s. The final
		// assert fails the test if the condition never held.
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void idle() {
		// Advances the main looper clock by 10 ms and runs every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	private static ArrayList<String> photos(int n) throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
			// Widths 400, 440, 480 and so on, all 300 high, so each photo differs in size and
			// colour.
			writeJpeg(f, 400 + 40 * i, 300);
			paths.add(f.getPath());
		}
		return paths;
	}

	private static void writeJpeg(File f, int w, int h) throws Exception {
		// The folder is created first because the camera output path may lie outside the cache
		// directory.
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The red channel follows the width: 400 % 256 = 144 for the first photo.
		b.eraseColor(Color.rgb(w % 256, 90, 160));
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
