/*
 * Describes a layout whose blocks are polygons given as point lists, and builds a JigsawTemplate
 * from it with one PointsJigsawBlock per point list. Per-block settings come from parallel lists
 * indexed the same way. The smallest block minimum length found while building is then shared by
 * every block. The largest minimum scale ratio is kept in minScale for callers after each build.
 */
package com.nordetix.jigsaw.bean;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.nordetix.photocollage.R;

import java.util.List;

public class PointsJigsawData extends AbsJigsawData {
    private static final long serialVersionUID = 1L;
    /**
     * One polygon per block. Its size sets the block count and the length every parallel list must
     * at least have.
     */
    private List<List<Point>> pointList;
    private List<Float> minScales;

    /**
     * -1 marks that no block has been measured yet, and it stays -1 after building from an empty
     * point list.
     */
    private float minScale = -1;

    private List<Integer> scaleTypeList;

    private List<Integer> centerXList;
    private List<Integer> centerYList;

    private MinLength minLength;

    public PointsJigsawData(int resId, List<List<Point>> pointList, List<Float> minScales,
            List<Integer> scaleTypeList, List<Integer> centerXList, List<Integer> centerYList) {
        super(resId);
        this.pointList = pointList;
        this.minScales = minScales;
        this.scaleTypeList = scaleTypeList;
        this.centerXList = centerXList;
        this.centerYList = centerYList;
    }

    @Override
    public Drawable getPreviewDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_jigsaw_preview);
    }

    @Override
    public JigsawTemplate createJigsawTemplate(Context context, List<String> imagePaths, int resolution, int ratio) {
        Log.e("....", "....createJigsawTemplate");
        // minScales and scaleTypeList are read for every index, so each must hold at least
        // pointList.size() entries or get throws IndexOutOfBoundsException. centerXList and
        // centerYList need entries only at indices whose scale type is 3 to 8.
        PointsJigsawBlock[] blocks = new PointsJigsawBlock[pointList.size()];
        minLength = null;
        minScale = -1;
        for (int i = 0; i < pointList.size(); i++) {
            String imagePath = null;
            // Having fewer paths than blocks leaves the remaining blocks with a null path; extra
            // paths are ignored.
            if (i < imagePaths.size()) {
                imagePath = imagePaths.get(i);
            }
            blocks[i] = new PointsJigsawBlock(context, pointList.get(i), imagePath, resolution, ratio);
            blocks[i].setMinScale(minScales.get(i));
            blocks[i].setBlock_index(i);
            blocks[i].setScaleType(scaleTypeList.get(i));

            // Keeps the smallest block minimum length. These fields are reset above, so each call
            // compares only its own blocks.
            if (minLength == null) {
                minLength = blocks[i].getBlockMinLength();
            } else if (minLength.length > blocks[i].getBlockMinLength().length) {
                minLength = blocks[i].getBlockMinLength();
            }

            // Keeps the largest ratio, not the smallest: ratios 0.6, 0.8 and 0.7 leave minScale at
            // 0.8.
            if (minScale == -1) {
                minScale = blocks[i].getMinScaleRatio();
            } else if (minScale < blocks[i].getMinScaleRatio()) {
                minScale = blocks[i].getMinScaleRatio();
            }

            // scale types 3 to 8 scale around a fixed center
            if (scaleTypeList.get(i) == 3
                    || scaleTypeList.get(i) == 4
                    || scaleTypeList.get(i) == 5
                    || scaleTypeList.get(i) == 6
                    || scaleTypeList.get(i) == 7
                    || scaleTypeList.get(i) == 8) {
                blocks[i].setCenterX(centerXList.get(i));
                blocks[i].setCenterY(centerYList.get(i));
            }

        }

        // Runs after the first loop because the minimum is only known once all blocks have been
        // measured.
        for (int i = 0; i < blocks.length; i++) {
            PointsJigsawBlock block = blocks[i];
            block.setMinLength(this.getMinLength());
        }

        return new JigsawTemplate(blocks);
    }

    private MinLength getMinLength() {
        return minLength;
    }

    public float getMinScale() {
        return minScale;
    }

    @Override
    public int getImageCount() {
        return pointList.size();
    }
}
