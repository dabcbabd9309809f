/*
 * Binds plugin entries to RecyclerView cells, each showing the plugin name, a preview loaded from
 * its URL through the shared image loader, and a download marker while the plugin's package is not
 * installed. Every cell gets the same params: full width, a height of half the screen width less
 * two spacings, and an equal margin on each side. When tagged for the template screen through
 * setTagFragment, and while a preference flag is off, the adapter records each position whose
 * preview has loaded. Once that count reaches the item count, it sends one message to the given
 * handler.
 */
package com.nordetix.sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.netbean.CommonPluginBean;
import com.nordetix.photocollage.manager.ImageLoaderHelper;
import com.nordetix.photocollage.sticker.text.SystemUtil;
import com.nordetix.photocollage.utils.PrefsUtil;
import com.nordetix.sticker.baseadapter.BaseRecyclerAdapter;
import com.nordetix.sticker.fragment.MainFilterFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainFilterAdapterRv extends BaseRecyclerAdapter<CommonPluginBean.PluginBean> {
    /**
     * Built once and shared by all cells, so every cell has the same size and margins.
     */
    private RecyclerView.LayoutParams mChildParams;
    private String mTagFragment;

    private Handler mHandler;
    /**
     * Positions whose previews finished loading. Because it is a set, a position that loads again
     * after a rebind counts only once. It is set to null after the message is sent, which ends the
     * tracking for this adapter.
     */
    private Set<Integer> mLoadCount = new HashSet<>();

    public MainFilterAdapterRv(Context context, List<CommonPluginBean.PluginBean> mDatas) {
        super(context, mDatas);
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.main_filter_spacing);
        // For a 1080 px wide screen and 20 px spacing, the height is (1080 - 40) / 2 = 520 px.
        int spacingRect = (SystemUtil.getScreenWidth(context) - spacing * 2) / 2;
        mChildParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, spacingRect);

        int spacingRectPadding = context.getResources().getDimensionPixelSize(R.dimen.main_spacing);
        mChildParams.setMargins(spacingRectPadding, spacingRectPadding, spacingRectPadding, spacingRectPadding);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_filter, parent, false);
        return new MyHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int RealPosition, final CommonPluginBean.PluginBean stickerBean) {
        if (holder instanceof MyHolder) {
            MyHolder dataHolder = (MyHolder) holder;
            dataHolder.mTvName.setText(stickerBean.getName());
            // Applied on every bind, replacing whatever params the inflated layout carried.
            dataHolder.itemView.setLayoutParams(mChildParams);
            ImageLoaderHelper.getInstance().displayImage(stickerBean.getPreview(), dataHolder.mIvPreView, null, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Counting happens only when the stored tag ends with the template tag and the
                    // new-tab preference is not true.
                    if (mTagFragment.endsWith(MainPicActivity.TAG_TEMPLATE)) {
                        if (mLoadCount != null && !PrefsUtil.getBoolean(mContext, "prefs", MainFilterFragment.FLAG_NEW_TAB, false)) {
                            // Records the position captured when this cell was bound, not the
                            // cell's current position.
                            mLoadCount.add(RealPosition);
                            // all previews loaded: notify once and stop counting
                            if (mLoadCount.size() == getItemCount() && mHandler != null) {
                                mHandler.sendEmptyMessage(272);
                                mLoadCount.clear();
                                mLoadCount = null;
                            }
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            // Rechecked on each bind, so a plugin installed since the cell was last shown loses
            // its marker.
            if (SystemUtil.isPackageInstalled(mContext, stickerBean.getPackageName())) {
                dataHolder.mIvDown.setVisibility(View.GONE);
            } else {
                dataHolder.mIvDown.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needed before any preview finishes loading, since the completion callback reads the tag.
     * With a null handler, positions are still recorded but no message is sent.
     */
    public void setTagFragment(String tagFragment, Handler handler) {
        this.mTagFragment = tagFragment;
        this.mHandler = handler;
    }

    class MyHolder extends BaseRecyclerAdapter.Holder {
        ImageView mIvPreView;
        ImageView mIvDown;
        TextView mTvName;

        public MyHolder(View itemView) {
            super(itemView);
            mIvDown = (ImageView) itemView.findViewById(R.id.id_main_filter_iv_down);
            mIvPreView = (ImageView) itemView.findViewById(R.id.id_main_filter_iv_preview);
            mTvName = (TextView) itemView.findViewById(R.id.id_main_filter_tv_name);
        }
    }
}
