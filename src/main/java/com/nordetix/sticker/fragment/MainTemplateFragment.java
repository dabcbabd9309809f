/*
 * Lists sticker templates in a two-column grid on top of BaseFragmentFresh. afterCreate finds the
 * grid in mRootView and binds each StickerTemplateBean with its preview drawable, its name and a
 * download marker shown when its package is not installed. Tapping the preview logs an event,
 * opens StickerPreviewActivity for a result and plays a transition. onActivityResult clears two
 * flags on the host when the preview returns CODE_RESULT_AD. updataData redraws the items so the
 * install markers are checked again.
 */
package com.nordetix.sticker.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.sticker.text.SystemUtil;
import com.nordetix.photocollage.utils.EventUtil;
import com.nordetix.sticker.activity.StickerPreviewActivity;
import com.nordetix.sticker.baseadapter.ViewHolder;
import com.nordetix.sticker.baseadapter.recyclerview.CommonAdapterRv;
import com.nordetix.sticker.bean.StickerTemplateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Template 列表
 */

public class MainTemplateFragment extends BaseFragmentFresh {

    private CommonAdapterRv mAdapter;
    private RecyclerView mList;
    private List<StickerTemplateBean> mDatas = new ArrayList<>();
    //广告标识
    public static int CODE_TEMPLATE_PRE_AD = 666;
    public static int CODE_RESULT_AD = 888;

    public static MainTemplateFragment newInstance() {

        MainTemplateFragment fragment = new MainTemplateFragment();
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_filter;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The grid id is read from the com.nordetix.rcfont R class, while the layout comes from
        // this module's R.
        mList = (RecyclerView) mRootView.findViewById(com.nordetix.rcfont.R.id.id_main_filter_grid);
        Logger.v("滤镜 onCreateView");
        mList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mList.setAdapter(mAdapter = new CommonAdapterRv<StickerTemplateBean>(getActivity(), R.layout.item_main_filter, mDatas) {
            @Override
            public void convert(final ViewHolder holder, final StickerTemplateBean stickerBean) {
                //图片，名字，根据应用是否已安装设置下载标识，点击事件需要将内容传递到模板预览跳转
                ImageView ivTemplate = holder.getView(R.id.id_main_filter_iv_preview);
                // The tag is set to the preview id and then compared with that same id, so the
                // check passes and the drawable is applied whenever the id is non-null.
                ivTemplate.setTag(stickerBean.getmStickePreviewId());
                if (ivTemplate.getTag() instanceof Integer && (int)ivTemplate.getTag() == stickerBean.getmStickePreviewId())
                ivTemplate.setImageResource(stickerBean.getmStickePreviewId());
                holder.setText(R.id.id_main_filter_tv_name, stickerBean.getmStickeName());

                //判断是否显示下载标识
                if (SystemUtil.isPackageInstalled(getActivity(), stickerBean.getPackageName())) {
                    //该应用已经安装
                    holder.getView(R.id.id_main_filter_iv_down).setVisibility(View.GONE);
                } else {
                    //该应用没有安装
                    holder.getView(R.id.id_main_filter_iv_down).setVisibility(View.VISIBLE);
                }

                // Only the preview image takes clicks; the name and the marker are not wired here.
                holder.setOnClickListener(R.id.id_main_filter_iv_preview, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.v(holder.getPositionVH() + "点击位置==" + holder.getPosition() + "=filterCateogry==" + stickerBean.toString());
                        EventUtil.stickerEvent.stickerClicked(getActivity(),stickerBean.getmStickeName());//统计
                        startStickerPreviewActivity(stickerBean);
                        //设置切换动画
                        getActivity().overridePendingTransition(com.nordetix.rcfont.R.anim.main_more_in,
                                com.nordetix.rcfont.R.anim.main_more_out);
                    }
                });
            }
        });
    }

    @Override
    protected void onRefreshEvent() {
        //刷新事件
        mList.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

    public void startStickerPreviewActivity(StickerTemplateBean templateBean) {

        Intent intent = new Intent(getActivity(), StickerPreviewActivity.class);
        // The bean is passed whole as an intent extra, which works only because putExtra accepts
        // it as a Parcelable or Serializable value.
        intent.putExtra(StickerPreviewActivity.KEY_STICKER, templateBean);
        startActivityForResult(intent, CODE_TEMPLATE_PRE_AD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(requestCode + "广告要来了" + resultCode);
        // Same flag handling as in the scrap list: both codes must match and the host must still
        // be attached.
        if (requestCode == CODE_TEMPLATE_PRE_AD && resultCode == CODE_RESULT_AD) {
            if (getActivity() != null) {
                MainPicActivity activity = (MainPicActivity) getActivity();
                MainPicActivity.isNeedUnLock = false;
                ((MainPicActivity)getActivity()).isAppodealAdshow = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Does nothing until afterCreate has built the adapter. Otherwise it rebinds every item, which
     * checks the install state of each package again.
     */
    public void updataData(Context context) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
