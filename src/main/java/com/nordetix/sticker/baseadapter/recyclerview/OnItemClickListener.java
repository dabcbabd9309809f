/*
 * Receives clicks and long clicks on a list item, along with its parent view, item view, data item
 * and position.
 */
package com.nordetix.sticker.baseadapter.recyclerview;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {

    void onItemClick(ViewGroup parent, View view, T t, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
