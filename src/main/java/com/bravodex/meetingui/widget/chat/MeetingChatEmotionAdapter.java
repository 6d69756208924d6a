/*
 * Feeds a RecyclerView with emotion icons from EmotionUtils' map. The constructor flattens the map
 * into two parallel lists, upper-cased names and drawable IDs, at the same indexes. Each bound
 * cell shows its icon and, on tap, passes that name and ID to the registered listener.
 */
package com.bravodex.meetingui.widget.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.view.emoji.EmotionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Grid of emotion icons, in the order of EmotionUtils.getHSTEmotionMap()'s LinkedHashMap.
 */
public class MeetingChatEmotionAdapter extends RecyclerView.Adapter<MeetingChatEmotionAdapter.EmotionViewHolder> {

    /**
     * Span count MeetingChatEmotionView gives its GridLayoutManager, so 7 icons per row.
     */
    public static final int COLUMN_COUNT = 7;

    private LinkedHashMap<String, Integer> emotionMap;
    private EmotionOnClickListener listener;
    /**
     * Same index as emotionNames; both are filled together in map order.
     */
    private List<Integer> emotionResIds;
    private List<String> emotionNames;

    public MeetingChatEmotionAdapter() {
        emotionMap = EmotionUtils.getHSTEmotionMap();
        emotionResIds = new ArrayList<Integer>();
        emotionNames = new ArrayList<String>();
        for (String name : emotionMap.keySet()) {
            // Only the stored name is upper-cased; the map lookup below still uses the original
            // key.
            String text = name.toUpperCase();
            emotionNames.add(text);
            emotionResIds.add(emotionMap.get(name));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull EmotionViewHolder holder, int position) {
        final Integer resId = emotionResIds.get(position);
        // An ID of zero or less leaves the image unset and makes the tap do nothing.
        if (resId > 0) {
            holder.imageView.setImageResource(resId);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && resId > 0) {
                    listener.onClickEmotionItemListener(v,
                            emotionNames.get(position), resId);
                }
            }
        });
    }

    @NonNull
    @Override
    public EmotionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root nothing is attached, and the inflated item view itself is returned.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emotion_layout,
                null, true);
        return new EmotionViewHolder(view);
    }

    public void setOnClickEmotionListener(EmotionOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Zero when the map is null; otherwise the flattened list size.
        return emotionMap == null ? 0 : emotionResIds.size();
    }


    public static class EmotionViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public EmotionViewHolder(@NonNull View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            imageView = view.findViewById(R.id.im_emotion);
        }

    }

    /**
     * Receives the upper-cased name and drawable ID of the tapped icon.
     */
    public interface EmotionOnClickListener {
        void onClickEmotionItemListener(View view, String emojiNames, int emojiResId);
    }
}
