/*
 * Adapts a list of emotion token strings for a grid. Each cell is an ImageView of
 * itemWidth×itemWidth with one-eighth padding, showing the image EmotionUtils maps to that token.
 * getItem returns the token itself, so a click handler can read the text to insert from the
 * adapter.
 */
package com.drabefen.fastmeetingcloud.view.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The emotion panel's grid: one square image a token, itemWidth wide. An item is its token.
 */
public class EmotionGridViewAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The tokens in display order; its size is the cell count and a position indexes straight into
     * it.
     */
    private final List<String> emotionNames;
    private final int itemWidth;

    public EmotionGridViewAdapter(Context context, List<String> emotionNames, int itemWidth) {
        this.context = context;
        this.emotionNames = emotionNames;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return emotionNames.size();
    }

    @Override
    public String getItem(int position) {
        return emotionNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; the list holds no other key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused; anything else gets a new one.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        // Example: a width of 64 px gives 8 px padding on each side, leaving a 48 px image area.
        int padding = itemWidth / 8;
        imageView.setPadding(padding, padding, padding, padding);
        // A token with no mapping gives null, and the setImageResource call is skipped.
        Integer resId = EmotionUtils.getHSTEmotionByName(getItem(position));
        if (resId != null) {
            imageView.setImageResource(resId);
        }
        return imageView;
    }
}
