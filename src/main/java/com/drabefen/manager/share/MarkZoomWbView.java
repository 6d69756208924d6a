package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.ixrodor.meeting.entities.WhiteBoard;

/**
 * A whiteboard page that takes marks: while drawing is enabled a finger draws with the chosen tool
 * (7 pencil, 2 eraser) and colour; otherwise a sideways swipe turns the page.
 */
public class MarkZoomWbView extends WhiteBoardView implements View.OnTouchListener {
    private static final int STROKE_WIDTH = 4;

    public boolean drawEnabled;
    private final int scaleMode;
    private int drawModel = 7;
    private int color = Color.BLACK;
    private float downX;

    /**
     * @param scaleMode how the board is fitted into the view (IWhiteBoardOperation.SCALE_*)
     */
    public MarkZoomWbView(Context context, int scaleMode) {
        super(context);
        this.scaleMode = scaleMode;
    }

    @Override
    public void setWhiteBoard(WhiteBoard whiteBoard) {
        // The scale mode is put on the board before the superclass takes it.
        operation.setWbScaleMode(whiteBoard, scaleMode);
        super.setWhiteBoard(whiteBoard);
    }

    public void setDrawModel(int drawModel) {
        this.drawModel = drawModel;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Ends a stroke in progress; it is sent only when isStartDraw is true.
     */
    public void stopDraw(boolean isStartDraw) {
        if (getWhiteBoard() != null) {
            operation.drawed(getWhiteBoard(), drawModel, isStartDraw);
            invalidate();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        WhiteBoard whiteBoard = getWhiteBoard();
        if (whiteBoard == null) {
            // Returning false with no board leaves the event to the view's own handling.
            return false;
        }
        if (drawEnabled) {
            operation.onTouch(whiteBoard, event, drawModel, color, STROKE_WIDTH);
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // downX is recorded only while drawing is off; the lift point is measured against it.
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && changePageCallback != null
                && Math.abs(event.getX() - downX) > getWidth() / 4f) {
            // Moving left turns to the next page, moving right to the previous one.
            if (event.getX() < downX) {
                changePageCallback.nextPage(whiteBoard.getId());
            } else {
                changePageCallback.backPage(whiteBoard.getId());
            }
        }
        // Claiming every event while a board is set keeps the rest of the gesture coming here.
        return true;
    }
}
