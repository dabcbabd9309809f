/*
 * Contract between a flow and the layout library: the rows to list, the theme whose attributes
 * colour the screen, and a hook that may take over a pick.
 */
package com.nordetix.layoutlib.libinterface;

import android.content.Context;

import com.nordetix.layoutlib.bean.PipType;

import java.util.List;

/**
 * The category list of one flow, shown by CategoryActivityLayoutLib.
 */
public interface CategoryInterface {

    List<PipType> getCategoryList();

    /**
     * A style that sets LayoutLib_toolbarName, LayoutLib_toolbarBg and LayoutLib_StatusBarBg.
     */
    int getTheme();

    /**
     * Returns true when the selection is handled here; false opens MainActivityLayoutLib.
     */
    boolean onTypeSelected(Context context, PipType type);
}
