/*
 * Requests the current user's room list and reports it in two ways. The first room goes to a
 * MyRoomCallback, and the response's result goes to complete(). Work runs on the IO scheduler and
 * is observed on the Android main thread, so callback and listener calls happen on the UI thread.
 * Failures and result codes other than 1 reach the flow listener as GET_ROOM block failures.
 */
package com.drabefen.sdk.flow.tasks;

import androidx.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.callback.MyRoomCallback;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.bean.RoomInfo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class GetRoomTask extends BaseServerConfigTask{
    /**
     * Receives only the first room of a successful response.
     */
    private MyRoomCallback callback;

    public GetRoomTask(FlowListener flowListener, FlowResultListener resultListener, MyRoomCallback callback) {
        super(flowListener, resultListener,"getRoom", true);
        this.callback = callback;
    }

    @Override
    public void doWork(Task task) {
        flowListener.onProgress(FsProcessStep.GET_ROOM);
        getRepository().getRoomInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<ArrayList<RoomInfo>>>() {
                    @Override
                    public void onError(Throwable e, int errorCode) {
                        flowListener.onBlockFailed(FsProcessStep.GET_ROOM, errorCode, e.getMessage());
                        failed();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<ArrayList<RoomInfo>> resultBaseBean) {
                        // A null body fails the task without notifying the flow listener.
                        if (resultBaseBean == null) {
                            failed();
                            return;
                        }

                        if (resultBaseBean.getResCode() != 1) {
                            flowListener.onBlockFailed(FsProcessStep.GET_ROOM, resultBaseBean.getResCode(),
                                    resultBaseBean.getResMessage());
                            failed();
                            return;
                        }

                        //成功
                        ArrayList<RoomInfo> roomsList = resultBaseBean.getRoomList();
                        // With an empty list the callback is never invoked, yet the task still
                        // completes below.
                        if (roomsList.size() > 0) {
                            callback.onSuccess(roomsList.get(0));
                        }
                        //会议列表信息
                        complete(resultBaseBean.getResult());
                    }
                });
    }
}
