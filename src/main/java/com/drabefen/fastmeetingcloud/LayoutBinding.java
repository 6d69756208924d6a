/*
 * Looks up the meeting screen's views once and keeps them as public final fields, then links the
 * tab indicator and the ViewPager2 both ways: dot clicks move the pager and pager scrolls drive
 * the dots. It shows or hides the tab row by how many dots are drawn, and switches between the
 * waiting-room view and the main root view. The activity must already have its content set and its
 * bottom menu, top title and room controller ready when the constructor runs.
 */
package com.drabefen.fastmeetingcloud;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.bravodex.meetingui.container.MeetingBottomAndTopMenuContainer;
import com.bravodex.meetingui.widget.MeetingBottomMenuView;
import com.bravodex.meetingui.widget.MeetingTopTitleView;
import com.bravodex.meetingui.widget.tablayout.MeetingTabLayout;

/**
 * 这个类用于处理MobileMeetingActivity中的控件初始化，并持有这些控件
 */
public class LayoutBinding {

    /**
     * Hidden while the waiting room is shown; see showWaitingRoom.
     */
    public final RelativeLayout rootView;
    public final LinearLayout emptyLayout;
    /**
     * Kept in step with tabLayout by the callbacks registered in initTabListeners.
     */
    public final ViewPager2 viewPager;
    /**
     * Shown only when more than one dot is drawn.
     */
    public final LinearLayout tabLayoutContainer;
    public final MeetingTabLayout tabLayout;
    //底部菜单视图
    public final MeetingBottomMenuView bottomMenu;
    //声明了一个MeetingTopTitleView对象topTitleView，用于表示顶部标题视图。
    public final MeetingTopTitleView topTitleView;
    //切换布局的按钮
    public final ImageView switchIcon;
    //声明了一个View对象waitingRoomView，用于表示等候室视图。
    public final View waitingRoomView;
    /**
     * Waiting-room widgets are only looked up here; this class attaches no listeners to them.
     */
    public final TextView waitingRoomTitle;
    public final TextView quitWaitingRoomText;
    public final Button waitingRoomChatButton;
    public final ImageView chatTipsImage;
    /**
     * Taken from activity.getRoomController() rather than looked up by id.
     */
    public final MeetingBottomAndTopMenuContainer containerManager;
    //声明了一个MeetingBottomAndTopMenuContainer对象containerManager，用于管理底部和顶部菜单容器。


    /**
     * 通过findViewById获取MobileMeetingActivity中的控件
     * @param activity 会议界面
     */
    public LayoutBinding(MobileMeetingActivity activity) {
        //使用传递的MobileMeetingActivity对象和findViewById方法来初始化UI控件，
        // 并将它们存储在对应的变量中。例如，rootView表示根布局，emptyLayout表示空布局，
        // viewPager表示ViewPager2，tabLayoutContainer表示标签布局容器，tabLayout表示标签布局等等。
        rootView = activity.findViewById(R.id.activity_root_view);
        // findViewById returns null if the activity's layout is not set yet, so construct this
        // after setContentView.
        emptyLayout = activity.findViewById(R.id.linearEmptyLayout);
        viewPager = activity.findViewById(R.id.viewPager);
        tabLayoutContainer = activity.findViewById(R.id.ll_tab_layout);
        tabLayout = activity.findViewById(R.id.meetingTabLayout);

        //底部和顶部菜单布局
        bottomMenu = activity.bottomMenuView;
        // Read from activity fields, so they must be assigned before this constructor runs;
        // switchIcon below dereferences bottomMenu.
        topTitleView= activity.topTitleView;
        //图标和等候室
        switchIcon = bottomMenu.getLayoutSwitch();
        waitingRoomView = activity.findViewById(R.id.constraintWaitingRoom);

        waitingRoomTitle = activity.findViewById(R.id.tvWaitingRoomTitle);
        quitWaitingRoomText = activity.findViewById(R.id.tvQuitWaitingRoom);
        waitingRoomChatButton = activity.findViewById(R.id.btnWaitingRoomChat);
        chatTipsImage = activity.findViewById(R.id.imgChatTips);
        containerManager = activity.getRoomController();
        // Runs last because the listeners read tabLayout, viewPager and tabLayoutContainer, which
        // must already be assigned.
        initTabListeners(activity);
    }

    private void initTabListeners(MobileMeetingActivity activity) {
        tabLayout.setNormalCircleColor(ContextCompat.getColor(activity, R.color.color_66FFFFFF));
        tabLayout.setSelectedCircleColor(ContextCompat.getColor(activity, R.color.color_FFFFFF));
        tabLayout.setCircleClickListener(new MeetingTabLayout.OnListener() {

            @Override
            public void onClick(int position) {
                // Only position 0 moves the pager; clicks on other dots are ignored.
                switch (position){
                    case 0:
                        viewPager.setCurrentItem(position);
                        break;
                }
            }

            /**
             * 在绘制圆的时候回调,数量不大于1时标记布局必须要隐藏，反之显示
             * @param offset 圆的数量
             */
            @Override
            public void onDrawSize(int offset) {
                // Example: 1 dot hides the tab row, 2 or more show it; visibility is set only when
                // it would change.
                boolean succeed = offset > 1;

                if (succeed) {
                    if (tabLayoutContainer.getVisibility() != View.VISIBLE) {
                        tabLayoutContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tabLayoutContainer.getVisibility() == View.VISIBLE) {
                        tabLayoutContainer.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Every pager callback is forwarded so the dots track swipes, including partial scroll
        // offsets.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                tabLayout.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                tabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabLayout.onPageSelected(position);
            }
        });
    }

    /**
     * 显示或隐藏等候室
     * @param isWaiting 是否在等候室中
     */
    public void showWaitingRoom(boolean isWaiting) {
        // Closes any open menu popup before the screen switches.
        containerManager.dismissPopup();
        // The two views always get opposite visibility, and GONE frees their layout space.
        waitingRoomView.setVisibility(isWaiting ? View.VISIBLE : View.GONE);
        rootView.setVisibility(isWaiting ? View.GONE : View.VISIBLE);
    }
}
