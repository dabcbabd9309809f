package com.nordetix.sticker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables of {@link StickerDatabase}.
 */
public class StickerDatabaseOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "sticker_store.db";
	private static final int DB_VERSION = 1;

	public StickerDatabaseOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE sticker_cate (id INTEGER, name TEXT, preview_url TEXT, download_url TEXT, md5 TEXT,"
				+ " price TEXT, size INTEGER, type INTEGER, local_dir TEXT, download_time INTEGER DEFAULT 0,"
				+ " is_looked INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE sticker_recently (_id INTEGER PRIMARY KEY AUTOINCREMENT, sticker_path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
