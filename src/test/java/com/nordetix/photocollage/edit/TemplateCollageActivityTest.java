/*
 * Exercises TemplateCollageActivity, the shape-jigsaw editor, reached three ways: from the picker
 * in "limit" mode with a jigsaw plugin template, from the picker in "shape" mode with one photo,
 * and built directly on template 2 with one photo so its second block stays empty. Most tests read
 * ShapeJigsawView and its ShapeBlockView children, checking each block's bitmap and BlockState as
 * photos are set, swapped or touched. The last two build PipTestActivity with AsyncTasks run
 * inline and the main looper drained, so the template has finished loading before the view is
 * read.
 */
package com.nordetix.photocollage.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.imagespick.LocalImagesPickActivity;
import com.nordetix.photocollage.shapejigsaw.bean.ShapeBlock.BlockState;
import com.nordetix.photocollage.shapejigsaw.widget.ShapeBlockView;
import com.nordetix.photocollage.shapejigsaw.widget.ShapeJigsawView;
import com.nordetix.photocollage.test.PipTestActivity;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TemplateCollageActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Replays the intent the picker started, after asserting it targets TemplateCollageActivity,
	 * and returns the jigsaw view of the built activity. The picker must already have finished its
	 * selection, or getNextStartedActivity has nothing to return.
	 */
	private ShapeJigsawView open(LocalImagesPickActivity picker) {
		Intent started = shadowOf(picker).getNextStartedActivity();
		assertEquals(TemplateCollageActivity.class.getName(), started.getComponent().getClassName());
		TemplateCollageActivity activity = Robolectric.buildActivity(TemplateCollageActivity.class, started).setup().get();
		return (ShapeJigsawView) activity.findViewById(R.id.shapeJigsawView);
	}

	/** Limit mode with a jigsaw plugin; the app's own package stands in for the plugin. */
	@Test
	public void pickerInLimitModeFillsEveryBlockOfThePluginTemplate() throws Exception {
		// The limit of 2 matches the two photos passed below and the two blocks of template 2, so
		// every block is expected to receive one photo.
		Intent intent = new Intent().setType("limit").putExtra("key_limit_img_max", 2)
				.putExtra("key_fragment_tag", MainPicActivity.TAG_TEMPLATE)
				.putExtra("extra_jigsaw_plugin_package_name", RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("extra_jigsaw_template_id", 2);
		LocalImagesPickActivity picker = Robolectric.buildActivity(LocalImagesPickActivity.class, intent).setup().get();
		picker.mutiplyImageSelectOver(FreeEditActivityTest.photos(tmp, 300, 400));

		ShapeJigsawView jigsaw = open(picker);
		// Each block must hold a bitmap and be NORMAL, meaning none is left EMPTY or waiting for a
		// swap.
		for (int i = 0; i < 2; i++) {
			assertNotNull(jigsaw.getShapeBlockView(i).getCurrentBitmap());
			assertEquals(BlockState.NORMAL, jigsaw.getShapeBlockView(i).getBlockState());
		}
		// photos are decoded for the largest block, 480 x 600
		assertArrayEquals(new int[] { 480, 600 }, jigsaw.getShapeBlockView(0).getMyDecodeSize());
	}

	@Test
	public void pickerInShapeModeSetsThePhotoIntoTheAppsTemplate() throws Exception {
		LocalImagesPickActivity picker = Robolectric
				.buildActivity(LocalImagesPickActivity.class, new Intent().setType("shape")).setup().get();
		// selectSingleImage is used here instead of mutiplyImageSelectOver because shape mode
		// takes a single photo.
		picker.selectSingleImage(FreeEditActivityTest.photos(tmp, 300).get(0));

		ShapeBlockView block = open(picker).getShapeBlockView(0);
		assertNotNull(block.getCurrentBitmap());
	}

	/** Template 2 has two blocks; with one photo the second stays empty. */
	private ShapeJigsawView halfFilled() throws Exception {
		// Skips the picker entirely; imagePath carries the one photo and the template id selects
		// the two-block layout.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateCollageActivity.class)
				.putExtra("imagePath", FreeEditActivityTest.photos(tmp, 300).get(0))
				.putExtra("extra_jigsaw_template_id", 2);
		TemplateCollageActivity activity = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().get();
		return (ShapeJigsawView) activity.findViewById(R.id.shapeJigsawView);
	}

	@Test
	public void anEmptyBlockStaysEmptyAfterATouch() throws Exception {
		ShapeBlockView empty = halfFilled().getShapeBlockView(1);
		// An UP with no preceding DOWN is sent; the empty block must not change state because of
		// it.
		empty.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(BlockState.EMPTY, empty.getBlockState());
	}

	@Test
	public void swappingWithAnEmptyBlockMovesThePhoto() throws Exception {
		ShapeJigsawView jigsaw = halfFilled();
		ShapeBlockView filled = jigsaw.getShapeBlockView(0);
		ShapeBlockView empty = jigsaw.getShapeBlockView(1);
		// Setting SWITCH on the filled block marks it as the swap source; switchBitmap(empty) then
		// names the target.
		filled.setBlockState(BlockState.SWITCH);

		jigsaw.switchBitmap(empty);

		// A swap with an empty target moves the photo rather than exchanging bitmaps, so the
		// source ends with no bitmap and EMPTY.
		assertNull(filled.getCurrentBitmap());
		assertEquals(BlockState.EMPTY, filled.getBlockState());
		assertNotNull(empty.getCurrentBitmap());
		assertEquals(BlockState.NORMAL, empty.getBlockState());
	}

	private static void touch(View canvas, int action, float x, float y) {
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Touches go to the canvas the blocks sit on, in its 1080 x 1080 space. */
	@Test
	public void aTapBesideTheBlocksEndsAPendingSwap() throws Exception {
		ShapeJigsawView jigsaw = halfFilled();
		ShapeBlockView filled = jigsaw.getShapeBlockView(0);
		// Both the edit block and its SWITCH state are set, matching a swap in progress that the
		// tap beside the blocks is expected to clear back to NORMAL.
		jigsaw.setEditShapeBlock(filled);
		filled.setBlockState(BlockState.SWITCH);

		View canvas = (View) jigsaw.getParent();
		// (540, 100) is horizontally centred near the top of the 1080-wide canvas, a point the
		// test treats as lying outside both blocks.
		touch(canvas, MotionEvent.ACTION_DOWN, 540, 100);
		touch(canvas, MotionEvent.ACTION_UP, 540, 100);

		assertEquals(BlockState.NORMAL, filled.getBlockState());
	}

	private ShapeJigsawView openPipTest(int templateId) throws Exception {
		// Makes AsyncTasks run on the calling thread, so template and photo loading finish during
		// setup. The idle below then delivers any results posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PipTestActivity.class)
				.putExtra(PipTestActivity.EXTRA_TEMPLATE_ID, templateId)
				.putExtra(PipTestActivity.EXTRA_IMAGE_URL, FreeEditActivityTest.photos(tmp, 300).get(0));
		PipTestActivity activity = Robolectric.buildActivity(PipTestActivity.class, intent).setup().get();
		// Flushes pending main-looper messages; without this the block bitmap and the background
		// could still be unset when asserted.
		shadowOf(Looper.getMainLooper()).idle();
		return (ShapeJigsawView) activity.findViewById(R.id.shapeJigsawView);
	}

	@Test
	public void pipTestScreenShowsItsTemplateWithThePhotoAndTheAssetBackground() throws Exception {
		ShapeJigsawView jigsaw = openPipTest(2);
		assertNotNull(jigsaw.getShapeBlockView(0).getCurrentBitmap());
		// The background must be a BitmapDrawable, which shows that the template's asset
		// background was applied, not just a colour.
		assertTrue(jigsaw.getBackground() instanceof BitmapDrawable);
	}

	/** Template 6 also wants a background photo, which the screen's one photo does not give. */
	@Test
	public void pipTestScreenFillsTheBlockWithoutADeviceBackgroundPhoto() throws Exception {
		assertNotNull(openPipTest(6).getShapeBlockView(0).getCurrentBitmap());
	}
}
