/*
 * Base for frames drawn around a rectangle. Subclasses load their pieces through decodeBitmap,
 * which reads assets for packaged borders and files under external storage otherwise. They then
 * call drawLeft, drawTop, drawRight and drawBottom, which tile a source piece into a cached strip
 * covering the side minus the corner offsets and draw that strip. The strips are built on first
 * use and kept until resetBitmapBoarder clears them, so it must be called after the target size
 * changes. getDefaultBoarders builds the built-in list.
 */
package com.nordetix.photocollage.boarder;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import com.nordetix.photocollage.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class AbsBoarder {

	/** 橡皮擦 */
	public static final int ID_BOARDER_REMOVE = -1;
	/**默认的边框颜色*/
	public static final int ID_BOARDER_COLOR = 0;

	/** 左边、上边素材重复用作右边、下边 */
	public static final int RES_MODE_REPEAT = 1;
	/** 4角,4边各一张独立素材 */
	public static final int RES_MODE_FULL = 2;

	/** 边框素材是已经抠好颜色,直接叠加 */
	public final static int MODE_IMAGE = 2;
	/** 边框需要根据所设定的颜色 动态绘制 */
	public final static int MODE_COLOR = 1;

	/** 边框ID 唯一标识*/
	private int boarderId;
	/** 边框素材 */
	private String[] boarderRes;
	/** 是否来自安装包 */
	private boolean isPackaged;

	/** 边框显示的预览图 */
	private String previewPath;

	/**
	 * One paint used by every draw call, set up in the constructor with anti-aliasing, dithering
	 * and bitmap filtering so scaled tiles stay smooth; subclasses may also change its color.
	 */
	private Paint mPaint;

	/**
	 * Taken from the context on the first packaged decode and reused by later decodes.
	 */
	private AssetManager mAsset;

	/**
	 * Cached, already tiled edge strips, one per side. Each is built on the first draw of its side
	 * at the size the rectangle had then, and drawBitmap scales it into later rectangles until
	 * resetBitmapBoarder clears it.
	 */
	private Bitmap mLeftBoarder;
	private Bitmap mTopBoarder;
	private Bitmap mRightBoarder;
	private Bitmap mBottomBoarder;

	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}

	/**
	 * Builds the paint right away, so getPaint never returns null on a constructed border.
	 */
	public AbsBoarder(int boarderId, String[] boarderRes, boolean isPackaged) {
		super();
		this.boarderId = boarderId;
		this.boarderRes = boarderRes;
		this.isPackaged = isPackaged;
		initPaint();
	}

	public boolean isPackaged() {
		return isPackaged;
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);
	}

	public String getPreviewPath() {
		return previewPath;
	}

	public int getBoarderId() {
		return boarderId;
	}

	public String[] getBoarderRes() {
		return boarderRes;
	}

	public static final AbsBoarder[] getDefaultBoarders(Context context) {
		// Creates new instances on every call, so cached bitmaps are not shared between callers.
		// The first entry is a plain colored border with id ID_BOARDER_REMOVE and color 0; the
		// other 20 take ids 1 to 20, read their paths from string-array resources and are marked
		// packaged, so they decode from assets.
		AbsBoarder[] boarders = new AbsBoarder[] {
			new ColorBoarder(ID_BOARDER_REMOVE, R.drawable.listitem_bg_color_default_normal, ID_BOARDER_COLOR),
			new FullBoarder(1, context.getResources().getStringArray(R.array.wood), true),
			new FullBoarder(2, context.getResources().getStringArray(R.array.boarder_2), true),
			new FullBoarder(3, context.getResources().getStringArray(R.array.boarder_4), true),
			new FullBoarder(4, context.getResources().getStringArray(R.array.boarder_1), true),
			new FullBoarder(5, context.getResources().getStringArray(R.array.white_shadow), true),
			new FullBoarder(6, context.getResources().getStringArray(R.array.stroke_red_blue), true),
			new FullBoarder(7, context.getResources().getStringArray(R.array.slash_dash), true),
			new FullBoarder(8, context.getResources().getStringArray(R.array.blue_flower), true),
			new StrokeBoarder(9, context.getResources().getStringArray(R.array.black_white_rect), true),
			new FullBoarder(10, context.getResources().getStringArray(R.array.boarder_7),true),
			new FullBoarder(11, context.getResources().getStringArray(R.array.boarder_8),true),
			new FullBoarder(12, context.getResources().getStringArray(R.array.boarder_9),true),
			new FullBoarder(13, context.getResources().getStringArray(R.array.boarder_10),true),
			new FullBoarder(14, context.getResources().getStringArray(R.array.boarder_11),true),
			new FullBoarder(15, context.getResources().getStringArray(R.array.boarder_12),true),
			new FullBoarder(16, context.getResources().getStringArray(R.array.boarder_13),true),
			new FullBoarder(17, context.getResources().getStringArray(R.array.boarder_14),true),
			new FullBoarder(18, context.getResources().getStringArray(R.array.boarder_15),true),
			new FullBoarder(19, context.getResources().getStringArray(R.array.boarder_16),true),
			new FullBoarder(20, context.getResources().getStringArray(R.array.boarder_17),true)
		};
		return boarders;
	}

	public abstract void draw(Context context, Canvas canvas, Rect boarderRect);
	public abstract void recyle();

	public Paint getPaint() {
		return mPaint;
	}

	/**
	 * Packaged borders treat path as an asset name: try-with-resources closes the stream, and an
	 * IOException is printed and leaves the result null. Other borders decode a file under
	 * external storage. BitmapFactory also returns null for undecodable data, so callers can get
	 * null on either branch.
	 */
	protected Bitmap decodeBitmap(Context context, String path) {
		Bitmap bm = null;
		if (isPackaged()) {
			if (mAsset == null) {
				mAsset = context.getAssets();
			}
			try (InputStream is = mAsset.open(path)) {
				bm = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			bm = BitmapFactory.decodeFile(buildFullPath(path));
		}
		return bm;
	}

	private String buildFullPath(String path) {
		// Packaged paths come back unchanged; others are joined onto the external storage
		// directory.
		String fullPath = path;
		if (!isPackaged()) {
			File file = new File(Environment.getExternalStorageDirectory(),
					path);
			fullPath = file.getPath();
		}
		return fullPath;
	}

	/**
	 * 画左边框
	 * 
	 * @param canvas
	 * @param bm
	 * @param boarderRect
	 * @param topOffset
	 * @param bottomOffset
	 */
	protected void drawLeft(Canvas canvas, Bitmap bm, Rect boarderRect,
			int topOffset, int bottomOffset) {
		// Tiles bm down the left edge between the two corner offsets. Example: height 500, offsets
		// 30 and 30 and a 100-pixel tile give boarderHeight 440, repeatTime 4, emptyLength 40,
		// offsetLength 10 and perTimeLength 110, so four 110-pixel tiles fill 440 exactly.
		int bmWidth = bm.getWidth();
		int bmHeight = bm.getHeight();
		int boarderHeight = boarderRect.height() - topOffset - bottomOffset;
		int emptyLength = boarderHeight % bmHeight;
		int repeatTime = boarderHeight / bmHeight;
		// Raised to at least 1 so a side shorter than one tile still gets a tile and the division
		// below never divides by zero. Example: a 60-pixel side with a 100-pixel tile gives
		// offsetLength 60 and a 160-pixel tile, clipped to the 60-pixel strip.
		repeatTime = repeatTime == 0 ? 1 : repeatTime;
		// Spreads the leftover length evenly over the tiles; what integer division drops (3 pixels
		// when 43 is split over 4 tiles) is absorbed by the last tile in drawBoarderVertical.
		int offsetLength = emptyLength == 0 ? 0 : emptyLength / repeatTime;
		// 每次重复所需的长度
		int perTimeLength = bmHeight + offsetLength;

		if (mLeftBoarder == null) {
			int boarderTotalHeight = boarderRect.height() - topOffset
					- bottomOffset;
			// A zero or negative span, when the corners are as tall as the side, creates no strip
			// and nothing is drawn for this side.
			if (boarderTotalHeight > 0) {
				mLeftBoarder = Bitmap.createBitmap(bmWidth, boarderTotalHeight,
						Bitmap.Config.ARGB_4444);
				Canvas canvasBitmap = new Canvas(mLeftBoarder);
				drawBoarderVertical(canvasBitmap, bm, perTimeLength, repeatTime);
				canvasBitmap.setBitmap(null);
			}
		}
		if (mLeftBoarder != null) {
			// The strip starts one pixel above the top offset and ends one pixel below the bottom
			// offset, so its ends overlap the corner pieces.
			Rect bmRect = new Rect(boarderRect.left, boarderRect.top
					+ topOffset - 1, boarderRect.left + mLeftBoarder.getWidth(),
					boarderRect.bottom - bottomOffset + 1);
			canvas.drawBitmap(mLeftBoarder, null, bmRect, getPaint());
		}
	}

	/**
	 * 画上边框
	 * 
	 * @param canvas
	 * @param bm
	 * @param boarderRect
	 * @param leftOffset
	 * @param rightOffset
	 */
	protected void drawTop(Canvas canvas, Bitmap bm, Rect boarderRect,
			int leftOffset, int rightOffset) {
		// Same tiling as drawLeft, measured along the width between the left and right offsets and
		// cached in mTopBoarder.
		int bmWidth = bm.getWidth();
		int bmHeight = bm.getHeight();
		int boarderWidth = boarderRect.width() - leftOffset - rightOffset;
		int emptyLength = boarderWidth % bmWidth;
		int repeatTime = boarderWidth / bmWidth;
		repeatTime = repeatTime == 0 ? 1 : repeatTime;
		int offsetLength = emptyLength == 0 ? 0 : emptyLength / repeatTime;
		// 每次重复所需的长度
		int perTimeLength = bmWidth + offsetLength;

		if (mTopBoarder == null) {
			int boarderTotalWidth = boarderRect.width() - leftOffset
					- rightOffset;
			if (boarderTotalWidth > 0) {
				mTopBoarder = Bitmap.createBitmap(boarderTotalWidth, bmHeight,
						Bitmap.Config.ARGB_4444);
				Canvas canvasBitmap = new Canvas(mTopBoarder);
				drawBoarderHorizontal(canvasBitmap, bm, perTimeLength,
						repeatTime);
				canvasBitmap.setBitmap(null);
			}
		}
		if (mTopBoarder != null) {
			// Reaches one pixel past each offset horizontally and sits flush with the top edge at
			// the strip's own height.
			Rect bmRect = new Rect(boarderRect.left + leftOffset - 1,
					boarderRect.top, boarderRect.right - rightOffset + 1,
					boarderRect.top + mTopBoarder.getHeight());
			canvas.drawBitmap(mTopBoarder, null, bmRect, getPaint());
		}
	}

	/**
	 * 画下边框
	 * 
	 * @param canvas
	 * @param bm
	 * @param boarderRect
	 * @param leftOffset
	 * @param rightOffset
	 */
	protected void drawBottom(Canvas canvas, Bitmap bm, Rect boarderRect,
			int leftOffset, int rightOffset) {
		// Mirror of drawTop; the strip is anchored to the bottom edge and cached separately in
		// mBottomBoarder.
		int bmWidth = bm.getWidth();
		int bmHeight = bm.getHeight();
		int boarderWidth = boarderRect.width() - leftOffset - rightOffset;
		int emptyLength = boarderWidth % bmWidth;
		int repeatTime = boarderWidth / bmWidth;
		repeatTime = repeatTime == 0 ? 1 : repeatTime;
		int offsetLength = emptyLength == 0 ? 0 : emptyLength / repeatTime;
		// 每次重复所需的长度
		int perTimeLength = bmWidth + offsetLength;

		if (mBottomBoarder == null) {
			int boarderTotalWidth = boarderRect.width() - leftOffset
					- rightOffset;
			if (boarderTotalWidth > 0) {
				mBottomBoarder = Bitmap.createBitmap(boarderTotalWidth,
						bmHeight, Bitmap.Config.ARGB_4444);
				Canvas canvasBitmap = new Canvas(mBottomBoarder);
				drawBoarderHorizontal(canvasBitmap, bm, perTimeLength,
						repeatTime);
				canvasBitmap.setBitmap(null);
			}
		}
		if (mBottomBoarder != null) {
			Rect bmRect = new Rect(boarderRect.left + leftOffset - 1,
					boarderRect.bottom - mBottomBoarder.getHeight(),
					boarderRect.right - rightOffset + 1, boarderRect.bottom);
			canvas.drawBitmap(mBottomBoarder, null, bmRect, getPaint());
		}
	}

	/**
	 * 画右边框
	 * 
	 * @param canvas
	 * @param bm
	 * @param boarderRect
	 * @param topOffset
	 * @param bottomOffset
	 */
	protected void drawRight(Canvas canvas, Bitmap bm, Rect boarderRect,
			int topOffset, int bottomOffset) {
		// Mirror of drawLeft, anchored to the right edge and cached in mRightBoarder.
		int bmWidth = bm.getWidth();
		int bmHeight = bm.getHeight();
		int boarderHeight = boarderRect.height() - topOffset - bottomOffset;
		int emptyLength = boarderHeight % bmHeight;
		int repeatTime = boarderHeight / bmHeight;
		repeatTime = repeatTime == 0 ? 1 : repeatTime;
		int offsetLength = emptyLength == 0 ? 0 : emptyLength / repeatTime;
		// 每次重复所需的长度
		int perTimeLength = bmHeight + offsetLength;

		if (mRightBoarder == null) {
			int boarderTotalHeight = boarderRect.height() - topOffset
					- bottomOffset;
			if (boarderTotalHeight > 0) {
				mRightBoarder = Bitmap.createBitmap(bmWidth,
						boarderTotalHeight, Bitmap.Config.ARGB_4444);
				Canvas canvasBitmap = new Canvas(mRightBoarder);
				drawBoarderVertical(canvasBitmap, bm, perTimeLength, repeatTime);
				canvasBitmap.setBitmap(null);
			}
		}
		if (mRightBoarder != null) {
			Rect bmRect = new Rect(boarderRect.right - mRightBoarder.getWidth(),
					boarderRect.top + topOffset - 1, boarderRect.right,
					boarderRect.bottom - bottomOffset + 1);
			canvas.drawBitmap(mRightBoarder, null, bmRect, getPaint());
		}
	}

	/**
	 * 绘制纵向边框
	 * 
	 * @param canvas
	 * @param bm
	 * @param perTimeLength
	 * @param repeatTime
	 */
	private void drawBoarderVertical(Canvas canvas, Bitmap bm,
			int perTimeLength, int repeatTime) {
		// Paints repeatTime tiles of height perTimeLength from the top and makes the final tile
		// reach the canvas bottom. Trace with canvas height 443, perTimeLength 110 and repeatTime
		// 4: tiles cover 0-110, 110-220 and 220-330; at i = 2 the next bottom is set to 443, so
		// the last tile covers 330-443, stretched to 113.
		Rect bmRect = new Rect(0, 0, bm.getWidth(), perTimeLength);
		for (int i = 0; i < repeatTime; i++) {
			canvas.drawBitmap(bm, null, bmRect, getPaint());
			int addHeight = perTimeLength;
			// With repeatTime 1 this branch never runs and the single tile keeps its computed
			// length.
			if (i == repeatTime - 2) {// 倒数第二次 需要补足底部空缺部分
				addHeight = canvas.getHeight() - bmRect.bottom;
			}
			bmRect.top += perTimeLength;
			bmRect.bottom += addHeight;
		}
	}

	/**
	 * 绘制横向边框
	 * 
	 * @param canvas
	 * @param bm
	 * @param perTimeLength
	 * @param repeatTime
	 */
	private void drawBoarderHorizontal(Canvas canvas, Bitmap bm,
			int perTimeLength, int repeatTime) {
		// Horizontal counterpart of drawBoarderVertical: tiles run left to right and the last one
		// is stretched so its right edge meets the canvas width.
		Rect bmRect = new Rect(0, 0, perTimeLength, bm.getHeight());
		for (int i = 0; i < repeatTime; i++) {
			canvas.drawBitmap(bm, null, bmRect, getPaint());
			int addWidth = perTimeLength;
			if (i == repeatTime - 2) {// 倒数第二次 需要补足右边空缺部分
				addWidth = canvas.getWidth() - bmRect.right;
			}
			bmRect.left += perTimeLength;
			bmRect.right += addWidth;
		}
	}

	protected boolean needInitBitmap(Bitmap...bms) {
		// True as soon as any given bitmap is null or recycled, so one missing bitmap makes the
		// caller reload its whole set; with no arguments it returns false.
		boolean need = false;
		for (Bitmap bm : bms) {
			if (bm == null || bm.isRecycled()) {
				need = true;
				break;
			}
		}
		return need;
	}

	/**
	 * 重置边框素材,在修改了图片大小后,需要重新执行
	 */
	public void resetBitmapBoarder() {
		// Drops only the four cached strips; subclass source bitmaps stay loaded, and the next
		// draw rebuilds each strip at the rectangle's current size.
		mLeftBoarder = null;
		mTopBoarder = null;
		mRightBoarder = null;
		mBottomBoarder = null;
	}
}
