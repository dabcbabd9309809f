/*
 * Manages the stickers placed on a StickerView. Image stickers are decoded from a file path, or
 * from a picked content Uri, through a bitmap cache, and are capped at a count chosen from the
 * screen width. Text stickers are built either from TextStickerActivity's result intent, styled
 * from saved text preferences, or from a TextStickerInfo. The selected view is wrapped as a
 * TextSticker or Sticker so later text updates can reach it. recyle releases both the cache and
 * the view.
 */
package com.nordetix.photocollage.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.FontBean;
import com.nordetix.photocollage.manager.CustomPrefManager;
import com.nordetix.photocollage.manager.FontCacheManager;
import com.nordetix.photocollage.manager.LocalFontManager;
import com.nordetix.photocollage.manager.TextWatermarkWrapperInterface;
import com.nordetix.photocollage.sticker.text.TextEditActivity;
import com.nordetix.photocollage.utils.ToastUtils;
import com.nordetix.sticker.bean.Sticker;
import com.nordetix.sticker.bean.TextSticker;
import com.nordetix.sticker.utils.StickerBitmapCache;
import com.nordetix.sticker.widget.MagicTextView;
import com.nordetix.sticker.widget.StickerView;

/**
 * 
 * This class used to add sticker to stickerview
 * 
 * 
 */
public class StickerManager {
	private static final int SMALL_MAX_IMAGE_STICKER_COUNT = 10;
	private static final int DEFAULT_MAX_IMAGE_STICKER_COUNT = 20;
	/**
	 * Starts at 20; the constructor lowers it to 10 on narrow screens, and setMaxStickerCount can
	 * replace it later.
	 */
	private int maxImageStickerCount = DEFAULT_MAX_IMAGE_STICKER_COUNT;
	private StickerView mStickerView;
	/**
	 * Owns the decoded bitmaps behind image stickers; recyle clears it.
	 */
	private StickerBitmapCache mStickerCache = new StickerBitmapCache();
	/**
	 * Wrapper rebuilt on each setSelectedSticker call; null means nothing is selected.
	 */
	private Sticker mSelectedSticker;

	public StickerManager(StickerView pStickerView, Activity activiy) {
		this.mStickerView = pStickerView;
		DisplayMetrics dm = new DisplayMetrics();
		activiy.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screens up to 480 px wide get the smaller cap: 480 px gives 10 stickers, 720 px gives
		// 20.
		if (dm.widthPixels <= 480)
			maxImageStickerCount = SMALL_MAX_IMAGE_STICKER_COUNT;
	}

	/**
	 * add image sticker from specified path
	 * 
	 * @param context
	 * @param filePath
	 * @param stickerSizeResId
	 */
	public void addImageSticker(Context context, String filePath,
			int stickerSizeResId) {
		// If the cap is reached or the path is empty, nothing is added and no message is shown.
		if (!isOverCount() && !TextUtils.isEmpty(filePath)) {
			Bitmap bitmap = mStickerCache.getBimap(filePath);
			// A null bitmap means the cache could not decode the file, so the user gets a toast
			// instead of an empty sticker.
			if (bitmap != null) {
				ImageView biv = new ImageView(context);
				biv.setImageBitmap(bitmap);
				// The same dimension resource is passed for both size arguments, so the sticker
				// starts square.
				mStickerView.addSticker(biv, stickerSizeResId,
						stickerSizeResId);
			} else {
				ToastUtils.showToast(context, R.string.unsupport_image,
						Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * add image sticker from specified intent
	 * 
	 * @param context
	 * @param data
	 * @param stickerSizeResId
	 */
	public void addImageSticker(Context context, Intent data,
			int stickerSizeResId) {
		// Turns the content Uri into a file path, then relies on the path overload for the cap,
		// empty-path and decode checks.
		String filePath = RCImageUtils.getRealPath(context, data.getData());
		addImageSticker(context, filePath, stickerSizeResId);
	}

	/**
	 * add text sticker
	 * 
	 * @param context
	 * @param data
	 * @param stickerSizeResId
	 */
	public void addTextSticker(Context context, Intent data,
			int stickerSizeResId) {
		String text = data.getStringExtra(TextStickerActivity.KEY_TEXT);
		// Empty or missing text adds nothing and also skips saving the gravity preference below.
		if (!TextUtils.isEmpty(text)) {
			// The gravity extra is TextStickerActivity's enum int, not an Android gravity; it goes
			// through the enum before reaching getTextViewGravity.
			int gravityInt = data.getIntExtra(TextStickerActivity.KEY_GRAVITY,
					3);
			int targetGravity = getTextViewGravity(TextWatermarkWrapperInterface.Gravity
					.getGravity(gravityInt));
			MagicTextView textView = createTextView(context, text,
					targetGravity);
			applyPrefForText(textView);
			mStickerView.addSticker(textView, stickerSizeResId,
					stickerSizeResId);

			// save preference
			CustomPrefManager customPrefManager = CustomPrefManager
					.getInstance();
			// Stores the chosen alignment only after the sticker has been added.
			customPrefManager.saveTextGravity(TextWatermarkWrapperInterface.Gravity.getGravity(gravityInt));
		}

	}

	public void addTextSticker(Context context, TextEditActivity.TextStickerInfo info,
			int stickerSizeResId) {
		View tv = creatTextView(context, info);
		// Passing info stores it with the sticker, so updateTextSticker can later replace it
		// through setTextStickerInfo.
		mStickerView.addSticker(tv, stickerSizeResId, stickerSizeResId, info);
		mStickerView.postInvalidate();
	}

	/**
	 * Builds a MagicTextView, so setSelectedSticker wraps it as a TextSticker for the text tools.
	 */
	public View creatTextView(Context context, TextEditActivity.TextStickerInfo info) {
		TextView textView = new MagicTextView(context);
		textView.setText(info.text);
		textView.setGravity(info.gravity);
		textView.setTextColor(info.textColor);
		textView.setBackgroundColor(info.background);
		// Text size is set here in pixels from a dimension resource; updateTextSticker does not
		// set it again, so the size stays as created.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sticker_text_size));
		if (!TextUtils.isEmpty(info.fontPath)) {
			try {

				Typeface tf = Typeface.createFromFile(info.fontPath);
				textView.setTypeface(tf);
			} catch (Exception e) {
				// If the font file can't be loaded, the trace is printed and the view keeps its
				// existing typeface.
				e.printStackTrace();
			}
		} else {
			// Typeface.DEFAULT is set explicitly when no font path is given.
			textView.setTypeface(Typeface.DEFAULT);
		}
		return textView;
	}
	
	public void updateTextSticker(StickerView.ViewImage image, TextEditActivity.TextStickerInfo info) {
		// The info is stored even when the view is not a TextView; then only the stored info
		// changes.
		image.setTextStickerInfo(info);
		if(image.getView() instanceof TextView) {
			TextView textView = (TextView) image.getView();
			textView.setText(info.text);
			textView.setGravity(info.gravity);
			textView.setTextColor(info.textColor);
			textView.setBackgroundColor(info.background);
			if (!TextUtils.isEmpty(info.fontPath)) {
				try {
					Typeface tf = Typeface.createFromFile(info.fontPath);
					textView.setTypeface(tf);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				textView.setTypeface(Typeface.DEFAULT);
			}
		}
	}

	/**
	 * create textview
	 * 
	 * @param context
	 * @param text
	 * @param gravity
	 * @return
	 */
	private static MagicTextView createTextView(Context context, String text, int gravity) {
		// The line count comes from split("\n"), which drops trailing empty strings: "a\nb" gives
		// 2 lines, "a\n" gives 1.
		String[] lines = text.split("\n");
		// The view is inflated with no parent, so layout params are set by hand below.
		MagicTextView textView = (MagicTextView) LayoutInflater.from(context).inflate(R.layout.magic_layout, null);
		textView.setText(text);
		textView.setGravity(gravity);
		textView.setSingleLine(false);
		textView.setMaxLines(lines.length);
		// Fixing the line count to the number of text lines makes the sticker's height follow the
		// text.
		textView.setLines(lines.length);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		if (textView.isHardwareAccelerated()) {
			Log.e("Stickermanger", "......textview is hardware");
		}
		return textView;
	}

	/**
	 * Get text view gravity
	 * 
	 * @param gravity
	 * @return
	 */
	private static int getTextViewGravity(TextWatermarkWrapperInterface.Gravity gravity) {
		// Enum values not handled below keep plain LEFT.
		int targetGravity = android.view.Gravity.LEFT;
		switch (gravity) {
		case LEFT:
			// LEFT becomes CENTER_VERTICAL|LEFT (16|3 = 19), CENTER stays 17 and RIGHT becomes
			// 16|5 = 21. TextStickerActivity.setup converts these three numbers back into enum
			// ints.
			targetGravity = android.view.Gravity.CENTER_VERTICAL
					| android.view.Gravity.LEFT;
			break;
		case CENTER:
			targetGravity = android.view.Gravity.CENTER;
			break;
		case RIGHT:
			targetGravity = android.view.Gravity.CENTER_VERTICAL
					| android.view.Gravity.RIGHT;
			break;
		default:
			break;
		}
		return targetGravity;

	}

	/**
	 * is stickercount is to maximum
	 * 
	 * @return
	 */
	public boolean isOverCount() {
		// Only the view's image-sticker count is compared. At a cap of 10, a tenth image makes
		// this true and blocks the eleventh.
		return mStickerView.getImageStickerCount() >= maxImageStickerCount;
	}

	public int getMaxStickerCount() {
		return maxImageStickerCount;
	}

	public void setMaxStickerCount(int maxStickerCount) {
		this.maxImageStickerCount = maxStickerCount;
	}

	private void applyPrefForText(MagicTextView textView) {
		CustomPrefManager prefManager = CustomPrefManager.getInstance();
		CustomPrefManager.TextPref textPref = prefManager.loadTextPref();
		textView.setTextColor(textPref.textColor);

		if (textPref.hasStroke) {
			int strokeColor = textPref.strokeColor;
			textView.setStrokeColor(strokeColor);
			// Stroke color is set and enabled only when the saved preference has a stroke;
			// otherwise the inflated view's stroke setting stays.
			textView.enableStrokeColor();
		}

		textView.setBackgroundColor(textPref.backgroundColor);

		Typeface tf = null;
		FontBean fontBean = LocalFontManager.instance().getFontBeanByName(textPref.fontName);
		// The saved font is used only if LocalFontManager knows the name, its status is 0, both
		// name and path are set, and the cache returns a typeface. Otherwise the layout's typeface
		// stays.
		if (fontBean != null && fontBean.getStatus() == 0) {
			if (textPref.fontName != null && textPref.fontPath != null) {
				FontCacheManager fontCacheManager = FontCacheManager.getInstance();
				tf = fontCacheManager.getTypefaceFromCache(textPref.fontPath);
			}
		}
		if (tf != null) {
			textView.setTypeface(tf, textPref.fontName);
		}
	}

	public void setSelectedSticker(StickerView.ViewImage sticer) {
		if (sticer != null) {
			// Which wrapper is chosen depends on the view type alone, so only MagicTextView
			// stickers count as text stickers in isTextSticker and updateTextSticker.
			if (sticer.getView() instanceof MagicTextView)
				this.mSelectedSticker = new TextSticker(sticer);
			else
				this.mSelectedSticker = new Sticker(sticer);
		} else {
			this.mSelectedSticker = null;
		}
	}

	public Sticker getSelectedSticker() {
		return this.mSelectedSticker;
	}

	public boolean isTextSticker(Sticker sticker) {
		// Returns false for null and for plain Sticker wrappers.
		if (sticker != null && sticker instanceof TextSticker) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isSelectingTextSticker() {
		return isTextSticker(this.mSelectedSticker);
	}

	public void deleteSticker(StickerView.ViewImage sticker) {
		this.mStickerView.deleteSticker(sticker);
	}

	public void clearSelected() {
		this.mStickerView.clearSelected();
	}

	public void refresh() {
		this.mStickerView.postInvalidate();
	}

	public void updateTextSticker(Intent data) {
		// Acts only on a selected TextSticker.
		if (this.mSelectedSticker != null
				&& (this.mSelectedSticker instanceof TextSticker)) {
			// Depends on an earlier setSelectedSticker call with a MagicTextView; empty text below
			// leaves the sticker unchanged.
			TextSticker sticker = (TextSticker) this.mSelectedSticker;
			String text = data.getStringExtra(TextStickerActivity.KEY_TEXT);
			if (!TextUtils.isEmpty(text)) {
				int gravityInt = data.getIntExtra(
						TextStickerActivity.KEY_GRAVITY, 3);
				int targetGravity = getTextViewGravity(TextWatermarkWrapperInterface.Gravity
						.getGravity(gravityInt));
				updateTextView(sticker, text, targetGravity);
			}
		}
	}

	/**
	 * update textview
	 * 
	 * @param textSticker
	 * @param text
	 * @param gravity
	 */
	private void updateTextView(TextSticker textSticker, String text, int gravity) {
		String[] lines = text.split("\n");
		textSticker.setText(text);
		// Single-line mode is on only for exactly one line; "hi" gives 1, "a\nb" gives 2.
		if (lines.length == 1) {
			textSticker.setSingleLine(true);
		} else {
			textSticker.setSingleLine(false);
		}
		// Min, max and exact lines all get the same count, so the view is exactly that many lines
		// high.
		textSticker.setMinLines(lines.length);
		textSticker.setMaxLines(lines.length);
		textSticker.setLines(lines.length);
		textSticker.setGravity(gravity);
	}

	public void recyle() {
		// The bitmap cache is cleared before the view releases its own resources.
		mStickerCache.clearCache();
		mStickerView.recyle();
	}
}
