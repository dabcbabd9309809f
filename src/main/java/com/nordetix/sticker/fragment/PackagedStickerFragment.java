/*
 * Shows a grid of sticker paths passed to getInstance. Each cell is loaded through
 * StickerImageLoader with a loading placeholder. A tap passes the loader's disc-cache path for
 * that sticker to the host activity, but only if the host implements OnStickerSelectedListener. It
 * is built on the platform android.app.Fragment, not the support library version.
 */
package com.nordetix.sticker.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nordetix.photocollage.R;
import com.nordetix.sticker.fragment.inf.OnStickerSelectedListener;
import com.nordetix.sticker.task.StickerImageLoader;

/**
 * Stickers包下的Sticker
 */
public class PackagedStickerFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String PARAM_KEY_STICKERS = "param_key_stickers";
    private OnStickerSelectedListener mListener;

    /**
     * The varargs arrive as a String array stored in the arguments bundle, which onCreateView
     * reads back. With no paths the array is empty, so the grid has no items and the empty view is
     * shown.
     */
    public static final Fragment getInstance(String... paths) {
        Bundle argument = new Bundle();
        argument.putStringArray(PARAM_KEY_STICKERS, paths);
        Fragment result = new PackagedStickerFragment();
        result.setArguments(argument);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is taken from the host only if the host implements the interface; otherwise
        // taps are ignored. It is set in onActivityCreated, which runs after onCreateView.
        if (getActivity() instanceof OnStickerSelectedListener) {
            mListener = (OnStickerSelectedListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_stickers, container, false);
        GridView gvStickers = (GridView) contentView.findViewById(R.id.gv_stickers);
        String[] paths = getArguments().getStringArray(PARAM_KEY_STICKERS);
        gvStickers.setAdapter(new StickerAdapter(getActivity(), paths));
        gvStickers.setEmptyView(contentView.findViewById(R.id.empty));
        gvStickers.setOnItemClickListener(this);
        return contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's getItem returns the raw path at that position, and the loader maps it to
        // its cached file path before the path is handed on.
        String path = (String) parent.getAdapter().getItem(position);
        if (mListener != null) {
            mListener.onStickerSelected(
                    StickerImageLoader.getInstance(getActivity()).getDiscCachePath(path));
        }
    }

    class StickerAdapter extends BaseAdapter {

        private String[] mStickers;
        private LayoutInflater mInflater;
        private StickerImageLoader mImagelLoader;

        public StickerAdapter(Context context, String[] stickers) {
            mStickers = stickers;
            mInflater = LayoutInflater.from(context);
            mImagelLoader = StickerImageLoader.getInstance(context);
        }

        @Override
        public int getCount() {
            // The count comes straight from the arguments array, so the grid's size is fixed when
            // the fragment is created.
            return mStickers.length;
        }

        @Override
        public String getItem(int position) {
            return mStickers[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so nothing can rely on item ids here.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused and only a null one is inflated, but displaySticker
            // runs on every call, so a reused cell is always loaded with the image for its new
            // position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.griditem_sticker, parent, false);
            }
            ImageView ivPreview = (ImageView) convertView.findViewById(R.id.iv_preview);
            mImagelLoader.displaySticker(getItem(position), ivPreview,
                    R.drawable.com_nordetix_sticker_sticker_loading);
            return convertView;
        }

    }
}
