// Stand-in for the maker's app-list screen (promotion of other apps, its server can't be had): a plain screen
// that says so.
package com.nordetix.apps.applist;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.nordetix.photocollage.R;

public class RCAppListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.more_apps_stand_in);
		setContentView(text);
	}
}
