/*
 * Describes the entries of the background picker and builds the fixed list of them. Each category
 * pairs a kind (default, plain colour or image set) with an id, an optional name, and an icon
 * given as a path or a resource id. getBgList is the only factory. For image kinds it takes the id
 * from ImageBackgroundCategory, so readers must check getBackgroundCategory before interpreting
 * getCateId.
 */
package com.nordetix.photocollage.bean;

import android.content.Context;

import com.nordetix.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class BackgroundCategory {
	/**
	 * Kind codes stored in backgroundCategory. The kind decides how cateId is read: only for
	 * BACKGROUND_CATE_IMAGE is it an ImageBackgroundCategory id.
	 */
	public static final int BACKGROUND_CATE_DEFAULT = -1;
	public static final int BACKGROUND_CATE_COLOR = 0;
	public static final int BACKGROUND_CATE_IMAGE = 1;
	private int backgroundCategory;
	private String cateName;
	private int cateId;
	private String cateIconPath;
	private int cateIconResId;
	/**
	 * The initializer is only a default, because the constructor always overwrites it with the
	 * passed value.
	 */
	private boolean isPackaged = true;

	public BackgroundCategory(int bgCate, int cateId, String cateName, String cateIconPath, boolean isPackaged,
			int cateIconResId) {
		this.backgroundCategory = bgCate;
		this.cateName = cateName;
		this.cateIconPath = cateIconPath;
		this.isPackaged = isPackaged;
		this.cateIconResId = cateIconResId;
		this.cateId = cateId;
	}

	public int getBackgroundCategory() {
		return backgroundCategory;
	}

	public int getCateId() {
		return cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public String getCateIconPath() {
		return cateIconPath;
	}

	public boolean isPackaged() {
		return isPackaged;
	}

	public int getCateIconResId() {
		return cateIconResId;
	}

	/**
	 * Builds a new list on each call, with 13 entries in display order. The first is the default
	 * entry (kind -1, id -1), then plain colour (kind 0, id 0), then 11 image sets. Ids alone are
	 * not unique: the colour entry and CATEGORY_DOT both have id 0, so match on kind and id
	 * together. The icon path is null in every entry, so icons come from the resource id. Only the
	 * first two entries have a name; the image entries pass null.
	 */
	public static List<BackgroundCategory> getBgList(Context context) {
		List<BackgroundCategory> cates = new ArrayList<BackgroundCategory>();
		BackgroundCategory cate = new BackgroundCategory(BACKGROUND_CATE_DEFAULT, -1, context.getString(R.string.app_name), null, true,
				R.drawable.listitem_bg_default);
		cates.add(cate);
		BackgroundCategory cate1 = new BackgroundCategory(BACKGROUND_CATE_COLOR, 0, context.getString(R.string.app_name), null, true,
				R.drawable.listitem_bg_color);
		cates.add(cate1);
		BackgroundCategory cate2 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_HAND_PAINTED, null, null, true,
				R.drawable.bg_category_preview_hand_painted);
		cates.add(cate2);
		BackgroundCategory cate3 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_NAVY, null, null, true,
				R.drawable.bg_category_preview_navy);
		cates.add(cate3);
		BackgroundCategory cate4 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_PINK, null, null, true,
				R.drawable.bg_category_preview_pink);
		cates.add(cate4);
		BackgroundCategory cate5 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_CLASSICAL, null, null, true,
				R.drawable.bg_category_preview_classical);
		cates.add(cate5);
		BackgroundCategory cate6 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_DOT, null, null, true,
				R.drawable.bg_category_preview_dot);
		cates.add(cate6);
		BackgroundCategory cate7 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_RECT, null, null, true,
				R.drawable.bg_category_preview_rect);
		cates.add(cate7);
		BackgroundCategory cate8 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_STRIPE, null, null, true,
				R.drawable.bg_category_preview_stripe);
		cates.add(cate8);
		BackgroundCategory cate9 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_FRESH, null, null, true,
				R.drawable.bg_category_preview_fresh);
		cates.add(cate9);
		BackgroundCategory cate10 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_TRUTH, null, null, true,
				R.drawable.bg_category_preview_truth);
		cates.add(cate10);
		BackgroundCategory cate11 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_RULE_IMAGE, null, null, true,
				R.drawable.bg_category_preview_rule_image);
		cates.add(cate11);
		BackgroundCategory cate12 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_CARTON, null, null, true,
				R.drawable.bg_category_preview_carton);
		cates.add(cate12);
		return cates;
	}
}
