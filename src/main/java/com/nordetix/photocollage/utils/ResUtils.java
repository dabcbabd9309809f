package com.nordetix.photocollage.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Res工具类
 *
 */
public class ResUtils {
	
	/**
	 * 获取drawable,目前始终返回null
	 * @param res
	 * @param bgName
	 * @return
	 */
	public static Drawable getDrawable(Resources res, String bgName){
		// Ignores both arguments; callers always get null and need their own fallback.
		return null;
	}
}
