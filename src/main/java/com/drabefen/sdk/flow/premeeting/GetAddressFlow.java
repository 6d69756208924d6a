/*
 * Fetches the server address list from the private server address held by ServerManager and hands
 * it to a MeetingProFlowResultListener, which stores the addresses in ServerManager; the caller
 * learns the outcome through GetAddressListener.
 */
package com.drabefen.sdk.flow.premeeting;

import android.content.Context;

import io.reactivex.schedulers.Schedulers;
import com.drabefen.sdk.flow.MeetingProFlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.logger.Log;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.NetRepository;
import com.drabefen.sdk.repository.bean.ServerAddress;
import com.drabefen.sdk.server.ServerManager;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class GetAddressFlow {

    private static final String logTag = "GetAddressFlow";

    /**
     * Built from the given context and used here only to store the fetched addresses.
     */
    private MeetingProFlowResultListener resultListener;

    public GetAddressFlow(Context context) {
        resultListener = new MeetingProFlowResultListener(context);
    }

    public void getAddress(GetAddressListener addressListener) {
        String address = ServerManager.getInstance().getPrivateAddress();
        Log.debug(logTag,"address: " + address);
        NetRepository repository = new NetRepository();
        // The request runs on a new thread and no observeOn is applied, so the listener calls are
        // not moved to the main thread here.
        repository.configAddress(address).subscribeOn(Schedulers.newThread())
                .subscribe(new BaseObserver<BaseResponse<List<ServerAddress>>>() {

                    @Override
                    public void onError(Throwable throwable, int code) {
                        addressListener.onFailed(code, throwable.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<List<ServerAddress>> listBaseResponse) {
                        // A null response is reported as code -1 with an empty message; a non-zero
                        // code is passed through with the server message.
                        if (listBaseResponse == null) {
                            addressListener.onFailed(-1, "");
                            return;
                        }
                        if (listBaseResponse.getCode() != 0) {
                            addressListener.onFailed(listBaseResponse.getCode(), listBaseResponse.getMessage());
                            return;
                        }

                        // Addresses are stored before onSuccess, so the listener can read them at
                        // once; recall false means the regular addresses are replaced.
                        resultListener.onGetAddress(listBaseResponse.getResult(), new String[]{address}, address,false);
                        addressListener.onSuccess(address);
                    }
                });
    }

    public interface GetAddressListener {
        void onSuccess(String address);

        void onFailed(int code, String message);
    }

}
