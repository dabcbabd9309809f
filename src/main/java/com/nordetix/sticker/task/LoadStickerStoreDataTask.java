/*
 * Keeps one loader per store type in a static table: getInstance hands it out, listeners register,
 * and startLoading runs load on a pool thread and passes the result to every listener from
 * onPostExecute. load posts the type to the store server and builds a category for each entry of
 * the returned list. It then copies the folder path, download time and looked flag from the
 * database rows with the same id, and rewrites that type's rows. A failed request, a parse error
 * or an unexpected status returns the stored rows and leaves the database as it is. The finished
 * list stays in mCates, so later startLoading calls notify at once instead of loading again.
 */
package com.nordetix.sticker.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.nordetix.moreapp.util.DoPost;
import com.nordetix.sticker.bean.StickerCate;
import com.nordetix.sticker.db.DatabaseHelper;
import com.nordetix.sticker.db.StickerDatabaseInf;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the category list of one store once per process: from the store server, kept in the
 * sticker database (with the download state of the rows already there), or from the database when
 * the server can't be reached. Listeners get the list on the UI thread.
 */
public class LoadStickerStoreDataTask {

	public static final String URL_STORE_LIST = "http://api.example/InkpicWeb/stickNew/getStickList.do";

	public interface OnStickerDataLoadedListener {
		void onStickerLoaded(List<StickerCate> cates);
	}

	/**
	 * Keyed by store type; it is read and written only inside the synchronized getInstance.
	 */
	private static final SparseArray<LoadStickerStoreDataTask> INSTANCES = new SparseArray<LoadStickerStoreDataTask>();

	private final Context mContext;
	private final int mType;
	private final List<OnStickerDataLoadedListener> mListeners = new ArrayList<OnStickerDataLoadedListener>();
	private List<StickerCate> mCates;
	private boolean isLoading;

	private LoadStickerStoreDataTask(Context context, int type) {
		mContext = context;
		mType = type;
	}

	/**
	 * Keeps the application context so the task can outlive the calling activity; a stored task
	 * whose context differs from the current application context is replaced by a new one, which
	 * starts with no listeners and no loaded list.
	 */
	public static synchronized LoadStickerStoreDataTask getInstance(Context context, int type) {
		Context appContext = context.getApplicationContext();
		LoadStickerStoreDataTask task = INSTANCES.get(type);
		if (task == null || task.mContext != appContext) {
			task = new LoadStickerStoreDataTask(appContext, type);
			INSTANCES.put(type, task);
		}
		return task;
	}

	public void addStickerLoadedListener(OnStickerDataLoadedListener listener) {
		// Duplicates are skipped, so a listener added twice is still called once per notify.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeStickerLoadedListener(OnStickerDataLoadedListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Loads the list unless it is loaded or loading already; a loaded list goes to the listeners
	 * right away.
	 */
	public void startLoading() {
		if (mCates != null) {
			notifyListeners();
		} else if (!isLoading) {
			isLoading = true;
			new AsyncTask<Void, Void, List<StickerCate>>() {
				@Override
				protected List<StickerCate> doInBackground(Void... params) {
					return load();
				}

				@Override
				protected void onPostExecute(List<StickerCate> cates) {
					// onPostExecute runs on the UI thread, so the flag and the list are set there
					// before any listener is told.
					isLoading = false;
					mCates = cates;
					notifyListeners();
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void notifyListeners() {
		// Iterates a copy, so a listener may remove itself or add another inside onStickerLoaded
		// without a ConcurrentModificationException.
		for (OnStickerDataLoadedListener listener : new ArrayList<OnStickerDataLoadedListener>(mListeners)) {
			listener.onStickerLoaded(mCates);
		}
	}

	private List<StickerCate> load() {
		StickerDatabaseInf database = DatabaseHelper.getStickerDatabase(mContext);
		List<StickerCate> cates = new ArrayList<StickerCate>();
		try {
			JSONObject params = new JSONObject();
			params.put("type", mType);
			JSONObject response = new JSONObject(DoPost.doPost(URL_STORE_LIST, params.toString()));
			// Any status other than the success code falls back to the stored rows for this type.
			if (response.getInt("status") != 10000) {
				return database.getStickersByType(mType);
			}
			JSONArray list = response.getJSONArray("list");
			// The other fields use opt getters, so a missing one becomes an empty string or 0; a
			// missing id throws and lands in the catch.
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				StickerCate cate = new StickerCate();
				cate.setId(item.getInt("id"));
				cate.setName(item.optString("name"));
				cate.setPreviewUrl(item.optString("previewUrl"));
				cate.setDownloadUrl(item.optString("downloadUrl"));
				cate.setMd5(item.optString("md5"));
				cate.setPrice(item.optString("price"));
				cate.setSize(item.optLong("size"));
				cate.setType(mType);
				cates.add(cate);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return database.getStickersByType(mType);
		}
		// rows starts as the server list and may gain old downloaded rows; the returned cates
		// never contains those.
		List<StickerCate> rows = new ArrayList<StickerCate>(cates);
		for (StickerCate old : database.getStickersByType(mType)) {
			StickerCate cate = findById(cates, old.getId());
			if (cate != null) {
				// Server entries carry no local state, so it comes from the stored row with the
				// same id; the objects are shared with rows, so these values are also what gets
				// stored.
				cate.setStickerDirPath(old.getStickerDirPath());
				cate.setDownloadTime(old.getDownloadTime());
				cate.setLooked(old.isLooked());
			} else if (old.getDownloadTime() > 0) {
				// a downloaded category the store no longer offers stays usable
				rows.add(old);
			}
		}
		// Delete then insert replaces the type's rows wholesale. For example, server ids 1 and 2
		// with stored rows 2 (downloaded), 3 (downloaded) and 4 (not downloaded) return 1 and 2,
		// with 2 keeping its folder, and store 1, 2 and 3; row 4 is dropped.
		database.deleteAllByType(mType);
		database.insertStickerCate(rows);
		return cates;
	}

	/**
	 * Linear search; if the server list repeats an id, only the first entry gets the old row's
	 * state.
	 */
	private static StickerCate findById(List<StickerCate> cates, int id) {
		for (StickerCate cate : cates) {
			if (cate.getId() == id) {
				return cate;
			}
		}
		return null;
	}
}
