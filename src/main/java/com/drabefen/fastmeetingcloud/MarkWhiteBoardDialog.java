package com.drabefen.fastmeetingcloud;

import android.app.Dialog;
import android.content.Context;

import com.bravodex.meetingui.R;
import com.ixrodor.meeting.entities.WhiteBoard;

/**
 * Dialog opened from the share bar's mark item for the whiteboard being shared; its title names the board.
 */
public class MarkWhiteBoardDialog extends Dialog {

    private final WhiteBoard whiteBoard;

    public MarkWhiteBoardDialog(Context context, WhiteBoard whiteBoard) {
        super(context);
        this.whiteBoard = whiteBoard;
        setTitle(context.getString(R.string.meetingui_mark_whiteboard, whiteBoard.getTitle()));
    }
}
