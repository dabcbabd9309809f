// Stand-in for the maker's app-list SDK store (its server can't be had): records nothing.
package com.nordetix.apps.db;

import android.content.Context;

public class DatabaseHelper {

	public static void applicationStart(Context context) {
	}
}
