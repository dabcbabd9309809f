/*
 * Serves a fixed list of GridView pages to a ViewPager. Each page view is its own key: it is added
 * to the pager when instantiated and removed when destroyed.
 */
package com.nordetix.photocollage.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * One page per template grid.
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private ArrayList<GridView> pages;

	public MyViewPagerAdapter(Context context, ArrayList<GridView> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity is enough because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
