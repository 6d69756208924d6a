/*
 * Presenter for the instant-meeting list. fetchInstantMeetingList sends one HTTP request for
 * meeting type 1 and parses the reply in the HTTP callback. It then posts to the main thread,
 * where show updates the attached view. Failures and replies whose resCode is not 1 both reach the
 * view as a null list, and results that arrive after detachView are dropped.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.fastmeetingcloud.contract.InstantConfContract;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.okhttp.bean.InstantMeetingInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Fetches the instant meetings of the signed-in user ({"resCode":1,"result":[...]}) for the
 * instant-meeting tab; the list has a single page, so a load-more fetches it again.
 */
public class InstantConfPresenter implements InstantConfContract.IPresenter {
    private static final int MEETING_TYPE = 1;
    private InstantConfContract.IView view;

    @Override
    public void attachView(InstantConfContract.IView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void fetchInstantMeetingList(boolean isLoadMore) {
        new HttpRequest().getInstantMeetingList(MEETING_TYPE, new HttpCallback() {
            @Override
            public void success(Call call, Response response) throws Exception {
                JSONObject answer = new JSONObject(response.body().string());
                // Any resCode other than 1 gives null rather than an empty list. The result array
                // is handed to Gson as its JSON text.
                List<InstantMeetingInfo> meetings = answer.optInt("resCode") != 1 ? null
                        : new Gson().fromJson(String.valueOf(answer.optJSONArray("result")),
                        new TypeToken<List<InstantMeetingInfo>>() {
                        }.getType());
                MainThreadPoster.post(() -> show(isLoadMore, meetings));
            }

            @Override
            public void fail(Call call, int errorStatus) {
                MainThreadPoster.post(() -> show(isLoadMore, null));
            }
        });
    }

    private void show(boolean isLoadMore, List<InstantMeetingInfo> meetings) {
        // The request may finish after detachView. Checking the view here, on the main thread,
        // drops a late reply.
        if (view == null) {
            return;
        }
        // Stops the refresh or load-more indicator before the list is handed over.
        view.finishRefreshOrLoadMore(isLoadMore);
        view.onFetchInstantMeetingList(isLoadMore, meetings);
    }
}
