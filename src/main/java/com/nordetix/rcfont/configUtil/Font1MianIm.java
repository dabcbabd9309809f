package com.nordetix.rcfont.configUtil;

/**
 * Named in a LayoutConfig by its class name only.
 */
public class Font1MianIm {
}
