/*
 * Maps each pen sample onto the current whiteboard page and draws strokes through the whiteboard
 * operation interface. onPenPositionChanged drops samples while in the background, when disabled
 * or with no board, fits the pen's writing area into the scaled board keeping its aspect, converts
 * the point, then starts, extends or ends a stroke by comparing the action byte with penState. One
 * shared instance holds the view, colour and stroke state; destroy removes it from RobotPenModel's
 * position listeners and discards it.
 */
package com.drabefen.manager.robotPen;

import android.util.Log;

import cn.robotpen.model.symbol.DeviceType;

import com.bravodex.meetingui.listener.MeetingRobotPenWbPointCallback;
import com.drabefen.fastmeetingcloud.PenPoint;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModuleContext;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;

/**
 * Turns pen samples into whiteboard strokes on the board the whiteboard view shows. The meeting
 * screen hands it to the pen service as its whiteboard callback (IExternalHolder.onRobotPenCallback),
 * which passes the samples on. penState is 1 while the pen is up and 0 while a stroke is being drawn.
 */
public class RobotPenWbPointConverter implements RobotPenModel.IPenPositionChangedListener, MeetingRobotPenWbPointCallback {

    private static final int PEN_NONE = 0;
    /**
     * Action values compared below: 17 starts or extends a stroke, 16 or 0 ends it; PEN_NONE is
     * compared with penState, where 0 means a stroke is in progress.
     */
    private static final int PEN_UP_FLAG = 16;
    private static final int PEN_DOWN_FLAG = 17;

    private static RobotPenWbPointConverter instance;

    private WhiteBoardView whiteBoardView;

    private boolean enabled = true;
    /**
     * Opaque black in ARGB; read only when a stroke starts, so a change applies from the next
     * stroke.
     */
    private int penColor = 0xFF000000;

    private int penState = 1;

    public static RobotPenWbPointConverter getInstance() {
        if (null == instance) {
            instance = new RobotPenWbPointConverter();
        }
        return instance;
    }

    static void destroy() {
        if (instance != null) {
            instance.unregisterListener();
            // A later getInstance builds a fresh object with no view, enabled, black and pen up.
            instance = null;
        }
    }

    private RobotPenWbPointConverter() {
        Log.d("Debug","初始化::RobotPenWbPointConverter");
    }

    private void unregisterListener() {
        Log.d("Debug","移除::removeRobotPenListener,添加IPenPositionChangedListener接口回调");
        RobotPenModel.getInstance().removePositionListener(this);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public void setWhiteBoardView(WhiteBoardView whiteBoardView) {
        this.whiteBoardView = whiteBoardView;
    }

    /**
     *
     * @param x x坐标
     * @param y y坐标
     * @param screenWidth 屏幕的宽度
     * @param screenHeight 屏幕的高度
     * @param action 机器人手写板的功能
     */
    @Override
    public void onPenPositionChanged(int x, int y, int screenWidth, int screenHeight,
                                     byte action) {
        if (ScreenDeskUtil.isInBackground) {
            return;
        }
        if (!enabled) {
            return;
        }
        if (whiteBoardView == null || whiteBoardView.getWhiteBoard() == null) {
            return;
        }
        // 状态反馈到白板: a point of a writing area of the given size
        PenPoint penPoint = PenPoint.obtain(DeviceType.TOUCH.ordinal(), x, y, 0, action);
        penPoint.setFallbackSize((short) screenWidth, (short) screenHeight);
        penPoint.setHorizontal(true);

        float ratioX = penPoint.getScreenWidthRatio();
        // The pair is the point's width ratio against its screen height as PenPoint reports them;
        // only their quotient is used below.
        float ratioY = penPoint.getScreenHeight();

        // 转换成白板的内部坐标
        WhiteBoard wbPageState = whiteBoardView.getWhiteBoard();
        // The share model and its operation interface are looked up again for every sample.
        IShareModel shareModel = MeetingModule.getInstance().queryInterface(ModuleContext.SHARE_MODEL);
        IWhiteBoardOperation operation = shareModel.getWhiteBoardOperation();
        // Board size in view pixels: bitmap size times the current scale.
        float wbWidth = wbPageState.getBitmapWidth() * wbPageState.getScale();
        float wbHeight = wbPageState.getBitmapHeight() * wbPageState.getScale();

        // 调整宽高
        float drawWidth, drawHeight;
        // Letterboxes the pen area into the board keeping its aspect; e.g. a 4:3 pen area on a
        // 1000x1000 board takes the else branch, giving 1000x750 with a 125 top margin and no left
        // margin.
        if (ratioX / ratioY <= wbWidth / wbHeight) {
            drawWidth = ratioX * wbHeight / ratioY;
            drawHeight = wbHeight;
        } else {
            drawWidth = wbWidth;
            drawHeight = ratioY * wbWidth / ratioX;
        }

        // 计算坐标
        float left = (wbWidth - drawWidth) / 2;
        float top = (wbHeight - drawHeight) / 2;
        float wbWidthRatio = penPoint.toWindowWidth(drawWidth);
        float wbHeightRatio = penPoint.toWindowHeight(drawHeight);
        // PenPoint scales the sample into the fitted area, then the margins and page offsets are
        // added to reach board coordinates.
        float wbX = left + wbWidthRatio + wbPageState.getOffsetX();
        float wbY = top + wbHeightRatio + wbPageState.getOffsetY();

        // 状态判断，重绘区域
        if (penState == 1 && action == PEN_DOWN_FLAG) {
            // Down while up opens a stroke at this point, down while drawing extends it, 0 or 16
            // while drawing closes it; any other combination, such as a second up, is ignored.
            penState = 0;
            // 开始绘制
            operation.willDraw(wbPageState, 7,
                    penColor, (byte) 2, (int) wbX, (int) wbY);
        } else if (penState == PEN_NONE && action == PEN_DOWN_FLAG) {
            operation.drawing(wbPageState, 7, (int) wbX, (int) wbY);
        } else if (penState == PEN_NONE && (action == 0 || action == PEN_UP_FLAG)) {
            penState = 1;
            // 结束绘制
            operation.drawed(wbPageState, 7, true);
        }
    }
}
