/*
 * Runs the full-screen ringing screen for an outgoing call to one user or to several. A caller
 * builds it with a display name or with a contact presenter, must call setUserList before show(),
 * then calls show(). show() marks the online manager busy, picks the single or group layout from
 * the list size, loops a ringtone and starts a 65 s timeout. Hanging up, or the timeout, ends in
 * dismiss(), which releases the player, cancels the timer and clears the busy flag. A hang-up is
 * reported to the presenter if one was given, otherwise as BaseDto(232) on the EventBus.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.contract.IContactContract;
import com.drabefen.log.Logger;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 主动呼叫
 */
public class CallOutDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "CallOutDialog";

    @BindView(R2.id.ll_all_video_calling)
    LinearLayout videoShowLinearLayout;

    @BindView(R2.id.tv_call_user_name)
    TextView callNameTextView;

    @BindView(R2.id.tv_call_tip)
    TextView callTipTextView;

    @BindView(R2.id.tv_group_name)
    TextView groupCallNameTextView;

    @BindView(R2.id.tv_call_out_close)
    TextView callOutCloseTextView;

    @BindView(R2.id.tv_call_video_to_audio)
    TextView callOutToAduioTextView;


    @BindView(R2.id.rl_video_call)
    RelativeLayout videoCallRelativeLayout;

    @BindView(R2.id.tv_call_audio_user_name)
    TextView audioCallNameTextView;

    @BindView(R2.id.iv_audiocall_out_close)
    TextView audiocallOutCloseTextView;

    @BindView(R2.id.tv_audio_call_tip)
    TextView audioOutTipTextView;

    @BindView(R2.id.rl_audio_call)
    RelativeLayout audioCallLinearLayout;

    @BindView(R2.id.tv_audio_group_name)
    TextView audioGroupNameTextView;

    @BindView(R2.id.tv_meeting_group_name)
    TextView meetingGroupNameTextView;


    /**
     * Set only by the presenter constructor; a non-null value makes a hang-up go to onHangUp
     * instead of the EventBus.
     */
    private IContactContract.IContactPresent contactPresenter;
    private String displayName;
    private List<CompanyUserInfo> userList;
    /**
     * true when setUserList received null or an empty list.
     */
    private boolean emptyUserList;

    /**
     * Non-null only between playRingtone and releasePlayer.
     */
    private MediaPlayer mediaPlayer;

    public CallOutDialog(Activity activity, String displayName) {
        super(activity, AppResources.StyleRes.CallOutDialogStyle);
        this.displayName = displayName;
        setContentView(AppResources.LayoutRes2.dialog_call_out);
        initViews();
        initData();
        bindListeners();
    }

    /**
     * Joins every callee's name into both group-name views, puts the group-call icon above the
     * audio name view, and switches from the video layout to the audio one.
     */
    private void showGroupCall() {
        audioGroupNameTextView.setVisibility(View.VISIBLE);
        meetingGroupNameTextView.setText(getDisplayNames());
        audioCallLinearLayout.setVisibility(View.VISIBLE);
        audioGroupNameTextView.setText(getDisplayNames());
        setTopDrawable(context.getResources().getDrawable(AppResources.DrawableRes2.ic_group_call), audioCallNameTextView);
        videoCallRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * A list of exactly 1 gets the single layout; any other size, including 0, gets the group
     * layout. userList must be non-null here.
     */
    private void showCallLayout() {
        audioOutTipTextView.setVisibility(View.VISIBLE);
        if (userList.size() == 1) {
            showSingleCall();
        } else {
            showGroupCall();
        }
    }

    /**
     * Shows the first callee's name in place of the constructor's displayName and hides the
     * group-name view.
     */
    private void showSingleCall() {
        audioOutTipTextView.setVisibility(View.VISIBLE);
        audioCallNameTextView.setVisibility(View.VISIBLE);
        audioCallNameTextView.setText(userList.get(0).getDisplayName());
        videoCallRelativeLayout.setVisibility(View.GONE);
        audioCallLinearLayout.setVisibility(View.VISIBLE);
        audioGroupNameTextView.setVisibility(View.GONE);
    }


    private void showVideoCall() {
        videoCallRelativeLayout.setVisibility(View.VISIBLE);
        audioCallLinearLayout.setVisibility(View.GONE);
        groupCallNameTextView.setVisibility(View.GONE);
    }


    private void showGroupVideoCall() {
        audioCallLinearLayout.setVisibility(View.GONE);
        videoCallRelativeLayout.setVisibility(View.VISIBLE);
        callOutCloseTextView.setVisibility(View.VISIBLE);
        groupCallNameTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Joins names with a full-width comma and no trailing separator, so A, B, C gives "A，B，C" and
     * an empty list gives "".
     */
    private String getDisplayNames() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < userList.size(); i++) {
            sb.append(userList.get(i).getDisplayName());
            if (i != userList.size() - 1) {
                sb.append("，");
            }
        }
        return sb.toString();
    }

    /**
     * Fires once after 65,000 ms; the 1,000 ms ticks do nothing. On finish it shows a timeout
     * toast and dismisses, which also cancels this timer.
     */
    CountDownTimer callTimer = new CountDownTimer(65 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            ToastUtils2.show(AppResources.StringRes2.call_timeout);
            dismiss();
        }
    };


    private void replayRingtone(MediaPlayer mp) {
        // Restarts the field's player, not mp, which keeps the ringtone looping until
        // releasePlayer clears the field.
        mediaPlayer.start();
    }

    /**
     * set top Drawable
     */
    private void setTopDrawable(Drawable bottomDraw, TextView textView) {
        bottomDraw.setBounds(0, 0, bottomDraw.getMinimumWidth(), bottomDraw.getMinimumHeight());
        textView.setCompoundDrawables(null, bottomDraw, null, null);
    }

    /**
     * Creates a new player from the ring resource on each show() and starts it, and the completion
     * listener loops it.
     */
    private void playRingtone() {
         mediaPlayer = MediaPlayer.create(context, AppResources.RawRes2.call_out_ring);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(mp -> replayRingtone(mp));
    }

    private void releasePlayer() {
        // Does nothing when the field is already null, so a second dismiss() releases the player
        // only once.
        Logger.error(TAG, "mediaPlayer is NULL ?" + (mediaPlayer == null));
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void bindListeners() {
        callOutCloseTextView.setOnClickListener(this);
        callOutToAduioTextView.setOnClickListener(this);
        audiocallOutCloseTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The video and audio layouts each have a name view; both start with displayName.
        callNameTextView.setText(displayName);
        audioCallNameTextView.setText(displayName);
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void dismiss() {
        // Cleanup runs before super.dismiss() so that the ringtone, the timer and the busy flag
        // end on every dismissal path.
        releasePlayer();
        callTimer.cancel();
        PaasOnlineManager.getInstance().setBusy(false);
        super.dismiss();
    }

    public void setDisplayName(String name) {
        this.displayName = name;
        callNameTextView.setText(name);
        audioCallNameTextView.setText(name);
    }

    /**
     * Takes the display name from the presenter and keeps the presenter to report hang-ups.
     */
    public CallOutDialog(Activity activity, IContactContract.IContactPresent contactPresenter) {
        super(activity, AppResources.StyleRes.CallOutDialogStyle);
        this.displayName = contactPresenter.getUserName();
        this.contactPresenter = contactPresenter;
        setContentView(AppResources.LayoutRes2.dialog_call_out);
        initViews();
        initData();
        bindListeners();
    }


    public void setUserList(List<CompanyUserInfo> userList) {
        this.userList = userList;
        if (null == userList || userList.isEmpty()) {
            emptyUserList = true;
        } else {
            emptyUserList = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The audio and video close buttons share one hang-up path; the presenter branch casts
        // userList, so it must be an ArrayList.
        if (id == AppResources.IdRes.iv_audiocall_out_close || id == AppResources.IdRes.tv_call_out_close) {
            if (contactPresenter != null) {
                contactPresenter.onHangUp((ArrayList<CompanyUserInfo>) userList);
            } else {
                EventBus.getDefault().post(new BaseDto(232));
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        // The window is shown first and then made full screen; setCancelable(false) means back or
        // outside taps cannot close it, so only hang-up or the timeout ends the call.
        super.show();
        setCancelable(false);
        PaasOnlineManager.getInstance().setBusy(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        // Layout, ringtone and timer start in that order, and each needs setUserList to have run
        // first.
        showCallLayout();
        playRingtone();
        callTimer.start();
    }
}
