/*
 * Decides the downloaded state from the stored record and the file system together, so a category
 * whose folder has been removed counts as not downloaded, and a null category gives false.
 */
package com.nordetix.sticker.utils;

import android.text.TextUtils;

import com.nordetix.sticker.bean.StickerCate;

import java.io.File;

public class StickerUtils {

	/**
	 * A category is downloaded when its folder is recorded, its download time is above 0 and the
	 * folder is still on disk.
	 */
	public static boolean isStickerDownloaded(StickerCate cate) {
		return cate != null && !TextUtils.isEmpty(cate.getStickerDirPath()) && cate.getDownloadTime() > 0
				&& new File(cate.getStickerDirPath()).isDirectory();
	}
}
