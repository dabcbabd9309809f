/*
 * Shows one sticker category's cover image and a grid of its thumbnail URLs fetched from a server,
 * and lets the user download the category's zip. A caller starts it through startActivityForResult
 * with the category and a store type; onCreate reads them, sets up the action bar and views, then
 * runs LoadStickerPreviewTask, whose URL list fills the grid. The download button builds a zip
 * path and starts StickerZipDownloadTask, which reports back through mDownloadHandler; on success
 * the zip is unpacked, the database row is updated, mCate is refreshed and isDownloadSucess flips
 * the button into a finish action. Back and home both go through onBackPressed, which asks before
 * cancelling an active download, and finishPage returns the updated category as the result only
 * after a successful download.
 */
package com.nordetix.sticker.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nordetix.moreapp.util.BoundDisplayer;
import com.nordetix.moreapp.util.DoPost;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.imagespick.MyApplication;
import com.nordetix.sticker.bean.StickerCate;
import com.nordetix.sticker.db.DatabaseHelper;
import com.nordetix.sticker.task.StickerZipDownloadTask;
import com.nordetix.sticker.umeng.UmengUtils;
import com.nordetix.sticker.utils.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sticker category preview activity
 *
 */
public class CatePreviewActivity extends Activity implements View.OnClickListener {

    /**
     * param key for category that you want to show preview.
     */
    private static final String PARAM_KEY_STICKER_CATE = "param_key_sticker_cate";
    /**
     * param key for the which store in there that preview belong to.
     */
    private static final String PARAM_KEY_STORE_TYPE = "param_key_store_type";
    /**
     * result key for whether to go back to the view that opened this page.
     */
    public static final String RESULT_KEY_BACK_TO_VIEW = "result_key_back_to_view";
    /**
     * result key for the downloaded sticker category
     */
    public static final String RESULT_KEY_DOWNLOADED_STICKER_CATE = "result_key_downloaded_sticker_cate";

    /**
     * starter
     *
     * @param context
     * @param storeType
     * @param cate
     * @param requestCode
     */
    public static final void startActivityForResult(Activity context, int storeType, StickerCate cate, int requestCode) {
        // The category travels as a Serializable extra and is read back with getSerializableExtra
        // in initData; the store type is only forwarded to the download statistics call.
        Intent intent = new Intent(context, CatePreviewActivity.class);
        intent.putExtra(PARAM_KEY_STICKER_CATE, cate);
        intent.putExtra(PARAM_KEY_STORE_TYPE, storeType);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * download success
     */
    private static final int MSG_WHAT_DOWNLOAD_SUCCESS = 70000;
    /**
     * download failed
     */
    private static final int MSG_WHAT_DOWNLOAD_FAILED = 70001;
    /**
     * download progress
     */
    private static final int MSG_WHAT_DOWNLOAD_PROGRESS = 70002;
    /**
     * download cancel
     */
    private static final int MSG_WHAT_DOWNLOAD_CANCELED = 70003;
    /**
     * target category
     */
    private StickerCate mCate;
    /**
     * sticker category preview images grid view
     */
    private GridView mGvPreview;
    /**
     * download button
     */
    private ImageButton mIbDownload;
    /**
     * frame layout for containing the progress bar and text for download
     * progress
     */
    private FrameLayout mFrameProgressDownload;
    /**
     * progress bar for showing the progress of download
     */
    private ProgressBar mPbDownloadProgress;
    /**
     * task for loading preview
     */
    private LoadStickerPreviewTask mLoadTask;
    /**
     * download task
     */
    private StickerZipDownloadTask mDownloadTask;
    /**
     * textview for showing the percent of download progress
     */
    private TextView mTvProgress;
    /**
     * zip file download to the path
     */
    private String mZipPath;
    /**
     * which store in there
     */
    private int mStoreType;
    /**
     * whether download task success
     */
    private boolean isDownloadSucess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApplication) getApplication()).addActivity(this);
        setContentView(R.layout.activity_sticker_cate_preview);
        // Order matters: initData must run first because initActionBar and initViews both
        // dereference mCate, and startLoad runs last so the grid view exists before the task's
        // onPostExecute sets its adapter.
        initData();
        initActionBar();
        initViews();
        startLoad();
    }

    /**
     * init action bar
     */
    private void initActionBar() {
        ActionBar ab = getActionBar();
        ab.setTitle(mCate.getName());
        ab.setDisplayUseLogoEnabled(false);
        // Pressing the up arrow arrives in onOptionsItemSelected as android.R.id.home and is
        // routed to onBackPressed.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
    }

    /**
     * start loading preview
     */
    private void startLoad() {
        // The task captures only the id; the reference is kept so onDestroy can cancel it while it
        // is still running.
        mLoadTask = new LoadStickerPreviewTask(mCate.getId());
        mLoadTask.execute();
    }

    /**
     * get param
     */
    private void initData() {
        // A missing store type falls back to 0.
        mStoreType = getIntent().getIntExtra(PARAM_KEY_STORE_TYPE, 0);
        // The category extra is required: every later step dereferences mCate.
        mCate = (StickerCate) getIntent().getSerializableExtra(PARAM_KEY_STICKER_CATE);
    }

    /**
     * init ui
     */
    private void initViews() {
        // The cover image is scaled EXACTLY to its view; the grid thumbnails use separate options
        // in PreviewAdapter.
        DisplayImageOptions optsPreview = new DisplayImageOptions.Builder().displayer(new BoundDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY).build();
        ImageView ivCatePreview = (ImageView) findViewById(R.id.iv_cate_preview);
        ImageLoader.getInstance().displayImage(mCate.getPreviewUrl(), ivCatePreview, optsPreview);

        mIbDownload = (ImageButton) findViewById(R.id.ib_download);
        mIbDownload.setOnClickListener(this);

        mGvPreview = (GridView) findViewById(R.id.gv_previews);
        mPbDownloadProgress = (ProgressBar) findViewById(R.id.pb_download);
        // The bar's maximum is the category size, so raw progress values from the download task
        // can be set directly; getPercentInt divides by the same size for the label.
        mPbDownloadProgress.setMax((int) mCate.getSize());
        mFrameProgressDownload = (FrameLayout) findViewById(R.id.frame_progressbar_download);
        mTvProgress = (TextView) findViewById(R.id.tv_progerss);
    }

    @Override
    public void onClick(View v) {
        // Only the download button is registered with this listener.
        switch (v.getId()) {
            case R.id.ib_download:
                // Before a successful download a tap starts one; afterwards the same button, now
                // showing the success icon, closes the page and asks the caller to go back to its
                // view.
                if (!isDownloadSucess) {
                    try {
                        startDownload();
                    } catch (Exception e) {
                        // Any exception from startDownload, such as a failure building the
                        // external storage path or starting the task, shows the storage error
                        // toast and restores the button so the user can try again.
                        Toast.makeText(getApplicationContext(), R.string.com_nordetix_sticker_sdcard_error,
                                Toast.LENGTH_SHORT).show();
                        showDownload(true);
                    }
                } else {
                    finishPage(true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * switch download button and progress bar
     *
     * @param isShow
     */
    private void showDownload(boolean isShow) {
        // True shows the button and hides the progress frame; false hides the button with GONE and
        // shows the progress frame. The frame uses INVISIBLE, so it keeps its place in the layout.
        int visibPB = isShow ? View.INVISIBLE : View.VISIBLE;
        int visibIB = isShow ? View.VISIBLE : View.GONE;
        mFrameProgressDownload.setVisibility(visibPB);
        mIbDownload.setVisibility(visibIB);
    }

    /**
     * start download sticker
     *
     * @throws FileNotFoundException
     */
    private void startDownload() throws FileNotFoundException {
        // The target is "<external storage>/.nordetix/store/<id>.zip". For id 12 that ends in
        // "store/12.zip". unZipFile builds the extraction directory from the same base without
        // ".zip", so the two paths must stay in step.
        StringBuilder sbTargetPath = new StringBuilder();
        sbTargetPath.append(new File(Environment.getExternalStorageDirectory(), ".nordetix/store").getPath()).append(
                File.separatorChar);
        sbTargetPath.append(mCate.getId()).append(".zip");
        mZipPath = sbTargetPath.toString();

        // The size is cast to int here, as in initViews, so the task and the progress bar use the
        // same scale.
        mDownloadTask = new StickerZipDownloadTask(mCate.getDownloadUrl(), mZipPath, (int) mCate.getSize());
        // The download statistics event is sent before the transfer begins, with the store type
        // taken from the launch intent.
        UmengUtils.Store.download(getApplicationContext(), mStoreType, mCate.getId());
        // The label is reset so a retry after a failure does not start from the previous
        // percentage.
        mTvProgress.setText("0%");
        showDownload(false);
        // The task reports through these four message codes; handleMessage expects an Integer in
        // obj for progress messages.
        mDownloadTask.setHandler(mDownloadHandler, MSG_WHAT_DOWNLOAD_SUCCESS, MSG_WHAT_DOWNLOAD_FAILED,
                MSG_WHAT_DOWNLOAD_PROGRESS, MSG_WHAT_DOWNLOAD_CANCELED);
        mDownloadTask.startDownload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview task is cancelled only while it is RUNNING; a finished or pending task is
        // left alone.
        if (mLoadTask != null
                && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadTask.cancel(true);
            mLoadTask = null;
        }
        // An active download is cancelled whenever this page is destroyed, whichever way it
        // closes.
        if (isDownloading()) {
            mDownloadTask.cancel();
        }

        ((MyApplication) getApplication()).removeActivity(this);
        System.gc();
    }

    /**
     * set while download success
     */
    private void setDownloadSuccess() {
        try {
            // mDownloadHandler is created on the main thread, so unzipping and the database write
            // run there. If unZipFile throws, the icon and flag below stay unchanged and the
            // failure path lets the user retry.
            String dirPath = unZipFile();// unzip file
            mIbDownload.setImageResource(R.drawable.com_nordetix_sticker_download_success);
            showDownload(true);

            // One timestamp is written both to the database and to mCate, so the category returned
            // to the caller matches the stored row.
            long downloadTime = System.currentTimeMillis();
            DatabaseHelper.getStickerDatabase(this)
                    .setStickerDownloaded(mCate.getId(), dirPath, downloadTime);

            mCate.setStickerDirPath(dirPath);
            mCate.setDownloadTime(downloadTime);
            // A freshly downloaded category is marked as not yet looked at.
            mCate.setLooked(false);
            // The flag is set last, only after unzip and the database write succeed; it changes
            // the button's action and what finishPage returns.
            isDownloadSucess = true;
        } catch (IOException e) {
            e.printStackTrace();
            setDownloadFailed();// goto download failed handle
        }

    }

    /**
     * set while download failed
     */
    private void setDownloadFailed() {
        // Restoring the button after the toast lets the user start the download again.
        Toast.makeText(getApplicationContext(), R.string.com_nordetix_sticker_download_failed, Toast.LENGTH_SHORT)
                .show();
        showDownload(true);
    }

    /**
     * unzip zip file
     *
     * @return path that unzip file directory
     * @throws IOException
     */
    private String unZipFile() throws IOException {
        String dirPath = null;
        // An empty path means no download has been started, and the method returns null without
        // touching the disk.
        if (!TextUtils.isEmpty(mZipPath)) {
            File zipFile = new File(mZipPath);
            if (zipFile.exists() && zipFile.isFile()) {
                StringBuilder sbDirPath = new StringBuilder();
                // Appending the File uses its path, giving the same base as startDownload minus
                // ".zip": for id 12 the zip "…/.nordetix/store/12.zip" unpacks into
                // "…/.nordetix/store/12".
                sbDirPath.append(new File(Environment.getExternalStorageDirectory(), ".nordetix/store"))
                        .append(File.separatorChar).append(mCate.getId());
                dirPath = sbDirPath.toString();

                ZipUtils.unZipFiles(zipFile, dirPath);
                // The zip is deleted only after extraction returns; if unZipFiles throws, this
                // line is skipped and the zip file remains.
                zipFile.delete();
            }
        }
        return dirPath;
    }

    /**
     * loading preview asyncTask
     */
    class LoadStickerPreviewTask extends AsyncTask<Void, Void, String[]> {

        private int mCateId;

        /**
         * @param cateId
         */
        public LoadStickerPreviewTask(int cateId) {
            mCateId = cateId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // The request body is a JSON object holding the category id under "stickId".
            JSONObject jsonParams = new JSONObject();
            String[] result = null;
            try {
                jsonParams.put("stickId", mCateId);
                String response = DoPost.doPost("http://api.example/InkpicWeb/stickNew/getStickThumb.do",
                        jsonParams.toString());
                JSONObject jsonResponse = new JSONObject(response);

                // Only status 10000 produces a URL array; any other status leaves result null.
                if(jsonResponse.getInt("status") == 10000)
                {
                    JSONArray arrayUrls = jsonResponse.getJSONArray("list");
                    result = new String[arrayUrls.length()];
                    for(int i=0; i<result.length; i++)
                    {
                        // Each list element must be an object with a "url" string; a malformed
                        // element throws and is caught below, discarding the whole list.
                        result[i] = arrayUrls.getJSONObject(i).getString("url");
                    }
                }
            } catch (Exception e) {
                // Network and JSON errors are swallowed here, so the task returns null instead of
                // failing.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // A null result leaves the grid without an adapter and shows no error message.
            if(result!=null){
                mGvPreview.setAdapter(new PreviewAdapter(CatePreviewActivity.this, result));
            }
        }
    }

    /**
     * images grid view adapter
     *
     */
    class PreviewAdapter extends BaseAdapter {

        /**
         * Thumbnails are cached on disc and decoded with power-of-two sampling.
         */
        private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        private ImageLoader mImageLoader;
        private LayoutInflater mInflater;

        private String[] mPaths;

        /**
         * initial grid view with paths
         *
         * @param paths
         */
        public PreviewAdapter(Context context, String[] paths) {
            // The adapter keeps its own copy, so later changes to the caller's array do not reach
            // the grid.
            mPaths = Arrays.copyOf(paths, paths.length);
            mInflater = LayoutInflater.from(context);
            mImageLoader = ImageLoader.getInstance();
        }

        @Override
        public int getCount() {
            return mPaths.length;
        }

        @Override
        public String getItem(int position) {
            return mPaths[position];
        }

        @Override
        public long getItemId(int position) {
            // Items have no ids of their own, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused; only a new cell is inflated.
            if (convertView == null) {
                convertView = mInflater
                        .inflate(R.layout.griditem_sticker_preview, parent, false);
            }

            ImageView ivPreview = (ImageView) convertView.findViewById(R.id.iv_preview);
            // Only the start callback does anything: it shows a loading drawable until the image
            // arrives. Failures leave that placeholder in place.
            mImageLoader.displayImage(getItem(position), ivPreview, mImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    ((ImageView) view).setImageResource(R.drawable.com_nordetix_sticker_sticker_loading);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            return convertView;
        }

    }

    /**
     * messenge handle for download handler
     */
    private Handler mDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages other than success, failure and progress fall to default and are ignored.
            switch (msg.what) {
                case MSG_WHAT_DOWNLOAD_SUCCESS:// download success message
                    setDownloadSuccess();
                    break;
                case MSG_WHAT_DOWNLOAD_FAILED:// download failed message
                    setDownloadFailed();
                    break;
                case MSG_WHAT_DOWNLOAD_PROGRESS:// update progrss message
                    // The progress value is the raw amount downloaded, in the same units as the
                    // category size.
                    Integer size = (Integer) msg.obj;
                    setDownloadProgress(size);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * update download progress from msg.obj
     *
     */
    private void setDownloadProgress(Integer progress) {
        // A null progress object is ignored, leaving the bar and label as they were.
        if (progress != null) {
            // Example: with size 2000 and progress 500, getPercentInt gives (500 / 2000) * 100 =
            // 25, so the label reads "25%".
            mTvProgress.setText(getPercentInt(progress) + "%");
            mPbDownloadProgress.setProgress(progress);
        }
    }

    /**
     * calc download progress percent
     *
     * @param downloadedSize
     * @return
     */
    private int getPercentInt(float downloadedSize) {
        // The float division keeps fractions that integer division would truncate to 0. If the
        // size is 0, the result is Infinity or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        return (int) ((downloadedSize / mCate.getSize()) * 100);
    }

    @Override
    public void onBackPressed() {
        // During an active download, back asks for confirmation instead of closing.
        if (isDownloading()) {
            showCancelDownloadTaskDialog();
        } else {
            finishPage(false);
        }
    }

    /**
     * whether downloading task actived
     *
     * @return
     */
    private boolean isDownloading() {
        // mDownloadTask stays null until the first download attempt, so this is false before then.
        return mDownloadTask != null && mDownloadTask.isDownloading();
    }

    /**
     * show dialog for cancel download
     */
    private void showCancelDownloadTaskDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button cancels the download and closes the page; the check is
                // repeated in case the download ended while the dialog was open. The negative
                // button only dismisses the dialog, so the download continues.
                if (which == DialogInterface.BUTTON_POSITIVE && isDownloading()) {
                    mDownloadTask.cancel();
                    finishPage(false);
                }
                dialog.dismiss();
            }
        };
        AlertDialog alertDialog = RCAppUtils.getAlertDialogBuilder(this)
                .setPositiveButton(R.string.com_nordetix_sticker_cancel_download, listener)
                .setNegativeButton(R.string.com_nordetix_sticker_still_download, listener)
                .setMessage(R.string.com_nordetix_sticker_msg_cancel_download).create();
        alertDialog.show();
    }

    /**
     * destroy page action.
     *
     * @param backToView whether back to the view of bring up the page.
     */
    private void finishPage(boolean backToView) {
        // Without a successful download the caller always gets RESULT_CANCELED, whatever
        // backToView says.
        if (isDownloadSucess) {
            Intent data = new Intent();
            data.putExtra(RESULT_KEY_DOWNLOADED_STICKER_CATE, mCate);
            if (backToView) {
                // The back-to-view extra is added only when true, so a caller that reads it with a
                // default of false sees the same value either way.
                data.putExtra(RESULT_KEY_BACK_TO_VIEW, backToView);
            }
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is routed through back handling, so an active download still gets the confirmation
        // dialog.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
