/*
 * Shows a toast from a string or a string resource id with a duration the caller chooses, such as
 * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package com.nordetix.photocollage.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}
}
