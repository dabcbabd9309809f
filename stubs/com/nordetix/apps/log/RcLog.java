// Stand-in for the maker's usage-log service (a server that can't be had): sends nothing.
package com.nordetix.apps.log;

import android.content.Context;

public class RcLog {

	public static void sendLogFirstCreate(Context context, String extra) {
	}

	public static void sendLog(Context context, int type, int position, int action, long costTime,
			long totalTime, String id, String tag) {
	}
}
