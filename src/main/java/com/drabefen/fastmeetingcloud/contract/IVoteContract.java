package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.nativeapi.adaptor.VoteInfo;

/** The views and presenters of this screen talk through these interfaces. */
public interface IVoteContract {

    /**
     * initVoteInfo sets a vote up; updateVoteInfo applies later changes to it.
     */
    interface IVotePresent {
        void start();
        void onClick();
        void onStop();
        void sendVoteResult(VoteInfo voteInfo);
        void onBack();
        void updateVoteInfo(VoteInfo voteInfo);
        void initVoteInfo(VoteInfo voteInfo);
        void giveUpVote();
        /**
         * isHidden follows the view's own hidden state.
         */
        void onViewHidden(boolean isHidden);
        void checkVote(VoteInfo voteInfo);
    }

    interface IVoteView {
        void hideAllView();
        void refreshTime(String time);
        void refreshVoteData(VoteInfo voteInfo);
        void setObstacleNeedShow(boolean show);
        void setVoteEnable(boolean enable);
        void showAllView();
        void showOverButtonView();
        void showSelectTip();
        void setPresenter(IVoteContract.IVotePresent presenter);
    }
}
