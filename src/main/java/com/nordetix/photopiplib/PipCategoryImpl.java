/*
 * Supplies the layout library with the picture-in-picture category list, its LayoutLib_Pip theme,
 * and a type selection handler.
 */
package com.nordetix.photopiplib;

import android.content.Context;

import com.nordetix.layoutlib.bean.PipType;
import com.nordetix.layoutlib.libinterface.CategoryInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of the picture-in-picture flow.
 */
public class PipCategoryImpl implements CategoryInterface {

    @Override
    public List<PipType> getCategoryList() {
        // Six categories, each with its own drawable and title and the same layoutlib_pip colour,
        // numbered 2 to 7 in list order; a new list is built on every call.
        List<PipType> list = new ArrayList<>();
        list.add(new PipType(R.drawable.lib_category_1, "Love", 2, R.color.layoutlib_pip));
        list.add(new PipType(R.drawable.lib_category_2, "Shape", 3, R.color.layoutlib_pip));
        list.add(new PipType(R.drawable.lib_category_3, "Scene", 4, R.color.layoutlib_pip));
        list.add(new PipType(R.drawable.lib_category_4, "Glass", 5, R.color.layoutlib_pip));
        list.add(new PipType(R.drawable.lib_category_5, "Magazine", 6, R.color.layoutlib_pip));
        list.add(new PipType(R.drawable.lib_category_6, "Halloween", 7, R.color.layoutlib_pip));
        return list;
    }

    @Override
    public int getTheme() {
        return R.style.LayoutLib_Pip;
    }

    @Override
    public boolean onTypeSelected(Context context, PipType type) {
        // Returns false for every type and does nothing else.
        return false;
    }
}
