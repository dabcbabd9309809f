/*
 * Robolectric tests for saved collages: the home screen's photo tab lists them, and
 * PhotoEditActivity views, deletes, shares or hands one to the editor. Before each test, three
 * small files with set modification times go into the PicGrid folder on external storage, and only
 * the two images are expected in the list. A test either reaches the viewer through the tab's
 * click, whose captured intent is reused to build it, or builds it directly with viewer(). Results
 * between the two activities are passed back by hand with receiveResult.
 */
package com.nordetix.sticker;

import static com.nordetix.sticker.HomeTestSupport.item;
import static com.nordetix.sticker.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.edit.EditActivity;
import com.nordetix.sticker.activity.PhotoEditActivity;
import com.nordetix.sticker.adapter.MainPicFragmentAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SavedPhotosTest {
	private File older, newer;

	@Before
	public void savedCollages() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "PicGrid");
		dir.mkdirs();
		// Times are in milliseconds: 2000000 is later than 1000000, so the newest-first list puts
		// newer.png at position 0, which the delete test relies on.
		older = save(new File(dir, "older.jpg"), 1000000L);
		newer = save(new File(dir, "newer.png"), 2000000L);
		// notes.txt is the newest file of all, yet the tab is expected to show only 2 items, so
		// non-images must be left out of the list.
		save(new File(dir, "notes.txt"), 3000000L);
	}

	/**
	 * The three bytes are no real image; Robolectric's bitmap factory accepts such data unless a
	 * test turns that off. The time is set after close so that the write cannot move it.
	 */
	private static File save(File file, long time) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] {1, 2, 3});
		out.close();
		file.setLastModified(time);
		return file;
	}

	/**
	 * Passes the plain file path under KEY_IMG_URI, the same extra the home tab sends, as the
	 * first test checks.
	 */
	private static PhotoEditActivity viewer(File photo) {
		return Robolectric.buildActivity(PhotoEditActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PhotoEditActivity.class).putExtra(PhotoEditActivity.KEY_IMG_URI, photo.getPath())).setup().get();
	}

	@Test
	public void photoTabListsSavedCollagesNewestFirstAndDropsOneDeletedInTheViewer() {
		HomeTestSupport.startServer();
		MainPicActivity home = Robolectric.buildActivity(MainPicActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MainPicActivity.class).putExtra(MainPicActivity.KEY_IS_FROM_SAVE, true)).setup().get();
		ViewPager pager = home.findViewById(R.id.id_main_viewpager);
		// The photo list lives in the page registered at position 5 of the home pager.
		final RecyclerView photos = ((MainPicFragmentAdapter) pager.getAdapter()).getRegisteredFragment(5).getView()
				.findViewById(R.id.id_main_photo_rv);
		// The adapter appears only after the list has loaded, so the test polls for it.
		waitFor(() -> photos.getAdapter() != null);
		assertEquals(2, photos.getAdapter().getItemCount());

		item(photos, 0).findViewById(R.id.id_main_photo_iv_photo).performClick();
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(newer.getPath(), started.intent.getStringExtra(PhotoEditActivity.KEY_IMG_URI));
		PhotoEditActivity viewer = Robolectric.buildActivity(PhotoEditActivity.class, started.intent).setup().get();
		viewer.findViewById(R.id.id_edit_photo_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm button posted before checking that the file is gone and the
		// viewer is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(newer.exists());
		assertTrue(viewer.isFinishing());

		// Robolectric does not carry results between separately built activities, so the viewer's
		// result code is delivered by hand; the list then drops from 2 items to 1.
		shadowOf(home).receiveResult(started.intent, shadowOf(viewer).getResultCode(), null);
		assertEquals(1, photos.getAdapter().getItemCount());
	}

	@Test
	public void viewerSharesAWatermarkedCopyFromTheAlbum() {
		PhotoEditActivity viewer = viewer(older);
		viewer.findViewById(R.id.id_edit_photo_share).performClick();
		// Sharing completes asynchronously, so the test polls until the chooser intent is started;
		// its EXTRA_INTENT holds the send intent.
		waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The shared stream must be a content URI, not a file path.
		assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
		// Sharing writes exactly one copy into the Picture folder and leaves the album file in
		// place.
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Picture").list().length);
		assertTrue(older.exists());
	}

	@Test
	public void sharingAFileThatIsNoImageSaysTheLoadFailed() {
		// With invalid data refused, decoding the three bytes of older.jpg fails, and that must
		// surface as the load_fail toast.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		PhotoEditActivity viewer = viewer(older);
		viewer.findViewById(R.id.id_edit_photo_share).performClick();
		waitFor(() -> viewer.getString(R.string.load_fail).equals(ShadowToast.getTextOfLatestToast()));
		// Any dialog the share opened must be dismissed again after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void viewerOpensThePhotoInTheEditor() {
		PhotoEditActivity viewer = viewer(older);
		viewer.findViewById(R.id.id_edit_photo_edit).performClick();
		Intent edit = shadowOf(viewer).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(older.getPath(), edit.getStringExtra("imagePath"));
		// The editor gets the path under imagePath and mode "one", and the viewer closes itself.
		assertEquals("one", edit.getStringExtra("mode"));
		assertTrue(viewer.isFinishing());
	}
}
