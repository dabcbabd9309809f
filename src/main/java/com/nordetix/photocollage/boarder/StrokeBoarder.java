/*
 * Draws a four-sided frame from bitmap strips named in a resource array. The constructor picks a
 * layout from the array length and records one strip name per side. draw then decodes the strips
 * when needed and paints the left and right sides, using the top and bottom strip heights as
 * offsets, followed by the top and bottom strips with zero offsets. recyle drops the decoded
 * bitmaps.
 */
package com.nordetix.photocollage.boarder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class StrokeBoarder extends AbsBoarder {

	private String left;
	private String top;
	private String right;
	private String bottom;

	private Bitmap bmLeft;
	private Bitmap bmTop;
	private Bitmap bmRight;
	private Bitmap bmBottom;
	private int resMode;

	/**
	 * Index 0 is always the preview. In repeat mode (3 names), index 1 serves left and right and
	 * index 2 serves top and bottom, so {"p","v","h"} gives left=right="v" and top=bottom="h".
	 * Full mode (5 names) maps indices 1 to 4 to left, top, right and bottom.
	 */
	public StrokeBoarder(int id, String[] resourceNames, boolean isAssets) {
		super(id, resourceNames, isAssets);
		initResMode(resourceNames);
		setPreviewPath(resourceNames[0]);
		if (resMode == RES_MODE_REPEAT) {						
			left = resourceNames[1];
			top = resourceNames[2];
			right = resourceNames[1];
			bottom = resourceNames[2];

		} else if (resMode == RES_MODE_FULL) {
			left = resourceNames[1];
			top = resourceNames[2];
			right = resourceNames[3];
			bottom = resourceNames[4];
		}
	}

	/**
	 * Only lengths 3 and 5 set resMode; any other length leaves the field at its default value.
	 */
	private void initResMode(String[] resourceNames) {
		int resLength = resourceNames.length;
		if (resLength == 3) {
			/*
			 * left/right and top/bottom share the same resource
			 * */
			resMode = RES_MODE_REPEAT;
		} else if (resLength == 5) {
			resMode = RES_MODE_FULL;

		}

	}

	private void initBoarderBitmap(Context context) {
		// Decoding runs only when needInitBitmap says so, so repeated draw calls reuse the bitmaps
		// already held. In repeat mode the right and bottom fields share the left and top Bitmap
		// objects instead of decoding again.
		if (needInitBitmap(bmLeft, bmTop, bmRight, bmBottom)) {
			bmLeft = decodeBitmap(context, left);
			bmTop = decodeBitmap(context, top);
			if (resMode == RES_MODE_REPEAT) {
				bmRight = bmLeft;
				bmBottom = bmTop;
			} else if (resMode == RES_MODE_FULL) {
				bmRight = decodeBitmap(context, right);
				bmBottom = decodeBitmap(context, bottom);
			}

		}

	}

	@Override
	public void draw(Context context, Canvas canvas, Rect boarderRect) {

		// Loading must come first because the side helpers read the bmTop and bmBottom heights.
		initBoarderBitmap(context);
		drawBoarder(canvas, boarderRect);
	}

	private void drawBoarder(Canvas canvas, Rect boarderRect) {

		drawBoarderLeft(canvas, bmLeft, boarderRect);
		drawBoarderRight(canvas, bmRight, boarderRect);
		drawTop(canvas, bmTop, boarderRect, 0, 0);
		drawBottom(canvas, bmBottom, boarderRect, 0, 0);
	}

	/**
	 * The bmLeft parameter shadows the field, but the offsets come from the bmTop and bmBottom
	 * fields. A 12 px top strip and an 8 px bottom strip pass 12 and 8 to drawLeft.
	 */
	private void drawBoarderLeft(Canvas canvas, Bitmap bmLeft, Rect boarderRect) {
		int topOffset, bottomOffset;
		topOffset = bmTop.getHeight();
		bottomOffset = bmBottom.getHeight();
		drawLeft(canvas, bmLeft, boarderRect, topOffset, bottomOffset);
	}

	private void drawBoarderRight(Canvas canvas, Bitmap bmRight,
			Rect boarderRect) {
		int topOffset, bottomOffset;
		topOffset = bmTop.getHeight();
		bottomOffset = bmBottom.getHeight();
		drawRight(canvas, bmRight, boarderRect, topOffset, bottomOffset);

	};

	/**
	 * Only the four bitmap references are cleared; the names and resMode stay, so a later draw
	 * goes back through initBoarderBitmap.
	 */
	@Override
	public void recyle() {
		bmLeft = null;
		bmTop = null;
		bmRight = null;
		bmBottom = null;

	}

}
