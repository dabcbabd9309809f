// Stand-in for the mirror module's screen (a separate library, not rebuilt): shows the rate text it was given.
package com.example.rcplatform.library_mirror.layoutConfig;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MirrorModuleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText("Mirror (stand-in for the mirror module)\n" + MirrorModuleManager.getInstance().getRateText());
		setContentView(text);
	}
}
