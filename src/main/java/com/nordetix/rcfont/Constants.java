/*
 * Sets the font module's folder paths on external storage and creates the folders.
 */
package com.nordetix.rcfont;

import android.os.Environment;

import java.io.File;

/**
 * Paths of the font module.
 */
public class Constants {

    /**
     * Computed once, when the class loads, from the external storage directory at that moment.
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/PicGridFont/";

    public static final String FONT_PATH = BASE_PATH + ".fonts/";

    /**
     * Creates the module's folders on external storage when they are missing.
     */
    public static void initDir() {
        // mkdirs also creates the missing BASE_PATH parent; its result is ignored, so a failure
        // goes unreported.
        new File(FONT_PATH).mkdirs();
    }
}
