/*
 * Holds the watermark store and category ids, and maps a category id to its store. A single shared
 * instance is created on the first init() call, takes its context from MyApplication and reads the
 * app's versionCode once. getCatagoryName looks names up in a SparseArray and gets null for ids
 * with no entry.
 */
package com.nordetix.photocollage.sticker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.nordetix.photocollage.imagespick.MyApplication;

/**
 * 
 *         This class defines constant values for watermark store and
 *         catagory ids.
 * 
 */
public class WatermarkGalleryConstants {

    /**
     * Store ids returned by getStoreId.
     */
    public static final int STORE_CUSTOM = 0;
    public static final int STORE_TEMPLATE = 1;

    /**
     * Template category ids; getStoreId maps all six of them to STORE_TEMPLATE.
     */
    public static final int TEMPLATE_WEATHER = 1001;
    public static final int TEMPLATE_TRAVEL = 1002;
    public static final int TEMPLATE_FOOD = 1003;
    public static final int TEMPLATE_LIFE = 1004;
    public static final int TEMPLATE_MEET = 1005;
    public static final int TEMPLATE_POPULAR = 1006;

    /**
     * Custom category ids; like FONT and any unknown id, getStoreId maps them to STORE_CUSTOM.
     */
    public static final int CUSTOM_LOCATION = 2002;
    public static final int CUSTOM_TIME = 2003;
    public static final int CUSTOM_WEATHER = 2004;
    public static final int CUSTOM_PRICE = 2007;

    public static final int FONT = 3000;

    private SparseArray<String> mSparseArray = new SparseArray<String>();
    private Context mContext;
    private int versionCode;

    private static WatermarkGalleryConstants mGalleryConstants;

    private WatermarkGalleryConstants() {
        this.mContext = MyApplication.getInstance();
        initVersion();
    }

    public static WatermarkGalleryConstants init() {
        // Created on the first call and returned unchanged on every later call.
        if (mGalleryConstants == null)
            mGalleryConstants = new WatermarkGalleryConstants();
        return mGalleryConstants;
    }

    private void initVersion() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
        }
    }

    public String getCatagoryName(int id) {
        return mSparseArray.get(id);
    }

    public int getVersionCode() {
        return versionCode;
    }
    
    public int getStoreId(int catagoryId ) {
        switch (catagoryId) {
        case TEMPLATE_WEATHER:
        case TEMPLATE_TRAVEL:
        case TEMPLATE_FOOD:
        case TEMPLATE_LIFE:
        case TEMPLATE_MEET:
        case TEMPLATE_POPULAR:
            return STORE_TEMPLATE;
        default:
            return STORE_CUSTOM;
            
        }

    }
}
