/*
 * Shows one image file, whose path arrives under KEY_IMG_URI, and offers share, edit and delete
 * actions on it. onCreate reads the path, and initViews decodes a preview scaled to the view's
 * measured size once layout has run. onClick refuses every action with a toast when the path is
 * empty, then dispatches the action. Sharing draws a watermark on a copy in a background thread,
 * then saves and shares it on the UI thread. Editing hands the path to EditActivity and closes
 * this page, and deleting removes the file and returns RESULT_CODE to the caller.
 */
package com.nordetix.sticker.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nordetix.adnew.newAd.RcAdNew;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.edit.EditActivity;
import com.nordetix.photocollage.sticker.text.ToastUtil;
import com.nordetix.photocollage.utils.WatermarkUtil;
import com.nordetix.sticker.utils.ImageUtils;
import com.nordetix.sticker.utils.IntentUtil;

import java.io.File;

public class PhotoEditActivity extends BaseActivityAppCompat implements View.OnClickListener {
    public static String KEY_IMG_URI = "img_uri";
    public static String KEY_IMG_POS = "img_pos";
    /**
     * Result code set after a delete so the caller can react; no intent data comes with it.
     */
    public static int RESULT_CODE = 8;
    private String mImgUri;
    private int mImgPos;
    private ImageView mImgPreview;
    private ImageView mShare;
    private ImageView mEidt;
    private ImageView mDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        mImgUri = getIntent().getStringExtra(KEY_IMG_URI);
        // Defaults to -1 when the extra is missing.
        mImgPos = getIntent().getIntExtra(KEY_IMG_POS,-1);
        initViews();
    }

    private void initViews() {
        mImgPreview = findViewById(R.id.id_edit_photo_preview);
        mShare = findViewById(R.id.id_edit_photo_share);
        mEidt = findViewById(R.id.id_edit_photo_edit);
        mDelete = findViewById(R.id.id_edit_photo_delete);
        // post defers decoding until the view has been measured; before layout getMeasuredWidth
        // and getMeasuredHeight return 0, and those zeros would reach the sample-size calculation.
        mImgPreview.post(new Runnable() {
            @Override
            public void run() {
                Bitmap sampleSizeBitmap = ImageUtils.getSampleSizeBitmap(mImgUri, mImgPreview.getMeasuredWidth(), mImgPreview.getMeasuredHeight());
                mImgPreview.setImageBitmap(sampleSizeBitmap);
            }
        });
        // A click on the preview passes the empty-path check and then falls into the default
        // branch, doing nothing more.
        mImgPreview.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mEidt.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This check covers every button, so an empty path never reaches file decoding, the editor
        // or deletion.
        if (TextUtils.isEmpty(mImgUri)) {
            ToastUtil.showToast(this,getResources().getString(R.string.load_fail));
                return;
        }
        switch (v.getId()) {
            case R.id.id_edit_photo_share:
                shareImgWaterMark(mImgUri);
                break;
            case R.id.id_edit_photo_edit:
                selectSingleImage(mImgUri);
                break;
            case R.id.id_edit_photo_delete:
                deleteImg();
                break;
            default:
                break;
        }
    }
    /**
     * The parameter shadows the field and carries the same path. The progress dialog is created on
     * the UI thread, and the worker dismisses it through runOnUiThread on both the failure and
     * success paths.
     */
    private void shareImgWaterMark(String mImgUri) {
        final ProgressDialog dialog = ProgressDialog.show(this,"","");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both bitmaps are decoded on the worker thread, so the UI thread does not block
                // on file reads.
                Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
                // decodeFile returns an immutable bitmap, or null when the file is gone or not an
                // image. It is copied as mutable ARGB_8888 so a Canvas can draw on it.
                final Bitmap source = BitmapFactory.decodeFile(mImgUri);
                if (source == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            ToastUtil.showToast(PhotoEditActivity.this, getResources().getString(R.string.load_fail));
                        }
                    });
                    return;
                }
                final Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888,true);
                Canvas canvas = new Canvas(bitmap);
                // WatermarkUtil draws through the canvas onto the mutable copy; the decoded source
                // stays unchanged.
                WatermarkUtil.watermarkBitmap(canvas,watermark);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                        // Saving to the album and building the share intent run on the UI thread
                        // after the dialog closes; the returned Uri goes straight into the share
                        // call.
                        Uri uri = ImageUtils.saveBitmap2AlbumByPath(PhotoEditActivity.this, bitmap, "Picture");
                        IntentUtil.shareImage(PhotoEditActivity.this, uri,null,-1,
                                getResources().getString(R.string.share_title_string) );
                    }
                });
            }
        }).start();
    }

    /**
     * Opens EditActivity in single-image mode with this path and finishes this page, so backing
     * out of the editor does not return here.
     */
    public void selectSingleImage(String path) {
        Intent intent = new Intent();
        intent.putExtra("imagePath", path);
        intent.putExtra("mode", "one");
        intent.setClass(this, EditActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragmet_photo_in, R.anim.fragmet_photo_out);
        finish();
    }
    /**
     * The file is deleted only after confirmation; the negative button does nothing beyond the
     * dialog's own dismissal.
     */
    public void deleteImg(){
        new AlertDialog.Builder(this)
                .setTitle(R.string.com_nordetix_sticker_msg_remove_sticker)
                .setPositiveButton(R.string.com_nordetix_sticker_confirm_remove_sticker,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                File f = new File(mImgUri);
                                f.delete();
                                // RESULT_CODE is set and the page closes whether or not
                                // File.delete succeeded.
                                setResult(RESULT_CODE);
                                finish();
                            }
                        })
                .setNegativeButton(R.string.com_nordetix_sticker_cancel_remove_sticker,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
    }

    @Override
    public void onBackPressed() {
        // Requests the ad library's back interstitial with a fixed id before closing; no result is
        // set on this path.
        RcAdNew.getInstance(this).initBackInterstitial(106);
        finish();
    }
}
