/*
 * Shared constants and a few changeable static settings for the layout library: request endpoints,
 * preference and log names, Handler message codes, reference screen sizes and the storage
 * directories under external storage. BASE_PATH is computed once, when the class loads, and every
 * directory string is built from it. ZIP_CACHE_DIR, PHOTO_SAVE_DIR, GET_WPDATA_URL and the size
 * fields are not final, so other code can replace them at runtime, as LAYOUT.initSaveDir does for
 * the zip directory.
 */
package com.nordetix.layoutlib;

import android.os.Environment;

/**
 * Holds only static members. The non-final fields are process-wide state, so a value set by one
 * caller is what every later reader sees.
 */
public class ConstantLayoutLib {

    /**
     * 获取选择模板的背景及其他信息
     */
    public static final String GET_BG_URL = "http://api.example/StickerWeb/3d/resource.do";

    /**
     * Three fixed name prefixes; nothing in this class appends to or reads them.
     */
    public static final String RESOURCESTART = "com_nordetix_resource_config_";
    public static final String CONFIGSTART = "com_nordetix_wallpaper_config_";
    public static final String CONFIGDRAWDATA = "com_nordetix_drawdata";

    public static final String KEY_DATA_AD_ID = "rcad_id";


    /**
     * SP 名字
     */
    public static final String SP_NAME = "LAYOUTLIB";


    public static final String LOG_DEFAULE_TAG = "LAYOUTLIB";
    /**
     * This is a compile-time constant, so it cannot be switched at runtime the way the non-final
     * fields below can.
     */
    public static final boolean LOG_IS_DEBUG = true;


    /**
     * Handler 发送消息---壁纸下载成功
     */
    public static final int SEND_UNZIP_WALLPAPER_SUCC = 0x1111;
    /**
     * Handler 发送消息---壁纸下载失败
     */
    public static final int SEND_UNZIP_WALLPAPER_FAILED = 0x1112;
    /**
     * Handler 发送消息---壁纸(全部全部)下载完成
     */
    public static final int SEND_UNZIP_WALLPAPER_FINAL = 0x1113;
    /**
     * UI 界面参考尺寸
     */
    public static final int UISIZE = 1080;
    /**
     * low size
     */
    public static int LOWSIZE = 800;
    /**
     * medium size
     */
    public static int MEDIUMSIZE = 1080;
    /**
     * high size
     */
    public static int HIGHSIZE = 1440;

    /**
     * 手机屏幕宽度
     */
    public static int SPAWIDTH = 1080;

    /**
     * 根目录名称
     */
    private static final String APP_ROOT = "/PicGridLayoutLib/";


    /**
     * 根目录
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + APP_ROOT;
    /**
     * 临时目录
     */
    public static final String TEMP_PATH = BASE_PATH + "/.cache/";
    /**
     * 存放ImageLoad文件夹
     */
    public static final String TEMP_IMAGELOAD_PATH = BASE_PATH + "/.imageload/";


    /**
     * 图片缓存目录
     */
    public static final String BACKUP_IMAGE_CACHE_DIR = ConstantLayoutLib.BASE_PATH + ".imagecache";

    /**
     * FINAL图片缓存目录
     */
    public static final String AFINAL_CACHE_DIR = ConstantLayoutLib.BASE_PATH + ".afinal";

    /**
     * ZIP 下载目录
     */
    public static String ZIP_CACHE_DIR = ConstantLayoutLib.BASE_PATH + ".zipsave";

    /**
     * 下载后，图片保存目录
     */
    public static String PHOTO_SAVE_DIR = ConstantLayoutLib.BASE_PATH + "pisc_gallary";


    /**
     * GET_WPDATA_URL is joined from this prefix once, when the class initializes. GET_BG_URL
     * writes the same prefix out in full instead of using it.
     */
    private static final String RCLW_BASE_URL = "http://api.example/StickerWeb/";

    /**
     * 获取模板壁纸数据
     */
    public static String GET_WPDATA_URL = RCLW_BASE_URL + "3d/wallpaper.do";


}
