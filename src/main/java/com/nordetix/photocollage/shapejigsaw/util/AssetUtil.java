/*
 * Loads bitmaps and lists file names from Android assets and resources for the shape collage
 * screens. getBitmap decodes an asset at full size, from this app or from another installed
 * package's assets. The getSampleBitmap variants first decode only the image bounds, pass the
 * options to ImageUtils.calcSampleSize, then decode again, and the asset-path variants fall back
 * to getBitmap when that yields nothing. getIcons and getDirLength list asset folders. The stream
 * and listing methods report IO and lookup failures by printing the stack trace and returning
 * null, or 0 for getDirLength, rather than throwing.
 */
package com.nordetix.photocollage.shapejigsaw.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;

import com.nordetix.photocollage.sticker.text.SystemUtil;
import com.nordetix.sticker.utils.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetUtil {

    /**
     * Selector values for getIcons: TYPE_SHAPE lists icons under a numbered shape folder, and
     * TYPE_PATTERN lists the pattern folder.
     */
    public static final int TYPE_SHAPE = 1;
    public static final int TYPE_PATTERN = 2;

    /**
     * Returns null when the asset cannot be opened or BitmapFactory cannot decode it; a stream
     * that was opened is closed in the finally block.
     */
    public static Bitmap getBitmap(Context cxt, String path) {
        InputStream is = null;
        Bitmap result = null;
        try {
            is = cxt.getAssets().open(path);
            result = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * An empty or null packageName means this app's own assets; otherwise the asset is read from
     * that installed package's resources, and a package that is not installed yields null.
     */
    public static Bitmap getBitmap(Context cxt, String packageName, String path) {
        if (TextUtils.isEmpty(packageName)) {
            return getBitmap(cxt, path);
        } else {
            InputStream is = null;
            Bitmap result = null;
            try {
                PackageManager pm = cxt.getPackageManager();
                Resources resources = pm.getResourcesForApplication(packageName);
                AssetManager assetManager = resources.getAssets();
                is = assetManager.open(path);
                result = BitmapFactory.decodeStream(is);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }
    }

    /**
     * Decodes in two passes so a large asset need not be loaded at full size: the first pass, with
     * inJustDecodeBounds, only fills the size fields of options, and the screen width is used for
     * both target sides.
     */
    public static Bitmap getSampleBitmap(Context cxt, String path) {
        Bitmap result = null;
        InputStream is = null;
        try {
            is = cxt.getAssets().open(path);
            int screenWidth = SystemUtil.getScreenWidth(cxt);
            // The Rect goes into decodeStream's outPadding argument, where BitmapFactory may write
            // padding values, so it does not crop the image.
            Rect rect = new Rect(0, 0, screenWidth, screenWidth);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, rect, options);

            ImageUtils.calcSampleSize(options, screenWidth, screenWidth);
            options.inJustDecodeBounds = false;
            // The bounds pass used up the stream, so the real decode reads the asset anew.
            is.close();
            is = cxt.getAssets().open(path);

            result = BitmapFactory.decodeStream(is, rect, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // If either pass failed, a full-size decode is tried instead, and that can itself return
        // null.
        if (result == null) {
            result = getBitmap(cxt, path);
        }
        return result;
    }

    /**
     * Same two-pass decode as the two-argument version, also sized against the screen width.
     */
    public static Bitmap getSampleBitmap(Context cxt, String path, int width, int height) {
        Bitmap result = null;
        InputStream is = null;
        try {
            is = cxt.getAssets().open(path);
            int screenWidth = SystemUtil.getScreenWidth(cxt);
            Rect rect = new Rect(0, 0, screenWidth, screenWidth);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, rect, options);

            ImageUtils.calcSampleSize(options, screenWidth, screenWidth);
            options.inJustDecodeBounds = false;
            is.close();
            is = cxt.getAssets().open(path);

            result = BitmapFactory.decodeStream(is, rect, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (result == null) {
            result = getBitmap(cxt, path);
        }
        return result;
    }

    /**
     * 根据资源数字取样
     *
     * @param context
     * @param resourceId
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public static Bitmap getSampleBitmap(Context context, int resourceId, int targetWidth, int targetHeight) {
        // Same two-pass scheme for a drawable resource id, but sized against the caller's target
        // and asking for ARGB_8888 with dithering; no exception is caught here.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeResource(context.getResources(), resourceId, options);

        ImageUtils.calcSampleSize(options, targetWidth, targetHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(context.getResources(), resourceId, options);
    }

    public static List<String> getIcons(Context context, int type) {
        // Uses shape category 0.
        return getIcons(context, type, 0);
    }

    /**
     * For TYPE_SHAPE with category 2 the folder is shape/2, and only names ending in _icon.png are
     * kept, each returned as shape/2/name; for TYPE_PATTERN only names in pattern that start with
     * s are kept. Returns an empty list when nothing matches and null on IOException.
     */
    public static List<String> getIcons(Context context, int type, int category) {
        try {

            String rootPath = null;
            switch (type) {
                case TYPE_SHAPE:
                    rootPath = "shape/" + String.valueOf(category);
                    break;

                case TYPE_PATTERN:
                    rootPath = "pattern";
                    break;
            }
            List<String> paths = new ArrayList<String>();
            String[] tmp = context.getAssets().list(rootPath);
            for (String path : tmp) {
                switch (type) {
                    case TYPE_SHAPE:
                        if (path.endsWith("_icon.png")) {
                            paths.add(rootPath + "/" + path);
                        }
                        break;

                    case TYPE_PATTERN:
                        if (path.startsWith("s")) {
                            paths.add(rootPath + "/" + path);
                        }
                        break;

                    default:
                        break;
                }
            }

            return paths;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the number of entries directly inside the asset folder, or 0 when listing throws.
     */
    public static int getDirLength(Context ctx, String assetName) {
        int dirLen = 0;
        AssetManager am = ctx.getAssets();
        try {
            String[] fileNames = am.list(assetName);
            dirLen = fileNames.length;
        } catch (IOException e) {
        }
        return dirLen;
    }
}
