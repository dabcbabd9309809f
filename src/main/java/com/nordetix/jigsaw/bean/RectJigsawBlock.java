/*
 * Draws an image inside an axis-aligned rectangle with optional rounded corners, a border and a
 * selection cover. The image is first rendered into an offscreen bitmap the size of the block. It
 * is then composited through a black rounded-rectangle mask with SRC_IN, so only pixels inside the
 * corners remain. mBlockRect is the fixed hit area, while mDrawRect is the possibly shrunk area
 * used for drawing and is recomputed by scaleBlock.
 */
package com.nordetix.jigsaw.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;

import com.nordetix.nocrop.jigsaw.utils.ImageDstUtils;

import java.lang.ref.WeakReference;

public class RectJigsawBlock extends AbsJigsawBlock {
    private static final float BITMAP_QUALITY_COEFFICIENT_LOW = 1.0f;
    private static final float BITMAP_QUALITY_COEFFICIENT_NORMAL = 1.5f;
    private static final float BITMAP_QUALITY_COEFFICIENT_HIGH = 2.0f;
    /**
     * Fixed layout rectangle, used for hit-testing and for placing the offscreen bitmap. The
     * constructor copies it, so later changes to the caller's Rect have no effect.
     */
    private Rect mBlockRect;
    /**
     * Drawn area. It starts equal to mBlockRect and shrinks symmetrically in scaleBlock.
     */
    private RectF mDrawRect;
    /**
     * Corner radius in pixels, derived from a fraction of mMaxRound.
     */
    private float rectRound = 0f;
    private float mMaxRound = 100f;

    private Bitmap mTempBitmap;
    private Canvas mTempCanvas;
    private Xfermode mXferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    /**
     * The requested decode size is the block size times this value, so a 300 by 200 block asks for
     * a 450 by 300 image.
     */
    private float mBitmapQulityCofficient = BITMAP_QUALITY_COEFFICIENT_NORMAL;

    public RectJigsawBlock(Context context, String imagePath, Rect blockRect) {
        super(context, imagePath);
        mBlockRect = new Rect(blockRect);
        WeakReference<Bitmap> bitmap = new WeakReference<Bitmap>(Bitmap.createBitmap(mBlockRect.width(), mBlockRect.height(), Bitmap.Config.ARGB_4444));
        mTempBitmap = bitmap.get();
        mTempCanvas = new Canvas(mTempBitmap);
        // Must follow the copy into mBlockRect, because the maximum radius is computed from it.
        mMaxRound = getMaxRectRound();
        mDrawRect = new RectF(blockRect);
        setExpectImageSize((int) (mBlockRect.width() * mBitmapQulityCofficient),
                (int) (mBlockRect.height() * mBitmapQulityCofficient));
        initBitmap();
        buildMatrix();
    }

    /**
     * Half the shorter side, the radius at which the short edges become full semicircles; a 300 by
     * 200 block gives 100.
     */
    private float getMaxRectRound() {
        return mBlockRect.width() > mBlockRect.height() ? mBlockRect.height() / 2.0f : mBlockRect.width() / 2.0f;
    }

    @Override
    protected Matrix getSourceMatrix() {
        // The target rect starts at the origin because the image is drawn into the offscreen
        // bitmap, which is later placed at the block's left and top.
        return ImageDstUtils.getBitmapCenterInsideMatrix(getImageBitmap(), new Rect(0, 0, mBlockRect.width(), mBlockRect.height()), 0);
    }

    @Override
    public boolean contains(float x, float y) {
        // Truncates the point to ints and tests it against the layout rect, not the shrunk draw
        // rect. Per Rect.contains, the right and bottom edges are exclusive.
        return mBlockRect.contains((int) x, (int) y);
    }

    @Override
    protected void onDraw(BlockState state, Canvas canvas, Paint paint) {

        super.onDraw(state, canvas, paint);
        int saveFlags = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
        // A layer bounded to the draw rect isolates the mask, so SRC_IN combines the image only
        // with the rounded rect and not with whatever is already on the canvas. restoreToCount
        // then composites the layer back.
        int saveCount = canvas.saveLayer(mDrawRect.left, mDrawRect.top, mDrawRect.right, mDrawRect.bottom, null, saveFlags);
        drawBitmapByState(state, canvas, paint);
        if (isHasBoarder()) {
            drawBoarder(canvas, paint);
        }
        canvas.restoreToCount(saveCount);
    }

    private void drawBoarder(Canvas canvas, Paint paint) {
        setPaintBoarderMode(paint);
        canvas.drawRect(mDrawRect.left, mDrawRect.top, mDrawRect.right, mDrawRect.bottom, paint);
    }

    private void drawBitmapByState(BlockState state, Canvas canvas, Paint paint) {
        switch (state) {
        case NORMAL:
            drawNormal(canvas, paint);
            break;
        case EMPTY:
            drawEmpty(canvas, paint);
            break;
        case SWITCH:
            drawSwitch(canvas, paint);
            break;
        case SAVE:
            drawSave(canvas, paint);
        default:
            break;
        }
    }

    private void drawNormal(Canvas canvas, Paint paint) {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        // This opaque black rounded rect is the mask that SRC_IN keeps the image inside.
        canvas.drawRoundRect(mDrawRect, rectRound, rectRound, paint);
        paint.setXfermode(mXferMode);
        // Clearing removes the previous frame's pixels, which would otherwise show wherever the
        // new image does not cover.
        mTempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        drawBitmap(mTempCanvas, null);
        canvas.drawBitmap(mTempBitmap, mBlockRect.left, mBlockRect.top, paint);
        // The paint is shared with other drawing, so the transfer mode is reset here; the black
        // color and fill style set above remain.
        paint.setXfermode(null);
    }

    private void drawSave(Canvas canvas, Paint paint) {
        if (!isEmpty()) {
            drawNormal(canvas, paint);
        }
    }

    private void drawSwitch(Canvas canvas, Paint paint) {
        if (!isEmpty()) {
            drawNormal(canvas, paint);
        }

        // In switch mode the selected block gets a half-transparent dark cover, while every other
        // block shows its border outline.
        if (isSelected()) {
            drawSwitchStateCover(canvas, paint);
        }else{
            drawBoarder(canvas, paint);
        }
    }

    private void drawSwitchStateCover(Canvas canvas, Paint paint) {
        paint.setColor(Color.BLACK);
        // 127 of 255 is about half opacity. Alpha is restored to 255 afterwards because the paint
        // is shared.
        paint.setAlpha(127);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(mBlockRect, paint);
        paint.setAlpha(255);
    }

    private void drawEmpty(Canvas canvas, Paint paint) {
        Drawable addDrawable = getEmptyAddDrawable();
        // Stretches the add icon to the draw rect, truncating its float edges to ints.
        addDrawable.setBounds(new Rect((int) mDrawRect.left, (int) mDrawRect.top, (int) mDrawRect.right, (int) mDrawRect.bottom));
        addDrawable.draw(canvas);
    }

    public float getRectRound() {
        return rectRound;
    }

    /**
     * percent is a fraction of mMaxRound: 0.5 on a 300 by 200 block gives a radius of 50.
     */
    public void setRectRound(float percent) {
        this.rectRound = mMaxRound * percent;
    }

    @Override
    public void setJigsawBitmap(String imagePath) {
        super.setJigsawBitmap(imagePath);
        buildMatrix();
    }
    
    @Override
    public void scaleBlock(float scale) {
        // Shrinks the draw rect from full size at scale 1 down to minScale of full size at scale
        // 0. With width 200, min scale 0.8 and scale 0, the offset is 200*0.2*1/2 = 20 per side,
        // leaving a width of 160.
        float offsetX = mBlockRect.width() * (1 - getMinScale()) * (1 - scale) / 2f;
        float offsetY = mBlockRect.height() * (1 - getMinScale()) * (1 - scale) / 2f;
        mDrawRect.set(mBlockRect);
        mDrawRect.left += offsetX;
        mDrawRect.right -= offsetX;
        mDrawRect.top += offsetY;
        mDrawRect.bottom -= offsetY;
        
    }

}
