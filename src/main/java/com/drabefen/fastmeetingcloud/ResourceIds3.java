package com.drabefen.fastmeetingcloud;

/** Resource ids under the names that the code uses; each aliases {@code R}. */
public final class ResourceIds3 {
    public static final class string {
        /**
         * Aliases the media-share strings the same way as ResourceIds.
         */
        public static final int media_share_title = R.string.media_share_title;
        public static final int share_status_text = R.string.share_status_text;
    }
}
