/*
 * Reports the display width in pixels for the current orientation.
 */
package com.nordetix.layoutlib.utils;

import android.content.Context;

public class DensityUtil {

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
