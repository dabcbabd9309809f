/*
 * Paints a solid frame as four filled bands, boarderWidth pixels wide (40 by default), in the
 * paint's color. It draws no bitmaps, so the base class's tiled strips go unused and recyle has
 * nothing to release.
 */
package com.nordetix.photocollage.boarder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ColorBoarder extends AbsBoarder {

	/**默认的边框宽度*/
	private static final int DEFAULT_BOARDER_WIDTH = 40;

	private int previewResId;
	private int color = ID_BOARDER_COLOR;
	private int boarderWidth = DEFAULT_BOARDER_WIDTH;

	public ColorBoarder(int boarderId, int previewResId,int color) {
		// No resource paths are passed, and the packaged flag has no effect because this class
		// decodes nothing.
		super(boarderId, null, true);
		this.previewResId = previewResId;
		this.color = color;
		getPaint().setColor(color);
	}

	@Override
	public void draw(Context context, Canvas canvas, Rect boarderRect) {
		Paint paint = getPaint();
		// The bands overlap in the corners, and a width above half the rectangle's side makes
		// opposite bands overlap too.
		canvas.drawRect(new Rect(boarderRect.left, boarderRect.top, boarderRect.right, boarderRect.top + boarderWidth), paint);
		canvas.drawRect(new Rect(boarderRect.left, boarderRect.bottom - boarderWidth, boarderRect.right, boarderRect.bottom), paint);
		canvas.drawRect(new Rect(boarderRect.left, boarderRect.top, boarderRect.left + boarderWidth, boarderRect.bottom), paint);
		canvas.drawRect(new Rect(boarderRect.right - boarderWidth, boarderRect.top, boarderRect.right, boarderRect.bottom), paint);
	}

	public int getPreviewResId() {
		return previewResId;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		// Keeps the paint in step with the field, since draw reads the color only from the paint.
		getPaint().setColor(color);
	}

	@Override
	public void recyle() {

	}

	public int getBoarderWidth() {
		return boarderWidth;
	}

	public void setBoarderWidth(int boarderWidth) {
		this.boarderWidth = boarderWidth;
	}
}
