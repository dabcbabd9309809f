/*
 * A host implements both: onBoarderRemove takes no argument, and onImageBoarderSelected receives
 * the chosen AbsBoarder.
 */
package com.nordetix.photocollage.sticker;

import com.nordetix.photocollage.boarder.AbsBoarder;

/**
 * Host of the frame list: removes the frame or takes the chosen one.
 */
public interface OnBoarderSelectedListener {
	void onBoarderRemove();

	void onImageBoarderSelected(AbsBoarder boarder);
}
