/*
 * Callback from JigsawView after a switch has exchanged two blocks' photos.
 */
package com.nordetix.gesture;

import com.nordetix.jigsaw.bean.AbsJigsawBlock;

/**
 * Told when the photos of two blocks have been swapped.
 */
public interface SwitchChangeListener {
	void switchChange(AbsJigsawBlock from, AbsJigsawBlock to);
}
