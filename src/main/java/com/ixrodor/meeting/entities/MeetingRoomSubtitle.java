/*
 * Describes a meeting-room subtitle: recipient user ids, display type, alignment, text size and
 * colour, roll count, the duration of one roll, and the content. Instances come only from the
 * nested Builder, because the constructor is private and the fields have getters but no setters.
 * build copies the builder's current values into a new object, so one builder can produce several
 * subtitles.
 */
package com.ixrodor.meeting.entities;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;

/**
 * 会议室滚动字幕
 */
public class MeetingRoomSubtitle {
    private int type;

    private int align;

    private int textSize;
    private int textColor;

    /**
     * 接收滚动字幕人员id
     */
    private long[] userList;

    /**
     * 字幕滚动次数
     */
    private int rollTime;

    /**
     * 字幕一次滚动时长
     */
    private long duration;

    /**
     * 字幕内容
     */
    private String content;

    public int getAlign() {
        return align;
    }

    public String getContent() {
        return content;
    }

    public long getDuration() {
        return duration;
    }

    public int getRollTime() {
        return rollTime;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getType() {
        return type;
    }

    public long[] getUserList() {
        return userList;
    }

    private MeetingRoomSubtitle() {
    }

    /**
     * Allowed values for type, with 0 for scrolling and 1 for settled. Through IntDef these are
     * checked only by lint, not at run time.
     */
    @IntDef({SubtitleType.SCROLL, SubtitleType.SETTLED})
    public @interface SubtitleType {
        int SCROLL = 0;
        int SETTLED = 1;
    }

    @IntDef({SubtitleAlign.TOP, SubtitleAlign.CENTER, SubtitleAlign.BOTTOM})
    public @interface SubtitleAlign {
        int TOP = 0;
        int CENTER = 1;
        int BOTTOM = 2;
    }

    @IntDef({SubtitleFont.SMALL, SubtitleFont.MIDDLE, SubtitleFont.LARGE})
    public @interface SubtitleFont {
        int SMALL = 1;
        int MIDDLE = 2;
        int LARGE = 3;
    }

    /**
     * Defaults when a setter is never called: scroll type, top alignment, duration 100, roll time
     * 0, transparent colour, middle text size and a null user list.
     */
    public static class Builder {
        private long[] userList = null;

        private int type = SubtitleType.SCROLL;

        private int align = SubtitleAlign.TOP;

        private long duration = 100;

        private String content;

        private int rollTime = 0;

        private int textColor = Color.TRANSPARENT;

        private int textSize = SubtitleFont.MIDDLE;

        public Builder() {
        }

        public Builder align(@SubtitleAlign int align) {
            this.align = align;
            return this;
        }

        @SuppressWarnings("ConstantConditions")
        public MeetingRoomSubtitle build() {
            // TextUtils.isEmpty treats null and "" alike, so both throw NullPointerException.
            // Content is the only field that must be set; every other field may keep its default.
            if (TextUtils.isEmpty(content)) {
                throw new NullPointerException("Meeting room subtitle can not be null!");
            }

            MeetingRoomSubtitle subtitle = new MeetingRoomSubtitle();
            subtitle.userList = userList;
            subtitle.type = type;
            subtitle.align = align;
            subtitle.duration = duration;
            subtitle.content = content;
            subtitle.rollTime = rollTime;
            subtitle.textColor = textColor;
            subtitle.textSize = textSize;
            return subtitle;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder rollTime(int time) {
            // 目前不支持此属性，固定为 0
            this.rollTime = 0;
            return this;
        }

        public Builder setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextSize(@SubtitleFont int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder type(@SubtitleType int type) {
            this.type = type;
            return this;
        }

        public Builder userList(long[] userList) {
            // A null or empty array is ignored, which leaves any list set earlier in place instead
            // of clearing it. Otherwise a clone is kept, so later writes to the caller's array do
            // not reach the builder.
            if (null == userList || 0 == userList.length) return this;
            this.userList = userList.clone();
            return this;
        }
    }
}
