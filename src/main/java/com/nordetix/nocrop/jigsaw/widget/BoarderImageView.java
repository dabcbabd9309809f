/*
 * Draws an AbsBoarder over the image content across the view's full bounds. setBoarder swaps the
 * frame and recycles the previous one. Both setBoarder and a size change reset the frame's cached
 * bitmaps, so the next onDraw rebuilds them at the current size.
 */
package com.nordetix.nocrop.jigsaw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nordetix.photocollage.boarder.AbsBoarder;
import com.nordetix.photocollage.boarder.ColorBoarder;

/**
 * Overlay that draws a frame along its own edges: an image frame (AbsBoarder) or a plain colour
 * band. A transparent colour removes the frame.
 */
public class BoarderImageView extends ImageView {
	private AbsBoarder mBoarder;

	public BoarderImageView(Context context) {
		super(context);
	}

	public BoarderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBoarderColor(int color) {
		// Any colour with alpha 0 clears the frame instead of building a ColorBoarder.
		setBoarder(Color.alpha(color) == 0 ? null
				: new ColorBoarder(AbsBoarder.ID_BOARDER_COLOR, 0, color));
	}

	public void setBoarder(AbsBoarder boarder) {
		// Passing the current frame again keeps it alive rather than recycling it.
		if (mBoarder != null && mBoarder != boarder) {
			mBoarder.recyle();
		}
		mBoarder = boarder;
		if (boarder != null) {
			// the edge pieces are cached at the size they were first drawn
			boarder.resetBitmapBoarder();
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mBoarder != null) {
			mBoarder.resetBitmapBoarder();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw, so the frame lies on top of the image.
		if (mBoarder != null) {
			mBoarder.draw(getContext(), canvas, new Rect(0, 0, getWidth(), getHeight()));
		}
	}
}
