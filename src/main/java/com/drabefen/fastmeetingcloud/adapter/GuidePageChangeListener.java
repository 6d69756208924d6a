/*
 * Moves the IndicatorsBar's current dot to whichever ViewPager page becomes selected, passing the
 * page index through unchanged; scroll and scroll-state events are ignored.
 */
package com.drabefen.fastmeetingcloud.adapter;

import androidx.viewpager.widget.ViewPager;

import com.drabefen.fastmeetingcloud.view.IndicatorsBar;

/**
 * Keeps the guide's page dots on the page shown.
 */
public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	private final IndicatorsBar indicatorsBar;

	public GuidePageChangeListener(IndicatorsBar indicatorsBar) {
		this.indicatorsBar = indicatorsBar;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		indicatorsBar.setCurrent(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
