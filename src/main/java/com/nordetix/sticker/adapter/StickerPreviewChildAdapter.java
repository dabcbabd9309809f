/*
 * Feeds a horizontal list of square preview cells for one template's children from one of two
 * sources, chosen by the installed flag given at construction: an array of local template ids when
 * installed, or a list of frame beans otherwise. getCount, getItem and getView all read the same
 * source, and getView leaves position 0 blank. getView also shows an underlay on the cell whose
 * position matches the one last passed to setCurrentSelected. The two update methods replace the
 * data of their own source and refresh the list.
 */
package com.nordetix.sticker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.netbean.CommonPluginBean;
import com.nordetix.photocollage.manager.ImageLoaderHelper;
import com.nordetix.photocollage.utils.JigsawTemplateUtil;

import it.sephiroth.android.library.widget.AbsHListView;

import java.util.List;

public class StickerPreviewChildAdapter extends BaseAdapter {
    private Context                                                        mContext;
    private List<CommonPluginBean.PluginBean.ImgListBean.FrameListBean> mdatas;
    AbsHListView.LayoutParams mParams;
    private boolean mIsInstalled;
    private int[] mTemplateChildIds;//本地模板的ids
    private CommonPluginBean.PluginBean mTemplateBean;

    /**
     * The size comes from the sticker_preview_height dimension and is used as both width and
     * height, so every freshly inflated cell is square. templateBean only supplies the package
     * name used to load installed previews.
     */
    public StickerPreviewChildAdapter(Context context, CommonPluginBean.PluginBean templateBean, List<CommonPluginBean.PluginBean.ImgListBean.FrameListBean> datas, boolean isInstalled, int[] templateChildIds) {
        this.mContext = context;
        this.mdatas = datas;
        this.mIsInstalled = isInstalled;
        this.mTemplateBean = templateBean;
        int size = context.getResources().getDimensionPixelSize(R.dimen
                .sticker_preview_height);
        this.mTemplateChildIds = templateChildIds;
        mParams = new AbsHListView.LayoutParams(size, size);
    }

    @Override
    public int getCount() {
        // A null source gives an empty list rather than failing.
        if (mIsInstalled) {
            Logger.w("本地模板的ids" + mTemplateChildIds);
            return mTemplateChildIds == null ? 0 : mTemplateChildIds.length;
        } else {
            return mdatas == null ? 0 : mdatas.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // In installed mode the int id is autoboxed to an Integer; the other mode returns the bean
        // itself.
        return mIsInstalled ? mTemplateChildIds[position] : mdatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * -1 matches no position, so no underlay shows until setCurrentSelected is called.
     */
    private int mCurrentPos = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a newly inflated view gets the square layout params; recycled views keep the
            // ones they already carry.
            convertView = View.inflate(mContext, R.layout.item_sticker_preview, null);
            convertView.setLayoutParams(mParams);
        }
        View underlay = convertView.findViewById(R.id.sticker_underlay);
        ImageView ivPreview = (ImageView) convertView.findViewById(R.id.sticker_category_preview);
        TextView tvName = (TextView) convertView.findViewById(R.id.sticker_category_name);
        ImageView ivLock = (ImageView) convertView.findViewById(R.id.sticker_category_lock);
        // A recycled cell may still show another position's content, so the lock is hidden here
        // and each branch below resets both the image and the label.
        ivLock.setVisibility(View.GONE);

        if (mIsInstalled) {
            // Position 0 is drawn with no image and an empty label. From position 1 on, the label
            // is the position number, e.g. the fourth cell reads 3.
            if (position == 0) {
                ivPreview.setImageDrawable(null);
                tvName.setText("");
            } else {
                tvName.setText("" + position);
                // The installed preview is found by the template's package name together with the
                // child id at the same position.
                Drawable drawable = JigsawTemplateUtil.getJigsawTemplatePreview(mContext, mTemplateBean.getPackageName(), mTemplateChildIds[position]);
                ivPreview.setImageDrawable(drawable);
            }
        } else {
            if (position == 0) {
                tvName.setText("");
                ivPreview.setImageDrawable(null);
            } else {

                tvName.setText("" + position);
                // The remote preview is handed to the shared ImageLoaderHelper instance, using the
                // bean's preview URL and this cell's ImageView.
                ImageLoaderHelper.getInstance().displayImage(mdatas.get(position).getPreview()
                        , ivPreview);
            }
        }
        // Selection is kept only as a position, so after the data changes the highlight stays on
        // the same index.
        if (mCurrentPos == position)
            underlay.setVisibility(View.VISIBLE);
        else
            underlay.setVisibility(View.GONE);

        return convertView;
    }


    public void updateList(List<CommonPluginBean.PluginBean.ImgListBean.FrameListBean> newDatas) {
        // The list given to the constructor is emptied and refilled in place, so any caller
        // holding that list sees the new contents too.
        mdatas.clear();
        mdatas.addAll(newDatas);
        notifyDataSetChanged();
    }

    public void updateListInstalled(int[] newDatas) {
        // Unlike updateList, this swaps the array reference instead of refilling the old one.
        mTemplateChildIds = newDatas;
        notifyDataSetChanged();
    }


    public void setCurrentSelected(int position) {
        // notifyDataSetChanged redraws the visible cells, so the underlay moves from the old
        // position to the new one.
        mCurrentPos = position;
        notifyDataSetChanged();
    }

}
