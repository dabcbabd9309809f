/*
 * Colors text like ForegroundColorSpan and, after setTypeface has supplied a non-null typeface,
 * also switches the drawing paint to that typeface.
 */
package com.nordetix.photocollage.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class TypefaceColorSpannable extends ForegroundColorSpan {

	private Typeface mTypeface;

	public TypefaceColorSpannable(int color) {
		super(color);
	}
	
	@Override  
    public void updateDrawState(TextPaint ds) {
		if(mTypeface != null) {
			ds.setTypeface(mTypeface);
		}
        super.updateDrawState(ds);  
    }

	public void setTypeface(Typeface typeface) {
		mTypeface = typeface;
	}

}
