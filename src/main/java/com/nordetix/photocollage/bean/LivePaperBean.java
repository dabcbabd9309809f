/*
 * Mutable entry for a live wallpaper item: an id, a name, two int values for background and icon,
 * and a store link string. It has plain getters and setters.
 */
package com.nordetix.photocollage.bean;

public class LivePaperBean {
    private int id;
    private String name;
    /**
     * Both bgUrl and iconUrl are stored as ints. googlePlayUrl is the only string link field.
     */
    private int bgUrl;
    private int iconUrl;
    private String googlePlayUrl;

    public LivePaperBean(int id, String name, int bgUrl, int iconUrl, String googlePlayUrl) {
        this.id = id;
        this.name = name;
        this.bgUrl = bgUrl;
        this.iconUrl = iconUrl;
        this.googlePlayUrl = googlePlayUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(int bgUrl) {
        this.bgUrl = bgUrl;
    }

    public int getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(int iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getGooglePlayUrl() {
        return googlePlayUrl;
    }

    public void setGooglePlayUrl(String googlePlayUrl) {
        this.googlePlayUrl = googlePlayUrl;
    }
}
