/*
 * Gives drag, edit, delete and rotate handling access to a watermark's views, its id, its line
 * bounds, and the visibility of its decoration.
 */
package com.nordetix.photocollage.manager;

import android.graphics.Rect;
import android.view.View;

public interface WatermarkWrapperInterface {

    public View getWatermarkView();

    public View getEditView();
    
    public int getWatermarkId();

    public View getDeleteView();
    
    public View getRotateView();
    
    public View getWrapperView();

    public Rect getLineBound();

    public boolean isEditable();
    
    public void setDecorViewVisible(boolean isVisible);
    
    public boolean isDecorViewVisible();
    
}
