/*
 * Holds the watermark settings (text, user name, color and size) and pushes the combined watermark
 * to registered WatermarkListener objects. Setters, show/clear and state updates change fields and
 * then call refreshWatermark, which posts notifyListeners through postRunnable. The listener list
 * also serves as the lock while notifications are delivered. A newly added listener is sent the
 * current state at once.
 */
package com.ixrodor.meeting.modules;

import android.app.Activity;
import android.text.TextUtils;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.interfaces.IWatermarkModel;
import com.ixrodor.meeting.interfaces.internal.IWatermarkModelInner;
import com.ixrodor.meeting.listeners.WatermarkListener;
import com.drabefen.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WatermarkModel extends ModelBase implements IWatermarkModelInner {

    /**
     * This is the width limit used by setText. Each character counts 1 and each isCjkChar
     * character counts 2, and text wider than 14 units is cut, so 14 ASCII or 7 CJK characters
     * fit.
     */
    public static final int MAX_NAME = 7;
    /**
     * This is the character limit for setUser: a 13-character name becomes its first 11 characters
     * plus "...".
     */
    public static final int MAX = 11;
    public static final int DEFAULT_COLOR = 0x1e000000;
    public static final int DEFAULT_TEXT_SIZE = 20;
    public static final int DEFAULT_ROTATION = 0;

    private WeakReference<Activity> activityRef;

    private final ArrayList<WatermarkListener> listeners = new ArrayList<>();

    private String userName;
    private String text;

    private int textColor = DEFAULT_COLOR;

    private float textSize = DEFAULT_TEXT_SIZE;

    private float rotation = DEFAULT_ROTATION;

    private boolean vncState = false;
    /**
     * This is the current show/hide choice, and it is the flag sent again when the text, user or
     * VNC state changes and when a listener is added.
     */
    private boolean watermarkShown;
    private int state = 1;

    private boolean needsClear;

    private WatermarkModel(String text, int textColor, float textSize, float rotation) {
        this.text = text;
        this.textColor = textColor;
        this.textSize = textSize;
        this.rotation = rotation;
    }

    public WatermarkModel() {
    }

    /**
     * Decides which characters count double in setText; general punctuation, CJK symbols and
     * halfwidth/fullwidth forms count double along with CJK ideographs.
     */
    private boolean isCjkChar(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * The user name goes on a second line after the text (empty if text is null), unless the name
     * is empty or equals the text. Listeners see it as visible only when show is true, VNC mode is
     * off and the user is not in a group meeting.
     */
    private void notifyListeners(boolean show) {
        synchronized (listeners) {
            String text = this.text;
            if (!TextUtils.isEmpty(this.userName) && !this.userName.equals(text)) {
                text = (text == null ? "" : text) + "\n" + this.userName;
            }
            boolean isInGroupMeeting = getGroupMeetingModel() != null &&
                    getGroupMeetingModel().userInGroupMeeting();
            for (WatermarkListener listener : listeners) {
                listener.onWatermarkChanged(!vncState && show && !isInGroupMeeting, text, textColor, textSize);
            }
        }
    }

    @Override
    public void addListener(WatermarkListener listener) {
        if (listener == null) {
            return;
        }
        // The new listener is added and immediately sent the current watermark, built the same way
        // as in notifyListeners.
        synchronized (listeners) {
            listeners.add(listener);
            String text = this.text;
            if (!TextUtils.isEmpty(this.userName) && !this.userName.equals(text)) {
                text = (text == null ? "" : text) + "\n" + this.userName;
            }
            boolean isInGroupMeeting = getGroupMeetingModel() != null &&
                    getGroupMeetingModel().userInGroupMeeting();
            listener.onWatermarkChanged(!vncState && watermarkShown && !isInGroupMeeting, text, textColor, textSize);
        }
    }

    @Override
    public void clearWatermark() {
        watermarkShown = false;
        refreshWatermark(false);
    }

    @Override
    public IWatermarkModel initInstance(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        return this;
    }

    /**
     * With no listeners this does nothing; otherwise delivery goes through postRunnable instead of
     * running inline, so listeners get the field values current when it runs.
     */
    void refreshWatermark(boolean show) {
        if (listeners.isEmpty()) {
            return;
        }

        postRunnable(() -> notifyListeners(show));
    }

    @Override
    public void release() {
        watermarkShown = false;
        listeners.clear();
        if (needsClear) {
            needsClear = false;
            getProxy().postRunnable(new Runnable() {
                @Override
                public void run() {
                    clearWatermark();
                }
            });
        }
    }

    @Override
    public void removeListener(WatermarkListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public IWatermarkModel setRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    @Override
    public IWatermarkModel setText(String text) {
        if (TextUtils.isEmpty(text)) {
            this.text = text;
            refreshWatermark(watermarkShown);
            return this;
        }
        int index = 0;
        int count = 0; // 一个中文计算长度为2
        int maxIndex = 0;
        for (char c : text.toCharArray()) {
            count++; // 遇到一个字符count+1
            if (isCjkChar(c)) {
                count++;
            }
            // 向上取整 (count + 1) / 2)按照英文字符长度
            if ((count + 1) / 2 > MAX_NAME) {
                break;
            }
            // 截取索引+1
            maxIndex = ++index;
        }
        // The extra increment rounds up like the loop test: 14 ASCII characters give 15/2 = 7 and
        // stay whole, while 15 give 16/2 = 8 and become the first 14 plus "...".
        count++;
        if (count / 2 > MAX_NAME) {
            text = text.substring(0, maxIndex) + "...";
        }
        // Unchanged non-empty text returns without notifying; the comparison uses the already
        // truncated value.
        if (!TextUtils.isEmpty(this.text) && this.text.equals(text)) {
            return this;
        }
        this.text = text;
        refreshWatermark(watermarkShown);
        return this;
    }

    @Override
    public IWatermarkModel setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    @Override
    public IWatermarkModel setTextSize(float size) {
        this.textSize = size;
        return this;
    }

    @Override
    public IWatermarkModel setUser(String username) {
        // An empty or null name is stored and refreshed, which drops the second line from the
        // watermark.
        if (TextUtils.isEmpty(username)) {
            this.userName = username;
            refreshWatermark(watermarkShown);
            return this;
        }
        if (username.length() > MAX) {
            username = username.substring(0, MAX) + "...";
        }
        if (!TextUtils.isEmpty(this.userName) && this.userName.equals(username)) {
            return this;
        }
        this.userName = username;
        refreshWatermark(watermarkShown);
        return this;
    }

    @Override
    public void showWatermark() {
        watermarkShown = true;
        refreshWatermark(true);
    }

    @Override
    public void triggerNotification() {
        // Only sends again while the watermark is shown; in a group meeting it sends a hide even
        // though watermarkShown stays true.
        if (!watermarkShown) {
            return;
        }
        boolean isInGroupMeeting = getGroupMeetingModel() != null && getGroupMeetingModel().userInGroupMeeting();
        Logger.info(getClass().getSimpleName(), "WatermarkModel#triggerNotification show=" + !isInGroupMeeting);
        refreshWatermark(!isInGroupMeeting);
    }

    @Override
    public void updateVncState(boolean vncState) {
        this.vncState = vncState;
        refreshWatermark(watermarkShown);
    }

    @Override
    public void updateWaterMarkState(boolean isOpen, int state) {

        this.state = state;
        watermarkShown = isOpen;
        refreshWatermark(isOpen);
    }
}
