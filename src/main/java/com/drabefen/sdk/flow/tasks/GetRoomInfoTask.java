/*
 * Loads the pre-meeting information for one room ID and passes it to the flow's result listener,
 * to an optional extra listener, and to complete(). No progress step is reported before the
 * request. Results come back on a new thread. Result code 20401 becomes a block failure with a
 * localized message. Any other code except 1 is only logged before the task fails.
 */
package com.drabefen.sdk.flow.tasks;

import com.drabefen.fastmeetingcloud.ResourceIds;
import io.reactivex.schedulers.Schedulers;
import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.logger.Log;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.bean.PreRoomInfo;

import io.reactivex.disposables.Disposable;

public class GetRoomInfoTask extends BaseServerConfigTask {
    private final static String TAG = GetRoomInfoTask.class.getSimpleName();

    /**
     * Room whose information is requested, fixed when the task is built.
     */
    private long roomId;
    /**
     * Optional extra receiver of the room info; may be null, and it is checked before use.
     */
    private RoomInfoListener roomInfoListener;

    public GetRoomInfoTask(long roomId, RoomInfoListener roomInfoListener, FlowListener flowListener, FlowResultListener resultListener) {

        super(flowListener, resultListener, "getRoomInfo", true);
        this.roomId = roomId;
        this.roomInfoListener = roomInfoListener;
    }

    @Override
    public void doWork(Task task) {
        // Unlike the sibling tasks, doWork calls no flowListener.onProgress before sending the
        // request.
        getRepository().roomInfo(roomId)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseObserver<BaseResponse<PreRoomInfo>>() {
                    @Override
                    public void onError(Throwable e, int errorCode) {
                        Log.error(TAG, "GetRoomInfoTask failed: " +  e.getMessage());
                        flowListener.onBlockFailed(FsProcessStep.GET_ROOM_INFO, errorCode, e.getMessage());
                        failed();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<PreRoomInfo> preRoomInfoResponse) {
                        if (preRoomInfoResponse == null) {
                            failed();
                            return;
                        }

                        // This code gets the SDK's own localized string in place of the server's
                        // message, so the user sees a fixed text.
                        if (preRoomInfoResponse.getResCode() == 20401) {
                            String errorMsg = FastMeetingSDK.getInstance().getContext().getResources().getString(ResourceIds.string.get_room_info_failed);
                            flowListener.onBlockFailed(FsProcessStep.GET_ROOM_INFO, preRoomInfoResponse.getResCode(), errorMsg);
                            failed();
                            return;
                        }

                        // Other non-1 codes only log and fail; onBlockFailed is not called, so the
                        // flow listener gets no code or message.
                        if (preRoomInfoResponse.getResCode() != 1) {
                            Log.error(TAG, "GetRoomInfoTask failed code=" + preRoomInfoResponse.getResCode() + " msg"
                                    + preRoomInfoResponse.getResMessage());
                            failed();
                            return;
                        }

                        // Order is fixed: the flow result listener first, then the optional
                        // listener, and only then complete() with the same room info.
                        resultListener.onGetRoomInfo(preRoomInfoResponse.getRoomInfo());
                        if (roomInfoListener != null) {
                            roomInfoListener.onGetRoomInfo(preRoomInfoResponse.getRoomInfo());
                        }

                        complete(preRoomInfoResponse.getRoomInfo());
                    }
                });
    }

    /**
     * Callback for callers outside the flow that want the room info as soon as it arrives.
     */
    public interface RoomInfoListener {
        void onGetRoomInfo(PreRoomInfo roomInfo);
    }
}
