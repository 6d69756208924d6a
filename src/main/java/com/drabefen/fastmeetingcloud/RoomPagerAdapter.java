/*
 * Pairs the room list's page views, held by GuidePageAdapter, with their tab titles, matched by
 * page index.
 */
package com.drabefen.fastmeetingcloud;

import android.view.View;

import com.drabefen.fastmeetingcloud.adapter.GuidePageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The room list's pages with the titles of their tabs.
 */
public class RoomPagerAdapter extends GuidePageAdapter {

    private final List<String> titles;

    public RoomPagerAdapter(ArrayList<View> pages, List<String> titles) {
        super(pages);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles list needs an entry for each page; a shorter list makes this get throw
        // IndexOutOfBoundsException.
        return titles.get(position);
    }
}
