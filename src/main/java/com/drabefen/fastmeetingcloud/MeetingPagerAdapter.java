/*
 * Pager adapter serving a fixed, caller-supplied array of fragments, one page per element, in
 * array order.
 */
package com.drabefen.fastmeetingcloud;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MeetingPagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments;

    public MeetingPagerAdapter(@NonNull FragmentManager fm, @NonNull Fragment[] fragments) {
        // Only the page on screen is moved to RESUMED; the other created pages stay at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the same instance from the array each time; a position outside 0 to length minus
        // 1 throws ArrayIndexOutOfBoundsException.
        return fragments[position];
    }
}
