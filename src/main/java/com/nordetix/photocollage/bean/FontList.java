/*
 * Pairs a list of font beans with a flag saying whether to show a "new" marker. It keeps the list
 * it is given and does not copy it.
 */
package com.nordetix.photocollage.bean;

import java.util.ArrayList;

public class FontList {

	private ArrayList<FontBean> mList;
	private boolean showNew;

	public FontList(ArrayList<FontBean> list, boolean showNew) {
		this.mList = list;
		this.showNew = showNew;
	}

	public ArrayList<FontBean> getList() {
		return mList;
	}

	public void setList(ArrayList<FontBean> list) {
		this.mList = list;
	}

	public boolean isShowNew() {
		return showNew;
	}

	public void setShowNew(boolean showNew) {
		this.showNew = showNew;
	}

}
