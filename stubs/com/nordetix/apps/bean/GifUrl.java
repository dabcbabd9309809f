// Stand-in for a bean of the maker's app-list service (promotion of other apps).
package com.nordetix.apps.bean;

public class GifUrl {
	private int id;
	private String pngUrl;
	private String gifUrl;

	public int getId() {
		return id;
	}

	public String getPngUrl() {
		return pngUrl;
	}

	public String getGifUrl() {
		return gifUrl;
	}
}
