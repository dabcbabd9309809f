/*
 * Callback from JigsawView after each drag step moves a block's photo.
 */
package com.nordetix.gesture;

import com.nordetix.jigsaw.bean.AbsJigsawBlock;

/**
 * Told when the photo of a block is dragged.
 */
public interface NormalMoveListener {
	void onMove(AbsJigsawBlock block);
}
