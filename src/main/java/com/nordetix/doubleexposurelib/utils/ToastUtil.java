package com.nordetix.doubleexposurelib.utils;

/**
 * The app's toast helper under the double-exposure module's name.
 */
public class ToastUtil extends com.nordetix.photocollage.sticker.text.ToastUtil {
}
