package com.nordetix.photocollage.utils;

/**
 * The editor's name for the system helpers of {@link com.nordetix.photocollage.sticker.text.SystemUtil}.
 */
public class SystemUtil extends com.nordetix.photocollage.sticker.text.SystemUtil {
}
