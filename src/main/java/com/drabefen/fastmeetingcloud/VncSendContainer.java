/*
 * Container for the local user's own screen share. It builds ShareVncSendFragment and acts as that
 * fragment's presenter. start, onStop and onActivityResult do nothing; only a click on the
 * stop-share view acts, by calling stopScreenSharing on the share model.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravodex.meetingui.widget.FragmentDataContainer;
import com.drabefen.fastmeetingcloud.contract.IShareVncSendContract;
import com.drabefen.fastmeetingcloud.fragment.ShareVncSendFragment;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModuleContext;
import com.ixrodor.meeting.interfaces.IShareModel;

/**
 * The local user's own screen share: its tab is ShareVncSendFragment's page, whose stop button ends
 * the share on the share model.
 */
public class VncSendContainer extends FragmentDataContainer implements IShareVncSendContract.IShareVncSendPresenter {

    @Override
    protected Fragment createFragment() {
        ShareVncSendFragment sendFragment = new ShareVncSendFragment();
        // The presenter is wired in before the fragment is returned, so that the fragment's clicks
        // reach onClick.
        sendFragment.setPresenter(this);
        return sendFragment;
    }

    @Override
    public void start() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View view) {
        // Any other view id is ignored.
        if (view.getId() == R.id.tv_vnc_stop_share) {
            ((IShareModel) MeetingModule.getInstance().queryInterface(ModuleContext.SHARE_MODEL)).stopScreenSharing();
        }
    }
}
