/*
 * Shows the grid layouts from the bundled gridBean.json as two-column preview tiles and opens
 * GridPreviewActivity for the tile tapped. onCreate parses the JSON into mDatas before
 * onCreateView builds the adapter over that list. The first six tiles take bundled drawables, and
 * the rest load their preview URL through ImageLoaderHelper. When the preview returns
 * CODE_RESULT_AD, two flags on the host MainPicActivity are cleared.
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
import android.widget.AbsListView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.GridBean;
import com.nordetix.photocollage.manager.ImageLoaderHelper;
import com.nordetix.photocollage.sticker.text.SystemUtil;
import com.nordetix.photocollage.utils.FileSystemUtil;
import com.nordetix.sticker.activity.GridPreviewActivity;
import com.nordetix.sticker.baseadapter.ViewHolder;
import com.nordetix.sticker.baseadapter.recyclerview.CommonAdapterRv;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainGridFragment extends Fragment{
    /**
     * Result code GridPreviewActivity must return for onActivityResult to act.
     */
    public static final int CODE_RESULT_AD = 321;
    /**
     * Request code used when starting the preview, matched again in onActivityResult.
     */
    private static final int CODE_GRID = 123;
    private CommonAdapterRv mAdapter;
    private RecyclerView mRvList;
    private List<GridBean> mDatas = new ArrayList<>();
    /**
     * Built once in onCreateView and shared by every row, so all tiles get the same height.
     */
    private AbsListView.LayoutParams mChildParams;
    public static MainGridFragment newInstance() {
        MainGridFragment fragment = new MainGridFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // Runs in onCreate, so mDatas is filled before onCreateView hands it to the adapter.
        initDatas();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid, container, false);
        mRvList = (RecyclerView) rootView.findViewById(R.id.id_main_grid_rv);
        mRvList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        int spacing = getActivity().getResources().getDimensionPixelSize(R.dimen.main_filter_spacing);
        // Half of the screen width after two spacings. For a 1080 px screen and 12 px spacing the
        // height is (1080 - 24) / 2 = 528 px, about the width of one column.
        int itemHeight = (SystemUtil.getScreenWidth(getActivity()) - spacing * 2) / 2;
        mChildParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
        mRvList.setAdapter(mAdapter = new CommonAdapterRv<GridBean>(getActivity(), R.layout.item_main_grid, mDatas) {
            @Override
            public void convert(ViewHolder holder, final GridBean gridBean) {
                holder.itemView.setLayoutParams(mChildParams);
                final ImageView priview = holder.getView(R.id.id_main_grid_iv_preview);
                // The first six grids use bundled preview images
                if (holder.getPositionVH() <= 5) {
                    // The tag is set to the position just before the check, so positions 0 to 5
                    // get their local image.
                    priview.setTag(holder.getPositionVH());
                    if (priview.getTag() != null && priview.getTag() instanceof Integer && (int) priview.getTag() == holder.getPositionVH()) {
                        loadGridPreviewLocal(priview, holder.getPositionVH());
                    }
                } else {
                    // Positions above 5 load the bean's preview URL.
                    ImageLoaderHelper.getInstance().displayImage(gridBean.getPreview(), priview);
                }
                holder.setOnClickListener(R.id.id_main_grid_iv_preview, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),GridPreviewActivity.class);
                            // The tapped bean travels as an extra, and the result returns through
                            // onActivityResult under CODE_GRID.
                            intent.putExtra(GridPreviewActivity.KEY_GRIDBEAN,gridBean);
                            startActivityForResult(intent,CODE_GRID);
                            getActivity().overridePendingTransition(com.nordetix.rcfont.R.anim.main_free_in,
                                    com.nordetix.rcfont.R.anim.main_free_out);
                    }
                });
            }
        });
        return rootView;
    }
    private void loadGridPreviewLocal(ImageView priview, int pos) {
        // Positions 0 to 5 map in order to six bundled previews. Any other position leaves the
        // image as it is.
        switch (pos) {
            case 0:
                priview.setImageResource(R.drawable.ic_grid_preview_1100);
                break;
            case 1:
                priview.setImageResource(R.drawable.ic_grid_preview_2101);
                break;
            case 2:
                priview.setImageResource(R.drawable.ic_grid_preview_2201);
                break;
            case 3:
                priview.setImageResource(R.drawable.ic_grid_preview_3101);
                break;
            case 4:
                priview.setImageResource(R.drawable.ic_grid_preview_3201);
                break;
            case 5:
                priview.setImageResource(R.drawable.ic_grid_preview_3301);
                break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(requestCode+"广告要来了"+resultCode);
        // Acts only when the grid preview returns CODE_RESULT_AD while attached. It then clears
        // the static isNeedUnLock and the activity's isAppodealAdshow.
        if (requestCode==CODE_GRID&&resultCode==CODE_RESULT_AD&&getActivity()!=null){
            MainPicActivity activity = ((MainPicActivity)getActivity());
            MainPicActivity.isNeedUnLock=false;
            ((MainPicActivity)getActivity()).isAppodealAdshow=false;
        }
    }

    public void initDatas(){
        mDatas.clear();
        // The file is read through the activity, so this needs the fragment attached.
        String json = FileSystemUtil.getJson(getActivity(), "gridBean.json");
        Type listType = new TypeToken<List<GridBean>>(){}.getType();
        // Gson returns a new list that replaces mDatas, so the clear above touches only the old
        // list. The adapter, created later in onCreateView, uses the new one.
        mDatas = new Gson().fromJson(json,  listType);
    }
}
