/*
 * Entry point that sets up process-wide state for the library. initialize configures the Universal
 * Image Loader singleton, with its disk caches under the library's external-storage folders, and
 * stores the application context. init and getLayoutManager both supply the shared LayoutManager.
 * Everything is static except the promotion resource id, which lives on the one eagerly created
 * instance that getInstance returns. init should run before the first getLayoutManager call: once
 * a manager exists, getLayoutManager returns it and ignores its context argument, and a later init
 * replaces it. refleshPhoto broadcasts PHOTO_REFLESH_ACTION through the application context.
 */
package com.nordetix.layoutlib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nordetix.layoutlib.exception.ConfigNullException;
import com.nordetix.layoutlib.manager.LayoutConfig;
import com.nordetix.layoutlib.manager.LayoutManager;

import java.io.File;

public class LAYOUT {


    /**
     * Created when the class loads. The constructor is private, so getInstance always returns this
     * one object.
     */
    private static LAYOUT layout = new LAYOUT();

    /**
     * Stays null until initialize has run. It holds the application context, not the Context
     * passed in, so this static field never keeps an Activity alive.
     */
    private static Context applicationContext;

    private static LayoutManager layoutManager;


    /**
     * 最好用推荐  resource ID
     */
    private int bestmePromotionPhotoID = 0;



    public static final  String TITLENAME = "TITLENAME";
    public static final  String TITLECOLOR = "TITLECOLOR";

    /**
     * initImageLoad runs first and uses the given context directly, so applicationContext is not
     * yet set while the image loader is being configured.
     */
    public static void initialize(Context context){
        initImageLoad(context);
        applicationContext = context.getApplicationContext();

    }

    public static Context getApplicationContext(){
        return applicationContext;
    }


    /**
     * Moves ZIP_CACHE_DIR to the app-specific Downloads folder only when the platform returns that
     * folder and it already exists. Otherwise the default under BASE_PATH stays.
     */
    public static void initSaveDir(Context context) {
        File downloadFile = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadFile != null && downloadFile.exists()) {
            ConstantLayoutLib.ZIP_CACHE_DIR = downloadFile.toString();
        }

    }

    /**
     * Creates the image-load, afinal and temp folders if they are missing before building the
     * loader. The image-load folder becomes the unlimited disk cache.
     */
    private static void initImageLoad(Context context) {
        initSaveDir(context);
        // 初始化ImageLoad
        File cacheDir = new File(ConstantLayoutLib.TEMP_IMAGELOAD_PATH);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File fCacheDir = new File(ConstantLayoutLib.AFINAL_CACHE_DIR);
        if (!fCacheDir.exists()) {
            fCacheDir.mkdirs();
        }

        fCacheDir = new File(ConstantLayoutLib.TEMP_PATH);
        if (!fCacheDir.exists()) {
            fCacheDir.mkdirs();
        }
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder() .cacheOnDisc(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // The memory cache gets 10% of the maximum heap; with a 512 MiB heap that is 53,687,091
        // bytes. Bitmaps are kept at no more than 640x640 in memory and in RGB_565, at two bytes
        // per pixel. The disk cache is capped at 3000 files and 200 MiB (209,715,200 bytes). Three
        // loader threads run at one below normal priority.
        ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new LruMemoryCache(getMemCacheSizePercent(0.1f)))
                .memoryCacheExtraOptions(640, 640)
                .diskCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径
                .diskCacheFileCount(3000)
                .diskCacheSize(200*1024*1024)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().isInited();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Accepts 0.01 to 0.8 inclusive; any other value throws. The result is percent times
     * Runtime.maxMemory, rounded to whole bytes. For example, 0.1 with a 256 MiB heap gives
     * 26,843,546.
     */
    public static int getMemCacheSizePercent(float percent) {
        if (percent < 0.01f || percent > 0.80f) {
            throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                    + "between 0.01 and 0.8 (inclusive)");
        }
        return Math.round(percent * Runtime.getRuntime().maxMemory());
    }

    /**
     * Action strings for the library's broadcasts; refleshPhoto sends the first one.
     */
    public static final class ACTION{
        public static final String PHOTO_REFLESH_ACTION = "photo_reflesh_action";
        public static final String DOWNLOAD_REFLESH_ACTION = "download_reflesh_action";
    }

    public static void refleshPhoto(Context context){
        Intent it = new Intent(LAYOUT.ACTION.PHOTO_REFLESH_ACTION);
        context.getApplicationContext().sendBroadcast(it);
    }

    /**
     * A null config throws ConfigNullException. Otherwise a new manager replaces any earlier one,
     * including one that getLayoutManager created lazily.
     */
    public static void init(Context context,LayoutConfig layoutConfig){
        if (layoutConfig == null){
            throw  new ConfigNullException("LayoutConfig is null");
        }
        if (layoutConfig != null ){
            layoutManager = new LayoutManager(context,layoutConfig);
        }
    }

    /**
     * The context is used only when no manager exists yet. In that case a manager is built without
     * a LayoutConfig.
     */
    public static LayoutManager getLayoutManager(Context context){

        if (layoutManager == null ){
            layoutManager = new LayoutManager(context);
        }
        return layoutManager;
    }

    private LAYOUT() {

    }


    /**
     * Zero means no promotion image is set; the category screen then leaves its header image
     * unchanged.
     */
    public int getBestmePromotionPhotoID() {
        return bestmePromotionPhotoID;
    }

    public void setBestmePromotionPhotoID(int bestmePromotionPhotoID) {
        this.bestmePromotionPhotoID = bestmePromotionPhotoID;
    }

    public static LAYOUT getInstance() {

        return layout;
    }
}
