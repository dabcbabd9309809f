/*
 * Reads one attribute from a style resource.
 */
package com.nordetix.layoutlib.manager;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeManager {

    /**
     * Returns the resource id the style themeResId gives the attribute attrResId, or 0.
     */
    public static int getThemeAttrId(Context context, int themeResId, int attrResId) {
        TypedArray array = context.obtainStyledAttributes(themeResId, new int[]{attrResId});
        int id = array.getResourceId(0, 0);
        // The TypedArray must be recycled after reading. The method returns 0 when the style does
        // not set the attribute.
        array.recycle();
        return id;
    }
}
