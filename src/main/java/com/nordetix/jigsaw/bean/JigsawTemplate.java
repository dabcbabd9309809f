/*
 * Groups an array of jigsaw blocks into one layout, draws them in array order, and tracks a single
 * selected block. A touch is resolved by hit-testing each block, and isTouchedBlock or
 * setSelectedJigsawBlock records the result. The move, scale, rotate, image and clear calls that
 * follow act only on that recorded block, and do nothing while it is null. Styling setters such as
 * border color and width, shadow, corner rounding, ratio and block state instead apply to every
 * block. switchJigsawImage exchanges content between two given blocks without changing the
 * selection.
 */
package com.nordetix.jigsaw.bean;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

@SuppressLint("NewApi")
public class JigsawTemplate {
    private AbsJigsawBlock[] mblocks;
    /**
     * Block that the per-selection calls act on. It is null until a selection is made, and it is
     * set back to null when isTouchedBlock selects on a miss.
     */
    private AbsJigsawBlock mTouchedBlock;

    public JigsawTemplate(AbsJigsawBlock[] jiasawBlocks) {
        mblocks = jiasawBlocks;
    }

    public AbsJigsawBlock[] getBlocks() {
        return mblocks;
    }

    /**
     * Later blocks in the array paint over earlier ones. This matches getTouchedBlock, where the
     * last containing block wins.
     */
    public void draw(Canvas canvas, Paint paint) {
        if (mblocks != null && mblocks.length > 0) {
            for (AbsJigsawBlock block : mblocks) {
                block.draw(canvas, paint);
            }
        }
    }

    /**
     * Reports whether any block lies under the event. When isSelected is true, the hit block
     * becomes the selection, and a miss unmarks every block.
     */
    public boolean isTouchedBlock(MotionEvent event, boolean isSelected) {
        AbsJigsawBlock block = getTouchedBlock(event);
        boolean isTouched = false;
        if (block != null) {
            isTouched = true;
        }
        if (isSelected) {
            setSelectedJigsawBlock(block);
        }

        return isTouched;
    }

    /**
     * Marks exactly the given block as selected, by reference equality, and unselects all others.
     * Passing null, or a block not in the array, leaves none marked.
     */
    public void setSelectedJigsawBlock(AbsJigsawBlock block) {
        for (AbsJigsawBlock b : mblocks) {
            b.setSelected(b == block);
        }
        mTouchedBlock = block;
    }

    /**
     * Scans all blocks without stopping early, so where blocks overlap, the last match in array
     * order is returned; that is the block drawn on top. Returns null when no block contains the
     * point.
     */
    public AbsJigsawBlock getTouchedBlock(MotionEvent event) {
        AbsJigsawBlock touchBlock = null;
        for (AbsJigsawBlock block : mblocks) {
            if (block.contains(event.getX(), event.getY())) {
                touchBlock = block;
            }
        }
        return touchBlock;
    }

    /**
     * Swaps the image path, the bitmap and both flip flags between the two blocks, so a flipped
     * image stays flipped after it moves.
     */
    public void switchJigsawImage(AbsJigsawBlock blockFrom, AbsJigsawBlock blockTo) {
        // switch imagepath
        String imageFrom = blockFrom.getImagePath();
        Bitmap bitmapFrom = blockFrom.getImageBitmap();
        String imageTo = blockTo.getImagePath();
        Bitmap bitmapTo = blockTo.getImageBitmap();
        blockFrom.replace(imageTo, bitmapTo);
        blockTo.replace(imageFrom, bitmapFrom);
        
        // blockFrom's flags are read before blockFrom is overwritten, so they can be handed to
        // blockTo.
        boolean isVReverseFrom = blockFrom.isImageVerticalReverse();
        boolean isHReverseFrom = blockFrom.isImageHorizontalReverse();
        
        blockFrom.setImageVerticalReverse(blockTo.isImageVerticalReverse());
        blockFrom.setImageHorizontalReverse(blockTo.isImageHorizontalReverse());
        
        blockTo.setImageVerticalReverse(isVReverseFrom);
        blockTo.setImageHorizontalReverse(isHReverseFrom);
    }

    public void onMove(float offsetX, float offsetY) {
        if (mTouchedBlock != null) {
            mTouchedBlock.onMove(offsetX, offsetY);
        }
    }

    public void onScale(float offset) {
        if (mTouchedBlock != null) {
            mTouchedBlock.onScale(offset);
        }
    }

    public void onRotate(float degree) {
        if (mTouchedBlock != null) {
            mTouchedBlock.onRotate(degree);
        }
    }

    public void setShowBoarder(boolean isShow) {
        if (isHasBlocks()) {
            for (AbsJigsawBlock block : mblocks) {
                block.setHasBoarder(isShow);
            }
        }
    }

    private boolean isHasBlocks() {
        return mblocks != null && mblocks.length > 0;
    }

    public void setSelectedJigsawImage(String path) {
        if (mTouchedBlock != null) {
            mTouchedBlock.setJigsawBitmap(path);
        }
    }

    public void setSelectedJigsawBlockBitmapOnly(Bitmap bitmap) {
        if (mTouchedBlock != null) {
            mTouchedBlock.setImageBitmapOnly(bitmap);
        }
    }

    // block setting
    public void setJigsawBoarderColor(int color) {
        if (isHasBlocks()) {
            for (AbsJigsawBlock block : mblocks) {
                block.setBoarderColor(color);
            }
        }
    }

    public void setJigsawBoarderWidth(int width) {
        if (isHasBlocks()) {
            for (AbsJigsawBlock block : mblocks) {
                block.setBoarderWidth(width);
            }
        }
    }

    public void setJigsawShadowWidth(float width) {
        if (isHasBlocks()) {
            for (AbsJigsawBlock block : mblocks) {
                block.setShadowWidth(width);
            }
        }
    }

    public Bitmap getSelectedJigsawBlockBitmap() {
        Bitmap bitmap = null;
        if (mTouchedBlock != null) {
            bitmap = mTouchedBlock.getImageBitmap();
        }
        return bitmap;
    }
    
    public String getSelectedJigsawBlockImagePath() {
        String path = null;
        if (mTouchedBlock != null) {
            path = mTouchedBlock.getImagePath();
        }
        return path;
    }
    
    public AbsJigsawBlock getSelectedJigsawBlock() {
       return  mTouchedBlock;
    }
    
    /**
     * The size is passed on according to each block's subtype, and block types other than the
     * three listed ignore it. For rectangle blocks the value is a fraction of the largest radius,
     * not pixels.
     */
    public void setRectJigsawBoarderRoundSize(float size) {
        if (isHasBlocks()) {
            for (AbsJigsawBlock block : mblocks) {
                if (block instanceof RectJigsawBlock) {
                    ((RectJigsawBlock) block).setRectRound(size);
                }else if (block instanceof PointsJigsawBlock) {
                    ((PointsJigsawBlock) block).setRectRound(size);
                }else if (block instanceof ShapeJigsawBlock) {
                    ((ShapeJigsawBlock) block).setShapeRound(size);
                }
            }
        }
    }
    
    public void scaleBlocks( float scale) {
        if (isHasBlocks()) {
            for (AbsJigsawBlock block : mblocks) {
               block.scaleBlock(scale);
            }
        }
    }
    
    /**
     * Acts only on the selected block; clearAllJigsawBlock below does the same for every block.
     */
    public void clearSelectedJigsawBlock() {
        if (mTouchedBlock != null) {
            mTouchedBlock.clearBlock();
        }
    }
    
    public void clearAllJigsawBlock() {
        if (isHasBlocks()) {
            for (AbsJigsawBlock block : mblocks) {
               block.clearBlock();
            }
        }
    }
    
    public void setBlockState( AbsJigsawBlock.BlockState mBlockState) {
        if (isHasBlocks()) {
            for (AbsJigsawBlock block : mblocks) {
               block.setBlockState(mBlockState);
            }
        }
    }
    
    
    public void setRatio(int resolution, int ratio) {
        if (isHasBlocks()) {
            for (AbsJigsawBlock block : mblocks) {
               block.setRatio(resolution, ratio);
            }
        }
    }
    
    
}
