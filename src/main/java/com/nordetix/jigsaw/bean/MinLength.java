/*
 * Plain mutable pair whose public fields are set directly.
 */
package com.nordetix.jigsaw.bean;

/**
 * The shorter side of a block, used to turn one spacing value into equal pixel insets.
 */
public class MinLength {
    public PointsJigsawBlock.Length type;
    public int length;
}
