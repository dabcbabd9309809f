/*
 * Holds device checks (storage, network, screen, dp conversion) and the parsers that turn the
 * app's template XML resources into Template, PointBean and Block objects. The parsers share one
 * pattern. nextTag walks a fresh XmlResourceParser to each start tag of a given name and closes
 * the parser when the document ends. Attributes are read through attr and intAttr with defaults,
 * and the resource ids of drawables and point files are found by name through getCompentID.
 */
package com.nordetix.photocollage.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Point;
import android.os.Environment;

import com.nordetix.photocollage.bean.Block;
import com.nordetix.photocollage.bean.PointBean;
import com.nordetix.photocollage.bean.Template;
import com.nordetix.photocollage.imagespick.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Utils {

	public static boolean isExistSdcard() {
		// Only fully mounted storage counts; storage mounted read-only gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and the lack of an active network both give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
		// density 2.75 is 27.5, plus 0.5 is 28.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * @return the id of the named resource of the app, or 0 when there is none.
	 */
	public static int getCompentID(String packageName, String defType, String name) {
		// Looks the name up in the resources of the MyApplication instance, not of a passed
		// context.
		return MyApplication.getInstance().getResources().getIdentifier(name, defType, packageName);
	}

	/**
	 * The templates of a template list xml for the 1080 canvas: each
	 * {@code <template name blocks order type>} with the drawable and point xml of that name.
	 */
	public static List<Template> loadingTemplateXml_1080(Context context, int xmlResId) {
		// An empty suffix means the point xml has the same name as the template.
		return loadingTemplateXml(context, xmlResId, "");
	}

	/**
	 * As loadingTemplateXml_1080 for the 1660 canvas, whose point xml is named {@code <name>_1660}.
	 */
	public static List<Template> loadingTemplateXml_1660(Context context, int xmlResId) {
		return loadingTemplateXml(context, xmlResId, "_1660");
	}

	private static List<Template> loadingTemplateXml(Context context, int xmlResId, String pointSuffix) {
		List<Template> list = new ArrayList<Template>();
		String packageName = context.getPackageName();
		XmlResourceParser xml = context.getResources().getXml(xmlResId);
		// Each call takes its own parser and reads it to the end, where nextTag closes it.
		while (nextTag(xml, "template")) {
			Template t = new Template();
			String name = xml.getAttributeValue(null, "name");
			t.setTemplate_name(name);
			// Missing blocks, order or type attributes become 0.
			t.setBlocks(intAttr(xml, "blocks", 0));
			t.setOrder(intAttr(xml, "order", 0));
			t.setTemplate_type(intAttr(xml, "type", 0));
			// Example: a template named t3 gets drawable t3 and point xml t3, or t3_1660 on the
			// 1660 canvas; a name with no such resource gets id 0.
			t.setTemplate_img_id(getCompentID(packageName, "drawable", name));
			t.setTemplate_point_id(getCompentID(packageName, "xml", name + pointSuffix));
			list.add(t);
		}
		return list;
	}

	/**
	 * The names of a template list xml, in order.
	 */
	public static List<String> loadingTemplateNameXml(Context context, int xmlResId) {
		List<String> list = new ArrayList<String>();
		XmlResourceParser xml = context.getResources().getXml(xmlResId);
		while (nextTag(xml, "template")) {
			list.add(xml.getAttributeValue(null, "name"));
		}
		return list;
	}

	/**
	 * A point template: one {@code <block points="x,y x,y ..." scale scaleType centerX centerY>}
	 * per cell; scale is the cell's minimum scale.
	 */
	public static PointBean loadingPointXml(Context context, int xmlResId) {
		PointBean bean = new PointBean();
		// readBlocks appends each scale straight to bean.getScale(), so those entries line up, one
		// per block, with the point lists added below.
		for (Block b : readBlocks(context, xmlResId, bean.getScale())) {
			bean.getList().add(b.getPointList());
			bean.getScaleTypeList().add(b.getScaleType());
			bean.getCenterX().add(b.getCenterX());
			bean.getCenterY().add(b.getCenterY());
		}
		return bean;
	}

	/**
	 * A shape template: the same block tags, with {@code type} (1 polygon, 2 polygon showing
	 * through the drawable named by {@code shape}).
	 */
	public static List<Block> loadingShapeXml(Context context, int xmlResId) {
		// The scales are read into a list that is then dropped.
		return readBlocks(context, xmlResId, new ArrayList<Float>());
	}

	private static List<Block> readBlocks(Context context, int xmlResId, List<Float> scales) {
		List<Block> list = new ArrayList<Block>();
		XmlResourceParser xml = context.getResources().getXml(xmlResId);
		while (nextTag(xml, "block")) {
			Block b = new Block();
			// A missing type or scaleType defaults to 1 and a missing centre to 0; shape stays
			// null when absent.
			b.setType(intAttr(xml, "type", 1));
			b.setScaleType(intAttr(xml, "scaleType", 1));
			b.setCenterX(intAttr(xml, "centerX", 0));
			b.setCenterY(intAttr(xml, "centerY", 0));
			b.setShapeName(xml.getAttributeValue(null, "shape"));
			// Points are "x,y" pairs, split on runs of whitespace after trimming: "0,0  540,0
			// 540,1080" gives three Points. A value that is not an integer throws
			// NumberFormatException.
			for (String p : attr(xml, "points", "").trim().split("\\s+")) {
				String[] xy = p.split(",");
				b.getPointList().add(new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])));
			}
			// A missing scale counts as 1.0.
			scales.add(Float.parseFloat(attr(xml, "scale", "1")));
			list.add(b);
		}
		return list;
	}

	/**
	 * Moves to the next start tag of that name; false, with the parser closed, at the end.
	 */
	private static boolean nextTag(XmlResourceParser xml, String tag) {
		try {
			int event;
			// Skips every other event, including start tags of other names, so tags of the wanted
			// name are found at any depth.
			while ((event = xml.next()) != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && tag.equals(xml.getName())) {
					return true;
				}
			}
		} catch (Exception e) {
			// A parse error ends the walk like the end of the document: it is logged, the parser
			// is closed and false is returned, so callers keep the items read so far.
			e.printStackTrace();
		}
		xml.close();
		return false;
	}

	private static String attr(XmlResourceParser xml, String name, String def) {
		String v = xml.getAttributeValue(null, name);
		// Only a missing attribute takes def; an empty value is returned as it is.
		return v == null ? def : v;
	}

	private static int intAttr(XmlResourceParser xml, String name, int def) {
		// The default is turned into text so that both cases go through one parseInt.
		return Integer.parseInt(attr(xml, name, String.valueOf(def)));
	}
}
