package com.nordetix.photocollage.bean;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A point template: per cell its polygon, minimum scale, scale type and scale centre, all at
 * the same index.
 */
public class PointBean {
	private List<List<Point>> list = new ArrayList<List<Point>>();
	private List<Float> scale = new ArrayList<Float>();
	private List<Integer> scaleTypeList = new ArrayList<Integer>();
	private List<Integer> centerX = new ArrayList<Integer>();
	private List<Integer> centerY = new ArrayList<Integer>();

	public List<List<Point>> getList() {
		return list;
	}

	public List<Float> getScale() {
		return scale;
	}

	public List<Integer> getScaleTypeList() {
		return scaleTypeList;
	}

	public List<Integer> getCenterX() {
		return centerX;
	}

	public List<Integer> getCenterY() {
		return centerY;
	}
}
