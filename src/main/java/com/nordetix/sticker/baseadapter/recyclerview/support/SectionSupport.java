/*
 * Describes section headers: their layout, their title view id, and each item's section title.
 */
package com.nordetix.sticker.baseadapter.recyclerview.support;

public interface SectionSupport<T> {

    int sectionHeaderLayoutId();

    int sectionTitleTextViewId();

    String getTitle(T t);

}
