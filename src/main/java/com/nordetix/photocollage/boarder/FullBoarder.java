/*
 * Nine-piece frame built from four corner images and four edge images, read from asset or file
 * paths. The constructor sorts the path array by its length: 9 entries name every piece, while 7
 * entries reuse the left edge for the right and the top edge for the bottom. Index 0 is always the
 * preview. draw decodes every piece whenever any one is missing or recycled, paints the corners at
 * their natural size, then tiles each edge between its two corners through the base helpers.
 */
package com.nordetix.photocollage.boarder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class FullBoarder extends AbsBoarder {

	private Bitmap bmTop;
	private Bitmap bmRight;
	private Bitmap bmBottom;
	private Bitmap bmLeft;
	private Bitmap bmCornerTopLeft;
	private Bitmap bmCornerTopRight;
	private Bitmap bmCornerBottomLeft;
	private Bitmap bmCornerBottomRight;

	private String top;
	private String right;
	private String bottom;
	private String left;
	private String cornerTopLeft;
	private String cornerBottomLeft;
	private String cornerTopRight;
	private String cornerBottomRight;
	/**
	 * Stays 0 when the array has neither 9 nor 7 entries, in which case no piece paths are
	 * assigned.
	 */
	private int resMode;

	public FullBoarder(int boarderId, String[] boarderRes, boolean isPackaged) {
		super(boarderId, boarderRes, isPackaged);
		initResMode(boarderRes);
		// Index 0 is read before the mode is checked, so an empty array throws here.
		setPreviewPath(boarderRes[0]);
		if (resMode == RES_MODE_FULL) {
			// 1.预览
			// 2.左边
			// 3.左上角
			// 4.上边
			// 5.右上角
			// 6.右边
			// 7.右下角
			// 8.下边
			// 9.左下角
			left = boarderRes[1];
			cornerTopLeft = boarderRes[2];
			top = boarderRes[3];
			cornerTopRight = boarderRes[4];
			right = boarderRes[5];
			cornerBottomRight = boarderRes[6];
			bottom = boarderRes[7];
			cornerBottomLeft = boarderRes[8];
		} else if (resMode == RES_MODE_REPEAT) {
			// 1.预览
			// 2.左边
			// 3.左上角
			// 4.上边
			// 5.右上角
			// 6.右下角
			// 7.左下角
			left = boarderRes[1];
			cornerTopLeft = boarderRes[2];
			top = boarderRes[3];
			cornerTopRight = boarderRes[4];
			cornerBottomRight = boarderRes[5];
			cornerBottomLeft = boarderRes[6];
			// 右边=左边
			// 底边=上边
			right = left;
			bottom = top;
		}
	}

	private void initResMode(String[] boarderRes) {
		int resLength = boarderRes.length;
		if (resLength == 9) {
			resMode = RES_MODE_FULL;
		} else if (resLength == 7) {
			resMode = RES_MODE_REPEAT;
		}
	}

	@Override
	public void draw(Context context, Canvas canvas, Rect boarderRect) {
		// Decoding must come first because every drawing step reads the pieces' sizes.
		initBoarderBitmap(context);
		drawBoarder(canvas, boarderRect);
	}

	private void drawBoarder(Canvas canvas, Rect boarderRect) {
		// Corners go down first; the edges are drawn after them and their one-pixel overhang lands
		// on top of the corner pieces.
		drawCorner(canvas, boarderRect);
		drawStroke(canvas, boarderRect);
	}

	private void drawStroke(Canvas canvas, Rect boarderRect) {
		drawBoarderLeft(canvas, boarderRect);
		drawBoarderRight(canvas, boarderRect);
		drawBoarderTop(canvas, boarderRect);
		drawBoarderBottom(canvas, boarderRect);
	}

	private void drawBoarderRight(Canvas canvas, Rect boarderRect) {
		// The strip runs between the two right corners. Example: a 40-pixel-tall top-right corner
		// and a 30-pixel bottom-right one leave the rectangle's height minus 70.
		int topOffset = bmCornerTopRight.getHeight();
		int bottomOffset = bmCornerBottomRight.getHeight();
		drawRight(canvas, bmRight, boarderRect, topOffset, bottomOffset);
	}

	private void drawBoarderTop(Canvas canvas, Rect boarderRect) {
		// Horizontal strips are inset by the corner widths rather than their heights.
		int leftOffset = bmCornerTopLeft.getWidth();
		int rightOffset = bmCornerTopRight.getWidth();
		drawTop(canvas, bmTop, boarderRect, leftOffset, rightOffset);
	}

	private void drawBoarderBottom(Canvas canvas, Rect boarderRect) {
		int leftOffset = bmCornerBottomLeft.getWidth();
		int rightOffset = bmCornerBottomRight.getWidth();
		drawBottom(canvas, bmBottom, boarderRect, leftOffset, rightOffset);
	}

	private void drawBoarderLeft(Canvas canvas, Rect boarderRect) {
		int topOffset = bmCornerTopLeft.getHeight();
		int bottomOffset = bmCornerBottomLeft.getHeight();
		drawLeft(canvas, bmLeft, boarderRect, topOffset, bottomOffset);
	}

	/**
	 * Each corner is drawn unscaled, anchored to its corner of the rectangle.
	 */
	private void drawCorner(Canvas canvas, Rect boarderRect) {
		// 左上
		canvas.drawBitmap(
				bmCornerTopLeft,
				null,
				new Rect(boarderRect.left, boarderRect.top, boarderRect.left
						+ bmCornerTopLeft.getWidth(), boarderRect.top
						+ bmCornerTopLeft.getHeight()), getPaint());
		// 右上
		canvas.drawBitmap(
				bmCornerTopRight,
				null,
				new Rect(boarderRect.right - bmCornerTopRight.getWidth(),
						boarderRect.top, boarderRect.right, boarderRect.top
								+ bmCornerTopRight.getHeight()), getPaint());
		// 左下
		canvas.drawBitmap(
				bmCornerBottomLeft,
				null,
				new Rect(boarderRect.left, boarderRect.bottom
						- bmCornerBottomLeft.getHeight(), boarderRect.left
						+ bmCornerBottomLeft.getWidth(), boarderRect.bottom),
				getPaint());
		// 右下
		canvas.drawBitmap(
				bmCornerBottomRight,
				null,
				new Rect(boarderRect.right - bmCornerBottomRight.getWidth(),
						boarderRect.bottom - bmCornerBottomRight.getHeight(),
						boarderRect.right, boarderRect.bottom), getPaint());
	}

	private void initBoarderBitmap(Context context) {
		// If any of the eight pieces is null or recycled, all of them are decoded again, including
		// ones that were still valid.
		if (needInitBitmap(bmCornerBottomLeft, bmCornerBottomRight,
				bmCornerTopLeft, bmCornerTopRight, bmLeft, bmTop, bmRight,
				bmBottom)) {

			// 四个角的装饰
			bmCornerTopRight = decodeBitmap(context, cornerTopRight);
			bmCornerBottomLeft = decodeBitmap(context, cornerBottomLeft);
			bmCornerBottomRight = decodeBitmap(context, cornerBottomRight);
			bmCornerTopLeft = decodeBitmap(context, cornerTopLeft);

			// 上下右左的装饰边框
			bmLeft = decodeBitmap(context, left);
			bmTop = decodeBitmap(context, top);
			if (resMode == RES_MODE_FULL) {
				bmRight = decodeBitmap(context, right);
				bmBottom = decodeBitmap(context, bottom);
			} else if (resMode == RES_MODE_REPEAT) {
				// The same bitmap object serves both sides, so each is decoded once.
				bmRight = bmLeft;
				bmBottom = bmTop;
			}

		}
	}

	@Override
	public void recyle() {
		// Only clears references, so the next draw decodes again; the base class's cached strips
		// are left for resetBitmapBoarder.
		bmBottom = null;
		bmCornerBottomLeft = null;
		bmCornerBottomRight = null;
		bmCornerTopLeft = null;
		bmCornerTopRight = null;
		bmTop = null;
		bmRight = null;
		bmLeft = null;
	}

}
