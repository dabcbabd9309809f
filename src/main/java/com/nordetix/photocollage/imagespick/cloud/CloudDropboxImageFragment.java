/*
 * Lets the user browse their Dropbox folders in a grid and pick images, which are handed by local
 * file path to the hosting LocalImagesPickActivity. login() builds a session from a token saved in
 * SharedPreferences. If the session is already linked it lists the root folder; otherwise it
 * starts OAuth2, and onResume finishes the flow, saves the token and lists the root. Folder
 * listings run on background threads through getDataList, which caches each listing in pathMap and
 * each parent path in parentPathMap, and the results reach the UI through mHandler messages. A
 * picked file is reused if a decodable local copy exists; otherwise DownloadPicture downloads it,
 * sharing mFos, mFileLen, cachePath and mDialog with the handler.
 */
package com.nordetix.photocollage.imagespick.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.imagespick.LocalImagesPickActivity;
import com.nordetix.photocollage.utils.ImageManager2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudDropboxImageFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "CloudDropboxImageFragment";
	/**
	 * Null until login() runs; onResume checks for that, but getDataList and the download classes
	 * assume login() has already set it.
	 */
	private DropboxAPI<AndroidAuthSession> mApi;

	/**
	 * Starting folder for initData and the level at which back() hands control to the activity's
	 * folder list.
	 */
	private final String ROOT_DIR = "/";

	/**
	 * Set by the download classes on failure or cancel, and shown as a toast by
	 * DownloadPicture.onPostExecute.
	 */
	private String mErrorMsg;

	// Used to download file.
	private Long mFileLen;
	/**
	 * Kept as a field so the dialog's Cancel button, running on the UI thread, can reach the
	 * stream that the background download is writing.
	 */
	private FileOutputStream mFos;
	/**
	 * Local file of the latest download; written on the download thread and read afterwards in
	 * onPostExecute or on ADDPATH.
	 */
	private String cachePath;
	private boolean isLogin = false;
	private DropboxGridAdapter adapter;
	/**
	 * Message codes for mHandler; each value is distinct so the switch can route it.
	 */
	private final int NOTIFY_DATA_CHANGE = 0;
	private final int DISMISS_PROGRESSBAR = 1;
	private final int SHOWTOAST = 2;
	private final int PROGRESS_UPDATE = 3;
	private final int ADDPATH =4;
	/**
	 * Folder listings keyed by Dropbox path; nothing in this class clears it, so a folder listed
	 * once is served from memory from then on.
	 */
	private Map<String, List<EntryBean>> pathMap = new HashMap<String, List<EntryBean>>();
	/**
	 * Maps a folder path to its parent path, which back() uses to move up one level.
	 */
	private Map<String, String> parentPathMap = new HashMap<String, String>();
	/**
	 * Folder currently shown; it stays null until the first listing thread runs, and back() treats
	 * null like the root.
	 */
	private String currentPath;
	
	private long lastClickTime;

	/**
	 * Created when the fragment is constructed, so handleMessage runs on that thread's looper;
	 * background threads send all adapter and view changes through it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NOTIFY_DATA_CHANGE:
				// The list sent here is the same instance that pathMap caches, so the adapter and
				// the cache share it.
				adapter.setData((List<EntryBean>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case DISMISS_PROGRESSBAR:
				progressBarContainer.setVisibility(View.GONE);
				break;
			case SHOWTOAST:
				try{
					// The message can arrive after the fragment has detached, and then
					// getActivity() returns null.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), R.string.load_fail,
								Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				break;
			case PROGRESS_UPDATE:
				long  progress =(Long) msg.obj;
				// Rounds to the nearest whole percent, for example 150000 of 400000 bytes gives
				// 37.5 + 0.5, which is 38.
				int percent=(int) (100.0 * (double) progress / mFileLen + 0.5);
				mDialog.setProgress(percent);
				break;
			case ADDPATH:
				addImage(cachePath);
			default:
				break;
			}
		}

	};
	private FrameLayout progressBarContainer;
	private GridView dropboxGridView;
	private ProgressDialog mDialog;

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them.
	 */
	public CloudDropboxImageFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mApi != null) {
			AndroidAuthSession session = mApi.getSession();
			if (session.authenticationSuccessful()) {
				try {
					// Mandatory call to complete the auth
					session.finishAuthentication();

					// Store it locally in our app for later use
					storeAuth(session);
					isLogin = true;
					Log.e("....", "......onResume");
					initData();
				} catch (IllegalStateException e) {
					// A failed authentication is only logged; isLogin and the grid are left as
					// they were.
					Log.i("CloudDropboxImageFragment", "Error authenticating", e);
				}
			}
		}
	}

	/**
	 * Resets to the root and lists it off the UI thread, because metadata is a network call; the
	 * progress bar is hidden once the thread is done.
	 */
	public void initData() {
		new Thread() {

			public void run() {
				currentPath = ROOT_DIR;
				List<EntryBean> list = getDataList(currentPath);
				Log.e("....", "......size=" + list.size());
				if (null != list) {
					
					mHandler.obtainMessage(NOTIFY_DATA_CHANGE, list).sendToTarget();
				}
				mHandler.sendEmptyMessage(DISMISS_PROGRESSBAR);
			}

		}.start();
	}

	/**
	 * Runs on a background thread. A cached, non-null listing is returned directly. Otherwise
	 * metadata is asked for the folder's contents: subfolders are always kept and files only if
	 * Dropbox has a thumbnail for them. For example, a folder, a JPEG with a thumbnail and a text
	 * file without one give two beans.
	 */
	private List<EntryBean> getDataList(String mPath) {
		List<EntryBean> data;
		if (pathMap.containsKey(mPath)) {
			data = pathMap.get(mPath);
			if (null != data) {
				return data ;
			}

		}
		data = new ArrayList<EntryBean>();
		try {
			// Get the metadata for a directory
			DropboxAPI.Entry dirent = mApi.metadata(mPath, 0, null, true, null);
			for (DropboxAPI.Entry ent : dirent.contents) {
				if (ent.isDir) {
					EntryBean bean = new EntryBean();
					bean.setEntry(ent);
					data.add(bean);
				} else {
					// Only files with a thumbnail are listed
					if (ent.thumbExists) {
						EntryBean bean = new EntryBean();
						bean.setEntry(ent);
						data.add(bean);
					}
				}

			}
			// Only a successful listing is cached, so a folder whose listing failed is fetched
			// again on the next visit.
			pathMap.put(mPath, data);
			parentPathMap.put(mPath, dirent.parentPath());
		} catch (DropboxException e) {
			e.printStackTrace();
			// Unable to access Dropbox, or the file doesn't exist.
			mHandler.sendEmptyMessage(SHOWTOAST);
		}

		return data;
	}

	/**
	 * Saves the OAuth2 token when there is one, otherwise an OAuth1 pair. For OAuth2 the key slot
	 * holds the marker "oauth2:" and the secret slot the token, which is the layout loadAuth reads
	 * back. Nothing is saved if the fragment is detached or there is no token.
	 */
	private void storeAuth(AndroidAuthSession session) {
		if (getActivity() != null) {
			// Store the OAuth 2 access token, if there is one.
			String oauth2AccessToken = session.getOAuth2AccessToken();
			if (oauth2AccessToken != null) {
				SharedPreferences prefs = getActivity()
						.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString(ACCESS_KEY_NAME, "oauth2:");
				edit.putString(ACCESS_SECRET_NAME, oauth2AccessToken);
				edit.commit();
				return;
			}
			// Otherwise store the OAuth 1 access token, if there is one.
			AccessTokenPair oauth1AccessToken = session.getAccessTokenPair();
			if (oauth1AccessToken != null) {
				SharedPreferences prefs = getActivity()
						.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString(ACCESS_KEY_NAME, oauth1AccessToken.key);
				edit.putString(ACCESS_SECRET_NAME, oauth1AccessToken.secret);
				edit.commit();
				return;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dropboxfragment, container, false);
		// The adapter gets mApi as it is now, which may still be null; login() passes the new API
		// object to it later with setApi.
		dropboxGridView = (GridView) v.findViewById(R.id.gridview);
		dropboxGridView.setOnItemClickListener(this);
		adapter = new DropboxGridAdapter(getActivity(), mApi);
		dropboxGridView.setAdapter(adapter);
		progressBarContainer = (FrameLayout) v.findViewById(R.id.progressBarContainer);
		Log.e(TAG, "......"  + "onCreateView");
		return v;
	}

	/**
	 * Must run after onCreateView when the session is already linked, because it then shows
	 * progressBarContainer and lists the root straight away. An unlinked session leaves the app
	 * for Dropbox authentication, and onResume completes it.
	 */
	public void login() {
		AndroidAuthSession session = buildSession();
		mApi = new DropboxAPI<AndroidAuthSession>(session);
		Log.e(TAG, "......"  + "onActivityCreated");
		if (mApi.getSession().isLinked()) {
			isLogin = true;
		} else {
			mApi.getSession().startOAuth2Authentication(getActivity());
		}
		
		if (adapter!=null) {
			adapter.setApi(mApi);
		}
		
		if (isLogin) {
			if (!progressBarContainer.isShown()){
				progressBarContainer.setVisibility(View.VISIBLE);
			}
			
			initData();
		}

	}

	private AndroidAuthSession buildSession() {
		AppKeyPair appKeyPair = new AppKeyPair(APP_KEY, APP_SECRET);
		AndroidAuthSession session = new AndroidAuthSession(appKeyPair);
		loadAuth(session);
		return session;
	}

	/**
	 * Missing or empty values leave the session unlinked, so login() then starts authentication.
	 */
	private void loadAuth(AndroidAuthSession session) {
		if (getActivity() != null) {
			SharedPreferences prefs = getActivity().getSharedPreferences(
					ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
			String key = prefs.getString(ACCESS_KEY_NAME, null);
			String secret = prefs.getString(ACCESS_SECRET_NAME, null);
			if (key == null || secret == null || key.length() == 0
					|| secret.length() == 0)
				return;

			if (key.equals("oauth2:")) {
				// If the key is set to "oauth2:", then we can assume
				// the token is for
				// OAuth 2.
				session.setOAuth2AccessToken(secret);
			} else {
				// Still support using old OAuth 1 tokens.
				session.setAccessTokenPair(new AccessTokenPair(key, secret));
			}
		}
	}

	/**
	 * Clicks within 500 ms of the last accepted click are ignored, and only accepted clicks move
	 * lastClickTime. For example, clicks at 0, 300 and 600 ms: the second is rejected and the
	 * third is accepted, because 600 - 0 is at least 500.
	 */
	public  boolean isFastDoubleClick() {  
        long time = System.currentTimeMillis();   
        if ( time - lastClickTime < 500) {   
            return true;   
        }   
        lastClickTime = time;
        return false;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isFastDoubleClick()) {
			return;
		}else{
			// Position indexes the adapter's current list, which is the folder last delivered by
			// NOTIFY_DATA_CHANGE.
			final DropboxAPI.Entry ent = adapter.getData().get(position).getEntry();
			if (ent.isDir){
				if (!progressBarContainer.isShown()){
					progressBarContainer.setVisibility(View.VISIBLE);
				}
				
				new Thread() {


					public void run() {
						currentPath = ent.path;
						// Recorded before listing, so back() can go up even when the listing fails.
						parentPathMap.put(currentPath, ent.parentPath());

						List<EntryBean> data = getDataList(currentPath);
							Log.e("...", "....data.size=" + data.size());
							mHandler.obtainMessage(NOTIFY_DATA_CHANGE, data).sendToTarget();
							mHandler.sendEmptyMessage(DISMISS_PROGRESSBAR);
						

					}
				}.start();
			}else{
				// Only the "more", "multi" and "free" modes check whether the activity is full;
				// other modes go straight to selection.
				if (("more".equals(((LocalImagesPickActivity)getActivity()).getCamera_typ()) ||
						"multi".equals(((LocalImagesPickActivity)getActivity()).getCamera_typ())||
						("free".equals(((LocalImagesPickActivity)getActivity()).getCamera_typ())
						)) 
						&& (((LocalImagesPickActivity)getActivity()).isFull())) {
					Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.toast_to_max_photos, ((LocalImagesPickActivity)getActivity()).getMaxImages()),
							Toast.LENGTH_SHORT).show();
				}else{
					String path = getSavePath(ent.path);
					if (isImageUsable(path)){
						addImage(path);
					}else{
						// Run on the thread pool executor, so the download does not wait behind
						// other AsyncTasks on the default serial executor.
						new DownloadPicture().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ent);
					}
				}
			}
		}
	}

	/**
	 * Removes every slash from the Dropbox path, so "/Photos/a.jpg" becomes "Photosa.jpg" under
	 * the download directory. The download classes build cachePath with the same formula, so a
	 * downloaded file is found on the next click.
	 */
	private String getSavePath(String dropboxPath) {
		return Constants.CLOUDIMAGEDOWNLOADSAVEPATH
				+ dropboxPath.replaceAll("/", "");
	}

	/**
	 * A local file counts as usable if it decodes at all, using options from ImageManager2 for a
	 * 350 by 350 target. A missing or unreadable file gives null, and the image is downloaded
	 * again. The decoded bitmap is only a test, so it is recycled at once.
	 */
	private boolean isImageUsable(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path,
				ImageManager2.getBitmapOptions(path, 350, 350));
		boolean usable = (bitmap != null);
		if (bitmap != null) {
			bitmap.recycle();
		}
		return usable;

	}
	
	/**
	 * Requires the hosting activity to be a LocalImagesPickActivity, as do the other casts in this
	 * class.
	 */
	public void addImage(String path) {
		((LocalImagesPickActivity)getActivity()).selectImage(path);
	}

	/**
	 * At the root, or before any listing has set currentPath, control goes back to the activity's
	 * folder list. Any other folder moves up one level on a background thread.
	 */
	public void back() {
		Log.e(TAG, "......." + currentPath);
		if (currentPath != null) {
			if (ROOT_DIR.equals(currentPath)) {
				((LocalImagesPickActivity)getActivity()).showImageDirs();
				
			}else{
				if (!progressBarContainer.isShown()){
					progressBarContainer.setVisibility(View.VISIBLE);
				}
				new Thread(){


					public void run() {
						// The parent path comes from parentPathMap, filled when this folder was
						// opened and again when getDataList listed it.
						currentPath = parentPathMap.get(currentPath);
						List<EntryBean> data = getDataList(currentPath);
						mHandler.obtainMessage(NOTIFY_DATA_CHANGE, data).sendToTarget();
						mHandler.sendEmptyMessage(DISMISS_PROGRESSBAR);
					}
				}.start();
			}
		}else{
			((LocalImagesPickActivity)getActivity()).showImageDirs();
			
		}
	}

	
	/**
	 * The constructor must run on the UI thread, because it builds and shows the progress dialog.
	 * doInBackground writes the file, while onProgressUpdate and onPostExecute update the dialog
	 * and the selection on the UI thread.
	 */
	class DownloadPicture extends AsyncTask<DropboxAPI.Entry, Long, Boolean> {

		private boolean mCanceled = false;

		public DownloadPicture() {
			// mDialog is a shared field, so onProgressUpdate and the handler always update the
			// most recently created dialog.
			mDialog = new ProgressDialog(getActivity());
			mDialog.setMessage("Downloading Image");
			mDialog.setButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mCanceled = true;
					mErrorMsg = "Canceled";

					// This will cancel the download by closing its stream
					if (mFos != null) {
						try {
							mFos.close();
						} catch (IOException e) {
						}
					}
					if ((DownloadPicture.this != null)
							&& (DownloadPicture.this.getStatus() != AsyncTask.Status.FINISHED)) {
						DownloadPicture.this.cancel(true);
					}
				}
			});
			mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected Boolean doInBackground(DropboxAPI.Entry... params) {
			DropboxAPI.Entry ent = params[0];
			String path = ent.path;
			// The entry's byte size is the divisor for the progress percentage.
			mFileLen = ent.bytes;

			File baseFile = new File(Constants.CLOUDIMAGEDOWNLOADSAVEPATH);
			if (!baseFile.exists()) {
				baseFile.mkdirs();
			}
			cachePath = Constants.CLOUDIMAGEDOWNLOADSAVEPATH
					+ ent.path.replaceAll("/", "");
			Log.e("...icon=" + ent.icon, "...cachePath = " + cachePath);
			try {
				mFos = new FileOutputStream(cachePath);
			} catch (FileNotFoundException e) {
				mErrorMsg = "Couldn't create a local file to store the image";
				return false;
			}

			try {
				mApi.getFile(path, null, mFos, new ProgressListener() {
					@Override
					public void onProgress(long progress, long total) {
						Log.e("......" + progress, "....." + total);
						// Passes the byte count to onProgressUpdate on the UI thread.
						publishProgress(progress);
					}
				});
			} catch (DropboxException e) {
				mErrorMsg = "unknow exception";
				return false;
			} finally {
				try {
					mFos.close();
				} catch (IOException e) {
				}
			}

			// A download that getFile finishes normally still counts as failed if Cancel was
			// pressed meanwhile.
			if (mCanceled) {
				return false;
			}

			return true;
		}

		@Override
		protected void onProgressUpdate(Long... progress) {
			int percent = (int) (100.0 * (double) progress[0] / mFileLen + 0.5);
			mDialog.setProgress(percent);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mDialog.dismiss();
			// Only a successful download is added and announced to the album provider. A failed
			// one shows its error and leaves no partial file behind.
			if (result) {
				addImage(cachePath);

				RCImageUtils.notifyAlbumInsertToContentProvider(
						getActivity(),new File(cachePath));
			} else {
				showToast(mErrorMsg);
				new File(cachePath).delete();
			}
		}

		private void showToast(String msg) {
			Toast error = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
			error.show();
		}

	}

	/**
	 * Performs the same download as DownloadPicture on a plain thread. Its progress goes to
	 * mHandler as PROGRESS_UPDATE messages instead of AsyncTask callbacks.
	 */
	class DownloadPictureThread extends Thread {
		private DropboxAPI.Entry ent;
		private boolean mCanceled = false;

		/**
		 * Must be constructed on the UI thread, since it creates and shows the dialog; its Cancel
		 * label comes from string resources.
		 */
		public DownloadPictureThread(DropboxAPI.Entry ent) {
			this.ent = ent;
			mDialog = new ProgressDialog(getActivity());
			mDialog.setMessage("Downloading Image");
			mDialog.setButton(
					getActivity().getString(R.string.dialog_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mCanceled = true;
							mErrorMsg = "Canceled";

							// This will cancel the download by
							// closing its stream
							if (mFos != null) {
								try {
									mFos.close();
								} catch (IOException e) {
								}
							}
						}
					});
			mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		public void run() {
			super.run();
			String path = ent.path;
			mFileLen = ent.bytes;

			File baseFile = new File(Constants.CLOUDIMAGEDOWNLOADSAVEPATH);
			if (!baseFile.exists()) {
				baseFile.mkdirs();
			}
			cachePath = Constants.CLOUDIMAGEDOWNLOADSAVEPATH
					+ ent.path.replaceAll("/", "");
			Log.e("...icon=" + ent.icon, "...cachePath = " + cachePath);
			try {
				mFos = new FileOutputStream(cachePath);
			} catch (FileNotFoundException e) {
				mErrorMsg = "Couldn't create a local file to store the image";
			}

			try {
				mApi.getFile(path, null, mFos, new ProgressListener() {
					@Override
					public void onProgress(long progress, long total) {
						Log.e("......" + progress, "....." + total);
							// The progress value is boxed into msg.obj, which the handler reads
							// back as a Long.
							Message msg = new Message();
							msg.what = PROGRESS_UPDATE;
							msg.obj = progress;
							mHandler.sendMessage(msg);
				
					}
				});
			} catch (DropboxException e) {
				mErrorMsg = "unknow exception";
			}
			if (mCanceled) {
				mHandler.sendEmptyMessage(ADDPATH);
			} 

			mDialog.dismiss();

		}

	}
	
	/**
	 * Passed to AppKeyPair in buildSession to identify the app to Dropbox.
	 */
	private static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
	private static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";

	/**
	 * Preferences file and keys where storeAuth writes the access token and loadAuth reads it
	 * back.
	 */
	private static final String ACCOUNT_PREFS_NAME = "dropbox_prefs";
	private static final String ACCESS_KEY_NAME = "ACCESS_KEY";
	private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET";

}
