/*
 * Drives the free-form scrapbook editor end to end under Robolectric. Real JPEGs are written to a
 * temporary folder and handed to the picker in "free" mode, and the intent the picker starts is
 * replayed to build FreeEditActivity. The tests then read the editor's StickerView, the first
 * child of the free canvas. They check where the photos are placed, what the border seek bar does
 * to the selected photo's bitmap, and that the save menu item writes a JPEG under
 * Constants.SAVE_PATH and returns to MainPicActivity.
 */
package com.nordetix.photocollage.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.imagespick.LocalImagesPickActivity;
import com.nordetix.sticker.widget.StickerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeEditActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Real JPEG files of the given sizes. */
	static ArrayList<String> photos(TemporaryFolder tmp, int... widths) throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int w : widths) {
			// createTempFile gives each file a unique name inside the rule's root, which the
			// TemporaryFolder rule deletes after each test.
			File f = File.createTempFile("photo", ".jpg", tmp.getRoot());
			ImageIO.write(new BufferedImage(w, 200, BufferedImage.TYPE_INT_RGB), "jpg", f);
			paths.add(f.getPath());
		}
		return paths;
	}

	/**
	 * Goes through the picker rather than building the editor directly, so the extras the picker
	 * puts on the intent are covered too. It asserts that the picker chose FreeEditActivity before
	 * replaying that intent.
	 */
	private FreeEditActivity openFromPicker(ArrayList<String> paths) {
		LocalImagesPickActivity picker = Robolectric
				.buildActivity(LocalImagesPickActivity.class, new Intent().setType("free")).setup().get();
		picker.mutiplyImageSelectOver(paths);
		Intent started = shadowOf(picker).getNextStartedActivity();
		assertEquals(FreeEditActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(FreeEditActivity.class, started).setup().get();
	}

	private static List<String> names(File dir) {
		// File.list returns null when the directory does not exist, for example before the first
		// save. That becomes an empty list, so the later removeAll still works.
		String[] names = dir.list();
		return names == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(names));
	}

	private static StickerView stickerView(FreeEditActivity activity) {
		// Relies on the StickerView being child 0 of free_canvas; any other view placed first
		// would make this cast fail.
		return (StickerView) ((FrameLayout) activity.findViewById(R.id.free_canvas)).getChildAt(0);
	}

	@Test
	public void pickerInFreeModeOpensTheScrapbookWithEveryPhoto() throws Exception {
		FreeEditActivity activity = openFromPicker(photos(tmp, 300, 400, 500));
		assertEquals(3, stickerView(activity).getImageStickerCount());
		// each photo lies inside the 1080 canvas
		for (StickerView.ViewImage photo : stickerView(activity).getStickerViewImage()) {
			View view = photo.getView();
			// Left or right plus translationX gives the photo's horizontal position on the canvas;
			// only the x axis is checked.
			assertTrue(view.getLeft() + view.getTranslationX() >= 0);
			assertTrue(view.getRight() + view.getTranslationX() <= 1080);
		}
	}

	@Test
	public void borderSetInThePanelFramesTheSelectedPhoto() throws Exception {
		FreeEditActivity activity = openFromPicker(photos(tmp, 300));
		StickerView sv = stickerView(activity);
		ImageView photo = (ImageView) sv.getStickerViewImage().get(0).getView();
		// The width is read from the bitmap the editor holds, not from the file, so the later
		// width + 40 is measured against what the editor actually shows. For the 300x200 photo, 20
		// px on each side makes it 300 + 2 * 20.
		int width = ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth();
		// The centre of the photo's layout box, so the tap lands on the photo whatever its size.
		float x = (photo.getLeft() + photo.getRight()) / 2f, y = (photo.getTop() + photo.getBottom()) / 2f;
		sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// The tap opens the border panel through a fragment transaction. Without flushing it,
		// sb_boarder may not be in the layout yet and findViewById would return null.
		activity.getFragmentManager().executePendingTransactions();

		((SeekBar) activity.findViewById(R.id.sb_boarder)).setProgress(10);

		// 10 % of the shorter side (200 px) on each side
		assertEquals(width + 40, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void saveWritesAJpegAndOpensThePhotoTab() throws Exception {
		FreeEditActivity activity = openFromPicker(photos(tmp, 300));
		// Snapshot of the save folder before saving. Removing these names afterwards isolates the
		// one new file even if earlier runs left files there.
		List<String> before = names(new File(Constants.SAVE_PATH));
		shadowOf(activity).clickMenuItem(R.id.collage_save);

		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainPicActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra(MainPicActivity.KEY_IS_FROM_SAVE, false));
		List<String> saved = names(new File(Constants.SAVE_PATH));
		saved.removeAll(before);
		assertEquals(1, saved.size());
		FileInputStream in = new FileInputStream(new File(Constants.SAVE_PATH, saved.get(0)));
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the saved file is checked to be a JPEG
		// without decoding it.
		assertEquals(0xFF, in.read());
		assertEquals(0xD8, in.read());
		in.close();
	}
}
