/*
 * Configures the layout library for the picture-in-picture flow by building a LayoutConfig and
 * passing it to LAYOUT.init.
 */
package com.nordetix.photopiplib;

import android.content.Context;

import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.manager.LayoutConfig;

/**
 * Entry of the picture-in-picture module.
 */
public class PIP {

    /**
     * Installs the picture-in-picture flow as the layout library's current config.
     */
    public static void initLayoutData(Context context) {
        // The category implementation is given as a class name string, with "PIP" as the event
        // name.
        LayoutConfig layoutConfig = new LayoutConfig.Builder(context)
                .categoryClassName(PipCategoryImpl.class.getName())
                .eventName("PIP")
                .build();
        LAYOUT.init(context, layoutConfig);
    }
}
