/*
 * Reads and writes single boolean and int values in a named, app-private SharedPreferences file.
 * The getters return defValue when the key is absent, and the setters use commit, which writes to
 * disk on the calling thread before returning.
 */
package com.nordetix.photocollage.utils;

import android.content.Context;

public class PrefsUtil {

	public static boolean getBoolean(Context context, String prefsName, String key, boolean defValue) {
		// A key stored under another type makes this getter throw ClassCastException.
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String prefsName, String key, boolean value) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String prefsName, String key, int defValue) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void setInt(Context context, String prefsName, String key, int value) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
