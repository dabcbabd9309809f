/*
 * Feeds a list-type AdapterView with sticker template items, one cell per StickerTemplateBean,
 * showing its name, a preview drawn from a drawable resource, and a download marker. The
 * constructor copies the caller's list and computes one shared cell height. getView reuses cells
 * through a holder stored as the view's tag and applies that height to each newly inflated cell.
 */
package com.nordetix.sticker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.sticker.text.SystemUtil;
import com.nordetix.sticker.bean.StickerTemplateBean;

import java.util.ArrayList;
import java.util.List;

public class MainFilterAdapter extends BaseAdapter {

    /**
     * Holds the adapter's own list: the constructor copies the entries into it, so later additions
     * to or removals from the caller's list are not seen here.
     */
    private List<StickerTemplateBean> mListsData = new ArrayList<StickerTemplateBean>();

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shared by every inflated cell: full width, and a height of half the screen width after
     * subtracting two spacings.
     */
    private AbsListView.LayoutParams mChildParams;

    public MainFilterAdapter(Context mContext, List<StickerTemplateBean> mListsData) {
        this.mContext = mContext;
        this.mListsData.clear();
        this.mListsData.addAll(mListsData);
        this.mInflater = LayoutInflater.from(mContext);

        int spacing = mContext.getResources().getDimensionPixelSize(R.dimen.main_filter_spacing);
        // Example: a 1080 px screen with 20 px spacing gives (1080 - 40) / 2 = 520 px of cell
        // height.
        int spacingRect = (SystemUtil.getScreenWidth(mContext) - spacing * 2) / 2;
        mChildParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, spacingRect);
    }

    @Override
    public int getCount() {
        return mListsData == null ? 0 : mListsData.size();
    }

    @Override
    public Object getItem(int i) {
        return mListsData == null ? null : mListsData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        StickerTemplateBean stickerBean = mListsData.get(i);

        MyFilterHolder holder = null;
        if (view == null) {
            holder = new MyFilterHolder();
            // Inflated against the parent so the layout's params resolve, but not attached, since
            // the adapter view attaches the returned view itself.
            view = mInflater.inflate(R.layout.item_main_filter, viewGroup, false);

            view.setLayoutParams(mChildParams);

            holder.mIvDown = (ImageView) view.findViewById(R.id.id_main_filter_iv_down);
            holder.mIvPreView = (ImageView) view.findViewById(R.id.id_main_filter_iv_preview);
            holder.mTvName = (TextView) view.findViewById(R.id.id_main_filter_tv_name);
            view.setTag(holder);
        } else {
            holder = (MyFilterHolder) view.getTag();
        }

        holder.mTvName.setText(stickerBean.getmStickeName());

        holder.mIvPreView.setTag(stickerBean.getmStickePreviewId());
        Object ivPreTag = holder.mIvPreView.getTag();
        if (ivPreTag != null)
            if (ivPreTag instanceof Integer) {
                int tag = (int) ivPreTag;
                if (tag == stickerBean.getmStickePreviewId()) {

                    holder.mIvPreView.setImageResource(stickerBean.getmStickePreviewId());

                }
            }

        // The download marker is hidden only when the package named by the bean is already
        // installed on the device. It is set on every bind because the cell may be a reused one
        // that showed another item.
        if (SystemUtil.isPackageInstalled(mContext, stickerBean.getPackageName())) {
            holder.mIvDown.setVisibility(View.GONE);
        } else {
            holder.mIvDown.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class MyFilterHolder {
        ImageView mIvPreView;
        ImageView mIvDown;
        TextView mTvName;
    }
}
