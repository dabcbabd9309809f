/*
 * Serves as the home screen. It sets up ads, shared font data and a navigation drawer, then turns
 * taps on six tiles into launches of editing modules. onCreate must inflate the layout before
 * initAd and initView look up views. Every tile tap first checks the storage write permission;
 * without it, the tap only starts a permission request and no module opens. Most module tiles
 * build a LayoutConfig and hand it to LAYOUT.init just before starting the shared
 * CategoryActivityLayoutLib, so the module that appears depends on the config set last. The drawer
 * menu covers rating, the RCAppUtils package lookup, feedback mail, the privacy policy and
 * sharing.
 */
package com.nordetix.photocollage;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.example.rcplatform.library_mirror.layoutConfig.MirrorModuleManager;
import com.google.android.gms.ads.NativeExpressAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.nordetix.adnew.newAd.RcAdNew;
import com.nordetix.adnew.newAd.RcNativeAd1;
import com.nordetix.adnew.widget.RCExitAdDialogNew;
import com.nordetix.commenratedialoglib.CommentRateDialogLib;
import com.nordetix.doubleexposurelib.ui.layout.Dp1CategoryImpl;
import com.nordetix.doubleexposurelib.ui.layout.Dp1MainImpl;
import com.nordetix.doubleexposurelib.ui.layout.Dp3CategoryImpl;
import com.nordetix.doubleexposurelib.ui.layout.Dp3MainImpl;
import com.nordetix.doubleexposurelib.ui.layout.DpDownloadImpl;
import com.nordetix.doubleexposurelib.ui.layout.PhotoShowIm;
import com.nordetix.doubleexposurelib.utils.PermissionUtils;
import com.nordetix.doubleexposurelib.utils.ToastUtil;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.activitys.CategoryActivityLayoutLib;
import com.nordetix.layoutlib.manager.LayoutConfig;
import com.nordetix.layoutlib.utils.EventUtil;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.photopiplib.PIP;
import com.nordetix.rcfont.Constants;
import com.nordetix.rcfont.Util.AppDataInitManager;
import com.nordetix.rcfont.configUtil.DownloadIm;
import com.nordetix.rcfont.configUtil.Font1CategoryIm;
import com.nordetix.rcfont.configUtil.Font1MianIm;
import com.nordetix.rcfont.configUtil.Font2CategoryIm;
import com.nordetix.rcfont.configUtil.Font2MianIm;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Locale;

public class LegoMainActivity extends AppCompatActivity implements View.OnClickListener, NavigationView
        .OnNavigationItemSelectedListener {
    /**
     * Holds the activity itself and is set at construction, so the click handlers can pass it
     * wherever a Context is needed.
     */
    private Context mContext = this;
    /**
     * The only request code that onRequestPermissionsResult acts on; results for any other code go
     * to super and nothing more.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE_PERMISSION = 335;
    /**
     * The permission set that checkSDCardPermission passes to TedPermission; it holds just the
     * write permission, the same one hasReadExternalStoragePermission queries.
     */
    private static final String[] MULTI_PERMISSIONS1 = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Both callbacks are empty, so a grant does not replay the tile that was tapped; the user must
     * tap again, and a denial relies on the denied message set in checkSDCardPermission.
     */
    private PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

        }
    };

    /**
     * Created and started in initNativeAd; kept as a field so the loader stays reachable for the
     * activity's lifetime.
     */
    private RcNativeAd1 rcNativeAd;

    private LinearLayout facebookNativeAdContainer;


    private Toolbar mToolbar;
    private NavigationView navigationView;
    private DrawerLayout drawer_layout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initAd and initView both call findViewById on it.
        setContentView(R.layout.activity_lego_home);
        initAd();
        initData();
        initView();
    }



    private void initData() {
        // Directories are prepared before the font module is initialised.
        Constants.initDir();
        initFontModule();
    }

    /**
     * Starts the home interstitial, then the in-page native ad, then the exit dialog.
     */
    private void initAd() {
        RcAdNew.getInstance(this).initHomeInterstitial();
        initNativeAd();
        initExitNativeAd();
    }

    private void initNativeAd() {
        // Both ad containers come from the inflated layout, so this depends on setContentView
        // having run.
        facebookNativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        NativeExpressAdView adView  = (NativeExpressAdView) findViewById(R.id.adView);
        rcNativeAd = new RcNativeAd1(this,"YOUR_FACEBOOK_PLACEMENT_ID",
                "YOUR_ADMOB_AD_UNIT_ID",
                facebookNativeAdContainer,adView);
        // Loading begins as soon as the loader is built, during onCreate.
        rcNativeAd.loadNativeExpressAd();
    }

    private void initExitNativeAd() {
        // Any exception is printed and swallowed. mExitDialogNew may then be null or lack its
        // listener, and onBackPressed falls back to finish().
        try {
            mExitDialogNew = new RCExitAdDialogNew(this, RCExitAdDialogNew.STYLE_UNFULLSCREEN);
            mExitDialogNew.setExitClickListener(new RCExitAdDialogNew.ExitNewClickListener() {
                @Override
                public void onClick(RCExitAdDialogNew exitAd) {
                    // Choosing exit in the dialog ends the activity.
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RCExitAdDialogNew mExitDialogNew;

    @Override
    public void onBackPressed() {
        // The dialog is shown only when it reports ready. Otherwise, including when it failed to
        // build, back finishes at once, so back always has an effect.
        if (mExitDialogNew != null && mExitDialogNew.isReadyToShow()) {
            mExitDialogNew.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release happens only if the dialog was built.
        if(mExitDialogNew != null){
            mExitDialogNew.release();
        }
    }

    private void initFontModule() {
        AppDataInitManager.getInstance(this).initFont(this);
    }

    private void initView() {
        // All six tiles share this activity as listener; onClick tells them apart by view id.
        findViewById(R.id.ll_collage).setOnClickListener(this);
        findViewById(R.id.mix).setOnClickListener(this);
        findViewById(R.id.mirror).setOnClickListener(this);
        findViewById(R.id.filter).setOnClickListener(this);
        findViewById(R.id.pip).setOnClickListener(this);
        findViewById(R.id.bestfont).setOnClickListener(this);

        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mToolbar = (Toolbar) findViewById(R.id.tb_toolbar);

        setSupportActionBar(mToolbar);
        // getSupportActionBar() returns the toolbar set on the line above, which is why it can be
        // dereferenced here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toggle links the toolbar's navigation icon to the drawer; syncState draws the icon
        // to match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer_layout, mToolbar, 0, 0);
        drawer_layout.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.drawer_navigationView);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each known item opens its dialog, screen or intent; unknown ids fall to default. In
        // every case the drawer closes and true marks the item handled.
        switch (item.getItemId()) {
            case R.id.nav_drawer_rate:
                // The title is built from the app name resource, e.g. "Love Collage?" for an app
                // named Collage.
                CommentRateDialogLib commentRateDialog = new CommentRateDialogLib(this,true,"Love " + getString(R.string.app_name) + "?");
                commentRateDialog.show();
                break;
            case R.id.nav_drawer_updata:
                // Passes this app's own package name to RCAppUtils.
                RCAppUtils.searchAppInGooglePlay(this, getPackageName());
                break;
            case R.id.nav_drawer_feedback:
                feedback();
                break;
            case R.id.nav_drawer_privacy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            case R.id.nav_drawer_share:
                shareApp();
                break;
            default:
                break;
        }
        drawer_layout.closeDrawers();
        return true;
    }

    private void onMixClick() {
        // Names the category, main, download and photo-show classes by their full class names.
        // Mix, Blend, Best Font and Font all start the same activity with a bare intent, so only
        // the config given to LAYOUT.init decides what opens, and init must come first.
        LayoutConfig layoutConfig = new LayoutConfig.Builder(mContext)
                .categoryClassName(Dp3CategoryImpl.class.getName())
                .mianClassName(Dp3MainImpl.class.getName())
                .downloadClassName(DpDownloadImpl.class.getName())
                .photoShowClassName(PhotoShowIm.class.getName())
                .eventName("Mix")
                .downloadPageType(0)
                .build();
        LAYOUT.init(mContext, layoutConfig);
        Intent intent = new Intent(mContext, CategoryActivityLayoutLib.class);
        startActivity(intent);
    }


    private void onCollageClick() {
        // Collage is the one tile with its own activity and no LAYOUT setup.
        Intent intent = new Intent(mContext, MainPicActivity.class);
        startActivity(intent);
    }



    private void onBestFontClick() {
        // Same flow as onMixClick, but with the Font2 classes, the font DownloadIm and download
        // page type 2.
        LayoutConfig layoutConfig = new LayoutConfig.Builder(mContext)
                .categoryClassName(Font2CategoryIm.class.getName())
                .mianClassName(Font2MianIm.class.getName())
                .downloadClassName(DownloadIm.class.getName())
                .photoShowClassName(PhotoShowIm.class.getName())
                .eventName("Font2")
                .downloadPageType(2)
                .build();
        LAYOUT.init(mContext, layoutConfig);
        Intent intent = new Intent(mContext, CategoryActivityLayoutLib.class);
        startActivity(intent);
    }

    private void onBlendClick() {
        // Same as onMixClick except for the Dp1 classes and the "Blend" event name.
        LayoutConfig layoutConfig = new LayoutConfig.Builder(mContext)
                .categoryClassName(Dp1CategoryImpl.class.getName())
                .mianClassName(Dp1MainImpl.class.getName())
                .downloadClassName(DpDownloadImpl.class.getName())
                .photoShowClassName(PhotoShowIm.class.getName())
                .eventName("Blend")
                .downloadPageType(0)
                .build();
        LAYOUT.init(mContext, layoutConfig);
        Intent intent = new Intent(mContext, CategoryActivityLayoutLib.class);
        startActivity(intent);
    }

    private void onMirrorClick() {
        // The mirror module is shown through its manager rather than by an intent here; the rate
        // text is set right after the show call.
        MirrorModuleManager.getInstance().showMirrorModule(mContext);
        MirrorModuleManager.getInstance().setRateText(mContext.getString(R.string.app_name));
    }


    private void onPipClick() {
        // PIP fills the layout data through its own init instead of a LayoutConfig, then reuses
        // the shared category activity.
        PIP.initLayoutData(mContext);
        Intent intent = new Intent(mContext, CategoryActivityLayoutLib.class);
        startActivity(intent);
    }

    private void onFontClick() {
        // Uses this directly, which is the same object as mContext.
        LayoutConfig layoutConfig = new LayoutConfig.Builder(this)
                .categoryClassName(Font1CategoryIm.class.getName())
                .mianClassName(Font1MianIm.class.getName())
                .downloadClassName(DownloadIm.class.getName())
                .photoShowClassName(PhotoShowIm.class.getName())
                .eventName("Font1")
                .downloadPageType(2)
                .build();
        LAYOUT.init(this, layoutConfig);
        Intent intent = new Intent(this, CategoryActivityLayoutLib.class);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing; the share chooser started with request code Share comes back here and is
        // not handled.
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE_PERMISSION:
                // Only the first grant result is read, since a single permission is tied to this
                // code.
                if (!PermissionUtils.checkRequestPermissionResult(grantResults[0])) {
                    onRequestPermissionDenied();
                }
                break;
        }
    }

    private void onRequestPermissionDenied() {
        // The toast shows only when the system reports that no rationale is due; after a denial,
        // that means the user chose not to be asked again. Otherwise nothing is shown.
        if (!shouldShowRequestAgain()) {
            ToastUtil.showToast(this, R.string.no_sdcard_permission);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean shouldShowRequestAgain() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onClick(View view) {
        // Without storage access, the tap is used up by the permission request.
        if (!hasPermissions()) {
            checkSDCardPermission();
        } else {
            switch (view.getId()) {
                case R.id.filter:
                    // Every tile except Collage sets the promotion image before launching, so the
                    // LAYOUT singleton holds the image of the last tile tapped.
                    LAYOUT.getInstance().setBestmePromotionPhotoID(R.mipmap.icon_blend_bestme);
                    EventUtil.LegoHome.HomeClick(this, "Blend");
                    onBlendClick();
                    break;

                case R.id.pip:
                    LAYOUT.getInstance().setBestmePromotionPhotoID(R.mipmap.icon_pip_bestme);
                    EventUtil.LegoHome.HomeClick(this, "PIP");
                    onPipClick();
                    break;
                // The mix tile is routed to onBestFontClick and logs "Best Font", while the
                // bestfont tile is routed to onFontClick.
                case R.id.mix:
                    LAYOUT.getInstance().setBestmePromotionPhotoID(R.mipmap.icon_mix_bestme);
                    EventUtil.LegoHome.HomeClick(this, "Best Font");
                    onBestFontClick();
                    break;
                case R.id.bestfont:
                    LAYOUT.getInstance().setBestmePromotionPhotoID(R.mipmap.icon_bestfont_bestme);
                    EventUtil.LegoHome.HomeClick(this, "Font");
                    onFontClick();
                    break;
                case R.id.mirror:
                    LAYOUT.getInstance().setBestmePromotionPhotoID(R.mipmap.icon_mirror_bestme);
                    EventUtil.LegoHome.HomeClick(this, "Mirror");
                    onMirrorClick();
                    break;
                case R.id.ll_collage:
                    EventUtil.LegoHome.HomeClick(this, "Collage");
                    onCollageClick();
                    break;
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();

        // The analytics calls are paired: resume here, pause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    private boolean hasPermissions() {
        // The single check that gates every tile in onClick; it covers storage only.
        return hasReadExternalStoragePermission();
    }

    /**
     * The storage permission is queried on every platform version; before runtime permissions it
     * is granted at install.
     */
    private boolean hasReadExternalStoragePermission() {
        return PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void checkSDCardPermission() {
        // TedPermission requests MULTI_PERMISSIONS1, reports to permissionlistener, and shows the
        // message set here when access is denied.
        new TedPermission(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("Need access to storage\n\nYou won't be able to edit photos without giving access to your device's storage. You can always change your permissions by going to Settings/Apps/PhotoEditor/Permission.\n")
                .setPermissions(MULTI_PERMISSIONS1)
                .check();

    }


    /**
     * Returns the version name, or an empty string if the package lookup fails.
     */
    private String getVersionName() {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo;
        // Starts as an empty string, so a failed lookup returns it unchanged.
        String versionName = "";
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }
    private String getLocaleLanguage() {
        // Reads the primary locale of the current configuration and returns its language code,
        // such as "en".
        Locale locale = getResources().getConfiguration().locale;
        return locale.getLanguage();
    }
    private void feedback() {

        // ACTION_SENDTO with a mailto URI limits the handlers to mail apps, and the subject comes
        // from a string resource.
        Uri uri = Uri.parse("mailto:support@mail.example");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        String title = getString(R.string.feedback_string);
        intent.putExtra(Intent.EXTRA_SUBJECT, title); // 主题

        // The default display's size in pixels is written into the mail body.
        Display display = getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);
        int width = outPoint.x;
        int height = outPoint.y;

        // With version name V, model M, SDK 23, a 1080x1920 screen and English, the body reads
        // "V:M23:1080*1920:language:en", with model and SDK level joined directly.
        String message = getVersionName() + ":" + Build.MODEL + Build.VERSION.SDK_INT + ":" + width + "*" + height +
                ":language:" + getLocaleLanguage();
        intent.putExtra(Intent.EXTRA_TEXT, message); // 内容
        // A chooser lets the user pick among the matching mail apps.
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }

    private void shareApp() {
        String sMsg = getString(R.string.download);

        Intent intent_share = new Intent(android.content.Intent.ACTION_SEND);

        // Plain-text share whose subject and body both come from string resources.
        intent_share.setType("text/plain");

        intent_share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent_share.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_string));

        intent_share.putExtra(android.content.Intent.EXTRA_TEXT, sMsg);

        intent_share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Started for a result with request code Share; onActivityResult ignores it.
        startActivityForResult(Intent.createChooser(intent_share, getTitle()), Share);

    }

    /**
     * Request code for the share chooser.
     */
    private static final int Share = 20;
}
