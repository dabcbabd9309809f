package com.nordetix.sticker.task;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Shows sticker images through the app's image loader. A sticker given as a local path is shown
 * from the file; one given as a URL is kept in the loader's disc cache, whose file is the sticker
 * handed to the editor.
 */
public class StickerImageLoader {

	private static StickerImageLoader sInstance;

	public static synchronized StickerImageLoader getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new StickerImageLoader();
		}
		return sInstance;
	}

	public String getDiscCachePath(String url) {
		// A string starting with / counts as a local path and is returned as it is; a URL not yet
		// in the disc cache gives null.
		if (url.startsWith("/")) {
			return url;
		}
		File file = ImageLoader.getInstance().getDiskCache().get(url);
		return file == null ? null : file.getAbsolutePath();
	}

	public void displaySticker(String url, ImageView iv, int loadingResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(loadingResId).build();
		ImageLoader.getInstance().displayImage(url.startsWith("/") ? "file://" + url : url, iv, options);
	}
}
