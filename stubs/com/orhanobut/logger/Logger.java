// Stand-in for the orhanobut Logger library (not served): writes through android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

public class Logger {
	/**
	 * Plain android.util.Log under one fixed tag, without the real Logger's boxed output with
	 * thread and caller lines.
	 */
	private static final String TAG = "Logger";

	public static void v(String message) {
		Log.v(TAG, message);
	}

	public static void d(String message) {
		Log.d(TAG, message);
	}

	public static void w(String message) {
		Log.w(TAG, message);
	}

	public static void e(String message) {
		Log.e(TAG, message);
	}
}
