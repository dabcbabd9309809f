/*
 * Turns a list of Block descriptions into a JigsawTemplate, creating one jigsaw block per entry in
 * list order and pairing entries with image paths by index. Type 1 entries become
 * PointsJigsawBlock and type 2 entries become ShapeJigsawBlock, each given its scale type and, for
 * scale types that pivot on a point, the Block's centre.
 */
package com.nordetix.jigsaw.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.Block;

import java.util.List;

public class ShapeJigsawData extends AbsJigsawData {
    private List<Block> list;

    public ShapeJigsawData(int jigsawId,List<Block> list) {
        super(jigsawId);
        this.list = list;
    }
    @Override
    public Drawable getPreviewDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_jigsaw_preview);
    }

    @Override
    public int getImageCount() {
    	return 0;
    }

    @Override
    public JigsawTemplate createJigsawTemplate(Context context, List<String> imagePaths, int resolution, int ratio) {
        AbsJigsawBlock[] blocks = new AbsJigsawBlock[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Block block = list.get(i);
            String imagePath = null;
            // Entries beyond the number of image paths get a null path; e.g. three blocks and two
            // paths leave the third block without an image.
            if (i < imagePaths.size()) {
                imagePath = imagePaths.get(i);
            }
            switch (block.getType()) {
                case 1:
                    blocks[i] = new PointsJigsawBlock(context, block.getPointList(), imagePath, resolution, ratio);
                    ((PointsJigsawBlock)blocks[i]).setScaleType(block.getScaleType());
                    ((PointsJigsawBlock)blocks[i]).setMinLength(((PointsJigsawBlock)blocks[i]).getBlockMinLength());
                    // Scale types 3 to 8 scale around a given center, as in PointsJigsawData.
                    if(block.getScaleType() >= 3 && block.getScaleType() <= 8) {
                    	((PointsJigsawBlock)blocks[i]).setCenterX(block.getCenterX());
                    	((PointsJigsawBlock)blocks[i]).setCenterY(block.getCenterY());
                    }
                    break;
                case 2:
                	blocks[i] = new ShapeJigsawBlock(context, imagePath, block, resolution, ratio);
                	((ShapeJigsawBlock)blocks[i]).setScaleType(block.getScaleType());
                	// Only scale type 3 reads the centre in ShapeJigsawBlock, so only that type
                	// copies it.
                	if(block.getScaleType() == 3) {
                    	((ShapeJigsawBlock)blocks[i]).setCenterX(block.getCenterX());
                    	((ShapeJigsawBlock)blocks[i]).setCenterY(block.getCenterY());
                    }
                    break;
                default:
                    break;
            }
            // The index records the block's position in the list, which is also its position in
            // the template array.
            blocks[i].setBlock_index(i);
        }
        return new JigsawTemplate(blocks);
    }
}
