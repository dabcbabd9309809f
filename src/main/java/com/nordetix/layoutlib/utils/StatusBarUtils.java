/*
 * Sets the activity window's status bar colour from a colour resource; below Lollipop, or when
 * colorResId is 0, the window is left unchanged.
 */
package com.nordetix.layoutlib.utils;

import android.app.Activity;
import android.os.Build;

public class StatusBarUtils {

    /**
     * Colours the status bar with the colour resource colorResId (from Lollipop on).
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && colorResId != 0) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }
}
