package com.drabefen.fastmeetingcloud;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the in-meeting fragments. onCreateView takes the content view from whichever creation
 * hook the subclass overrides and binds the subclass's views (ButterKnife) to it; the subclasses
 * call their own init hooks after super.onCreateView. The bindings are released in onDestroyView.
 */
public class BaseFragment extends Fragment {

    private Unbinder unbinder;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first creation hook that returns a view wins, in this order. If all return null the
        // fragment has no view and nothing is bound.
        View view = createContentView(inflater, container);
        if (view == null) {
            view = createView(inflater, container);
        }
        if (view == null) {
            view = inflateContentView(inflater, container);
        }
        if (view == null) {
            view = inflateLayout(inflater, container);
        }
        if (view != null) {
            // Binding needs the inflated view; the Unbinder is kept for onDestroyView.
            unbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, not dispose, so requests added after the view is made again are still kept and
        // ended.
        disposables.clear();
        if (unbinder != null) {
            // Nulled so that a second onDestroyView does not unbind twice.
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    protected View inflateContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    protected View inflateLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    /**
     * Empty hooks that onCreateView does not call; subclasses run the ones they override after
     * super.onCreateView.
     */
    protected void setupLayout() {
    }

    protected void initView(View view) {
    }

    protected void initViews(View view) {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void setListeners() {
    }

    protected void loadData() {
    }

    /**
     * Keeps a running request of the fragment; it ends when the fragment's view is destroyed.
     */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
