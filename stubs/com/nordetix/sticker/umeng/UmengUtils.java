// Stand-in for the store's Umeng analytics events: hands them to the MobclickAgent stand-in.
package com.nordetix.sticker.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengUtils {

	public static class Store {

		public static void download(Context context, int storeType, int cateId) {
			MobclickAgent.onEvent(context, "store_download", storeType + "_" + cateId);
		}
	}
}
