/*
 * Reads the screen width in pixels from the display metrics, and checks whether a package is
 * installed by asking the package manager for its info and treating NameNotFoundException as
 * absent.
 */
package com.nordetix.photocollage.sticker.text;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
