// Stand-in for the maker's native-ad loader (ad service, not rebuilt): there is never an ad, so its container stays hidden.
package com.nordetix.adnew.newAd;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.NativeExpressAdView;

public class RcNativeAd1 {
	private final LinearLayout container;

	public RcNativeAd1(Activity activity, String facebookPlacementId, String admobAdUnitId,
			LinearLayout container, NativeExpressAdView adView) {
		this.container = container;
	}

	public void loadNativeExpressAd() {
		container.setVisibility(View.GONE);
	}
}
