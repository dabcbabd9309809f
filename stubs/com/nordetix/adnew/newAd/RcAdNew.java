// Stand-in for the maker's ad SDK: no ad is ever loaded or shown.
package com.nordetix.adnew.newAd;

import android.content.Context;

public class RcAdNew {
	private static RcAdNew instance;

	public static synchronized RcAdNew getInstance(Context context) {
		if (instance == null) {
			instance = new RcAdNew();
		}
		return instance;
	}

	public void initHomeInterstitial() {
	}

	public void initBackInterstitial(int code) {
	}

	public void initEditInterstitial(int code) {
	}
}
