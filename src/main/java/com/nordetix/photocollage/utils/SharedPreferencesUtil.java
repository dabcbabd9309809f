/*
 * Adds long get and set to PrefsUtil's helpers, with the same private file mode, default handling
 * and synchronous commit; the inherited helpers can also be called through this class.
 */
package com.nordetix.photocollage.utils;

import android.content.Context;

/**
 * The font code's name for {@link PrefsUtil}, with the long values it also stores.
 */
public class SharedPreferencesUtil extends PrefsUtil {

	public static long getLong(Context context, String prefsName, String key, long defValue) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, defValue);
	}

	public static void setLong(Context context, String prefsName, String key, long value) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}
}
