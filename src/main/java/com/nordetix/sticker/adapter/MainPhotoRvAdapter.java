/*
 * Binds local image paths to RecyclerView cells through the CommonAdapterRv base, which calls
 * convert for each cell with a holder that exposes views by id and reports its position. Each cell
 * loads a thumbnail a third of the screen width wide, rotated by the file's EXIF orientation. Each
 * cell also has a checkbox whose state is kept per position in a sparse array. Taps on the image
 * go to the listener set by setClickListenerPhoto, which receives the cell's checkbox and
 * position. Switching modes clears every stored check.
 */
package com.nordetix.sticker.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.utils.ImageManager2;
import com.nordetix.sticker.baseadapter.ViewHolder;
import com.nordetix.sticker.baseadapter.recyclerview.CommonAdapterRv;

import java.io.IOException;
import java.util.List;

public class MainPhotoRvAdapter extends CommonAdapterRv<String> {

    public static int TYPE_SINGLE = 0;
    public static int TYPE_MULT = 1;

    private int TYPE_CHOICE = TYPE_SINGLE;

    private Context mContext;
    private List<String> mImgDatas;

    private SparseBooleanArray booleanArray = new SparseBooleanArray();

    private OnClickListenerPhoto mClickListener;

    public interface OnClickListenerPhoto {
        void onClickPhoto(CheckBox compoundButton, int positionData);
        void onLongClickPhoto(int position);
    }

    public void setClickListenerPhoto(OnClickListenerPhoto onClickListener){
        this.mClickListener = onClickListener;
    }


    public MainPhotoRvAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.mContext = context;
    }


    @Override
    public void convert(final ViewHolder holder, String bean) {

        final CheckBox mCb = holder.getView(R.id.id_main_photo_cb_photo);
        ImageView mImg = holder.getView(R.id.id_main_photo_iv_photo);

        if (TYPE_CHOICE == TYPE_SINGLE) {// 单选
            mCb.setVisibility(View.GONE);
            mCb.setChecked(false);
        } else if (TYPE_CHOICE == TYPE_MULT) {
            mCb.setVisibility(View.VISIBLE);
        }

        loadImage(mImg, bean);

        // The checkbox listener uses this bind-time position, while the click handler asks the
        // holder for its position again when tapped.
        mCb.setTag(holder.getPositionVH());

        mCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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

        // Absent keys read as false, so positions that were never checked come up unchecked.
        mCb.setChecked(booleanArray.get(holder.getPositionVH()));

        // Only the image view is clickable. The listener is null-checked, so taps made before
        // setClickListenerPhoto is called are ignored.
        holder.setOnClickListener(R.id.id_main_photo_iv_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mClickListener != null){
                    mClickListener.onClickPhoto(mCb, holder.getPositionVH());
                }


            }
        });

    }

    private void loadImage(ImageView imageView, String imagePath) {

        if (!TextUtils.isEmpty(imagePath)) {
            // Both target dimensions are a third of the physical display width, e.g. 1080 / 3 =
            // 360 px, and camera_default serves as the placeholder. Empty or null paths load
            // nothing and leave the view as it was.
            ImageManager2.from(mContext).displayImage(imageView, imagePath,
                    R.drawable.camera_default, Resources.getSystem().getDisplayMetrics().widthPixels / 3,
                    Resources.getSystem().getDisplayMetrics().widthPixels / 3, getImageDigree(imagePath));
        }
    }

    /**
     * 获取照片的旋转角度
     */
    private int getImageDigree(String filePath) {

        String path = filePath;
        if (filePath.startsWith("file:///")) {
            path = filePath.substring("file:///".length());
        } else if (filePath.startsWith("asset:///")) {
            path = filePath.substring("asset:///".length());
        }

        int digree = 0;
        ExifInterface exif = null;
        // A file that cannot be read leaves exif null and the angle at 0.
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            exif = null;
        }

        if (exif != null) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            // Only the three pure rotations map to angles; flips, transposes and a missing tag all
            // give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
                default:
                    digree = 0;
                    break;
            }
        }
        return digree;
    }

    public void setTypeChoice(int state) {
        this.TYPE_CHOICE = state;

        // Clearing on every mode change drops all checks, so re-entering multi mode starts with
        // nothing selected.
        booleanArray.clear();
    }

    public int getTypeChoice() {
        return this.TYPE_CHOICE;
    }
}
