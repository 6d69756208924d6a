/*
 * Keeps the join-meeting history either on the backend or in the local AppCache, depending on
 * whether current user info exists. Syncing and reporting try the backend first and fall back to
 * the cache on error. Any successful backend response sets isSupport, and only then do delete and
 * clear use the backend. The view is told about deletes and clears at once, without waiting for
 * the network.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.common.base.BasePresenter;
import com.drabefen.fastmeetingcloud.AppCache;
import com.drabefen.fastmeetingcloud.contract.JoinRecordContract;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;
import com.drabefen.fastmeetingcloud.okhttp.retrofit.NetApiManager;
import com.drabefen.fastmeetingcloud.util.RxUtils;
import com.drabefen.sdk.PlatformConfig;

import io.reactivex.functions.Consumer;

import java.util.LinkedList;

public class JoinRecordPresenter extends BasePresenter<JoinRecordContract.IView> implements JoinRecordContract.IPresenter {

    private static final String TAG = "JoinRecordPresenter";
    /**
     * Starts false and is set true by any successful backend response; it decides whether
     * delRecord and clearRecord use the backend or the local cache, and nothing in this class
     * resets it.
     */
    private boolean isSupport;

    @Override
    public void syncRecord() {
        if (PlatformConfig.getInstance().getCurrentUserInfo() != null) { // 使用后台
            // The subscription is registered through addSubscribe so the base presenter can manage
            // it.
            addSubscribe(
                    NetApiManager.fetchJoinConfRecord(5)
                            .compose(RxUtils.handleBaseDto())
                            .compose(RxUtils.composeIoScheduler())
                            .subscribe(recordList -> {
                                isSupport = true;
                                // The result arrives asynchronously, so the view may already be
                                // gone; the null check skips the update then.
                                if (view != null) {
                                    view.onSyncRecord(recordList);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    // On any backend error, the locally cached history is shown
                                    // instead, so the view still receives a list.
                                    LinkedList<JoinMeetingRecord> recordList = AppCache.getJoinMeetingHistory();
                                    if (view != null) {
                                        view.onSyncRecord(recordList);
                                    }
                                }
                            })
            );
        } else { // 不使用后台
            LinkedList<JoinMeetingRecord> recordList = AppCache.getJoinMeetingHistory();
            view.onSyncRecord(recordList);
        }
    }

    @Override
    public void reportRecord(JoinMeetingRecord joinMeetingRecord) {
        if (PlatformConfig.getInstance().getCurrentUserInfo() != null) { // 使用后台
            // Tries the backend first when a user is logged in; the record is saved locally only
            // if that call fails.
            NetApiManager.reportJoinConfRecord(joinMeetingRecord)
                    .compose(RxUtils.handleBaseDtoNoResult())
                    .compose(RxUtils.composeIoScheduler())
                    .subscribe(aBoolean -> {
                        isSupport = true;
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            AppCache.saveJoinMeetingHistory(joinMeetingRecord);
                        }
                    });
        } else { // 不使用后台
            AppCache.saveJoinMeetingHistory(joinMeetingRecord);
        }
    }

    @Override
    public void delRecord(JoinMeetingRecord joinMeetingRecord) {
        // Deleting on the backend also requires an earlier successful backend call; otherwise the
        // local entry is removed.
        if (PlatformConfig.getInstance().getCurrentUserInfo() != null && isSupport) { // 使用后台
            NetApiManager.delJoinConfRecord(joinMeetingRecord.id)
                    .compose(RxUtils.handleBaseDtoNoResult())
                    .compose(RxUtils.composeIoScheduler())
                    .subscribe(aBoolean -> {
                        isSupport = true;
                    }, Throwable::printStackTrace);
        } else { // 不使用后台
            AppCache.delJoinMeetingHistory(joinMeetingRecord);
        }
        // The view is told at once, before the backend result arrives, and a backend failure is
        // only printed.
        view.onDelRecord(joinMeetingRecord);
    }

    @Override
    public void clearRecord() {
        // Uses the same rule as delete: the backend is cleared only after an earlier backend
        // success, and otherwise the local history is cleared.
        if (PlatformConfig.getInstance().getCurrentUserInfo() != null && isSupport) { // 使用后台
            NetApiManager.clearJoinConfRecord()
                    .compose(RxUtils.handleBaseDtoNoResult())
                    .compose(RxUtils.composeIoScheduler())
                    .subscribe(aBoolean -> {
                        isSupport = true;
                    }, Throwable::printStackTrace);
        } else { // 不使用后台
            AppCache.clearJoinMeetingHistory();
        }
        // The view is told to clear right away, whatever the network result.
        view.onClearRecord();
    }
}
