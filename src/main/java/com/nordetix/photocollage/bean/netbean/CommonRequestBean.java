package com.nordetix.photocollage.bean.netbean;

/**
 * Request payload of the plugin list: the list type (port), its class id, the app and the locale.
 */
public class CommonRequestBean {

    private int port;
    private int cid;
    private int appId;
    private String lang;
    private String country;

    public CommonRequestBean(int port, int cid, int appId, String lang, String country) {
        this.port = port;
        this.cid = cid;
        this.appId = appId;
        this.lang = lang;
        this.country = country;
    }
}
