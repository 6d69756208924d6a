/*
 * Presenter for the list of joined-meeting records, choosing between the server and LoginInfoStore
 * based on whether PlatformConfig has a current user. Each server success sets hasSynced, and
 * deletes and clears go to the server only after that; before then, even a logged-in user edits
 * only the local store. syncRecord shows the locally stored records when the user is logged out or
 * the fetch fails. The view is told about deletes and clears at once, without waiting for a server
 * reply.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.fastmeetingcloud.contract.JoinRecordContract;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;
import com.drabefen.fastmeetingcloud.okhttp.bean.BaseDto;
import com.drabefen.fastmeetingcloud.okhttp.retrofit.NetApiManager;
import com.drabefen.sdk.PlatformConfig;

import io.reactivex.functions.Consumer;

import java.util.LinkedList;
import java.util.List;

public class JoinRecordPresenter extends BasePresenter<JoinRecordContract.IView> implements JoinRecordContract.IPresenter {

    private static final String TAG = "JoinRecordPresenter";

    
    /**
     * Set to true by every success callback and never reset in this class.
     */
    private boolean hasSynced;

    private void onClearRecordSuccess(BaseDto dto) throws Exception {
        hasSynced = true;
    }

    private void onDeleteRecordSuccess(BaseDto dto) throws Exception {
        hasSynced = true;
    }

    private void onReportRecordSuccess(BaseDto dto) throws Exception {
        hasSynced = true;
    }

    private void onSyncRecordSuccess(List<JoinMeetingRecord> records) throws Exception {
        hasSynced = true;
        if (view != null) {
            view.onSyncRecord(records);
        }
    }

    public JoinRecordPresenter() {

    }

    @Override
    public void syncRecord() {

        // No current user means offline mode, so the local list is shown directly.
        if (PlatformConfig.getInstance().getCurrentUserInfo() != null) {
            addDisposable(
                    NetApiManager.fetchJoinConfRecord(5)
                            .compose(RxTransformers.extractResult())
                            .compose(RxTransformers.applySchedulers())
                            .subscribe(this::onSyncRecordSuccess, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On any fetch error, the locally stored records are shown
                                    // instead.
                                    throwable.printStackTrace();
                                    LinkedList<JoinMeetingRecord> records = LoginInfoStore.getJoinRecords();
                                    view.onSyncRecord(records);
                                }
                            }));
        } else {
            LinkedList<JoinMeetingRecord> records = LoginInfoStore.getJoinRecords();
            view.onSyncRecord(records);
        }
    }

    /**
     * 添加记录, 无论是否登录什么状态
     */
    @Override
    public void reportRecord(final JoinMeetingRecord record) {
        // When logged in, the record is stored locally only if the upload fails; when logged out,
        // it is always stored locally.
        if (PlatformConfig.getInstance().getCurrentUserInfo() != null) {

            NetApiManager.reportJoinConfRecord(record)
                    .compose(RxTransformers.extractDto())
                    .compose(RxTransformers.applySchedulers())
                    .subscribe(
                            dto -> onReportRecordSuccess(dto),
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    LoginInfoStore.addJoinRecord(record);
                                }
                            });
        } else {
            LoginInfoStore.addJoinRecord(record);
        }
    }

    /**
     * @param record 要删除的记录
     */
    @Override
    public void delRecord(JoinMeetingRecord record) {

        // Both login and an earlier successful server call are needed, e.g. a delete before the
        // first sync removes the record locally only.
        if (PlatformConfig.getInstance().getCurrentUserInfo() != null && hasSynced) {
            NetApiManager.delJoinConfRecord(record.id)
                    .compose(RxTransformers.extractDto())
                    .compose(RxTransformers.applySchedulers())
                    .subscribe(
                            this::onDeleteRecordSuccess,
                            throwable -> {
                                // A failed server delete is only logged; the view below still
                                // drops the record.
                                throwable.printStackTrace();
                            });
        } else {
            LoginInfoStore.removeJoinRecord(record);
        }
        // Runs right after the request is sent, so the list updates before the server answers.
        view.onDelRecord(record);
    }

    @Override
    public void clearRecord() {
        // Uses the same login-and-synced rule as delRecord; otherwise the local records are wiped.
        if (PlatformConfig.getInstance().getCurrentUserInfo() != null && hasSynced) {
            NetApiManager.clearJoinConfRecord()
                    .compose(RxTransformers.extractDto())
                    .compose(RxTransformers.applySchedulers())
                    .subscribe(
                            dto -> onClearRecordSuccess(dto),
                            throwable -> {
                                throwable.printStackTrace();
                            });
        } else {
            LoginInfoStore.clearJoinRecords();
        }
        // The view is cleared at once, without waiting for the server's result.
        view.onClearRecord();
    }

}
