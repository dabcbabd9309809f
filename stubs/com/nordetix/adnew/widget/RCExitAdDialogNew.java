// Stand-in for the maker's exit-ad dialog (ad service, not rebuilt): its ad is never ready, so it never shows.
package com.nordetix.adnew.widget;

import android.content.Context;

public class RCExitAdDialogNew {
	public static final int STYLE_UNFULLSCREEN = 1;

	public interface ExitNewClickListener {
		void onClick(RCExitAdDialogNew exitAd);
	}

	public RCExitAdDialogNew(Context context, int style) {
	}

	public void setExitClickListener(ExitNewClickListener listener) {
	}

	public boolean isReadyToShow() {
		return false;
	}

	public void show() {
	}

	public void release() {
	}
}
