/*
 * Describes one collage template: a preview image, how many photos it takes, and how to build a
 * JigsawTemplate from photo paths, a resolution and a ratio. Because it is Serializable, subclass
 * fields must be serializable or transient.
 */
package com.nordetix.jigsaw.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

/**
 * A template description that builds a JigsawTemplate for a list of images.
 */
public abstract class AbsJigsawData implements Serializable {
    private static final long serialVersionUID = 1L;
    protected int resId;

    public AbsJigsawData(int resId) {
        this.resId = resId;
    }

    public abstract Drawable getPreviewDrawable(Context context);

    public abstract JigsawTemplate createJigsawTemplate(Context context, List<String> imagePaths, int resolution, int ratio);

    public abstract int getImageCount();
}
