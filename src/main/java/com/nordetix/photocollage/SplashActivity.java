/*
 * Shows a full-screen start screen that starts logging, the database, the push service and the
 * app-list loading task. If the SD card check passes, it posts a message that moves to
 * LegoMainActivity after a 10 ms delay. Otherwise it shows a no-SD-card dialog and stays. In
 * parallel, a background thread loads the 1080 and 1660 template XML into the template database.
 */
package com.nordetix.photocollage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gcm.RCPushService;
import com.nordetix.apps.LoadAndroidAppTask;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.apps.log.RcLog;
import com.nordetix.photocollage.bean.Template;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.imagespick.MyApplication;
import com.nordetix.photocollage.utils.DialogUtil;
import com.nordetix.photocollage.utils.Utils;

import java.util.List;

public class SplashActivity extends BaseActivity {
	private static final String TAG = "SplashActivity";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and the full-screen flag are set before super.onCreate, because
		// window features have to be requested before any content is attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		RcLog.sendLogFirstCreate(this,"");
		DatabaseHelper.applicationStart(this);
		startService(new Intent(this,RCPushService.class));
		try {
			LoadAndroidAppTask.getInstance(this).execute();
		} catch (Exception e){
			e.printStackTrace();
		}
		if (!Utils.isExistSdcard()) {
			DialogUtil.noSdcardDialog(this).show();
		} else {
			// The handler belongs to the main thread, so goToMain runs there about 10 ms later.
			mHandler.sendEmptyMessageDelayed(0, 10);
		}

		// Import the template definitions into the database once per template version
		new Thread() {
			public void run() {
				SharedPreferences preferences = getSharedPreferences("templateInfo", Context.MODE_PRIVATE);
				int vertion = preferences.getInt("templateVertion", 0);

				// Raising TEMPLATEUPDATEVERTION makes the import run once more on the next launch.
				if (vertion < Constants.TEMPLATEUPDATEVERTION) {
					long time = System.currentTimeMillis();
					List<Template> list = Utils.loadingTemplateXml_1080(MyApplication.getInstance(), R.xml.template_list);
					com.nordetix.photocollage.db.DatabaseHelper.getInstance(MyApplication.getInstance()).instertOrUpdateTemplate(Constants.RESOLUTION_1080, list);

					List<Template> list_1660 = Utils.loadingTemplateXml_1660(MyApplication.getInstance(), R.xml.template_list_1660);
					com.nordetix.photocollage.db.DatabaseHelper.getInstance(MyApplication.getInstance()).instertOrUpdateTemplate(Constants.RESOLUTION_1660, list_1660);

					// The version is stored only after both imports finish, so an interrupted
					// import runs again on the next launch.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("templateVertion", Constants.TEMPLATEUPDATEVERTION);
					editor.commit();
					Log.e(TAG, "......耗时=" + (System.currentTimeMillis() - time));
				}
			};
		}.start();

	}

	/**
	 * Finishes the splash screen so that Back from the main screen does not return to it.
	 */
	public void goToMain() {
		Intent intent = new Intent(this, LegoMainActivity.class);
		startActivity(intent);
		finish();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			goToMain();
		};
	};
}
