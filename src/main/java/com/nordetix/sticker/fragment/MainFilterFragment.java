/*
 * Shows a two-column grid of plugin entries for one tab, chosen by the tag given to newInstance,
 * and opens a preview of the entry tapped. afterCreate builds the grid and, while the list is
 * empty, first fills it from the application cache and then requests a fresh list from
 * HttpPicGrid. A good response replaces the rows and is cached under the same tag. A failure shows
 * a toast and falls back to the cache. That one tag serves as the request parameter, the cache
 * key, the analytics choice and a preview extra.
 */
package com.nordetix.sticker.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;
import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.netbean.CommonPluginBean;
import com.nordetix.photocollage.imagespick.LocalImagesPickActivity;
import com.nordetix.photocollage.imagespick.MyApplication;
import com.nordetix.photocollage.net.HttpCallBack;
import com.nordetix.photocollage.net.HttpPicGrid;
import com.nordetix.photocollage.sticker.text.ToastUtil;
import com.nordetix.photocollage.utils.EventUtil;
import com.nordetix.photocollage.utils.PrefsUtil;
import com.nordetix.sticker.activity.StickerPreviewActivity;
import com.nordetix.sticker.adapter.MainFilterAdapterRv;
import com.nordetix.sticker.baseadapter.BaseRecyclerAdapter;
import com.nordetix.sticker.bean.StickerTemplateBean;

import java.util.ArrayList;
import java.util.List;

public class MainFilterFragment extends BaseFragmentFresh
        implements View.OnClickListener{



    /**
     * Request code for the preview activity. onActivityResult reacts only when it comes back with
     * CODE_RESULT_AD as the result code.
     */
    public static int CODE_STICKER_PRE_AD = 666;
    public static int CODE_RESULT_AD = 888;
    private RecyclerView mListRv;
    private MainFilterAdapterRv mAdapterRv;
    /**
     * Set in onCreate from the arguments that newInstance writes.
     */
    private String mCurrentTag;

    /**
     * Preferences key that mHandler sets to true in the "prefs" file.
     */
    public static String FLAG_NEW_TAB = "FLAG_NEW_TAB";


    private List<StickerTemplateBean> mDataTest = new ArrayList<>();
    /**
     * The list the adapter is built on. afterCreate loads data only while it is empty.
     */
    private List<CommonPluginBean.PluginBean> mStickerDatas  = new ArrayList<>();
    @Nullable
    FloatingActionMenu mFamenu;
    @Nullable
    FloatingActionButton mFabGrid,mFabFree,mFabSingle;
    public static MainFilterFragment newInstance(String fragTag) {
        MainFilterFragment fragment = new MainFilterFragment();
        Bundle args = new Bundle();
        // onCreate reads this same key back, and startStickerPreviewActivity passes the tag on
        // under it too.
        args.putString("key_fragment_tag",fragTag);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurrentTag = getArguments().getString("key_fragment_tag","defalutVaule");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_filter;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        mListRv = (RecyclerView) mRootView.findViewById(com.nordetix.rcfont.R.id.id_main_filter_grid);
        mFamenu = (FloatingActionMenu) mRootView.findViewById(R.id.main_fab_menu);
        mFabGrid = (FloatingActionButton) mRootView.findViewById(R.id.id_fab__grid);
        mFabFree = (FloatingActionButton) mRootView.findViewById(R.id.id_fab__scrap);
        mFabSingle = (FloatingActionButton) mRootView.findViewById(R.id.id_fab__single);
        // The menu starts hidden, yet its three buttons still get listeners, so onClick works once
        // it is shown.
        mFamenu.setVisibility(View.GONE);
        mFabGrid.setOnClickListener(this);
        mFabFree.setOnClickListener(this);
        mFabSingle.setOnClickListener(this);
        mListRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapterRv = new MainFilterAdapterRv(getActivity(),mStickerDatas);
        // The adapter receives the tag and mHandler, whose message 272 clears the tab's new flag.
        mAdapterRv.setTagFragment(mCurrentTag,mHandler);
        mListRv.setAdapter(mAdapterRv);
        mAdapterRv.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                if (data instanceof CommonPluginBean.PluginBean) {
                    CommonPluginBean.PluginBean stickerTemplateBean = (CommonPluginBean.PluginBean) data;
                    // The analytics event depends on which tab this fragment serves. Other tags
                    // log nothing but still open the preview.
                    if (MainFilterFragment.this.mCurrentTag.equals(MainPicActivity.TAG_TEMPLATE)){
                        EventUtil.templateEvent.templateClicked(getActivity(),stickerTemplateBean.getName());
                    }else if(MainFilterFragment.this.mCurrentTag.equals(MainPicActivity.TAG_STICKER)){
                        EventUtil.stickerEvent.stickerClicked(getActivity(),stickerTemplateBean.getName());
                    }
                    // While the menu is open, a tap only closes it, so the preview opens on the
                    // next tap.
                    if(mFamenu.isOpened()){
                        mFamenu.toggle(false);
                    }else {
                        Logger.v("点击位置=="+position+"="+"filterCateogry=="+stickerTemplateBean.toString());
                        // Entries without an image list are not opened.
                        if(stickerTemplateBean.getImgList()!=null){
                            startStickerPreviewActivity(stickerTemplateBean);
                            getActivity().overridePendingTransition(com.nordetix.rcfont.R.anim.main_more_in,
                                    com.nordetix.rcfont.R.anim.main_more_out);
                        }
                    }
                }
            }
        });
        // Runs only while mStickerDatas is empty. The cache fill comes before the request, so
        // cached rows can show while the request is pending. The spinner is started through the
        // view's message queue.
        if (mStickerDatas.size() == 0) {
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
            updateListFromCache(mCurrentTag);
            getStickerPlugin(mCurrentTag);
        }
    }
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Acts only on messages whose what is 272, and only while attached. It clears the
            // tab's new flag on the host MainPicActivity and records FLAG_NEW_TAB as true.
            if (msg.what==272&&getActivity()!=null){
                ((MainPicActivity)getActivity()).setTabNewFlag(0);
                PrefsUtil.setBoolean(getActivity(),"prefs",MainFilterFragment.FLAG_NEW_TAB,true);
            }
        }
    };
   public void getStickerPlugin(String fragTag){
       // fragTag selects the list on the server and also keys the cache entry written on success,
       // so each tab caches its own list.
       HttpPicGrid.getInstance().getCommonPluginList(fragTag, new HttpCallBack() {
            @Override
            public void success(String response) {
                // The spinner is stopped even if the response cannot be parsed. Pull-to-refresh is
                // turned off after a successful response; one that cannot be parsed is then handled
                // as a failed load, which turns it on again.
                mSwipeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                        mSwipeLayout.setEnabled(false);
                    }
                });
                if(response != null){
                    CommonPluginBean commonPluginBean = null;
                    try {
                        commonPluginBean = new Gson().fromJson(response,CommonPluginBean.class);
                    } catch (IllegalStateException | JsonSyntaxException e) {
                        // Calling falied directly also runs that path's toast and cache reload,
                        // and commonPluginBean stays null below.
                        falied(e);
                    }
                    // Unparseable JSON or a missing list leaves the cache unchanged. An empty,
                    // non-null list does replace the grid and the cache.
                    if(commonPluginBean != null && commonPluginBean.getList()!=null){
                        Logger.e(mCurrentTag+commonPluginBean.toString());
                        mAdapterRv.updateDatas(commonPluginBean.getList());
                        // updateListFromCache reads this bean back on the next start or failure.
                        MyApplication.getInstance().cacheHelper.put(fragTag, commonPluginBean);
                    }
                }
            }

            @Override
            public void falied(Exception e) {
                mSwipeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                        mSwipeLayout.setEnabled(true);
                    }
                });
                // The toast and the cache reload are skipped once the fragment is detached, since
                // both need the activity.
                if (getActivity()!=null){
                    ToastUtil.showToast(getActivity(),"Load Fail.");
                    updateListFromCache(fragTag);
                }
            }
        });
    }
    public void updateListFromCache(String fragTag){
        // Needs the fragment attached, because the activity's application is cast to
        // MyApplication. A missing entry or a null list leaves the rows unchanged.
        CommonPluginBean commonBean = (CommonPluginBean) ((MyApplication)getActivity()
                .getApplication()).cacheHelper.getAsSerializable(fragTag);
        if(commonBean!=null && commonBean.getList()!=null){
            mAdapterRv.updateDatas(commonBean.getList());
        }
    }
    public void startStickerPreviewActivity(CommonPluginBean.PluginBean filterCate){
        Intent intent = new Intent(getActivity(),StickerPreviewActivity.class);
        // The preview gets the whole bean plus the tag. It is started for a result so that
        // onActivityResult can match CODE_STICKER_PRE_AD.
        intent.putExtra(StickerPreviewActivity.KEY_STICKER,filterCate);
        intent.putExtra("key_fragment_tag",mCurrentTag);
        startActivityForResult(intent,CODE_STICKER_PRE_AD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(requestCode+"广告要来了"+resultCode);
        // Acts only when the preview returns CODE_RESULT_AD while attached. It then clears the
        // static isNeedUnLock and the activity's isAppodealAdshow.
        if (requestCode==CODE_STICKER_PRE_AD&&resultCode==CODE_RESULT_AD&&getActivity()!=null){
            MainPicActivity activity = ((MainPicActivity)getActivity());
            MainPicActivity.isNeedUnLock=false;
            ((MainPicActivity)getActivity()).isAppodealAdshow=false;

        }
    }

    @Override
    protected void onRefreshEvent() {
        // Pull-to-refresh repeats the same request for this tab.
        getStickerPlugin(mCurrentTag);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only redraws the rows the adapter already holds. Before afterCreate has built the adapter,
     * this does nothing.
     */
    public void updataData(Context context){
        if (mAdapterRv !=null){
            mAdapterRv.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // All three buttons open LocalImagesPickActivity and differ only in the Intent type
        // ("more", "free", "one"), the home event they log and the transition they play.
        switch (v.getId()){
            case R.id.id_fab__grid:
                Intent intentTemplate = new Intent(getActivity(),LocalImagesPickActivity.class);
                intentTemplate.setType("more");
                startActivity(intentTemplate);
                EventUtil.Home.home_grid(getActivity());
                getActivity().overridePendingTransition(R.anim.main_template_in,R.anim.main_template_out);
                break;
            case R.id.id_fab__scrap:
                Intent intent = new Intent(getActivity(),LocalImagesPickActivity.class);
                intent.setType("free");
                startActivity(intent);
                EventUtil.Home.home_scrapbbook(getActivity());
                getActivity().overridePendingTransition(com.nordetix.rcfont.R.anim.main_free_in,
                        com.nordetix.rcfont.R.anim.main_free_out);
                break;
            case R.id.id_fab__single:
                Intent intentSingle = new Intent(getActivity(),LocalImagesPickActivity.class);
                intentSingle.setType("one");
                startActivity(intentSingle);
                EventUtil.Home.home_singleeditor(getActivity());
                getActivity().overridePendingTransition(R.anim.main_single_in,R.anim.main_single_out);
                break;
            default:
                break;
        }
        // Runs for every click, so the menu closes after any choice.
        mFamenu.toggle(false);
    }
}
