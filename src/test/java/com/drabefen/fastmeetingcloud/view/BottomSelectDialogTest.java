/*
 * Robolectric tests for BottomSelectDialog and ScrollVideoLayout, each hosted in a bare Activity.
 * The dialog test records every listener call as a string in events and compares the whole
 * sequence at the end. The two layout tests idle the main looper to lay views out, send touch
 * events, and check the positions that result.
 */
package com.drabefen.fastmeetingcloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.contrarywind.view.WheelView;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Join history: the wheel shows the rooms; confirm and delete report the chosen record. */
@RunWith(RobolectricTestRunner.class)
public class BottomSelectDialogTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Only the name and number are filled in: the wheel shows the name, and the events record the
     * number.
     */
    private static JoinMeetingRecord record(String name, String number) {
        JoinMeetingRecord r = new JoinMeetingRecord();
        r.roomName = name;
        r.joinValue = number;
        return r;
    }

    @Test
    public void pickingAndDeletingARecord() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomSelectDialog<JoinMeetingRecord> dialog = new BottomSelectDialog<>(activity);
        dialog.setClickListener(new BottomSelectDialog.Onclick<JoinMeetingRecord>() {
            public void onCancel() { events.add("cancel"); }
            public void onClear() { events.add("clear"); }
            public void onConfirm(int position, JoinMeetingRecord r) { events.add("confirm " + position + " " + r.joinValue); }
            public void onDelete(int position, JoinMeetingRecord r) {
                events.add("delete " + position + " " + r.joinValue);
                // The dialog only reports the delete; the listener removes the record itself.
                dialog.removeItem(r);
            }
        });
        JoinMeetingRecord sales = record("Sales", "1001");
        JoinMeetingRecord board = record("Board", "1002");
        dialog.setItems(Arrays.asList(sales, board));
        dialog.show();
        WheelView wheel = dialog.findViewById(R.id.wheel_view);
        // Items keep the order they were given in and are labelled by roomName.
        assertEquals("Board", wheel.getAdapter().getItem(1));

        // Board sits at index 1, so confirm reports "confirm 1 1002" and delete reports "delete 1
        // 1002".
        dialog.selectItem(board);
        dialog.findViewById(R.id.confirm_text).performClick();
        dialog.findViewById(R.id.delete_image).performClick();
        // the last record went, so the wheel moves back onto the one left
        assertSame(sales, dialog.getSelectedItem());
        dialog.findViewById(R.id.confirm_text).performClick();
        assertEquals(Arrays.asList("confirm 1 1002", "delete 1 1002", "confirm 0 1001"), events);
    }

    /** The floating video ball stays where it was dragged when the layout is laid out again. */
    @Test
    public void draggedVideoBallKeepsItsPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollVideoLayout layout = new ScrollVideoLayout(activity);
        activity.setContentView(layout);
        View ball = layout.findViewById(R.id.ball_image_view);
        ball.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        // The ball's position is read once layout has settled, before the drag.
        int left = ball.getLeft();
        int top = ball.getTop();
        // The drag goes from (10,10) to (110,60), a move of 100 across and 50 down.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 110, 60, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 110, 60, 0));
        // Laying the layout out again must not put the ball back where it started.
        layout.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left + 100, ball.getLeft());
        assertEquals(top + 50, ball.getTop());
    }

    /** A fling runs on to its end before the list snaps to a page; the stop check does not cut it short. */
    @Test
    public void flungVideoListRunsOnBeforeSnapping() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollVideoLayout layout = new ScrollVideoLayout(activity);
        activity.setContentView(layout);
        HorizontalScrollView scroll = layout.findViewById(R.id.horizontal_scroll_view);
        LinearLayout list = (LinearLayout) scroll.getChildAt(0);
        // Eight views 300 wide give a 2400-wide row, so the list has room to scroll.
        for (int i = 0; i < 8; i++) {
            list.addView(new VideoScreenView(activity), new LinearLayout.LayoutParams(300, 200));
        }
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The list is dragged 100 pixels left within 20 ms, and the up event starts the fling.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 10, 0));
        // the display draws a frame every 16 ms, and each frame moves the fling on
        for (int ms = 1; ms <= 3000; ms++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            if (ms % 16 == 0) {
                scroll.computeScroll();
            }
        }
        // the fling carries the list to its end
        assertEquals(list.getWidth() - scroll.getWidth(), scroll.getScrollX());
    }
}
