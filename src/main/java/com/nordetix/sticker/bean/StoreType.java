package com.nordetix.sticker.bean;

import android.util.SparseArray;

import com.nordetix.sticker.preference.StorePreference;

/**
 * The kinds of store; the value is the type column of sticker_cate.
 */
public class StoreType {

	public static final int STICKER = 0;

	private static final SparseArray<StorePreference> PREFERENCES = new SparseArray<StorePreference>();

	public static synchronized StorePreference getPreference(int type) {
		StorePreference preference = PREFERENCES.get(type);
		if (preference == null) {
			preference = new StorePreference("store_pref_" + type);
			PREFERENCES.put(type, preference);
		}
		return preference;
	}
}
