/*
 * Shows a grid template's images as a large preview above a horizontal strip; tapping a strip item
 * shows that image in the preview, highlights it and remembers its position. The camera and album
 * buttons both open LocalImagesPickActivity with the template's id array, the current position,
 * the template's image count as the limit and the grid fragment tag; the camera path also sets a
 * camera flag. Back and home both request a back interstitial, set result 321 and finish.
 */
package com.nordetix.sticker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nordetix.adnew.newAd.RcAdNew;
import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.GridBean;
import com.nordetix.photocollage.imagespick.LocalImagesPickActivity;
import com.nordetix.photocollage.manager.ImageLoaderHelper;
import com.nordetix.sticker.baseadapter.ViewHolder;
import com.nordetix.sticker.baseadapter.abslistview.CommonAdapter;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

/**
 * Grid template preview activity
 */
public class GridPreviewActivity extends BaseActivityAppCompat implements View.OnClickListener {
    /**
     * The key ends with a space, so senders must use this constant instead of retyping the string.
     */
    public static final String KEY_GRIDBEAN = "KEY_GRIDBEAN ";

    private ImageView mPreview;
    private ImageView mCamera;
    private ImageView mAblum;
    HListView mHList;
    private GridBean mGridBean;
    private GridHListAdapter mAdapter;

    /**
     * Index of the template shown in the preview, sent to the picker; it starts at 0 to match the
     * initial selection.
     */
    private int mCurrentPos =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_preview);
        if (getIntent() !=null) {
            // The bean extra is required: initView and everything after it dereference mGridBean.
            mGridBean = (GridBean) getIntent().getSerializableExtra(KEY_GRIDBEAN );
        }
        // initView must run before the adapter is set, because it looks up mHList.
        initView();
        mAdapter = new GridHListAdapter(this,R.layout.item_sticker_preview, mGridBean.getImgList());
        mHList.setAdapter(mAdapter);
        // The first image is highlighted and previewed at start, so the template's image list must
        // not be empty.
        mAdapter.setSelectPos(0);
        ImageLoaderHelper.getInstance().displayImage(mGridBean.getImgList().get(0), mPreview);

        mHList.setOnItemClickListener(new HListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the same list the adapter was built from, so the
                // preview, the highlight and mCurrentPos stay in step.
                ImageLoaderHelper.getInstance().displayImage(mGridBean.getImgList().get(position), mPreview);
                mAdapter.setSelectPos(position);
                mCurrentPos = position;
            }
        });
    }


    private void loadMutiImg(String gridUrl, ImageView preview) {
        // The listener's callbacks are all empty, so loading has no visible side effects beyond
        // the image itself.
        ImageLoaderHelper.getInstance().displayImage(gridUrl, preview, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_filter_pre_iv_camera:
                startCamera();
                break;

            case R.id.id_filter_pre_iv_album:
                goImagePicker();
                break;
        }
    }

    /**
     * Builds the same extras as goImagePicker plus the camera flag; both must stay in step with
     * what LocalImagesPickActivity reads.
     */
    private void startCamera() {

        Intent intent = new Intent(this, LocalImagesPickActivity.class);
        intent.setType("limit");
        intent.putExtra(StickerPreviewActivity.KEY_FORM_PREVIEW_CAMERA, true);
        intent.putExtra("extra_grid_template_id_array", mGridBean.getIdArray());
        intent.putExtra("extra_grid_template_position", mCurrentPos);
        intent.putExtra("key_limit_img_max", mGridBean.getImgSize());
        intent.putExtra("key_fragment_tag", MainPicActivity.TAG_GRID);
        startActivity(intent);
        overridePendingTransition(com.nordetix.rcfont.R.anim.main_free_in, com.nordetix.rcfont.R.anim.main_free_out);
    }

    public void goImagePicker() {
        Intent intent = new Intent(this, LocalImagesPickActivity.class);
        intent.setType("limit");
        intent.putExtra("extra_grid_template_id_array", mGridBean.getIdArray());
        intent.putExtra("extra_grid_template_position", mCurrentPos);
        intent.putExtra("key_limit_img_max", mGridBean.getImgSize());
        intent.putExtra("key_fragment_tag", MainPicActivity.TAG_GRID);
        startActivity(intent);
        overridePendingTransition(com.nordetix.rcfont.R.anim.main_free_in, com.nordetix.rcfont.R.anim.main_free_out);
    }

    private void initView() {

        mPreview = (ImageView) findViewById(R.id.id_filter_pre_iv_preview);
        mCamera = (ImageView) findViewById(R.id.id_filter_pre_iv_camera);
        mAblum = (ImageView) findViewById(R.id.id_filter_pre_iv_album);
        // The Google Play button in the shared layout is hidden on this screen.
        findViewById(R.id.id_filter_pre_iv_google_play).setVisibility(View.GONE);
        mHList=(HListView) findViewById(R.id.id_filter_pre_hlist);

        mCamera.setOnClickListener(this);
        mAblum.setOnClickListener(this);

        // The toolbar title is the template's name.
        initToolBar(mGridBean.getName());
    }

    /**
     * grid hlistview adapter
     */
    class GridHListAdapter extends CommonAdapter<String> {

        AbsHListView.LayoutParams mParams;
        /**
         * -1 means no cell is highlighted until setSelectPos is called.
         */
        private int mSelectPos = -1;

        public GridHListAdapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.sticker_preview_height);
            mParams = new AbsHListView.LayoutParams(size, size);
        }

        @Override
        public void convert(ViewHolder holder, String gridUrl) {
            holder.getConvertView().setLayoutParams(mParams);
            // Only the cell whose view-holder position equals the selection shows the underlay;
            // every other cell hides it, so a recycled cell drops a stale highlight.
            if (holder.getPositionVH() == mSelectPos) {
                holder.getView(R.id.sticker_underlay).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.sticker_underlay).setVisibility(View.GONE);
            }
            ImageView preview = holder.getView(R.id.sticker_category_preview);
            loadMutiImg(gridUrl, preview);

        }

        public void setSelectPos(int pos) {
            mSelectPos = pos;
            // Rebinding every visible cell moves the highlight from the old position to the new
            // one.
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Returning true marks the home press as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        RcAdNew.getInstance(this).initBackInterstitial(105);
        // The caller receives result code 321 on every exit through back or home.
        setResult(321);
        finish();
    }
}
