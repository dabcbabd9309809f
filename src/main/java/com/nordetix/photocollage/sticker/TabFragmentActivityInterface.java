/*
 * Supplies the fragment to show for a given tab position.
 */
package com.nordetix.photocollage.sticker;

import android.support.v4.app.Fragment;

public interface TabFragmentActivityInterface {
	
	Fragment  newInstanceFragment(int position);
}
