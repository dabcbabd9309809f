/*
 * Frame with only left and right sides. Three paths give separate left and right images, while any
 * other length reuses the left path for the right; index 0 is the preview. draw decodes the images
 * when either is missing or recycled, then tiles both sides over the full height.
 */
package com.nordetix.photocollage.boarder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class HorizontalBoarder extends AbsBoarder {

	private Bitmap bmLeft;
	private Bitmap bmRight;
	private String left;
	private String right;
	private int resMode;

	public HorizontalBoarder(int boarderId, String[] boarderRes,
			boolean isPackaged) {
		super(boarderId, boarderRes, isPackaged);
		initResMode(boarderRes);
		setPreviewPath(boarderRes[0]);
		left = boarderRes[1];
		if (resMode == RES_MODE_FULL) {
			right = boarderRes[2];
		} else {
			right = left;
		}
	}

	private void initResMode(String[] boarderRes) {
		if (boarderRes.length == 3) {
			resMode = RES_MODE_FULL;
		} else if (boarderRes.length == 2) {
			resMode = RES_MODE_REPEAT;
		}
	}

	@Override
	public void draw(Context context, Canvas canvas, Rect boarderRect) {
		initBoarderBitmap(context);
		// Zero offsets make each strip span the whole height, plus its one-pixel overhang at both
		// ends.
		drawLeft(canvas, bmLeft, boarderRect, 0, 0);
		drawRight(canvas, bmRight, boarderRect, 0, 0);
	}

	private void initBoarderBitmap(Context context) {
		if (needInitBitmap(bmLeft, bmRight)) {
			bmLeft = decodeBitmap(context, left);
			if (resMode == RES_MODE_FULL) {
				bmRight = decodeBitmap(context, right);
			} else if (resMode == RES_MODE_REPEAT) {
				bmRight = bmLeft;
			}
		}
	}

	@Override
	public void recyle() {
		// Dropping the references makes the next draw decode both images again.
		bmLeft = null;
		bmRight = null;
	}

}
