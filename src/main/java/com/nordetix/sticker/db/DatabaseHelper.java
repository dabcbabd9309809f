package com.nordetix.sticker.db;

import android.content.Context;

/**
 * Hands out the one sticker database of the application.
 */
public class DatabaseHelper {

	private static StickerDatabase sDatabase;
	private static Context sContext;

	public static synchronized StickerDatabaseInf getStickerDatabase(Context context) {
		Context appContext = context.getApplicationContext();
		if (sDatabase == null || sContext != appContext) {
			sDatabase = new StickerDatabase(appContext);
			sContext = appContext;
		}
		return sDatabase;
	}
}
