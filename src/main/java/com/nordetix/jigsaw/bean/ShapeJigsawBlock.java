/*
 * Draws a photo clipped to a shape bitmap inside one collage block whose outline polygon comes
 * from a Block's point list. The constructor builds the outline path and its extreme points, loads
 * the shape drawable, and allocates a block-sized off-screen bitmap and canvas that the photo is
 * rendered into. Each draw paints the shape into a saved layer and then composites the off-screen
 * photo over it with SRC_IN, so the photo shows only where the shape is opaque. setRatio and
 * scaleBlock rebuild the outline and the shape matrix from the unscaled srcPath copy, shifting by
 * half of the trimmed side so the layout stays centred. contains hit-tests against the current
 * outline.
 */
package com.nordetix.jigsaw.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import com.nordetix.nocrop.jigsaw.utils.ImageDstUtils;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.Block;
import com.nordetix.photocollage.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShapeJigsawBlock extends AbsJigsawBlock {

	private final String TAG = "ShapeJigsawBlock";
	/**
	 * 图片质量系数
	 */
	private static final float BITMAP_QUALITY_COEFFICIENT_NORMAL = 1.2f;
	/**
	 * Shared with the Block passed to the constructor, not copied; the constructor needs it
	 * non-empty because buildBoarderPath is the only place that creates mPathBlockBoarder and
	 * fills mMaxPoints.
	 */
	private List<Point> mBlockBoarderPoints;
	private Path mPathBlockBoarder;
	private RectF mDrawRect;
	private Rect mBlockRect;
	private RectF srcBlockRect;
	/**
	 * Centre of the original block rect, the pivot rebuildPath uses when it scales the outline for
	 * a ratio; e.g. a rect (10,20,110,120) gives (60,70).
	 */
	float[] src;
	/**
	 * Centre of the outline's bounds after the last rebuildPath.
	 */
	float[] currentCenter;
	
	/**
	 * Original block rect, never reassigned after construction; drawNormal offsets the photo's
	 * destination from it.
	 */
	private Rect initBlockRect;
	
	private Bitmap mTempBitmap;
	private Canvas mTempCanvas;
	/**
	 * Asks for a decoded image 1.2 times the block size, so a 200x100 block requests 240x120.
	 */
	private float mBitmapQulityCofficient = BITMAP_QUALITY_COEFFICIENT_NORMAL;
	
	/**
	 * srcScale comes from the aspect ratio, scale from user scaling, and shapeScale is their
	 * product, which every rebuild reads.
	 */
	private float srcScale = 1, shapeScale, scale = 1;
	/**
	 * Holds the leftmost, topmost, rightmost and bottommost outline points in that order, which is
	 * the order mBlockRect takes its left, top, right and bottom from.
	 */
	private Point[] mMaxPoints = new Point[4];
	
	/**
	 * Unscaled copy of the outline; each rebuild transforms this copy, so repeated scaling never
	 * compounds.
	 */
	private Path srcPath;
	private Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	
	private Context context;
	private Bitmap shapeBitmap;//形状边框Bitmap
	private Matrix shapeMatrix;
	
	private String shapeImageName;//shape parameter
	private float shapeRound;//shape parameter
	
	private Block block;
	
	private int resolution;//分辨率
	private int ratio;//比例
	
	/**
	 * 图片中心位置偏移值
	 */
	private float shiftingX, shiftingY;
	
	/**
	 * Pivot for scale type 3, set by ShapeJigsawData from the Block.
	 */
	private int centerX, centerY;//中心点初始位置x,y
	private int calculateCenterX, calculateCenterY;//移动后的图片中心点 x,y
	
	/**
	 * 缩放类型：
	 * 1：不缩放
	 * 2：以block中心缩放
	 * 3：以指定中心点缩放
	 * 9：以block中心缩放，缩放系数最小按0.9计算
	 */
	private int scaleType = 1;
	
	public float getShapeRound() {
		return shapeRound;
	}

	public void setShapeRound(float shapeRound) {
		this.shapeRound = shapeRound;
	}

	public ShapeJigsawBlock(Context context, String bitmapPath,
			Block block, int resolution, int ratio) {
		super(context,bitmapPath);
		this.context = context;
		this.block = block;
		this.resolution = resolution;
		this.ratio = ratio;
		this.mBlockBoarderPoints = block.getPointList();
		
		int shape_id = Utils.getCompentID(context.getPackageName(), "drawable", block.getShapeName());
		shapeBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(context.getResources(), shape_id)).get();
		
		if(mBlockBoarderPoints != null && mBlockBoarderPoints.size()>0) {
			buildBoarderPath();
		}
		mDrawRect = new RectF();
		mPathBlockBoarder.computeBounds(mDrawRect, true);
		mBlockRect = new Rect(
				mMaxPoints[0].x,
				mMaxPoints[1].y,
				mMaxPoints[2].x,
				mMaxPoints[3].y);
		
		srcBlockRect = new RectF(mBlockRect);
		src = new float[]{
				srcBlockRect.width()/2+srcBlockRect.left,
				srcBlockRect.height()/2+srcBlockRect.top};
		currentCenter = new float[]{
				srcBlockRect.width()/2+srcBlockRect.left,
				srcBlockRect.height()/2+srcBlockRect.top};
		
		initBlockRect = new Rect(mBlockRect);
		
		// Same size as mBlockRect; the photo is rendered into it at the origin and later stretched
		// onto srcBlockRect.
		mTempBitmap = new WeakReference<Bitmap>(Bitmap.createBitmap(mBlockRect.width(), mBlockRect.height(),
				Bitmap.Config.ARGB_4444)).get();
		
		mTempCanvas = new Canvas(mTempBitmap);
		setExpectImageSize(
				(int) (mBlockRect.width() * mBitmapQulityCofficient),
				(int)(mBlockRect.height() * mBitmapQulityCofficient));
		initBitmap();
		buildMatrix();
		shapeScale = srcScale*scale;
		shapeMatrix = new Matrix();
		// Draws the shape bitmap unscaled with its top-left corner at the block's top-left until a
		// rebuild rescales it.
		shapeMatrix.postTranslate(mBlockRect.left, mBlockRect.top);
		
		
		mBitmapPaint.setDither(true);
	}
	

	/**
	 * 构建路径
	 */
	private void buildBoarderPath() {
		// Strict comparisons keep the first point found on ties; e.g. points (10,20), (110,20),
		// (60,120) give left (10,20), top (10,20), right (110,20), bottom (60,120).
		mPathBlockBoarder = new Path();
		Point maxLeft = null;
		Point maxTop = null;
		Point maxRight = null;
		Point maxBottom = null;
		for (int i = 0; i < mBlockBoarderPoints.size(); i++) {
			Point point = mBlockBoarderPoints.get(i);
			if (i == 0) {
				maxLeft = point;
				maxTop = point;
				maxRight = point;
				maxBottom = point;
				mPathBlockBoarder.moveTo(point.x, point.y);
			} else {
				if (point.x < maxLeft.x) {
					maxLeft = point;
				}
				if (point.x > maxRight.x) {
					maxRight = point;
				}
				if (point.y < maxTop.y) {
					maxTop = point;
				}
				if (point.y > maxBottom.y) {
					maxBottom = point;
				}
				mPathBlockBoarder.lineTo(point.x, point.y);
			}
		}
		mPathBlockBoarder.close();
		mMaxPoints[0] = maxLeft;
		mMaxPoints[1] = maxTop;
		mMaxPoints[2] = maxRight;
		mMaxPoints[3] = maxBottom;
		
		srcPath = new Path();
		srcPath.addPath(mPathBlockBoarder);
	}

	@Override
	protected void onDraw(BlockState state, Canvas canvas, Paint paint) {
		super.onDraw(state, canvas, paint);
		// The layer confines the SRC_IN compositing in drawNormal to this block's pixels, so the
		// photo is masked by the shape and not by whatever is already on the canvas.
		int sc = canvas.saveLayer(mDrawRect.left,
				mDrawRect.top,
				mDrawRect.right,
				mDrawRect.bottom,
				null, Canvas.MATRIX_SAVE_FLAG
				| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		drawBitmapByState(state, canvas, paint);
		canvas.restoreToCount(sc);
	}

	private void drawBitmapByState(BlockState state, Canvas canvas,
			Paint paint) {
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
			drawSave(canvas,paint);
			break;
		}
	}

	private void drawNormal(Canvas canvas, Paint paint) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		
		paint.setPathEffect(new CornerPathEffect(getShapeRound()));
		// At scale 1 the shape is first copied into a new bitmap through an opaque rectangle using
		// SRC_IN and the rounded-corner effect; at other scales the shape bitmap is drawn directly
		// with shapeMatrix.
		if(scale == 1) {
			Bitmap outBitmap = Bitmap.createBitmap(shapeBitmap.getWidth(), shapeBitmap.getHeight(), Bitmap.Config.ARGB_4444); 
			Canvas tmpCanvas = new Canvas(outBitmap);
			Paint tmpPaint = new Paint();
			tmpPaint.setAntiAlias(true);
			tmpPaint.setDither(true);
			tmpPaint.setFilterBitmap(true);
			tmpPaint.setPathEffect(new CornerPathEffect(getShapeRound()));
			Rect tmpRect = new Rect(0,0, shapeBitmap.getWidth(), shapeBitmap.getHeight());
			
			tmpCanvas.drawRect(tmpRect, tmpPaint);
			tmpPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			tmpCanvas.drawBitmap(shapeBitmap, tmpRect, tmpRect, tmpPaint);
			canvas.drawBitmap(outBitmap, shapeMatrix, paint);
		} else {
			canvas.drawBitmap(shapeBitmap, shapeMatrix, paint);
		}
		// From here on only pixels where the shape already drew something survive, which is what
		// masks the photo.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		
		// mTempBitmap is reused on every draw, so it is cleared first or the previous frame's
		// photo would show through.
		mTempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		drawBitmap(mTempCanvas, mBitmapPaint);
		paint.setPathEffect(null);
		// The destination is the original rect moved by the ratio shift, not scaled; e.g.
		// resolution 1000 with ratio 34 gives shiftingX 125, so the photo moves 125 pixels left.
		srcBlockRect.left = initBlockRect.left-shiftingX;
		srcBlockRect.top = initBlockRect.top-shiftingY;
		srcBlockRect.right = initBlockRect.right-shiftingX;
		srcBlockRect.bottom = initBlockRect.bottom-shiftingY;
		canvas.drawBitmap(mTempBitmap, null, srcBlockRect, paint);
		paint.setXfermode(null);
		if(isSelected() && isHasBoarder()) {
			drawBoarder(canvas, paint);
		}
	}

	private void drawSave(Canvas canvas, Paint paint) {
		if(!isEmpty()) {
			drawNormal(canvas,paint);
		}
	}

	/**
	 * A selected block gets a half-transparent black cover and the others get an outline, so the
	 * selected one stands out while switching photos.
	 */
	private void drawSwitch(Canvas canvas, Paint paint) {
		if(!isEmpty()) {
			drawNormal(canvas, paint);
		}
		if(isSelected()) {
			drawSwitchStateCover(canvas, paint);
		} else {
			drawBoarder(canvas,paint);
		}
		
	}

	private void drawEmpty(Canvas canvas, Paint paint) {
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(context.getResources().getColor(R.color.empty_block_bg_color));
		paint.setPathEffect(new CornerPathEffect(getShapeRound()));
		
		canvas.drawBitmap(shapeBitmap, shapeMatrix, paint);
		if (isSelected()) {
			if (isHasBoarder()) {
				drawBoarder(canvas, paint);
			}
		} else {
			if (isHasBoarder()) {
			}
		}
	}

	/**
	 * Stroke style and colour come from setPaintBoarderMode; a selected block draws 2 pixels wider
	 * than the configured width.
	 */
	private void drawBoarder(Canvas canvas, Paint paint) {
		setPaintBoarderMode(paint);
		if(isSelected()) {
			paint.setStrokeWidth(getBoarderWidth()+2);
		}
		paint.setAntiAlias(true);
		canvas.drawPath(mPathBlockBoarder, paint);
	}

	private void drawEmptyBoarder(Canvas canvas, Paint paint) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(getBoarderWidth());
		paint.setColor(context.getResources().getColor(R.color.empty_block_border_color));
		// Dashes are 6 pixels on and 2 off, starting 1 pixel into the pattern.
		PathEffect outerpe = new DashPathEffect(new float[]{6, 2, 6, 2}, 1);
		paint.setPathEffect(outerpe);
		canvas.drawPath(mPathBlockBoarder, paint);
		paint.setPathEffect(null);
	}

	private void drawSwitchStateCover(Canvas canvas, Paint paint) {
		paint.setColor(Color.BLACK);
		// The alpha is put back to 255 afterwards because the caller's paint is reused for later
		// drawing.
		paint.setAlpha(127);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(mPathBlockBoarder, paint);
		paint.setAlpha(255);
	}

	@Override
	protected Matrix getSourceMatrix() {
		// The rect starts at 0,0 with the block's size because the photo is rendered into
		// mTempBitmap, whose origin is the block's top-left corner.
		return ImageDstUtils.getBitmapCenterFillMatrix(getImageBitmap(),new Rect(
				0,0,mBlockRect.width(),mBlockRect.height()),0);
		
	}
	 
	@Override
	public boolean contains(float x, float y) {
		// The region is clipped to the outline's current bounds and the touch point is truncated
		// to whole pixels before testing.
		Region re = new Region();
		re.setPath(mPathBlockBoarder, new Region((int) mDrawRect.left,
				(int) mDrawRect.top, (int) mDrawRect.right,
				(int) mDrawRect.bottom));
		return re.contains((int)x,(int)y);
	}

	/**
	 * calculate new center x 
	 * @param translateX
	 */
	private void calculateCenterX(float translateX) {
		calculateCenterX = centerX + (int) (translateX);
	}
	
	/**
	 * calculate new center y
	 * @param translateY
	 */
	private void calculateCenterY(float translateY) {
		calculateCenterY = centerY + (int) (translateY);
	}

	public int getCenterX() {
		return centerX;
	}

	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	public void setCenterY(int centerY) {
		this.centerY = centerY;
	}
	
	/**
	 * Scales the outline by srcScale*scale around the centre of the original block rect and
	 * applies the ratio shift; the shape bitmap is scaled by shapeScale, which the caller must set
	 * first.
	 */
	public void rebuildScalePath2(float scale) { 
		Path drawPath = new Path();
		float[] src = new float[]{
				initBlockRect.width()/2f	+initBlockRect.left, initBlockRect.height()/2f+initBlockRect.top};
		float[] fs = src.clone();
		
		Matrix matrixScale = new Matrix();
		matrixScale.postScale(srcScale*scale, srcScale*scale, src[0], src[1]);
		
		matrixScale.postTranslate(-shiftingX, -shiftingY);
		
		drawPath.reset();
		drawPath.addPath(srcPath, matrixScale);
		drawPath.computeBounds(mDrawRect, true);
		mPathBlockBoarder.reset();
		mPathBlockBoarder.addPath(drawPath);
		shapeMatrix.reset();
		shapeMatrix.postScale(shapeScale, shapeScale, src[0], src[1]);
		
		// E.g. with left 100, shapeScale 0.75 and shiftingX 125, the shape moves by 75 - 125 = -50
		// horizontally after scaling.
		shapeMatrix.postTranslate(mBlockRect.left*shapeScale-shiftingX, mBlockRect.top*shapeScale-shiftingY);
		

		Log.e(TAG,shapeScale+"..."+shapeMatrix.isIdentity());
	}
	
	
	/**
	 * Scales the outline by srcScale*scale around centerX/centerY, as set for scale type 3, then
	 * applies the ratio shift, as the shape bitmap does.
	 */
	private void rebuildScalePath3(float scale) {
		Path drawPath = new Path();
		float[] src = new float[]{
				srcBlockRect.width()/2+srcBlockRect.left, srcBlockRect.height()/2+srcBlockRect.top};
		
		float[] fs = src.clone();
		
		Matrix matrixScale = new Matrix();
		matrixScale.postScale(srcScale*scale, srcScale*scale, getCenterX(), getCenterY());
		matrixScale.postTranslate(-shiftingX, -shiftingY);
		// With a zero translation this resets calculateCenterX and calculateCenterY to the
		// configured centre.
		calculateCenterX(0);
		calculateCenterY(0);
		
		drawPath.reset();
		drawPath.addPath(srcPath, matrixScale);
		drawPath.computeBounds(mDrawRect, true);
		mPathBlockBoarder.reset();
		mPathBlockBoarder.addPath(drawPath);
		shapeMatrix.reset();
		shapeMatrix.postScale(shapeScale, shapeScale, getCenterX(), getCenterY());
		
		shapeMatrix.postTranslate(mBlockRect.left*shapeScale-shiftingX, mBlockRect.top*shapeScale-shiftingY);
	}
	
	/**
	 * this.scale and shapeScale are updated before any rebuild because the rebuild methods read
	 * shapeScale; scale type 1 leaves the outline and shape matrix as they are.
	 */
	@Override
	public void scaleBlock(float scale) {
		super.scaleBlock(scale);
		this.scale = scale;
		shapeScale = srcScale*scale;
		switch (scaleType) {
			case 1:
				
				break;
			case 2:
				rebuildScalePath2(scale);	
				break;
			case 3:
				rebuildScalePath3(scale);
				break;
			case 9:
				scale *= scale > .9f ? scale : .9f;
				this.scale = scale;
				shapeScale = srcScale*scale;
				rebuildScalePath2(scale);
				break;
		default:
			break;
		}
	}

	public void setScaleType(int scaleType) {
		this.scaleType = scaleType;
	}

	
	@Override
	public void setJigsawBitmap(String jigsawBitmap) {
		super.setJigsawBitmap(jigsawBitmap);
		// The photo changed, so the matrix that places it in the block is built again.
		buildMatrix();
	}

	@Override
	public void setRatio(int resolution, int ratio) {
		this.resolution = resolution;
		this.ratio = ratio;
		rebuildPath(resolution, ratio);
	}

	/**
	 * Factors per ratio code: 11 and unknown codes give 1, 34 and 43 give 0.75, and 169 and 916
	 * give 0.5625.
	 */
	private void calculateScale(int resolution, int ratio) {
		switch (ratio) {
		case 11:
			srcScale = 1;
			break;
		case 34:
			srcScale = 3f/4;
			break;
		case 43:
			srcScale = 3f/4;
			break;
		case 169:
			srcScale = 9f/16;
			break;
		case 916:
			srcScale = 9f/16;
			break;
		default:
			srcScale = 1;
			break;
		}
		shapeScale = srcScale*scale;
	}
	
	/**
	 * Only codes 34 and 916 narrow the width; integer arithmetic multiplies first, so 1000 with 34
	 * gives 3000/4 = 750.
	 */
	private int calculateX(int x, int resolution, int ratio) {
		int new_x = x;
		switch (ratio) {
		case 11:
			new_x = x;
			break;
		case 34:
			new_x = x*3/4;
			break;
		case 43:
			new_x = x;
			break;
		case 169:
			new_x = x;
			break;
		case 916:
			new_x = x*9/16;
			break;
		default:
			new_x = x;
			break;
		}
		return (new_x);
	}
	
	/**
	 * Only codes 43 and 169 shorten the height; 1000 with 169 gives 9000/16 = 562 after integer
	 * division.
	 */
	private int calculateY(int y, int resolution, int ratio) {
		int new_y = y;
		switch (ratio) {
		case 11:
			new_y = y;
			break;
		case 34:
			new_y = y;
			break;
		case 43:
			new_y = y*3/4;
			break;
		case 169:
			new_y = y*9/16;
			break;
		case 916:
			new_y = y;
			break;
		default:
			new_y = y;
			break;
		}
		return (new_y);
	}
	
	/**
	 * calculateScale runs first so shapeScale is current before it is used; e.g. resolution 1000
	 * with ratio 169 gives shiftingX 0 and shiftingY (1000-562)/2 = 219.
	 */
	private void rebuildPath(int resolution, int ratio) {
		calculateScale(resolution, ratio);
		Path drawPath = new Path();
		Matrix matrixScale = new Matrix();
		Log.e(".....x="+src[0], ".....y="+src[1]);
		
		shiftingX = (resolution-calculateX(resolution,resolution,ratio))/2f;
		
		shiftingY = (resolution-calculateY(resolution,resolution,ratio))/2f;
		matrixScale.postScale(shapeScale, shapeScale, src[0], src[1]);
		
		matrixScale.postTranslate(-shiftingX, -shiftingY);
		
		drawPath.reset();
		drawPath.addPath(srcPath, matrixScale);
		drawPath.computeBounds(mDrawRect, true);
		mPathBlockBoarder.reset();
		mPathBlockBoarder.addPath(drawPath);
		currentCenter[0] = mDrawRect.width()/2+mDrawRect.left;
		currentCenter[1] = mDrawRect.height()/2+mDrawRect.top;
		
		shapeMatrix.reset();
		shapeMatrix.postScale(shapeScale, shapeScale, src[0], src[1]);
		shapeMatrix.postTranslate(mBlockRect.left*shapeScale-shiftingX, mBlockRect.top*shapeScale-shiftingY);
		// User scaling is applied again on top of the new ratio, which may rebuild the outline
		// once more depending on scaleType.
		scaleBlock(getScale());
	}

	/**
	 * Bounds come from the current, possibly scaled outline, while mBlockRect comes back from the
	 * original extreme points; mTempBitmap is reused at its original size and rotation returns to
	 * 0.
	 */
	public void resetBlock() {
		mDrawRect = new RectF();
		mPathBlockBoarder.computeBounds(mDrawRect, true);
		mBlockRect = new Rect(
				mMaxPoints[0].x,
				mMaxPoints[1].y,
				mMaxPoints[2].x,
				mMaxPoints[3].y);
		srcBlockRect = new RectF(mBlockRect);
		mTempCanvas = new Canvas(mTempBitmap);
		initBitmap();
		buildMatrix();
		setRotate(0);
		initHRAndVR();
	}
}
