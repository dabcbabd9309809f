/*
 * Shows one photo clipped to a shape mask as a block of a ShapeJigsawView collage, and turns
 * touches into moves, pinch zoom, rotation and swaps with other blocks. setShapeBlock loads the
 * mask and the block bounds. setImagePath or setImageBitmap then loads the photo and fits
 * mImageMatrix. onDraw composites white, the mask and the photo in one layer according to the
 * block state. onTouchEvent lets only the block whose hashCode the parent holds run a gesture.
 * Dragging out of the shape marks the block SWITCH and hands its bitmap to the parent, which swaps
 * photos when the finger lifts.
 */
package com.nordetix.photocollage.shapejigsaw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.photocollage.bean.NoCropFilter;
import com.nordetix.photocollage.shapejigsaw.Constant;
import com.nordetix.photocollage.shapejigsaw.bean.MatrixData;
import com.nordetix.photocollage.shapejigsaw.bean.ShapeBlock;
import com.nordetix.photocollage.shapejigsaw.bean.ShapeBlock.BlockState;
import com.nordetix.photocollage.shapejigsaw.util.AssetUtil;
import com.nordetix.photocollage.shapejigsaw.util.ImageUtils;

public class ShapeBlockView extends View {
	
	/**
	 * Filled lazily by getShapeParent and reused after that.
	 */
	private ShapeJigsawView mShapeJigsawView;
	/**
	 * Applied to the mask over a white rectangle, this keeps the white only where the mask is
	 * opaque, leaving the shape's silhouette in the layer.
	 */
	private PorterDuffXfermode mDefaultMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	/**
	 * Applied to the photo, this paints only over pixels the mask kept, so the photo never shows
	 * outside the shape.
	 */
	private PorterDuffXfermode mOriginalMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

	/**
	 * The decoded photo; drawNormal and drawSwitch fill the block with gray when this is null.
	 */
	private Bitmap mOriginalBitmap;
	private Bitmap mShapeBitmap;
	private ShapeBlock mShapeBlock;
	/**
	 * Maps photo bitmap pixels into block-local coordinates. Touches, buttons and update() change
	 * it, and onDraw reads it.
	 */
	private Matrix mImageMatrix;
	private PointF mImageCenterPoint;
	private Paint mImagePaint;

	public ShapeBlockView(Context context) {
		super(context);
		init();
	}
	
	public ShapeBlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShapeBlockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	/**
	 * Filtering smooths the scaled photo. The gesture detector handles only single taps, which go
	 * to handleSingleTapUp.
	 */
	private void init(){
		mImagePaint = new Paint();
		mImagePaint.setFilterBitmap(true);
		mImagePaint.setAntiAlias(true);
		mImageMatrix = new Matrix();
		mImageCenterPoint = new PointF();
		mGesture = new GestureDetector(getContext(), new SimpleOnGestureListener(){
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				handleSingleTapUp(e);
				return super.onSingleTapUp(e);
			}
			
		});
	}
	
	/**
	 * Must run before the other public methods, since almost all of them read mShapeBlock. mRect
	 * is the block's box in parent coordinates; mShapeRect is the same box moved to the origin and
	 * is where the mask is drawn.
	 */
	public void setShapeBlock(ShapeBlock shapeBlock){
		mShapeBlock = shapeBlock;
		initShape();
		mRect.left = shapeBlock.getX1();
		mRect.top = shapeBlock.getY1();
		mRect.right = shapeBlock.getX2();
		mRect.bottom = shapeBlock.getY2();
		mShapeRect.left = 0;
		mShapeRect.top = 0;
		mShapeRect.right = shapeBlock.getWidth();
		mShapeRect.bottom = shapeBlock.getHeight();
		postInvalidate();
	}
	
	/**
	 * The mask comes from a plugin package when one is named, otherwise from bundled assets when
	 * the block is local, otherwise from a file. If decoding yields null, onDraw draws nothing.
	 */
	private void initShape(){
		String pluginPackageName = mShapeBlock.getPluginPackageName();
		if(!TextUtils.isEmpty(pluginPackageName)){
			mShapeBitmap = AssetUtil.getBitmap(getContext(), pluginPackageName, mShapeBlock.getShapePath());
		}else if(mShapeBlock.isLocal()){
			mShapeBitmap = AssetUtil.getBitmap(getContext(), mShapeBlock.getShapePath());
		}else{
			mShapeBitmap = BitmapFactory.decodeFile(mShapeBlock.getLocalPath());
		}
	}
	
	/**
	 * Reads mDecodeSize, so reInitDecodeSize should run first. max is the larger block side,
	 * capped at Constant.IMAGE_SIZE. For a 300x200 block with a 600x400 decode size, the block
	 * area is smaller, so max becomes 600, also capped. When a ShapeJigsawView parent exists, both
	 * results are replaced by the parent's max block size, so max is used only without one.
	 */
	public int[] getMyDecodeSize(){
		int max = Math.max(mShapeBlock.getWidth(), mShapeBlock.getHeight());
		if(max > Constant.IMAGE_SIZE){
			max = Constant.IMAGE_SIZE;
		}
		if(mShapeBlock.getWidth() * mShapeBlock.getHeight() < mDecodeSize[0] * mDecodeSize[1]){
			max = Math.max(mDecodeSize[0], mDecodeSize[1]);
			if(max > Constant.IMAGE_SIZE){
				max = Constant.IMAGE_SIZE;
			}
		}
		ShapeJigsawView shapeParent = getShapeParent();
		int width = max;
		int height = max;
		if(shapeParent != null){
			width = shapeParent.getMaxBlockWidth();
			height = shapeParent.getMaxBlockHeight();
		}
		return new int[]{width, height};
	}
	/**
	 * Decodes the block's stored path, rotated by the angle RCImageUtils reads for the file. The
	 * request is the parent's max block size when that is positive, else the block size. On
	 * success, ImageUtils.centerCrop sets mImageMatrix and the baseline MatrixData. The cover
	 * scale becomes the minimum zoom and three times it the maximum.
	 */
	private void initBitmap(){
		mImagePath = mShapeBlock.getImagePath();
		if(mShapeBlock != null && !TextUtils.isEmpty(mImagePath)){
			reInitDecodeSize();
			if(mDecodeSize[0] > 0 && mDecodeSize[1] > 0){
				int[] myDecodeSize = getMyDecodeSize();
				mOriginalBitmap = RCImageUtils.decodeSampledBitmapFromFile(mImagePath, myDecodeSize[0], myDecodeSize[1], RCImageUtils.getImageAngle(mImagePath));
			}else{
				mOriginalBitmap = RCImageUtils.decodeSampledBitmapFromFile(mImagePath, mShapeBlock.getWidth(), mShapeBlock.getHeight(), RCImageUtils.getImageAngle(mImagePath));
			}
			
		}else{
			mOriginalBitmap = null;
		}
		if(mOriginalBitmap != null){
			mInitMatrixData = ImageUtils.centerCrop(mImageMatrix, mOriginalBitmap, mShapeBlock.getWidth(), mShapeBlock.getHeight());
			mMinScale = mInitMatrixData.scale;
			mMaxScale = mMinScale * 3.0f;
			// The limits and bitmap bounds that rePosition reads, as setImageBitmap sets them.
			mFitCenterScale = fitCenter(new Matrix(), mOriginalBitmap, mShapeBlock.getWidth(), mShapeBlock.getHeight());
			mCenterCropScale = mMinScale;
			srcRect.set(0, 0, mOriginalBitmap.getWidth(), mOriginalBitmap.getHeight());
			mShapeBlock.setBlockstate(BlockState.NORMAL);
		}else{
			mShapeBlock.setBlockstate(BlockState.EMPTY);
		}
		postInvalidate();
	}
	
	/**
	 * Stores the path on the block, then decodes and fits it at once.
	 */
	public void setImagePath(String imagePath){
		mShapeBlock.setImagePath(imagePath);
		initBitmap();
	}
	
	/**
	 * Records the path without decoding or redrawing; the shown bitmap stays as it was until
	 * setImageBitmap or resetImage runs.
	 */
	public void setImagePathOnly(String imagePath){
		mShapeBlock.setImagePath(imagePath);
		mImagePath = imagePath;
	}
	
	public void setImageBitmap(Bitmap bitmap){
		setImageBitmap(null, bitmap, false);
	}
	
	/**
	 * Swaps the bitmap only: the matrix, scale limits, srcRect and block state keep their old
	 * values, and nothing is redrawn.
	 */
	public void setImageBitmapOnly(Bitmap bitmap){
		mOriginalBitmap = bitmap;
	}
	
	public void setImageBitmap(Bitmap bitmap, boolean rePosition){
		setImageBitmap(mImagePath, bitmap, rePosition);
	}
	
	public void setImageBitmap(String imagePath, Bitmap bitmap){
		setImageBitmap(imagePath, bitmap, false);
	}

	/**
	 * An empty path keeps the previous one. With rePosition true, the baseline MatrixData and the
	 * zoom limits are recomputed for the new bitmap. With false, they keep the values computed for
	 * the earlier bitmap.
	 */
	public void setImageBitmap(String imagePath, Bitmap bitmap, boolean rePosition){
		if(!TextUtils.isEmpty(imagePath)){

			mImagePath = imagePath;
			mShapeBlock.setImagePath(mImagePath);
		}
		mOriginalBitmap = bitmap;
		// A swap with an empty block hands over no bitmap: this block becomes empty.
		mShapeBlock.setBlockstate(bitmap != null ? BlockState.NORMAL : BlockState.EMPTY);
		if(bitmap == null){
			postInvalidate();
			return;
		}
		if(rePosition){
			mInitMatrixData = ImageUtils.centerCrop(mImageMatrix, mOriginalBitmap, mShapeBlock.getWidth(), mShapeBlock.getHeight());
			mMinScale = mInitMatrixData.scale;
			mMaxScale = mMinScale * 3.0f;
		}
		// Both calls write mImageMatrix, and centerCrop runs last, so the photo ends up
		// center-cropped. The two returned scales are the limits rePosition compares against.
		mFitCenterScale = fitCenter(mImageMatrix, bitmap, mShapeBlock.getWidth(), mShapeBlock.getHeight());
        mCenterCropScale = centerCrop(mImageMatrix, bitmap, mShapeBlock.getWidth(), mShapeBlock.getHeight());
        srcRect.set(0,0,bitmap.getWidth(), bitmap.getHeight());
		postInvalidate();
	}
	
	/**
	 * Cover fit: the larger ratio makes the bitmap fill both sides. For a 400x300 bitmap in
	 * 200x200, the ratios are 0.5 and 0.667, so the scale is 0.667. The bitmap becomes 266.7x200,
	 * giving dx = -33.3, cast to -33, and dy = 0.
	 */
	public float centerCrop(Matrix matrix, Bitmap bitmap, int reqWidth, int reqHeight) {
        int dwidth = bitmap.getWidth();
        int dheight = bitmap.getHeight();

        float widthScale = (float) reqWidth / (float) dwidth;
        float heightScale = (float) reqHeight / (float) dheight;

        float scale = Math.max(widthScale, heightScale);
        float dy = (reqHeight - dheight * scale) * 0.5f;
        float dx = (reqWidth - dwidth * scale) * 0.5f;

        // Set the scale and the translation.
        matrix.setScale(scale, scale);
        // The int casts truncate toward zero, so the offset can be off by under a pixel.
        matrix.postTranslate((int) dx, (int) dy);
        
        return scale;
    }
	
	/**
     * Set the matrix to fit the bitmap within the view bounds. This will
     * transform and scale the bitmap so that it fits centered within the
     * view.
     * 
     * @param matrix
     *            The transformation matrix to apply scaling to
     * @param bitmap
     *            The src bitmap
     * @param reqWidth
     *            View width
     * @param reqHeight
     *            View height
     * @return scale
     */
    public float fitCenter(Matrix matrix, Bitmap bitmap, int reqWidth, int reqHeight) {
        // For the same 400x300 bitmap in 200x200, the scale is min(0.5, 0.667) = 0.5. The scaled
        // bitmap is 200x150, so the else branch gives dy = 25 and dx stays 0.
        float dx = 0;
        float dy = 0;

        int dwidth = bitmap.getWidth();
        int dheight = bitmap.getHeight();

        float widthScale = (float) reqWidth / (float) dwidth;
        float heightScale = (float) reqHeight / (float) dheight;

        float scale = Math.min(widthScale, heightScale);

        if (widthScale > heightScale) {
            // limited by the height: side margins
            dx = (reqWidth - dwidth * scale) * 0.5f;
        } else {
            // limited by the width: top/bottom margins
        	dy = (reqHeight - dheight * scale) * 0.5f;
        }

        // Set the scale and the translation.
        matrix.setScale(scale, scale);
        // Adding 0.5 before the cast rounds the non-negative margins to the nearest pixel.
        matrix.postTranslate((int) (dx + 0.5f),(int) (dy + 0.5f));
        
        return scale;
    }
	
	/**
	 * Taking the length of the first column gives the zoom factor even after rotation or a flip. A
	 * scale of 2 rotated 90 degrees has MSCALE_X 0 and MSKEW_Y 2, which still yields 2.
	 */
	private float getMatrixScale(Matrix matrix){
        float sx = 0f; 
        float ky = 0f;
        float[] values = new float[9];
        matrix.getValues(values);
        sx = values[Matrix.MSCALE_X];
        ky = values[Matrix.MSKEW_Y];
        return (float) Math.sqrt(sx * sx + ky * ky);
    }
	
	/**
	 * Draws nothing until both a block and its mask exist. The layer is the block's size, so the
	 * xfermodes act only against this block's own pixels. The xfermode is cleared at the end
	 * because the same paint is reused for the next draw.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mShapeBlock == null || mShapeBitmap == null){
			return;
		}
		int layer = canvas.saveLayer(0, 0, mShapeBlock.getWidth(), mShapeBlock.getHeight(), mImagePaint, Canvas.ALL_SAVE_FLAG);
		mImagePaint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, mShapeBlock.getWidth(), mShapeBlock.getHeight(), mImagePaint);
		mImagePaint.setXfermode(mDefaultMode);
		if(mShapeBitmap != null){
			canvas.drawBitmap(mShapeBitmap, null, mShapeRect, mImagePaint);
		}
		mImagePaint.setXfermode(mOriginalMode);
		drawByState(canvas);
		mImagePaint.setXfermode(null);
		canvas.restoreToCount(layer);
	}
	
	/**
	 * States other than the three handled leave the white silhouette alone.
	 */
	private void drawByState(Canvas canvas){
		BlockState blockstate = mShapeBlock.getBlockstate();
		switch (blockstate) {
		case EMPTY:
			drawEmpty(canvas);
			break;
		case NORMAL:
			drawNormal(canvas);
			break;
		case SWITCH:
			drawSwitch(canvas);
			break;
		default:
			break;
		}
	}
	
	/**
	 * An empty block keeps the plain white shape from onDraw.
	 */
	private void drawEmpty(Canvas canvas){
	}
	
	private void drawNormal(Canvas canvas){
		if(mOriginalBitmap != null){
			canvas.drawBitmap(mOriginalBitmap, mImageMatrix, mImagePaint);
		}else{
			mImagePaint.setColor(Color.GRAY);
			canvas.drawRect(0, 0, mShapeBlock.getWidth(), mShapeBlock.getHeight(), mImagePaint);
		}
	}

	/**
	 * The 0x66-alpha light gray wash marks the block whose photo is being dragged out. The paint
	 * color is left gray afterwards.
	 */
	private void drawSwitch(Canvas canvas){
		if(mOriginalBitmap != null){
			canvas.drawBitmap(mOriginalBitmap, mImageMatrix, mImagePaint);	
			mImagePaint.setColor(0x66cccccc);
			canvas.drawRect(0, 0, mShapeBlock.getWidth(), mShapeBlock.getHeight(), mImagePaint);
			mImagePaint.setColor(Color.GRAY);
		}else{
			mImagePaint.setColor(Color.GRAY);
			canvas.drawRect(0, 0, mShapeBlock.getWidth(), mShapeBlock.getHeight(), mImagePaint);
		}
	}
	
	/**
	 * Gesture modes for onTouchEvent.
	 */
	private static final int NONE = 0; // 初始狀 
    private static final int DRAG = 1; // 拖動 
    private static final int ZOOM = 2; // 縮放 
  
    /**
     * Snapshot taken when a finger goes down. Each move rebuilds mImageMatrix from it, so offsets
     * are measured from the gesture start and don't pile up.
     */
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE; 
  
    private PointF start = new PointF(); 
    private PointF mid = new PointF(); 
    /**
     * Finger distance when the second pointer went down; pinch scale is the new distance over this
     * one.
     */
    private float oldDist = 1f; 
    
    private GestureDetector mGesture;
    /**
     * Non-null only between a second pointer going down and the next up or cancel; rotation runs
     * only while it is set.
     */
    private float[] lastEvent = null;
    private float oldDegree = 0;
    private float newDegree = 0;
    
    /**
     * Zoom limits used by pinch, zoom() and narrow(). initBitmap, setImageBitmap with rePosition
     * and setMatrixData set them.
     */
    private float mMinScale = 1.0f;
    private float mMaxScale = 1.0f;
    private static final int MAX_MULTIPLES = 3;
    
    /**
     * Scales rePosition compares the current zoom against; both setImageBitmap and initBitmap set
     * them.
     */
    private float mFitCenterScale;
    private float mCenterCropScale;
    private Rect mRect = new Rect();
    private Rect mShapeRect = new Rect();
    
    private boolean mSupportZoom = true;
    /** 图片路径 */
	private String mImagePath;
	/** 解码大小 */
	private int[] mDecodeSize= new int[2];
	/**
	 * srcRect holds the full bitmap bounds; rePosition maps it through the matrix into dstRect.
	 */
	private RectF srcRect = new RectF();
	private RectF dstRect = new RectF();
	
	/**
	 * An offscreen rendering of this view used for pixel hit tests. It is built on first use and
	 * dropped when a gesture ends, so later tests see the current picture.
	 */
	private Bitmap mCurrentCacheBitmap;
	
	/**
	 * Pixels moved by each moveTo call.
	 */
	private static final int SHIFT_UNIT = 10;
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		ShapeJigsawView jigsawView = getShapeParent();
		int touchingBlockCode = jigsawView.getTouchingBlockCode();
		// The parent stores the hashCode of the block that owns the gesture; 0 means none. Any
		// other block hands the event to View's default handling, so two blocks never move at
		// once.
		if(touchingBlockCode != 0 && touchingBlockCode != hashCode()){
			return super.onTouchEvent(event);
		}
        switch (event.getActionMasked()) { 
        case MotionEvent.ACTION_DOWN:
        	float x = event.getX();
        	float y = event.getY();
        	// A touch on a transparent corner of the block's box, outside the visible shape, does
        	// not start a gesture here.
        	if(!existShapeArea(x, y)){
        		return super.onTouchEvent(event);
        	}
        	jigsawView.setTouchingBlockCode(hashCode());
        	savedMatrix.set(mImageMatrix); 
            start.set(x, y); 
            mode = DRAG;
            lastEvent = null;
            break; 
        case MotionEvent.ACTION_POINTER_DOWN: 
            // Fingers closer than 10 px give too small a base for a ratio, so zoom mode starts
            // only above that.
            oldDist = spacing(event); 
            if(oldDist > 10f){
            	savedMatrix.set(mImageMatrix); 
            	midPoint(mid, event); 
            	mode = ZOOM; 
            	
            }
            // The pointer positions mark that two fingers are down, and oldDegree holds the start
            // angle that later moves measure rotation from.
            lastEvent= new float[4];
            lastEvent[0] = event.getX(0);
            lastEvent[1] = event.getX(1);
            lastEvent[2] = event.getY(0);
            lastEvent[3] = event.getY(1);
            oldDegree = rotation(event);
            
            break; 
        case MotionEvent.ACTION_UP: 
        case MotionEvent.ACTION_POINTER_UP:
        	mode = NONE;
        	lastEvent = null;
        	// ACTION_POINTER_UP still counts the lifting pointer, so a count of 1 means the last
        	// finger of the gesture is up.
        	if(event.getPointerCount() == 1){

        		jigsawView.reset();
        		// A finger that lifts while the block is in SWITCH state and outside its shape
        		// asks the parent to swap with whatever block lies under that point in parent
        		// coordinates.
        		if(mShapeBlock.getBlockstate() == BlockState.SWITCH && !existShapeArea(event.getX(), event.getY())){
        			jigsawView.switchBitmap(this, getCurrentRawX(event), getCurrentRawY(event));
        		}
        		mCurrentCacheBitmap = null;
        		mShapeBlock.setBlockstate(mOriginalBitmap != null ? BlockState.NORMAL : BlockState.EMPTY);
        		jigsawView.setTouchingBlockCode(0);
        	}
            break; 
        case MotionEvent.ACTION_CANCEL:
        	// A cancelled gesture swaps nothing, but ends like an up so other blocks take touches.
        	mode = NONE;
        	lastEvent = null;
        	jigsawView.reset();
        	mShapeBlock.setBlockstate(mOriginalBitmap != null ? BlockState.NORMAL : BlockState.EMPTY);
        	jigsawView.setTouchingBlockCode(0);
        	break;
        case MotionEvent.ACTION_MOVE:
            // Inside the shape, the photo follows the finger. Outside, the block turns SWITCH and
            // the parent shows the bitmap at the finger's parent coordinates, and moving back in
            // clears it.
            if (mode == DRAG) {
            	boolean existShapeArea = existShapeArea(event.getX(), event.getY());
        		if(existShapeArea){
        			mImageMatrix.set(savedMatrix);
	        		float tx = event.getX() - start.x;
	                float ty = event.getY() - start.y;
	                mImageMatrix.postTranslate(tx, ty);
	                mImageCenterPoint.offset(tx, ty);
	                mShapeBlock.setBlockstate(mOriginalBitmap != null ? BlockState.NORMAL : BlockState.EMPTY);
	                jigsawView.setSwitchBitmap(null, 0, 0);
        		}else{
        			mShapeBlock.setBlockstate(BlockState.SWITCH);
        			jigsawView.setSwitchBitmap(mOriginalBitmap, (int)getCurrentRawX(event), (int)getCurrentRawY(event));
        		}
            }else if(mode == ZOOM){
            	if(mSupportZoom){
	            	float newDist = spacing(event);
	            	if (newDist > 10f) { 
	            		mImageMatrix.set(savedMatrix);
	                    // Clamped so the result stays in range. With min 0.667, max 2.0 and
	                    // current zoom 1.0, fingers spreading from 100 to 300 px give scale 3 and
	                    // target 3. Scale is then reset to 2.0 / 1.0, ending exactly at the
	                    // maximum.
	                    float scale = newDist / oldDist;
	                    float currentScale = ImageUtils.getMatrixScale(mImageMatrix);
	                    float target = scale * currentScale;
	                    if(target < mMinScale){
	                    	scale = mMinScale / currentScale;
	                    }
	                    if(target > mMaxScale){
	                    	scale = mMaxScale / currentScale;
	                    }
	                    mImageMatrix.postScale(scale, scale, mid.x, mid.y); 
	            	}
            	}
            	// r is the whole angle turned since the second finger went down. It stays correct
            	// only because the zoom step above reset mImageMatrix to savedMatrix on this move.
            	if(supportRotate() && lastEvent != null && event.getPointerCount() >= 2){
            		newDegree= rotation(event);
                    float r = newDegree - oldDegree;
                    mImageMatrix.postRotate(r, mShapeBlock.getWidth()/2, mShapeBlock.getHeight()/2);
            	}
            }
            break; 
        }
        // Every event reaches the detector so single taps are still recognised alongside drags.
        mGesture.onTouchEvent(event);
        // When the parent limits blocks, each event ends by pulling the photo's edges back into
        // the block.
        if(limitBound()){

	        rePosition();
        }
        postInvalidate(); 
        return true; 
    }
	
	/**
	 * Without a ShapeJigsawView parent, rotation is off.
	 */
	private boolean supportRotate(){
		ViewParent parent = getParent();
		if(parent != null && parent instanceof ShapeJigsawView){
			ShapeJigsawView sjv = (ShapeJigsawView) parent;
			return sjv.getSupportRotate();
		}
		return false;
	}
	
	private boolean limitBound(){
		ViewParent parent = getParent();
		if(parent != null && parent instanceof ShapeJigsawView){
			ShapeJigsawView sjv = (ShapeJigsawView) parent;
			return sjv.getLimitBlockBound();
		}
		return false;
	}
	
	/**
	 * Zoomed to cover or more, any gap at an edge is closed so the photo fills the block. At
	 * exactly the fit-center zoom, which is an exact float match, the photo may go past the
	 * block's edges along its longer side. Along its shorter side it is kept inside. Any other
	 * zoom applies the same rule, except that a photo as tall as or taller than wide is kept
	 * inside horizontally and pushed past the block's top and bottom edges. For example, at cover
	 * zoom with dstRect.left = 5, the photo moves 5 px left.
	 */
	public void rePosition(){
		// dstRect is the bitmap's bounds after the matrix (the bounding box if rotated). srcRect
		// holds the bitmap size once setImagePath or setImageBitmap(String, Bitmap, boolean) has
		// set a bitmap. Every check below uses these bounds as they were before any shift in this
		// call.
		mImageMatrix.mapRect(dstRect, srcRect);
    	float currentScale = getMatrixScale(mImageMatrix);
    	int width = mShapeBlock.getWidth();
    	int height = mShapeBlock.getHeight();
    	if(currentScale >= mCenterCropScale){
    		if(dstRect.left > 0){
        		mImageMatrix.postTranslate(-dstRect.left, 0);
        	}
        	if(dstRect.top > 0){
        		mImageMatrix.postTranslate(0, -dstRect.top);
        	}
        	if(dstRect.right < width){
        		mImageMatrix.postTranslate(width - dstRect.right, 0);
        	}
        	if(dstRect.bottom < height){
        		mImageMatrix.postTranslate(0, height - dstRect.bottom);
        	}
    	}else if(currentScale == mFitCenterScale){
    		if(dstRect.width() > dstRect.height()){
    			if(dstRect.left > 0){
            		mImageMatrix.postTranslate(-dstRect.left, 0);
            	}
    			if(dstRect.right < width){
            		mImageMatrix.postTranslate(width - dstRect.right, 0);
            	}
    			if(dstRect.top < 0){
    				mImageMatrix.postTranslate(0, -dstRect.top);
            	}
    			if(dstRect.bottom > height){
    				mImageMatrix.postTranslate(0, height - dstRect.bottom);
            	}
    		}else{
    			if(dstRect.top > 0){
    				mImageMatrix.postTranslate(0, -dstRect.top);
            	}
    			if(dstRect.bottom < height){
    				mImageMatrix.postTranslate(0, height - dstRect.bottom);
            	}
    			if(dstRect.left < 0){
            		mImageMatrix.postTranslate(-dstRect.left, 0);
            	}
            	if(dstRect.right > width){
            		mImageMatrix.postTranslate(width - dstRect.right, 0);
            	}
    		}
    		
    	}else{
    		if(dstRect.width() > dstRect.height()){
    			if(dstRect.left > 0){
            		mImageMatrix.postTranslate(-dstRect.left, 0);
            	}
    			if(dstRect.right < width){
            		mImageMatrix.postTranslate(width - dstRect.right, 0);
            	}
    			if(dstRect.top < 0){
    				mImageMatrix.postTranslate(0, -dstRect.top);
            	}
    			if(dstRect.bottom > height){
    				mImageMatrix.postTranslate(0, height - dstRect.bottom);
            	}
    		}else{
    			if(dstRect.left < 0){
            		mImageMatrix.postTranslate(-dstRect.left, 0);
            	}
            	if(dstRect.right > width){
            		mImageMatrix.postTranslate(width - dstRect.right, 0);
            	}
            	if(dstRect.top > 0){
            		mImageMatrix.postTranslate(0, -dstRect.top);
            	}
            	if(dstRect.bottom < height){
            		mImageMatrix.postTranslate(0, height - dstRect.bottom);
            	}
    		}
    	}
	}
  
    /**
     * Distance between the first two pointers.
     */
    private float spacing(MotionEvent event) { 
        float x = event.getX(0) - event.getX(1); 
        float y = event.getY(0) - event.getY(1); 
        return (float) Math.sqrt(x * x + y * y); 
    } 
  
    /**
     * Midpoint of the first two pointers, used as the pinch pivot.
     */
    private void midPoint(PointF point, MotionEvent event) { 
        float x = event.getX(0) + event.getX(1); 
        float y = event.getY(0) + event.getY(1); 
        point.set(x / 2, y / 2); 
    }
    
    /**
     * The angle of the line between the first two pointers, in degrees from -180 to 180; only
     * differences between two readings are used.
     */
    private float rotation(MotionEvent event) {
    	  double delta_x = (event.getX(0) - event.getX(1));
    	  double delta_y = (event.getY(0) - event.getY(1));
    	  double radians = Math.atan2(delta_y, delta_x);
    	  return (float) Math.toDegrees(radians);
    }
    
	/**
	 * getWidth and getHeight give the size from the last layout, which is 0 before the first
	 * layout, not the size being measured. The centre point is pushed through the current matrix
	 * into mBitmapCenterPointDst.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mImageCenterPoint.set(getWidth()/2, getHeight()/2);
        mBitmapCenterPointSrc = new float[]{getWidth()/2, getHeight()/2};
        mBitmapCenterPointDst = mBitmapCenterPointSrc.clone();
        mImageMatrix.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
    }
    
    /**
     * An empty block shows the empty-block popup. A normal block finishes a pending swap if the
     * parent has a switching block, or else shows the single-block popup. A tap on a SWITCH block
     * returns it to NORMAL.
     */
    private void handleSingleTapUp(MotionEvent e){
    	ViewParent parent = getParent();
		if(parent != null && parent instanceof ShapeJigsawView){
			ShapeJigsawView jigsaw = (ShapeJigsawView) parent;
			BlockState blockstate = mShapeBlock.getBlockstate();
			switch (blockstate) {
			case EMPTY:
				jigsaw.showEmptyOptionPopup(this, e);
				break;
			case NORMAL:
				if(jigsaw.getSwitchingBlockView() != null){
					jigsaw.switchBitmap(this);
				}else{
					jigsaw.showSingleOptionPopup(this, e);
				}
				break;
			case SWITCH:
				setBlockState(BlockState.NORMAL);
				break;
			default:
				break;
			}
		}
    }
	
	/**
	 * Takes block-local coordinates. A point counts as inside when the rendered pixel there is not
	 * fully transparent, so an empty block's white shape also counts. Points off the cache bitmap
	 * are outside.
	 */
	private boolean existShapeArea(float x, float y){
		boolean exist = false;
		if(mCurrentCacheBitmap == null){
			getCacheBitmap();
		}
		if(x >= mCurrentCacheBitmap.getWidth() ||
				y >= mCurrentCacheBitmap.getHeight() ||
				x < 0 || y < 0){
			exist = false;
		}else{
			int pixel = mCurrentCacheBitmap.getPixel((int) x, (int) y);
			exist = pixel != Color.TRANSPARENT;
		}
		return exist;
	}
	
	/**
	 * Takes parent coordinates. The box test runs first, and the pixel test runs only for points
	 * inside the box, after shifting them to block-local.
	 */
	public boolean existArea(int rawX, int rawY){
		boolean exist = getArea().contains(rawX, rawY);
		if(exist){
			int x = rawX - mShapeBlock.getX1();
			int y = rawY - mShapeBlock.getY1();
			exist = existShapeArea(x, y);
		}
		return exist;
	}
	
	public Rect getArea(){
		
		return mRect;
	}
	
	/**
	 * Renders the whole view, with mask and photo, at block size. This costs a full draw, which is
	 * why the result is cached until the gesture ends.
	 */
	private Bitmap getCacheBitmap(){
		mCurrentCacheBitmap = Bitmap.createBitmap(mShapeBlock.getWidth(), mShapeBlock.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(mCurrentCacheBitmap);
		draw(canvas);
		return mCurrentCacheBitmap;
	}
	
	public String getImagePath(){
		return mShapeBlock == null ? null : mShapeBlock.getImagePath();
	}
	
	public int getShapeIndex(){
		return mShapeBlock != null ? mShapeBlock.getShapeIndex() : 0;
	}
	
	/**
	 * Hands the current bitmap to the filter without redrawing. Any exception is printed and then
	 * ignored.
	 */
	public void filter(NoCropFilter filter){
		if(mOriginalBitmap != null){
			try {
				filter.filterBitmap(getContext(), mOriginalBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Decodes the photo again at the parent's max block size, keeping the current matrix, limits
	 * and state.
	 */
	public void resetImage() {
		if (TextUtils.isEmpty(mImagePath)) {
			return;
		}
		reInitDecodeSize();
		int[] myDecodeSize = getMyDecodeSize();
		mOriginalBitmap = RCImageUtils.decodeSampledBitmapFromFile(mImagePath, myDecodeSize[0], myDecodeSize[1], RCImageUtils.getImageAngle(mImagePath));
		postInvalidate();
	}
	
	/**
	 * Decodes a new bitmap from the path on each call, at the parent's max block size when that is
	 * positive, else the block size; mOriginalBitmap is not returned or changed.
	 */
	public Bitmap getOriginalBitmap() {
		if (TextUtils.isEmpty(mImagePath)) {
			return null;
		}
		int reqWidth  = mShapeBlock.getWidth();
		int reqHeight = mShapeBlock.getHeight();
		reInitDecodeSize();
		if (mDecodeSize[0] > 0 && mDecodeSize[1] > 0) {
			reqWidth = mDecodeSize[0];
			reqHeight = mDecodeSize[1];
		}
		return RCImageUtils.decodeSampledBitmapFromFile(mImagePath, reqWidth, reqHeight, RCImageUtils.getImageAngle(mImagePath));
	}
	
	public ShapeJigsawView getShapeParent(){
		if(mShapeJigsawView == null){
			ViewParent parent = getParent();
			if(parent != null && parent instanceof ShapeJigsawView){
				ShapeJigsawView jigsaw = (ShapeJigsawView) parent;
				if(jigsaw != null){
					mShapeJigsawView = jigsaw;
				}
			}
		}
		return mShapeJigsawView;
	}
	
	/**
	 * Converts a touch to parent coordinates by adding the block's top-left corner.
	 */
	public float getCurrentRawX(MotionEvent event){
		return mShapeBlock.getX1() + event.getX();
	}
	
	public float getCurrentRawY(MotionEvent event){
		return mShapeBlock.getY1() + event.getY();
	}
	
	public Bitmap getCurrentBitmap(){
		return mOriginalBitmap;
	}
	
	public Bitmap getShapeBitmap(){
		return mShapeBitmap;
	}
	
	/**
	 * Block width and height come from the parent-coordinate box set in setShapeBlock.
	 */
	public int getBlockWidth(){
		return mRect.width();
	}
	
	public int getBlockHeight(){
		return mRect.height();
	}
	
	/**
	 * postInvalidate can be called from any thread.
	 */
	public void setBlockState(BlockState state){
		mShapeBlock.setBlockstate(state);
		postInvalidate();
	}
	
	/**
	 * invalidate must be called on the UI thread.
	 */
	public void setBlockStateDirect(BlockState state){
		mShapeBlock.setBlockstate(state);
		invalidate();
	}
	
	/**
	 * Changes the state without scheduling a redraw.
	 */
	public void setBlockStateOnly(BlockState state){
		mShapeBlock.setBlockstate(state);
	}
	
	public BlockState getBlockState(){
		return mShapeBlock.getBlockstate();
	}
	
	public ShapeBlock getShapeBlock(){
		return mShapeBlock;
	}
	
	/**
	 * Drops both bitmap references; onDraw then returns early until a new mask is set.
	 */
	public void release(){
		mOriginalBitmap = null;
		mShapeBitmap = null;
	}
	private float[] mBitmapCenterPointSrc;
	private float[] mBitmapCenterPointDst;
	private MatrixData mInitMatrixData;
	/**
	 * Rebuilds the matrix from values relative to mInitMatrixData, the inverse of getNewScale,
	 * getNewTransX and getNewTransY. Scale multiplies the baseline scale, and the shifts are in
	 * baseline-scale units. With baseline scale 0.5 and x shift -30, update(0, 2, 10, 0) gives
	 * zoom 1.0 and x shift -30 + 5 = -25. Rotation turns about the point where the bitmap's
	 * top-left corner lands, so the translation stays put.
	 */
	public void update(float newRotate, float scale, float transX, float transY){
		if(mBitmapCenterPointSrc == null || mBitmapCenterPointDst == null){
			mBitmapCenterPointSrc = new float[2];
			mBitmapCenterPointDst = new float[2];
		}
		mBitmapCenterPointSrc[0] = 0;
		mBitmapCenterPointSrc[1] = 0;
		mBitmapCenterPointDst[0] = 0;
		mBitmapCenterPointDst[1] = 0;
		
		float assignScale = scale * mInitMatrixData.scale;
		mImageMatrix.setScale(assignScale, assignScale);
		mImageMatrix.postTranslate(mInitMatrixData.transX, mInitMatrixData.transY);
		mImageMatrix.postTranslate(mInitMatrixData.scale * transX, mInitMatrixData.scale * transY);
		mImageMatrix.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
		mImageMatrix.postRotate(newRotate, mBitmapCenterPointDst[0], mBitmapCenterPointDst[1]);
		postInvalidate();
	}
	
	public float getNewScale(){
		float currentScale = ImageUtils.getMatrixScale(mImageMatrix);
		return currentScale / mInitMatrixData.scale;
	}
	
	public float getNewTransX(){
		float currentTransX = ImageUtils.getMatrixTransX(mImageMatrix);
		// Continuing that example, (-25 - (-30)) / 0.5 = 10, the value first passed to update.
		float b = currentTransX - mInitMatrixData.transX;
		return  b / mInitMatrixData.scale;
	}
	
	public float getNewTransY(){
		float currentTransY = ImageUtils.getMatrixTransY(mImageMatrix);
		float b = currentTransY - mInitMatrixData.transY;
		return  b / mInitMatrixData.scale;
	}
	
	public float getNewRotate(){
		return ImageUtils.getMatrixRotate(mImageMatrix);
	}
	
	/**
	 * The block's shape index minus one.
	 */
	public int getIndex(){
		return mShapeBlock.getShapeIndex() - 1;
	}
	
	public Matrix getImageMatirx(){
		return mImageMatrix;
	}

	/**
	 * Replaces the baseline and the zoom limits, but leaves the current matrix as it is.
	 */
	public void setMatrixData(MatrixData md){
		mInitMatrixData = md;
		mMinScale = mInitMatrixData.scale;
		mMaxScale = mMinScale * 3.0f;
	}
	
	/**
	 * Requires a ShapeJigsawView parent to read the sizes from.
	 */
	public void reInitDecodeSize() {
		ShapeJigsawView shapeParent = getShapeParent();
		mDecodeSize[0] = shapeParent.getMaxBlockWidth();
		mDecodeSize[1] = shapeParent.getMaxBlockHeight();
	}
	
	/**
	 * Nudges move the photo by SHIFT_UNIT pixels, with no bound check and no rePosition.
	 */
	public void moveToRight(){
		mImageMatrix.postTranslate(SHIFT_UNIT, 0);
		invalidate();
	}
	
	public void moveToLeft(){
		mImageMatrix.postTranslate(-SHIFT_UNIT, 0);
		invalidate();
	}
	
	public void moveToUp(){
		mImageMatrix.postTranslate(0, -SHIFT_UNIT);
		invalidate();
	}
	
	public void moveToDown(){
		mImageMatrix.postTranslate(0, SHIFT_UNIT);
		invalidate();
	}
	
	/**
	 * A 10% step about the block centre, clamped like a pinch. At zoom 1.9 with max 2.0, the
	 * target is 2.09, so the step becomes 2.0 / 1.9, about 1.053.
	 */
	public void zoom(){
		float scale = 1.1f;
		float currentScale = ImageUtils.getMatrixScale(mImageMatrix);
        float target = scale * currentScale;
        if(target < mMinScale){
        	scale = mMinScale / currentScale;
        }
        if(target > mMaxScale){
        	scale = mMaxScale / currentScale;
        }
        mImageMatrix.postScale(scale, scale, mShapeBlock.getWidth()/2, mShapeBlock.getHeight()/2);
        invalidate();
	}
	
	/**
	 * A 10% step down about the block centre, clamped at the minimum zoom.
	 */
	public void narrow(){
		float scale = 0.9f;
		float currentScale = ImageUtils.getMatrixScale(mImageMatrix);
        float target = scale * currentScale;
        if(target < mMinScale){
        	scale = mMinScale / currentScale;
        }
        if(target > mMaxScale){
        	scale = mMaxScale / currentScale;
        }
        mImageMatrix.postScale(scale, scale, mShapeBlock.getWidth()/2, mShapeBlock.getHeight()/2);
        invalidate();
	}
	
	/**
	 * Turns the photo 90 degrees clockwise about the block centre.
	 */
	public void rotateRight(){
		mImageMatrix.postRotate(90, mShapeBlock.getWidth()/2, mShapeBlock.getHeight()/2);
		invalidate();
	}
	
	/**
	 * Mirrors left-right about the block centre.
	 */
	public void rotateHor(){
		mImageMatrix.postScale(-1, 1, mShapeBlock.getWidth()/2, mShapeBlock.getHeight()/2);
		invalidate();
	}
	
	/**
	 * Mirrors top-bottom about the block centre.
	 */
	public void rotateVer(){
		mImageMatrix.postScale(1, -1, mShapeBlock.getWidth()/2, mShapeBlock.getHeight()/2);
		invalidate();
	}
	
}
