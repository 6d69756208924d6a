package com.ixrodor.meeting.interfaces;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.ixrodor.meeting.entities.WhiteBoard;

/**
 * Whiteboard drawing, paging and scaling. A stroke is willDraw, then drawing repeatedly, then
 * drawed.
 */
public interface IWhiteBoardOperation {
    /**
     * 缩放黑板适应屏幕大小
     */
    int SCALE_SCALING = 0;
    /**
     * 缩放黑板小于等于屏幕大小
     */
    int SCALE_CUT = 1;
    /**
     * 自上之下铺满屏幕宽，超出全屏高则从上开始裁剪，上部显示
     */
    int SCALE_TV_FIT_WIDTH = 2;
    /**
     * 自上之下铺满屏幕高，超出全屏宽则居中裁剪
     */
    int SCALE_TV_FIT_PAGE = 3;

    /**
     * Offset modes, either centered or aligned to the top.
     */
    int OFFSET_CENTER = 0;
    /**
     * Top-aligned offset.
     */
    int OFFSET_TOP = 1;
    /**
     * Decode target modes, either memory or screen.
     */
    int DECODE_MEMORY = 0;
    /**
     * Decode to screen.
     */
    int DECODE_SCREEN = 1;

    /**
     * <p/>
     * 清除画笔
     */
    void cleanMarks(WhiteBoard whiteboard);

    /**
     * 翻页操作
     */
    int pageFlipOver(WhiteBoard whiteboard, int markId, int detailType);

    /**
     * <p/>
     * 画前操作
     *
     * @param x    x 坐标
     * @param y    y 坐标
     * @param mark
     */
    void willDraw(WhiteBoard whiteboard, int x, int y, byte mark, int direction, int color);

    /**
     * <p/>
     * 画中操作
     */
    void drawing(WhiteBoard whiteboard, int x, int y, int mark);

    /**
     * <p/>
     * 画后操作
     */
    void drawed(WhiteBoard whiteboard, int mark, boolean isDraw);

    /**
     * <p/>
     * 画图
     */
    void onDraw(WhiteBoard whiteboard, Canvas canvas, Matrix matrix, Rect rect);

    /**
     * <p/>
     * 回调 canvas - invalidate
     *
     * @param event 手势事件
     * @param x     x 坐标
     * @param y     y 坐标
     * @param mark  标识
     */
    void onTouch(WhiteBoard whiteboard, MotionEvent event, int x, int y, int mark);

    /**
     * 校验缩放
     */
    boolean scaleIsOverLimited(WhiteBoard whiteboard, float scaleValue);

    /**
     * <p/>
     * 根据角度弧度旋转白板
     */
    void rotateByAngle(WhiteBoard whiteboard, int angle);

    /**
     * Text color for text marks.
     */
    void setTextColor(int markColor);

    /**
     * Text size for text marks.
     */
    void setTextSize(float textSize);

    /**
     * Text content for text marks.
     */
    void setText(String text);

    /**
     * Turns the watermark on the whiteboard on or off.
     */
    void setWatermark(boolean onWatermark);

    /**
     * 创建后且屏幕可用
     * <p>设置黑板
     * <p>1、上下左右超出控制
     * <p>2、旋转或显示比例不同；
     */
    void setWbScaleMode(WhiteBoard blackBoard, int scaleMode);

    /**
     * <p/>
     * 设置拖动方向
     */
    void setDragDirection(WhiteBoard whiteboard, boolean toLeft, boolean toRight, boolean toTop, boolean toBottom);

    /**
     * 下一页
     */
    int nextPage(long roomUserId);

    /**
     * <p/>
     * 上一页
     */
    int previousPage(long roomUserId);

    /**
     * <p/>
     * 设置白板的缩放比例
     */
    void setDefaultScaleMode(int scaleMode);

    /**
     * Saves the whiteboard and returns an int status.
     */
    int saveWb(WhiteBoard whiteboard);

    /**
     * Records the first and second points for the given mark and detail type.
     */
    void setFirstAndSecondPoint(WhiteBoard whiteboard, int currentX, int currentY, int markId, int detailType);

    /**
     * Renders the whiteboard into a Bitmap.
     */
    Bitmap createBitmapByWb(WhiteBoard whiteboard);

    /**
     * Returns whether the current user has the right to mark on this whiteboard.
     */
    boolean hasMarkWbRights(WhiteBoard whiteboard);
}
