/*
 * Fetches server addresses from a config center given as a String[] input param. Duplicates are
 * removed and one request per address runs in parallel. The first successful response goes to the
 * result listener and completes the task. The task fails and reports the last error only once
 * every address has failed.
 */
package com.drabefen.sdk.flow.tasks;

import io.reactivex.schedulers.Schedulers;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.bean.ServerAddress;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GetAddressTask extends BaseServerConfigTask {

    /**
     * Input param key under which the caller supplies the address array.
     */
    public static final String KEY_ADDRESS = "configCenter";

    private String[] addresses;
    /**
     * Counts failures across the parallel requests; it is compared with the deduplicated address
     * count.
     */
    private volatile int failCount;

    /**
     * Set by the first successful response so that later responses are ignored.
     */
    private volatile boolean finished;

    public GetAddressTask(FlowListener flowListener, FlowResultListener resultListener) {
        super(flowListener, resultListener, "getAddress", true);
        this.flowListener = flowListener;
        this.resultListener = resultListener;
    }

    /**
     * Synchronized because the observers run on separate threads. Example: with three distinct
     * addresses, the third failure fails the task and its code and message are reported.
     */
    private synchronized void onAddressFailed(int code, String message) {
        failCount++;
        if (failCount >= addresses.length) {
            failed();
            flowListener.onBlockFailed(FsProcessStep.GET_ADDRESS, code, message);
        }
    }

    @Override
    public void doWork(Task currentTask) {
        flowListener.onProgress(FsProcessStep.GET_ADDRESS);
        try {
            Object valueObject = inputParams.get(KEY_ADDRESS);
            if (valueObject instanceof String[]) {
                addresses = (String[]) valueObject;
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed();
            return;
        }
        // A missing or empty array fails the task without an onBlockFailed report.
        if (addresses == null || addresses.length < 1) {
            failed();
            return;
        }
        // A HashSet removes the duplicates, so the order of addresses is not kept. For example,
        // {a, b, a} gives two requests, and two failures are needed to fail the task.
        Set<String> set = new HashSet<>();
        set.addAll(Arrays.asList(addresses));
        addresses = set.toArray(new String[0]);
        failCount = 0;
        for (final String address : addresses) {
            getRepository().configAddress(address)
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new BaseObserver<BaseResponse<List<ServerAddress>>>() {


                        @Override
                        public void onError(Throwable e, int code) {
                            onAddressFailed(code, e.getMessage());
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(BaseResponse<List<ServerAddress>> listBaseResponse) {
                            // Only the first response with code 0 is used.
                            if (finished) {
                                return;
                            }

                            if (listBaseResponse == null) {
                                onAddressFailed(-1, "");
                                return;
                            }
                            if (listBaseResponse.getCode() != 0) {
                                onAddressFailed(listBaseResponse.getCode(), listBaseResponse.getMessage());
                                return;
                            }
                            finished = true;
                            // Disposes of the other in-flight requests once a winner is found.
                            disposables.clear();
                            // Passes the result list, the deduplicated addresses, the address that
                            // answered, and false.
                            resultListener.onGetAddress(
                                    listBaseResponse.getResult(),
                                    addresses,
                                    address, false);
                            complete();
                        }
                    });
        }
    }

}
