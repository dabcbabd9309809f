/*
 * Builds a JigsawTemplate of rectangular blocks from a flat int array of rectangle edges and a
 * parallel array of minimum scales.
 */
package com.nordetix.jigsaw.bean;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.nordetix.photocollage.R;

import java.util.List;

public class RectInnerJigsawData extends AbsJigsawData {

    private static final long serialVersionUID = 1L;

    /**
     * Read in groups of four ints as left, top, right, bottom. A length of 8 gives two blocks, and
     * any trailing one to three ints are dropped by integer division.
     */
    private int[] rectDatas;
    
    /**
     * Needs at least one entry per rectangle, or indexing throws ArrayIndexOutOfBoundsException.
     */
    private float[] minScales;
    
    public RectInnerJigsawData(int resId, int[] rectDatas, float[] minScales) {
        super(resId);
        this.rectDatas = rectDatas;
        this.minScales = minScales;
    }

    @Override
    public Drawable getPreviewDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_jigsaw_preview);
    }

    @Override
    public JigsawTemplate createJigsawTemplate(Context context, List<String> imagePaths, int resolution, int ratio) {
        Rect[] jigsawRects = new Rect[rectDatas.length / 4];
        for (int i = 0; i < jigsawRects.length; i++) {
            int j = i * 4;
            jigsawRects[i] = new Rect(rectDatas[j], rectDatas[j + 1], rectDatas[j + 2], rectDatas[j + 3]);
        }
        
        AbsJigsawBlock[] blocks = new AbsJigsawBlock[jigsawRects.length];
        for (int i = 0; i < jigsawRects.length; i++) {
            Rect r = jigsawRects[i];
            String imagePath = null;
            // Blocks beyond the number of paths get a null path.
            if (i < imagePaths.size()) {
                imagePath = imagePaths.get(i);
            }
            blocks[i] = new RectJigsawBlock(context, imagePath, r);
            blocks[i].setMinScale(minScales[i]);
        }

        return new JigsawTemplate(blocks);
    }

    @Override
    public int getImageCount() {
        return rectDatas.length / 4;
    }

}
