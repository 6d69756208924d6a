/*
 * ViewGroup that holds a DataLayout and a VideoLayout and arranges them by a style computed from
 * the latest MeetingInfo received as a LayoutModelListener. attach registers with the layout model
 * and forwards onAttach to both children, and detach undoes both steps. onLayoutChanged stores the
 * info, hands it to the children and calls applyStyle. When the style changes, applyStyle hides or
 * shows the data layout and broadcasts a local intent with a boolean "state" extra. onMeasure
 * sizes both children for the current style and records offsetX/offsetY, which onLayout then uses
 * to place the video layout; the data layout always sits at the origin.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.FullType;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.entities.ProductType;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.ixrodor.meeting.listeners.LayoutModelListener;
import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.nativeapi.adaptor.RoomWndState;

public class VariableLayout extends ViewGroup implements LayoutModelListener {
    private DataLayout dataLayout;
    private VideoLayout videoLayout;

    private int currentStyle;

    private MeetingInfo meetingInfo;

    /**
     * Static, so all instances share one value, and each instance's initViews overwrites it with
     * 1dp. A hidden child is shrunk to this size rather than to zero.
     */
    public static int dividerWidth = 5;

    /**
     * offsetX and offsetY are written in onMeasure and read in onLayout, so they always reflect
     * the last measure pass.
     */
    private int offsetX;
    private int offsetY;
    private int largeGap;
    private int smallGap;
    private int bottomGap;

    private boolean dataVisible;

    /**
     * A single Intent is reused, and each broadcast overwrites its "state" extra.
     */
    private Intent visibilityIntent;

    public static final String ACTION_DATA_LAYOUT_VISIBILITY_CHANGED = "com.bravodex.meetingui.DATA_LAYOUT_VISIBILITY_CHANGED";


    public VariableLayout(Context context) {
        super(context);
        initViews(context);
    }

    public VariableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VariableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private Intent buildVisibilityIntent(boolean visible) {
        if (visibilityIntent == null) {
            visibilityIntent = new Intent(ACTION_DATA_LAYOUT_VISIBILITY_CHANGED);
        }
        visibilityIntent.putExtra("state", visible);
        return visibilityIntent;
    }

    private void initViews(Context context) {
        dividerWidth = AppUtils2.dpToPx(context, 1);
        largeGap = AppUtils2.dpToPx(context, 15);
        smallGap = AppUtils2.dpToPx(context, 5);
        bottomGap = AppUtils2.dpToPx(context, 8);
        setBackgroundColor(Color.BLACK);
        dataLayout = new DataLayout(context);
        dataLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The data layout is added before the video layout, so the video draws on top wherever the
        // two overlap, as with the strip laid over the data view in STYLE_VIDEO_STRIP.
        addView(dataLayout);

        videoLayout = new VideoLayout(context);
        videoLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoLayout.setBackgroundResource(R.color.color_272829);
        addView(videoLayout);
    }

    /**
     * A style of 0 means no style; applyStyle ignores it and onMeasure skips sizing.
     */
    public static final int STYLE_DATA_FULL = 10;          // only data view
    public static final int STYLE_VIDEO_FULL = 11;         // only video view
    public static final int STYLE_DATA_VIDEO = 12;         // data view & video view
    public static final int STYLE_VIDEO_STRIP = 13;        // data view & video strip

    /**
     * Order of precedence: full-screen video, from the video model or from fullType, wins first.
     * Next come the data-full and data-and-video fullTypes. Audio-only or cultivate product and
     * layout settings give data only. Then the standard layout gives data plus video and the video
     * layout gives video only. Anything else gives 0.
     */
    private int computeStyle(MeetingInfo meetingInfo) {
        if (meetingInfo == null) {
            return 0;
        }
        IVideoModel videoModel = (IVideoModel) MeetingModule.getInstance().queryInterface("VIDEO_MODEL");
        if (videoModel.hasFullScreenVideo() ||
                meetingInfo.fullType == FullType.VIDEO_FULL_SCREEN) {
            return STYLE_VIDEO_FULL;
        }
        if (meetingInfo.fullType == FullType.DATA_FULL_SCREEN) {
            return STYLE_DATA_FULL;
        }
        if (meetingInfo.fullType == FullType.DATA_AND_VIDEO_FULL_SCREEN) {
            return STYLE_DATA_VIDEO;
        }
        if (meetingInfo.productType == ProductType.PRODUCT_TYPE_AUDIO_ONLY) {
            return STYLE_DATA_FULL;
        }
        if (meetingInfo.productType == ProductType.PRODUCT_TYPE_CULTIVATE
                || meetingInfo.layoutType == LayoutType.CULTIVATE_LAYOUT) {
            return STYLE_DATA_FULL;
        }
        if (meetingInfo.layoutType == LayoutType.STANDARD_LAYOUT) {
            return STYLE_DATA_VIDEO;
        }
        if (meetingInfo.layoutType == LayoutType.VIDEO_LAYOUT) {
            return STYLE_VIDEO_FULL;
        }
        return 0;
    }

    public boolean isDataVisible() {
        return dataVisible;
    }

    public void attach() {
        ILayoutModel layoutModel = (ILayoutModel) MeetingModule.getInstance().queryInterface("LAYOUT_MODEL");
        layoutModel.addListener(this);
        dataLayout.onAttach();
        videoLayout.onAttach();
    }

    public void detach() {
        ILayoutModel layoutModel = (ILayoutModel) MeetingModule.getInstance().queryInterface("LAYOUT_MODEL");
        layoutModel.removeListener(this);
        dataLayout.onDetach();
        videoLayout.onDetach();
    }

    public boolean applyStyle() {
        int targetStyle = computeStyle(meetingInfo);
        // Returns true only when a nonzero style differs from the current one. A repeated style
        // sends no broadcast and does not touch the data layout.
        if (targetStyle != 0 && currentStyle != targetStyle) {
            currentStyle = targetStyle;
            switch (targetStyle) {
                case STYLE_VIDEO_FULL:
                    dataVisible = false;
                    dataLayout.setHidden(true);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(buildVisibilityIntent(false));
                    break;
                // Covers every style except STYLE_VIDEO_FULL, all of which show the data view.
                default:
                    dataVisible = true;
                    dataLayout.setHidden(false);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(buildVisibilityIntent(true));
                    break;
            }
            return true;
        }
        return false;
    }

    public int getCurrentStyle() {
        return currentStyle;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View dataView = dataLayout;
        dataView.layout(0, 0, dataView.getMeasuredWidth(), dataView.getMeasuredHeight());
        // Despite its name, left3 is the right edge: offsetX plus the measured width.
        int left3 = offsetX + videoLayout.getMeasuredWidth();
        int bottom3 = offsetY + videoLayout.getMeasuredHeight();
        videoLayout.layout(offsetX, offsetY, left3, bottom3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no style yet, the children are not measured here at all.
        if (currentStyle == 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        ViewGroup.LayoutParams dataViewParams = dataLayout.getLayoutParams();
        ViewGroup.LayoutParams videoParams = videoLayout.getLayoutParams();
        if (currentStyle == STYLE_DATA_FULL) {
            // only data view
            dataViewParams.width = width;
            // Leaves 1dp at the bottom. The video shrinks to a dividerWidth square placed at
            // offsetY, inside that 1dp band.
            dataViewParams.height = height - AppUtils2.dpToPx(getContext(), 1);
            videoParams.width = dividerWidth;
            videoParams.height = dividerWidth;
            offsetX = 0;
            offsetY = dataViewParams.height;
        } else if (currentStyle == STYLE_VIDEO_FULL) {
            // only video view
            dataViewParams.height = dividerWidth;
            dataViewParams.width = dividerWidth;
            videoParams.width = width;
            videoParams.height = height;
            offsetX = 0;
            offsetY = 0;
        } else if (currentStyle == STYLE_DATA_VIDEO) {
            if (AppUtils2.isPortrait(getContext())) {
                // data view & video strip
                dataViewParams.width = width;
                videoParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Portrait strip of one third of the width at 4:3, using integer division first.
                // For example, width 1080 gives 1080/3 = 360, and 360/1.3333334 = 270 px tall, so
                // the data view gets height - 270 and the video starts at y = height - 270.
                videoParams.height = (int) ((width / 3) / 1.3333334f);
                dataViewParams.height = height - videoParams.height;
                offsetX = 0;
                offsetY = dataViewParams.height;
            } else {
                // data view & video strip
                dataViewParams.height = height;
                videoParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Landscape strip of one third of the height at 16:9. For example, height 1080
                // gives 360 * 1.7777778 = 640 px wide, so the data view gets width - 640 and the
                // video starts at x = width - 640.
                videoParams.width = (int) ((height / 3) * 1.7777778f);
                dataViewParams.width = width - videoParams.width;
                offsetX = dataViewParams.width;
                offsetY = 0;
            }
        } else if (currentStyle == STYLE_VIDEO_STRIP) {
            // data view   video strip
            dataViewParams.width = width;
            dataViewParams.height = height;
            videoParams.width = width - smallGap * 2;
            // Three tiles across in portrait and five in landscape. The height is the width of one
            // tile at 16:9. For example, width 1080 at density 3 gives smallGap 15, so the video
            // is 1050 wide. With largeGap 45, (1050 - 45)/3 = 335 and 335 * 1.7777778 gives 595
            // px. The strip then sits at height - 595 - 24 (bottomGap).
            int horizontalDrawLap = AppUtils2.isPortrait(getContext()) ? 3 : 5;
            videoParams.height = (int) (((videoParams.width - largeGap) / horizontalDrawLap) * 1.7777778f);
            offsetX = 0;
            offsetY = height - videoParams.height - bottomGap;
        }
        // measureChild turns the params just written into child measure specs, so the exact pixel
        // sizes above become the children's measured sizes.
        measureChild(dataLayout, widthMeasureSpec, heightMeasureSpec);
        measureChild(videoLayout, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayoutChanged(MeetingInfo meetingInfo) {
        // A null update is ignored and the previous info stays in effect.
        if (meetingInfo == null) {
            return;
        }
        this.meetingInfo = meetingInfo;
        dataLayout.setMeetingInfo(meetingInfo);
        videoLayout.setMeetingInfo(meetingInfo);
        applyStyle();
    }

    @Override
    public void onLayoutChanged(RoomWndState roomWndState, int action) {
        // The style follows the meeting info (the other onLayoutChanged), not the window state.
    }
}
