/*
 * Border whose draw and recyle have empty bodies, so it paints nothing; the constructor only
 * forwards its arguments to AbsBoarder.
 */
package com.nordetix.photocollage.boarder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

public class VerticalBoarder extends AbsBoarder {

	public VerticalBoarder(int id, String[] resoruceNames, boolean isAssets) {
		super(id, resoruceNames, isAssets);
		
	}

	@Override
	public void draw(Context context, Canvas canvas, Rect boarderRect) {

	}

	@Override
	public void recyle() {

	}

}
