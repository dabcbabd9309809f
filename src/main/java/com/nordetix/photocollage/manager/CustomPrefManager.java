/*
 * Stores each style choice under its own key in one private preferences file, written with apply.
 * loadTextPref reads them back into a TextPref with defaults: black text, transparent stroke and
 * background, and no font. The preferences come through MyApplication.getInstance(), so the
 * application must have been created first.
 */
package com.nordetix.photocollage.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.nordetix.photocollage.imagespick.MyApplication;

/**
 * The last text-sticker style the user chose; new text stickers start from it.
 */
public class CustomPrefManager {
	private static final String PREF_NAME = "custom_text_pref";
	private static final String KEY_TEXT_COLOR = "text_color";
	private static final String KEY_STROKE_COLOR = "text_stroke_color";
	private static final String KEY_BACKGROUND_COLOR = "text_background_color";
	private static final String KEY_GRAVITY = "text_gravity";
	private static final String KEY_FONT_NAME = "text_font_name";
	private static final String KEY_FONT_PATH = "text_font_path";

	private static CustomPrefManager instance;

	/**
	 * A plain snapshot; changing its fields saves nothing.
	 */
	public static class TextPref {
		public int textColor;
		/** True once a visible stroke colour was saved. */
		public boolean hasStroke;
		public int strokeColor;
		public int backgroundColor;
		public String fontName;
		public String fontPath;
	}

	public static synchronized CustomPrefManager getInstance() {
		if (instance == null) {
			instance = new CustomPrefManager();
		}
		return instance;
	}

	private SharedPreferences getPref() {
		return MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void saveTextColor(int color) {
		getPref().edit().putInt(KEY_TEXT_COLOR, color).apply();
	}

	public void saveTextStrokeColor(int color) {
		getPref().edit().putInt(KEY_STROKE_COLOR, color).apply();
	}

	public void saveTextBackgroundColor(int color) {
		getPref().edit().putInt(KEY_BACKGROUND_COLOR, color).apply();
	}

	public void saveTextGravity(TextWatermarkWrapperInterface.Gravity gravity) {
		getPref().edit().putInt(KEY_GRAVITY, gravity.getGravityInt()).apply();
	}

	public void saveTextFont(String fontName, String fontPath) {
		// Name and path go in one edit, so they are written together.
		getPref().edit().putString(KEY_FONT_NAME, fontName).putString(KEY_FONT_PATH, fontPath).apply();
	}

	public TextPref loadTextPref() {
		SharedPreferences pref = getPref();
		TextPref textPref = new TextPref();
		textPref.textColor = pref.getInt(KEY_TEXT_COLOR, Color.BLACK);
		textPref.strokeColor = pref.getInt(KEY_STROKE_COLOR, Color.TRANSPARENT);
		// Derived, not stored: the default TRANSPARENT has alpha 0 and gives false, while a saved
		// opaque red, 0xFFFF0000, has alpha 255 and gives true.
		textPref.hasStroke = Color.alpha(textPref.strokeColor) != 0;
		textPref.backgroundColor = pref.getInt(KEY_BACKGROUND_COLOR, Color.TRANSPARENT);
		// Both stay null until saveTextFont has run, and callers must handle that.
		textPref.fontName = pref.getString(KEY_FONT_NAME, null);
		textPref.fontPath = pref.getString(KEY_FONT_PATH, null);
		return textPref;
	}
}
