/*
 * Presents the vote panel. The current vote comes from initVoteInfo or from EventBus events tied
 * to shared vote items; it fills the view and runs a CountDownTimer from the vote's start time and
 * duration. Selections are sent through the share model on the main-thread handler. Once a vote is
 * cast or time runs out, voting is disabled and the over button is shown. The constructor
 * registers on EventBus and onStop unregisters, cancels the timer and quits the handler, so the
 * two must be paired.
 */
package com.drabefen.fastmeetingcloud;

import android.os.CountDownTimer;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.contract.IVoteContract;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.share.ShareItem;
import com.drabefen.manager.share.ShareManager;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItem;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.VoteOption;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModuleContext;
import com.ixrodor.meeting.interfaces.IShareModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VotePresenter implements IVoteContract.IVotePresent {
    private static final String TAG = "com.drabefen.fastmeetingcloud.j32";
    /**
     * Replaced by each startCountdown call, and set to null by refreshCountdown once the vote has
     * ended or been cast.
     */
    CountDownTimer countDownTimer;
    private MainThreadHandler mainHandler;
    private IVoteContract.IVoteView voteView;
    private IShareModel shareModel;
    private VoteInfo voteInfo;
    private long oneMinuteMillis = 60 * 1000L;
    private long minutesPerDay = 24 * 60;

    public VotePresenter(IVoteContract.IVoteView voteView) {
        this.voteView = voteView;
        voteView.setPresenter(this);
        shareModel = MeetingModule.getInstance().queryInterface(ModuleContext.SHARE_MODEL);
        EventBus.getDefault().register(this);
        if (mainHandler == null) {
            mainHandler = MainThreadHandler.create();
        }
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Cancels any previous timer and builds a new one without starting it; refreshCountdown or
     * onViewHidden starts it. Remaining time subtracts what has passed since the vote began: 10
     * minutes started 90 s ago gives 600000 - 90000 = 510000 ms.
     */
    private void startCountdown(VoteInfo voteInfo) {
        cancelCountdown();
        //在投票统计的start之前就已经开始计时了，需要减去这部分时间
        final long remainingMillis = voteInfo.getDurationMinute() * 60L * 1000L - (System.currentTimeMillis() - voteInfo.getStartTime());
        countDownTimer = new CountDownTimer(remainingMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //提供三种时间格式
                SimpleDateFormat df = null;
                // The format is chosen from the remaining time when the timer was built, not from
                // the current tick, so a 61-minute vote keeps HH:mm:ss to the end. Over a day, the
                // day count is prefixed as literal digits because HH wraps at 24: 25 hours left
                // prints 01:01:00:00.
                if (remainingMillis / oneMinuteMillis > minutesPerDay) {
                    df = new SimpleDateFormat(String.format("%02d", millisUntilFinished / (minutesPerDay * oneMinuteMillis)) + ":HH:mm:ss");//初始化Formatter的转换格式。
                } else if (remainingMillis / oneMinuteMillis > 60) {
                    df = new SimpleDateFormat("HH:mm:ss");//初始化Formatter的转换格式。
                } else {
                    df = new SimpleDateFormat("mm:ss");//初始化Formatter的转换格式。
                }
                // GMT makes the millisecond count format as a plain duration; in a local zone the
                // hour field would shift by the offset.
                df.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String hms = df.format(millisUntilFinished);
                voteView.refreshTime(hms);
            }

            @Override
            public void onFinish() {
                //结束提交投票按钮
                voteView.setVoteEnable(false);
                voteView.showOverButtonView();
            }
        };
    }

    /**
     * Shows the vote set by initVoteInfo and counts its time down.
     */
    @Override
    public void start() {
        voteView.refreshVoteData(voteInfo);
        voteView.showAllView();
        // startCountdown only builds the timer; refreshCountdown then starts it or shows the ended
        // state. Throws if initVoteInfo has not set a vote.
        startCountdown(voteInfo);
        refreshCountdown();
    }

    @Override
    public void onClick() {
        if (!VideoModel.getInstance().hasFullScreenItem()) {
            EventBus.getDefault().post(new BaseDto(217));
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        cancelCountdown();
        mainHandler.quitHandler();
    }

    @Override
    public void sendVoteResult(VoteInfo voteInfo) {
        // Runs on the main-thread handler. Each item becomes a result holding its index in list
        // order and the indexes of its locally selected options: with the second and third options
        // selected, lsSel is {1, 2}.
        mainHandler.post(() -> {
            List<VoteItemResult> voteItemResults = new ArrayList<VoteItemResult>();
            List<Integer> svList = new ArrayList<Integer>();
            int count = 0;
            for (VoteItem voteItem : voteInfo.getVoteItems()) {
                VoteItemResult voteItemResult = new VoteItemResult();
                voteItemResult.item = count++;
                svList.clear();
                VoteOption[] voteOptions = voteItem.getOptions();
                for (int i = 0; i < voteOptions.length; i++) {
                    VoteOption voteOption = voteOptions[i];
                    if (voteOption.isLocalSel()) {
                        svList.add(i);
                    }
                }
                int[] svSelectIndex = new int[svList.size()];
                for (int i = 0; i < svList.size(); i++) {
                    svSelectIndex[i] = svList.get(i);
                }
                voteItemResult.lsSel = svSelectIndex;
                voteItemResults.add(voteItemResult);
            }
            Logger.info(TAG, "VoteFragment : joinVote By Name :" + voteInfo.getVoteName());
            shareModel.sendVotingResults(voteInfo.getVoteId(), false, voteItemResults.toArray(new VoteItemResult[]{}));
            // Marks the presenter's current vote as cast, not the voteInfo argument.
            this.voteInfo.setVote(true);
        });
    }

    @Override
    public void onBack() {

    }

    /**
     * Runs on the main thread and switches on the event type; unknown types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoteInfoChange(BaseDto dto) {
        switch (dto.getType()) {
            case 107:
                if (((VideoScrollViewEvent) dto).getIntValue() == 0) {
                    voteView.setObstacleNeedShow(false);
                } else {
                    voteView.setObstacleNeedShow(true);
                }
                break;
            case 228:
                //说明已经有一个开始了
                if (voteInfo != null && ShareManager.findByDataId(voteInfo.getVoteId()) != null) {
                    ((VoteShareItem) ShareManager.findByDataId(voteInfo.getVoteId())).setVoteInfo(voteInfo);
                }
                // Before switching, the current vote is written back to its share item. The vote
                // whose share id is in the event then becomes current, and its countdown restarts.
                voteInfo = ((VoteShareItem) ShareManager.findById(dto.getIntValue())).getVoteInfo();
                voteView.refreshVoteData(voteInfo);
                voteView.showAllView();
                startCountdown(voteInfo);
                refreshCountdown();
                break;
            case 229:
                ((VoteShareItem) ShareManager.findByDataId(dto.getLongValue())).getVoteInfo().setVote(true);
                // The share item is marked as voted whichever vote is current. refreshCountdown
                // then ends the countdown only if the event is for the current vote.
                if (voteInfo != null && voteInfo.getVoteId() == dto.getLongValue()) {
                    voteInfo.setVote(true);
                    refreshCountdown();
                }
                break;
            case 230:
                // The first vote share item, if any, becomes current; with none, the panel is
                // hidden and the timer stopped.
                List<ShareItem> votes = ShareManager.findByType(RoomWndState.DataType.DATA_TYPE_VOTE);
                if (votes != null && votes.size() > 0) {
                    voteView.showAllView();
                    voteInfo = ((VoteShareItem) votes.get(0)).getVoteInfo();
                    voteView.refreshVoteData(voteInfo);
                    startCountdown(voteInfo);
                    refreshCountdown();
                } else {
                    voteView.hideAllView();
                    cancelCountdown();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing without a timer. Time left is recomputed from the start time, and voting stays
     * open only while time remains and no vote was cast. A 5-minute vote started 6 minutes ago
     * gives -60000 ms, so the timer is dropped and the over button shown.
     */
    private void refreshCountdown() {
        if (countDownTimer != null) {
            //判断投票是否结束了
            final long remainingMillis = voteInfo.getDurationMinute() * 60L * 1000L - (System.currentTimeMillis() - voteInfo.getStartTime());
            //如果投过票了，不让继续投票
            if (remainingMillis > 0 && !voteInfo.isVote()) {
                // CountDownTimer.start restarts the count from the full remaining time set when
                // the timer was built.
                countDownTimer.start();
                voteView.setVoteEnable(true);
            } else {
                //结束按钮
                countDownTimer.cancel();
                countDownTimer = null;
                //结束提交投票按钮
                voteView.setVoteEnable(false);
                voteView.showOverButtonView();
            }
        }
    }

    @Override
    public void updateVoteInfo(VoteInfo voteInfo) {
        Logger.info(TAG, "VoteFragment : update info By Name :" + voteInfo.getVoteName());
        if ((ShareManager.findByDataId(voteInfo.getVoteId())) != null) {
            ((VoteShareItem) ShareManager.findByDataId(voteInfo.getVoteId())).setVoteInfo(voteInfo);
        }
    }

    @Override
    public void initVoteInfo(VoteInfo voteInfo) {
        Logger.info(TAG, "VoteFragment : init info By Name :" + voteInfo.getVoteName());
        this.voteInfo = voteInfo;
    }

    @Override
    public void giveUpVote() {
        if (voteInfo != null) {
            Logger.info(TAG, "VoteFragment : giveUpVpte By Name :" + voteInfo.getVoteName());
            List<VoteItemResult> voteItemResults = new ArrayList<VoteItemResult>();
            VoteItemResult voteItemResult = new VoteItemResult();
            voteItemResult.item = 0;
            int[] svSelectIndex = new int[1];
            svSelectIndex[0] = 1;
            voteItemResult.lsSel = svSelectIndex;
            voteItemResults.add(voteItemResult);
            voteInfo.setVote(true);
            shareModel.sendVotingResults(voteInfo.getVoteId(), true, voteItemResults.toArray(new VoteItemResult[]{}));
        }
    }

    @Override
    public void onViewHidden(boolean isHidden) {
        if (voteInfo != null && !isHidden) {
            startCountdown(voteInfo);
            countDownTimer.start();
        }
    }

    @Override
    public void checkVote(VoteInfo voteInfo) {
        mainHandler.post(() -> {
            int count = 0;
            for (VoteItem voteItem : voteInfo.getVoteItems()) {
                VoteOption[] voteOptions = voteItem.getOptions();
                for (int i = 0; i < voteOptions.length; i++) {
                    VoteOption voteOption = voteOptions[i];
                    if (voteOption.isLocalSel()) {
                        count++;
                    }
                }
            }
            if (count == 0) {
                MainThreadPoster.post(() -> notifySelectTip());
            } else {
                sendVoteResult(voteInfo);
                MainThreadPoster.post(() -> notifyVoteOver());

            }
        });
    }

    private void notifySelectTip() {
        voteView.showSelectTip();
    }

    private void notifyVoteOver() {
        voteView.showOverButtonView();
    }
}
