/*
 * Lets an adapter choose a layout per item type, and a type per position and item.
 */
package com.nordetix.sticker.baseadapter.recyclerview;

/**
 * Supports multiple item types.
 */
public interface MultiItemTypeSupport<T> {

    int getLayoutId(int itemType);

    int getItemViewType(int position, T t);

}
