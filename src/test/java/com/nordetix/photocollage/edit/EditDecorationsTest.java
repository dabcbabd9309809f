/*
 * Robolectric tests of the editor's decoration tools: filters, backgrounds, frames, text and image
 * stickers, and the share menu. open writes two 40 by 40 JPEGs and opens EditActivity in more
 * mode. The tests then press tool buttons, pick rows from the tool strip found through list, and
 * feed back activity results. They read the canvas, the StickerView inside the canvas container
 * and the activity's shadow. Sticker positions go through outline, which maps the sticker's own
 * rectangle, widened by its 24-px buttons, through its matrix onto the canvas. idle passes 100 ms
 * of main-looper time, and waitForWork waits for the progress overlay.
 */
package com.nordetix.photocollage.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nordetix.jigsaw.bean.AbsJigsawBlock;
import com.nordetix.jigsaw.widget.JigsawView;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.fragment.ColorGridAdapter;
import com.nordetix.photocollage.sticker.TextStickerActivity;
import com.nordetix.photocollage.sticker.text.TextEditActivity;
import com.nordetix.photocollage.view.ColorPickerGrid;
import com.nordetix.sticker.activity.StickersActivity;
import com.nordetix.sticker.widget.MagicTextView;
import com.nordetix.sticker.widget.StickerView;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EditDecorationsTest {

	/** Two photos, each orange on the left half and blue on the right, as the picker sends them. */
	private EditActivity open() throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			for (int x = 0; x < 40; x++) {
				for (int y = 0; y < 40; y++) {
					// Columns 0 to 19 take the first colour and columns 20 to 39 the second, so
					// each half is 20 px wide.
					b.setPixel(x, y, x < 20 ? 0xFFE08040 : 0xFF2040E0);
				}
			}
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".jpg");
			FileOutputStream out = new FileOutputStream(f);
			// Quality 100 keeps the two halves distinct after JPEG compression.
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			paths.add(f.getPath());
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
		intent.putExtra("mode", "more");
		intent.putStringArrayListExtra("imagepathlist", paths);
		EditActivity a = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Waits for the editor's worker task behind the progress overlay. */
	private static void waitForWork(Activity a) throws InterruptedException {
		// At most 100 rounds of 50 ms, about 5 s. It returns at once if the overlay is not visible
		// and never fails by itself, so the caller's assertions catch a timeout.
		for (int i = 0; i < 100 && a.findViewById(R.id.progressBarContaner).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			idle();
		}
	}

	private static HListView list(Activity a) {
		// The strip is taken as the first child of frame_content, so its tool must be open
		// already.
		return (HListView) ((ViewGroup) a.findViewById(R.id.frame_content)).getChildAt(0);
	}

	@Test
	public void aFilterRecoloursThePhotosAndTheOriginalKeepsAFlip() throws Exception {
		EditActivity a = open();
		AbsJigsawBlock block = ((JigsawView) a.findViewById(R.id.jv)).getJigsawTemplate().getBlocks()[0];
		// A pixel at x 2, mid-height, inside the photo's left half.
		int left = block.getImageBitmap().getPixel(2, block.getImageBitmap().getHeight() / 2);
		a.findViewById(R.id.filter).performClick();
		HListView filters = (HListView) a.findViewById(R.id.filterListView);
		// Row 1 of the filter strip is a filter, and row 0 is the original.
		filters.performItemClick(null, 1, 1);
		waitForWork(a);
		int filtered = block.getImageBitmap().getPixel(2, block.getImageBitmap().getHeight() / 2);
		// Compared as hex strings so that a failure shows readable colours.
		assertNotEquals(Integer.toHexString(left), Integer.toHexString(filtered));

		// flipped as the rotate bar flips it, then the original filter
		block.setImageHorizontalReverse();
		// Returning to the original rebuilds the photo, and the flip must survive that.
		filters.performItemClick(null, 0, 0);
		waitForWork(a);
		Bitmap shown = block.getImageBitmap();
		// the photo's left half is orange: a kept flip no longer shows it at the left edge
		assertTrue(Color.red(shown.getPixel(0, shown.getHeight() / 2)) < 150);
	}

	private static void tap(View v, float x, float y, long time) {
		// Both events are stamped from the given time, so callers control the gap between separate
		// taps.
		v.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void theBackgroundTakesAColourOrATiledPicture() throws Exception {
		EditActivity a = open();
		a.findViewById(R.id.background).performClick();
		idle();
		// Row 1 of the background strip opens the colour grid.
		list(a).performItemClick(null, 1, 1);
		idle();
		ColorPickerGrid grid = (ColorPickerGrid) a.findViewById(R.id.color_picker_grid_panel);
		View cell = grid.getChildAt(4);
		// Taps two pixels inside grid cell 4, whose colour the adapter reports.
		tap(grid, cell.getLeft() + 2, cell.getTop() + 2, 0);
		int chosen = ((ColorGridAdapter) grid.getAdapter()).getItem(4);
		assertEquals(chosen, ((ColorDrawable) a.findViewById(R.id.backgroundView).getBackground()).getColor());

		a.findViewById(R.id.ib_close).performClick();
		idle();
		// Row 2 lists pictures, and the first operation row applies the first picture as a tile.
		list(a).performItemClick(null, 2, 2);
		idle();
		((HListView) a.findViewById(R.id.hlv_operations)).performItemClick(null, 0, 0);
		BitmapDrawable tiles = (BitmapDrawable) a.findViewById(R.id.backgroundView).getBackground();
		// REPEAT on the x axis shows the picture is repeated, not stretched.
		assertEquals(Shader.TileMode.REPEAT, tiles.getTileModeX());
	}

	@Test
	public void aFrameIsDrawnAlongTheCanvasEdgesUntilRemoved() throws Exception {
		EditActivity a = open();
		a.findViewById(R.id.frame_icon).performClick();
		idle();
		list(a).performItemClick(null, 1, 1);
		View frame = a.findViewById(R.id.photoFrame);
		Canvas canvas = new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888));
		// The shadow canvas records each bitmap draw. A 48-px corner piece in the corner of the
		// 1080-px canvas starts at 1080 - 48 = 1032.
		frame.draw(canvas);
		// the corner pieces sit in the canvas corners
		assertTrue(shadowOf(canvas).getDescription().contains("Bitmap at (1032,1032) with height=48 and width=48"));

		// Row 0 removes the frame, and a fresh canvas then records no bitmap at all.
		list(a).performItemClick(null, 0, 0);
		canvas = new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888));
		frame.draw(canvas);
		assertFalse(shadowOf(canvas).getDescription().contains("Bitmap at"));
	}

	private static void drag(View v, float x, float y, float toX, float toY, long time) {
		v.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves at quarter steps, 20 ms apart. From x 540 to 640 they land at 565, 590, 615
		// and 640, and the up comes at 100 ms.
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE,
					x + (toX - x) * i / 4, y + (toY - y) * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	private static StickerView stickers(Activity a) {
		// The first StickerView among the container's children, or null if none has been added.
		ViewGroup container = (ViewGroup) a.findViewById(R.id.jigsawviewContainer);
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof StickerView) {
				return (StickerView) container.getChildAt(i);
			}
		}
		return null;
	}

	/** Runs the text screen the editor asked for, types the text and confirms. */
	private static void writeText(EditActivity a, ShadowActivity.IntentForResult request, String text) {
		// Built from the exact intent the editor requested, as the framework would build it.
		TextEditActivity editor = Robolectric.buildActivity(TextEditActivity.class, request.intent).setup().get();
		((EditText) editor.findViewById(R.id.text_edit_input)).setText(text);
		// Menu.FIRST is the confirm item, and its result goes back to the editor under the same
		// request.
		shadowOf(editor).clickMenuItem(Menu.FIRST);
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		idle();
	}

	@Test
	public void aTextStickerIsAddedReEditedByDoubleTapAndRemoved() throws Exception {
		EditActivity a = open();
		a.findViewById(R.id.text).performClick();
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		// Request code 4 adds a new text; code 5, further down, edits an existing one.
		assertEquals(4, request.requestCode);
		writeText(a, request, "Hello");
		StickerView sv = stickers(a);
		StickerView.ViewImage sticker = sv.getLastTextSticker();
		assertEquals("Hello", ((TextView) sticker.getView()).getText().toString());

		long t = 1000;
		// Two taps 150 ms apart on the sticker make a double tap, which asks for the editing
		// screen.
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 540, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 540, 540, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 540, 540, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 540, 540, 0));
		request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(5, request.requestCode);
		writeText(a, request, "Bye");
		// The edit rewrites the same sticker view instead of adding another one.
		assertEquals("Bye", ((TextView) sticker.getView()).getText().toString());

		// a drag moves the sticker; the handle at the outline's bottom-right corner turns it
		drag(sv, 540, 540, 640, 540, 3000);
		assertEquals(100, sticker.getView().getTranslationX(), 1);
		// dst is in the sticker's own coordinates, so mapping it through the current matrix gives
		// the handle's place on the canvas even after the drag.
		Rect dst = sticker.getStickerDst().getDst();
		float[] handle = { dst.right + 24, dst.bottom + 24 };
		sticker.getMatrixHelper().getMatrix().mapPoints(handle);
		drag(sv, handle[0], handle[1], handle[0] - 150, handle[1] + 150, 4000);
		// The diagonal drag must turn the view more than 10 degrees away from 0.
		assertNotEquals(0, sticker.getView().getRotation(), 10);

		// the delete handle sits on the outline's top-left corner
		float[] corner = { dst.left - 24, dst.top - 24 };
		// Mapped through the matrix as it stands after the turn, so the tap lands on the moved
		// corner.
		sticker.getMatrixHelper().getMatrix().mapPoints(corner);
		tap(sv, corner[0], corner[1], 5000);
		// Deleting asks first, and the positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, sv.getStickerCount());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void aTextStickerTakesItsSizeOnceOnADenseScreen() throws Exception {
		EditActivity a = open();
		a.findViewById(R.id.text).performClick();
		writeText(a, shadowOf(a).getNextStartedActivityForResult(), "Hi");
		TextView text = (TextView) stickers(a).getLastTextSticker().getView();
		// The size matches the dimension's pixel size to within half a pixel, so the density is
		// applied once and not twice.
		assertEquals(a.getResources().getDimensionPixelSize(R.dimen.sticker_text_size), text.getTextSize(), 0.5);
	}

	/** The sticker outline's corners on the canvas: its view's box widened by the 24-px buttons. */
	private static float[] outline(StickerView.ViewImage sticker) {
		Rect dst = sticker.getStickerDst().getDst();
		// Left-top and right-bottom corners, so after mapping, indexes 0 and 2 are their x values.
		float[] corners = { dst.left - 24, dst.top - 24, dst.right + 24, dst.bottom + 24 };
		sticker.getMatrixHelper().getMatrix().mapPoints(corners);
		return corners;
	}

	@Test
	public void aRatioChangeKeepsAnAlmostCanvasWideStickerNearItsPlace() throws Exception {
		EditActivity a = open();
		a.findViewById(R.id.text).performClick();
		writeText(a, shadowOf(a).getNextStartedActivityForResult(), "Hi");
		StickerView.ViewImage sticker = stickers(a).getLastTextSticker();
		// 1075 px wide at left 50 on the 1080-px canvas, so it sticks out on the right
		float[] box = outline(sticker);
		// Scales the sticker so that its outline is 1075 px wide.
		sticker.scale(1075 / (box[2] - box[0]));
		box = outline(sticker);
		// Moves the left edge to 50, which puts the right edge at 1125, past the 1080-px canvas.
		sticker.translate(50 - box[0], 0);
		// 3:4 keeps the 1080 height and gives a width of 1080 * 3 / 4 = 810, which is 270 less and
		// 135 off each side. A sticker that keeps its place against the centre ends at 50 - 135 =
		// -85.
		a.findViewById(R.id.ratio34).performClick();
		waitForWork(a);
		// 3:4 is 270 px narrower: the sticker keeps its place against the canvas centre
		assertEquals(50 - 135, outline(sticker)[0], 1);
	}

	@Test
	public void theTextToolsRecolourAndRewriteTheSelectedSticker() throws Exception {
		EditActivity a = open();
		a.findViewById(R.id.text).performClick();
		writeText(a, shadowOf(a).getNextStartedActivityForResult(), "Hi");
		MagicTextView text = (MagicTextView) stickers(a).getLastTextSticker().getView();
		// Adding a text opens the text tool bar for that sticker.
		assertEquals(View.VISIBLE, a.findViewById(R.id.edit_text_tool).getVisibility());

		a.findViewById(R.id.btn_edit_color).performClick();
		idle();
		ColorPickerGrid grid = (ColorPickerGrid) a.findViewById(R.id.color_picker_grid_panel);
		View cell = grid.getChildAt(4);
		tap(grid, cell.getLeft() + 2, cell.getTop() + 2, 0);
		// The colour of grid cell 4 becomes the text colour.
		assertEquals(((ColorGridAdapter) grid.getAdapter()).getItem(4).intValue(), text.getCurrentTextColor());

		a.findViewById(R.id.btn_edit_text).performClick();
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(TextStickerActivity.class.getName(), request.intent.getComponent().getClassName());
		// The rewrite screen starts from the sticker's current text.
		assertEquals("Hi", request.intent.getStringExtra("text"));
		TextStickerActivity editor = Robolectric.buildActivity(TextStickerActivity.class, request.intent).setup().get();
		((EditText) editor.findViewById(R.id.main_edit_text)).setText("Hi\nthere");
		// Menu item 0 confirms, and the multi-line result replaces the text.
		shadowOf(editor).clickMenuItem(0);
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		assertEquals("Hi\nthere", text.getText().toString());
	}

	@Test
	public void imageStickersComeFromTheStickerScreenUpToTheLimit() throws Exception {
		EditActivity a = open();
		a.findViewById(R.id.sticker).performClick();
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(StickersActivity.class.getName(), request.intent.getComponent().getClassName());
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "s.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		File notAPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "s.txt");
		out = new FileOutputStream(notAPicture);
		out.write("text".getBytes());
		out.close();
		// Makes the shadow bitmap factory refuse undecodable data, so the text file fails to
		// decode.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
		// A file that does not decode is refused with a toast and adds no sticker.
		assertEquals(a.getString(R.string.unsupport_image), ShadowToast.getTextOfLatestToast());
		// the test screen is 320 px wide, a small screen, so the limit is 10
		for (int i = 0; i < 10; i++) {
			// Each result adds its own sticker, even when it is the same picture.
			shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		}
		assertEquals(10, stickers(a).getStickerViewImage().size());
		Thread.sleep(600);
		a.findViewById(R.id.sticker).performClick();
		// Past the limit, the sticker button shows the limit toast and starts no screen.
		assertEquals(a.getString(R.string.image_sticker_over_count, 10), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void confirmOpensTheShareMenuWhoseButtonsShareTheSavedCollage() throws Exception {
		EditActivity a = open();
		shadowOf(a).clickMenuItem(R.id.confirm);
		// The content root is a SlidingMenu, and confirm opens its menu.
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(menu.isMenuShowing());
		a.findViewById(R.id.share_to_instagram).performClick();
		// Without the target package installed, the button only shows a toast.
		assertEquals(a.getString(R.string.instagram_not_installed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		PackageInfo instagram = new PackageInfo();
		instagram.packageName = "com.instagram.android";
		// Registers the package with the shadow package manager, so the editor finds it installed.
		shadowOf(a.getPackageManager()).installPackage(instagram);
		a.findViewById(R.id.share_to_instagram).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.instagram.android", share.getPackage());
		Uri collage = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream points at the saved collage, which is a non-empty file.
		assertTrue(new File(collage.getPath()).length() > 0);

		a.findViewById(R.id.share_more).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a send intent carrying the same file URI.
		assertEquals(collage, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
