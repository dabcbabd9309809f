/*
 * Plain data holder for one template cell: type, polygon points, scale type, centre point and
 * optional shape name, all changed through accessors.
 */
package com.nordetix.photocollage.bean;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of a shape template: type 1 is a polygon through its points, type 2 also shows
 * through the drawable named shapeName.
 */
public class Block {
	/**
	 * type and scaleType start at 1, centerX and centerY start at 0, and shapeName starts at null.
	 */
	private int type = 1;
	/**
	 * There is no setter, so callers add points to the live list returned by getPointList.
	 */
	private List<Point> pointList = new ArrayList<Point>();
	private int scaleType = 1;
	private int centerX;
	private int centerY;
	private String shapeName;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<Point> getPointList() {
		return pointList;
	}

	public int getScaleType() {
		return scaleType;
	}

	public void setScaleType(int scaleType) {
		this.scaleType = scaleType;
	}

	public int getCenterX() {
		return centerX;
	}

	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	public void setCenterY(int centerY) {
		this.centerY = centerY;
	}

	public String getShapeName() {
		return shapeName;
	}

	public void setShapeName(String shapeName) {
		this.shapeName = shapeName;
	}
}
