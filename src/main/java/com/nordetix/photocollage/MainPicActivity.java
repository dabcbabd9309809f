/*
 * Runs the main tabbed screen: a ViewPager of fragments from MainPicFragmentAdapter, with tab
 * titles read from a string array, plus a navigation drawer and options menu that open settings,
 * store pages, feedback mail, sharing and an app list. The photo tab's index is found by looking
 * up its title string in titles, so intent handling and back handling both depend on that title
 * being in the array. Two package receivers registered in onCreate set isNewSticker when a sticker
 * or jigsaw plugin package is added or removed, and onResume then refreshes the filter fragments
 * at pages 0 and 3. onDestroy clears the image memory cache, deletes the camera temp directory,
 * unregisters the receivers and cancels HTTP calls tagged with the base URL.
 */
package com.nordetix.photocollage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.nordetix.adnew.newAd.RcAdNew;
import com.nordetix.apps.applist.RCAppListActivity;
import com.nordetix.apps.update.CheckUpdateTask;
import com.nordetix.apps.update.UpdateCheckMode;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.imagespick.MyApplication;
import com.nordetix.photocollage.manager.AppDataInitManager;
import com.nordetix.photocollage.net.HttpPicGrid;
import com.nordetix.photocollage.sticker.text.ToastUtil;
import com.nordetix.photocollage.utils.DialogUtil;
import com.nordetix.photocollage.utils.EventUtil;
import com.nordetix.photocollage.utils.FileSystemUtil;
import com.nordetix.photocollage.utils.Utils;
import com.nordetix.sticker.activity.BaseActivityAppCompat;
import com.nordetix.sticker.adapter.MainPicFragmentAdapter;
import com.nordetix.sticker.fragment.MainFilterFragment;
import com.nordetix.sticker.fragment.MainPhotoFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MainPicActivity extends BaseActivityAppCompat implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Intent extra; when true, startPhotoFragment switches to the photo tab and reloads that
     * fragment's image list.
     */
    public static String KEY_IS_FROM_SAVE = "is_from_save";
    public static String TAG_STICKER = "TAG_STICKER";
    public static String TAG_GRID = "TAG_GRID";
    public static String TAG_TEMPLATE = "TAG_TEMPLATE";
    public static String TAG_FILTER = "TAG_FILTER";
    public static String TAG_SCARP = "TAG_SCARP";
    public static String TAG_LIVE_PAPER = "TAG_LIVE_PAPER";
    private static final String TAG = "MainPicActivity";
    /**
     * Set by either package receiver and read in onResume to decide whether the filter fragments
     * are refreshed.
     */
    private boolean isNewSticker;
    public static boolean isHomeInterstitialShow = false;
    public static final String KEY_TAG = "key_fragment_tag";

    private TabLayout mTab;
    private ViewPager mViewPager;
    private MainPicFragmentAdapter mAdapter;
    /**
     * Replaced in initViews by a fixed-size list built from resources; indexOf on it gives tab
     * positions.
     */
    private List<String> titles = new ArrayList<>();

    private boolean mActivityIsLive = true;
    private int smaatoFailCount = 0;
    private Activity activity;

    private CheckUpdateTask mCheckUpdateTask;

    Long mLastBackTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pic);
        // initViews has to run before startPhotoFragment, because that method reads titles,
        // mViewPager and mAdapter.
        initViews();
        startPhotoFragment(getIntent());
        // The receivers registered here are unregistered in onDestroy.
        registerLocalBroadcastReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this instance receives a new intent instead of being recreated, the same save
        // handling applies.
        startPhotoFragment(intent);
    }

    public void startPhotoFragment(Intent intent) {
        boolean isFromSave = intent.getBooleanExtra(KEY_IS_FROM_SAVE, false);
        // indexOf gives -1 if the photo title is not in tab_array.
        int photoPos = titles.indexOf(getResources().getString(R.string.tab_photo));
        if (isFromSave) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(photoPos);
            }
            // The null check skips the refresh when the adapter has no fragment registered at that
            // position.
            MainPhotoFragment pf = (MainPhotoFragment) mAdapter.getRegisteredFragment(photoPos);
            if (pf != null) {
                pf.refreshImageList();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Taps within 500 ms of the last accepted tap are ignored, but true is still returned.
        if (!isFastDoubleClick()) {
            // Handle navigation view item clicks here.
            int id = menuItem.getItemId();

            if (id == R.id.nav_sava_size) {
                DialogUtil.showSettingDialog(this);
            } else if (id == R.id.nav_update) {
                // The update and rate entries both open this app's own store listing.
                RCAppUtils.searchAppInGooglePlay(this, getPackageName());
            } else if (id == R.id.nav_mark) {
                RCAppUtils.searchAppInGooglePlay(this, getPackageName());
            } else if (id == R.id.nav_feedback) {
                handFeedback();
            } else if (id == R.id.nav_share) {
                handShare();
            } else if (id == R.id.nav_tous) {
                RCAppUtils.startInstagramUserProfile(this, "sample_profile");
            }
        }
        // Returning true marks the item as selected whether or not it was handled.
        return true;
    }
    /**
     * Sends a plain-text share through a chooser, with the download string as body and
     * share_string as subject.
     */
    private void handShare() {
        String sMsg = getString(R.string.download);
        Intent intent_share = new Intent(Intent.ACTION_SEND);
        intent_share.setType("text/plain");
        intent_share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent_share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_string));
        intent_share.putExtra(Intent.EXTRA_TEXT, sMsg);
        intent_share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser is started for a result under request code 20.
        int Share = 20;
        startActivityForResult(Intent.createChooser(intent_share, getTitle()), Share);
    }

    /**
     * Opens a mail chooser whose body packs device details, e.g. version 1.2, model Pixel, SDK 28
     * on a 1080 by 1920 display with English gives "1.2:Pixel28:1080*1920:language:en", since
     * model and SDK are joined without a separator.
     */
    private void handFeedback() {
        Uri uri = Uri.parse("mailto:support@collage-app.example");
        Intent intentFeedback = new Intent(Intent.ACTION_SENDTO, uri);
        String title = "PicGrid Feedback";
        intentFeedback.putExtra(Intent.EXTRA_SUBJECT, title);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        // Width and height are the default display's size in pixels.
        int width = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();
        String message = getVersionName() + ":" + Build.MODEL + Build.VERSION.SDK_INT + ":" + width + "*" + height + ":language:" + getLocaleLanguage();
        intentFeedback.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(intentFeedback, getString(R.string.app_name)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_pic, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_more:
                startActivity(new Intent(this, RCAppListActivity.class));
                EventUtil.Home.home_more(this);
                // The transition is overridden right after startActivity so that it applies to the
                // app list opening.
                overridePendingTransition(R.anim.main_more_in, R.anim.main_more_out);
                break;
            // The toolbar Up button prepares the back interstitial and then finishes this
            // activity.
            case android.R.id.home:
                RcAdNew.getInstance(this).initBackInterstitial(125);
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void initViews() {
        initToolBar("Collage");

        // Tab order and titles come from tab_array; Arrays.asList gives a fixed-size list backed
        // by that array.
        titles = Arrays.asList(getResources().getStringArray(R.array.tab_array));
        mTab = (TabLayout) findViewById(R.id.id_main_tablayout);
        mTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(v.getContext(), "1");
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.id_main_viewpager);
        // The adapter receives the same titles list that the indexOf lookups use, so positions
        // agree.
        mAdapter = new MainPicFragmentAdapter(getSupportFragmentManager(), titles);
        mViewPager.setAdapter(mAdapter);
        // Keeping up to three pages alive on each side lets fragments at pages 0 and 3 stay
        // registered while other tabs are shown.
        mViewPager.setOffscreenPageLimit(3);
        mTab.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);

        AppDataInitManager.getInstance().init(getApplicationContext());
        // The update check starts only when a network is available; the task is stored so onStop
        // can cancel it.
        if (Utils.isNetWorkAvailable(this)) {
            mCheckUpdateTask = new CheckUpdateTask(this, UpdateCheckMode.AUTO);
            mCheckUpdateTask.execute();
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the first page clears the red dot that setTabNewFlag may have put on
                // it.
                if (position == 0 && mTab != null && mTab.getTabAt(0).getIcon() != null) {
                    mTab.getTabAt(0).setIcon(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Marks tab pos with a red circle icon; positions at or past the tab count are ignored.
     */
    public void setTabNewFlag(int pos) {
        if (mTab != null && pos < mTab.getTabCount()) {
            mTab.getTabAt(pos).setIcon(R.drawable.shape_red_circle);
        }
    }

    @Override
    public void onBackPressed() {
        // On the photo tab, the fragment's back() gets the first chance, and true means it
        // consumed the press.
        int item = mViewPager.getCurrentItem();
        int photoPos = titles.indexOf(getResources().getString(R.string.tab_photo));
        if (item == photoPos) {
            Fragment f = mAdapter.getRegisteredFragment(photoPos);
            if (f != null && f instanceof MainPhotoFragment) {
                MainPhotoFragment ph = (MainPhotoFragment) f;
                boolean backResult = ph.back();
                if (backResult) {
                    return;
                }
            }
        }
        // Otherwise the back interstitial is prepared and the whole app exits through
        // MyApplication rather than just this activity.
        RcAdNew.getInstance(this).initBackInterstitial(125);
        ((MyApplication) getApplication()).exit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a running task is cancelled and dropped; a finished task keeps its reference.
        if (mCheckUpdateTask != null &&
                mCheckUpdateTask.getStatus() == AsyncTask.Status.RUNNING) {
            mCheckUpdateTask.cancel(true);
            mCheckUpdateTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.imageLoader.clearMemoryCache();
        //清除缓存的camera的图片
        File tempDir = new File(Constants.CAMERA_SAVE_PATH);
        if (tempDir.exists()) {
            FileSystemUtil.delete(tempDir);
        }
        // Both receivers are unregistered together, matching their joint registration in
        // registerLocalBroadcastReceiver.
        if (mAppInstallReceiver != null || mAppUninstallReceiver != null) {
            unregisterReceiver(mAppInstallReceiver);
            unregisterReceiver(mAppUninstallReceiver);
        }
        // Cancels OkHttp requests tagged with BASE_URL so their callbacks do not arrive after
        // destruction.
        OkHttpUtils.getInstance().cancelTag(HttpPicGrid.BASE_URL);
        mActivityIsLive = false;
    }

    Long lastClickTime = 0L;

    /**
     * Returns true when called within 500 ms of the last accepted call; only a false result
     * updates lastClickTime, so calls at t, t+300 and t+600 ms give false, true, false.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Returns the language code of the current locale.
     *
     * @return language code
     */
    private String getLocaleLanguage() {
        Locale currentLocale = getResources().getConfiguration().locale;
        return currentLocale.getLanguage();
    }

    /**
     * Returns an empty string when the package info lookup fails.
     */
    private String getVersionName() {
        PackageManager manager = this.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isNewSticker is not reset here. Once a plugin is added or removed it stays true, so
        // every later resume refreshes the filter lists.
        if (isNewSticker) {
            updateMainFilter();
        }

    }


    private void updateMainFilter() {
        // Refreshes only while page 0 or 3 is current, and then updates both of those fragments;
        // pages that are not MainFilterFragment are skipped.
        if (mViewPager.getCurrentItem() == 0 || mViewPager.getCurrentItem() == 3) {
            Fragment itemTemplate = mAdapter.getRegisteredFragment(0);
            Fragment itemSticker = mAdapter.getRegisteredFragment(3);
            if (itemTemplate != null && itemTemplate instanceof MainFilterFragment) {
                ((MainFilterFragment) itemTemplate).updataData(getApplicationContext());
            }
            if (itemSticker != null && itemSticker instanceof MainFilterFragment) {
                ((MainFilterFragment) itemSticker).updataData(getApplicationContext());
            }
        }
    }

    /**
     * Package broadcasts carry a package: data URI, so each filter needs the package data scheme
     * or no intent would match it.
     */
    private void registerLocalBroadcastReceiver() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        mIntentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        mIntentFilter.addDataScheme("package");
        registerReceiver(mAppInstallReceiver, mIntentFilter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        registerReceiver(mAppUninstallReceiver, intentFilter);

    }

    /**
     * Only the install filter is kept as a field; the removal filter is a local in
     * registerLocalBroadcastReceiver.
     */
    private IntentFilter mIntentFilter;

    private BroadcastReceiver mAppInstallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The scheme-specific part is the package name, e.g.
            // "package:com.nordetix.stickerplugin.a" gives "com.nordetix.stickerplugin.a".
            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            Logger.w("收到广播" + packageName);
            // Other packages leave the flag as it is.
            if (!TextUtils.isEmpty(packageName) && (packageName.startsWith("com.nordetix.stickerplugin.") || packageName.startsWith("com.nordetix.jigsawplugin."))) {
                isNewSticker = true;
            }
        }
    };
    /**
     * Mirrors the install receiver for removals, checking the same two plugin package prefixes.
     */
    private BroadcastReceiver mAppUninstallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            Logger.w("收到广播" + packageName);
            if (!TextUtils.isEmpty(packageName) && (packageName.startsWith("com.nordetix.stickerplugin.") || packageName.startsWith("com.nordetix.jigsawplugin."))) {
                isNewSticker = true;
            }
        }
    };

}
