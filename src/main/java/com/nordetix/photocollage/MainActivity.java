/*
 * Hosts the app's home screen, where the main buttons open the image picker in one of three modes,
 * the app list or the side drawer, and the drawer entries open settings, the store page, feedback
 * mail, sharing and a profile page. onCreate wires the views, starts an update check when the
 * network is up, and may show a rating dialog based on a launch counter kept in preferences. The
 * same call schedules a one-time delayed ad log through mHandler. When the handler receives a
 * message with what 6 carrying a WallPaperApp, it binds that data to the wallpaper view and logs
 * the load, show and click times. onDestroy clears the image cache, the temporary camera folder,
 * the interstitial ad and every queued handler task.
 */
package com.nordetix.photocollage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nordetix.apps.applist.RCAppListActivity;
import com.nordetix.apps.bean.GifUrl;
import com.nordetix.apps.bean.WallPaperApp;
import com.nordetix.apps.log.RcLog;
import com.nordetix.apps.update.CheckUpdateTask;
import com.nordetix.apps.update.UpdateCheckMode;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.imagespick.LocalImagesPickActivity;
import com.nordetix.photocollage.imagespick.MyApplication;
import com.nordetix.photocollage.manager.AppDataInitManager;
import com.nordetix.photocollage.utils.DialogUtil;
import com.nordetix.photocollage.utils.EventUtil;
import com.nordetix.photocollage.utils.FileSystemUtil;
import com.nordetix.photocollage.utils.PrefsUtil;
import com.nordetix.photocollage.utils.Utils;
import com.nordetix.photocollage.view.WallPaperAdRelativeLayout;

import java.io.File;
import java.util.Locale;

public class MainActivity extends BaseActivity implements View.OnClickListener{
	
	private final String TAG = "MainActivity";
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle taggle;
	private ImageView taggleButton;
	private LinearLayout left_drawer;

	/**
	 * Time in milliseconds of the last click accepted by isFastDoubleClick; it starts at 0, so the
	 * first click is always accepted.
	 */
	private long lastClickTime;

	private ImageView ivAdImage;

	private Button btnAd;
	/**admob插屏广告是否已展示**/
	private boolean isAdmobFullScreenShowed;
	/**
	 * Kept so onStop can cancel the update check if it is still running.
	 */
	private CheckUpdateTask mCheckUpdateTask;
	
	private View nativeAdLayer;
	
	private ImageView ivAdIcon, main_bg, iv_maintext;

	private View vAdChoicesContainer;
	private WallPaperAdRelativeLayout rl_main_wallpaper;

	private AlertDialog evaluationDialog;
	private InterstitialAd mAd;
	
	//日志上报
  
	private boolean isHasLoadWallPaperAd=false;
	 /** 广告请求*/
    private long requestTime;
    /** 广告加载完成*/
    private long loadedTime;
    /** 广告展示*/
    private long showTime;
    /** 广告点击*/
    private long clickTime;
	
    
    /** 全屏广告请求*/
    private long fbrequestTime;
    /** 全屏广告加载完成*/
    private long fbloadedTime;
    /** 全屏广告展示*/
    private long fbshowTime;
    /** 全屏广告加载失败*/
    private long fbfailTime;
    /** 全屏广告点击*/
    private long fbclickTime;
    /** 全屏广告关闭*/
    private long fbcloseTime;
    
    
    /**
     * On the first call ever, the "first_start" flag is unset, so this stores true and returns
     * false; every later call, across launches, returns true.
     */
    public boolean isShowRcAd(Context context) {
		boolean isShowAd = false;
		boolean isFirstStart = PrefsUtil.getBoolean(
				context, "prefs",
				"first_start", false);
		if (!isFirstStart) {
			isShowAd=false;
			PrefsUtil.setBoolean(context, "prefs",
					"first_start", true);
		} else {
			isShowAd=true;
		}
		return isShowAd;
	}
    
    
	@Override
    protected void onCreate(Bundle savedInstanceState){ 
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        Log.e("break1", "onCreate 执行了");
        setContentView(
                R.layout.activity_main_new);
        
        // App-wide data is initialised before initView and the ad logic run, since those may rely
        // on it.
        AppDataInitManager.getInstance().init(getApplicationContext());
        // The update check only starts when a network is available, which leaves mCheckUpdateTask
        // null offline; onStop handles that case.
        if (Utils.isNetWorkAvailable(this)) {
        	mCheckUpdateTask = new CheckUpdateTask(this, UpdateCheckMode.AUTO);
        	mCheckUpdateTask.execute();
		}
        initView();
        
        
        loadV4Ad();
        
        SharedPreferences pre = getSharedPreferences("EvaluationInfo", Context.MODE_PRIVATE);
        int type = pre.getInt("type", 0);
        int time = pre.getInt("time", 0);
        SharedPreferences.Editor editor = pre.edit();
        // The launch counter is bumped and saved before the check below, so the condition sees
        // this launch. For example, a stored 3 becomes 4, which is above 3 and even, so the dialog
        // shows; a stored 4 becomes 5, which is odd, so nothing shows. Thus it appears on launches
        // 4, 6, 8 and so on, while "type" is 0.
        editor.putInt("time", ++time);
        editor.commit();
        time = pre.getInt("time", 0);
        if (type == 0 && time > 3 && time % 2 == 0) {
        	// The dialog is built once per activity and reused, and it is shown again only if it
        	// is not already showing.
        	if (evaluationDialog == null) {
        		evaluationDialog = DialogUtil.evaluationDialog(this);
        		evaluationDialog.show();
			}else if (!evaluationDialog.isShowing()) {
				evaluationDialog.show();
			}
        }
    }
    
    /**
     * Records the request time used by the handler's show and click logs to work out elapsed
     * durations, then logs the request; any exception is only printed.
     */
    public void loadWallPaperAd() {
    	try {
    		this.requestTime=System.currentTimeMillis();
    		RcLog.sendLog(this, 3, 4, 1, 0, 0, "", "home_native");
		} catch (Exception e) {
			e.printStackTrace();
		} 
    	
        
	}
    
    private void loadV4Ad(){
    	try {
    		Log.i("ad_debug", "main_fb开始加载广告");
    		fbrequestTime= System.currentTimeMillis();
        	RcLog.sendLog(this, 1, 1, 1, 0, 0,"","home_fullScreen");

			// After 8 seconds, the wallpaper ad request runs once; onDestroy removes this runnable
			// if the activity dies first.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Log.i("ad_debug", "8秒后调用");

					isLoadWallPaperAd();
				}
			}, 8000);

		} catch (Exception e) {
			e.printStackTrace();
		} 

    }
    
 
    
    private void  loadFbAd(){
    	// The placement id is read from manifest metadata, using the
    	// facebook_key_fullScreen_homepage string resource as the key.
    	mAd=new com.facebook.ads.InterstitialAd(this, RCAppUtils.getMetaDataString(this, getString(R.string.facebook_key_fullScreen_homepage)));
    	mAd.setAdListener(new InterstitialAdListener() {
			
			@Override
			public void onInterstitialDismissed(Ad ad) {
				Log.i(TAG, "onInterstitialDismissed");
				
			}
			
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				Log.i(TAG, "onInterstitialDisplayed");
				
			}
			
			@Override
			public void onAdClicked(Ad ad) {
				
				Log.i(TAG, "onAdClicked");
				
				
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				Log.i(TAG, "onAdLoaded:");
				
				// The interstitial is shown as soon as it loads, with no wait for a user action;
				// onDestroy releases it.
				if (mAd.isAdLoaded()) {
					mAd.show();
				}
			}
			
			@Override
			public void onError(Ad ad, AdError error) {
				Log.i(TAG, "onError:"+error.getErrorCode()+","+error.getErrorMessage());
				
			}
		});
		mAd.loadAd();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	
    }
    
    private void initView() {
    	
	  	mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	  	// Both drawer overrides only defer to the parent class; they are a place for open and
	  	// close hooks.
	  	taggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.drawer_normal, R.string.draw_open, R.string.draw_close) {
	  		
	  		@Override
	  		public void onDrawerClosed(View drawerView) {
	  			super.onDrawerClosed(drawerView);
   			}
	  		@Override
	  		public void onDrawerOpened(View drawerView) {
	  			super.onDrawerOpened(drawerView);
  			}
		};
		mDrawerLayout.setDrawerListener(taggle);
		left_drawer = (LinearLayout) findViewById(R.id.left_drawer);
		
		taggleButton = (ImageView) findViewById(R.id.taggleButton);
		
		main_bg = (ImageView) findViewById(R.id.main_image);
		
		iv_maintext = (ImageView) findViewById(R.id.iv_maintext);
		
		taggleButton.setOnClickListener(this);
		
		findViewById(R.id.template).setOnClickListener(this);
		findViewById(R.id.free).setOnClickListener(this);
		findViewById(R.id.single).setOnClickListener(this);
		findViewById(R.id.moreContainer).setOnClickListener(this);
		
		findViewById(R.id.sava_size).setOnClickListener(this);
		// The save-size setting is hidden on displays narrower than 720 pixels; its click listener
		// is still registered.
		if(Utils.getDisplayWidth(this)<720){
			findViewById(R.id.sava_size).setVisibility(View.GONE);
		}
	 	findViewById(R.id.update).setOnClickListener(this);
	  	findViewById(R.id.mark).setOnClickListener(this);
	  	findViewById(R.id.feedback).setOnClickListener(this);
	  	findViewById(R.id.share).setOnClickListener(this);
	  	
	  	findViewById(R.id.tous).setOnClickListener(this);
	  	findViewById(R.id.share).setOnClickListener(this);
	  	findViewById(R.id.left_drawer).setOnClickListener(this);
	  	nativeAdLayer=findViewById(R.id.native_ad);
		vAdChoicesContainer=findViewById(R.id.facebook_native_ad_choices_container);
		ivAdIcon=(ImageView)findViewById(R.id.facebook_native_ad_icon);
		ivAdImage=(ImageView)findViewById(R.id.facebook_native_ad_image);
		btnAd=(Button)findViewById(R.id.facebook_native_ad_btn);
		
		rl_main_wallpaper = (WallPaperAdRelativeLayout) this.findViewById(R.id.rl_main_wallpaper);
	}
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	// The toggle's indicator has to be synced after the activity restores its state, or the
    	// drawer icon can show the wrong open or closed state.
    	taggle.syncState();
    }
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// The configuration change is forwarded so the drawer toggle can update its resources.
    	taggle.onConfigurationChanged(newConfig);
    	Log.e(TAG, ".....onConfigurationChanged");
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The toggle consumes the home button press to open or close the drawer, and that press is
    	// also logged as a menu event.
    	if (taggle.onOptionsItemSelected(item)) {
    		EventUtil.Home.home_menu(this);
			return true;
		}
    	return super.onOptionsItemSelected(item);
    }
    
    
    private String getLocaleLanguage(){
		// Only the language code is used, such as "en", with no country part.
		Locale locale = getResources().getConfiguration().locale;
    	return locale.getLanguage();
    }
    
    /**
     * Returns the versionName; the result is empty if the package lookup fails.
     */
    private String getVersionName(){
		String versionName = "";
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo pInfo = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
    }
    
	public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis(); 
        // Clicks within 500 ms of the last accepted click are dropped, and a dropped click does
        // not reset the timer. For example, if a click is accepted at 1000, one at 1400 is ignored
        // and one at 1501 is accepted.
        if ( time - lastClickTime < 500) { 
            return true; 
        } 
        lastClickTime = time; 
        return false; 
   }
	@Override
	public void onClick(View v) {
		if (isFastDoubleClick()) {
			return;
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.template:
			intent = new Intent(this, LocalImagesPickActivity.class);
			// The picker gets its mode through the intent type: "more" for the template grid,
			// "free" for scrapbook and "one" for the single-image editor.
			intent.setType("more");
			startActivity(intent);
			EventUtil.Home.home_grid(this);
			// The transition override must follow startActivity to apply to that launch.
			overridePendingTransition(R.anim.main_template_in, R.anim.main_template_out);
			break;
		case R.id.free:
			intent = new Intent(this, LocalImagesPickActivity.class);
			intent.setType("free");
			startActivity(intent);
			EventUtil.Home.home_scrapbbook(this);
			overridePendingTransition(R.anim.main_free_in, R.anim.main_free_out);
			break;
		case R.id.single:
			intent = new Intent(this, LocalImagesPickActivity.class);
			intent.setType("one");
			startActivity(intent);
			EventUtil.Home.home_singleeditor(this);
			overridePendingTransition(R.anim.main_single_in, R.anim.main_single_out);
			break;
		case R.id.taggleButton:
			// The button toggles the left drawer, and only the opening is logged.
			if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}else {
				mDrawerLayout.openDrawer(Gravity.LEFT);
				EventUtil.Home.home_menu(this);
			}
			break;
		case R.id.moreContainer:
			intent=new Intent(this, RCAppListActivity.class);
			startActivity(intent);
			EventUtil.Home.home_more(this);
			overridePendingTransition(R.anim.main_more_in, R.anim.main_more_out);
			break;
		case R.id.sava_size:
			DialogUtil.showSettingDialog(this);
			EventUtil.Home.home_menu_setting(this);
			break;
		case R.id.update:
			// Update and rate both open the app's store listing; they differ only in the event
			// they log.
			RCAppUtils.searchAppInGooglePlay(this, getPackageName());
			EventUtil.Home.home_menu_update(this);
			break;
		case R.id.mark:
			RCAppUtils.searchAppInGooglePlay(this, getPackageName());
			EventUtil.Home.home_menu_rate(this);
			break;
		case R.id.feedback:
			Uri uri = Uri.parse("mailto:feedback@support.example");  
			intent = new Intent(Intent.ACTION_SENDTO, uri);  
			String subject = "PicGrid Feedback";
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			Display display = getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth();
			int height = display.getHeight();
			
			// The body is the version, the model followed directly by the SDK level with no
			// separator, the screen size and the language, such as
			// "1.0:ABC28:1080*1920:language:en"; the version part is empty if the package lookup
			// fails.
			String emailBody = getVersionName()+":"+Build.MODEL+Build.VERSION.SDK_INT+":"+width+"*"+height+":language:"+getLocaleLanguage();
			intent.putExtra(Intent.EXTRA_TEXT, emailBody);
			// A chooser is used so the user can pick a mail app, and its title is the app name.
			startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
			EventUtil.Home.home_menu_feedback(this);
			break;
		case R.id.share:
			String sMsg=getString(R.string.download);
			Intent intent_share = new Intent(Intent.ACTION_SEND);
			intent_share.setType("text/plain");
			intent_share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent_share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_string));
			intent_share.putExtra(Intent.EXTRA_TEXT, sMsg);
			// setFlags replaces the read-permission flag added above, so only NEW_TASK remains on
			// the share intent.
			intent_share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			final int Share = 20;
			// The request code 20 is only a local constant; no result handling for it appears
			// here.
			startActivityForResult(Intent.createChooser(intent_share, getTitle()), Share);
			EventUtil.Home.home_menu_share(this);
			break;
		case R.id.tous:
			EventUtil.Home.home_menu_follow(this);
			RCAppUtils.startInstagramUserProfile(this, "sample_profile");
			break;

		default:
			break;
		}
	}
	
    @Override
    protected void onStop() {
    	super.onStop();
    	// Only a task that is still RUNNING is cancelled and dropped, while a pending or finished
    	// task is left as is.
    	if (mCheckUpdateTask != null && mCheckUpdateTask.getStatus() == AsyncTask.Status.RUNNING) {
    		mCheckUpdateTask.cancel(true);
    		mCheckUpdateTask = null;
		}
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // The shared image loader's memory cache is cleared when the home screen goes away.
        MyApplication.imageLoader.clearMemoryCache();
		Log.e("....", "....onDestroy");
	
		// Temporary camera files under CAMERA_SAVE_PATH are deleted when the home screen is
		// destroyed.
		File dirTemporary = new File(Constants.CAMERA_SAVE_PATH);
		if (dirTemporary.exists()) {
			Log.e(".....", "......delete");
			FileSystemUtil.delete(dirTemporary);
		}
		if (mAd!=null) {//facebook插屏释放广告数据
			mAd.destroy();
		}
		// The null token removes all pending runnables and messages, including the 8-second ad
		// request, so none runs against a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
	}
	@Override
	public void onBackPressed() {
		// The super call is skipped, and exiting is handed to the application object instead of
		// just finishing this activity.
		MyApplication mApplication = (MyApplication)getApplication();
		mApplication.exit();
	}
	
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Only messages with what 6 are handled, and their obj must be a WallPaperApp or null;
			// others are ignored.
			if(msg.what==6){
				
				
				final WallPaperApp wallPaperApp = (WallPaperApp) msg.obj;

				if(wallPaperApp != null){
					// The load time is taken when the data arrives, before the images finish
					// loading, so the show log's first duration covers image loading only.
					loadedTime = System.currentTimeMillis();
					rl_main_wallpaper.setWallPaperBean(wallPaperApp, main_bg, WallPaperAdRelativeLayout.HOME_PREVIEW);
					
					rl_main_wallpaper.setOnAllLoadCompletedListener(new WallPaperAdRelativeLayout.OnAllLoadCompletedListener() {
							
						@Override
						public void allLoadCompleted(int position) {
							
							// When every image has loaded, the text banner is hidden and the
							// wallpaper view is shown in its place.
							iv_maintext.setVisibility(View.GONE);
							rl_main_wallpaper.setVisibility(View.VISIBLE);
							Log.i("ad_debug", "main_wallpaper显示成功");
							
							showTime = System.currentTimeMillis();
							
							// The two durations are show minus load and show minus request, and
							// the id is that of the GifUrl at the shown position. If
							// loadWallPaperAd never ran, requestTime is 0 and the second value is
							// the raw timestamp.
							RcLog.sendLog(MainActivity.this, 3, 4, 3,
									showTime - loadedTime, showTime - requestTime,
									"" + ((GifUrl) wallPaperApp.getGlist().get(position)).getId(), "home_native");
							Log.i("ad_debug", "" + ((GifUrl) wallPaperApp.getGlist().get(position)).getId());
						}

						@Override
						public void clickListener(int position) {
							// Click timing is measured from the show time and from the request
							// time, using the same position-based GifUrl id.
							clickTime = System.currentTimeMillis();
							RcLog.sendLog(MainActivity.this, 3, 4, 4,
									clickTime - showTime, clickTime - requestTime,
									"" + ((GifUrl) wallPaperApp.getGlist().get(position)).getId(), "home_native");
						}
					});
				}
			}
		}
	};
	
private void isLoadWallPaperAd() {
	// The flag keeps the wallpaper ad request to once per activity instance, even if this is
	// reached again.
	if(!isHasLoadWallPaperAd){
		loadWallPaperAd();
		isHasLoadWallPaperAd=true;
	}
	
}
}
