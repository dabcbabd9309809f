/*
 * Keeps the status of a gallery request and runs the request on a new background thread.
 * Subclasses call isSendRequest to decide whether to fetch, then request, which stamps the time,
 * marks REQUESTING and dispatches by type in doTask. Only REQUEST_FONT does work there, by calling
 * WatermarkGalleryRequest.requestFont, so its success or fail callback runs on that worker thread
 * and is where subclasses set SUCCESS or FAIL.
 */
package com.nordetix.photocollage.manager;

import android.content.Context;

import com.nordetix.photocollage.imagespick.MyApplication;
import com.nordetix.photocollage.net.BaseInterface;
import com.nordetix.photocollage.net.WatermarkGalleryRequest;

public class WatermarkGalleryManager {
    
    public static final String NAME_SPACE = "store";
    public static final String COMPARE_MAX_ID = "_compare_max_id";
    public static final String NEW_MAX_ID = "_new_max_id";

    /**
     * 24 hours in milliseconds (86,400,000), after which any stored status counts as EXPIRED.
     */
    private static final long REQUEST_EXPIRED_TIME = 1000 * 60 * 60 * 24;

    private long mLastRequestTime;
    protected Context mContext;
    protected RequestStatus mRequestStatus;

    public static interface RequestCallback<T> {
        public void success(T t,BaseInterface baseInterface);
        public void fail(BaseInterface baseInterface);
    }

    protected static final int REQUEST_MARK_UP = 0;
    protected static final int REQUEST_MARK_SHOP = 1;
    protected static final int REQUEST_FONT = 2;


    public WatermarkGalleryManager() {
        mContext = MyApplication.getInstance();
        mRequestStatus = RequestStatus.NONE;
    }

    protected enum RequestStatus {
        NONE, REQUESTING, SUCCESS, FAIL, EXPIRED
    }

    /**
     * The time and status are set before the thread starts, so a repeated isSendRequest call in
     * the meantime sees REQUESTING and does not send again.
     */
    public void request(final int requestType, final RequestCallback<?> requestCallback,final BaseInterface baseInterface) {
        mLastRequestTime = System.currentTimeMillis();
        mRequestStatus = RequestStatus.REQUESTING;
        doTask(requestType, requestCallback,baseInterface);
    }

    @SuppressWarnings("unchecked")
    private void doTask(final int requestType, final RequestCallback requestCallback,final BaseInterface baseInterface) {
        new Thread() {
            public void run() {
                switch (requestType) {
                    case REQUEST_FONT:
                        WatermarkGalleryRequest.instance().requestFont(requestCallback);
                        break;
                    default:
                        break;
                }
            }
        }.start();
    }

    /**
     * mLastRequestTime starts at 0, so before the first request the status already reads EXPIRED.
     */
    private boolean isRequestExpired(long currentTime) {
        return currentTime - mLastRequestTime > REQUEST_EXPIRED_TIME;
    }

    /**
     * The expiry check overrides any stored status, including SUCCESS and REQUESTING, and writes
     * EXPIRED back into the field.
     */
    protected RequestStatus getRequestStatus(long currentTime) {
        if (isRequestExpired(currentTime)) {
            mRequestStatus = RequestStatus.EXPIRED;
        }
        return mRequestStatus;
    }

    /**
     * EXPIRED, FAIL and NONE allow a new request, while REQUESTING and SUCCESS do not. For
     * example, after a request at time t, a check at t+1h returns false, but one at t+25h sees
     * EXPIRED and returns true.
     */
    protected boolean isSendRequest() {
        boolean isSend = false;
        RequestStatus reStatus = getRequestStatus(System.currentTimeMillis());
        switch (reStatus) {
            case EXPIRED:
            case FAIL:
            case NONE:
                isSend = true;
                break;
            case REQUESTING:
            case SUCCESS:
                isSend = false;
                break;
            default:
                break;
        }
        return isSend;
    }
}
