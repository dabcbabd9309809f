/*
 * Gathers app-wide values: preference keys, intent strings, edit steps, crop ratio codes, output
 * sizes and storage paths, mostly as static finals. A few fields are mutable. computePageSize
 * recomputes TEMPLATE_PAGE_SIZE and its float copy from screen metrics, and getDicmFilePath
 * records its latest result in newestPath. SHAREPAGE_FULLSCREENAD_ISSHOWED is a shared flag. The
 * storage path constants are evaluated once, when the class is first loaded.
 */
package com.nordetix.photocollage.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.imagespick.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Constants {

	public static final boolean ISTEXTFONTUPDATE = false;
	public static final boolean ISNEEDCLEARTEMPLATE = false;
	public static final int NORMALTYPE = 1;
	public static final int SHAPETYPE = 2;
	public static final String PARAM_PATHS = "dataList";
	public static final String PREFS_FILE = "prefs";
	public static final String FIRST_START = "first_start";
	public static final String KEY_LIMIT_MAX_IMG = "key_limit_img_max";
	public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";

	public static final String RC_URL = "http://api.example";
	public static final String MORE = "referrer=utm_source%3DPhotoCollage%26utm_medium%3DMore";
	public static final String SHARE = "referrer=utm_source%3DPhotoCollage%26utm_medium%3DShare";
	public static final String MOREAPP = "referrer=utm_source%3DPhotoCollage%26utm_medium%3DMoreapps";
	public static final String CAMERA_TYPE_MULTI = "multi";
	public static final String CAMERA_TYPE_SINGLE_ADD = "add";
	public static final String CAMERA_TYPE_SINGLE = "single";
	public static final String CAMERA_TYPE_TARGET_FREE = "free";
	public static final String CAMERA_TYPE_LIMIT = "limit";
	public static final String CAMERA_TYPE_SHAPE = "shape";
	public static final String SINGLE_BLOCK = "one";
	public static final String MORE_BLOCKS = "more";
	public static final String REMOVE_GIF = ".gif";

	/**
	 * Not final, so any class can change it, and it keeps its value only while the process lives.
	 */
	public static boolean SHAREPAGE_FULLSCREENAD_ISSHOWED = false;
	public static final String ASSET_FONT = "fonts";
	public static final String ACTIONBAR_TITLE_FONT_PATH = "raleway_thin.ttf";

	/**
	 * Translation adds or subtracts 10 per move, while scaling multiplies by 1.1 or 0.9. These
	 * steps are not inverses: 1.1 × 0.9 = 0.99, so one enlarge followed by one shrink leaves the
	 * size at 99%.
	 */
	public static final float TRANSLATE_ADD_STEP = 10.0F;
	public static final float TRANSLATE_REDUCE_STEP = -10.0F;
	public static final float EXPANSION_STEP = 1.1F;
	public static final float REDUCTION_STEP = 0.9F;
	/* 裁剪图片的规格 */
	public static final int ONETOONE = 11;// 1:1
	/**
	 * These codes are the ratio's digits written together, so 16:9 becomes 169 and 3:4 becomes 34.
	 * They are labels, not numeric ratios.
	 */
	public static final int NINETOSIXTEEN = 916;// 9:16

	public static final int FOURTOTHREE = 43;// 4:3
	public static final int THREETOFOUR = 34;// 3:4
	public static final int SIXTEENTONINE = 169;// 16:9
	/* template type identity */
	public static final int TEMPLATENORMALTYPE = 0;
	public static final int TEMPLATESHAPETYPE = 1;
	public static final int TEMPLATESHAPEFORRADIOTYPE = 2;
	/**
	 * how much template is loaded in a page;
	 * */
	public static int TEMPLATE_PAGE_SIZE = 20;
	/**
	 * Float twin of TEMPLATE_PAGE_SIZE; both start at 20 and are overwritten together by
	 * computePageSize.
	 */
	public static float TEMPLATE_PAGE_SIZE_ = 20;

	/**
	 * if the template need to update;if yes,please update the verison
	 * */
	public static final int TEMPLATEUPDATEVERTION = 12;

	public static final String ASSET_PROTOCOL = "asset:///";
	public static final String LOCAL_IMAGE_PROTOCOL = "file:///";

	private static final String PHOTO_PATH = "photo_path";
	private static final String NEWEST_PHOTO_PATH = "newest_photo_path";
	public static final String BASE_PATH = "/PicGrid/";

	public static final int RESULT_IMAGE_WIDTH = 1080;
	public static final int RESULT_IMAGE_HEIGHT = 1080;

	public static final int RESOLUTION_1660 = 1660;
	public static final int RESOLUTION_1080 = 1080;
	public static final String RESOLUTION_INFO = "resolution_info";
	public static final int HIGHDEFINITION_MIN_REQUEST = 720;// >=720p is high
																// definition
																// photo
	public static final int HORIZONTAL_REVERSE = 0;
	public static final int VERTICAL_REVERSE = 1;
	public static final int IMAGE_PICK_PREVIEW_WIDTH = 200;
	public static final int IMAGE_PICK_PREVIEW_HEIGHT = 200;
	public static final int STICKER_TEXT_DEFAULT_SIZE = 25;
	/**
	 * ARGB value with alpha, red, green and blue all 0xFF: opaque white.
	 */
	public static final int DEFAULT_BG_COLOR = 0xFFFFFFFF;
	public static final int IMAGEDIR_GRIDVIEW_COLUMNS = 3;
	/**
	 * limit the max photo to selected on albumpick in a time
	 * */
	public static final int MAX_SELECTED_ALBUM_PHOTO = 9;
	/* Activity传递进来的数据实体 */
	public static class AlbumPickType {
		public static final String TYPE_NORMAL = "normal";
		public static final String TYPE_ADD_PHOTO = "add_photo";
		public static final String TYPE_SINGLE_RESULT = "single_result";
	}

	/**
	 * The external storage root is read only once, when Constants loads.
	 */
	public static final String CAMERA_SAVE_PATH = Environment
			.getExternalStorageDirectory().toString()
			+ "/photocollage/.camera";
	/**
	 * SAVE_PATH has no trailing slash, while INKPIC_PATH names the same folder with one, so names
	 * appended to each differ: "/download/" versus ".sticker/".
	 */
	public static final String SAVE_PATH = Environment.getExternalStorageDirectory()+"/PicGrid";
	public static final String INKPIC_PATH = Environment.getExternalStorageDirectory() + "/PicGrid/";
	public static final String STICKER_PATH = INKPIC_PATH + ".sticker/";
	public static final String DB_PATH = INKPIC_PATH + "databaseFile.db4o";
	public static final String FONT_PATH = INKPIC_PATH + ".fonts/";
	public static final String PHOTO_PATH_ = INKPIC_PATH + "PicGrid/";
	public static final String BG_PATH = INKPIC_PATH + ".backgrounds/";
	public static final String TEMP_PATH = INKPIC_PATH + ".temp/";
	public static final String CLOUDIMAGEDOWNLOADSAVEPATH = SAVE_PATH + "/download/";
	public static final int MAX_FREE_IMAGE = 9;
	/**
	 * Unlike the paths above, this one starts from BASE_PATH rather than the storage root, giving
	 * "/PicGrid/imageLoad/cache".
	 */
	public static final String IMAGE_LOADER_CACHE_PATH = BASE_PATH + "imageLoad/cache";

	/**
	 * Holds the last path returned by getDicmFilePath, which is also written to preferences.
	 */
	private static String newestPath;

	/**
	 * Only builds the path string <storage>/photocollage/<package>/temp, since File drops the
	 * trailing slash. No directory is created, and null is returned if anything throws.
	 */
	public static final String getCameraTempDir(Context mContext) {
		String path = null;
		try {
			File photoDir = Environment.getExternalStorageDirectory();
			String packageName = mContext.getPackageName();
			File file = new File(photoDir.getAbsolutePath()
					+ "/photocollage/" + packageName + "/temp/");
			path = file.getAbsolutePath();
		} catch (Exception e) {
			Log.e("getCameraTempDir", "error", e);
		}
		return path;
	}

	/**
	 * 获取相机拍摄路径
	 */
	public static final String getDicmFilePath(Context mContext) {
		// Files go into a subfolder of the public Pictures folder named after the app; the
		// subfolder is created when absent.
		File path = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File dir = new File(path, mContext.getString(R.string.app_name));
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// Names are timestamped to the second, so two calls within the same second return the same
		// path.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String filename = formatter.format(new Date());
		String jpgName = mContext.getString(R.string.app_name) + "_" + filename
				+ ".jpg";
		String picPath = new File(dir, jpgName).getAbsolutePath();
		newestPath = picPath;
		// 保存最新的图片路径
		SharedPreferences sp = mContext.getSharedPreferences(PHOTO_PATH,
				Context.MODE_PRIVATE);
		// commit writes synchronously, storing the path in the PHOTO_PATH preferences under key
		// NEWEST_PHOTO_PATH before returning.
		sp.edit().putString(NEWEST_PHOTO_PATH, newestPath).commit();
		return picPath;
	}

	/**
	 * 计算模板页面大小,调用一次即可
	 * */
	public static void computePageSize() {
		// The new DisplayMetrics is replaced at once by the application's metrics, so
		// MyApplication.getInstance() must already be set when this runs.
		DisplayMetrics dm = new DisplayMetrics();
		dm = MyApplication.getInstance().getResources().getDisplayMetrics();
		float density = dm.density;// 屏幕密度（0.75 / 1.0 / 1.5）
		int screenHeight = dm.heightPixels;// 屏幕高（像素，如：800px）
		// Page size is 4 × floor(15 × height / density / 1920), always a multiple of 4. A 1920 px
		// screen at density 3.0 gives 5, so 20; an 800 px screen at 1.5 gives 4.17, floored to 4,
		// so 16. Heights below 128 dp give 0.
		TEMPLATE_PAGE_SIZE_ = TEMPLATE_PAGE_SIZE = 4 * (int) Math.floor(screenHeight * 5 *3
				/ density / 1920);
		// The tag joins the class name with the unfloored ratio, and the message shows the final
		// float page size.
		android.util.Log.e(
				Constants.class.getSimpleName()
						+ screenHeight * 5 *3 / density / 1920, "..."
						+ TEMPLATE_PAGE_SIZE_);
	}

}
