/*
 * Mutable report on one download, keyed by downloadKey, with a status code, progress, byte counts
 * and an optional file path.
 */
package com.nordetix.photocollage.bean;

public class MDownInfo {

    /**
     * Status codes for downStatus, 10000 through 10003.
     */
    public static final int STATUS_DOWNING = 10000;
    public static final int STATUS_SUCCESS = 10001;
    public static final int STATUS_DOWN_FAIL = 10002;
    public static final int STATUS_TASK_ALREADY_DELETE = 10003;

    public String downloadKey;
    public int downStatus;
    public int progress;
    public int bytesWritten;
    public int totalSize;
    public String filePath;

    /**
     * Progress form. filePath stays null.
     */
    public MDownInfo(String downloadKey, int downStatus,
                     int progress, int bytesWritten, int totalSize) {
        this.downloadKey = downloadKey;
        this.downStatus = downStatus;
        this.progress = progress;
        this.bytesWritten = bytesWritten;
        this.totalSize = totalSize;
    }

    /**
     * Status-only form. progress, bytesWritten and totalSize stay 0, and filePath stays null.
     */
    public MDownInfo(String downloadKey, int downStatus) {
        this.downloadKey = downloadKey;
        this.downStatus = downStatus;
    }

    /**
     * Completion form with a file path. The numeric fields stay 0.
     */
    public MDownInfo(String downloadKey, int downStatus, String filePath) {
        this.downloadKey = downloadKey;
        this.downStatus = downStatus;
        this.filePath = filePath;
    }

}
