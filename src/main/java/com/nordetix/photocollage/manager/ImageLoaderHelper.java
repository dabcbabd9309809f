/*
 * Shows and loads images through Universal Image Loader: remote or any other URIs go through the
 * shared loader, local files are first turned into file URIs, and stickers go through their own
 * loader, which caches on disk in the sticker directory. Each method falls back to one of the
 * static option sets unless the caller passes its own. In scrolling lists, the listener path tags
 * the ImageView with the image URI and drops callbacks whose URI no longer matches the tag.
 * destroyCache tears down the shared loader, and the next call rebuilds it from the stored
 * configuration.
 */
package com.nordetix.photocollage.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.imagespick.MyApplication;

import java.io.File;
import java.io.IOException;

/**
 * Wraps the global Universal Image Loader, which holds the default configuration, and a second
 * loader for stickers with the sticker configuration. Every entry point first calls config() or
 * stickerConfig() so its loader is set up before loading.
 */
public class ImageLoaderHelper {

    /**
     * Private, so the only instance is the one SingleTonHolder creates.
     */
    private ImageLoaderHelper() {
    }

    public synchronized static ImageLoaderHelper getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * A new builder on each call: memory and disk caching, but no placeholders and no scale type.
     */
    public DisplayImageOptions getDefaultImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
    }

    private boolean showBitmap() {
        return true;
    }

    /**
     * A null options argument falls back to the static default options, with sampled RGB_565
     * decoding and loading and failure placeholders.
     */
    public void displayImage(String url, ImageView iv, DisplayImageOptions displayImageOptions) {
        config();
        DisplayImageOptions options = displayImageOptions == null ? this.options : displayImageOptions;
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(url, iv, options);
    }

    public void displayImage(String url, ImageView iv) {
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(url, iv, options);
    }

    /**
     * An empty url clears the tag, so callbacks still pending for this view no longer match and
     * are ignored, then shows the failure icon. Otherwise the view is tagged with the full file
     * URI before loadImage runs, because the listener compares that tag with the URI the loader
     * reports. loadImage does not bind the view, so the listener sets every drawable and bitmap
     * itself. size is the target size for decoding.
     */
    public void displayLocalImage(final String url, final ImageView iv, ImageSize size, final int loadingIconId, final int loadFailIconId, final View colorContainer) {
        config();
        if (TextUtils.isEmpty(url)) {
            iv.setTag(null);
            iv.setImageResource(loadFailIconId);
        } else {
            final String imagePath = buildLocalImagePath(url);
            iv.setTag(imagePath);
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.loadImage(imagePath, size, localOptions, new LocalImageLoadingListener(iv, colorContainer, loadingIconId, loadFailIconId));
        }
    }

    /**
     * Unlike the listener version, displayImage binds the view directly. On an empty url the old
     * tag is left in place.
     */
    public void displayLocalImage(String url, ImageView iv) {
        config();
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(R.drawable.ic_local_image_load_failed);
        } else {
            String imagePath = buildLocalImagePath(url);
            iv.setTag(imagePath);
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(imagePath, iv, localOptions);
        }
    }

    /**
     * Applies loading, success and failure results only while the view's tag still equals the URI
     * being loaded.
     */
    class LocalImageLoadingListener extends SimpleImageLoadingListener {
        private ImageView iv;
        private View colorContainer;
        private int loadingDrawableId;
        private int failedDrawableId;


        public LocalImageLoadingListener(ImageView iv, View colorContainer, int loadingDrawableId, int failedDrawableId) {
            this.iv = iv;
            this.colorContainer = colorContainer;
            this.loadingDrawableId = loadingDrawableId;
            this.failedDrawableId = failedDrawableId;
        }

        @Override
        public void onLoadingStarted(String s, View view) {
            super.onLoadingStarted(s, view);
            if (isTargetImageView(s)) {
                iv.setImageResource(loadingDrawableId);
            }
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            super.onLoadingComplete(s, view, bitmap);
            if (isTargetImageView(s)) {
                iv.setImageBitmap(bitmap);
                if (colorContainer != null) {
                    // The palette is worked out asynchronously, and the container's background is
                    // set to the vibrant colour, falling back to the muted colour.
                    Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette palette) {
                            int color = MyApplication.getInstance().getResources().getColor(R.color.photo_default_color);
                            color = palette.getVibrantColor(color);
                            // getVibrantColor returns the default it was given when there is no
                            // vibrant swatch, so a result equal to the default makes the code try
                            // the muted swatch, again with the default as fallback.
                            if (color == MyApplication.getInstance().getResources().getColor(R.color.photo_default_color)) {
                                color = palette.getMutedColor(color);
                            }
                            colorContainer.setBackgroundColor(color);
                        }
                    });
                }
            }
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            super.onLoadingFailed(s, view, failReason);
            if (isTargetImageView(s)) {
                iv.setImageResource(failedDrawableId);
            }
        }

        /**
         * 在图片多次操作（滑动）后，前一个操作可能会对后一个操作造成影响。例如前一个图片正在加载阶段，这是用户滑动到下一个需要显示另一张图片的地方
         * 此时还去显示前一张图片，显然不是我们所期望的。所以这里做一个简单的判断，当容器和即将显示的图片路径一样时，才继续操作，否则放弃操作
         */
        private boolean isTargetImageView(String uri) {
            // A null tag makes TextUtils.isEmpty true, so the result is false and nothing is
            // applied.
            String tag = (String) iv.getTag();
            return !TextUtils.isEmpty(tag) && tag.equals(uri);
        }
    }

    /**
     * Reports the given size as the view's width and height, so decoding is sized by that size and
     * not by the view's layout.
     */
    class LocalImageAware extends ImageViewAware {
        private ImageSize size;

        public LocalImageAware(ImageView imageView, ImageSize size) {
            super(imageView);
            this.size = size;
        }

        @Override
        public int getHeight() {
            return size.getHeight();
        }

        @Override
        public int getWidth() {
            return size.getWidth();
        }
    }

    private String buildLocalImagePath(String path) {
        return "file:///" + path;
    }

    /**
     * Memory and disk caching with RGB_565, but no placeholders and no IN_SAMPLE_INT scale type,
     * unlike the default options.
     */
    public void displayLargeImage(String url, ImageView iv) {
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(url, iv, optionsForLargImage);
    }

    public void displayImage(String url, ImageView iv, DisplayImageOptions displayImageOptions, ImageLoadingListener imageLoadingListener) {
        config();
        DisplayImageOptions options = displayImageOptions == null ? this.options : displayImageOptions;
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(url, iv, options, imageLoadingListener);
    }

    /**
     * Uses the sticker loader; null options fall back to stikcerOptions, which show
     * sticker_background while loading.
     */
    public void displaySticker(String url, ImageView iv, DisplayImageOptions displayImageOptions) {
        stickerConfig();
        DisplayImageOptions options = displayImageOptions == null ? stikcerOptions : displayImageOptions;
        stickerLoader.displayImage(url, iv, options);
    }

    public void displaySticker(String url, ImageView iv, DisplayImageOptions displayImageOptions, ImageLoadingListener imageLoadingListener) {
        stickerConfig();
        DisplayImageOptions options = displayImageOptions == null ? stikcerOptions : displayImageOptions;
        stickerLoader.displayImage(url, iv, options, imageLoadingListener);
    }

    /**
     * Blocks the calling thread until the loader returns the decoded bitmap for the target size.
     */
    public Bitmap loadImageSync(String imageUri, ImageSize targetSize, DisplayImageOptions options) {
        config();
        DisplayImageOptions roptions = options == null ? this.options : options;
        ImageLoader imageLoader = ImageLoader.getInstance();
        return imageLoader.loadImageSync(imageUri, targetSize, roptions);
    }

    /**
     * localOptions caches neither in memory nor on disk, so each call decodes the file again.
     */
    public Bitmap loadLocalImageSync(String localImagePath, ImageSize targetSize) {
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        String imagePath = buildLocalImagePath(localImagePath);
        return imageLoader.loadImageSync(imagePath, targetSize, localOptions);
    }

    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 1024;

    /**
     * RGB_565 takes 2 bytes per pixel and IN_SAMPLE_INT shrinks by a whole-number factor: a
     * 4000x3000 photo shown at 1000x750 is sampled by 4 to 1000x750, about 1,500,000 bytes.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .showImageForEmptyUri(R.drawable.ic_local_image_load_failed)
            .showImageOnFail(R.drawable.ic_local_image_load_failed)
            .showImageOnLoading(R.drawable.ic_local_image_loading)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Public so callers can pass it themselves. Local files are not cached because they are read
     * from storage anyway. considerExifParams makes the loader apply the photo's EXIF orientation.
     */
    public static DisplayImageOptions localOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageForEmptyUri(R.drawable.ic_local_image_load_failed)
            .showImageOnLoading(R.drawable.ic_local_image_loading)
            .showImageOnFail(R.drawable.ic_local_image_load_failed)
            .considerExifParams(true)
            .build();


    private static DisplayImageOptions optionsForLargImage = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Transparent loading and failure placeholders, so nothing shows while an image loads or when
     * it fails; cached only in memory.
     */
    private static DisplayImageOptions optionImageSelected = new DisplayImageOptions.Builder().cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(android.R.color.transparent)
            .showImageOnFail(android.R.color.transparent)
            .build();

    /**
     * Built once and reused each time the loader needs setting up again, for example after
     * destroyCache.
     */
    private ImageLoaderConfiguration config = null;
    private ImageLoaderConfiguration stickerConfig = null;


    //*****************imageloader 配置参数*****************
    /**
     * Stickers load through their own loader, so neither setup stops the other's queued loads.
     */
    private final ImageLoader stickerLoader = new ImageLoader() {
    };

    /**
     * Ignores EXIF orientation, and shows sticker_background while a sticker loads.
     */
    private DisplayImageOptions stikcerOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
            .cacheInMemory(true).cacheOnDisc(true).considerExifParams(false)
            .showImageOnLoading(R.drawable.sticker_background)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();


    /**
     * Sets up the sticker loader only while it is uninitialised, creating the sticker directory
     * first so the disc cache has a folder to use.
     */
    private void stickerConfig() {
        if (stickerLoader.isInited() == false) {
            File testImageOnSdCard = new File(Constants.STICKER_PATH);
            if (!testImageOnSdCard.exists()) {
                testImageOnSdCard.mkdirs();
            }
            // Built once, when the sticker loader is first set up.
            if (stickerConfig == null) {
                // Keeps decoded images up to 200x200 in a weak memory cache and saves images to
                // disk at up to 400x400, naming files by URI hash code. Three threads at
                // below-normal priority do the work.
                stickerConfig = new ImageLoaderConfiguration.Builder(MyApplication.getInstance())
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new WeakMemoryCache())
                        .memoryCacheExtraOptions(200, 200)
                        .discCache(new UnlimitedDiscCache(testImageOnSdCard))
                        .discCacheExtraOptions(400, 400, null)
                        .discCacheFileCount(10000)
                        .discCacheSize(1000000000)
                        .threadPoolSize(3)
                        .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                        .threadPriority(Thread.NORM_PRIORITY - 1)
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .build();
            }
            stickerLoader.init(stickerConfig);
        }
    }

    /**
     * Uses the transparent, memory-only options for selected watermark images.
     */
    public void displayWatermarkSelectImages(String url, ImageView iv) {
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(url, iv, optionImageSelected);
    }

    //******************imageloader 配置参数*****************

    private void config() {
        // Default setup: reinitialises when the loader is uninitialised, or after destroyCache().
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Once the loader is initialised, calls pass straight through without touching the
        // configuration.
        boolean isInited = imageLoader.isInited();

        if (isInited == false) {
            if (config == null) {
                Context context = MyApplication.getInstance();
                // A pool of one thread with FIFO processing loads images one at a time, in the
                // order they were requested.
                ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new WeakMemoryCache())
                        .threadPoolSize(1)
                        .discCacheFileNameGenerator(new Md5FileNameGenerator())
                        .tasksProcessingOrder(QueueProcessingType.FIFO);
                File file = createImageCacheDir();
                // Without mounted external storage no disc cache is set here, and the builder's
                // default disc cache is used.
                if(file != null) {
                    builder.discCache(new UnlimitedDiscCache(file));
                }

                config = builder.build();
            }
            imageLoader.init(config);
        }
    }

    public void destroyCache() {
        try {
            // Both calls share one try, so if clearMemoryCache throws, destroy is skipped.
            ImageLoader.getInstance().clearMemoryCache();
            // After destroy() the next call reinitialises through config(). Exceptions are
            // ignored.
            ImageLoader.getInstance().destroy();
        }catch(Exception e){

        }

    }

    /**
     * Clears only the memory cache; the loader stays initialised and the disk cache is kept.
     */
    public static void clearCache(){
        try {
            ImageLoader.getInstance().clearMemoryCache();
        }catch (Exception e){

        }
    }

    /**
     * The JVM creates INSTANCE when this holder class is first used, which happens on the first
     * getInstance call.
     */
    private static class SingleTonHolder {
        private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();
    }

    /**
     * Returns null when external storage is not mounted. Otherwise it returns the same
     * STICKER_PATH directory the sticker loader uses, creating it if needed.
     */
    private File createImageCacheDir(){
        File dir = null;
        String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Constants.STICKER_PATH);
            if(!dir.exists()){
                dir.mkdirs();
            }
        }
        return dir;
    }

    /**
     * The default configuration has been set up before the shared loader is returned.
     */
    public ImageLoader getImageLoader(){
        // The default configuration is active on return.
        config();
        return ImageLoader.getInstance();
    }
}
