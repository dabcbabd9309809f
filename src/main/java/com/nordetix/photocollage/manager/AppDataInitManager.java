/*
 * init copies the asset fonts into Constants.FONT_PATH and writes their rows on a pool thread,
 * then caches the Typefaces on the main thread once the copy is done. The FontUpdateManager
 * request starts right away and does not wait for the import. importAssetFonts is synchronized and
 * sets fontsImported at the end, so its work runs once per process, and a second caller waits and
 * then returns.
 */
package com.nordetix.photocollage.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.nordetix.photocollage.bean.FontBean;
import com.nordetix.photocollage.constants.AssetDataConstants;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.constants.TypefaceResource;
import com.nordetix.photocollage.db.DatabaseHelper;
import com.nordetix.photocollage.net.FontUpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Start-up data of the home screens: the fonts shipped in the assets are copied into the font
 * folder and the font table once, then their Typefaces are cached and the new-font check runs.
 */
public class AppDataInitManager {

	private static AppDataInitManager instance;
	private boolean fontsImported;

	public static synchronized AppDataInitManager getInstance() {
		if (instance == null) {
			instance = new AppDataInitManager();
		}
		return instance;
	}

	public void init(Context context) {
		// The application context is kept, so the task doesn't hold the caller's context.
		final Context appContext = context.getApplicationContext();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				importAssetFonts(appContext);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				FontCacheManager.getInstance().cacheFont();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		FontUpdateManager.getInstance().startRequest();
	}

	/**
	 * Each entry of AssetDataConstants.enFonts is "file_display name_id"; a font whose row or
	 * file is missing is copied and written again.
	 */
	private synchronized void importAssetFonts(Context context) {
		if (fontsImported) {
			return;
		}
		DatabaseHelper db = DatabaseHelper.getInstance(context);
		for (String entry : AssetDataConstants.enFonts) {
			// An entry such as "x.ttf_Sans_3" gives file x.ttf, display name Sans and id 3; a
			// display name containing an underscore would move the id out of parts[2].
			String[] parts = entry.split("_");
			File file = new File(Constants.FONT_PATH, parts[0]);
			// A font with both its row and its file is left alone; if either is missing, the file
			// is copied and the row written again.
			if (db.getFontById(Integer.parseInt(parts[2])) != null && file.exists()) {
				continue;
			}
			try {
				copyAsset(context, TypefaceResource.TYPEFACE_DIR + parts[0], file);
			} catch (IOException e) {
				Log.e("AppDataInitManager", "font copy failed: " + parts[0], e);
				// A failed copy is logged and that font is skipped; fontsImported is still set, so
				// it is not retried in this process.
				continue;
			}
			FontBean font = new FontBean();
			font.setId(Integer.parseInt(parts[2]));
			font.setName(parts[0]);
			font.setDisplayName(parts[1]);
			font.setFilePath(file.getAbsolutePath());
			font.setTextFont(true);
			font.setDownload(true);
			db.updateFont(font);
		}
		fontsImported = true;
	}

	private static void copyAsset(Context context, String assetPath, File target) throws IOException {
		// Creates the font folder if needed; an existing file is overwritten.
		target.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(assetPath);
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1.
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
