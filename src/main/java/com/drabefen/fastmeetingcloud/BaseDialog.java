package com.drabefen.fastmeetingcloud;

import android.app.Dialog;
import android.content.Context;

import butterknife.ButterKnife;

/**
 * Base of the app's dialogs. setContentView also binds the subclass's views (ButterKnife), so
 * they can be used right after it; the init hooks are called by the subclasses themselves.
 */
public class BaseDialog extends Dialog {

    /** The Context the dialog was made with (an Activity for most callers). */
    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        // Kept as given, because the Dialog's getContext() returns a themed wrapper, not the
        // Activity.
        this.context = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding comes after inflation, since before it there are no views to find. The
        // setContentView(View) overloads are not overridden and bind nothing.
        ButterKnife.bind(this);
    }

    /**
     * These init hooks are empty and never called here; a subclass runs the ones it overrides.
     */
    protected void initView() {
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

    protected void bindListeners() {
    }

    protected void bindEvents() {
    }
}
