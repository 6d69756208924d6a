/*
 * Pages a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view for a
 * position and returns that view as the page key, and destroyItem removes it again. Because the
 * key is the view itself, isViewFromObject compares by identity.
 */
package com.drabefen.fastmeetingcloud.adapter;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class GuidePageAdapter extends PagerAdapter {
	private ArrayList<View> pageViews;
	
	public GuidePageAdapter(ArrayList<View> pageViews){
		this.pageViews = pageViews;
	}
	public void destroyItem(View container, int position, Object object) {
		ViewPager pViewPager = ((ViewPager)container);
		// Removal looks the view up by index, so pageViews must still hold the same view at that
		// position.
		pViewPager.removeView(pageViews.get(position));
	}

	public int getCount() {
		return pageViews.size();
	}

	public int getItemPosition(Object object) {
		// The default returns POSITION_UNCHANGED, so after pageViews changes, pages already
		// created are not rebuilt.
		return super.getItemPosition(object);
	}

	public Object instantiateItem(View container, int position){
		((ViewPager) container).addView(pageViews.get(position));
		return pageViews.get(position);
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
}
