/*
 * Binds six view fields of a PipTestActivity to views in its layout, and clears them again. bind
 * finds each required view by id in the source and casts it to the field's type before assigning
 * it. unbind sets the same fields back to null.
 */
package com.nordetix.photocollage.test;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.shapejigsaw.widget.ShapeJigsawView;

public class PipTestActivity$$ViewBinder<T extends PipTestActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a field description that ButterKnife uses in its error when the id is
   * missing or the view has another type. Fields are assigned in the order they are declared in
   * the activity.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shapeJigsawView, "field 'mShapeJigsawView'");
    target.mShapeJigsawView = (ShapeJigsawView) finder.castView(view, R.id.shapeJigsawView, "field 'mShapeJigsawView'");
    view = finder.findRequiredView(source, R.id.cover, "field 'mCover'");
    target.mCover = (ImageView) finder.castView(view, R.id.cover, "field 'mCover'");
    view = finder.findRequiredView(source, R.id.image_content, "field 'mImageContent'");
    target.mImageContent = (FrameLayout) finder.castView(view, R.id.image_content, "field 'mImageContent'");
    view = finder.findRequiredView(source, R.id.image_content_flag, "field 'mImageContentFlag'");
    target.mImageContentFlag = (LinearLayout) finder.castView(view, R.id.image_content_flag, "field 'mImageContentFlag'");
    view = finder.findRequiredView(source, R.id.edit_parent, "field 'mEditParent'");
    target.mEditParent = (RelativeLayout) finder.castView(view, R.id.edit_parent, "field 'mEditParent'");
    view = finder.findRequiredView(source, R.id.processing, "field 'mProcessing'");
    target.mProcessing = (FrameLayout) finder.castView(view, R.id.processing, "field 'mProcessing'");
  }

  /**
   * Clears exactly the six fields set by bind, so the target keeps no reference to the views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mShapeJigsawView = null;
    target.mCover = null;
    target.mImageContent = null;
    target.mImageContentFlag = null;
    target.mEditParent = null;
    target.mProcessing = null;
  }
}
