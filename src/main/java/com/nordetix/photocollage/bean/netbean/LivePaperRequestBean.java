/*
 * Holds an app id, language and country, which only the constructor sets.
 */
package com.nordetix.photocollage.bean.netbean;

public class LivePaperRequestBean {

    private int appId;
    private String lang;
    private String country;

    public LivePaperRequestBean(int appId, String lang, String country) {
        super();
        this.appId = appId;
        this.lang = lang;
        this.country = country;
    }

}
