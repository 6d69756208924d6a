package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModuleContext;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;

/**
 * A whiteboard page on screen: the meeting's whiteboard operation draws the board it is given (its
 * picture and marks) fitted into the view.
 */
public class WhiteBoardView extends View {

    /**
     * Turns the pages of the board with this id.
     */
    public interface ChangePageCallback {
        void nextPage(long wbid);

        void backPage(long wbid);
    }

    protected final IWhiteBoardOperation operation;
    protected ChangePageCallback changePageCallback;
    private final Matrix matrix = new Matrix();
    private WhiteBoard whiteBoard;

    public WhiteBoardView(Context context) {
        super(context);
        // Looked up once at construction; the operation is final, so the view keeps it for its
        // whole lifetime.
        IShareModel shareModel = MeetingModule.getInstance().queryInterface(ModuleContext.SHARE_MODEL);
        operation = shareModel.getWhiteBoardOperation();
    }

    public WhiteBoard getWhiteBoard() {
        return whiteBoard;
    }

    public void setWhiteBoard(WhiteBoard whiteBoard) {
        this.whiteBoard = whiteBoard;
        // Asks for a redraw so the new board shows; a null board is passed as is to the operation.
        invalidate();
    }

    public void setChangePageCallback(ChangePageCallback changePageCallback) {
        this.changePageCallback = changePageCallback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The one matrix is reused on every draw, so resetting it keeps a transform from the
        // previous draw from carrying over.
        matrix.reset();
        // The target rect is the view's size at draw time, so a resize is picked up on the next
        // draw.
        operation.onDraw(whiteBoard, canvas, matrix, new Rect(0, 0, getWidth(), getHeight()));
    }
}
