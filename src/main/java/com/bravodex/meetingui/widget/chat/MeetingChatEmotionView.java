/*
 * A panel holding the emotion grid and a delete button. It makes its own MeetingChatEmotionAdapter
 * in a 7-column grid and registers itself as the adapter's listener. Icon taps are forwarded to
 * one external ChatEmotionViewClick. Delete taps reach it too, as the "/:(delete)" name with the
 * backspace icon.
 */
package com.bravodex.meetingui.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.R;

public class MeetingChatEmotionView extends LinearLayout implements MeetingChatEmotionAdapter.EmotionOnClickListener {

    private RecyclerView recyclerView;
    private ImageView deleteButton;
    private ChatEmotionViewClick listener;
    private Context context;

    public MeetingChatEmotionView(Context context) {
        super(context);
    }

    public MeetingChatEmotionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MeetingChatEmotionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MeetingChatEmotionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * The context is stored first because initRecyclerView builds the grid manager from it.
     */
    public void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_emotion_layout, this);
        recyclerView = findViewById(R.id.rl_chat_expression);
        deleteButton = findViewById(R.id.im_delete);

        initRecyclerView();

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The same name that ChatEmotionEditText.setEmotionText turns into a delete
                    // key press.
                    listener.onClickEmotionItemListener(deleteButton, "/:(delete)", R.mipmap.emoji_backspace);
                }
            }
        });
    }

    public void initRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(context, MeetingChatEmotionAdapter.COLUMN_COUNT));
        MeetingChatEmotionAdapter emotionAdapter = new MeetingChatEmotionAdapter();
        // Routes adapter taps through this view's onClickEmotionItemListener, which hands them on.
        emotionAdapter.setOnClickEmotionListener(this);
        recyclerView.setAdapter(emotionAdapter);
    }

    @Override
    public void onClickEmotionItemListener(View view, String name, int resId) {
        // Taps are dropped while no outer listener is set.
        if (listener != null) {
            listener.onClickEmotionItemListener(view, name, resId);
        }
    }

    /**
     * Replaces any previous listener; only one is held.
     */
    public void setChatEmotionViewClick(ChatEmotionViewClick listener) {
        this.listener = listener;
    }


    public interface ChatEmotionViewClick {
        void onClickEmotionItemListener(View view, String name, int resId);
    }


}
