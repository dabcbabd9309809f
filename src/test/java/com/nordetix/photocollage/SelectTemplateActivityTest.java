/*
 * Robolectric tests of SelectTemplateActivity, the template-choosing home screen. Each test gets a
 * fresh instance built after the stub server starts. The tests drive the template pager's grids,
 * the left drawer, repeated launches and the back key, and judge each outcome by the intents the
 * activity started, read from its shadow. tapCell clicks one grid cell and pops the next started
 * intent, so each tap must be read before the next one.
 */
package com.nordetix.photocollage;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.nordetix.apps.applist.RCAppListActivity;
import com.nordetix.jigsaw.bean.AbsJigsawBlock;
import com.nordetix.jigsaw.widget.JigsawView;
import com.nordetix.photocollage.bean.Template;
import com.nordetix.photocollage.edit.EditActivity;
import com.nordetix.photocollage.imagespick.LocalImagesPickActivity;
import com.nordetix.photocollage.utils.Utils;
import com.nordetix.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectTemplateActivityTest {
	private SelectTemplateActivity home;

	@Before
	public void open() throws Exception {
		StubServer.start();
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// pager, grids and adapters exist when the tests query them.
		home = Robolectric.buildActivity(SelectTemplateActivity.class).setup().get();
	}

	private Intent tapCell(int page, int position) {
		// The page number is used as a child index of the ViewPager, so that page must already be
		// attached as a child view.
		GridView grid = (GridView) ((ViewPager) home.findViewById(R.id.template_viewpager)).getChildAt(page);
		// The adapter builds a fresh row view for the position, and the position doubles as the
		// item id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// Pops the oldest started intent not yet read, or null when the click started nothing.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	@Config(qualifiers = "h600dp")
	public void gridPagesHoldEveryTemplateAfterTheTwoFirstCells() {
		// 16 cells a page at this height: the templates and the two first cells need two pages
		ViewPager pager = (ViewPager) home.findViewById(R.id.template_viewpager);
		int cells = 0;
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			cells += ((GridView) pager.getChildAt(i)).getAdapter().getCount();
		}
		// Two fixed cells come before the templates, so N templates make N + 2 cells across all
		// pages.
		assertEquals(Utils.loadingTemplateNameXml(home, R.xml.template_list).size() + 2, cells);
		assertEquals(RCAppListActivity.class.getName(), tapCell(0, 0).getComponent().getClassName());
		Intent free = tapCell(0, 1);
		assertEquals(LocalImagesPickActivity.class.getName(), free.getComponent().getClassName());
		// The picker's mode travels in the intent's type field, not in an extra.
		assertEquals("free", free.getType());
		Intent edit = tapCell(0, 2);
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("model1", ((Template) edit.getSerializableExtra("template")).getTemplate_name());
	}

	@Test
	public void aTappedTemplateOpensInTheEditorWithItsCellsEmpty() {
		// With the two fixed cells first, grid position 6 is template index 6 - 2 = 4 in the
		// parsed list.
		Intent edit = tapCell(0, 6);
		Template t = Utils.loadingTemplateXml_1080(home, R.xml.template_list).get(4);
		assertEquals(t.getTemplate_name(), ((Template) edit.getSerializableExtra("template")).getTemplate_name());
		EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AbsJigsawBlock[] blocks = ((JigsawView) editor.findViewById(R.id.jv)).getJigsawTemplate().getBlocks();
		// One block per cell the template declares, and all are empty because the intent carried
		// no photos.
		assertEquals(t.getBlocks(), blocks.length);
		for (AbsJigsawBlock b : blocks) {
			assertTrue(b.isEmpty());
		}
	}

	@Test
	public void drawerRowsStartTheirIntents() {
		ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
		String[] expected = { Intent.ACTION_VIEW, Intent.ACTION_VIEW, Intent.ACTION_CHOOSER, Intent.ACTION_CHOOSER,
				Intent.ACTION_VIEW };
		for (int i = 0; i < expected.length; i++) {
			drawer.performItemClick(null, i, i);
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(expected[i], started.getAction());
			// Row 2 is a chooser, and the mail intent it offers sits in EXTRA_INTENT.
			if (i == 2) {
				Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals("mailto:feedback@support.example", mail.getDataString());
				assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(":language:"));
			}
		}
	}

	@Test
	public void ratingPromptShowsOnTheFourthLaunchNotTheThird() {
		// the setup launch was the first
		Robolectric.buildActivity(SelectTemplateActivity.class).setup();
		// The launch count carries over between instances, so these three builds are launches two,
		// three and four.
		assertNull(ShadowAlertDialog.getLatestDialog());
		Robolectric.buildActivity(SelectTemplateActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestDialog());
		Robolectric.buildActivity(SelectTemplateActivity.class).setup();
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backTwiceExits() {
		// The first press is consumed and only shows the exit toast.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(home.getString(R.string.exit_toast_string), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
