/*
 * Every touch passes through a GestureDetector before the RecyclerView handles it as usual. The
 * detector reports only a single tap-up to the stored listener, so scrolling and flinging still
 * work and are not reported as clicks.
 */
package com.bravodex.meetingui.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** The chat message list; a tap on it (not a scroll) is told to its listener. */
public class ChatRecyclerView extends RecyclerView {

    public interface OnClickChatRecyclerListener {
        void onClickChatWindowListener();
    }

    private OnClickChatRecyclerListener listener;

    private final GestureDetector tapDetector;

    public ChatRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The detector is created once per view. Its callback reads the listener field when the
        // tap happens, so a listener set after construction is still used.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    listener.onClickChatWindowListener();
                }
                // The tap is not consumed here, and dispatchTouchEvent ignores the detector's
                // result anyway.
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector is fed in dispatchTouchEvent, before the children and the list's own
        // handling, so it sees the whole gesture even when a row consumes the touch.
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setOnClickChatRecyclerListener(OnClickChatRecyclerListener listener) {
        this.listener = listener;
    }
}
