// Stand-in for the maker's update-check SDK (its server can't be had): it never finds an update.
package com.nordetix.apps.update;

import android.content.Context;
import android.os.AsyncTask;

public class CheckUpdateTask extends AsyncTask<Void, Void, ApplicationUpdate> {

	public CheckUpdateTask(Context context, UpdateCheckMode mode) {
	}

	@Override
	protected ApplicationUpdate doInBackground(Void... params) {
		return null;
	}
}
