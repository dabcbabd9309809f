/*
 * A plain bean with getters and setters for the four coordinates; local starts true and localPath
 * starts null, and both are only read here.
 */
package com.nordetix.photocollage.shapejigsaw.bean;

import java.io.Serializable;

/**
 * Position (x1, y1)-(x2, y2) of a template part and where its image comes from: the app's or a
 * plugin's assets when local, else a downloaded file.
 */
public class BaseDownloadBean implements Serializable {
	/**
	 * Fixed, so the serialized class version doesn't change when the class is edited.
	 */
	private static final long serialVersionUID = 1L;
	protected int x1;
	protected int x2;
	protected int y1;
	protected int y2;
	private boolean local = true;
	private String localPath;

	public int getX1() {
		return x1;
	}

	public void setX1(int x1) {
		this.x1 = x1;
	}

	public int getX2() {
		return x2;
	}

	public void setX2(int x2) {
		this.x2 = x2;
	}

	public int getY1() {
		return y1;
	}

	public void setY1(int y1) {
		this.y1 = y1;
	}

	public int getY2() {
		return y2;
	}

	public void setY2(int y2) {
		this.y2 = y2;
	}

	public boolean isLocal() {
		return local;
	}

	public String getLocalPath() {
		return localPath;
	}
}
