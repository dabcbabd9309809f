/*
 * Shows a grid of local image paths, each cell holding the image and a checkbox. Checked state
 * lives in a sparse array keyed by position rather than in the views, so it survives cell reuse.
 * In single mode the checkbox is hidden and forced off; in multi mode it is shown and restored
 * from that array.
 */
package com.nordetix.sticker.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.manager.ImageLoaderHelper;

import java.util.List;

public class MainPhotoAdapter extends BaseAdapter {

    /**
     * Mode values for setTypeChoice. Any other value leaves the checkbox visibility as the
     * recycled view had it.
     */
    public static int TYPE_SINGLE = 0;
    public static int TYPE_MULT = 1;

    private int TYPE_CHOICE = TYPE_SINGLE;

    private Context mContext;
    private List<String> mImgDatas;

    /**
     * Holds only checked positions: unchecking deletes the key, and get() returns false for any
     * absent key.
     */
    private SparseBooleanArray booleanArray = new SparseBooleanArray();

    public MainPhotoAdapter(Context context, List<String> imgDatas) {
        this.mContext = context;
        this.mImgDatas = imgDatas;
    }

    @Override
    public int getCount() {
        return mImgDatas == null ? 0 : mImgDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mImgDatas == null ? null : mImgDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyHolder holder = null;
        if (view == null) {

            view = LayoutInflater.from(mContext).inflate(R.layout.item_main_photo_grid, viewGroup, false);

            holder = new MyHolder();

            holder.mImg = (ImageView) view.findViewById(R.id.id_main_photo_iv_photo);
            holder.mCb = (CheckBox) view.findViewById(R.id.id_main_photo_cb_photo);

            view.setTag(holder);

        } else {
            holder = (MyHolder) view.getTag();
        }

        if (mImgDatas.size() > 0) {

            if (TYPE_CHOICE == TYPE_SINGLE) {// 单选
                holder.mCb.setVisibility(View.GONE);
                // The recycled view's listener still writes to its old position; it must not
                // drop that position's checked entry here.
                holder.mCb.setOnCheckedChangeListener(null);
                holder.mCb.setChecked(false);
            } else if (TYPE_CHOICE == TYPE_MULT) {
                holder.mCb.setVisibility(View.VISIBLE);
            }

            ImageLoaderHelper.getInstance().displayLocalImage(mImgDatas.get(i), holder.mImg);

            // The position goes on the checkbox tag, so the listener reads whichever position the
            // view currently shows.
            holder.mCb.setTag(i);

            holder.mCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    int pos = (int) compoundButton.getTag();

                    if (b) {
                        booleanArray.put(pos, true);
                    } else {
                        booleanArray.delete(pos);
                    }
                }
            });

            // Runs after the new listener is attached. If the restored state differs from the
            // view's current one, the listener fires and writes the same value back: true re-puts
            // the key, and false deletes an absent one, leaving the array as it was.
            holder.mCb.setChecked(booleanArray.get(i));

        }
        return view;
    }

    /**
     * Only stores the mode; visible cells change on their next bind.
     */
    public void setTypeChoice(int state) {
        this.TYPE_CHOICE = state;
    }

    public int getTypeChoice() {
        return this.TYPE_CHOICE;
    }

    class MyHolder {
        ImageView mImg;
        CheckBox mCb;
    }
}
