/*
 * Event objects posted on EventBus. Each BaseDto carries a required type code plus the one or two
 * payload values its constructor sets, and subscribers switch on getType to choose the getter to
 * read. The subclasses fix the payload for chat counts, video strip scrolls and whiteboard images,
 * and keep their own fields beside the inherited value.
 */
package com.drabefen.fastmeetingcloud;

import java.util.List;

/** Events posted on EventBus: a type code and, by type, one value. */
public final class EventDto {

    private EventDto() {
    }

    public static class BaseDto {
        private final int type;
        /**
         * This field is boxed, so getIntValue returns null when the event was built without an
         * int. By contrast, longValue and boolValue read 0 and false when unset.
         */
        private Integer intValue;
        private long longValue;
        private boolean boolValue;
        private String stringValue;
        private List<?> listValue;

        public BaseDto(int type) {
            this.type = type;
        }

        public BaseDto(int type, int intValue) {
            this.type = type;
            this.intValue = intValue;
        }

        public BaseDto(int type, long longValue) {
            this.type = type;
            this.longValue = longValue;
        }

        public BaseDto(int type, boolean boolValue) {
            this.type = type;
            this.boolValue = boolValue;
        }

        public BaseDto(int type, String stringValue) {
            this.type = type;
            this.stringValue = stringValue;
        }

        public BaseDto(int type, List<?> listValue) {
            this.type = type;
            this.listValue = listValue;
        }

        /**
         * This is the only constructor that sets two values; every other one leaves all payloads
         * but one at their defaults.
         */
        public BaseDto(int type, List<?> listValue, boolean boolValue) {
            this.type = type;
            this.listValue = listValue;
            this.boolValue = boolValue;
        }

        public int getType() {
            return type;
        }

        public Integer getIntValue() {
            return intValue;
        }

        /**
         * Lets the int payload be set or replaced after construction, after which getIntValue no
         * longer returns null.
         */
        public void setIntValue(int intValue) {
            this.intValue = intValue;
        }

        public long getLongValue() {
            return longValue;
        }

        public boolean getBoolValue() {
            return boolValue;
        }

        public String getStringValue() {
            return stringValue;
        }

        public List<?> getListValue() {
            return listValue;
        }
    }

    /** Unread chat message count changed. */
    public static class ChatEvent extends BaseDto {
        /**
         * This field copies the count that is also passed to super as intValue. getMsgCount and
         * getIntValue agree unless setIntValue later changes the inherited value.
         */
        private final int msgCount;

        public ChatEvent(int type, int msgCount) {
            super(type, msgCount);
            this.msgCount = msgCount;
        }

        public int getMsgCount() {
            return msgCount;
        }
    }

    /** The video strip was scrolled; the int value is 0 when it is back at its start. */
    public static class VideoScrollViewEvent extends BaseDto {
        public VideoScrollViewEvent(int type, int flag) {
            super(type, flag);
        }
    }

    /** A local image to insert on the whiteboard. */
    public static class LocalFileDto extends BaseDto {
        private final String path;
        private final int width;
        private final int height;

        public LocalFileDto(int type, String path, int width, int height) {
            // The path is also passed as the string payload, so getStringValue returns the same
            // path.
            super(type, path);
            this.path = path;
            this.width = width;
            this.height = height;
        }

        public String getPath() {
            return path;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
