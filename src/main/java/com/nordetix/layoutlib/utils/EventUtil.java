/*
 * Sends the LegoHome analytics event through Umeng's MobclickAgent, with the passed name as the
 * event's label.
 */
package com.nordetix.layoutlib.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics events of the layout library, sent through MobclickAgent.
 */
public class EventUtil {

    public static class LegoHome {
        private static final String EVENT_NAME = "LegoHome";

        public static void HomeClick(Context context, String name) {
            MobclickAgent.onEvent(context, EVENT_NAME, name);
        }
    }
}
