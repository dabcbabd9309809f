/*
 * Associates a filter index with its preview and name resources. It also turns the index into a
 * working image filter, choosing between a native filter and a shader-based filter by index range.
 */
package com.nordetix.photocollage.bean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.nordetix.filter.jni2.JNIFilter;
import com.nordetix.filter.opengl.Filter;
import com.nordetix.filter.opengl.FilterOptions;
import com.nordetix.photocollage.utils.NoCropDecoder;

public class NoCropFilter {
	
	/**
	 * Options shared by every shader-based lookup. They are built once per class load and use
	 * NoCropDecoder to decode shaders.
	 */
	public static final FilterOptions OPTS = new FilterOptions.Builder().setShaderDecoder(new NoCropDecoder())
			.build();

	private int filterIndex;
	private int previewResId;
	private int nameResId;

	public NoCropFilter(int filterIndex, int previewResId, int nameResId) {
		super();
		this.filterIndex = filterIndex;
		this.previewResId = previewResId;
		this.nameResId = nameResId;
	}

	public int getFilterIndex() {
		return filterIndex;
	}

	public int getPreviewResId() {
		return previewResId;
	}

	public int getNameResId() {
		return nameResId;
	}

	/**
	 * Builds a fresh filter through getFilter and applies it to src. It returns the resulting
	 * bitmap and passes any loading error on to the caller.
	 */
	public Bitmap filterBitmap(Context context, Bitmap src)
			throws Resources.NotFoundException, Exception {
		return getFilter(context).filterBitmap(context, src, false);
	}
	/**
	 * Creates a new Filter on each call and caches nothing. For example, index 0 or 1000 gives
	 * JNIFilter(index), while index 5 goes to Filter.getFilterByIndex with OPTS.
	 */
	public Filter getFilter(Context context)
			throws Resources.NotFoundException, Exception {
		
		Filter result;
		
		// index 0 and indices from 1000 on are native filters
		if (filterIndex >= 1000 || filterIndex == 0) {
			result = new JNIFilter(filterIndex);
		} else {
			result = Filter.getFilterByIndex(context, filterIndex, OPTS);
		}
		return result;
		
	}
	
}
