/*
 * Keeps a lazily created single instance whose initFont runs init of the app's own
 * AppDataInitManager.
 */
package com.nordetix.rcfont.Util;

import android.content.Context;

/**
 * Start-up of the font module's data. The module uses the app's fonts, so this runs the app's
 * own font start-up.
 */
public class AppDataInitManager {

    private static AppDataInitManager instance;

    /**
     * The context is unused; synchronized keeps two threads from creating two instances.
     */
    public static synchronized AppDataInitManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppDataInitManager();
        }
        return instance;
    }

    public void initFont(Context context) {
        // Passes getApplicationContext rather than the context it was given.
        com.nordetix.photocollage.manager.AppDataInitManager.getInstance().init(context.getApplicationContext());
    }
}
