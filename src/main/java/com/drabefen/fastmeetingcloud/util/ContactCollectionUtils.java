/*
 * Adds or removes one contact in the collected-contacts list kept by InstantMeetingOperation, or,
 * when a group is given, requests that group's members over HTTP. collect stores the group, user
 * and context in fields, and groupCallback reads them later when the response arrives. A loading
 * dialog is shown at the start and dismissed on every path. The listener gets success or fail,
 * always followed by complete.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.bravodex.clientcommon.beans.GroupDto;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.dialog.ContactDialog;
import com.drabefen.fastmeetingcloud.dialog.LoadingDialogCompact;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.manager.beans.GroupMemberDto;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.DepartmentResultDto;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：
 *   通讯录收藏功能抽离的util类
 */
public class ContactCollectionUtils {
    /**
     * Used to build the loading dialog, and cast to Activity when ContactDialog is opened, so
     * group collects need an Activity context.
     */
    private Context context;
    /**
     * Optional; every callback site checks it for null first.
     */
    private OnCollection collectionListener;

    public void setCollectionListener(OnCollection collectionListener) {
        this.collectionListener = collectionListener;
    }

    private GroupDto.GroupInfo groupInfo;
    private CompanyUserInfo userInfo;
    /**
     * Created on the first showLoading with that call's context and reused afterwards, even if a
     * later collect passes a different context.
     */
    private LoadingDialogCompact loadingDialog;

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogCompact(context, LoadingDialogCompact.TYPE_DEFAULT, AppResources.style.LoadingDialogStyle);
        }
        loadingDialog.show();
    }

    /**
     * Without a network connection this reports fail and then complete, and shows a toast. When
     * groupInfo is null, userInfo must be non-null because its id is read.
     */
    public void collect(GroupDto.GroupInfo groupInfo, CompanyUserInfo userInfo, Context context) {
        this.groupInfo = groupInfo;
        this.userInfo = userInfo;
        this.context = context;
        showLoading();
        if (NetUtils.isNetworkAvailable()) {
            if (groupInfo == null) {
                // The cast requires the returned list to really be an ArrayList; the list is
                // edited in place and then written back.
                ArrayList<CompanyUserInfo> contactList =
                        (ArrayList<CompanyUserInfo>) InstantMeetingOperation.getInstance().getCollectionUserData(false);
                ArrayList<CompanyUserInfo> result = new ArrayList<>();
                boolean isCollected = false;
                // 表示已经收藏过，则取消收藏
                if (InstantMeetingOperation.getInstance().isCollected(userInfo.getUserId())) {
                    // Contacts are matched by user id. The loop breaks right after remove, because
                    // continuing to iterate a list it just changed would throw
                    // ConcurrentModificationException.
                    for (CompanyUserInfo user : contactList) {
                        if (user.getUserId() == userInfo.getUserId()) {
                            contactList.remove(user);
                            result.add(user);
                            break;
                        }
                    }
                } else {
                    contactList.add(userInfo);
                    result.add(userInfo);
                    isCollected = true;
                }
                // Posts the single changed user with a flag: true when the user was added, false
                // when removed.
                EventBus.getDefault().post(new BaseDto(236, result, isCollected));
                InstantMeetingOperation.getInstance().setCollectionUserData(contactList);
                dismissLoading();
                if (collectionListener != null) {
                    collectionListener.onCollectionSuccess();
                    collectionListener.onCollectionComplete();
                }
            } else {
                // The request is asynchronous, so the loading dialog stays up until groupCallback
                // dismisses it.
                new HttpRequest().getUsersByGroupId(groupCallback, groupInfo.getId());
            }

        } else {
            dismissLoading();
            if (collectionListener != null) {
                collectionListener.onCollectionFail();
                collectionListener.onCollectionComplete();
            }
            ToastUtils2.show(AppResources.string.network_unavailable);
        }
    }

    private void showFailToast() {
        ToastUtils2.show(AppResources.string.request_failed);
    }

    HttpCallback groupCallback = new HttpCallback() {
        @Override
        public boolean fail(okhttp3.Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(okhttp3.Call call, Response response) throws IOException {
            // The body is read and parsed on the HTTP callback thread; only the UI handling is
            // posted to the main thread.
            GroupMemberDto groupMemberDto = new Gson().fromJson(response.body().string(), GroupMemberDto.class);
            dismissLoading();
            MainThreadPoster.post(() -> handleGroupMembers(groupMemberDto));
        }

        private void handleGroupMembers(GroupMemberDto groupMemberDto) {
            // Any code other than 20822 reports fail and complete, then opens ContactDialog
            // listing the returned members. Exactly 20822 reports success and complete, with no
            // dialog.
            if (groupMemberDto.getCode() != 20822) {
                if (collectionListener != null) {
                    collectionListener.onCollectionFail();
                    collectionListener.onCollectionComplete();
                }
                DepartmentResultDto.SubDepartments result = new DepartmentResultDto.SubDepartments();
                result.setDepName(groupInfo.getName());
                // The member count becomes the dialog's department number; for example, a result
                // list of 5 users gives 5.
                result.setCurrentDepartmentNumber(groupMemberDto.getResult().size());
                ArrayList<CompanyUserInfo> listTemp =
                        InstantMeetingOperation.getInstance().updateUserDataState(groupMemberDto.getResult());

                ContactDialog dialog = new ContactDialog((Activity) context, listTemp, result, false);
                dialog.showWithSearch(false);
            } else {
                if (collectionListener != null) {
                    collectionListener.onCollectionSuccess();
                    collectionListener.onCollectionComplete();
                }
            }

        }

        @Override
        public void fail(okhttp3.Call call, int errorCode) {
            dismissLoading();
            if (collectionListener != null) {
                collectionListener.onCollectionFail();
                collectionListener.onCollectionComplete();
            }
            MainThreadPoster.post(ContactCollectionUtils.this::showFailToast);
        }
    };


    /**
     * On every path, complete is called right after success or fail, so cleanup can go in one
     * place.
     */
    public interface OnCollection {
        void onCollectionSuccess();
        void onCollectionFail();
        void onCollectionComplete();
    }
}
