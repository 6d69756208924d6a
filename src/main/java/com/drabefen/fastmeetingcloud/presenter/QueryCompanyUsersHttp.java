package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.manager.beans.CompanyUserDto;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Asks for one more page of the company's users (the first page is asked for apart, so index i
 * is page i + 1) and hands the answer to the callback.
 */
public class QueryCompanyUsersHttp implements HttpCallback {

    private final QueryCompanyUsersHttpCallck callback;

    public QueryCompanyUsersHttp(int index, int pageSize, QueryCompanyUsersHttpCallck callback) {
        this.callback = callback;
        // Index i asks for page i + 1, e.g. index 2 fetches page 3.
        new HttpRequest().queryCompanyUsers(this, index + 1, pageSize, 5);
    }

    @Override
    public void success(Call call, Response response) {
        CompanyUserDto dto;
        try {
            // An unreadable or unparsable body goes to onError, which is apart from onFail.
            dto = new Gson().fromJson(response.body().string(), CompanyUserDto.class);
        } catch (Exception e) {
            callback.onError();
            return;
        }
        // Code 20822 is reported as missing permission before the result is looked at.
        if (dto.getCode() == 20822) {
            callback.onNoPermission();
        } else if (dto.getResult() != null) {
            callback.onSuccess(dto);
        } else {
            callback.onFail();
        }
    }

    @Override
    public void fail(Call call, int code) {
        // Transport and HTTP failures all end in onFail, whatever the code.
        callback.onFail();
    }

    public interface QueryCompanyUsersHttpCallck {
        void onSuccess(CompanyUserDto dto);

        void onFail();

        void onError();

        void onNoPermission();
    }
}
