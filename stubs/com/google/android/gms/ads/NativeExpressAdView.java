// Stand-in for Google Mobile Ads' NativeExpressAdView (ad service, not rebuilt): an empty view that never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This stub is a plain View, where the real NativeExpressAdView is a ViewGroup that loads ads.
 */
public class NativeExpressAdView extends View {

	public NativeExpressAdView(Context context) {
		super(context);
	}

	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
