/*
 * Wraps one MDownloadManager request. setHandler must be called before startDownload, since every
 * outcome is posted to that handler with the caller's what codes. The manager reports to an inner
 * Handler, and onDownloadMessage turns those reports into progress, success or failure messages
 * for as long as the manager still holds the request's key.
 */
package com.nordetix.sticker.task;

import android.os.Handler;
import android.os.Message;

import com.nordetix.photocollage.bean.MDownInfo;
import com.nordetix.photocollage.manager.MDownloadManager;

/**
 * Downloads one category zip through {@link MDownloadManager} and reports to the caller's handler:
 * the progress message carries the bytes so far as an Integer.
 */
public class StickerZipDownloadTask {

	private static final int MSG_WHAT_DOWNLOAD = 1;

	private final String mUrl;
	private final String mTargetPath;
	private final int mTotalSize;
	private Handler mHandler;
	private int mSuccessWhat;
	private int mFailedWhat;
	private int mProgressWhat;
	private int mCanceledWhat;
	private MDownloadManager mManager;
	private String mKey;

	public StickerZipDownloadTask(String url, String targetPath, int totalSize) {
		mUrl = url;
		mTargetPath = targetPath;
		mTotalSize = totalSize;
	}

	public void setHandler(Handler handler, int successWhat, int failedWhat, int progressWhat, int canceledWhat) {
		mHandler = handler;
		mSuccessWhat = successWhat;
		mFailedWhat = failedWhat;
		mProgressWhat = progressWhat;
		mCanceledWhat = canceledWhat;
	}

	public void startDownload() {
		// new Handler() binds to the calling thread's Looper, so startDownload must run on a
		// thread that has one, such as the UI thread.
		mManager = new MDownloadManager(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onDownloadMessage((MDownInfo) msg.obj);
			}
		}, MSG_WHAT_DOWNLOAD);
		mKey = mManager.addRequest(mUrl, mTargetPath);
		// A null key means the manager took no request, so failure is reported at once.
		if (mKey == null) {
			mHandler.sendEmptyMessage(mFailedWhat);
		}
	}

	private void onDownloadMessage(MDownInfo info) {
		// Reports that arrive after cancel or after completion, or that carry another key, are
		// dropped because isDownloading is false or the key differs.
		if (!isDownloading() || !info.downloadKey.equals(mKey)) {
			return;
		}
		switch (info.downStatus) {
			case MDownInfo.STATUS_DOWNING:
				// Progress is capped at the expected total; for example, 5200 bytes written of
				// 5000 reports 5000.
				mHandler.sendMessage(mHandler.obtainMessage(mProgressWhat, Math.min(info.bytesWritten, mTotalSize)));
				break;
			case MDownInfo.STATUS_SUCCESS:
				// Removing the key first makes any later report for it fail the check above.
				mManager.removeKey(mKey);
				mHandler.sendEmptyMessage(mSuccessWhat);
				break;
			case MDownInfo.STATUS_DOWN_FAIL:
				mManager.removeKey(mKey);
				mHandler.sendEmptyMessage(mFailedWhat);
				break;
			default:
				break;
		}
	}

	public boolean isDownloading() {
		return mManager != null && mKey != null && mManager.containsKey(mKey);
	}

	public void cancel() {
		if (isDownloading()) {
			mManager.removeRequest(mKey);
			mHandler.sendEmptyMessage(mCanceledWhat);
		}
	}
}
