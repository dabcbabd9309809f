/*
 * Checks, at most once a day, the highest font id on the server and compares it with the highest
 * id shown to the user. Both ids and the time of the last successful check are kept in shared
 * preferences, so they survive restarts. startRequest runs a background AsyncTask, and its result,
 * when there is one, updates the stored time and server id. hasNewFont reads the two stored ids,
 * and WebFontManager writes the shown id.
 */
package com.nordetix.photocollage.net;

import android.content.Context;
import android.os.AsyncTask;

import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.SendProtocolBuffer;
import com.nordetix.nocrop.protocol.buffer.NoCropInfo;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.imagespick.MyApplication;
import com.nordetix.photocollage.utils.SharedPreferencesUtil;

public class FontUpdateManager {

    /**
     * 24 hours in milliseconds, the least gap between successful server checks.
     */
    private static final long EXPIRE_TIME = 1000 * 60 * 60 * 24;
    private static final String PREF_NAME = "font_update";
    private static final String PREF_KEY_LAST_REQUEST_TIME = "last_request_time";
    private static final String PREF_KEY_SERVER_FONT_MAX_ID = "font_max_id_server";
    private static final String PREF_KEY_SHOWN_FONT_MAX_ID = "font_max_id_shown";

    private static FontUpdateManager mInstance;
    private FontUpdateCheckTask mTask;

    private FontUpdateManager() {
    }

    public static final FontUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new FontUpdateManager();
        }
        return mInstance;
    }

    /**
     * Does nothing unless the last successful check is over a day old. A stored time of 0, as on
     * first launch, always counts as expired.
     */
    public void startRequest() {
        if (isLastResponseExpired(MyApplication.getInstance())) {
            // An AsyncTask can run only once, so a new one is made when there is none or the last
            // has finished.
            if (isNeedInitTask()) {
                mTask = new FontUpdateCheckTask();
            }
            // Only a PENDING task is started, so a task that is still running is left alone. Any
            // exception from execute is printed and swallowed.
            if (mTask.getStatus() == AsyncTask.Status.PENDING) {
                try {
                    mTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean isNeedInitTask() {
        return mTask == null
                || (mTask != null && mTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    private static long getLastRequestTime(Context context) {
        return SharedPreferencesUtil.getLong(context, PREF_NAME,
                PREF_KEY_LAST_REQUEST_TIME, 0);
    }

    private static void setLastRequestTime(Context context, long time) {
        SharedPreferencesUtil.setLong(context, PREF_NAME,
                PREF_KEY_LAST_REQUEST_TIME, time);
    }

    private static int getMaxServerFontId(Context context) {
        return SharedPreferencesUtil.getInt(context, PREF_NAME,
                PREF_KEY_SERVER_FONT_MAX_ID, 0);
    }

    private static int getMaxShownFontId(Context context) {
        return SharedPreferencesUtil.getInt(context, PREF_NAME,
                PREF_KEY_SHOWN_FONT_MAX_ID, 0);
    }
    
    private static void setMaxServerFontId(Context context,int maxId) {
        SharedPreferencesUtil.setInt(context, PREF_NAME,
                PREF_KEY_SERVER_FONT_MAX_ID, maxId);
    }
    
    public void setMaxShownFontId(int maxId){
        SharedPreferencesUtil.setInt(MyApplication.getInstance(), PREF_NAME,
                PREF_KEY_SHOWN_FONT_MAX_ID, maxId);
    }

    /**
     * Positive only when the server reports a higher id than the one shown. For example, server 12
     * and shown 10 gives 2, so true. Both default to 0 on first use, which gives false.
     */
    public boolean hasNewFont() {
        int minus = getMaxServerFontId(MyApplication.getInstance())
                - getMaxShownFontId(MyApplication.getInstance());
        return minus > 0;
    }

    /**
     * Sends a protobuf BaseReq with this app's id, platform, language and version code, and
     * returns the server's max font id, or null.
     */
    class FontUpdateCheckTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            String url = "http://api.example/NoCropWeb/external/getMaxFontId.do";
            Integer serverMaxId = null;
            try {
                Context context = MyApplication.getInstance();
                NoCropInfo.BaseReq req = NoCropInfo.BaseReq
                        .newBuilder()
                        .setAid(
                                context.getResources().getInteger(
                                        R.integer.app_id))
                        .setPlat(context.getResources().getInteger(R.integer.plat))
                        .setLang(RCAppUtils.getLanguage())
                        .setState(1)
                        .setVer(RCAppUtils.getVersionCode(
                                context,context.getPackageName())).build();

                NoCropInfo.BaseRes res = NoCropInfo.BaseRes
                        .parseFrom(SendProtocolBuffer
                                .httpSend(url, req.toByteArray()));

                int status = res.getStat();
                // Only this status value leads to parsing keys as an integer. Any other status, or
                // any exception, including a keys value that is not a number, leaves the result
                // null.
                if (status == 10000) {
                    serverMaxId = Integer.parseInt(res.getKeys());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return serverMaxId;
        }

        /**
         * Runs on the main thread after doInBackground returns.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // A null result stores nothing, so the stored time stays old and the next startRequest
            // tries again.
            if (result != null) {
                setLastRequestTime(MyApplication.getInstance(),
                        System.currentTimeMillis());
                setMaxServerFontId(MyApplication.getInstance(), result);
            }
        }

    }

    private static boolean isLastResponseExpired(Context context) {
        return System.currentTimeMillis() - getLastRequestTime(context) > EXPIRE_TIME;
    }

}
