/*
 * Represents one polygon-shaped collage cell built from a list of border points: it draws an image
 * clipped to that outline, redraws the outline for canvas ratio changes and scaling, and answers
 * touch hit tests. The constructor copies the points, builds the outline path and its extreme
 * points, derives the block rectangles and an offscreen bitmap, then runs the base-class image
 * setup. setRatio converts the points into a new canvas size through rebuildPath and then calls
 * scaleBlock again. scaleBlock picks one rebuild method by scaleType; each one transforms srcPath
 * into mPathBlockBoarder and refreshes mDrawRect, which onDraw and contains then read.
 */
package com.nordetix.jigsaw.bean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nordetix.nocrop.jigsaw.utils.ImageDstUtils;
import com.nordetix.photocollage.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class PointsJigsawBlock extends AbsJigsawBlock {
	/**
	 * Holds independent copies of the constructor's points, so restPoints can restore them after
	 * the live list changes.
	 */
	private List<Point> srcPoints; // 用来保存原始的Points

	private final String TAG = "PointsJigsawBlock";

	private Context context;

	/**
	 * The canvas resolution and ratio code, which calculateX and calculateY turn into realWidth
	 * and realHeight.
	 */
	private int resolution;
	private int ratio;
	private int realWidth;
	private int realHeight;

	// 最多只考滤四个点
	private Point mMaxPoints[] = new Point[4];

	/**
	 * The same list object the caller passed in, so restPoints changes the caller's list as well.
	 */
	private List<Point> mBlockBoarderPoints;

	/**
	 * The outline before scaling; every scale method builds mPathBlockBoarder from this path, so
	 * scales never pile up on one another.
	 */
	private Path srcPath;
	private Path mPathBlockBoarder;

	/**
	 * Block rectangle at the current ratio; the scale methods take their pivot and side lengths
	 * from it.
	 */
	private Rect srcBlockRect;// 初始大小

	private Rect mBlockRect;// 拼图块的正圆大小

	/**
	 * Set only in the constructor; rebuildPath measures its shift against this rectangle's centre.
	 */
	private Rect initBlockRect;// 最初始的图块大小

	/**
	 * Set by rebuildPath as the initial rectangle's centre minus the rebuilt rectangle's centre.
	 */
	private float shiftingX;// 图块移动的距离

	private float shiftingY;

	/**
	 * Offscreen bitmap the image is rendered into before it is composited through the outline; it
	 * keeps the constructor's block size.
	 */
	private Bitmap mTempBitmap;
	private Canvas mTempCanvas;
	/** 被绘制图片区域 */
	private RectF imageRect;
	/**
	 * Requested image size is the block size times this factor, e.g. a 100x50 block asks for
	 * 120x60.
	 */
	private static final float BITMAP_QUALITY_COEFFICIENT_NORMAL = 1.2f;
	private float mBitmapQulityCofficient = BITMAP_QUALITY_COEFFICIENT_NORMAL;
	private Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/* 圆角大小 */
	private float rectRound = 0F;

	/**
	 * Bounds of the current outline path; every path rebuild refreshes it, and drawing, empty-icon
	 * placement and hit testing read it.
	 */
	private RectF mDrawRect;
	public static enum Length {
		Width, Height
	}

	/**
	 * Replaced by half the shorter block side in the constructor and in resetBlock.
	 */
	private float mMaxRound = 100F;

	/**
	 * Must be set through setMinLength before scaleType 1 is used, since getRealScale and
	 * rebuildScalePath read its fields.
	 */
	private MinLength minLength;

	/**
	 * Selects the rebuild method in scaleBlock; drawEmpty also uses it to decide where the add
	 * icon goes.
	 */
	private int scaleType = 1;

	private int centerX;
	private int centerY;
	/**
	 * Centre as last passed to the setters; rebuildPath shifts from this copy, so repeated ratio
	 * changes do not add their shifts together.
	 */
	private int copyCenterX;
	private int copyCenterY;
	public int getCenterX() {
		return centerX;
	}

	/**
	 * Stores the value in the copy as well, which fixes the base that rebuildPath later shifts
	 * from.
	 */
	public void setCenterX(int centerX) {
		this.centerX = centerX;
		this.copyCenterX = centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	public void setCenterY(int centerY) {
		this.centerY = centerY;
		this.copyCenterY = centerY;
	}

	public List<Point> getmBlockBoarderPoints(){
		return mBlockBoarderPoints;
	}
	// 初始化所有点集合
	public PointsJigsawBlock(Context context, List<Point> blockBoarderPoints, String imagePath, int resolution,
			int ratio) {
		super(context, imagePath);
		this.resolution = resolution;
		this.ratio = ratio;
		this.context = context;
		mBlockBoarderPoints = blockBoarderPoints;
		realWidth = calculateX(resolution, resolution, ratio);
		realHeight = calculateY(resolution, resolution, ratio);
		saveSrcPoints();
		// 组装路径
		if (mBlockBoarderPoints != null && mBlockBoarderPoints.size() > 0) {
			buildBoarderPath();
		}
		mDrawRect = new RectF();
		mPathBlockBoarder.computeBounds(mDrawRect, true);

		// Rectangle edges come from the extreme points, e.g. points (0,0),(100,0),(100,50) give
		// (0,0,100,50).
		mBlockRect = new Rect(mMaxPoints[0].x, mMaxPoints[1].y, mMaxPoints[2].x, mMaxPoints[3].y);
		srcBlockRect = new Rect(mBlockRect);
		initBlockRect = new Rect(mBlockRect);

		// The image target is padded by 2 pixels on every side around the block.
		imageRect = new RectF(initBlockRect.left - 2, initBlockRect.top - 2, initBlockRect.right + 2,
				initBlockRect.bottom + 2);

		// 创建一个临时的Bitmap对象
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screens of at least 384000 pixels get a 32-bit bitmap; smaller ones get the 16-bit
		// RGB_565 format.
		if ((dm.heightPixels * dm.widthPixels) >= (800 * 480)) {
			mTempBitmap = new SoftReference<Bitmap>(Bitmap.createBitmap(mBlockRect.width(),
					mBlockRect.height(), Bitmap.Config.ARGB_8888)).get();
		} else {
			mTempBitmap = new SoftReference<Bitmap>(Bitmap.createBitmap(mBlockRect.width(),
					mBlockRect.height(), Bitmap.Config.RGB_565)).get();
		}

		mTempCanvas = new Canvas(mTempBitmap);

		setExpectImageSize((int) (mBlockRect.width() * mBitmapQulityCofficient),
				(int) (mBlockRect.height() * mBitmapQulityCofficient));
		// Set before initBitmap and buildMatrix, which run last because they depend on the block
		// size set just above.
		mMaxRound = getMaxRectRound();
		initBitmap();
		buildMatrix();
	}

	/**
	 * 保存原始的Points
	 */
	private void saveSrcPoints() {
		// New Point objects are made, so later changes to the live points leave these copies
		// untouched.
		srcPoints = new ArrayList<Point>();
		for (Point p : mBlockBoarderPoints) {
			Point newPoint = new Point(p.x, p.y);
			srcPoints.add(newPoint);
		}
	}

	/**
	 * 返回原始的Points
	 */
	private void restPoints() {
		// Clears and refills the list in place instead of replacing it, so every holder of the
		// list sees the restored points.
		mBlockBoarderPoints.clear();
		for (Point p : srcPoints) {
			Point newPoint = new Point(p.x, p.y);
			mBlockBoarderPoints.add(newPoint);
		}
	}

	/**
	 * 取得矩形边框周围最大可用的圆角大小
	 * 
	 */
	private float getMaxRectRound() {
		// Half the shorter side, e.g. a 100x50 block gives 25.
		return mBlockRect.width() > mBlockRect.height() ? mBlockRect.height() / 2F : mBlockRect.width() / 2F;
	}

	/**
	 * 取得圆角大小
	 */
	public float getRectRound() {
		return rectRound;
	}

	/**
	 * 设定圆角大小
	 *
	 * @param rectRound
	 */
	public void setRectRound(float rectRound) {
		this.rectRound = rectRound;
	}

	/**
	 * 摆正图片
	 */
	@Override
	protected Matrix getSourceMatrix() {
		// The target rectangle sits at the origin because the image is drawn into mTempBitmap,
		// whose origin is the block's top-left corner.
		return ImageDstUtils.getBitmapCenterFillMatrix(getImageBitmap(), new Rect(0, 0, initBlockRect.width(),
				initBlockRect.height()), 0);
	}

	/***
	 * 
	 * 增加初始化Boarder相关内容
	 *
	 */
	private void buildBoarderPath() {
		// 初始化
		mPathBlockBoarder = new Path();
		Point maxLeft = null;
		Point maxTop = null;
		Point maxRight = null;
		Point maxBottom = null;
		Point point;
		// Strict comparisons keep the first point found when several share an extreme coordinate;
		// the path starts at point 0 and runs through the rest in list order.
		for (int i = 0; i < mBlockBoarderPoints.size(); i++) {
			point = mBlockBoarderPoints.get(i);
			if (i == 0) {
				maxLeft = point;
				maxTop = point;
				maxRight = point;
				maxBottom = point;
				// 组装路径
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
		// mMaxPoints holds the leftmost, topmost, rightmost and bottommost points at indexes 0 to
		// 3; the rectangle code depends on this order.
		mPathBlockBoarder.close();
		mMaxPoints[0] = maxLeft;
		mMaxPoints[1] = maxTop;
		mMaxPoints[2] = maxRight;
		mMaxPoints[3] = maxBottom;
		// A separate copy, so the scale methods can reset mPathBlockBoarder without losing the
		// base outline.
		srcPath = new Path();
		srcPath.addPath(mPathBlockBoarder);
	}

	/**
	 * 按画布比例换算横坐标
	 */
	private int calculateX(int x, int resolution, int ratio) {
		int new_x = 0;
		// Only the x axis shrinks here: code 916 gives x*9/16 and 34 gives x*3/4, so 1080 becomes
		// 607 (integer division) or 810; other codes keep x.
		switch (ratio) {
		case 11:
			new_x = x;
			break;
		case 43:
			new_x = x;
			break;
		case 916:
			new_x = x * 9 / 16;
			break;
		case 169:
			new_x = x;
			break;
		case 34:
			new_x = x * 3 / 4;
			break;
		default:
			new_x = x;
		}
		return new_x;
	}

	/**
	 * 按画布比例换算纵坐标
	 */
	private int calculateY(int y, int resolution, int ratio) {
		int new_y = 0;
		// Code 43 gives y*3/4 and 169 gives y*9/16, e.g. 1080 becomes 810 or 607; every other
		// code, unknown ones included, keeps y.
		switch (ratio) {
		case 11:
			new_y = y;
			break;
		case 43:
			new_y = y * 3 / 4;
			break;
		case 916:
			new_y = y;
			break;
		case 169:
			new_y = y * 9 / 16;
			break;
		case 34:
			new_y = y;
			break;
		default:
			new_y = y;
		}
		return new_y;
	}

	// 设置拼图块PATH
	private void rebuildPath(int resolution, int ratio) {
		mPathBlockBoarder.reset();
		Point maxLeft = null;
		Point maxTop = null;
		Point maxRight = null;
		Point maxBottom = null;
		Point pointSrc;
		Point point;
		int totalX = 0;
		int totalY = 0;
		// Each point is converted into a new Point, so the stored list keeps its unconverted
		// values and a later call starts again from them.
		for (int i = 0; i < mBlockBoarderPoints.size(); i++) {
			pointSrc = mBlockBoarderPoints.get(i);
			point = new Point();
			point.x = calculateX(pointSrc.x, resolution, ratio);
			point.y = calculateY(pointSrc.y, resolution, ratio);
			totalX += point.x;
			totalY += point.y;
			if (i == 0) {
				maxLeft = point;
				maxTop = point;
				maxRight = point;
				maxBottom = point;
				// 组装路径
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
		Log.e(TAG, mBlockRect.left + "......" + mBlockRect.right + "....." + mBlockRect.top + "....."
				+ mBlockRect.bottom);
		// The rectangle is updated in place, so holders of mBlockRect see the new bounds.
		mBlockRect.left = mMaxPoints[0].x;
		mBlockRect.top = mMaxPoints[1].y;
		mBlockRect.right = mMaxPoints[2].x;
		mBlockRect.bottom = mMaxPoints[3].y;
		Log.e(TAG, mBlockRect.left + "......" + mBlockRect.right + "....." + mBlockRect.top + "....."
				+ mBlockRect.bottom);
		mPathBlockBoarder.computeBounds(mDrawRect, true);
		srcPath = new Path();
		srcPath.addPath(mPathBlockBoarder);
		srcBlockRect = new Rect(mBlockRect);
		// Shift between old and new rectangle centres, e.g. initial centre y 540 and new centre y
		// 303.5 give shiftingY 236.5.
		shiftingX = initBlockRect.left + (initBlockRect.right - initBlockRect.left) / 2.0f
				- (mBlockRect.left + (mBlockRect.right - mBlockRect.left) / 2.0f);
		shiftingY = initBlockRect.top + (initBlockRect.bottom - initBlockRect.top) / 2.0f
				- (mBlockRect.top + (mBlockRect.bottom - mBlockRect.top) / 2.0f);
		// Moves the image target by the opposite of the shift, keeping its initial size plus the
		// 2-pixel padding.
		imageRect.left = initBlockRect.left - shiftingX - 2;
		imageRect.right = initBlockRect.right - shiftingX + 2;
		imageRect.top = initBlockRect.top - shiftingY - 2;
		imageRect.bottom = initBlockRect.bottom - shiftingY + 2;
		// 算出center改变后新的center
		Log.e(TAG, ".....centerx=" + centerX + "......centery=" + centerY);
		// A triangle's centre becomes the integer mean of its converted vertices; other shapes
		// move the stored centre by the truncated shift, e.g. 236.5 removes 236.
		if (mBlockBoarderPoints.size() == 3) {
			centerX = totalX / mBlockBoarderPoints.size();
			centerY = totalY / mBlockBoarderPoints.size();
		} else {
			centerX = copyCenterX - (int) shiftingX;
			centerY = copyCenterY - (int) shiftingY;
		}
		Log.e(TAG, ".....centerx=" + centerX + "......centery=" + centerY);
		// Reapplies the current scale, so the new outline keeps the zoom that was in use.
		scaleBlock(getScale());
	}

	/**
	 * 重新设置拼图参数
	 */
	public void resetBlock() {
		// Restores the points but leaves the path; the rectangle below uses mMaxPoints as last set
		// by buildBoarderPath or rebuildPath.
		restPoints();
		mDrawRect = new RectF();
		mPathBlockBoarder.computeBounds(mDrawRect, true);
		mBlockRect = new Rect(mMaxPoints[0].x, mMaxPoints[1].y, mMaxPoints[2].x, mMaxPoints[3].y);
		srcBlockRect = new Rect(mBlockRect);
		// 重建实例
		mTempCanvas = new Canvas(mTempBitmap);
		mMaxRound = getMaxRectRound();
		initBitmap();
		buildMatrix();
		// Rotation goes back to zero, then the base-class horizontal and vertical state is
		// reinitialised.
		setRotate(0F);
		initHRAndVR();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onDraw(BlockState targetState, Canvas c, Paint mPaint) {
		super.onDraw(targetState, c, mPaint);
		// The layer spans the union of the outline bounds and srcBlockRect, widened by half the
		// shadow width on each side.
		float left = (mDrawRect.left > srcBlockRect.left ? srcBlockRect.left - getShadowWidth() / 2F : mDrawRect.left
				- getShadowWidth() / 2F);
		float top = (mDrawRect.top > srcBlockRect.top ? srcBlockRect.top - getShadowWidth() / 2F : mDrawRect.top
				- getShadowWidth() / 2F);
		float right = (mDrawRect.right < srcBlockRect.right ? srcBlockRect.right + getShadowWidth() / 2F : mDrawRect.right
				+ getShadowWidth() / 2F);
		float bottom = (mDrawRect.bottom < srcBlockRect.bottom ? srcBlockRect.bottom + getShadowWidth() / 2F
				: mDrawRect.bottom + getShadowWidth() / 2F);
		// The offscreen layer confines drawNormal's SRC_IN blend to what is painted inside this
		// layer; restoreToCount merges it back onto the canvas.
		int saveCount = c.saveLayer(left, top, right, bottom, null, Canvas.ALL_SAVE_FLAG);
		drawBitmapByState(targetState, c, mPaint);
		c.restoreToCount(saveCount);
	}

	private void drawBitmapByState(BlockState input, Canvas c, Paint mPaint) {
		switch (input) {
		case NORMAL:
			drawNormal(c, mPaint);
			break;
		case EMPTY:
			drawEmpty(c, mPaint);
			break;
		case SWITCH:
			drawSwitch(c, mPaint);
			break;
		case SAVE:
			drawSave(c, mPaint);
			break;
		}
	}

	private void drawSave(Canvas c, Paint mPaint) {
		// With no image set, the SAVE state draws nothing.
		if (!isEmpty()) {
			drawNormal(c, mPaint);
		}
	}

	private void drawSwitch(Canvas c, Paint mPaint) {
		if (!isEmpty()) {
			drawNormal(c, mPaint);
		}
		if (isSelected()) {
			drawSwitchStateCover(c, mPaint);
		} else {
			drawBoarder(c, mPaint);
		}
	}

	/**
	 * 将拼图块绘制成图片
	 */
	private void drawNormal(Canvas c, Paint mPaint) {
		// The shared paint is reset first because callers may have left a shader, stroke or blend
		// mode set on it.
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		mPaint.setPathEffect(new CornerPathEffect(getRectRound()));
		// The white fill marks the outline's pixels; SRC_IN then keeps the bitmap only where this
		// fill was drawn, with corners rounded by getRectRound.
		c.drawPath(mPathBlockBoarder, mPaint);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 画到Bitmap上
		mTempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		drawBitmap(mTempCanvas, mBitmapPaint);
		// Path effect and blend mode are removed before the bitmap and border, so the border
		// stroke is not blended with SRC_IN.
		mPaint.setPathEffect(null);
		c.drawBitmap(mTempBitmap, null, imageRect, mPaint);
		mPaint.setXfermode(null);
		if (isSelected() && isHasBoarder()) {
			drawBoarder(c, mPaint);
		}
	}

	private void calculateCenterX(float translateX) {
		// Scale types 3 to 8 set this centre, and drawEmpty places the add icon on it for those
		// types.
		calculateCenterX = centerX + (int) translateX;
	}

	private int calculateCenterX;

	private void calculateCenterY(float translateY) {
		calculateCenterY = centerY + (int) translateY;
	}

	private int calculateCenterY;

	/**
	 * 不是图片模式下，拼图块的样子
	 */
	private void drawEmpty(Canvas c, Paint mPaint) {
		mPaint.reset();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setPathEffect(new CornerPathEffect(getRectRound()));
		mPaint.setColor(context.getResources().getColor(R.color.empty_block_bg_color));
		c.drawPath(mPathBlockBoarder, mPaint);
		// The icon is decoded from resources on each empty-state draw.
		Bitmap addBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.com_nordetix_jigsaw_ic_template_jigsaw_add_image_new);
		// Types 3 to 8 centre the icon on the centre computed during scaling; other types centre
		// it on the outline's bounds.
		if (scaleType == 3 || scaleType == 4 || scaleType == 5 || scaleType == 6 || scaleType == 7 || scaleType == 8) {
			c.drawBitmap(addBitmap, null, new Rect(calculateCenterX - addBitmap.getWidth() / 2, calculateCenterY
					- addBitmap.getHeight() / 2, calculateCenterX + addBitmap.getWidth() / 2, calculateCenterY
					+ addBitmap.getHeight() / 2), mPaint);
		} else {
			c.drawBitmap(
					addBitmap,
					null,
					new Rect((int) ((mDrawRect.right - mDrawRect.left) / 2 + mDrawRect.left - addBitmap.getWidth() / 2),
							(int) ((mDrawRect.bottom - mDrawRect.top) / 2 + mDrawRect.top - addBitmap.getHeight() / 2),
							(int) ((mDrawRect.right - mDrawRect.left) / 2 + mDrawRect.left + addBitmap.getWidth() / 2),
							(int) ((mDrawRect.bottom - mDrawRect.top) / 2 + mDrawRect.top + addBitmap.getHeight() / 2)),
					mPaint);
		}
		if (isSelected()) {
			if (isHasBoarder()) {
				drawBoarder(c, mPaint);
			}
		} else {
			if (isHasBoarder()) {
				drawEmptyBoarder(c, mPaint);
			}
		}
	}

	private Drawable mEmptyAddDrawable;

	@Override
	protected Drawable getEmptyAddDrawable() {
		// Loaded on first request and reused after that.
		if (mEmptyAddDrawable == null) {
			mEmptyAddDrawable = context.getResources().getDrawable(
					R.drawable.com_nordetix_jigsaw_ic_template_jigsaw_add_image_new);
		}
		return mEmptyAddDrawable;
	}

	/**
	 * 拼图块为FULL的时候,给拼图块加个灰色罩
	 */
	private void drawSwitchStateCover(Canvas c, Paint mPaint) {
		mPaint.setColor(Color.BLACK);
		// Alpha 127 gives a roughly half-opaque black cover over the block.
		mPaint.setAlpha(127);
		mPaint.setStyle(Paint.Style.FILL);
		c.drawPath(mPathBlockBoarder, mPaint);
		mPaint.setAlpha(255);
	}

	private void drawEmptyBoarder(Canvas c, Paint mPaint) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(getBoarderWidth());
		mPaint.setColor(context.getResources().getColor(R.color.empty_block_border_color));
		// Dashes are 6 pixels on and 2 off, with phase 1; ComposePathEffect rounds the corners
		// first and dashes the rounded path afterwards.
		PathEffect outerpe = new DashPathEffect(new float[] { 6, 2, 6, 2 }, 1);
		PathEffect innerpe = new CornerPathEffect(getRectRound());
		ComposePathEffect composePathEffect = new ComposePathEffect(outerpe, innerpe);
		mPaint.setPathEffect(composePathEffect);
		c.drawPath(mPathBlockBoarder, mPaint);
		mPaint.setPathEffect(null);
	}

	/**
	 * 设置拼图块的边框
	 */
	private void drawBoarder(Canvas c, Paint mPaint) {
		// Border colour, width and style come from the base-class setPaintBoarderMode; a selected
		// block is drawn 2 pixels wider.
		setPaintBoarderMode(mPaint);
		if (isSelected()) {
			// 选中时boarder宽度加2
			mPaint.setStrokeWidth(getBoarderWidth() + 2);
		}
		mPaint.setAntiAlias(true);
		mPaint.setPathEffect(new CornerPathEffect(getRectRound()));
		c.drawPath(mPathBlockBoarder, mPaint);
	}

	///// 缩放相关

	private float getRealScale(float scale) {
		float realScale = 1;
		if (minLength.type == Length.Height) {
			// Turns the zoom into a factor for this block so it loses the same absolute length as
			// the shared minimum side, e.g. length 50, height 100 and scale 0.8 give 0.9.
			realScale = 1 - (1 - scale) * minLength.length / srcBlockRect.height();
		} else {
			realScale = 1 - (1 - scale) * minLength.length / srcBlockRect.width();
		}
		return realScale;
	}

	private void rebuildScalePath(float scale) {
		Path drawPath = new Path();
		float[] src = { srcBlockRect.width() / 2.0f + srcBlockRect.left, srcBlockRect.height() / 2.0f + srcBlockRect.top };
		float[] dst = src.clone();
		// 矩阵清零
		Matrix matrixScale = new Matrix();
		// 先缩放
		if (minLength.type == Length.Height) {
			// Scales about the rectangle centre so both sides shrink by the same number of pixels:
			// for a 200x100 block at 0.9, x gets 0.95 (200 to 190) and y gets 0.9 (100 to 90).
			matrixScale.postScale(1 - (1 - scale) * srcBlockRect.height() / (srcBlockRect.width() + 0f), scale, src[0],
					src[1]);
		} else {
			matrixScale.postScale(scale, 1 - (1 - scale) * srcBlockRect.width() / (srcBlockRect.height() + 0f), src[0],
					src[1]);
		}
		drawPath.reset();
		drawPath.addPath(srcPath, matrixScale);
		drawPath.computeBounds(mDrawRect, true);
		mPathBlockBoarder.reset();
		mPathBlockBoarder.addPath(drawPath);
	}

	public void reuildScalePath2(float scale) {
		Path drawPath = new Path();
		float[] mapPts = new float[] { srcBlockRect.width() / 2.0f + srcBlockRect.left, srcBlockRect.height() / 2.0f
				+ srcBlockRect.top };
		float[] dst = mapPts.clone();
		// 矩阵清零
		Matrix matrixScale = new Matrix();
		// 先缩放
		matrixScale.postScale(scale, scale, mapPts[0], mapPts[1]);
		drawPath.reset();
		drawPath.addPath(srcPath, matrixScale);
		drawPath.computeBounds(mDrawRect, true);
		mPathBlockBoarder.reset();

		mPathBlockBoarder.addPath(drawPath);
	}

	private void rebuildScalePath3(float scale) {
		Path drawPath = new Path();
		float[] mapPts = new float[] { srcBlockRect.width() / 2.0f + srcBlockRect.left, srcBlockRect.height() / 2.0f
				+ srcBlockRect.top };
		float[] dst = mapPts.clone();
		// 矩阵清零
		Matrix matrixScale = new Matrix();
		// 先缩放
		matrixScale.postScale(scale, scale, getCenterX(), getCenterY());
		float translateX = 0;
		float translateY = 0;
		calculateCenterX(translateX);
		calculateCenterY(translateY);
		drawPath.reset();
		drawPath.addPath(srcPath, matrixScale);
		drawPath.computeBounds(mDrawRect, true);
		mPathBlockBoarder.reset();
		mPathBlockBoarder.addPath(drawPath);

	}

	/**
	 * 安照实际的比例进行缩放 step 注意无可填充背景的拼图块缩放逻辑 先求出实际图片边框 方法 计算可缩小尺寸 然后多边形填充
	 * 方法2 复用拼图块重构后的中点 通过中点画一个圆，计算缩放系数 延伸圆交点至中心 之后按系数缩放，中心不变 方法3 根据缩放系数 计算出缩放后拼图块中点
	 * 再根据计算的拼图块移动一定的距离以适应画布的大小 采用方法三
	 */
	private void rebuildScalePath4(float scale) {
		// Linear remap that returns 1 when scale is 1 and falls faster than scale, e.g. min scale
		// 0.9 and scale 0.95 give 0.905.
		float newScale = (10 - getMinScale() * 9) * scale + getMinScale() * 9 - 9;
		Path drawPath = new Path();
		// 矩阵清零
		Matrix matrixScale = new Matrix();
		matrixScale.postScale(newScale, newScale, getCenterX(), getCenterY());
		drawPath.reset();
		drawPath.addPath(srcPath, matrixScale);
		drawPath.computeBounds(mDrawRect, true);

		// The canvas rectangle shrunk by scale about its own middle, e.g. width 1080 at 0.9 gives
		// left 54 and right 1026.
		float left = realWidth * (1 - scale) / 2;
		float top = realHeight * (1 - scale) / 2;
		float right = realWidth - realWidth * (1 - scale) / 2;
		float bottom = realHeight - realHeight * (1 - scale) / 2;

		float translateX = 0;
		float translateY = 0;
		// A block left of the middle is moved so its left edge meets the shrunk bound, and one
		// right of it so its right edge does; a centre exactly on the middle is not moved.
		if (getCenterX() < realWidth / 2) {
			translateX = left - mDrawRect.left;
		} else if (getCenterX() > realWidth / 2) {
			translateX = right - mDrawRect.right;
		}
		if (getCenterY() < realHeight / 2) {
			translateY = top - mDrawRect.top;
		} else if (getCenterY() > realHeight / 2) {
			translateY = bottom - mDrawRect.bottom;
		}
		calculateCenterX(translateX);
		calculateCenterY(translateY);
		matrixScale.postTranslate(translateX, translateY);
		// The path is rebuilt from srcPath with the scale and the translation together, so the
		// translation is not applied twice.
		drawPath.reset();
		drawPath.addPath(srcPath, matrixScale);
		drawPath.computeBounds(mDrawRect, true);
		mPathBlockBoarder.reset();
		mPathBlockBoarder.addPath(drawPath);

	}

	/**
	 * 正方形画框的缩放代码
	 *
	 * @param scale
	 */
	private void rebuildScalePath5(float scale) {
		float newScale = scale;
		Path drawPath = new Path();
		// 矩阵清零
		Matrix matrixScale = new Matrix();
		// Pivot formula newX = cx - (cx - 540) * scale, e.g. centre 270 at 0.9 gives pivot 513.
		int oldX = getCenterX() - 540;
		int oldY = getCenterY() - 540;
		float newX = getCenterX() - oldX * newScale;
		float newY = getCenterY() - oldY * newScale;
		matrixScale.postScale(newScale, newScale, newX, newY);
		drawPath.reset();
		drawPath.addPath(srcPath, matrixScale);
		drawPath.computeBounds(mDrawRect, true);

		float left = 1080 * (1 - scale) / 2;
		float top = 1080 * (1 - scale) / 2;
		float right = 1080 - 1080 * (1 - scale) / 2;
		float bottom = 1080 - 1080 * (1 - scale) / 2;

		float translateX = 0;
		float translateY = 0;
		// Unlike type 4, a block is moved only when its edge has passed the shrunk 1080-wide
		// bounds.
		if (getCenterX() < 540 && mDrawRect.left < left) {
			translateX = left - mDrawRect.left;
		} else if (getCenterX() > 540 && mDrawRect.right > right) {
			translateX = right - mDrawRect.right;
		}
		if (getCenterY() < 540 && mDrawRect.top < top) {
			translateY = top - mDrawRect.top;
		} else if (getCenterY() > 540 && mDrawRect.bottom > bottom) {
			translateY = bottom - mDrawRect.bottom;
		}
		calculateCenterX(translateX);
		calculateCenterY(translateY);
		matrixScale.postTranslate(translateX, translateY);
		drawPath.reset();
		drawPath.addPath(srcPath, matrixScale);
		drawPath.computeBounds(mDrawRect, true);
		mPathBlockBoarder.reset();
		mPathBlockBoarder.addPath(drawPath);

	}

	/**
	 * 安照scale的比例缩放拼图块，注意拼图块的移动，margin单位像素
	 * 
	 * @param scale
	 * @param scaleType
	 *            6表示竖着比，7表示横着比
	 */
	private void rebuildScalePath6(float scale, int scaleType) {
		float newScale;
		// With minimum scale 1 the zoom is used as is; otherwise it drops further, e.g. scale 0.9
		// and minimum 0.5 give 0.85.
		if (getMinScale() == 1.0f) {
			newScale = scale;
		} else {
			newScale = scale - (1 - scale) * getMinScale();
		}

		Path drawPath = new Path();
		// 矩阵清零
		Matrix matrixScale = new Matrix();
		matrixScale.postScale(newScale, newScale, getCenterX(), getCenterY());
		drawPath.reset();
		drawPath.addPath(srcPath, matrixScale);
		drawPath.computeBounds(mDrawRect, true);

		float left = 1080 * (1 - scale) / 2;
		float top = 1080 * (1 - scale) / 2;
		float right = 1080 - 1080 * (1 - scale) / 2;
		float bottom = 1080 - 1080 * (1 - scale) / 2;
		float translateX = 0;
		float translateY = 0;
		// Type 7 corrects only horizontal overflow and type 6 only vertical, against the same
		// shrunk 1080-wide bounds.
		if (scaleType == 7) {
			if (getCenterX() < 540 && mDrawRect.left < left) {
				translateX = left - mDrawRect.left;
			} else if (getCenterX() > 540 && mDrawRect.right > right) {
				translateX = right - mDrawRect.right;
			}
		}
		if (scaleType == 6) {
			if (getCenterY() < 540 && mDrawRect.top < top) {
				translateY = top - mDrawRect.top;
			} else if (getCenterY() > 540 && mDrawRect.bottom > bottom) {
				translateY = bottom - mDrawRect.bottom;
			}
		}

		calculateCenterX(translateX);
		calculateCenterY(translateY);
		matrixScale.postTranslate(translateX, translateY);
		drawPath.reset();
		drawPath.addPath(srcPath, matrixScale);
		drawPath.computeBounds(mDrawRect, true);
		mPathBlockBoarder.reset();
		mPathBlockBoarder.addPath(drawPath);

	}

	/**
	 * 以拼图块原始点的中心进行缩放
	 *
	 * @param scale
	 */
	private void rebuildScalePath7(float scale) {
		float newScale = scale;
		Path drawPath = new Path();
		// 矩阵清零
		Matrix matrixScale = new Matrix();
		int oldX = getCenterX() - 540;
		int oldY = getCenterY() - 540;

		float newX = 540;
		float newY = 540;
		if (oldX != 0 || oldY != 0) {
			float oldanc = (float) Math.sqrt(oldX * oldX + oldY * oldY);
			float newanc = oldanc * newScale;
			float scaledX = newanc / oldanc * oldX;
			float scaledY = newanc / oldanc * oldY;
			float movedX = newX + scaledX;
			float movedY = newY + scaledY;
		}
		// Scales about the mean of the original points, and stores that mean as the icon centre.
		PointF centerPoint = computeCentroid();
		newX = centerPoint.x;
		newY = centerPoint.y;
		matrixScale.postScale(newScale, newScale, newX, newY);

		drawPath.reset();
		drawPath.addPath(srcPath, matrixScale);
		calculateCenterX = (int) newX;
		calculateCenterY = (int) newY;
		drawPath.computeBounds(mDrawRect, true);
		mPathBlockBoarder.reset();
		mPathBlockBoarder.addPath(drawPath);

	}

	/**
	 * 计算原始点的中心
	 */
	private PointF computeCentroid() {
		PointF centroid = new PointF();
		centroid.x = 0F;
		centroid.y = 0F;
		// A plain average of vertices, not an area centroid, e.g. (0,0),(100,0),(100,50) give
		// (66.7,16.7); an empty list gives NaN.
		for (Point p : srcPoints) {
			centroid.x += p.x;
			centroid.y += p.y;
		}
		centroid.x = centroid.x / (float) (srcPoints.size());
		centroid.y = centroid.y / (float) (srcPoints.size());

		return centroid;
	}

	public float getMinScaleRatio() {
		// One minus the short-to-long side ratio, e.g. 200x100 gives 0.5 and a square gives 0.
		if (srcBlockRect.width() > srcBlockRect.height()) {
			return 1 - srcBlockRect.height() / (srcBlockRect.width() + 0f);
		} else {
			return 1 - srcBlockRect.width() / (srcBlockRect.height() + 0f);
		}
	}

	public void setMinLength(MinLength minLength) {
		this.minLength = minLength;
	}

	/**
	 * 获取拼图块的最小长度
	 */
	public MinLength getBlockMinLength() {
		MinLength minBlockLength = new MinLength();
		// The shorter side and its axis; a square reports Width.
		if (srcBlockRect.width() > srcBlockRect.height()) {
			minBlockLength.type = Length.Height;
			minBlockLength.length = srcBlockRect.height();
		} else {
			minBlockLength.type = Length.Width;
			minBlockLength.length = srcBlockRect.width();
		}
		return minBlockLength;
	}

	/**
	 * 是否在滑动窗口上判断触屏
	 */
	@Override
	public boolean contains(float x, float y) {
		int rectLeft = (int) mDrawRect.left;
		int rectTop = (int) mDrawRect.top;
		int rectRight = (int) mDrawRect.right;
		int rectBottom = (int) mDrawRect.bottom;
		Region re = new Region();
		// The region is the path clipped to its bounds cut down to integers, and the touch
		// coordinates are truncated to whole pixels.
		re.setPath(mPathBlockBoarder, new Region(rectLeft, rectTop, rectRight, rectBottom));
		return re.contains((int) x, (int) y);
	}

	@Override
	public void setJigsawBitmap(String jigsawBitmap) {
		super.setJigsawBitmap(jigsawBitmap);
		// Rebuilds the matrix so a newly set image is fitted to this block.
		buildMatrix();
	}

	/**
	 * 设置缩放模式
	 * 
	 * @param scaleType
	 */
	public void setScaleType(int scaleType) {
		this.scaleType = scaleType;
	}

	/**
	 * 缩放图块，重新绘制边框
	 */
	@Override
	public void scaleBlock(float scale) {
		// The base class records the scale first; scale types outside 1 to 9 leave the outline
		// unchanged.
		super.scaleBlock(scale);
		switch (scaleType) {
		case 1:
			rebuildScalePath(getRealScale(scale));
			break;
		case 2:
			reuildScalePath2(scale);
			break;
		case 3:
			rebuildScalePath3(scale);
			break;
		case 4:
			rebuildScalePath4(scale);
			break;
		case 5:
			rebuildScalePath5(scale);
			break;
		case 6:
			rebuildScalePath6(scale, scaleType);
			break;
		case 7:
			rebuildScalePath6(scale, scaleType);
			break;
		case 8:
			rebuildScalePath7(scale);
			break;
		case 9:
			// Applies the scale twice, but with a floor of 0.9 on the first factor, e.g. 0.8 gives
			// 0.72 and 0.95 gives 0.9025.
			float thre = 0.9f;
			reuildScalePath2((scale > thre ? scale : thre) * scale);
			break;
		}
	}

	private void drawPathShadow(float shadowWidth, Canvas c, Paint mPaint) {
		mPaint.reset();
		mPaint.setPathEffect(new CornerPathEffect(getRectRound()));
		mPaint.setAntiAlias(true);
		// Black shadow of radius shadowWidth with no offset, drawn around the outline.
		mPaint.setShadowLayer(shadowWidth, 0, 0, Color.BLACK);
		c.drawPath(mPathBlockBoarder, mPaint);
	}

	/**
	 * 阴影，比较粗
	 * 
	 * @param shadowWidth
	 * @param c
	 * @param mPaint
	 */
	private void drawPathShadowNew(float shadowWidth, Canvas c, Paint mPaint) {
		mPaint.reset();
		mPaint.setDither(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.BEVEL);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeMiter(90F);
		mPaint.setStrokeWidth(2.8f + shadowWidth);
		mPaint.setPathEffect(new CornerPathEffect(getRectRound()));
		mPaint.setAntiAlias(true);
		// Radial gradient centred on the outline bounds, with radius equal to the longer side; it
		// is grey at 1 minus shadowWidth over that side, e.g. 20 over 400 gives 0.95, and
		// transparent at both ends.
		Shader mShader = new RadialGradient(mDrawRect.width() / 2F + mDrawRect.left, mDrawRect.height() / 2F
				+ mDrawRect.top, mDrawRect.width() > mDrawRect.height() ? mDrawRect.width() : mDrawRect.height(),
				new int[] { Color.TRANSPARENT, 0xff444444, Color.TRANSPARENT }, new float[] { 0F,
						1.0f - shadowWidth
								/ (mDrawRect.width() > mDrawRect.height() ? mDrawRect.width() : mDrawRect.height()),
						1F }, Shader.TileMode.CLAMP);
		mPaint.setShader(mShader);
		Log.e("pointjigsawblock", "...shadowwidth=" + shadowWidth);
		// Blur radius matches the stroke width, 2.8 plus the shadow width.
		mPaint.setMaskFilter(new BlurMaskFilter(2.8f + shadowWidth, BlurMaskFilter.Blur.NORMAL));
		c.drawPath(mPathBlockBoarder, mPaint);
	}

	@Override
	public void setRatio(int resolution, int ratio) {
		this.resolution = resolution;
		this.ratio = ratio;
		// Updates the canvas size first, since rebuildPath and the scale methods read realWidth
		// and realHeight, e.g. 1080 with code 43 gives 1080 by 810.
		realWidth = calculateX(resolution, resolution, ratio);
		realHeight = calculateY(resolution, resolution, ratio);
		rebuildPath(resolution, ratio);
	}
}
