/*
 * Posts JSON requests with OkHttpUtils to the plugin server and passes the raw response string, or
 * the exception, to an HttpCallBack. getCommonPluginList picks a type and class id from the
 * fragment tag, and getLivePaper asks for the given path under BASE_URL. It is one shared
 * instance, reached through getInstance. No parsing happens here; the caller decodes the JSON
 * string it receives.
 */
package com.nordetix.photocollage.net;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.bean.netbean.CommonRequestBean;
import com.nordetix.photocollage.bean.netbean.LivePaperRequestBean;
import com.nordetix.photocollage.utils.CommonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

public class HttpPicGrid {
    public static String BASE_URL = "http://plugins.example/RcStickerWeb/";
    public static String URL_STICKER = "plugin/getSticker.do";
    public static String URL_LIVE_PAPER = "wallpaper/getApps.do";
    public static int TYPE_STICKER = 0;
    public static int TYPE_FILTER = 1;
    public static int TYPE_TEMPLATE = 2;
    public static int CLASS_ID_STICKER = 101;
    public static int CLASS_ID_FILTER = 102;
    public static int CLASS_ID_TEMPLATE = 103;
    public static int APP_ID = 0;


    /**
     * fragTag must be non-null because equals is called on it.
     */
    public void getCommonPluginList(String fragTag, final HttpCallBack callBack) {
        // A tag that matches none of the three keeps port and cid at 0, and that request is still
        // sent.
        int port = 0;
        int cid = 0;
        if (fragTag.equals(MainPicActivity.TAG_STICKER)) {
            port = TYPE_STICKER;
            cid = CLASS_ID_STICKER;
        } else if (fragTag.equals(MainPicActivity.TAG_TEMPLATE)) {
            port = TYPE_TEMPLATE;
            cid = CLASS_ID_TEMPLATE;
        } else if (fragTag.equals(MainPicActivity.TAG_FILTER)) {
            port = TYPE_FILTER;
            cid = CLASS_ID_FILTER;
        }
        // The request body carries the type, the class id, the app id and the device's language
        // and country, serialized by Gson.
        CommonRequestBean commonRequest = new CommonRequestBean(port, cid, APP_ID, CommonUtil.getLanguage(), CommonUtil.getCountry());
        String jsonRequest = new Gson().toJson(commonRequest);
        // This request is tagged with BASE_URL, so OkHttpUtils can identify it by that tag.
        OkHttpUtils.postString()
                .url(BASE_URL + URL_STICKER)
                .tag(BASE_URL)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonRequest)
                .build()
                .execute(new StringCallback() {
                    // On error the exception is logged as a warning and then passed on to the
                    // caller unchanged.
                    @Override
                    public void onError(Call call, Exception e) {
                        Logger.w(e.toString());
                        callBack.falied(e);
                    }

                    @Override
                    public void onResponse(String response) {
                        callBack.success(response);
                    }
                });
    }

    /**
     * The holder class is initialized only on first access, and the JVM runs class initialization
     * once, so every caller shares one instance.
     */
    public static HttpPicGrid getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    private static class SingleTonHolder {
        private static final HttpPicGrid INSTANCE = new HttpPicGrid();
    }

    /**
     * The url parameter is a relative path appended to BASE_URL. Unlike getCommonPluginList, this
     * request carries no tag.
     */
    public void getLivePaper(String url, final HttpCallBack callBack) {
        // The language is fixed as "en", while the country still comes from the device.
        LivePaperRequestBean livePaperRequest = new LivePaperRequestBean(APP_ID, "en", CommonUtil.getCountry());
        String jsonRequest = new Gson().toJson(livePaperRequest);
        OkHttpUtils.postString()
                .url(BASE_URL + url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonRequest)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Logger.w(e.toString());
                        callBack.falied(e);
                    }

                    @Override
                    public void onResponse(String response) {
                        callBack.success(response);
                    }
                });
    }

}
