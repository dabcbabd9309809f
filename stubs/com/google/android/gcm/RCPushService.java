// Stand-in for the maker's push service (push is not rebuilt): registers nothing and stops.
package com.google.android.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RCPushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
