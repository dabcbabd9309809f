/*
 * Serializable value holder for one sticker template. It carries a package name, a display name,
 * the drawable ids and URLs of the template's stickers, a preview drawable id and a Google Play
 * link. The constructor sets every field, and every field except the Google Play link also has a
 * setter. The getters return the stored arrays themselves rather than copies.
 */
package com.nordetix.sticker.bean;

import java.io.Serializable;
import java.util.Arrays;

public class StickerTemplateBean implements Serializable{

    /**
     * 模板包名
     */
    private String packageName;

    /**
     * 模板名
     */
    private String mStickeName;

    /**
     * 对应模板的drawableId
     */
    private int[] mStickeIndex;

    /**
     * 对应模板的urls
     */
    private String[] mStickeUrl;

    /**
     * 预览的drawableId
     */
    private int mStickePreviewId;

    /**
     * Google Play 链接
     */
    private String mGooglePlayUrl;

    /**
     * The arrays are stored by reference, so later changes the caller makes to stickeDrawableIds
     * or stickeUrls show through the getters. previewPic becomes the preview drawable id.
     */
    public StickerTemplateBean(String packageName, String stickeName, int[] stickeDrawableIds, String[] stickeUrls, int previewPic, String googlePlayUrl) {
        this.packageName = packageName;
        this.mStickeName = stickeName;
        this.mStickeIndex = stickeDrawableIds;
        this.mStickeUrl = stickeUrls;
        this.mStickePreviewId = previewPic;
        this.mGooglePlayUrl = googlePlayUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getGooglePlayUrl() {
        return mGooglePlayUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getmStickeName() {
        return mStickeName;
    }

    public void setmStickeName(String mStickeName) {
        this.mStickeName = mStickeName;
    }

    public int[] getmStickeIndex() {
        return mStickeIndex;
    }

    public void setmStickeIndex(int[] mStickeIndex) {
        this.mStickeIndex = mStickeIndex;
    }

    public String[] getmStickeUrl() {
        return mStickeUrl;
    }

    /**
     * Replaces the URL array that getmStickeUrl returns.
     */
    public void setStickeUrl(String[] mFitlerStickeUrl) {
        this.mStickeUrl = mFitlerStickeUrl;
    }

    public int getmStickePreviewId() {
        return mStickePreviewId;
    }

    public void setmStickePreviewId(int mStickePreviewId) {
        this.mStickePreviewId = mStickePreviewId;
    }

    /**
     * Arrays are printed element by element via Arrays.toString. The URL array appears under the
     * label mFitlerStickeUrl, and the Google Play link is not printed.
     */
    @Override
    public String toString() {
        return "StickerTemplateBean{" +
                "packageName='" + packageName + '\'' +
                ", mStickeName='" + mStickeName + '\'' +
                ", mStickeIndex=" + Arrays.toString(mStickeIndex) +
                ", mFitlerStickeUrl=" + Arrays.toString(mStickeUrl) +
                ", mStickePreviewId=" + mStickePreviewId +
                '}';
    }
}
