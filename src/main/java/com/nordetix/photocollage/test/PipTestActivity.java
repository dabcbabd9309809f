/*
 * Shows a shape collage filled from one image so a template can be tried out. The template and
 * image path come from the launching intent. initView sizes a 1080x1080 content frame and scales
 * it to screen width. initData then loads the template into the jigsaw view and calls
 * fillTemplateAsync. That method decodes bitmaps on a pool thread, matching paths to blocks by
 * index, and applies them and an optional background on the UI thread while a processing overlay
 * is visible. The template's cover bitmap is loaded on the UI thread and recycled in onDestroy.
 */
package com.nordetix.photocollage.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.npi.blureffect.Blur;
import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.shapejigsaw.bean.ShapeBlock;
import com.nordetix.photocollage.shapejigsaw.bean.ShapeTemplateBean;
import com.nordetix.photocollage.shapejigsaw.util.AssetUtil;
import com.nordetix.photocollage.shapejigsaw.util.ImageUtils;
import com.nordetix.photocollage.shapejigsaw.widget.ShapeBlockView;
import com.nordetix.photocollage.shapejigsaw.widget.ShapeJigsawView;
import com.nordetix.photocollage.sticker.text.SystemUtil;
import com.nordetix.photocollage.utils.JigsawTemplateUtil;

import java.util.ArrayList;
import java.util.List;

public class PipTestActivity extends FragmentActivity
        implements ShapeJigsawView.JigsawListener, View.OnClickListener {

    /**
     * Intent extras read by initData. An absent package name selects a template by id alone, and
     * an absent id falls back to 0.
     */
    public static final String EXTRA_TEMPLATE_PACKAGE_NAME = "extra_template_package_name";
    public static final String EXTRA_TEMPLATE_ID = "extra_template_id";
    public static final String EXTRA_IMAGE_URL = "extra_image_url";

    @Bind(R.id.shapeJigsawView)
    ShapeJigsawView mShapeJigsawView;
    @Bind(R.id.cover)
    ImageView mCover;
    @Bind(R.id.image_content)
    FrameLayout mImageContent;
    @Bind(R.id.image_content_flag)
    LinearLayout mImageContentFlag;
    @Bind(R.id.edit_parent)
    RelativeLayout mEditParent;
    @Bind(R.id.processing)
    FrameLayout mProcessing;

    private Context mContext = this;
    private ShapeTemplateBean mTemplate;
    /**
     * Cover bitmap held by this activity. It is replaced each time the template is filled and
     * recycled in onDestroy.
     */
    private Bitmap mCoverBitmap;
    private int mScreenWidth;
    /**
     * Paths indexed like the jigsaw blocks, with an optional background path after the last block.
     * initData leaves exactly one entry here.
     */
    public ArrayList<String> mImagePaths = new ArrayList< >();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_test);
        // Binding has to come first because initView and initData use the bound fields.
        ButterKnife.bind(this);

        initView();
        initData();
    }

    private void initView() {
        mScreenWidth = SystemUtil.getScreenWidth(this);
        // Makes the visible area a square exactly as tall as the screen is wide.
        mImageContentFlag.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mScreenWidth));
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(1080, 1080);
        mImageContent.setLayoutParams(lparams);
        // The frame keeps a 1080x1080 layout and is scaled about its centre. For example, on a
        // 720-pixel screen the scale is 0.667 and the translation is -(1080-720)/2 = -180. That
        // shift moves the scaled 720x720 content to the top-left of the square.
        float scale = mScreenWidth / 1080f;
        mImageContent.setScaleX(scale);
        mImageContent.setScaleY(scale);
        int translate = -(1080 - mScreenWidth) / 2;
        mImageContent.setTranslationX(translate);
        mImageContent.setTranslationY(translate);

        mShapeJigsawView = (ShapeJigsawView) findViewById(R.id.shapeJigsawView);
        mShapeJigsawView.setJigsawListener(this);
        mShapeJigsawView.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        String packageName = intent.getStringExtra(EXTRA_TEMPLATE_PACKAGE_NAME);
        int id = intent.getIntExtra(EXTRA_TEMPLATE_ID, 0);
        String imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
        // A null or empty package name loads the template by id alone; otherwise the id is looked
        // up within that package.
        if (TextUtils.isEmpty(packageName)) {
            mTemplate = JigsawTemplateUtil.getShapeTemplateBean(mContext, id);

        } else {
            mTemplate = JigsawTemplateUtil.getShapeTemplateBean(mContext, packageName, id);
        }
        mShapeJigsawView.setTemplate(mTemplate);
        mImagePaths.clear();
        // imageUrl may be null or empty; the decode loop skips such a path and leaves its block
        // unfilled.
        mImagePaths.add(imageUrl);
        fillTemplateAsync();
    }

    public void fillTemplateAsync() {
        // The block list and its size are read on the UI thread before the task starts, and every
        // step of the task uses this same count.
        final List<ShapeBlock> blocks = mShapeJigsawView.getBlocks();
        final int blockSize = blocks.size();
        new AsyncTask<Void, Void, Bitmap[]>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProcessing();
            }

            @Override
            protected Bitmap[] doInBackground(Void... params) {
                try {
                    int size = mImagePaths.size();
                    // The array is sized by the path count, not the block count. Entries for
                    // skipped or undecodable paths stay null, and a path beyond the blocks gets a
                    // slot for the background.
                    Bitmap[] bitmaps = new Bitmap[size];
                    int maxBlockWidth = mShapeJigsawView.getMaxBlockWidth();
                    int maxBlockHeight = mShapeJigsawView.getMaxBlockHeight();

                    // Stops at the smaller of the block and path counts. For example, with 3
                    // blocks and 1 path only block 0 is filled.
                    for (int i = 0; i < blockSize; i++) {
                        if (i >= size) {
                            break;
                        }
                        String path = mImagePaths.get(i);
                        if (TextUtils.isEmpty(path)) {
                            continue;
                        }
                        ShapeBlockView blockView = mShapeJigsawView.getShapeBlockView(i);
                        if (blockView == null) {
                            continue;
                        }
                        // Only the path is stored here. The bitmap reaches the view later, in
                        // onPostExecute on the UI thread.
                        blockView.setImagePathOnly(path);
                        int[] mDecodeSize = blockView.getMyDecodeSize();

                        if (mDecodeSize[0] > 0 && mDecodeSize[1] > 0) {
                            // Decodes at the size the block view asks for, applying the rotation
                            // angle read from the file.
                            bitmaps[i] = RCImageUtils.decodeSampledBitmapFromFile(path, mDecodeSize[0], mDecodeSize[1], RCImageUtils.getImageAngle(path));
                        } else {
                            bitmaps[i] = RCImageUtils.decodeSampledBitmapFromFile(path, mDecodeSize[0], mDecodeSize[1], RCImageUtils.getImageAngle(path));
                        }
                        if (bitmaps[i] != null) {
                            // A center-crop matrix scales the bitmap to cover the block's full
                            // width and height before it is shown.
                            blockView.setMatrixData(ImageUtils.centerCrop(blockView.getImageMatirx(), bitmaps[i], blockView.getBlockWidth(), blockView.getBlockHeight()));
                            blockView.setBlockState(ShapeBlock.BlockState.NORMAL);
                        }
                    }

                    if (mTemplate.isBackgroundFromDevice() && size > blockSize) {
                        // the background image follows the block images
                        int index = blockSize;
                        // Paths are ordered block images first, then the background image, so this
                        // needs blockSize + 1 paths. With fewer, no background is read and the
                        // block images are still applied.
                        String path = mImagePaths.get(index);
                        Bitmap tempBitmap;
                        // BLUR decodes a copy sampled toward 360x360, blurs it with radius 24 and
                        // recycles the unblurred source. Every other option decodes toward
                        // 1080x1080 with no blur.
                        switch (mTemplate.getBackgroundFromDeviceOptions()) {
                            case BLUR:
                                tempBitmap = RCImageUtils.decodeSampledBitmapFromFile(path, 360, 360, RCImageUtils.getImageAngle(path));
                                if (tempBitmap != null) {
                                    Bitmap bitmap1 = Blur.fastblur(mContext, tempBitmap, 24);
                                    if (!tempBitmap.isRecycled()) {
                                        tempBitmap.recycle();
                                    }
                                    tempBitmap = bitmap1;
                                }
                                bitmaps[index] = tempBitmap;
                                break;
                            default:
                                bitmaps[index] = RCImageUtils.decodeSampledBitmapFromFile(path, 1080, 1080, RCImageUtils.getImageAngle(path));
                                break;
                        }
                    }


                    long endDecodeTime = System.currentTimeMillis();
                    return bitmaps;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            }

            @Override
            protected void onPostExecute(Bitmap[] bitmaps) {
                super.onPostExecute(bitmaps);
                if (bitmaps != null) {
                    // Bounded by both counts, because the array length follows the path count
                    // rather than the block count.
                    for (int i = 0; i < blockSize && i < bitmaps.length; i++) {
                        ShapeBlockView blockView = mShapeJigsawView.getShapeBlockView(i);
                        if (blockView == null) {
                            continue;
                        }
                        blockView.setImageBitmap(bitmaps[i], true);
                    }

                    // True only when more paths than blocks were given, which leaves the extra
                    // slot for the background image.
                    if (mTemplate.isBackgroundFromDevice() && bitmaps.length > blockSize) {
                        int index = blockSize;
                        Bitmap bitmap = bitmaps[index];
                        mShapeJigsawView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                }
                // Runs whether decoding succeeded or failed, so the overlay never stays visible
                // after the task ends.
                hideProcessing();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // This runs on the UI thread right after the task starts, so the cover is set while
        // decoding is still under way.
        String coverPath = mTemplate.getCover();
        // Clears the previous cover first, so a template without a cover shows none.
        mCoverBitmap = null;
        mCover.setImageBitmap(null);
        if (!TextUtils.isEmpty(coverPath)) {
            mCoverBitmap = AssetUtil.getBitmap(mContext, mTemplate.getPluginPackageName(), coverPath);
            mCover.setImageBitmap(mCoverBitmap);
        }
    }

    /**
     * The jigsaw listener callbacks do nothing here, so popups, swaps, background replacement and
     * blank taps have no effect on this screen.
     */
    @Override
    public void showEmptyOptionPopup(int id, int index) {

    }

    @Override
    public void showSingleOptionPopup(int id, int index) {

    }

    @Override
    public void replaceBackground(ShapeBlock shapeBlock) {

    }

    @Override
    public void switchBitmap(int blockIndex, int withIndex) {

    }

    @Override
    public void onBlankClick() {

    }


    private void showProcessing() {
        if (mProcessing != null) mProcessing.setVisibility(View.VISIBLE);
    }

    private void hideProcessing() {
        if (mProcessing != null) mProcessing.setVisibility(View.GONE);
    }

    private boolean isProcessing() {
        return mProcessing != null && (mProcessing.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image view is cleared before the bitmap is recycled, so it never holds a recycled
        // bitmap.
        if (mCover != null) {
            mCover.setImageBitmap(null);
            mCover = null;
        }

        if (mCoverBitmap != null) {
            if (!mCoverBitmap.isRecycled())
                mCoverBitmap.recycle();
            mCoverBitmap = null;
        }
        if (mShapeJigsawView != null) {
            mShapeJigsawView.release();
        }
    }
}
