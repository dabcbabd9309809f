/*
 * Supplies the layout library with the Best Font flow's categories, its LayoutLib_Font2 theme, and
 * a type selection handler that returns false for every type.
 */
package com.nordetix.rcfont.configUtil;

import android.content.Context;

import com.nordetix.layoutlib.bean.PipType;
import com.nordetix.layoutlib.libinterface.CategoryInterface;
import com.nordetix.rcfont.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of the Best Font flow.
 */
public class Font2CategoryIm implements CategoryInterface {

    @Override
    public List<PipType> getCategoryList() {
        // Three categories numbered 1 to 3 in list order, all with the layoutlib_font2 colour; the
        // resources come from the rcfont module's R, and a new list is built on every call.
        List<PipType> list = new ArrayList<>();
        list.add(new PipType(R.drawable.lib_category_1, "Classic", 1, R.color.layoutlib_font2));
        list.add(new PipType(R.drawable.lib_category_2, "Neon", 2, R.color.layoutlib_font2));
        list.add(new PipType(R.drawable.lib_category_3, "Handwriting", 3, R.color.layoutlib_font2));
        return list;
    }

    @Override
    public int getTheme() {
        return R.style.LayoutLib_Font2;
    }

    @Override
    public boolean onTypeSelected(Context context, PipType type) {
        return false;
    }
}
