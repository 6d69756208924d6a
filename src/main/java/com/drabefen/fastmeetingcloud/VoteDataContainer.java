package com.drabefen.fastmeetingcloud;

import androidx.fragment.app.Fragment;

import com.bravodex.meetingui.widget.FragmentDataContainer;
import com.drabefen.fastmeetingcloud.fragment.VoteFragment;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.VoteShareBean;

/**
 * A vote tab: VoteFragment shows the vote's items with its time left, and VotePresenter sends the
 * local answer. A vote started again is shown afresh; a stopped one (state 21) takes no more
 * answers.
 */
public class VoteDataContainer extends FragmentDataContainer {
    private VotePresenter presenter;
    /** updateDataView has built this update's items; the updateStateView that follows it builds none. */
    private boolean built;

    @Override
    protected Fragment createFragment() {
        VoteFragment voteFragment = new VoteFragment();
        presenter = new VotePresenter(voteFragment);
        return voteFragment;
    }

    @Override
    public void updateDataView(BaseShareBean shareBean) {
        // updateStateView compares against this.shareBean, so a data update must come before any
        // state update.
        super.updateDataView(shareBean);
        presenter.initVoteInfo(((VoteShareBean) shareBean).getVoteInfo());
        presenter.start();
        built = true;
    }

    @Override
    public void updateStateView(BaseShareBean shareBean) {
        // Updates for a different vote are ignored.
        if (shareBean.getId() != this.shareBean.getId()) {
            return;
        }
        // State 21 stops the vote. Answers are locked, the over button shows, and the items are
        // not rebuilt.
        if (shareBean.getState() == 21) {
            ((VoteFragment) fragment).setVoteEnable(false);
            ((VoteFragment) fragment).showOverButtonView();
        } else if (!built) {
            // A state update that was not preceded by a data update builds the items itself.
            updateDataView(shareBean);
        }
        // Cleared every time, so the flag covers only the one state update right after a data
        // update.
        built = false;
    }

    @Override
    public void release() {
        // presenter is made in createFragment, so release needs the fragment to have been created.
        presenter.onStop();
        super.release();
    }
}
