/*
 * Two checks against PackageManager.PERMISSION_GRANTED. One asks ContextCompat whether a
 * permission is held now. The other reads one entry of a permission request's grant results.
 */
package com.nordetix.doubleexposurelib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when one result of a permission request is a grant.
     */
    public static boolean checkRequestPermissionResult(int grantResult) {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }
}
