/*
 * Lists the individual items of one plugin for a horizontal list, with each cell fixed to a square
 * sized from a dimension resource. For an installed plugin, the package name prefix picks the
 * source: sticker packages read preview drawables through StickerTemplateUtils, jigsaw packages
 * through JigsawTemplateUtil, and the item count comes from the same id arrays. For a plugin that
 * is not installed, previews are fetched by URL from the bean's image list and retried once on
 * failure, and the lock icon is hidden. One position, set by setCurrentSelected, shows an
 * underlay.
 */
package com.nordetix.sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.orhanobut.logger.Logger;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.netbean.CommonPluginBean;
import com.nordetix.photocollage.manager.ImageLoaderHelper;
import com.nordetix.photocollage.utils.JigsawTemplateUtil;
import com.nordetix.photocollage.utils.StickerTemplateUtils;

import it.sephiroth.android.library.widget.AbsHListView;

public class StickerPreviewAdapter extends BaseAdapter {

    private Context mContext;
    private CommonPluginBean.PluginBean mStickerBean;
    /**
     * Set by the caller and fixed for this adapter's lifetime; it decides both the count in
     * getRealCount and the branch taken in getView.
     */
    private boolean mIsInstalled = false;

    AbsHListView.LayoutParams mParams;

    public StickerPreviewAdapter(Context context, CommonPluginBean.PluginBean stickerBean, boolean isInstalled) {
        mContext = context;
        mStickerBean = stickerBean;
        mIsInstalled = isInstalled;

        int size = mContext.getResources().getDimensionPixelSize(R.dimen.sticker_preview_height);
        mParams = new AbsHListView.LayoutParams(size, size);
    }

    /**
     * -1 means no cell is highlighted, since no position equals it.
     */
    private int mCurrentPos = -1;

    public void setCurrentSelected(int position) {
        this.mCurrentPos = position;
        // Refreshes all cells, so the old selection loses its underlay and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getRealCount();
    }

    @Override
    public Object getItem(int position) {
        return mStickerBean.getImgList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the fixed square params are set here, and reused views
            // keep them.
            convertView = View.inflate(mContext, R.layout.item_sticker_preview, null);
            convertView.setLayoutParams(mParams);
        }

        View underlay = convertView.findViewById(R.id.sticker_underlay);

        final ImageView ivPreview = (ImageView) convertView.findViewById(R.id.sticker_category_preview);
        TextView tvName = (TextView) convertView.findViewById(R.id.sticker_category_name);
        final ImageView ivLock = (ImageView) convertView.findViewById(R.id.sticker_category_lock);

        if (mIsInstalled) {
            // 已下载
            Drawable drawable = null;
            // For sticker packages the id array is looked up again on every bind. A null array
            // returns the cell without updating its preview, lock, name or underlay.
            if (mStickerBean.getPackageName().startsWith("com.nordetix.stickerplugin.")) {
                // 贴纸
                int[] resIds = StickerTemplateUtils.getStickerTemplateIndexArray(mContext.getApplicationContext(), mStickerBean.getPackageName());
                if (resIds == null) return convertView;
                // The list position indexes the id array, which lines up because getRealCount
                // returned that array's length.
                drawable = StickerTemplateUtils.getStickerTempaltePreview(mContext.getApplicationContext(), mStickerBean.getPackageName(), resIds[position]);
            } else if (mStickerBean.getPackageName().startsWith("com.nordetix.jigsawplugin.")) {
                // 模板
                int[] templateIds = JigsawTemplateUtil.getJigsawPluginTemplateIds(mContext.getApplicationContext(), mStickerBean.getPackageName());
                // For a jigsaw package with no ids, the preview is cleared to null.
                if (templateIds != null) {
                    drawable = JigsawTemplateUtil.getJigsawTemplatePreview(mContext.getApplicationContext(), mStickerBean.getPackageName(), templateIds[position]);
                }
            }
            ivPreview.setImageDrawable(drawable);
            // Lock state is checked by package name and position for both sticker and jigsaw
            // packages.
            if (StickerTemplateUtils.isUnLock(mContext.getApplicationContext(), mStickerBean.getPackageName(), position)) {
                ivLock.setVisibility(View.GONE);
            } else {
                ivLock.setVisibility(View.VISIBLE);
            }
        } else {
            // 未下载
            ImageLoaderHelper.getInstance().displayImage(mStickerBean.getImgList().get(position).getPreview(), ivPreview, null, loadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(final String s, View view, FailReason failReason) {

                    Logger.e("不知道是啥" + "==" + s + "==原因==" + failReason);

                    // Makes a single retry with the same URL and view. If the retry also fails,
                    // the failure is only logged, so there is no further retry.
                    ImageLoaderHelper.getInstance().displayImage(s, ivPreview, null, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            Logger.w("第二次" + "==" + s);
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
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            ivLock.setVisibility(View.GONE);
        }

        // The label is the first word of the plugin name plus a 1-based index, e.g. a name of
        // "Cute Cats" at position 2 gives "Cute3".
        tvName.setText(mStickerBean.getName().split(" ")[0] + (position + 1));

        if (mCurrentPos == position) {
            underlay.setVisibility(View.VISIBLE);
        } else {
            underlay.setVisibility(View.GONE);
        }
        return convertView;
    }

    ImageLoadingListener loadingListener = null;

    /**
     * Counts ids for installed sticker or jigsaw packages and image list entries otherwise. Any
     * null source, or an installed package with neither prefix, gives 0.
     */
    public int getRealCount() {
        int size = 0;
        if (mIsInstalled) {
            if (mStickerBean.getPackageName().startsWith("com.nordetix.stickerplugin.")) {
                // 贴纸
                int[] resIds = StickerTemplateUtils.getStickerTemplateIndexArray(mContext.getApplicationContext(), mStickerBean.getPackageName());
                if (resIds != null) {
                    size = resIds.length;
                }
            } else if (mStickerBean.getPackageName().startsWith("com.nordetix.jigsawplugin.")) {
                // 模板
                int[] templateIds = JigsawTemplateUtil.getJigsawPluginTemplateIds(mContext.getApplicationContext(), mStickerBean.getPackageName());
                if (templateIds != null) {
                    size = templateIds.length;
                }
            }
        } else {
            if (mStickerBean.getImgList() != null) {
                size = mStickerBean.getImgList().size();
            }

        }
        return size;
    }
}
