package com.drabefen.fastmeetingcloud;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.contract.IMarkWhiteBoardContract;
import com.drabefen.fastmeetingcloud.fragment.MarkWhiteBoardFragment;
import com.ixrodor.meeting.entities.WhiteBoard;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Opened from the share bar's mark item for the whiteboard being shared: MarkWhiteBoardFragment's
 * page (the board with pencil, eraser and palette) over the whole screen. The fragment is added to
 * the meeting screen without a container and shown while the dialog is; its Done (event 216)
 * closes the dialog.
 */
public class MarkWhiteBoardDialog extends Dialog implements IMarkWhiteBoardContract.IMarkWhiteBoardPresenter {

    private final WhiteBoard whiteBoard;
    private final FragmentManager fragmentManager;
    private final MarkWhiteBoardFragment fragment = new MarkWhiteBoardFragment();

    public MarkWhiteBoardDialog(Context context, WhiteBoard whiteBoard) {
        // A full-screen light theme without an action bar, so the board covers the whole screen.
        super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        this.whiteBoard = whiteBoard;
        setTitle(context.getString(R.string.meetingui_mark_whiteboard, whiteBoard.getTitle()));
        fragment.setPresenter(this);
        // The context must be a FragmentActivity, otherwise the cast throws ClassCastException.
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        // Committed at once so the fragment has built its view before setContentView on the next
        // line. It is added without a container and stays hidden until show().
        fragmentManager.beginTransaction().add(fragment, null).hide(fragment).commitNowAllowingStateLoss();
        setContentView(fragment.getView());
    }

    @Override
    public WhiteBoard getWhiteBoard() {
        return whiteBoard;
    }

    @Override
    public void show() {
        super.show();
        fragmentManager.beginTransaction().show(fragment).commitNowAllowingStateLoss();
        // Registered only while shown. Calling show() twice without dismiss() makes EventBus
        // throw, because the dialog is already registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        // Unregistered first, so nothing further reaches onEvent while the fragment is taken down.
        EventBus.getDefault().unregister(this);
        fragmentManager.beginTransaction().hide(fragment).commitNowAllowingStateLoss();
        // Hide and remove are each committed at once, allowing state loss, so dismissing works
        // even after the activity has saved its state.
        fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        super.dismiss();
    }

    @Subscribe
    public void onEvent(EventDto.BaseDto event) {
        // 216 is the fragment's Done.
        if (event.getType() == 216) {
            dismiss();
        }
    }
}
