/*
 * Holds the votes in progress in a meeting and relays vote events between the native conference
 * layer and UI listeners. A start event normalises the vote id, records the vote with its start
 * time and gives a VoteShareItem to the single start listener. Close events remove the vote and
 * notify every stop listener, while stop events only notify. Closing votes and sending results go
 * through the MeetingRoomConfState given to setConfState, which has to be set first. As an
 * Observable, the model also publishes vote ids to observers.
 */
package com.drabefen.manager.model;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.VoteShareItem;
import com.drabefen.log.Logger;
import com.drabefen.manager.share.ShareManager;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItem;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.VoteOption;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class VoteModel extends Observable {

    private static final String TAG = "VoteModel";

    /**
     * Created with double-checked locking; releaseInstance drops it, so the next call starts with
     * no votes or listeners.
     */
    private static VoteModel instance;
    private MeetingRoomConfState confState;
    /**
     * Stop listeners are only ever added here, and each one receives both close and stop
     * callbacks.
     */
    private List<VoteStopListener> stopListeners = new ArrayList<>();
    /**
     * There is only one start listener; setting another replaces it.
     */
    private VoteStartListener startListener;
    /**
     * 投票信息集合
     */
    private ArrayList<VoteInfo> voteInfos = new ArrayList<>();

    private VoteModel() {
    }

    public static VoteModel getInstance() {
        if (null == instance) {
            synchronized (VoteModel.class) {
                if (null == instance) {
                    instance = new VoteModel();
                }
            }
        }
        return instance;
    }

    private void notifyVoteChanged(long voteId) {
        // setChanged has to come first, because Observable's notifyObservers does nothing unless
        // the changed flag is set. Observers receive the vote id as the argument.
        setChanged();
        notifyObservers(voteId);
    }

    /**
     * 释放单例
     */
    public static void releaseInstance() {
        if (null != instance) {
            instance = null;
        }
    }

    public void postNotifyVoteChanged(long voteId) {
        // On the main thread, observers run synchronously. From any other thread, the notification
        // is posted to the main looper and runs later.
        if (ActivityUtils.isMainThread()) {
            setChanged();
            notifyObservers(voteId);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> notifyVoteChanged(voteId));
        }
    }

    public void stopAllVotes() {
        // Each stored vote is closed on behalf of the local user, stop listeners are told, and the
        // vote is removed through the iterator, so the list ends empty. This needs a resolved
        // local user and a conf state.
        Iterator<VoteInfo> iterator = voteInfos.iterator();
        synchronized (voteInfos) {
            while (iterator.hasNext()) {
                VoteInfo voteInfo = iterator.next();
                closeVote(UserModel3.getInstance().getLocalUser().getUserId(), voteInfo.getVoteId());
                if (!stopListeners.isEmpty()) {
                    for (VoteStopListener stopListener : stopListeners) {
                        stopListener.onCloseCallBack(voteInfo.getVoteId());
                    }
                }
                iterator.remove();
            }
        }
    }

    public void closeVote(long userId, long voteId) {
        confState.closeVote(userId, voteId);
    }

    public VoteInfo findVote(long voteId) {
        // Linear search that returns the first vote with the id, or null.
        synchronized (voteInfos) {
            for (VoteInfo voteInfo : voteInfos) {
                if (voteInfo.getVoteId() == voteId) {
                    return voteInfo;
                }
            }
        }
        return null;
    }

    public void onVoteReceived(long srcUserId, VoteInfo voteInfo) {
    }

    public void onVoteClosed(long srcUserId, long voteId) {
        // Every entry with the id is removed. Close listeners are notified afterwards even when
        // nothing matched.
        synchronized (voteInfos) {
            Iterator<VoteInfo> iterator = voteInfos.iterator();
            while (iterator.hasNext()) {
                VoteInfo voteInfo = iterator.next();
                if (voteInfo.getVoteId() == voteId) {
                    iterator.remove();
                }
            }
        }

        if (!stopListeners.isEmpty()) {
            for (VoteStopListener stopListener : stopListeners) {
                stopListener.onCloseCallBack(voteId);
            }
        }
    }

    public void onVoteStart(long srcUserId, VoteInfo voteInfo) {
        final String TAG_VOTE = "VoteModel";
        // Native ids can arrive negative. Adding 2^32 reads them as unsigned 32-bit, so -1 becomes
        // 4294967295.
        if (voteInfo.getVoteId() < 0) {
            voteInfo.setVoteId(voteInfo.getVoteId() + 0x100000000L);
        }
        Logger.info(TAG_VOTE, "srcUserID :" + srcUserId);
        Logger.info(TAG_VOTE, "VoteInfo Name :" + voteInfo.getVoteName());
        Logger.info(TAG_VOTE, "VoteInfo Desc :" + voteInfo.getVoteDesc());
        Logger.info(TAG_VOTE, "VoteInfo userCount :" + voteInfo.getAllUserCount());
        Logger.info(TAG_VOTE, "VoteInfo createId :" + voteInfo.getCreateUserId());
        Logger.info(TAG_VOTE, "VoteInfo minute :" + voteInfo.getDurationMinute());
        Logger.info(TAG_VOTE, "VoteInfo id :" + voteInfo.getVoteId());
        for (VoteItem item : voteInfo.getVoteItems()) {
            Logger.info(TAG_VOTE, "VoteInfo voteItem type :" + item.getType());
            Logger.info(TAG_VOTE, "VoteInfo voteItem content :" + item.getContent());
            for (VoteOption option : item.getOptions()) {
                Logger.info(TAG_VOTE, "VoteInfo voteOption strText :" + option.getStrText());
                Logger.info(TAG_VOTE, "VoteInfo voteOption localSel :" + option.isLocalSel());
                Logger.info(TAG_VOTE, "VoteInfo voteOption votedCount :" + option.getVotedCount());
            }
        }
        synchronized (voteInfos) {
            // The start time is stamped on arrival. Entries are not deduplicated, so a repeated
            // start adds a second entry and findVote returns the earlier one.
            voteInfo.setStartTime(System.currentTimeMillis());
            voteInfos.add(voteInfo);
        }
        VoteShareItem shareItem = new VoteShareItem();
        shareItem.setId(voteInfo.getVoteId());
        shareItem.setVoteInfo(voteInfo);
        shareItem.setUserId(srcUserId);
        shareItem.setName(voteInfo.getVoteName());
        shareItem.setDataType(RoomWndState.DataType.DATA_TYPE_VOTE);

        // The share item carries the normalised id and the sender as its user. Without a start
        // listener the vote is still recorded.
        if (null != startListener) {
            startListener.onStartCallBack(shareItem);
        }
    }

    public void onVoteStop(long srcUserId, long voteId) {
        // A stop only notifies listeners; the vote stays in the list until a close arrives or
        // stopAllVotes runs.
        if (!stopListeners.isEmpty()) {
            for (VoteStopListener stopListener : stopListeners) {
                stopListener.onStopCallBack(voteId);
            }
        }
    }

    public void sendVoteResult(long dstUserId, long voteID,
                               long timeUsed, boolean commit, VoteItemResult[] pVoteItemResults) {
        confState.voteResult(dstUserId, voteID, timeUsed, commit, pVoteItemResults);
    }

    public void setConfState(MeetingRoomConfState confState) {
        this.confState = confState;
    }

    public void shareVote(long voteId) {
        ShareManager.shareVote(voteId);
    }

    public void setStartListener(VoteStartListener startListener) {
        this.startListener = startListener;
    }

    public void addStopListener(VoteStopListener listener) {
        this.stopListeners.add(listener);
    }

    public void sendVoteResultChecked(long dstUserId, long voteID,
                                      long timeUsed, boolean commit, VoteItemResult[] pVoteItemResults) {
        VoteInfo voteInfo = findVote(voteID);
        confState.voteResult(dstUserId, voteID, timeUsed, commit, pVoteItemResults);
    }

    public void updateVote(VoteInfo voteInfo) {
        // The matching vote is replaced and moved to the end of the list. The break leaves the
        // loop right after the list changes, which keeps the for-each iterator from failing. An
        // unknown id adds nothing.
        synchronized (voteInfos) {
            for (VoteInfo info : voteInfos) {
                if (info.getVoteId() == voteInfo.getVoteId()) {
                    voteInfos.remove(info);
                    voteInfos.add(voteInfo);
                    break;
                }
            }
        }
    }

    /**
     * onCloseCallBack follows a close, either remote or from stopAllVotes; onStopCallBack follows
     * a stop.
     */
    public interface VoteStopListener {

        void onCloseCallBack(long voteId);

        void onStopCallBack(long voteId);
    }

    public interface VoteStartListener {
        void onStartCallBack(VoteShareItem shareItem);
    }
}
