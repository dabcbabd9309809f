/*
 * Shows nine fixed remote background images in a two-column grid. Tapping a cell opens
 * LocalImagesPickActivity, logs a home event and plays a transition. onCreate fills mDatas before
 * onCreateView builds the adapter. onActivityResult acts only when the picker answers
 * CODE_SCRAP_REQUEST with CODE_SCRAP_RESULT, and then clears two flags on the host
 * MainPicActivity.
 */
package com.nordetix.sticker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.imagespick.LocalImagesPickActivity;
import com.nordetix.photocollage.manager.ImageLoaderHelper;
import com.nordetix.photocollage.sticker.text.SystemUtil;
import com.nordetix.photocollage.utils.EventUtil;
import com.nordetix.sticker.baseadapter.ViewHolder;
import com.nordetix.sticker.baseadapter.recyclerview.CommonAdapterRv;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrap背景列表
 */
public class MainScrapFragment extends Fragment {
    private RecyclerView mRvList;
    /**
     * A single LayoutParams object is built in onCreateView and given to every cell, so all cells
     * share one height and one set of margins.
     */
    private RecyclerView.LayoutParams mChildParams;
    private List<String> mDatas = new ArrayList<>();
    private CommonAdapterRv mAdapter;

    /**
     * The request code sent with the picker intent and the result code the picker is expected to
     * return; onActivityResult compares both.
     */
    public static final int CODE_SCRAP_REQUEST = 789;
    public static final int CODE_SCRAP_RESULT = 987;

    public static MainScrapFragment newInstance() {

        MainScrapFragment fragment = new MainScrapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // Called once per fragment instance, before any view exists. initData only appends, so a
        // second call would list every image twice.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_scrap,
                container, false);
        mRvList = (RecyclerView) rootView.findViewById(R.id.id_main_scrap_rv);
        mRvList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        int dis = getActivity().getResources().getDimensionPixelSize(R.dimen.main_filter_spacing);
        // Example: with a screen 1080 px wide and dis = 12, the height is (1080 - 24) / 2 = 528
        // px, roughly matching the width of one of the two columns.
        int height = (SystemUtil.getScreenWidth(getActivity()) - dis * 2) / 2;

        mChildParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.main_spacing);
        mChildParams.setMargins(spacingInPixels, spacingInPixels, spacingInPixels, spacingInPixels);


        mAdapter = new CommonAdapterRv<String>(getActivity(), R.layout.item_main_scrap, mDatas) {
            @Override
            public void convert(ViewHolder holder, final String ivUrl) {
                // Reusing the shared params object gives every bound cell the same size, whatever
                // the item layout declares.
                holder.itemView.setLayoutParams(mChildParams);
                ImageLoaderHelper.getInstance().displayImage(ivUrl, holder.getView(R.id.id_main_scrap_iv));
                holder.setOnClickListener(R.id.id_main_scrap_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LocalImagesPickActivity.class);
                        // The intent carries type "free" and the TAG_SCARP tag extra as inputs for
                        // the picker.
                        intent.setType("free");
                        intent.putExtra("key_fragment_tag", MainPicActivity.TAG_SCARP);
                        // The call goes through the fragment, so the result arrives in this
                        // fragment's onActivityResult and not only in the activity's.
                        startActivityForResult(intent, CODE_SCRAP_REQUEST);
                        EventUtil.Home.home_scrapbbook(getActivity());
                        //设置切换动画
                        getActivity().overridePendingTransition(com.nordetix.rcfont.R.anim.main_free_in,
                                com.nordetix.rcfont.R.anim.main_free_out);
                    }
                });
            }
        };
        mRvList.setAdapter(mAdapter);


        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(requestCode + "广告要来了" + resultCode);
        // Both codes must match. The cast assumes the host is a MainPicActivity, and the null
        // check skips the work once the fragment is detached.
        if (requestCode == CODE_SCRAP_REQUEST && resultCode == CODE_SCRAP_RESULT) {
            if (getActivity() != null) {
                MainPicActivity activity = (MainPicActivity) getActivity();
                // isNeedUnLock is static, so this write is seen through the class rather than just
                // this activity instance.
                MainPicActivity.isNeedUnLock = false;
                ((MainPicActivity)getActivity()).isAppodealAdshow = false;
            }
        }
    }

    private void initData() {
        mDatas.add("http://images.example/picgrid/free/1.jpg");
        mDatas.add("http://images.example/picgrid/free/2.jpg");
        mDatas.add("http://images.example/picgrid/free/3.jpg");
        mDatas.add("http://images.example/picgrid/free/4.jpg");
        mDatas.add("http://images.example/picgrid/free/5.jpg");
        mDatas.add("http://images.example/picgrid/free/6.jpg");
        mDatas.add("http://images.example/picgrid/free/7.jpg");
        mDatas.add("http://images.example/picgrid/free/8.jpg");
        mDatas.add("http://images.example/picgrid/free/9.jpg");
    }
}
