/*
 * Overlays a single meeting subtitle on an activity's content view. showSubtitle adds a
 * full-screen FrameLayout to android.R.id.content and puts a styled MarqueeTextView inside it;
 * hideSubtitle removes both and clears the references. The showing flag turns later showSubtitle
 * calls into no-ops until hideSubtitle runs, so only one overlay exists at a time, and new text
 * needs a hide and then a show. Position, font size, colour and scrolling all come from the
 * MeetingRoomSubtitle passed in.
 */
package com.bravodex.meetingui.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.widget.MarqueeTextView;

import java.lang.ref.WeakReference;

public class MeetingSubtitleHelper {

    private FrameLayout layout;
    /**
     * A weak reference, so the helper does not keep a finished activity alive; if the activity has
     * been collected, showSubtitle does nothing.
     */
    private WeakReference<Activity> activityWeakReference;
    private ViewGroup rootView;
    private MarqueeTextView subtitleView;
    private boolean showing = false;

    public MeetingSubtitleHelper(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    public void showSubtitle(MeetingRoomSubtitle subtitle) {
        if (showing) {
            return;
        }
        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }
        // The window's content root; adding to it lays the subtitle over the activity's own layout
        // instead of replacing that layout.
        rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        layout = new FrameLayout(activityWeakReference.get());
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setVisibility(View.VISIBLE);
        // A container filling the whole content area lets the subtitle's gravity place it against
        // the full screen area rather than a smaller parent.
        rootView.addView(layout);

        subtitleView = createSubtitleView(activity, subtitle);
        layout.addView(subtitleView);

        showing = true;
    }

    public void hideSubtitle() {
        // When nothing is shown or it is already hidden, this returns early, so calling
        // hideSubtitle twice does no harm.
        if ((rootView == null) || (layout == null) || (subtitleView == null)) {
            return;
        }
        layout.removeView(subtitleView);
        rootView.removeView(layout);
        layout = null;
        rootView = null;
        subtitleView = null;
        showing = false;
    }

    private MarqueeTextView createSubtitleView(Context context, MeetingRoomSubtitle subtitle) {
        MarqueeTextView view = new MarqueeTextView(context);

        ViewGroup.LayoutParams lp = createLayoutParams(subtitle);
        view.setLayoutParams(lp);

        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize(context, subtitle.getTextSize()));
        // ORing with 0xFF000000 forces full alpha, so a colour sent as plain RGB, such as
        // 0x00FF00, becomes the opaque 0xFF00FF00 rather than invisible.
        view.setTextColor(0xFF000000 | subtitle.getTextColor());

        // 26dp of padding on all four sides, converted to pixels for this display's density.
        int dp26 = Utils.dp2px(context, 26.0f);
        view.setPadding(dp26, dp26, dp26, dp26);
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        view.setGravity(Gravity.CENTER);

        TextPaint textPaint = view.getPaint();
        textPaint.setFakeBoldText(true);

        view.setText(subtitle.getContent());
        // Non-scroll types get a repeat limit of 0 and keep wrapping over several lines. SCROLL is
        // held to one line, which a TextView marquee needs, and repeats up to Integer.MAX_VALUE
        // times.
        if (subtitle.getType() != MeetingRoomSubtitle.SubtitleType.SCROLL) {
            view.setMarqueeRepeatLimit(0);
        } else {
            view.setMaxLines(1);
            view.setMarqueeRepeatLimit(Integer.MAX_VALUE);
        }

        view.setVisibility(View.VISIBLE);
        return view;
    }

    private ViewGroup.LayoutParams createLayoutParams(MeetingRoomSubtitle subtitle) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This default is overwritten by every branch of the switch below.
        params.gravity = Gravity.BOTTOM;
        // 0: top, 2: bottom, others: center
        switch (subtitle.getAlign()) {
            case MeetingRoomSubtitle.SubtitleAlign.TOP:
                params.gravity = Gravity.TOP;
                break;
            case MeetingRoomSubtitle.SubtitleAlign.BOTTOM:
                params.gravity = Gravity.BOTTOM;
                break;
            default:
                params.gravity = Gravity.CENTER;
                break;
        }
        return params;
    }

    /**
     * getDimensionPixelSize turns the 12sp, 16sp or 24sp resource into whole pixels, which fits
     * the COMPLEX_UNIT_PX unit the caller passes to setTextSize.
     */
    private int textSize(Context context, int size) {
        // 1: small, 3: big, others: middle
        switch (size) {
            case MeetingRoomSubtitle.SubtitleFont.SMALL:
                return context.getResources().getDimensionPixelSize(R.dimen.text_size_12sp);
            case MeetingRoomSubtitle.SubtitleFont.LARGE:
                return context.getResources().getDimensionPixelSize(R.dimen.text_size_24sp);
            default:
                return context.getResources().getDimensionPixelSize(R.dimen.text_size_16sp);
        }
    }
}
