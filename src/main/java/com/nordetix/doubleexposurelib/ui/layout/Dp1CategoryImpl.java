/*
 * Supplies the Blend flow's rows, theme and selection rule to the layout library through
 * CategoryInterface. Each getCategoryList call builds a fresh list of three rows, with request
 * types 1 to 3, all sharing the blend toolbar colour.
 */
package com.nordetix.doubleexposurelib.ui.layout;

import android.content.Context;

import com.nordetix.doubleexposurelib.R;
import com.nordetix.layoutlib.bean.PipType;
import com.nordetix.layoutlib.libinterface.CategoryInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of the Blend (double exposure) flow.
 */
public class Dp1CategoryImpl implements CategoryInterface {

    @Override
    public List<PipType> getCategoryList() {
        List<PipType> list = new ArrayList<>();
        list.add(new PipType(R.drawable.lib_category_1, "Nature", 1, R.color.layoutlib_blend));
        list.add(new PipType(R.drawable.lib_category_2, "City", 2, R.color.layoutlib_blend));
        list.add(new PipType(R.drawable.lib_category_3, "Sky", 3, R.color.layoutlib_blend));
        return list;
    }

    @Override
    public int getTheme() {
        return R.style.LayoutLib_Blend;
    }

    @Override
    public boolean onTypeSelected(Context context, PipType type) {
        // Returning false lets every pick open MainActivityLayoutLib, as CategoryInterface
        // describes.
        return false;
    }
}
