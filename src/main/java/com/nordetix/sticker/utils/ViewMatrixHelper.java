/*
 * Callers feed gesture steps through addScale, addTranslate and addRotation, which accumulate into
 * fields; getMatrix rebuilds one shared Matrix from them on every call. Scale is clamped by the
 * limits set beforehand. Rotation stays within (-360, 360) and snaps to a right angle only when
 * read, so the stored angle keeps moving freely under the snap.
 */
package com.nordetix.sticker.utils;

import android.graphics.Matrix;

/**
 * Keeps a sticker's move, scale and turn. getMatrix maps the untransformed rectangle to the
 * screen, scaling and turning about its centre as View.setScaleX/setRotation do.
 */
public class ViewMatrixHelper {
    /** A turn within this many degrees of a right angle snaps to it. */
    private static final float ADSORPTION_DEGREES = 5f;

    private float left, top, width, height;
    private float translateX, translateY;
    private float scaleX = 1f, scaleY = 1f;
    /**
     * The maximum defaults to unbounded and the minimum to 0, so without setMinScale the scale can
     * shrink towards 0.
     */
    private float maxScaleX = Float.MAX_VALUE, maxScaleY = Float.MAX_VALUE;
    private float minScaleX, minScaleY;
    private float rotation;
    private boolean rotationAdsorption;
    private final Matrix matrix = new Matrix();

    public ViewMatrixHelper(int left, int top, int width, int height) {
        set(left, top, width, height);
    }

    public void set(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public void setMaxScale(float sx, float sy) {
        maxScaleX = sx;
        maxScaleY = sy;
    }

    public void setMinScale(float sx, float sy) {
        minScaleX = sx;
        minScaleY = sy;
    }

    public void setRotationAdsorption(boolean adsorption) {
        rotationAdsorption = adsorption;
    }

    public void addScale(float sx, float sy) {
        // Factors multiply: two pinches of 1.5 give 2.25, but with a maximum of 2 the value stored
        // is 2. Limits changed later apply only from the next call.
        scaleX = Math.max(minScaleX, Math.min(maxScaleX, scaleX * sx));
        scaleY = Math.max(minScaleY, Math.min(maxScaleY, scaleY * sy));
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void addTranslate(float dx, float dy) {
        translateX += dx;
        translateY += dy;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void addRotation(float degrees) {
        // Java's % keeps the sign: -30 plus -350 gives -20, and 350 plus 20 gives 10.
        rotation = (rotation + degrees) % 360;
    }

    /**
     * The turn as shown: with adsorption on, a turn close to a right angle is the right angle.
     */
    public float getRotationActual() {
        if (rotationAdsorption) {
            // For example, 87 rounds to 90 and is within 5, so 90 is used; 84 is 6 away and stays
            // 84; -88 snaps to -90.
            float right = Math.round(rotation / 90f) * 90f;
            if (Math.abs(rotation - right) < ADSORPTION_DEGREES) {
                return right;
            }
        }
        return rotation;
    }

    public Matrix getMatrix() {
        float cx = left + width / 2;
        float cy = top + height / 2;
        // The same Matrix object is returned each time, so a caller that keeps it sees later
        // changes; copy it to hold a snapshot.
        matrix.reset();
        // Scale, then rotate, both about the untransformed centre, then translate; the translation
        // is applied last so that it does not move the pivot.
        matrix.postScale(scaleX, scaleY, cx, cy);
        matrix.postRotate(getRotationActual(), cx, cy);
        matrix.postTranslate(translateX, translateY);
        return matrix;
    }
}
