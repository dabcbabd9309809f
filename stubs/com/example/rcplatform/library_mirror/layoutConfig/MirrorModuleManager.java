// Stand-in for the mirror module (a separate library, not rebuilt): opens a plain screen that shows the rate text it was given.
package com.example.rcplatform.library_mirror.layoutConfig;

import android.content.Context;
import android.content.Intent;

public class MirrorModuleManager {
	private static MirrorModuleManager instance;
	private String rateText;

	public static synchronized MirrorModuleManager getInstance() {
		if (instance == null) {
			instance = new MirrorModuleManager();
		}
		return instance;
	}

	public void setRateText(String rateText) {
		this.rateText = rateText;
	}

	public String getRateText() {
		return rateText;
	}

	public void showMirrorModule(Context context) {
		context.startActivity(new Intent(context, MirrorModuleActivity.class));
	}
}
