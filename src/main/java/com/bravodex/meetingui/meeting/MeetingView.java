/*
 * Gathers the meeting screen's views from the activity in one place and wires the page indicator
 * to the pager in both directions. Pager scroll and selection events are forwarded to the tab
 * layout so its circles follow the page. The tab layout's callbacks hide the indicator row when at
 * most one circle is drawn, and move the pager only when the first circle is tapped. Construction
 * must follow the activity's layout inflation and the setting of its bottomMenuView and
 * topTitleView fields, since these are read directly.
 */
package com.bravodex.meetingui.meeting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.bravodex.meetingui.widget.MeetingBottomMenuView;
import com.bravodex.meetingui.widget.MeetingTopTitleView;
import com.bravodex.meetingui.widget.tablayout.MeetingTabLayout;

public class MeetingView {
    public final RelativeLayout rootView;
    public final ViewPager2 viewPager;
    public final LinearLayout llTabLayout;
    public final MeetingTabLayout meetingTabLayout;
    public final MeetingBottomMenuView meetingBottomMenuView;
    public final MeetingTopTitleView meetingTopTitleView;
    public final ImageView layoutSwitch;

    /**
     * All fields are resolved before initMeetingTabLayout runs, because the listeners it installs
     * use viewPager, llTabLayout and meetingTabLayout.
     */
    public MeetingView(MobileMeetingActivity mobileMeetingActivity) {
        this.rootView = mobileMeetingActivity.findViewById(R.id.activity_root_view);
        this.viewPager = mobileMeetingActivity.findViewById(R.id.viewPager);
        this.llTabLayout = mobileMeetingActivity.findViewById(R.id.ll_tab_layout);
        this.meetingTabLayout = mobileMeetingActivity.findViewById(R.id.meetingTabLayout);
        this.meetingBottomMenuView = mobileMeetingActivity.bottomMenuView;
        this.meetingTopTitleView = mobileMeetingActivity.topTitleView;
        this.layoutSwitch = mobileMeetingActivity.bottomMenuView.getLayoutSwitch();
        initMeetingTabLayout(mobileMeetingActivity);
    }

    private void initMeetingTabLayout(final MobileMeetingActivity mobileMeetingActivity) {
        meetingTabLayout.setNormalCircleColor(ContextCompat.getColor(mobileMeetingActivity, R.color.color_66FFFFFF));
        meetingTabLayout.setSelectedCircleColor(ContextCompat.getColor(mobileMeetingActivity, R.color.color_FFFFFF));
        meetingTabLayout.setCircleClickListener(new MeetingTabLayout.OnListener() {
            @Override
            public void onClick(int currentIndex) {
                // Only index 0 moves the pager; a tap on any other circle is ignored, so tapping
                // index 2 leaves the current page unchanged.
                if (currentIndex == 0) {
                    viewPager.setCurrentItem(currentIndex);
                }
            }

            @Override
            public void onDrawSize(int size) {
                // size is the drawn circle count: 0 or 1 hides the whole indicator row, and 2 or
                // more shows it. The visibility checks skip setVisibility when the row is already
                // in the wanted state.
                if (size <= 1) {
                    if (llTabLayout.getVisibility() == View.VISIBLE)
                        llTabLayout.setVisibility(View.GONE);
                } else {
                    if (llTabLayout.getVisibility() != View.VISIBLE)
                        llTabLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Each pager event goes to the default callback first and is then mirrored into the tab
        // layout, so the indicator tracks drags as well as settled selections.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                meetingTabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                meetingTabLayout.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                meetingTabLayout.onPageScrollStateChanged(state);
            }
        });
    }
}
