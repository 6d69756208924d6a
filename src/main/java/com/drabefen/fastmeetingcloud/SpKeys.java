package com.drabefen.fastmeetingcloud;

/** Keys of the values SpUtils keeps. */
public final class SpKeys {

    private SpKeys() {
    }

    /** The chat popup: where the user left its input bar, per orientation. */
    public static final class Chat {
        /**
         * A key never written reads 0 through SpUtils.getFloat.
         */
        public static final String INPUT_LAYOUT_Y_PORTRAIT = "chat_input_layout_y_portrait";
        public static final String INPUT_LAYOUT_Y_LANDSCAPE = "chat_input_layout_y_landscape";
    }
}
