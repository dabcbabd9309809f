/*
 * Keeps the download mode, progress and list position of each item in one map keyed by a string
 * such as a package name, held by a single shared instance. updatePosition must run for a key
 * first, because it is what creates the entry. updateItemStatus only changes entries that already
 * exist, ignores unknown keys, and passes the stored position to the callback so the caller can
 * refresh that row.
 */
package com.nordetix.photocollage.manager;

import java.util.HashMap;

public class MDownloadKeeping {

	private static MDownloadKeeping mDownloadKeeping;

	/**
	 * 下载状态 未下载 下载中 下载完成 下载的失败
	 */
	public enum DownMode {
		UNDOWN,
		DOWNING,
		DOWNOK,
		DOWNFAIL
	}

	public class ItemStatus {
		/**
		 * A new entry starts as UNDOWN with progress 0; only its position is set.
		 */
		public ItemStatus(int pos) {
			this.position = pos;
		}

		public ItemStatus(DownMode mode, int progress) {

			this.mode = mode;
			this.progress = progress;
		}

		public DownMode mode = DownMode.UNDOWN;
		//下载中记录时的进度
		public int progress = 0;
		public int position;

	}

	private HashMap<String, ItemStatus> itemStatus = new HashMap<String, ItemStatus>();

	private MDownloadKeeping() {

	}

	/**
	 * For an unknown key nothing changes and the callback is not called.
	 */
	public void updateItemStatus(String pkg, DownMode mode, int progress, MDownloadKeepCallback itemstatus) {
		ItemStatus ist = null;
		if ((ist = itemStatus.get(pkg)) != null) {
			ist.mode = mode;
			ist.progress = progress;
			if (itemstatus != null) {
				itemstatus.updateItemStatusCallback(pkg, ist.position);
			}
		}

	}

	/**
	 * For a key already present, only the position changes; mode and progress are kept.
	 */
	public void updatePosition(String pkg, int pos) {
		ItemStatus ist = null;
		if ((ist = itemStatus.get(pkg)) != null) {
			ist.position = pos;
		} else {
			itemStatus.put(pkg, new ItemStatus(pos));
		}

	}

	public ItemStatus getByKey(String key) {
		return itemStatus.get(key);
	}

	/**
	 * After clearing, updateItemStatus ignores every key until updatePosition adds it again.
	 */
	public void clearItemStatus(){
		itemStatus.clear();
	}
	public interface MDownloadKeepCallback {

		public void updateItemStatusCallback(String updateKey, int position);
	}

	public static MDownloadKeeping getInstance() {
		if (mDownloadKeeping == null) {
			mDownloadKeeping = new MDownloadKeeping();
		}
		return mDownloadKeeping;
	}

}
