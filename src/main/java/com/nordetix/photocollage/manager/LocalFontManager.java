/*
 * Reads and updates the custom fonts stored in the font database and moves fonts between this
 * local set and the web font set. addFont and removeFont first change the WebFontManager side,
 * then write the same bean to the database. getCustomFontList pairs the database rows with
 * FontUpdateManager's new-font flag.
 */
package com.nordetix.photocollage.manager;

import com.nordetix.photocollage.bean.FontBean;
import com.nordetix.photocollage.bean.FontList;
import com.nordetix.photocollage.db.DatabaseHelper;
import com.nordetix.photocollage.imagespick.MyApplication;
import com.nordetix.photocollage.net.FontUpdateManager;

import java.util.ArrayList;

public class LocalFontManager {

	private LocalFontManager() {

	}
	private static LocalFontManager mLocalFontManager;

	/**
	 * Created lazily on the first call; after that, every call returns the same instance.
	 */
	public static LocalFontManager instance() {
		if (mLocalFontManager == null) {
			mLocalFontManager = new LocalFontManager();
		}
		return mLocalFontManager;
	}

	public FontList getCustomFontList() {
		ArrayList<FontBean> list = DatabaseHelper
				.getInstance(MyApplication.getInstance()).getFontList(0, true);
		return new FontList(list, FontUpdateManager
				.getInstance().hasNewFont());
	}

	public ArrayList<FontBean> getCustomFontBean(boolean isDownload) {
		return DatabaseHelper
				.getInstance(MyApplication.getInstance()).getFontList(0, true, isDownload);
	}

	/**
	 * 添加字体
	 */
	public void addFont(FontBean fontBean) {
		// The bean's status is left unchanged here, so it is stored with whatever status it
		// already has.
		WebFontManager.instance().removeFont(fontBean);
		DatabaseHelper.getInstance(MyApplication.getInstance()).updateFont(
				fontBean);
	}

	/**
	 * 移除字体
	 */
	public void removeFont(FontBean fontBean) {
		// Status 1 is set before both writes, so WebFontManager and the database both get the
		// changed bean.
		fontBean.setStatus(1);
		WebFontManager.instance().addFont(fontBean);
		DatabaseHelper.getInstance(MyApplication.getInstance()).updateFont(
				fontBean);
	}

	/**
	 * 查找字体名字查找fontbean
	 */
	public FontBean getFontBeanByName(String fontName) {
		return DatabaseHelper.getInstance(
				MyApplication.getInstance()).getFontByName(fontName);
	}
}
