package com.drabefen.fastmeetingcloud.view.emoji;

import com.drabefen.fastmeetingcloud.R;

import java.util.LinkedHashMap;

/**
 * The chat emotions: each token as it is typed into a message ("/:E1(E5)", the "(E5)" naming the
 * image bubble_e5) mapped to its image, in the order the emotion panels show them.
 */
public class EmotionUtils {

    /**
     * A LinkedHashMap keeps insertion order, E1 to E7, which is the order the panels show.
     */
    private static final LinkedHashMap<String, Integer> HST_EMOTIONS = new LinkedHashMap<>();

    static {
        int[] images = {R.mipmap.bubble_e1, R.mipmap.bubble_e2, R.mipmap.bubble_e3, R.mipmap.bubble_e4,
                R.mipmap.bubble_e5, R.mipmap.bubble_e6, R.mipmap.bubble_e7};
        for (int i = 0; i < images.length; i++) {
            // i = 4 maps "/:E1(E5)" to bubble_e5.
            HST_EMOTIONS.put("/:E1(E" + (i + 1) + ")", images[i]);
        }
    }

    public static LinkedHashMap<String, Integer> getHSTEmotionMap() {
        // Returns the map itself, so a caller that changes it changes it for everyone.
        return HST_EMOTIONS;
    }

    /** The image of a token, or null when the token names no emotion. */
    public static Integer getHSTEmotionByName(String name) {
        return HST_EMOTIONS.get(name);
    }
}
