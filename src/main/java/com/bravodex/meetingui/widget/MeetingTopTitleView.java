/*
 * Builds a horizontal bar in code with speaker and flip buttons, the title and a network text, and
 * turns taps into calls on a MeetingTopTitleListener. Two flags are kept: speakerOn picks which
 * audio call a tap makes and which button text is shown, and meetingInfoShown gates the title tap.
 * Showing and hiding change only the bar's own visibility, and the listener is told, with a flag
 * saying whether a toggle caused the change.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravodex.meetingui.R;

/**
 * The meeting screen's top bar: speaker switch, camera flip, room title (tap: meeting info).
 */
public class MeetingTopTitleView extends LinearLayout {

    public interface MeetingTopTitleListener {
        void onClickCloseAudioListener();

        void onClickOpenAudioListener();

        void onClickChangeCameraItemListener(View v);

        void onClickInfoListener(View v);

        void onTopTitleHideListener(boolean isAnim);

        void onTopTitleShowListener(boolean isAnim);
    }

    private final Button speakerView;
    private final Button switchCameraView;
    private final TextView titleView;
    private final TextView networkView;
    private MeetingTopTitleListener listener;
    /**
     * Starts on, which matches the button's initial text.
     */
    private boolean speakerOn = true;
    private boolean meetingInfoShown = true;

    public MeetingTopTitleView(Context context) {
        this(context, null);
    }

    public MeetingTopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#55383C4B"));
        speakerView = new Button(context);
        speakerView.setId(R.id.mui_title_speaker);
        speakerView.setText(R.string.meetingui_menu_speaker_on);
        switchCameraView = new Button(context);
        switchCameraView.setId(R.id.mui_title_switch_camera);
        switchCameraView.setText(R.string.meetingui_menu_flip);
        titleView = new TextView(context);
        titleView.setId(R.id.mui_title_text);
        titleView.setTextColor(Color.WHITE);
        addView(speakerView);
        addView(switchCameraView);
        // Width 0 with weight 1 lets the title take the space the other views leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        networkView = new TextView(context);
        networkView.setTextColor(Color.WHITE);
        addView(networkView);
        speakerView.setOnClickListener(v -> {
            // Without a listener the tap is ignored, and the state does not flip.
            if (listener == null) {
                return;
            }
            // Example: with the speaker on, a tap calls onClickCloseAudioListener, then the state
            // flips to off and the text changes; the next tap calls the open callback.
            if (speakerOn) {
                listener.onClickCloseAudioListener();
            } else {
                listener.onClickOpenAudioListener();
            }
            setVolumeSwitchState(!speakerOn);
        });
        switchCameraView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickChangeCameraItemListener(v);
            }
        });
        titleView.setOnClickListener(v -> {
            // Title taps reach the listener only while setMeetingInfoIsShow allows them.
            if (listener != null && meetingInfoShown) {
                listener.onClickInfoListener(v);
            }
        });
    }

    public void setListener(MeetingTopTitleListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /** Shows the network quality level (0..5) after the title. */
    public void updateNetworkQuality(int level) {
        networkView.setText(getContext().getString(R.string.meetingui_network_quality, level));
    }

    public void setMeetingInfoIsShow(boolean show) {
        meetingInfoShown = show;
    }

    /** The flip button is offered only while the local camera is open. */
    public void setCameraIconState(boolean opened) {
        switchCameraView.setVisibility(opened ? VISIBLE : GONE);
    }

    /**
     * Sets the flag and the text together, so audio changes made elsewhere can keep the button in
     * step without notifying the listener.
     */
    public void setVolumeSwitchState(boolean on) {
        speakerOn = on;
        speakerView.setText(on ? R.string.meetingui_menu_speaker_on : R.string.meetingui_menu_speaker_off);
    }

    public void showTitle() {
        setVisibility(VISIBLE);
    }

    public void hideTitle() {
        setVisibility(GONE);
    }

    /**
     * showBars and hideBars report isAnim false, while toggleShow and toggleHide report true; the
     * view makes the same visibility change in both cases.
     */
    public void showBars() {
        showTitle();
        if (listener != null) {
            listener.onTopTitleShowListener(false);
        }
    }

    public void hideBars() {
        hideTitle();
        if (listener != null) {
            listener.onTopTitleHideListener(false);
        }
    }

    public void toggleShow() {
        showTitle();
        if (listener != null) {
            listener.onTopTitleShowListener(true);
        }
    }

    public void toggleHide() {
        hideTitle();
        if (listener != null) {
            listener.onTopTitleHideListener(true);
        }
    }

    /**
     * After this the listener is null, so taps and show or hide calls no longer reach it, and the
     * views stay as they are.
     */
    public void recycle() {
        listener = null;
    }
}
