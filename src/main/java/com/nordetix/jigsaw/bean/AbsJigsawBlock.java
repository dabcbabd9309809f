/*
 * Holds one collage cell's photo and everything done to it, and draws through subclass hooks. A
 * block gets a path, is sized by setExpectImageSize, decoded by initBitmap and placed by
 * buildMatrix from the subclass's getSourceMatrix. Touch code then edits imageMatrix through
 * onMove, onScale and onRotate. A block counts as empty when its bitmap is null, not when its path
 * is empty, and draw turns that into the EMPTY state for onDraw.
 */
package com.nordetix.jigsaw.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.photocollage.R;

/**
 * One cell of a collage: the photo, its matrix inside the cell (move, zoom, rotate), the mirror
 * flags, the border settings and the drawing state. Subclasses give the cell its outline.
 */
public abstract class AbsJigsawBlock {

    /**
     * NORMAL, SWITCH and SAVE share their names with JigsawView.JigsawState, which converts by
     * name. draw picks EMPTY on its own.
     */
    public enum BlockState {
        NORMAL, EMPTY, SWITCH, SAVE
    }

    protected Context mContext;
    private String imagePath;
    private Bitmap imageBitmap;
    /**
     * Maps bitmap pixels to view coordinates. Every gesture is post-concatenated, so each change
     * applies in view space on top of earlier ones.
     */
    private Matrix imageMatrix = new Matrix();
    private int expectWidth;
    private int expectHeight;

    private BlockState blockState = BlockState.NORMAL;
    private boolean selected;
    private boolean hasBoarder;
    private int boarderColor;
    private int boarderWidth;
    private float shadowWidth;
    private float scale = 1f;
    private float minScale;
    /**
     * Accumulated turn in degrees. onRotate keeps it strictly between -360 and 360, and it is
     * zeroed whenever the photo changes.
     */
    private float rotate;
    private boolean imageHorizontalReverse;
    private boolean imageVerticalReverse;
    private int block_index = -1;

    public AbsJigsawBlock(Context context, String imagePath) {
        mContext = context;
        this.imagePath = imagePath;
    }

    /**
     * A block without a photo is drawn as EMPTY while the view is in NORMAL state.
     */
    public void draw(Canvas canvas, Paint paint) {
        BlockState state = blockState;
        // Only NORMAL is replaced, so a block without a photo still draws as SWITCH or SAVE in
        // those states.
        if (state == BlockState.NORMAL && isEmpty()) {
            state = BlockState.EMPTY;
        }
        onDraw(state, canvas, paint);
    }

    /**
     * Empty by default, so a subclass that does not override it draws nothing.
     */
    protected void onDraw(BlockState state, Canvas canvas, Paint paint) {
    }

    /**
     * Where the photo sits before any move, zoom or rotation.
     */
    protected abstract Matrix getSourceMatrix();

    public abstract boolean contains(float x, float y);

    protected Drawable getEmptyAddDrawable() {
        return mContext.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_template_jigsaw_add_image_new);
    }

    public void setExpectImageSize(int width, int height) {
        expectWidth = width;
        expectHeight = height;
    }

    /**
     * Decodes the photo at about the expected size, turned upright by its EXIF angle.
     */
    public void initBitmap() {
        // A null or empty path leaves the block empty instead of decoding.
        if (TextUtils.isEmpty(imagePath)) {
            imageBitmap = null;
        } else {
            // Decodes at the size last given to setExpectImageSize, which is 0 by 0 if it was
            // never called.
            imageBitmap = RCImageUtils.decodeSampledBitmapFromFile(imagePath, expectWidth, expectHeight,
                    RCImageUtils.getImageAngle(imagePath));
        }
    }

    public void buildMatrix() {
        // Takes a copy, so gestures never change the matrix getSourceMatrix returned. With no
        // photo the matrix is identity.
        imageMatrix = imageBitmap == null ? new Matrix() : new Matrix(getSourceMatrix());
    }

    /**
     * The paint may be null.
     */
    public void drawBitmap(Canvas canvas, Paint paint) {
        // Skips a recycled bitmap, because drawing one throws.
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            canvas.drawBitmap(imageBitmap, imageMatrix, paint);
        }
    }

    public void setJigsawBitmap(String path) {
        imagePath = path;
        initBitmap();
        // Clears rotation and both flips but leaves imageMatrix as it was; buildMatrix places the
        // new photo.
        rotate = 0;
        initHRAndVR();
    }

    /**
     * Takes another block's photo as it is, flips included; the matrix starts again.
     */
    public void replace(String path, Bitmap bitmap) {
        imagePath = path;
        imageBitmap = bitmap;
        // Unlike setJigsawBitmap, this keeps the flip flags and rebuilds the matrix from the
        // source matrix.
        rotate = 0;
        buildMatrix();
    }

    /**
     * Changes the pixels only (a filter or a flip of the same size); the placement stays.
     */
    public void setImageBitmapOnly(Bitmap bitmap) {
        imageBitmap = bitmap;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public boolean isEmpty() {
        return imageBitmap == null;
    }

    /**
     * Drops the photo; the block then shows as empty.
     */
    public void clearBlock() {
        // The path becomes empty, so a later initBitmap also leaves the block empty.
        imagePath = "";
        imageBitmap = null;
        imageMatrix = new Matrix();
        rotate = 0;
        initHRAndVR();
    }

    public void onMove(float dx, float dy) {
        // Translates in view coordinates, after everything already in the matrix.
        imageMatrix.postTranslate(dx, dy);
    }

    public void onScale(float scale) {
        float[] c = getImageCenter();
        // Pivots on the photo's current centre so a zoom does not slide it: a 400 by 300 bitmap
        // moved by (50, 20) zooms about (250, 170).
        imageMatrix.postScale(scale, scale, c[0], c[1]);
    }

    public void onRotate(float degrees) {
        float[] c = getImageCenter();
        imageMatrix.postRotate(degrees, c[0], c[1]);
        // Java's % keeps the sign, so 350 + 20 gives 10 and -350 - 20 gives -10.
        rotate = (rotate + degrees) % 360;
    }

    private float[] getImageCenter() {
        // With no bitmap the centre stays at (0, 0), the view's origin.
        float[] c = new float[2];
        if (imageBitmap != null) {
            c[0] = imageBitmap.getWidth() / 2f;
            c[1] = imageBitmap.getHeight() / 2f;
            imageMatrix.mapPoints(c);
        }
        return c;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public boolean isImageHorizontalReverse() {
        return imageHorizontalReverse;
    }

    public void setImageHorizontalReverse(boolean reverse) {
        imageHorizontalReverse = reverse;
    }

    /**
     * Records one more left-right flip; two flips cancel.
     */
    public void setImageHorizontalReverse() {
        imageHorizontalReverse = !imageHorizontalReverse;
    }

    public boolean isImageVerticalReverse() {
        return imageVerticalReverse;
    }

    public void setImageVerticalReverse(boolean reverse) {
        imageVerticalReverse = reverse;
    }

    public void setImageVerticalReverse() {
        imageVerticalReverse = !imageVerticalReverse;
    }

    /**
     * Called by setJigsawBitmap and clearBlock, so a new photo starts unflipped.
     */
    public void initHRAndVR() {
        imageHorizontalReverse = false;
        imageVerticalReverse = false;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHasBoarder() {
        return hasBoarder;
    }

    public void setHasBoarder(boolean hasBoarder) {
        this.hasBoarder = hasBoarder;
    }

    public void setBoarderColor(int color) {
        boarderColor = color;
    }

    public int getBoarderWidth() {
        return boarderWidth;
    }

    public void setBoarderWidth(int width) {
        boarderWidth = width;
    }

    public void setPaintBoarderMode(Paint paint) {
        // Clears any transfer mode an earlier draw left on the shared paint. The stroke settings
        // stay on the paint after the call.
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(boarderColor);
        paint.setStrokeWidth(boarderWidth);
    }

    public float getShadowWidth() {
        return shadowWidth;
    }

    public void setShadowWidth(float width) {
        shadowWidth = width;
    }

    public void scaleBlock(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setBlockState(BlockState state) {
        blockState = state;
    }

    public void setRatio(int resolution, int ratio) {
    }

    public int getBlock_index() {
        return block_index;
    }

    public void setBlock_index(int index) {
        block_index = index;
    }
}
