package com.nordetix.photocollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.activitys.CategoryActivityLayoutLib;
import com.nordetix.layoutlib.activitys.MainActivityLayoutLib;
import com.nordetix.photopiplib.PIP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

	@Test
	public void categoryRowOpensTheEditorWithTheRowsTitle() {
		Context app = RuntimeEnvironment.getApplication();
		PIP.initLayoutData(app);
		CategoryActivityLayoutLib screen = Robolectric.buildActivity(CategoryActivityLayoutLib.class,
				new Intent(app, CategoryActivityLayoutLib.class)).setup().get();
		assertEquals("PIP", ((Toolbar) screen.findViewById(R.id.tb_toolbar)).getTitle());
		ListView list = (ListView) screen.findViewById(R.id.lv_pip_list);
		assertEquals(7, list.getAdapter().getCount());
		list.performItemClick(null, 2, 0);
		Intent editor = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivityLayoutLib.class.getName(), editor.getComponent().getClassName());
		assertEquals(3, editor.getIntExtra("requesttype", 0));
		assertEquals("Shape", editor.getStringExtra(LAYOUT.TITLENAME));
		assertEquals(R.color.layoutlib_pip, editor.getIntExtra(LAYOUT.TITLECOLOR, 0));
	}
}
