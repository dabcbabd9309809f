/*
 * Lists entries from the live paper feed of HttpPicGrid, each row showing a preview image, a text
 * and colours sent by the server. Tapping a row or its image calls
 * RCAppUtils.searchAppInGooglePlay with the entry's package name. afterCreate fills mDatas from
 * the application cache before building the adapter over that same list, then fetches the feed if
 * the list is still empty. A good response replaces the rows in place, refreshes the adapter and
 * writes the bean back to the cache under MainPicActivity.TAG_LIVE_PAPER. Pull-to-refresh repeats
 * the request.
 */
package com.nordetix.sticker.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.netbean.LiveHDPaperBean;
import com.nordetix.photocollage.imagespick.MyApplication;
import com.nordetix.photocollage.manager.ImageLoaderHelper;
import com.nordetix.photocollage.net.HttpCallBack;
import com.nordetix.photocollage.net.HttpPicGrid;
import com.nordetix.sticker.baseadapter.ViewHolder;
import com.nordetix.sticker.baseadapter.recyclerview.CommonAdapterRv;

import java.util.ArrayList;
import java.util.List;

public class MainLivePaperFragment extends BaseFragmentFresh{

    private RecyclerView mList;
    private CommonAdapterRv mAdapter;



    /**
     * The one list shared with the adapter. Every update clears and refills it instead of
     * replacing it.
     */
    private List<LiveHDPaperBean.ListBean> mDatas = new ArrayList<>();
    public static MainLivePaperFragment newInstance() {
        MainLivePaperFragment fragment = new MainLivePaperFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_live_paper;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        mList = (RecyclerView) mRootView.findViewById(R.id.id_main_live_pager_list);
        // One entry per row, stacked vertically.
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cache is read before the adapter exists, so cached rows show on the first layout
        // without a notify call.
        updateListFromCache();
        mList.setAdapter(mAdapter = new CommonAdapterRv<LiveHDPaperBean.ListBean>(getActivity(), R.layout.item_main_live_paper, mDatas) {
            @Override
            public void convert(ViewHolder holder, final LiveHDPaperBean.ListBean result) {
                ImageView ivBg = holder.getView(R.id.id_main_live_paper_iv_bg);
                // The whole row and the preview image lead to the same search.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RCAppUtils.searchAppInGooglePlay(getActivity(),result.getPackageName());
                    }
                });

                // The preview is loaded from the entry's URL through ImageLoaderHelper.
                ImageLoaderHelper.getInstance().displayImage(result.getPreviewUrl(), ivBg);
                RelativeLayout layout = holder.getView(R.id.id_main_live_paper_item);
                TextView tv = holder.getView(R.id.id_main_live_paper_tv_name);
                // The server colours come without '#'. For example "FF0000" becomes "#FF0000".
                // A missing or unparseable colour keeps the colour the row has.
                try {
                    layout.setBackgroundColor(Color.parseColor("#"+result.getBackColor()));
                    tv.setTextColor(Color.parseColor("#"+result.getFontColor()));
                } catch (IllegalArgumentException e) {
                }
                holder.setOnClickListener(R.id.id_main_live_paper_iv_bg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RCAppUtils.searchAppInGooglePlay(getActivity(),result.getPackageName());
                    }
                });

                // The text view shows the entry's app description.
                holder.setText(R.id.id_main_live_paper_tv_name, result.getAppDesc());
            }
        });
        // The request runs only when the cache gave no rows. With cached rows, only
        // pull-to-refresh fetches again. The spinner is started through the view's message queue.
        if (mDatas!= null && mDatas.size() == 0) {
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
            initDataLivePaper();
        }
    }

    /**
     * The contents are replaced in place because the adapter holds this same list. Reassigning
     * mDatas would detach it from the adapter.
     */
    private void updateListFromCache(){
        // When detached, the list stays as it was.
        if(getActivity()!=null){
            LiveHDPaperBean livePaper = (LiveHDPaperBean) ((MyApplication)getActivity()
                    .getApplication()).cacheHelper.getAsSerializable(MainPicActivity.TAG_LIVE_PAPER);
            // A missing cache entry or a null list leaves mDatas unchanged.
            if(livePaper!=null && livePaper.getList()!=null){
                mDatas.clear();
                for(LiveHDPaperBean.ListBean list :livePaper.getList()){
                    mDatas.add(list);
                }
            }
        }
    }

    @Override
    protected void onRefreshEvent() {
        // Pull-to-refresh repeats the same feed request.
        initDataLivePaper();
    }

    /**
     * After a successful response the spinner stops and pull-to-refresh is disabled, unless the
     * answer cannot be parsed. A failure stops the spinner without a post and keeps refresh
     * available.
     */
    public void initDataLivePaper(){
        HttpPicGrid.getInstance().getLivePaper(HttpPicGrid.URL_LIVE_PAPER, new HttpCallBack() {
            @Override
            public void success(String response) {
                mSwipeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                        mSwipeLayout.setEnabled(false);
                    }
                });
                if(response!=null){
                    LiveHDPaperBean livePaper= null;
                    try {
                        livePaper = new Gson().fromJson(response,LiveHDPaperBean.class);
                    } catch (IllegalStateException | JsonSyntaxException e) {
                        // Runs after the post above, so pull-to-refresh stays available for a retry.
                        mSwipeLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeLayout.setEnabled(true);
                            }
                        });
                    }
                    // An unparsed response leaves livePaper null, so the rows and the cache stay
                    // as they were. An empty list still clears the rows.
                    if(livePaper!=null && livePaper.getList()!=null){
                        mDatas.clear();
                        for(LiveHDPaperBean.ListBean list :livePaper.getList()){
                            mDatas.add(list);
                        }
                        mAdapter.notifyDataSetChanged();
                        Logger.e("LivePaper"+response.toString());
                        // Stored under the same key that updateListFromCache reads.
                        MyApplication.getInstance().cacheHelper.put(MainPicActivity.TAG_LIVE_PAPER, livePaper);
                    }
                }
            }

            @Override
            public void falied(Exception e) {
                mSwipeLayout.setRefreshing(false);
            }
        });

    }

    private void initData() {
    }

}
