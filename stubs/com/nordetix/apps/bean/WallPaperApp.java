// Stand-in for a bean of the maker's app-list service (promotion of other apps).
package com.nordetix.apps.bean;

import java.util.ArrayList;
import java.util.List;

public class WallPaperApp {
	private String appName;
	private String icon;
	private String url;
	private String packageName;
	private List glist = new ArrayList();

	public String getAppName() {
		return appName;
	}

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}

	public String getPackageName() {
		return packageName;
	}

	public List getGlist() {
		return glist;
	}
}
