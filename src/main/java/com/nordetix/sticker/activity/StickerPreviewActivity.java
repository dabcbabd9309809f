/*
 * Shows a large preview of one plugin, passed in as a serialized PluginBean, and lets the user
 * pick an item from a horizontal list before opening the local image picker. onCreate reads the
 * intent and install state through initViews, registers package add and remove receivers, then
 * builds the main and child list adapters. Taps on the main list go to initPreView; for jigsaw
 * templates a tap can swap in a second list of related templates, whose taps go to
 * initPreviewChild. Installed plugins draw previews from their package's resources, while plugins
 * that are not installed load preview URLs from the bean and show a store button in place of the
 * camera and album actions. Camera and album taps first check StickerTemplateUtils.isUnLock, and a
 * locked item opens a dialog whose tap stores an unlock flag in preferences.
 */
package com.nordetix.sticker.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.orhanobut.logger.Logger;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.netbean.CommonPluginBean;
import com.nordetix.photocollage.imagespick.LocalImagesPickActivity;
import com.nordetix.photocollage.manager.ImageLoaderHelper;
import com.nordetix.photocollage.sticker.text.SystemUtil;
import com.nordetix.photocollage.utils.EventUtil;
import com.nordetix.photocollage.utils.JigsawTemplateUtil;
import com.nordetix.photocollage.utils.PrefsUtil;
import com.nordetix.photocollage.utils.StickerTemplateUtils;
import com.nordetix.sticker.adapter.StickerPreviewAdapter;
import com.nordetix.sticker.adapter.StickerPreviewChildAdapter;
import com.nordetix.sticker.fragment.MainFilterFragment;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

/**
 * mCurrentTag chooses the sticker or template branch in both preview methods, and isStickerHas
 * chooses resource previews over URL previews.
 */
public class StickerPreviewActivity extends BaseActivityAppCompat implements View.OnClickListener {
    /**
     * Intent extra holding the serialized PluginBean that initViews reads; the screen cannot build
     * without it.
     */
    public static String KEY_STICKER = "KEY_STICKER";
    public static String KEY_FORM_PREVIEW_CAMERA = "key_form_preview_camera";
    public static String KEY_HAVE_FILTER = "key_is_has_filter";
    public static String KEY_STICKER_PACKNAME = "key_filter_pack_name";
    public static String KEY_STICKER_INDEX = "key_filter_index";
    public static String KEY_ACTION_ABLUM = "key_action_ablum";
    /**
     * Preference key in file "prefs" for the last tapped main-list position; startCamera2Album and
     * adShowUnlock read the stored value back.
     */
    public static String KEY_CLICK_POS = "KEY_CLICK_POS";

    private CommonPluginBean.PluginBean mCurrentPlugin;
    private String mCurrentTag;

    private ImageView mPreview, mCamera, mAblum, mGooglePlay;
    private HListView mHList,mHListChild;

    private StickerPreviewAdapter mAdapter;
    private StickerPreviewChildAdapter mAdapterChild;
    private IntentFilter mIntentFilter;
    /**
     * Set once a dialog unlock has run, so onResume redraws the main list when the screen comes
     * back.
     */
    private boolean isStickerUnLock = false;
    private boolean isStickerHas = true;//判断当前插件包是否已安装
    private Context mContext = this;
    /**
     * Last tapped main-list position, starting at 0 to match the first preview; used as the item
     * index for the unlock check and the picker.
     */
    private int mClickPos = 0;
    private static final int REQUEST_CODE_CAMERA = 200;
    private LayoutInflater layoutInflater;
    /**
     * Child-list ids for installed jigsaw plugins: slot 0 holds the -100 back entry and slots 1..n
     * hold sibling template ids, so child position p maps to sibling p - 1. Null until a tap finds
     * siblings.
     */
    private int[] mTemplateChilds;
    /**
     * Template id of the main-list item currently previewed; initPreviewChild looks up its
     * siblings and startCamera2Album sends it and its block count to the picker.
     */
    private int mTemplateId;
    private ImageView mIvBackList;
    private FrameLayout mPreviewLayout, mPreviewChild;
    private LinearLayout mActionLayout;
    boolean fromPlugin = false;
    /**
     * Child-list entries for jigsaw plugins that are not installed; the list object is only
     * cleared and refilled, never reassigned, and index 0 is a placeholder back entry.
     */
    private List<CommonPluginBean.PluginBean.ImgListBean.FrameListBean> mFrameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_preview);
        // Must run first: it sets mCurrentPlugin and mCurrentTag from the intent, which every
        // following line uses.
        initViews();
        registerLocalBroadcastReceiver();
        Logger.w("onCreate"+mCurrentPlugin.toString());
        mAdapter = new StickerPreviewAdapter(this, mCurrentPlugin,
                SystemUtil.isPackageInstalled(StickerPreviewActivity.this, mCurrentPlugin.getPackageName()));
        // At this point mFrameList is empty and mTemplateChilds is still null; initPreView fills
        // them later on a tap.
        mAdapterChild = new StickerPreviewChildAdapter(this, mCurrentPlugin,mFrameList,
                SystemUtil.isPackageInstalled(StickerPreviewActivity.this, mCurrentPlugin.getPackageName()),mTemplateChilds);
        mHList.setAdapter(mAdapter);
        mHListChild.setAdapter(mAdapterChild);
        mAdapter.setCurrentSelected(0);
        // isClick is false, so the launch only shows item 0's image and never opens the child
        // list.
        initPreView(0,false);

        mHList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setCurrentSelected(position);
                mClickPos = position;
                // Persisted so adShowUnlock, which runs from the dialog, unlocks the position
                // actually tapped.
                PrefsUtil.setInt(view.getContext(), "prefs", KEY_CLICK_POS, position);
                initPreView(position,true);
            }
        });
        mHListChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder that initPreView puts first (id -100 or an empty
                // frame), so it acts as the back entry.
                if (position == 0){
                    //返回大列表
                    mPreviewLayout.setVisibility(View.VISIBLE);
                    mPreviewChild.setVisibility(View.GONE);
                }else{
                    // Positions from 1 up are real children; initPreviewChild undoes the one-slot
                    // offset for installed plugins.
                    initPreviewChild(position);
                    mAdapterChild.setCurrentSelected(position);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * Shows the main-list item at position in mPreview. For templates, isClick also decides the
     * layout: siblings (installed) or a non-empty frame list (not installed) hide the main layout
     * and open the child list, otherwise the main layout shows. Calls with isClick false only
     * change the image.
     */
    private void initPreView(int position ,boolean isClick){
            if (mCurrentTag.equals(MainPicActivity.TAG_STICKER)) {
                if (isStickerHas) {
                    // Ids are indexed by list position; a null array returns early, leaving the
                    // image and layouts as they were.
                    int[] resIds = StickerTemplateUtils.getStickerTemplateIndexArray(mContext, mCurrentPlugin.getPackageName());
                    if (resIds == null) {
                        return;
                    }
                    Drawable drawable = StickerTemplateUtils.getStickerTempaltePreviewHD(mContext,
                            mCurrentPlugin.getPackageName(),
                            resIds[position]);
                    mPreview.setImageDrawable(drawable);

                } else {
                    // Not installed: the preview is the item's remote image URL from the bean.
                    ImageLoaderHelper.getInstance().displayImage(mCurrentPlugin.getImgList().get(position).getPreview(), mPreview);
                }
                mPreviewLayout.setVisibility(View.VISIBLE);
                mPreviewChild.setVisibility(View.GONE);
            } else if (mCurrentTag.equals(MainPicActivity.TAG_TEMPLATE)) {
                if (isStickerHas) {

                    int[] templateIds = JigsawTemplateUtil.getJigsawPluginTemplateIds(
                            getApplicationContext(),
                            mCurrentPlugin.getPackageName());
                    if (templateIds != null) {
                        // Stored on every call, not only on clicks, so the launch on startup
                        // already has item 0's template for the camera and album buttons.
                        mTemplateId = templateIds[position];
                        int[] templateChildIds = JigsawTemplateUtil.getSiblingTemplateIds(
                                getApplicationContext(),
                                mCurrentPlugin.getPackageName(),
                                mTemplateId);


                        mPreview.setImageDrawable(JigsawTemplateUtil.getJigsawTemplatePreviewHD(
                                getApplicationContext(),
                                mCurrentPlugin.getPackageName(),
                                templateIds[position]));

                        if (isClick){
                            if (templateChildIds !=null && templateChildIds.length>0){
                                //有子模板
                                mPreviewLayout.setVisibility(View.GONE);
                                mPreviewChild.setVisibility(View.VISIBLE);
                                // Example: siblings [a, b, c] become [-100, a, b, c] of length 4;
                                // child position 2 then maps back to b through position - 1 in
                                // initPreviewChild.
                                mTemplateChilds = new int[templateChildIds.length +1 ];
                                mTemplateChilds[0] = -100;
                                for (int i = 1 ; i < mTemplateChilds.length ; i ++){
                                    mTemplateChilds[i] = templateChildIds[i-1];
                                }
                                mAdapterChild.updateListInstalled(mTemplateChilds);
                                // -1 clears the highlight so no child looks chosen, and
                                // setSelection(0) scrolls the child list back to its start.
                                mAdapterChild.setCurrentSelected(-1);
                                mHListChild.setSelection(0);
                            }else{
                                mPreviewLayout.setVisibility(View.VISIBLE);
                                mPreviewChild.setVisibility(View.GONE);
                            }
                        }
                    }

                } else {
                    ImageLoaderHelper.getInstance().displayImage(mCurrentPlugin.getImgList().get(position).getPreview(), mPreview);
                    if (isClick){
                        //加载子模板预览地址
                        if (mCurrentPlugin.getImgList().get(position).getFrameList() !=null){
                            // Cleared first so frames from an earlier tapped item don't stay
                            // behind; a null frame list skips all of this and leaves the layouts
                            // unchanged.
                            mFrameList.clear();
                            mFrameList.addAll(mCurrentPlugin.getImgList().get(position).getFrameList());
                            if (mFrameList.size()>0){
                                mPreviewLayout.setVisibility(View.GONE);
                                mPreviewChild.setVisibility(View.VISIBLE);
                                // The placeholder is added only after the size check, so the list
                                // holds it only alongside at least one real frame, which keeps
                                // frame positions aligned with the child list.
                                mFrameList.add(0,new CommonPluginBean.PluginBean.ImgListBean.FrameListBean("",100));
                                mAdapterChild.setCurrentSelected(-1);
                                mHListChild.setSelection(0);
                            }else{
                                mPreviewLayout.setVisibility(View.VISIBLE);
                                mPreviewChild.setVisibility(View.GONE);
                            }
                        }
                    }
                }


            }
    }

    /**
     * Shows child-list item position (1 or more) in mPreview, for templates only. Installed
     * plugins look up mTemplateId's siblings again and take index position - 1, since slot 0 of
     * mTemplateChilds is the placeholder; others read the URL straight from mFrameList, whose
     * index 0 is also the placeholder.
     */
    public void initPreviewChild(int position){
        if (mCurrentTag.equals(MainPicActivity.TAG_TEMPLATE)) {
            if (isStickerHas) {
                int[] resIds = JigsawTemplateUtil.getSiblingTemplateIds(
                        getApplicationContext(),
                        mCurrentPlugin.getPackageName(),
                        mTemplateId);
                if (resIds != null){
                    mPreview.setImageDrawable(JigsawTemplateUtil.getJigsawTemplatePreviewHD(
                            getApplicationContext(),
                            mCurrentPlugin.getPackageName(),
                            resIds[position - 1]));
                }
            }else{
                ImageLoaderHelper.getInstance().displayImage(mFrameList.get(position).getPreview(),mPreview);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Camera and album both check the unlock state of mClickPos; a locked item shows the
        // unlock dialog instead of launching.
        switch (v.getId()) {
            case R.id.id_filter_pre_iv_camera:
                Logger.e("点击==" + mCurrentPlugin.getPackageName() + mClickPos + StickerTemplateUtils.isUnLock(v.getContext(),
                        mCurrentPlugin.getPackageName(), mClickPos));
                if (StickerTemplateUtils.isUnLock(v.getContext(),
                        mCurrentPlugin.getPackageName(), mClickPos)) {
                    // true adds KEY_FORM_PREVIEW_CAMERA to the picker intent so it knows the
                    // camera button started it.
                    startCamera2Album(true);
                } else {
                    showAdDialog();
                }
                break;

            case R.id.id_filter_pre_iv_album:
                if (StickerTemplateUtils.isUnLock(v.getContext(),
                        mCurrentPlugin.getPackageName(), mClickPos)) {
                    startCamera2Album(false);
                } else {
                    showAdDialog();
                }
                break;

            // Same effect as tapping child position 0: back to the main preview layout.
            case R.id.id_plugin_pre_iv_back:
                mPreviewLayout.setVisibility(View.VISIBLE);
                mPreviewChild.setVisibility(View.GONE);
                break;
            case R.id.id_filter_pre_iv_google_play:
                goGooglePlay(mCurrentPlugin);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isNewSticker is set by either package receiver; this redraws the list for installs or
        // unlocks that happened while another screen was on top.
        if ((isStickerUnLock||isNewSticker) && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens LocalImagesPickActivity set up by plugin kind; a package matching neither prefix opens
     * nothing.
     */
    private void startCamera2Album(boolean isCamera) {
        //根据包名区分贴纸插件和拼图插件
        if (mCurrentPlugin.getPackageName().startsWith("com.nordetix.stickerplugin.")) {
            // The analytics label uses the stored tap position, e.g. name "Cats" with stored
            // position 3 gives "Cats=3".
            EventUtil.stickerEvent.stickerChoice(this,mCurrentPlugin.getName()+"="+PrefsUtil.getInt(this,"prefs",StickerPreviewActivity.KEY_CLICK_POS,0));
            Intent intent = new Intent(this, LocalImagesPickActivity.class);
            // Sticker launches use type "free" and carry no image limit; jigsaw launches below use
            // "limit" with the template's block count.
            intent.setType("free");
            intent.putExtra("key_fragment_tag", mCurrentTag);
            if (isCamera) intent.putExtra(StickerPreviewActivity.KEY_FORM_PREVIEW_CAMERA, true);
            intent.putExtra(KEY_STICKER_PACKNAME, mCurrentPlugin.getPackageName());
            intent.putExtra("extra_sticker_plugin_template_index", mClickPos);
            startActivity(intent);
            overridePendingTransition(com.nordetix.rcfont.R.anim.main_free_in, com.nordetix.rcfont.R.anim.main_free_out);
        } else if (mCurrentPlugin.getPackageName().startsWith("com.nordetix.jigsawplugin.")) {
            // This label joins name and position with no separator, e.g. "Cats" and 3 give
            // "Cats3".
            EventUtil.templateEvent.templateChoice(this,mCurrentPlugin.getName()+mClickPos);
            Intent intent = new Intent(this, LocalImagesPickActivity.class);
            if (isCamera) intent.putExtra(StickerPreviewActivity.KEY_FORM_PREVIEW_CAMERA, true);
            intent.setType("limit");
            intent.putExtra("extra_jigsaw_plugin_package_name", mCurrentPlugin.getPackageName());
            intent.putExtra("extra_jigsaw_template_id", mTemplateId);
            {
                // If the block count lookup throws, the stack trace is printed and the picker
                // still starts, only without key_limit_img_max.
                try {
                    intent.putExtra("key_limit_img_max", JigsawTemplateUtil.getJigsawTemplateBlocksCount(this,
                            mCurrentPlugin.getPackageName(), mTemplateId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            intent.putExtra("key_fragment_tag", mCurrentTag);
            startActivity(intent);
            overridePendingTransition(com.nordetix.rcfont.R.anim.main_free_in, com.nordetix.rcfont.R.anim.main_free_out);
        }


    }

    /**
     * Opens a store search for the argument's package, then logs a download event by plugin kind
     * using mCurrentPlugin; onClick passes mCurrentPlugin, so both refer to the same plugin.
     */
    public void goGooglePlay(CommonPluginBean.PluginBean stickerTemplateBean) {
        RCAppUtils.searchAppInGooglePlay(this, stickerTemplateBean.getPackageName());
        if (mCurrentPlugin.getPackageName().startsWith("com.nordetix.stickerplugin.")){
            EventUtil.stickerEvent.stickerDown(this,mCurrentPlugin.getName());
        }else if (mCurrentPlugin.getPackageName().startsWith("com.nordetix.jigsawplugin.")){
            EventUtil.templateEvent.templateDown(this,mCurrentPlugin.getName());
        }
    }

    private void initViews() {
        mCurrentPlugin = (CommonPluginBean.PluginBean) getIntent().getSerializableExtra(KEY_STICKER);
        // The tag uses a literal key and is passed on unchanged to the picker in
        // startCamera2Album.
        mCurrentTag = getIntent().getStringExtra("key_fragment_tag");
        mPreview = (ImageView) findViewById(R.id.id_filter_pre_iv_preview);
        mCamera = (ImageView) findViewById(R.id.id_filter_pre_iv_camera);
        mAblum = (ImageView) findViewById(R.id.id_filter_pre_iv_album);
        mGooglePlay = (ImageView) findViewById(R.id.id_filter_pre_iv_google_play);
        mIvBackList = (ImageView) findViewById(R.id.id_plugin_pre_iv_back);
        mActionLayout = (LinearLayout) findViewById(R.id.id_filter_pre_layout_ll);
        mPreviewLayout = (FrameLayout) findViewById(R.id.id_plugin_pre_layout);
        mPreviewChild = (FrameLayout) findViewById(R.id.id_plugin_pre_layout_child);

        mHList = (HListView) findViewById(R.id.id_filter_pre_hlist);
        mHListChild = (HListView)findViewById(R.id.id_filter_pre_hlist_child);
        mCamera.setOnClickListener(this);
        mIvBackList.setOnClickListener(this);
        mAblum.setOnClickListener(this);
        mGooglePlay.setOnClickListener(this);
        initToolBar(mCurrentPlugin.getName());
        // The install check decides which actions show: camera and album when installed, the store
        // button otherwise.
        isStickerHas = SystemUtil.isPackageInstalled(StickerPreviewActivity.this, mCurrentPlugin.getPackageName());
        if (isStickerHas) {
            mActionLayout.setVisibility(View.VISIBLE);
            mGooglePlay.setVisibility(View.GONE);
        } else {
            mActionLayout.setVisibility(View.GONE);
            mGooglePlay.setVisibility(View.VISIBLE);
        }
        mPreviewLayout.setVisibility(View.VISIBLE);
        mPreviewChild.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        // The toolbar up arrow takes the same path as the back key, so both set the result code.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        // Leaving through back or up reports MainFilterFragment.CODE_RESULT_AD to the caller.
        setResult(MainFilterFragment.CODE_RESULT_AD);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.w("onDestroy");
        mCurrentPlugin = null;
        // Both receivers were registered together in onCreate and are unregistered together here.
        if (mAppInstallReceiver != null || mAppUninstallReceiver != null) {
            unregisterReceiver(mAppInstallReceiver);
            unregisterReceiver(mAppUninstallReceiver);
        }
    }

    private void registerLocalBroadcastReceiver() {

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        mIntentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
        // The "package" data scheme is needed: package broadcasts carry a package: URI, and a
        // filter without that scheme does not match them.
        mIntentFilter.addDataScheme("package");
        registerReceiver(mAppInstallReceiver, mIntentFilter);

        IntentFilter mIntentFilterPackageRemoved = new IntentFilter();
        mIntentFilterPackageRemoved.addAction("android.intent.action.PACKAGE_REMOVED");
        mIntentFilterPackageRemoved.addDataScheme("package");
        registerReceiver(mAppUninstallReceiver, mIntentFilterPackageRemoved);
    }

    private boolean isNewSticker;
    private BroadcastReceiver mAppInstallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The data URI has the form package:<name>, so the scheme-specific part is the package
            // name.
            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            Logger.w("收到广播" + packageName);
            // Only packages with either plugin prefix cause a refresh; any other package clears
            // isNewSticker.
            if (!TextUtils.isEmpty(packageName) && (packageName.startsWith("com.nordetix.jigsawplugin.")
                    || packageName.startsWith("com.nordetix.stickerplugin."))) {
                isNewSticker = true;
                // Rechecks the install state of the plugin shown here, whichever plugin package
                // triggered the broadcast.
                updateNewSticker();
            } else {
                isNewSticker = false;
            }
        }
    };

    private BroadcastReceiver mAppUninstallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //收到广播
            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            Logger.w("收到广播" + packageName);
            if (!TextUtils.isEmpty(packageName) && (packageName.startsWith("com.nordetix.stickerplugin.")
                    || packageName.startsWith("com.nordetix.jigsawplugin."))) {
                isNewSticker = true;
                updateNewSticker();
            } else {
                isNewSticker = false;
            }
        }
    };

    /**
     * This re-runs the install check and layout toggle from initViews, resets the preview to
     * position 0, and rebuilds both adapters with the fresh install flag.
     */
    public void updateNewSticker() {
        isStickerHas = SystemUtil.isPackageInstalled(StickerPreviewActivity.this, mCurrentPlugin.getPackageName());
        if (isStickerHas) {
            mActionLayout.setVisibility(View.VISIBLE);
            mGooglePlay.setVisibility(View.GONE);
        } else {
            mActionLayout.setVisibility(View.GONE);
            mGooglePlay.setVisibility(View.VISIBLE);
        }
        // isClick false resets the image to item 0 without changing which layout is showing.
        initPreView(0,false);
        mAdapter = new StickerPreviewAdapter(this, mCurrentPlugin,
                SystemUtil.isPackageInstalled(StickerPreviewActivity.this, mCurrentPlugin.getPackageName()));
        mHList.setAdapter(mAdapter);
        mAdapterChild = new StickerPreviewChildAdapter(this, mCurrentPlugin, mFrameList, isStickerHas, mTemplateChilds);
        mHListChild.setAdapter(mAdapterChild);

    }

    /**
     * Runs from the dialog tap and unlocks the position last saved under KEY_CLICK_POS, or 0 if
     * none was saved.
     */
    public void adShowUnlock() {
        isStickerUnLock = true;
        unLockFilter(this.mCurrentPlugin.getPackageName(), PrefsUtil.getInt(this, "prefs", KEY_CLICK_POS, 0));
    }

    private void unLockFilter(String stickerPackgeName, int stickerIndex) {
        Logger.w(mCurrentPlugin.getPackageName() + "onClickAppodealAd 开始解锁==" + stickerPackgeName + stickerIndex);
        // The flag key is the package name followed by the index, e.g. package "p" and index 2
        // give "p2", in preference file "prefs".
        PrefsUtil.setBoolean(StickerPreviewActivity.this, "prefs", stickerPackgeName + stickerIndex, true);
        // Read back only to log whether the unlock is now visible to isUnLock.
        boolean unLock = StickerTemplateUtils.isUnLock(this, stickerPackgeName, stickerIndex);
        Logger.d("已经解锁==" + unLock);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the dialog from dialog_vedio; one tap on its root view runs adShowUnlock and then
     * closes the dialog.
     */
    public void showAdDialog() {
        isNeedUnLock = true;
        final Dialog mDialog = new Dialog(this, R.style.GetCoinsDialog);
        // Inflater is created on first use and reused by later dialogs.
        if (layoutInflater == null) layoutInflater = LayoutInflater.from(this);
        View vDialog = layoutInflater.inflate(R.layout.dialog_vedio, null);
        vDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adShowUnlock();
                Logger.w("REWARDED_VIDEO ==弹广告了");
                mDialog.dismiss();
            }
        });
        mDialog.show();
        // The content view is set after show(), replacing whatever the dialog showed before.
        if (vDialog != null) mDialog.setContentView(vDialog);
    }
}
