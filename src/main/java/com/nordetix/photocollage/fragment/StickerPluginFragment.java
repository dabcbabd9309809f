/*
 * Shows the templates of one sticker plugin in a horizontal list and reports clicks on unlocked
 * templates to the hosting activity. The plugin must arrive in the fragment arguments as a
 * Serializable under EXTRA_STICKER_PLUGIN; initListView reads it and hands it to the adapter,
 * which draws each template's preview and a lock overlay. The adapter and the click handler both
 * ask StickerTemplateUtils whether a list position is unlocked, so a locked item is drawn locked
 * and also ignores clicks.
 */
package com.nordetix.photocollage.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.StickerPlugin;
import com.nordetix.photocollage.utils.StickerTemplateUtils;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

public class StickerPluginFragment extends Fragment {

    public static final String EXTRA_STICKER_PLUGIN = "extra_sticker_plugin";

    private Context mContext;
    PluginTemplateAdapter mAdapter;
    StickerPlugin mStickerPlugin;
    /**
     * Set only if the activity implements StickerPluginListener; while it is null, clicks do
     * nothing.
     */
    StickerPluginListener mListener;

    public interface StickerPluginListener {
        void onStickerTemplateClick(int index);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        if (activity instanceof StickerPluginListener) {
            mListener = (StickerPluginListener) activity;
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        HListView listView = (HListView) inflater.inflate(R.layout.listview_operation, container, false);
        initListView(listView);
        return listView;
    }

    private void initListView(HListView listView) {
        // The arguments must hold this extra before the view is created; with no arguments this
        // line throws.
        mStickerPlugin = (StickerPlugin) getArguments().getSerializable(EXTRA_STICKER_PLUGIN);
        mAdapter = new PluginTemplateAdapter(mContext, mStickerPlugin);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String stickerPluginPackageName = mStickerPlugin.getPackageName();
                // Unlock is checked by list position, but the listener receives the template index
                // stored at that position: for an index array {3, 7}, position 0 sends 3.
                boolean isUnlock = StickerTemplateUtils.isUnLock(mContext, stickerPluginPackageName, position);
                if (isUnlock && mListener != null) {
                    mListener.onStickerTemplateClick(mAdapter.getItem(position));
                }
            }
        });
    }

    /**
     * Each row is one entry of the plugin's template index array.
     */
    class PluginTemplateAdapter extends BaseAdapter {
        private StickerPlugin stickerPlugin;
        private LayoutInflater mInflater;
        private Context context;

        private int textVisibility = View.GONE;

        private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER;
        private int mIconImageViewWidth;
        private int mIconImageViewHeight;

        public PluginTemplateAdapter(Context context, StickerPlugin stickerPlugin) {
            this.stickerPlugin = stickerPlugin;
            this.context = context;
            mInflater = LayoutInflater.from(context);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.list_operation_padding_ver);
            // Fallback icon size is the item dimension minus the padding on both sides; for
            // example, 60px with 8px padding gives 44px.
            mIconImageViewWidth = context.getResources().getDimensionPixelSize(R.dimen.listitem_name_icon_width) - padding * 2;
            mIconImageViewHeight = context.getResources().getDimensionPixelSize(R.dimen.listitem_name_icon_height) - padding * 2;
        }

        public int getCount() {
            return stickerPlugin.getStickerTemplateIndexArray().length;
        }

        public Integer getItem(int position) {
            return stickerPlugin.getStickerTemplateIndexArray()[position];
        }

        /**
         * Every row reports id 0, so ids cannot tell rows apart.
         */
        public long getItemId(int position) {
            return 0;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_sticker_plugin, parent, false);
            }
            // ImageView
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_icon);
            iv.setScaleType(mScaleType);
            // The preview is looked up by package name and template index, not by position.
            Drawable icon = StickerTemplateUtils.getStickerTempaltePreview(context, stickerPlugin.getPackageName(), getItem(position));
            if (icon != null) {
                if (icon instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) icon;
                    // When the bitmap is larger than the icon in both directions, tiling is turned
                    // off so the drawable shows as a single image; a smaller bitmap keeps its tile
                    // mode.
                    if (bd.getBitmap().getWidth() > getIconImageViewWidth(iv)
                            && bd.getBitmap().getHeight() > getIconImageViewHeight(iv)) {
                        bd.setTileModeXY(null, null);
                    }
                }
                iv.setImageDrawable(icon);
            } else {
                // Clearing matters because convertView may be a recycled row still showing another
                // preview.
                iv.setImageBitmap(null);
            }

            View itemLock = convertView.findViewById(R.id.item_lock);
            // The lock state is keyed by position, matching the check in the click handler.
            String stickerPluginPackageName = mStickerPlugin.getPackageName();
            boolean isUnlock = StickerTemplateUtils.isUnLock(mContext, stickerPluginPackageName, position);
            if (isUnlock) {
                itemLock.setVisibility(View.GONE);
            } else {
                itemLock.setVisibility(View.VISIBLE);
            }
            // TextView
            TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
            // Names stay hidden because textVisibility is only ever GONE.
            tv.setVisibility(textVisibility);
            return convertView;
        }

        /**
         * Before the first layout the measured size is 0, so the dimension-based fallback is used
         * instead.
         */
        private int getIconImageViewWidth(ImageView iconImageView) {
            int width = iconImageView.getMeasuredWidth();
            if (width == 0) {
                width = mIconImageViewWidth;
            }
            return width;
        }

        private int getIconImageViewHeight(ImageView iconImageView) {
            int height = iconImageView.getMeasuredHeight();
            if (height == 0) {
                height = mIconImageViewHeight;
            }
            return height;
        }

    }

}
