package com.nordetix.doubleexposurelib.ui.layout;

/**
 * Named in a LayoutConfig by its class name only.
 */
public class DpDownloadImpl {
}
