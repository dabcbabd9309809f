/*
 * Passes its id, resources and packaged flag to the base class; its draw and recyle bodies are
 * empty, so it paints nothing.
 */
package com.nordetix.photocollage.boarder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

public class CornerBoarder extends AbsBoarder {

	public CornerBoarder(int boarderId, String[] boarderRes, boolean isPackaged) {
		super(boarderId, boarderRes, isPackaged);

	}

	@Override
	public void draw(Context context, Canvas canvas, Rect boarderRect) {

	}

	@Override
	public void recyle() {

	}

}
