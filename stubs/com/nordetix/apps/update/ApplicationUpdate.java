// Stand-in for the maker's update-check SDK (its server can't be had).
package com.nordetix.apps.update;

public class ApplicationUpdate {
	private String newVersionName;

	public String getNewVersionName() {
		return newVersionName;
	}
}
