/*
 * Supplies the layout library with the Font flow's categories, its LayoutLib_Font1 theme, and a
 * type selection handler that returns false for every type.
 */
package com.nordetix.rcfont.configUtil;

import android.content.Context;

import com.nordetix.layoutlib.bean.PipType;
import com.nordetix.layoutlib.libinterface.CategoryInterface;
import com.nordetix.rcfont.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of the Font flow.
 */
public class Font1CategoryIm implements CategoryInterface {

    @Override
    public List<PipType> getCategoryList() {
        // Three categories numbered 1 to 3 in list order, all with the layoutlib_font1 colour; the
        // resources come from the rcfont module's R, and a new list is built on every call.
        List<PipType> list = new ArrayList<>();
        list.add(new PipType(R.drawable.lib_category_1, "Quotes", 1, R.color.layoutlib_font1));
        list.add(new PipType(R.drawable.lib_category_2, "Love", 2, R.color.layoutlib_font1));
        list.add(new PipType(R.drawable.lib_category_3, "Holiday", 3, R.color.layoutlib_font1));
        return list;
    }

    @Override
    public int getTheme() {
        return R.style.LayoutLib_Font1;
    }

    @Override
    public boolean onTypeSelected(Context context, PipType type) {
        return false;
    }
}
