/*
 * Base activity that wires a presenter, view binding and fragment tracking around a
 * subclass-supplied layout. onCreate inflates getLayoutId, builds and attaches the presenter,
 * binds views and registers callbacks that keep a weak reference to the current BaseFragment, then
 * calls init. onDestroy undoes these steps and broadcasts a per-instance local action. showToast
 * defers a toast: onResume arms it, onStop shows it, and onBackPressed disarms it.
 */
package com.drabefen.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.BaseFragment;

import java.lang.ref.WeakReference;

public abstract class BaseActivity<P extends IBasePresenter> extends FragmentActivity implements ILifeCycle {

    private static final String TAG = BaseActivity.class.getSimpleName();
    protected P presenter;
    protected IVaryViewHelper varyViewHelper = null;

    private Unbinder unbinder;
    private String lifeCycleAction;

    private boolean toastPending = false;
    private boolean toastRequested = false;
    private int messageResId = -1;
    private int formatResId = -1;

    private WeakReference<BaseFragment> fragmentRef;

    public BaseFragment getCurrentFragment() {
        if (fragmentRef == null) {
            return null;
        }
        return fragmentRef.get();
    }

    /**
     * Zero means no fragment container, which makes addFragment and replaceFragment no-ops;
     * subclasses return the container view id.
     */
    protected int getFragmentContainerId() {
        return 0;
    }

    /**
     * Builds the action once from this instance's hash code and ignores option; onDestroy
     * broadcasts it only if this was called.
     */
    @Override
    public String getLifeCycleTarget(int option) {
        if (lifeCycleAction == null) {
            lifeCycleAction = "com.drabefen.hstdone.ACTIVITY_DESTROY_" + this.hashCode();
        }
        return lifeCycleAction;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected P createPresenter(Intent arguments) {
        return null;
    }

    protected IBaseView createBaseView() {
        return null;
    }

    protected IVaryViewHelper createVaryViewHelper() {
        return null;
    }

    protected void onFragmentBound(Fragment fragment) {
    }

    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    public void showToast(int messageResId, int formatResId) {
        this.toastPending = true;
        this.toastRequested = true;
        this.messageResId = messageResId;
        this.formatResId = formatResId;
    }

    public void addFragment(Fragment fragment) {
        int frameId = getFragmentContainerId();
        if (frameId == 0) {
            return;
        }
        // On the back stack so popFragment or back removes it; commitAllowingStateLoss commits
        // even after state is saved, at the risk of losing the change on restore.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(frameId, fragment);
        transaction.addToBackStack("pop_stack");
        transaction.commitAllowingStateLoss();
    }

    public void replaceFragment(Fragment fragment) {
        int frameId = getFragmentContainerId();
        if (frameId == 0) {
            return;
        }
        // Not put on the back stack, so back does not bring the previous fragment back.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(frameId, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Clears a pending toast so the onStop that follows leaving by back does not show it.
        super.onBackPressed();
        setToastPending(false);
    }


    /**
     * Points fragmentRef at the BaseFragment most recently attached or started, calling
     * onFragmentBound whenever it is set.
     */
    private FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {


        @Override
        public void onFragmentAttached(
                FragmentManager fm,
                Fragment fragment,
                Context context
        ) {
            if (fragment instanceof BaseFragment) {
                BaseFragment prev = (BaseFragment) fragment;
                fragmentRef = new WeakReference<>(prev);
                onFragmentBound(fragment);
            }
        }

        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment fragment) {
            // When the current fragment leaves, fall back to the one the container now holds; if
            // that is not a BaseFragment, the reference stays null.
            if (fragmentRef != null && fragmentRef.get() == fragment) {
                fragmentRef = null;
                Fragment containerFragment = fm.findFragmentById(getFragmentContainerId());
                if (containerFragment instanceof BaseFragment) {
                    BaseFragment targetFragment = (BaseFragment) containerFragment;
                    fragmentRef = new WeakReference<>(targetFragment);
                    onFragmentBound(containerFragment);
                }
            }
        }

        @Override
        public void onFragmentStarted(FragmentManager fm, Fragment fragment) {
            if (fragment instanceof BaseFragment) {
                BaseFragment superFragment = (BaseFragment) fragment;
                // Started fires again when a fragment returns from the back stack, so this
                // re-selects it without rebinding one already current.
                if (fragmentRef == null || fragmentRef.get() != superFragment) {
                    fragmentRef = new WeakReference<>(superFragment);
                    onFragmentBound(fragment);
                }
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If inflation throws, the exception is logged and init is skipped; with layout id 0
            // nothing is set up or registered, but init still runs.
            int layoutId = getLayoutId();
            if (layoutId != 0) {
                setContentView(layoutId);
                Intent arguments = getIntent();
                // createBaseView's result is attached even when null.
                presenter = createPresenter(arguments);
                if (null != presenter) {
                    IBaseView baseView = createBaseView();
                    presenter.attachView(baseView);
                }
                unbinder = ButterKnife.bind(this);
                varyViewHelper = createVaryViewHelper();
                // false limits the callbacks to this manager's own fragments, not nested ones.
                getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks, false);
            }

            init();

        } catch (InflateException e) {
            Log.w(TAG, e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared after sending so the broadcast goes out once.
        if (lifeCycleAction != null) {
            LocalBroadcastManager
                    .getInstance(this)
                    .sendBroadcast(new Intent(lifeCycleAction));

            lifeCycleAction = null;
        }

        if (null != presenter) {
            presenter.detachView();
            presenter = null;
        }

        if (null != unbinder) {
            unbinder.unbind();
            unbinder = null;
        }

        varyViewHelper = null;

        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);

        fragmentCallbacks = null;
        getSupportFragmentManager().getFragments().clear();

        if (fragmentRef != null) {
            fragmentRef.clear();
            fragmentRef = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the toast on each resume once showToast has been called, even if back cleared it
        // before.
        toastPending = toastRequested;
    }

    @Override
    protected void onStop() {
        // Ids stay -1 until showToast, so nothing shows before then. The message is the format
        // argument, e.g. format "%1$s saved" with message "Meeting" gives "Meeting saved"; a
        // missing resource is printed and skipped.
        if (toastPending && messageResId > 0 && formatResId > 0) {
            try {
                String content = getResources().getString(messageResId);
                String formatStr = getResources().getString(formatResId, content);
                Toast.makeText(getApplicationContext(), formatStr, Toast.LENGTH_SHORT).show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        }
        super.onStop();
    }

    protected abstract void init();

    public void setToastPending(boolean toastPending) {
        this.toastPending = toastPending;
    }

    public void hideSoftInput() {
        // 隐藏软键盘
        View dv = getWindow().getDecorView();
        if (dv != null && dv.getContext() != null) {
            // The decor view's window token lets the keyboard close whichever view in the window
            // has focus.
            InputMethodManager mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (mImm == null) {
                return;
            }
            mImm.hideSoftInputFromWindow(dv.getWindowToken(), 0);
        }
    }

}
