/*
 * Checks font fetching and start-up font import against a StubServer, on Robolectric with fresh
 * app singletons. setUp starts the server, clears the singletons by reflection and adds a listener
 * to WebFontManager that turns each callback into a string such as "success 2" on a blocking
 * queue. request() then starts a fetch and takes the next string, so each request must produce
 * exactly one callback. waitFor lets results posted to the main looper arrive while it polls a
 * condition.
 */
package com.nordetix.photocollage.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nordetix.photocollage.bean.FontBean;
import com.nordetix.photocollage.bean.FontList;
import com.nordetix.photocollage.db.DatabaseHelper;
import com.nordetix.photocollage.imagespick.MyApplication;
import com.nordetix.photocollage.net.FontUpdateManager;
import com.nordetix.photocollage.net.ReqFontInterface;
import com.nordetix.stubserver.FontHandlers;
import com.nordetix.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FontServiceTest {

	private StubServer server;
	private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<String>();

	/** Clears the app's singletons, which would otherwise keep the previous test's application. */
	public static void resetSingletons() throws Exception {
		// Each pair is a class and the name of its static singleton field. A renamed field makes
		// getDeclaredField throw NoSuchFieldException, which fails every test in setUp.
		Object[][] fields = { { DatabaseHelper.class, "instance" }, { WebFontManager.class, "mFontManager" },
				{ FontUpdateManager.class, "mInstance" }, { FontCacheManager.class, "instance" },
				{ AppDataInitManager.class, "instance" } };
		for (Object[] f : fields) {
			java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			// The target object is null because the fields are static.
			field.set(null, null);
		}
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// At most 1000 rounds of a 10 ms sleep plus one idle of the main looper, so roughly ten
		// seconds pass before the final assertion reports a timeout.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.call());
	}

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		resetSingletons();
		// The listener goes on the manager that instance() builds after the reset, so listeners
		// from earlier tests are not on it.
		WebFontManager.instance().addFontInterface(new ReqFontInterface() {
			public void reqFontSuccess(ArrayList<FontBean> fonts) {
				answers.add("success " + fonts.size());
			}

			public void reqFontFail() {
				answers.add("fail");
			}

			public void reqFontCancel(ArrayList<FontBean> fonts) {
				answers.add("cancel " + fonts.size());
			}
		});
	}

	/** Moves the time of the last font request the given hours back. */
	private void ageLastRequest(int hours) throws Exception {
		java.lang.reflect.Field field = WatermarkGalleryManager.class.getDeclaredField("mLastRequestTime");
		field.setAccessible(true);
		// Subtracts hours × 3,600,000 ms, and the 1000L keeps the product in long arithmetic; for
		// 23 hours that is 82,800,000 ms. The field is looked up on WatermarkGalleryManager but
		// read and written on the WebFontManager instance.
		field.setLong(WebFontManager.instance(), field.getLong(WebFontManager.instance()) - hours * 60 * 60 * 1000L);
	}

	private String request() throws InterruptedException {
		WebFontManager.instance().request();
		// Waits up to ten seconds; if no callback comes, poll returns null and the caller's
		// assertEquals fails.
		return answers.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void failedRequestIsRetriedAndTheListIsKeptFor24Hours() throws Exception {
		server.register("api.example", "/NoCropWeb/external/getFonts.do", new StubServer.Handler() {
			public StubServer.Response handle(String method, java.net.URI uri, byte[] body) {
				return new StubServer.Response(500, "text/plain", new byte[0]);
			}
		});
		// The handler answers every fetch with HTTP 500 and an empty body, which must come back as
		// reqFontFail.
		assertEquals("fail", request());
		FontHandlers.register(server);
		assertEquals("success 2", request());
		// A second fetch right after a success is answered with cancel and the same two fonts.
		assertEquals("cancel 2", request());
		ageLastRequest(23);
		assertEquals("cancel 2", request());
		// Ages add up: 23 hours still gives cancel, while 23 + 2 = 25 hours passes the 24-hour
		// window and succeeds again.
		ageLastRequest(2);
		assertEquals("success 2", request());
	}

	@Test
	public void startUpImportsShippedFontsAndSetsTheNewFontFlagFromTheServersMaxId() throws Exception {
		AppDataInitManager.getInstance().init(MyApplication.getInstance());
		// Start-up is finished once the server's maximum font id, 2, is stored under
		// font_update/font_max_id_server and the font cache holds a list.
		waitFor(() -> MyApplication.getInstance().getSharedPreferences("font_update", 0).getInt("font_max_id_server", 0) == 2
				&& FontCacheManager.getInstance().getFontList() != null);
		FontList fonts = LocalFontManager.instance().getCustomFontList();
		assertEquals(60, fonts.getList().size());
		// The new flag is still set after start-up and is cleared by the successful font request
		// below.
		assertTrue(fonts.isShowNew());
		assertEquals("success 2", request());
		assertFalse(LocalFontManager.instance().getCustomFontList().isShowNew());
	}
}
