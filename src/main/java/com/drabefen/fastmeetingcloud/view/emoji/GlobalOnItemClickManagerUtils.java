package com.drabefen.fastmeetingcloud.view.emoji;

import android.content.Context;
import android.widget.AdapterView;

/**
 * Hands a click on an emotion grid to the input it is attached to: the token goes in at the
 * cursor.
 */
public class GlobalOnItemClickManagerUtils {

    private static GlobalOnItemClickManagerUtils instance;

    private EmotionEditText editText;

    private GlobalOnItemClickManagerUtils() {
    }

    /**
     * One shared instance, with context unused. Synchronized so two first callers still create
     * only one.
     */
    public static synchronized GlobalOnItemClickManagerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalOnItemClickManagerUtils();
        }
        return instance;
    }

    public void attachToEditText(EmotionEditText editText) {
        // Only the last input attached receives clicks. Attaching null stops them.
        this.editText = editText;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return (parent, view, position, id) -> {
            if (editText != null) {
                // The cast needs an adapter whose items are tokens, as EmotionGridViewAdapter's
                // are.
                editText.setEmotionText((String) parent.getAdapter().getItem(position));
            }
        };
    }
}
