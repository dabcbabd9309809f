/*
 * Checks the text tool's font tab inside EditActivity against a local stub server. Setup runs the
 * app's start-up data init, waits until the local custom font list holds 60 entries, writes a
 * 40x40 JPEG and opens the editor on it in "one" mode. Singletons are reset before and after each
 * test so font state does not leak between tests. One test checks that the 62 list entries are the
 * 60 shipped fonts followed by two online ones. The other adds a text sticker through
 * TextEditActivity, selects it, taps an online font, and follows the font through download,
 * database record, list order and typeface cache.
 */
package com.nordetix.photocollage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.FontBean;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.db.DatabaseHelper;
import com.nordetix.photocollage.edit.EditActivity;
import com.nordetix.photocollage.imagespick.MyApplication;
import com.nordetix.photocollage.manager.AppDataInitManager;
import com.nordetix.photocollage.manager.FontCacheManager;
import com.nordetix.photocollage.manager.FontServiceTest;
import com.nordetix.photocollage.manager.LocalFontManager;
import com.nordetix.photocollage.sticker.text.TextEditActivity;
import com.nordetix.sticker.widget.MagicTextView;
import com.nordetix.sticker.widget.StickerView;
import com.nordetix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StickerTextFontFragmentTest {

	private EditActivity editor;

	/** The home screen's start-up work, then the editor opened on one photo as the picker opens it. */
	@Before
	public void openEditor() throws Exception {
		// Starts the stub server that provides the online font list and font files; it is started
		// in every setup.
		StubServer.start();
		// Reset before init so fonts left by an earlier test cannot satisfy the wait for 60 below.
		FontServiceTest.resetSingletons();
		AppDataInitManager.getInstance().init(MyApplication.getInstance());
		// Font loading is asynchronous; waitFor polls until the list holds exactly 60 entries and
		// fails if it never does.
		FontServiceTest.waitFor(() -> LocalFontManager.instance().getCustomFontList().getList().size() == 60);
		File photo = new File(MyApplication.getInstance().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// A small real JPEG is enough for the editor to open; its pixels are never checked.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent intent = new Intent(MyApplication.getInstance(), EditActivity.class);
		intent.putExtra("mode", "one");
		intent.putExtra("imagePath", photo.getPath());
		editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		FontServiceTest.resetSingletons();
	}

	/** Opens the font tab of the text tool and waits for the online fonts after the local ones. */
	private ListView openFontTab() throws Exception {
		editor.findViewById(R.id.btn_edit_font).performClick();
		// The tab's list appears only after the click, so the condition first checks that lv_fonts
		// exists, then waits for 62 entries: 60 local plus 2 online.
		FontServiceTest.waitFor(() -> editor.findViewById(R.id.lv_fonts) != null
				&& ((ListView) editor.findViewById(R.id.lv_fonts)).getAdapter().getCount() == 62);
		return (ListView) editor.findViewById(R.id.lv_fonts);
	}

	@Test
	public void theFontTabListsTheShippedFontsThenTheOnlineOnes() throws Exception {
		ListView fonts = openFontTab();
		// Index 59, the last shipped font, has an id of at least 10000, while index 60, the first
		// online font, has id 1. In this data the two id ranges do not overlap.
		assertTrue(((FontBean) fonts.getAdapter().getItem(59)).getId() >= 10000);
		assertEquals(1, ((FontBean) fonts.getAdapter().getItem(60)).getId());
		// Builds row 61, the second online font, to read the name and the Download label it shows
		// before it is fetched.
		ViewGroup row = (ViewGroup) fonts.getAdapter().getView(61, null, fonts);
		assertEquals("Mono Bold", ((TextView) row.findViewById(R.id.tv_font_name)).getText().toString());
		assertEquals("Download", ((TextView) row.findViewById(R.id.tv_font_state)).getText().toString());
	}

	@Test
	public void aTappedOnlineFontIsDownloadedStoredAndSetOnTheSelectedText() throws Exception {
		editor.findViewById(R.id.text).performClick();
		// The text button starts TextEditActivity for a result. The same request intent is used
		// both to build that activity and to deliver its result back to the editor.
		Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
		TextEditActivity text = Robolectric.buildActivity(TextEditActivity.class, request).setup().get();
		((EditText) text.findViewById(R.id.text_edit_input)).setText("Hi");
		// Menu.FIRST is the item the text screen uses to confirm the entered text and set its
		// result.
		shadowOf(text).clickMenuItem(Menu.FIRST);
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(text).getResultIntent());
		ViewGroup canvas = (ViewGroup) editor.findViewById(R.id.jigsawviewContainer);
		StickerView stickers = null;
		for (int i = 0; i < canvas.getChildCount(); i++) {
			// Keeps the last StickerView child found, since the container holds other views too.
			// If there is none it stays null and the touch below throws.
			stickers = canvas.getChildAt(i) instanceof StickerView ? (StickerView) canvas.getChildAt(i) : stickers;
		}
		// A down and up at the canvas centre (540, 540) selects the new text sticker, so the font
		// picked next is applied to it.
		stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, 540, 0));
		stickers.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 540, 540, 0));

		ListView fonts = openFontTab();
		// Position 61 is the second online font; 2 is passed as its row id.
		fonts.performItemClick(null, 61, 2);
		final File file = new File(Constants.FONT_PATH, "DejaVuSansMono-Bold.ttf");
		// Once the download finishes, the font is expected to move to the top of the list, so the
		// wait ends when item 0 has id 2.
		FontServiceTest.waitFor(() -> ((FontBean) fonts.getAdapter().getItem(0)).getId() == 2);
		// The stored file's length is compared with the file the stub server serves, showing that
		// the whole file was written.
		assertEquals(new File(StubServer.DATA, "font.example/fonts/DejaVuSansMono-Bold.ttf").length(), file.length());
		FontBean stored = DatabaseHelper.getInstance(MyApplication.getInstance()).getFontByName(file.getName());
		assertTrue(stored.isDownload());
		assertEquals(file.getPath(), stored.getFilePath());
		MagicTextView sticker = (MagicTextView) stickers.getLastTextSticker().getView();
		assertNotNull(sticker.getTypeface());
		// assertSame requires the very Typeface instance cached for that path, not just any
		// typeface.
		assertSame(FontCacheManager.getInstance().getTypefaceFromCache(file.getPath()), sticker.getTypeface());
	}
}
