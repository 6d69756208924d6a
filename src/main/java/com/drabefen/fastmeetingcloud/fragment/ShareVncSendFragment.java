/*
 * Hosts the management screen shown while this device is sending a VNC share, and delegates all of
 * its behaviour to an IShareVncSendPresenter. Clicks, activity results and teardown are all
 * forwarded to that presenter, so setPresenter must run before the view is created, because
 * onCreateView reaches initData and its presenter.start() call. onDestroyView and stopPresenter
 * both end in presenter.onStop().
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.BaseFragment;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IShareVncSendContract;

/**
 * vnc 服务端正在共享的管理页面
 */
public class ShareVncSendFragment extends BaseFragment implements View.OnClickListener, IShareVncSendContract.IShareVncSendView {

    /**
     * Injected through setPresenter, and every view callback in this fragment dereferences it.
     */
    private IShareVncSendContract.IShareVncSendPresenter presenter;

    /**
     * Both the stop button and the container share this fragment as their click listener, so
     * presenter.onClick receives either view and must tell them apart.
     */
    @Override
    protected void initListeners() {
        // 关闭正在共享
        vncStopButton.setOnClickListener(this);

        // 阻拦点击事件无响应
        containerLl.setClickable(true);
        // A clickable container consumes touches on its empty area, so they do not fall through to
        // views beneath, and forwards those clicks to the presenter.
        containerLl.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter.start();
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflates with no parent, so the layout root's own layout params are not applied from a
        // container here.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_share_vnc_send, null);
    }

    public void stopPresenter() {
        presenter.onStop();
    }

    @Override
    public void setPresenter(IShareVncSendContract.IShareVncSendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result only after the framework handling in super, so the presenter sees
        // every request code this fragment receives.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base view is built first, then views, data and listeners are set up; initListeners
        // reads the bound button and container fields.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initData();
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The presenter is stopped before the base class tears the view down.
        presenter.onStop();
        super.onDestroyView();
    }

    @BindView(R.id.tv_vnc_stop_share)
    Button vncStopButton;

    @BindView(R.id.container_ll)
    LinearLayout containerLl;

}
