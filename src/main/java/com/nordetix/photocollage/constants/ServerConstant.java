/*
 * Two font-server endpoints: one for the font list, one for the highest font id.
 */
package com.nordetix.photocollage.constants;

public interface ServerConstant {

	public static final String FONTS_LIST = "http://font.example/multiplatresweb/external/getFontsV1.do";

	public static final String MAX_FONT_ID = "http://font.example/multiplatresweb/external/getFontMaxidV1.do";
}
