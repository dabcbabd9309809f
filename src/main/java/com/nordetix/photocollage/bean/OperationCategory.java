/*
 * Numeric ids for the editor's tool categories. They run from 10000 to 10006, and 10001 is not
 * assigned here.
 */
package com.nordetix.photocollage.bean;

public class OperationCategory {
	public static final int CATEGORY_ID_TEXT = 10000;
	public static final int CATEGORY_ID_STICKER = 10002;
	public static final int CATEGORY_ID_EDIT = 10003;
	public static final int CATEGORY_ID_FILTER = 10004;
	public static final int CATEGORY_ID_BACKGROUND = 10005;
	public static final int CATEGORY_ID_BOARDER = 10006;
}
