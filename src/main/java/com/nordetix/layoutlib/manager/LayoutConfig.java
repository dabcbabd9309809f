/*
 * Collects the class names and settings of one flow through a fluent Builder. The Builder writes
 * straight into a single LayoutConfig and build returns that same object. Setters called after
 * build therefore change a config already handed out, and building twice gives one shared
 * instance. Only the category class name can be read from here.
 */
package com.nordetix.layoutlib.manager;

import android.content.Context;

/**
 * The class names and settings of one layout-library flow, built with {@link Builder}.
 */
public class LayoutConfig {

    private String categoryClassName;
    private String mianClassName;
    private String downloadClassName;
    private String photoShowClassName;
    private String eventName;
    private int downloadPageType;

    public String getCategoryClassName() {
        return categoryClassName;
    }

    public static class Builder {
        /**
         * Every field stays null or 0 until its setter runs.
         */
        private LayoutConfig config = new LayoutConfig();

        public Builder(Context context) {
        }

        public Builder categoryClassName(String name) {
            config.categoryClassName = name;
            return this;
        }

        public Builder mianClassName(String name) {
            config.mianClassName = name;
            return this;
        }

        public Builder downloadClassName(String name) {
            config.downloadClassName = name;
            return this;
        }

        public Builder photoShowClassName(String name) {
            config.photoShowClassName = name;
            return this;
        }

        public Builder eventName(String name) {
            config.eventName = name;
            return this;
        }

        public Builder downloadPageType(int type) {
            config.downloadPageType = type;
            return this;
        }

        public LayoutConfig build() {
            return config;
        }
    }
}
