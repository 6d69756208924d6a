/*
 * Answers whether the current user holds a given right code, using a cache of right-code lists
 * fetched from the server and keyed by user id. hasRight answers from the cache when the current
 * user has a list. Otherwise it starts a request on the io scheduler, and the callback then fires
 * on the Android main thread. Each successful write clears the cache first, so it holds at most
 * one user's list; clear() empties it entirely. In-flight subscriptions are shared in a
 * CompositeDisposable so that each new hasRight call can drop earlier requests.
 */
package com.drabefen.sdk.model;

import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.callback.QueryUserRightCallback;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.NetRepository;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UserRightModel {
    private static final String TAG = UserRightModel.class.getSimpleName();
    private static UserRightModel instance = new UserRightModel();

    /**
     * Values may be empty lists, which still count as fetched and so prevent a refetch.
     */
    private ConcurrentHashMap<String, List<String>> rightCache = new ConcurrentHashMap<>();

    private CompositeDisposable disposables = new CompositeDisposable();

    public static UserRightModel getInstance() {
        return instance;
    }

    public void clear() {
        rightCache.clear();
        Log.d(TAG,"用户权限缓存已清除");
    }

    /**
     * 主动获取一次会前权限并缓存
     */
    public void getFrontMeetingRightFromServer() {
        // With a null callback the right code is never read, so this call only fills the cache.
        fetchRights("", null);
    }

    /**
     * Returns true when the answer was settled synchronously (no user, or a cache hit) and false
     * when a request was started and the callback will fire later. Example: with ["A"] cached for
     * the current user, hasRight("B", cb) calls cb(false) and returns true.
     */
    public boolean hasRight(String rightCode, QueryUserRightCallback callback) {
        // Disposing earlier requests means their callbacks never fire, so only the latest query
        // gets an answer.
        if (disposables.size() > 0) {
            disposables.clear();
        }

        CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        if (currentUserInfo == null || currentUserInfo.getUserId() == null) {
            if (callback != null) {
                callback.onQueryUserRight(false);
            }

            return true;
        }

        List<String> list = rightCache.get(currentUserInfo.getUserId());
        boolean isFromCache = true;
        if (list == null) {
            isFromCache = false;
            fetchRights(rightCode, callback);
        } else if (callback != null) {
            callback.onQueryUserRight(list.contains(rightCode));
        }
        return isFromCache;
    }

    private void fetchRights(String rightCode, QueryUserRightCallback callback) {
        CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        // With no user, nothing is requested and no callback runs; hasRight checks this itself,
        // but getFrontMeetingRightFromServer reaches this point directly.
        if (currentUserInfo == null || currentUserInfo.getUserId() == null) {
            return;
        }

        requestRights(currentUserInfo.getUserId(), rightCode, callback);
    }

    private void requestRights(final String userId, final String rightCode, final QueryUserRightCallback callback) {
        NetRepository raw = new NetRepository();
        raw.functions().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<BaseResponse<List<String>>>() {
                    @Override
                    public void onError(Throwable e, int code) {
                        // The cache is left unchanged on failure, so the next hasRight call sends
                        // a new request.
                        Log.e(TAG, "获取会前权限失败：" + code + " " + e.getMessage());

                        if (callback != null) {
                            callback.onQueryUserRight(false);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<List<String>> listBaseResponse) {
                        // 请求期间用户可能已切换，重新取当前用户比对
                        CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
                        // The user id was captured when the request started; a response arriving
                        // after a logout or user switch is answered false and never cached.
                        if (listBaseResponse == null) {
                            if (callback != null) {
                                callback.onQueryUserRight(false);
                            }
                        } else if (currentUserInfo == null || !userId.equals(currentUserInfo.getUserId())) {
                            // 用户已经切换，或者登出了
                            if (callback != null) {
                                callback.onQueryUserRight(false);
                            }
                        } else if (listBaseResponse.getResCode() != 1) {
                            // 错误
                            if (callback != null) {
                                callback.onQueryUserRight(false);
                            }

                            // Caching an empty list for this code makes later hasRight calls
                            // answer false from the cache without a new request, until clear()
                            // runs.
                            if (listBaseResponse.getResCode() == 20822) {
                                rightCache.clear();
                                // 该错误码下缓存一个空权限集合
                                rightCache.put(currentUserInfo.getUserId(), new ArrayList<>());
                            }
                        } else {
                            // A result code of 1 means success; a null result is stored as an
                            // empty list, so the user counts as fetched.
                            List<String> list = listBaseResponse.getResult();
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            rightCache.clear();
                            rightCache.put(currentUserInfo.getUserId(), list);

                            if (callback != null) {
                                callback.onQueryUserRight(list.contains(rightCode));
                            }

                            Log.d(TAG, "成功获取用户权限");
                        }
                    }
                });
    }
}
