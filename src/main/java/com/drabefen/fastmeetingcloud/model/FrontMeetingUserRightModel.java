/*
 * Caches the pre-meeting right keys the server returns for the logged-in user id and answers
 * whether that user has a given key. hasRight answers from the cache when an entry exists;
 * otherwise it starts a request whose callback fills the cache and answers the listener. Every
 * reply that is stored clears the map first, so the map holds at most one user's entry. Failed
 * replies, unusable replies and replies that arrive after the user has changed give the listener
 * false.
 */
package com.drabefen.fastmeetingcloud.model;

import com.google.gson.reflect.TypeToken;
import com.drabefen.fastmeetingcloud.JsonUtils2;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.okhttp.bean.BaseResponse;
import com.drabefen.log.Logger;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description : 用户会前特殊权限获取
 */
public class FrontMeetingUserRightModel {

    private static final String TAG = FrontMeetingUserRightModel.class.getSimpleName();

    private ConcurrentHashMap<String, List<String>> frontMeetingRightMap;
    /**
     * Created eagerly, but the constructor is public, so other instances with their own caches can
     * be made.
     */
    private static FrontMeetingUserRightModel instance = new FrontMeetingUserRightModel();

    public static FrontMeetingUserRightModel getInstance() {
        return instance;
    }

    public FrontMeetingUserRightModel() {
        frontMeetingRightMap = new ConcurrentHashMap<>();
    }

    public void clear() {
        frontMeetingRightMap.clear();
        Logger.debug(TAG, "用户权限缓存已清除");
    }

    /**
     * 手动调用更新用户权限缓存
     */
    public void getFrontMeetingRightFromServer() {
        // An empty key and a null listener only refresh the cache; no answer is delivered.
        getFrontMeetingRightFromServer("", null);
    }

    /**
     * 用户是否有某项会前权限
     */
    public boolean hasRight(@FrontMeetingUserRight String rightKey, OnFrontMeetingUserRightListener onRight) {

        CurrentUserInfo userInfo = PlatformConfig.getInstance().getCurrentUserInfo();

        // 未登录状态, 统一返回无权限
        if (userInfo == null || userInfo.getUserId() == null) {
            if (onRight != null) {
                onRight.onFrontMeetingUserRight(false);
            }
            // true means the listener was already answered; here the answer is always false
            // because no user is logged in.
            return true;
        }
        List<String> rightList = frontMeetingRightMap.get(userInfo.getUserId());

        //如果缓存列表中没有，则从服务器请求
        if (rightList == null) {
            // 应该更新数据
            getFrontMeetingRightFromServer(rightKey, onRight);
            // false means the answer will come from the request path, which may answer false at
            // once if the request cannot be sent.
            return false;
        }
        if (onRight != null) {
            onRight.onFrontMeetingUserRight(rightList.contains(rightKey));
        }
        return true;
    }

    private void getFrontMeetingRightFromServer(String rightKey,
                                                final OnFrontMeetingUserRightListener onRight) {

        CurrentUserInfo userInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        if (userInfo != null && userInfo.getUserId() != null) {
            getFrontMeetingRightFromServer(userInfo.getUserId(), rightKey, onRight);
        }
    }

    private void getFrontMeetingRightFromServer(final String userId, final String rightKey, final OnFrontMeetingUserRightListener onRight) {

        HttpRequest httpRequest = new HttpRequest();
        boolean request = httpRequest.frontMeetingUserRight(new HttpCallback() {
            @Override
            public void success(Call call, Response response) throws Exception {

                CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
                //如果当前没有登录用户或者当前登录用户已经切换，忽略该请求的返回值
                if (currentUserInfo == null || !userId.equals(currentUserInfo.getUserId())) {
                    if (onRight != null) {
                        onRight.onFrontMeetingUserRight(false);
                    }
                    return;
                }
                if (response == null || response.body() == null) {
                    if (onRight != null) {
                        onRight.onFrontMeetingUserRight(false);
                    }
                    return;
                }
                String result = response.body().string();
                Logger.debug(TAG, result);
                Type type = new TypeToken<BaseResponse<List<String>>>() {
                }.getType();
                BaseResponse<List<String>> bag = (BaseResponse<List<String>>) JsonUtils2.fromJson(result, type);
                if (bag == null) {
                    if (onRight != null) {
                        onRight.onFrontMeetingUserRight(false);
                    }
                    return;
                }

                // resCode 1 means success; 20822 stores an empty list, so later hasRight calls
                // answer false from the cache, while any other code leaves the cache empty so the
                // next call asks the server again.
                if (bag.getResCode() != 1) {
                    if (onRight != null) {
                        onRight.onFrontMeetingUserRight(false);
                    }
                    //无权限
                    if (bag.getResCode() == 20822) {
                        //清除当前用户权限
                        frontMeetingRightMap.clear();
                        frontMeetingRightMap.put(currentUserInfo.getUserId(), new ArrayList<String>());
                    }
                    return;
                }

                List<String> rightList = bag.getResult();
                // A null result is stored as an empty list, so the user still gets a cache entry
                // that answers false to every key.
                if (rightList == null) {
                    rightList = new ArrayList<>();
                }
                //清除当前用户权限
                frontMeetingRightMap.clear();
                frontMeetingRightMap.put(currentUserInfo.getUserId(), rightList);
                if (onRight != null) {
                    onRight.onFrontMeetingUserRight(rightList.contains(rightKey));
                }
                Logger.debug(TAG, "成功获取用户权限");
            }

            @Override
            public boolean fail(Call call, Response response) {
                // Error responses are handed to HttpCallbackHelper.handleResponse, and its return
                // value is passed back.
                return HttpCallbackHelper.handleResponse(this,call,response);
            }

            @Override
            public void fail(Call call, int resCode) {
                //网络请求失败视为无权限
                Logger.error(TAG, "查询用户会前权限接口失败：" + resCode);
                if (onRight != null) {
                    onRight.onFrontMeetingUserRight(false);
                }
            }
        });

        // A false return means the request was not sent, so the listener is answered false here
        // because no callback will run.
        if (!request) {
            if (onRight != null) {
                onRight.onFrontMeetingUserRight(false);
            }
        }
    }

    public interface OnFrontMeetingUserRightListener {
        /**
         * 是否有权限回调
         *
         * @param right true:有权限 false:无权限
         */
        void onFrontMeetingUserRight(boolean right);
    }

    /**
     * Right keys passed to hasRight; each is matched with contains against the strings in the
     * server's list.
     */
    public @interface FrontMeetingUserRight {
        String ONLINE_CALL = "online_call";
        String MEETING_NOW = "meeting_now";
        String SCHEDULE_MEETING = "schedule_meeting";
    }
}
