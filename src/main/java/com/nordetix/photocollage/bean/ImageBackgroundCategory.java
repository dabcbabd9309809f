/*
 * Ids for the image background sets, 0 through 10. BackgroundCategory.getBgList uses them as
 * cateId for image entries, in its own display order rather than numeric order.
 */
package com.nordetix.photocollage.bean;

public class ImageBackgroundCategory {
	public static final int CATEGORY_DOT = 0;
	public static final int CATEGORY_RECT = 1;
	public static final int CATEGORY_RULE_IMAGE = 2;
	public static final int CATEGORY_CARTON = 3;
	public static final int CATEGORY_STRIPE = 4;
	public static final int CATEGORY_FRESH = 5;
	public static final int CATEGORY_TRUTH = 6;
	public static final int CATEGORY_CLASSICAL = 7;
	public static final int CATEGORY_HAND_PAINTED = 8;
	public static final int CATEGORY_NAVY = 9;
	public static final int CATEGORY_PINK = 10;
}
