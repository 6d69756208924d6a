/*
 * Base fragment that ties a presenter, ButterKnife view binding and an optional error-page helper
 * to the fragment's view lifecycle, and forwards navigation requests to its host BaseActivity.
 * onAttach stores the host. onViewCreated builds and attaches the presenter, binds the views and
 * creates the helper, and only then calls initViews, so subclasses can use all three there.
 * onDestroyView undoes these steps and sends a one-time local broadcast to anything listening on
 * the lifecycle target, and onDetach drops the host. Subclasses supply the layout and initViews
 * and may override the factory hooks, which return null or 0 by default.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drabefen.common.base.BaseActivity;
import com.drabefen.common.base.IBasePresenter;
import com.drabefen.common.base.IBaseView;
import com.drabefen.common.base.ILifeCycle;
import com.drabefen.common.base.IVaryViewHelper;

/**
 * description: Fragment基类，带P层
 */
public abstract class BaseMvpFragment<P extends IBasePresenter> extends Fragment implements ILifeCycle {

    private static final String TAG = "la";

    protected BaseActivity activity;

    protected P presenter;

    protected IVaryViewHelper varyViewHelper = null;

    /*** 销毁视图时广播的生命周期目标, 懒加载生成 ***/
    private String lifecycleTarget;

    @Override
    public String getLifeCycleTarget(int signal) {
        // The signal argument is ignored: one name per instance is built on first request from the
        // hash code, so a hash code of 12345 gives a name ending in _12345. onDestroyView
        // broadcasts only if this was requested and then resets it, so the next view builds a
        // fresh name.
        if (lifecycleTarget == null) {
            lifecycleTarget = "com.drabefen.hstdone.FRAGMENT_DESTROY_VIEW_".concat(String.valueOf(hashCode()));
        }
        return lifecycleTarget;
    }

    private Unbinder unbinder;

    /*** 基类可重写扩展 ***/
    public boolean isCacheEnabled() {
        return true;
    }

    public boolean isViewBound() {
        // True from onViewCreated until onDestroyView, since unbinder is set and cleared only in
        // those two methods.
        return (unbinder != null);
    }

    /*** 隐藏软键盘 ***/
    public void hideSoftInput() {
        if (activity == null) {
            return;
        }
        activity.hideSoftInput();
    }

    /**
     * Activity的Touch事件回调
     *
     * @return true表示已处理掉MotionEvent, 不再分发事件
     */
    public boolean onActivityTouchEvent(MotionEvent event) {
        return false;
    }

    /*** 获取fragment内可容纳子fragment的容器id，用来替换子fragment ***/
    protected int getContainerId() {
        return 0;
    }

    /*** 获得全局合适的View接口 **/
    protected IBaseView getBaseView() {
        return null;
    }

    /*** 创建对应的presenter ***/
    protected P createPresenter(Bundle arguments) {
        return null;
    }

    /*** 提供缺省的VaryViewHelper以在fragment内支持前端异常页面 ***/
    protected IVaryViewHelper createVaryViewHelper() {
        return null;
    }

    /*** 子类可重写, 默认无操作 ***/
    public void onPageShown() {
    }

    /*** 抽象 ***/
    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initViews();

    /*** 基类已有实现 ***/

    /**
     * pop 当前的fragment
     */
    public void popHostFragment() {
        // The navigation helpers do nothing while no host is attached, that is before onAttach or
        // after onDetach.
        if (activity == null) {
            return;
        }
        activity.popFragment();
    }

    /**
     * push 是将输入的fragment push到activity中
     */
    public void pushFragmentToActivity(Fragment fragment) {
        if (activity == null) {
            return;
        }
        activity.addFragment(fragment);
    }

    /**
     * push是指在同一个ContainId下将当前的fragment进行替换
     */
    public void pushFragment(Fragment fragment) {
        if (activity == null) {
            return;
        }
        activity.replaceFragment(fragment);
    }

    /**
     * push是指将输入的fragment push到fragment内部
     */
    public void pushFragmentToParent(Fragment fragment) {
        Fragment parentFragment = getParentFragment();
        // Only a BaseMvpFragment parent can host the child; for any other parent, or none, the
        // request is silently dropped.
        if (parentFragment != null && parentFragment instanceof  BaseMvpFragment) {
            ((BaseMvpFragment) parentFragment).replaceChildFragment(fragment);
        }
    }

    public void replaceChildFragment(Fragment fragment) {
        int containerId = getContainerId();
        // A container id of 0 is the default from getContainerId and means this fragment has no
        // child container.
        if (containerId == 0) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        // Allowing state loss keeps the replace from throwing when it is called after the state
        // has been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Inflation errors are logged and null is returned, leaving the fragment without a
            // view, in which case onViewCreated is not called.
            return inflater.inflate(getLayoutId(), null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, e.getMessage());
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (lifecycleTarget != null) {
            // The host is still set here because onDetach, which clears it, runs after
            // onDestroyView.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(lifecycleTarget));
            lifecycleTarget = null;
        }
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        varyViewHelper = null;
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.getFragments().clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        presenter = createPresenter(getArguments());
        if (presenter != null) {
            presenter.attachView(getBaseView());
        }
        unbinder = ButterKnife.bind(this, view);
        varyViewHelper = createVaryViewHelper();
        initViews();
    }
}
