/*
 * Sets up process-wide state in onCreate: the static instance, a CacheHelper and the shared
 * ImageLoader. Both the CacheHelper and the ImageLoader work over the app cache folder. Lifecycle
 * callbacks add each created activity to a list and remove each destroyed one, and exit finishes
 * every activity still in that list. getInstance returns null until onCreate has run.
 */
package com.nordetix.photocollage.imagespick;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Bundle;

import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.utils.CacheHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: process-wide image loader, the list of live activities for exit(), the cache of
 * server lists and the action-bar title typeface.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	/**
	 * Initialised in onCreate with an unlimited disk cache in the cache folder, and with memory
	 * plus disk caching as the default display options.
	 */
	public static ImageLoader imageLoader;
	public CacheHelper cacheHelper;
	private final List<Activity> activities = new ArrayList<Activity>();
	private Typeface actionbarTitleTypeface;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		cacheHelper = new CacheHelper(getCacheDir());
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiscCache(getCacheDir()))
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true).build())
				.build());
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				addActivity(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				removeActivity(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public void addActivity(Activity activity) {
		// Keeps each activity once, even if it is also added by hand.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Closes every screen of the app.
	 */
	public void exit() {
		// Walks a copy, since finishing may lead to removeActivity changing the list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Cleared so that a later exit doesn't call finish again on activities not yet destroyed.
		activities.clear();
	}

	public Typeface getActionbarTitleTypeface() {
		// Loaded from the assets on the first call and kept for later calls.
		if (actionbarTitleTypeface == null) {
			actionbarTitleTypeface = Typeface.createFromAsset(getAssets(),
					Constants.ASSET_FONT + "/" + Constants.ACTIONBAR_TITLE_FONT_PATH);
		}
		return actionbarTitleTypeface;
	}
}
