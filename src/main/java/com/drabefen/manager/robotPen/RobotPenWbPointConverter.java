package com.drabefen.manager.robotPen;

import android.util.Log;

import com.drabefen.fastmeetingcloud.PenPoint;
import com.drabefen.manager.share.ShareController;
import com.drabefen.manager.share.WbPageState;
import com.drabefen.manager.share.WhiteBoardOperation;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.manager.util.ScreenDeskUtil;

/**
 * Turns pen samples into whiteboard strokes. penState is 1 while the pen is up and 0 while a
 * stroke is being drawn.
 */
public class RobotPenWbPointConverter implements RobotPenModel.IPenPositionChangedListener {

    private static final int PEN_NONE = 0;
    private static final int PEN_UP_FLAG = 16;
    private static final int PEN_DOWN_FLAG = 17;

    private static RobotPenWbPointConverter instance;

    private WhiteBoardView whiteBoardView;

    private boolean enabled = true;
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
            instance = null;
        }
    }

    private RobotPenWbPointConverter() {
        Log.d("Debug","初始化::RobotPenWbPointConverter,添加IPenPositionChangedListener接口回调");
        // Registers itself on creation, so getInstance alone starts receiving pen positions.
        RobotPenModel.getInstance().addPositionListener(this);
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
        // Samples are dropped without changing penState, so a stroke begun before an early return
        // is not finished here.
        if (ScreenDeskUtil.isInBackground) {
            return;
        }
        if (!enabled) {
            return;
        }
        if (!ShareController.getInstance().isReady()) {
            return;
        }
        // 状态反馈到白板
        PenPoint penPoint = PenPoint.obtain(x, y, screenWidth, screenHeight, action);

        float ratioX = penPoint.getScreenWidthRatio();
        float ratioY = penPoint.getScreenHeight();

        // 转换成白板的内部坐标
        WbPageState wbPageState = whiteBoardView.getWhiteBoard();
        float wbWidth = wbPageState.getWidth() * wbPageState.getScale();
        float wbHeight = wbPageState.getHeight() * wbPageState.getScale();

        // 调整宽高
        float drawWidth, drawHeight;
        // Fits the pen area inside the board while keeping its aspect ratio. For example, pen 4:3
        // on a 1000x500 board gives drawWidth 666.7 and drawHeight 500, centred with left 166.7.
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
        float wbWidthRatio = penPoint.mapX(drawWidth);
        float wbHeightRatio = penPoint.mapY(drawHeight);
        float wbX = left + wbWidthRatio + wbPageState.getOffsetX();
        float wbY = top + wbHeightRatio + wbPageState.getOffsetY();

        // 状态判断，重绘区域
        if (penState == 1 && action == PEN_DOWN_FLAG) {
            penState = 0;
            // 开始绘制
            WhiteBoardOperation.startStroke(wbPageState, 7,
                    penColor, (byte) 2, (int) wbX, (int) wbY);
        } else if (penState == PEN_NONE && action == PEN_DOWN_FLAG) {
            WhiteBoardOperation.moveStroke(wbPageState, 7, (int) wbX, (int) wbY);
        } else if (penState == PEN_NONE && (action == 0 || action == PEN_UP_FLAG)) {
            penState = 1;
            // 结束绘制
            WhiteBoardOperation.finishStroke(wbPageState, 7, true);
        }
    }
}
