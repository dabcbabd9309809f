/*
 * Describes a photo frame choice and builds the list of frames from resources. Each frame has a
 * kind, a name, an icon resource and a frame drawable resource. getFrameList pairs each name in
 * R.array.photoframe with drawables found by name.
 */
package com.nordetix.photocollage.bean;

import android.content.Context;

import com.nordetix.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoFrame {
	private static final String TAG = "PhotoFrame";
	public static final int PHOTOFRAME_DEFAULT = -1;
	public static final int PHOTOFRAME_COLOR = 0;
	public static final int PHOTOFRAME_IMAGE = 1;
	private String frameName;
	private int frameIconResId;
	private int frameResId;
	private int frameCategory;

	public PhotoFrame(int frameCate, String frameName, int frameIconResId, int frameResId) {
		this.frameCategory = frameCate;
		this.frameName = frameName;
		this.frameIconResId = frameIconResId;
		this.frameResId = frameResId;
	}

	public int getFrameCategory() {
		return frameCategory;
	}

	public String getFrameName() {
		return frameName;
	}

	public int getFrameIconResId() {
		return frameIconResId;
	}

	public int getFrameResId() {
		return frameResId;
	}

	/**
	 * Builds a new list with a default entry first, followed by one image entry for each name in
	 * the string array, in array order. The default entry uses listitem_bg_default for both the
	 * icon and the frame.
	 */
	public static List<PhotoFrame> getFrameList(Context context) {
		List<PhotoFrame> frames = new ArrayList<PhotoFrame>();
		String frameName;
		int frameIconResId;
		int frameResId;
		PhotoFrame frame = new PhotoFrame(PHOTOFRAME_DEFAULT, context.getString(R.string.app_name),
				R.drawable.listitem_bg_default, R.drawable.listitem_bg_default);
		frames.add(frame);
		String packageName = context.getPackageName();
		String[] names = getFrameArray(context);
		for (String name : names) {
			frameName = name;
			// Looks up resources by name. For example, name "f1" gives drawable "f1_icon" as the
			// icon and "f1" as the frame. getIdentifier returns 0 when no drawable has that name,
			// so the entry is still added but with id 0.
			frameIconResId = context.getResources().getIdentifier(name + "_icon", "drawable", packageName);
			frameResId = context.getResources().getIdentifier(name, "drawable", packageName);
			PhotoFrame frame1 = new PhotoFrame(PHOTOFRAME_IMAGE, frameName, frameIconResId, frameResId);
			frames.add(frame1);
		}
		return frames;
	}

	private static String[] getFrameArray(Context context) {
		return context.getResources().getStringArray(R.array.photoframe);
	}
}
