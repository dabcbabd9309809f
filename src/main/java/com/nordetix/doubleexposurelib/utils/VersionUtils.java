/*
 * Tells whether the device runs an Android release older than Jelly Bean.
 */
package com.nordetix.doubleexposurelib.utils;

import android.os.Build;

public class VersionUtils {

    /**
     * True below API level 16 (Jelly Bean).
     */
    public static boolean lessThan16() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }
}
