/*
 * Keeps one int per store in a private SharedPreferences file named by the constructor argument,
 * so each name has its own value.
 */
package com.nordetix.sticker.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of one store: the largest category id the user has already seen.
 */
public class StorePreference {

	private static final String KEY_MAX_SHOWN_ID = "pref_key_max_shown_id";
	private final String mName;

	public StorePreference(String name) {
		mName = name;
	}

	public SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(mName, Context.MODE_PRIVATE);
	}

	public int getMaxShownId(Context context) {
		// Gives 0 until a value has been saved under this name.
		return getPref(context).getInt(KEY_MAX_SHOWN_ID, 0);
	}

	public void setMaxShownId(Context context, int id) {
		getPref(context).edit().putInt(KEY_MAX_SHOWN_ID, id).apply();
	}
}
