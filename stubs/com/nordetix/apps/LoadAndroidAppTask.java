// Stand-in for the maker's app-list service (promotion of other apps; its server can't be had):
// the task loads nothing.
package com.nordetix.apps;

import android.content.Context;
import android.os.AsyncTask;

public class LoadAndroidAppTask extends AsyncTask<Void, Void, Void> {

	public static LoadAndroidAppTask getInstance(Context context) {
		return new LoadAndroidAppTask();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
