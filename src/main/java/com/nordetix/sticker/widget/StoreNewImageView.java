/*
 * Shows an indicator image only when the store has a sticker category whose id is higher than the
 * highest id the user has already been shown. On setup it reads a store type from its XML
 * attributes, gets the shared loader and preference object for that type, starts loading and stays
 * hidden. Loaded categories and later changes to the stored shown id both recompute visibility.
 * Detaching unregisters both listeners and drops the loader, and a later attach sets everything up
 * again.
 */
package com.nordetix.sticker.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nordetix.photocollage.R;
import com.nordetix.sticker.bean.StickerCate;
import com.nordetix.sticker.bean.StoreType;
import com.nordetix.sticker.preference.StorePreference;
import com.nordetix.sticker.task.LoadStickerStoreDataTask;

import java.util.List;

public class StoreNewImageView extends ImageView implements
		LoadStickerStoreDataTask.OnStickerDataLoadedListener, SharedPreferences.OnSharedPreferenceChangeListener {
	private LoadStickerStoreDataTask mLoadTask;
	/**
	 * Highest category id seen so far; it only grows, across every load delivered to this view.
	 */
	private int mMaxId;
	private SharedPreferences mPref;
	private int mMaxShownId;
	private StorePreference mStorePreference;
	private int mType;

	public StoreNewImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(getType(attrs));
	}

	public StoreNewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(getType(attrs));
	}

	public StoreNewImageView(Context context) {
		super(context);
		init(0);
	}

	private int getType(AttributeSet attrs) {
		int type = 0;
		TypedArray typeArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.StoreNewImageView);
		// Index 0 is the first attribute of the StoreNewImageView styleable. When it is absent the
		// type stays 0, the same as in the code-only constructor.
		if (typeArray.hasValue(0)) {
			type = typeArray.getInt(0, 0);
		}
		typeArray.recycle();
		return type;
	}

	private void init(int type) {
		mType = type;
		mStorePreference = StoreType.getPreference(type);
		mLoadTask = LoadStickerStoreDataTask.getInstance(getContext(), type);
		mLoadTask.addStickerLoadedListener(this);
		mLoadTask.startLoading();
		setVisibility(View.GONE);
		mMaxShownId = mStorePreference.getMaxShownId(getContext());
		mPref = mStorePreference.getPref(getContext());
		mPref.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onStickerLoaded(List<StickerCate> cates) {
		for (StickerCate sticker : cates) {
			if (sticker.getId() > mMaxId) {
				mMaxId = sticker.getId();
			}
		}
		refreshViewInvisibility();
	}

	private void refreshViewInvisibility() {
		setVisibility(mMaxId > mMaxShownId ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view attached again after a detach registers again.
		if (mLoadTask == null) {
			init(mType);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mPref != null) {
			mPref.unregisterOnSharedPreferenceChangeListener(this);
		}
		if (mLoadTask != null) {
			mLoadTask.removeStickerLoadedListener(this);
			mLoadTask = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the shown-id key matters here; other keys in the same preferences are ignored.
		if ("pref_key_max_shown_id".equals(key)) {
			mMaxShownId = mStorePreference.getMaxShownId(getContext());
			refreshViewInvisibility();
		}
	}

}
