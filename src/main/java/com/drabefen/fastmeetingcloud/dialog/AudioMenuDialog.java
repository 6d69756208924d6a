/*
 * Shows a two-button audio menu: one button reflects the local user's speech state and asks
 * BottomToolModel to start speaking, the other shows the AudioModel mute state and asks it to stop
 * speaking. Labels and icons are recomputed in show(), and a state listener registered there and
 * removed in dismiss() closes the menu when the local user's speech becomes locked. Any button tap
 * closes the menu before its action runs.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.DensityUtils;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseMenuDialog;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.util.NetUtils;

public class AudioMenuDialog  extends BaseMenuDialog implements View.OnClickListener{
    private BottomToolModel toolModel;

    /**
     * Taken once in the constructor from UserModel3, so the menu reads that same local-user object
     * for its lifetime.
     */
    private UserModel2 selfUser;
    private Resources resources;

    private AudioStateListener stateListener;

    @BindView(R2.id.tv_speaker)
    TextView speakerAddioTextView;
    @BindView(R2.id.btn_audio_off)
    TextView disableAudioTextview;
    private UserModel3 meetingModel;

    public  AudioMenuDialog(Context context, BottomToolModel toolModel){
        super(context);
        this.toolModel = toolModel;
        meetingModel = UserModel3.getInstance();
        selfUser = meetingModel.getLocalUser();
        this.resources = context.getResources();
        setContentView(AppResources.layout.dialog_audio_menu);
        // Views are bound before bindListeners runs, since the listeners attach to the bound
        // TextViews.
        ButterKnife.bind(this);
        initViews();
        // initHelpers creates the state listener that show() later registers.
        initHelpers();
        bindListeners();
    }

    /**
     * 关闭本方发言
     */
    private void disableSpeech() {
        // Without a network connection the tap only closes the menu and no request is made.
        if (NetUtils.isNetworkConnected()) {
            toolModel.dealDisableSpeech();
        }
    }

    /**
     * 打开本方发言
     */
    private void enableSpeech() {
        if (NetUtils.isNetworkConnected()) {
            toolModel.dealSpeech();
        }
    }

    private void updateAudioButtons() {
        layoutButtons();

        // The three speech states are tried in order; if none holds, the label keeps the text and
        // icon from the previous show().
        if (selfUser.isSpeaking()) {
            speakerAddioTextView.setText(AppResources.string.speech_on);
            setTopDrawable(speakerAddioTextView, AppResources.drawable.ic_speech_on);
        } else if (selfUser.isAudioPending()) {
            speakerAddioTextView.setText(AppResources.string.speech_waiting);
            setTopDrawable(speakerAddioTextView, AppResources.drawable.ic_speech_waiting);
        } else if (selfUser.isSpeechNone()) {
            speakerAddioTextView.setText(AppResources.string.speech_off);
            setTopDrawable(speakerAddioTextView, AppResources.drawable.ic_speech_off);
        }


        // Mute state comes from the AudioModel singleton, not from selfUser.
        AudioModel model = AudioModel.getInstance();
        if (model.isMuted()) {
            disableAudioTextview.setText(AppResources.string.audio_muted);
            setTopDrawable(disableAudioTextview, AppResources.drawable.ic_audio_muted);
        } else {
            disableAudioTextview.setText(AppResources.string.audio_unmuted);
            setTopDrawable(disableAudioTextview, AppResources.drawable.ic_audio_unmuted);
        }

    }


    private void setTopDrawable(TextView textView, int id) {
        Drawable topDrawable = resources.getDrawable(id);
        // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
        // minimum size first; the other three sides are cleared.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, topDrawable, null, null);
    }

    private void setLayoutGravity(View view, int gravity, int[] margins) {
        // The cast requires each button's parent to be a LinearLayout; the margins array is read
        // as left, top, right, bottom.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        view.setLayoutParams(params);
    }

    private void layoutButtons() {
        // 35 dp converted to pixels for the current screen.
        int padding = DensityUtils.dp2px(context, 35);

        // The speaker button aligns to the end with the margin on its right, the mute button to
        // the start with the margin on its left, so each keeps the 35 dp gap on the side it is
        // aligned to.
        setLayoutGravity((speakerAddioTextView), Gravity.END, new int[] {0, 0, padding, 0});
        setLayoutGravity((disableAudioTextview), Gravity.START, new int[] {padding, 0, 0, 0});


    }
    @Override
    protected void bindListeners() {
        speakerAddioTextView.setOnClickListener(this);
        disableAudioTextview.setOnClickListener(this);
    }

    @Override
    protected void initHelpers() {
        stateListener = new AudioStateListener();
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering here pairs with show(), so the listener is active only while the menu is
        // open; it also runs when dismiss() is called from inside the listener.
        UserModel3.getInstance().removeStateListener(stateListener);
    }

    @Override
    public void onClick(View view) {
        // The menu closes before the action, so it is gone even when the network check skips the
        // request.
        dismiss();
        int id = view.getId();
        if (id == AppResources.id.btn_audio_off) {
            disableSpeech();

        } else if (id == AppResources.id.tv_speaker) {
            enableSpeech();
        }
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void show() {
        // Buttons are refreshed before the window appears so the previous state is never visible,
        // and the listener is added only once the menu is showing.
        updateAudioButtons();
        super.show();
        UserModel3.getInstance().addStateListener(stateListener);
    }

    private class AudioStateListener extends UserHelper.UserStateUpdateListener {

        private AudioStateListener() {
            super(96, ThreadMode.MAIN);
        }

        /**
         * Closes the menu only when the changed user has an open video source and the local user's
         * speech is locked; other video changes leave it open.
         */
        private void onUserVideoChanged(UserModel2 addUser) {
            if (addUser.isVideoSource() && addUser.isVideoOpened()) {
                if (AudioMenuDialog.this.isShowing() && selfUser.isSpeechLocked()) {
                    // This resolves to AudioMenuDialog.dismiss(), which also removes this
                    // listener.
                    dismiss();
                }
            }
        }

        private void dismissIfSelfChanged() {
            if (selfUser.isSpeechLocked()) {
                if (AudioMenuDialog.this.isShowing()) {
                    dismiss();
                }
            }
        }

        @Override
        public void onUserStateUpdate(int stateChange, UserModel2 changedUser, UserModel2[] addUsers) {
            // Change code 64 checks only the local user's lock; every other code is treated as a
            // possible video change of changedUser.
            if (stateChange == 64) {
                dismissIfSelfChanged();
            } else {
                onUserVideoChanged(changedUser);
            }

        }
    }
}
