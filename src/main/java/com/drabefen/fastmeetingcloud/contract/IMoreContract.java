package com.drabefen.fastmeetingcloud.contract;

/** The views and presenters of this screen talk through these interfaces. */
public interface IMoreContract {

    /**
     * Views call these on user action; start and onStop frame the presenter's working time.
     */
    interface IMorePresenter {
        boolean checkBuyServers();
        boolean checkPMPermissions();
        boolean isVncState();
        void onBack();
        void onMainSpeaker();
        void onMeetingInfo();
        void onMoreViewVisible(boolean visible);
        void onRecordStart();
        void onRecordStop(boolean isSaved);
        void onResume();
        void onShare();
        void onStop();
        void start();
    }

    interface IMoreView {
        /**
         * The main-speaker row has three states, none, waiting and done, each shown by one of
         * these setters.
         */
        void setMainSpeakerLayoutNone();
        void setMainSpeakerLayoutVisibility(boolean visible);
        void setMainSpeakerLayoutWait();
        void setMainSpeakerLayoutDone();
        void setShareLayoutEnable(boolean visible);
        void setShareLayoutVisibility(boolean visible);
        void showMeetingInfo();
        /**
         * Takes the room id as text.
         */
        void showShare(String roomId);
        void dismissPhonePremissionDialog();
        void showMissSpaceDialog();
        boolean getCallOutDialogShowState();
        void setPresenter(IMoreContract.IMorePresenter presenter);
        /**
         * Sets the box from the presenter's state.
         */
        void setRecordCheckBox(boolean isCheck);
    }
}
