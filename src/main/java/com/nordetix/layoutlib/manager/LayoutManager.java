/*
 * Wraps a LayoutConfig and answers for it. The one-argument constructor uses an empty built
 * config, so getCategoryClassName then returns null. Neither constructor keeps the context.
 */
package com.nordetix.layoutlib.manager;

import android.content.Context;

/**
 * Holds the config of the flow the layout library shows. Without a config every name is null.
 */
public class LayoutManager {

    private LayoutConfig layoutConfig;

    public LayoutManager(Context context) {
        this(context, new LayoutConfig.Builder(context).build());
    }

    public LayoutManager(Context context, LayoutConfig layoutConfig) {
        this.layoutConfig = layoutConfig;
    }

    public String getCategoryClassName() {
        return layoutConfig.getCategoryClassName();
    }
}
