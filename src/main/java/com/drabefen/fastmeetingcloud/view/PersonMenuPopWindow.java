/*
 * A full-screen personal menu popup. The background and the cancel button close it, and the other
 * two buttons open the profile page in a WebViewActivity before closing. showAtCenter shows it
 * over the activity's decor view and starts an opening animation. The overridden dismiss runs a
 * closing animation and delays the real dismissal by 100 ms, and performs it only if the activity
 * is still alive. The profile URL is the server's WS_HOMEPAGE address plus the profile path, with
 * the session token and an origin marker added as query parameters.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravodex.meetingui.Log;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BasePopupWindow;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.webview.WebViewActivity;

public class PersonMenuPopWindow extends BasePopupWindow implements View.OnTouchListener {

    @BindView(R2.id.cancellationRegister)
    Button cancellationRegister;
    @BindView(R2.id.changePersonInfo)
    Button changePersonInfo;
    @BindView(R2.id.personCancel)
    Button personCancel;
    @BindView(R2.id.popBackground)
    RelativeLayout popBackground;

    private Activity activity;

    private static final String tokenLoginUrl = "https://ws.meeting.example/index/tokenLogin.json";

    /**
     * The activity is kept for the aliveness checks in dismiss and showAtCenter; the web view is
     * started through AppEnvironment instead.
     */
    public PersonMenuPopWindow(Activity activity) {
        super();
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(AppResources.LayoutRes2.person_menu_pop, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
        onUpdate();
        onDismiss();
        onShow();
    }

    @Override
    protected void onUpdate(Object... args) {
        initPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    @Override
    protected void onDismiss(Object... args) {

    }

    @Override
    protected void onShow(Object... args) {

    }

    /**
     * Taps on the background close the popup through the animated dismiss below.
     */
    @OnClick(R2.id.popBackground)
    void onBackGroundClick() {
        dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @OnClick(R2.id.personCancel)
    void onCancelClick(View view){
        dismiss();
    }

    /**
     * This button and changePersonInfo open the same profile page.
     */
    @OnClick(R2.id.cancellationRegister)
    void onCancelRegisterClick(View view){
        openProfileWebView();
        dismiss();
    }

    @OnClick(R2.id.changePersonInfo)
    void onChangeInfoClick(View view){
        openProfileWebView();
        dismiss();
    }

    private void openProfileWebView() {
        // The address is used as a prefix, so it must end with a slash for "center/profile/info"
        // to join it as a path segment.
        String url = ServerManager.getInstance().getAddress("WS_HOMEPAGE");
        url = url + "center/profile/info";
        // the access token is appended after logging so it never reaches the log
        Log.debug("profiletag", "url  " + url);
        url = url + "?accessToken=" + PlatformConfig.getInstance().getToken() + "&origin=android";
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The top activity is preferred; without one the application context is used, and it needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        Context context = AppEnvironment.getInstance().getAppContext();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtras(bundle);
        Activity activity = AppEnvironment.getInstance().getTopActivity();
        if (activity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Animates an integer from 0 to 153 when opening, or from 153 to 0 when closing, over duration
     * milliseconds.
     */
    private void animateHeight(boolean isShow, int duration) {
        ValueAnimator anim;
        if (isShow) {
            anim = ValueAnimator.ofInt(0, 153);
        } else {
            anim = ValueAnimator.ofInt(153, 0);
        }
        anim.setDuration(duration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (Integer) valueAnimator.getAnimatedValue();
            }
        });
        anim.start();
    }

    @Override
    public void dismiss() {
        animateHeight(false, 100);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityAlive(activity)) {
                    PersonMenuPopWindow.super.dismiss();
                }
            }
        }, 100);
    }

    /**
     * Does nothing if the activity is finished or the popup is already showing; otherwise the
     * opening animation runs for 350 ms.
     */
    public void showAtCenter() {
        if (ActivityUtils.isActivityAlive(activity) && !isShowing()) {
            PersonMenuPopWindow.this.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER,
                    0, 0);
            animateHeight(true, 350);
        }
    }

}
