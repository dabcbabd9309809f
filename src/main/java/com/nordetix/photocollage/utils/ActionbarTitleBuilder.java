/*
 * Builds styled action-bar titles by covering a string with TypefaceColorSpannable spans that
 * carry a color and the typeface held by the application object. The operation-page title is split
 * at spaces, and its first two words get two different colors. The common-title overloads cover
 * the whole text with one span, which is white unless the caller passes a color. Every method
 * casts the application context to MyApplication, so the context must belong to that application.
 */
package com.nordetix.photocollage.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.imagespick.MyApplication;

public class ActionbarTitleBuilder {

	/**
	 * The first span covers the first word plus the space after it, and the second span covers the
	 * second word. For "Photo Collage" the split gives 5 and 7, so the spans are 0..6 and 6..13.
	 * The string must hold at least two space-separated words, or titleSplit[1] throws
	 * ArrayIndexOutOfBoundsException. Words after the second get no span.
	 */
	public static CharSequence buildOperationPageTitle(Context context) {
		final String title = context.getString(R.string.page_operation_title);
		final String[] titleSplit = title.split(" ");
		SpannableString spanString = new SpannableString(title);
		
		TypefaceColorSpannable spanable = new TypefaceColorSpannable(context.getResources().getColor(R.color.actionbar_operation_title_color_first));
		spanable.setTypeface(((MyApplication) context.getApplicationContext()).getActionbarTitleTypeface());
		spanString.setSpan(spanable, 0, titleSplit[0].length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		spanable = new TypefaceColorSpannable(context.getResources().getColor(R.color.actionbar_operation_title_color_second));
		spanable.setTypeface(((MyApplication) context.getApplicationContext()).getActionbarTitleTypeface());
		spanString.setSpan(spanable, titleSplit[0].length() + 1, titleSplit[0].length() + titleSplit[1].length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return spanString;
	}
	
	/**
	 * resId is a string resource, and the whole text gets one white span.
	 */
	public static CharSequence buildCommonTitle(Context context,int resId){
		final String title = context.getString(resId);
		SpannableString spanString = new SpannableString(title);
		Typeface typeface = ((MyApplication) context.getApplicationContext()).getActionbarTitleTypeface();
		TypefaceColorSpannable spanable = new TypefaceColorSpannable(context.getResources().getColor(android.R.color.white));
		spanable.setTypeface(typeface);
		spanString.setSpan(spanable, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}
	
	/**
	 * Returns null, not an empty spannable, when the title is null or empty, so callers must
	 * handle a null title.
	 */
	public static CharSequence buildCommonTitle(Context context,String title){
		SpannableString spanString = null;
		if(!TextUtils.isEmpty(title)){
			spanString = new SpannableString(title);
			Typeface typeface = ((MyApplication) context.getApplicationContext()).getActionbarTitleTypeface();
			TypefaceColorSpannable spanable = new TypefaceColorSpannable(context.getResources().getColor(android.R.color.white));
			spanable.setTypeface(typeface);
			spanString.setSpan(spanable, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanString;
	}
	/**
	 * color goes straight to the span, so it must be a resolved color value like the getColor
	 * results above, not a resource id.
	 */
	public static CharSequence buildCommonTitle(Context context,int resId,int color){
		final String title = context.getString(resId);
		SpannableString spanString = new SpannableString(title);
		Typeface typeface = ((MyApplication) context.getApplicationContext()).getActionbarTitleTypeface();
		TypefaceColorSpannable spanable = new TypefaceColorSpannable(color);
		spanable.setTypeface(typeface);
		spanString.setSpan(spanable, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}
}
