/*
 * Plain mutable holder of a scale, a rotation and an integer x/y translation, with scale starting
 * at 1.
 */
package com.nordetix.photocollage.shapejigsaw.bean;

public class MatrixData {
    public float scale = 1.0f;
    public float rotate;
    public int transX;
    public int transY;
}
