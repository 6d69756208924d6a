/*
 * Shows a calling dialog while an invitation to one or more phone users is pending, and closes it
 * when the call resolves, times out or is cancelled. setUsers must be called before invite. It
 * normalises each user's number and builds the comma-joined name label. invite then registers the
 * dialog as a listener on the phone conference model, starts the invitation, and shows the dialog
 * only if an invitation id comes back. Showing starts a 60-second timeout and a repeating
 * vibration, and onStop undoes both and unregisters the listener, so every dismissal shares one
 * cleanup.
 */
package com.bravodex.meetingui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IPhoneConfModel;
import com.ixrodor.meeting.listeners.PhoneConfModelListener;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.ToastUtils;
import com.drabefen.fastmeetingcloud.BaseDialog4;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

class PhoneCallDialog2 extends BaseDialog4 implements View.OnClickListener, PhoneConfModelListener {

    private final StringBuilder nameBuilder = new StringBuilder();
    private IPhoneConfModel confModel;
    private TextView nameView;
    private TextView tipView;
    private TextView cancelView;
    private CallUserInfo[] callUsers;
    private boolean multiUser;
    private String inviteId;
    private final Handler handler;
    private final Vibrator vibrator;
    /**
     * Counts the 800 status reports since the last invite; it is compared against callUsers.length
     * to decide when to close.
     */
    private int noAnswerCount;

    public PhoneCallDialog2(@NonNull Context context) {
        super(context);
        setContentView(R.layout.meetingui_dialog_call_phone);
        nameView = findViewById(R.id.tv_call_name);
        tipView = findViewById(R.id.tv_tip);
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        confModel = (IPhoneConfModel) MeetingModule.getInstance().queryInterface("PHONE_CONF_MODEL");
        handler = new Handler(Looper.getMainLooper());
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Held in a field so onStart and onStop can remove exactly this instance from the main-thread
     * handler.
     */
    private final Runnable timeOutTask = this::onTimeout;

    /**
     * Runs on the main thread 60 seconds after the dialog starts, unless onStop removes it first,
     * and hangs up the pending invitation before closing.
     */
    private void onTimeout() {
        Log.warn("PhoneCallDialog", "run timeOutTask");
        ToastUtils.showToast(getContext(), R.string.meetingui_user_no_accept_phone);
        confModel.hangUp(inviteId);
        dismiss();
    }

    // Removes separators and a leading China country prefix from the number
    public static String formatPhoneNumber(String phoneNumber) {
        // Null or empty input yields null, so setUsers can overwrite a user's number with null.
        if (phoneNumber == null || "".equals(phoneNumber)) {
            return null;
        }

        phoneNumber = phoneNumber.replace("-", "").replace(" ", "");
        // Prefixes are stripped only from strings longer than five characters after separators are
        // removed: "0086 12345" becomes "008612345" (nine characters) and then "12345", while a
        // bare "+86" is returned unchanged.
        if (phoneNumber.length() > 5) {
            if (phoneNumber.startsWith("0086")) {
                return phoneNumber.substring(4);
            } else if (phoneNumber.startsWith("+86")) {
                return phoneNumber.substring(3);
            } else if (phoneNumber.startsWith("00186")) {
                return phoneNumber.substring(5);
            }
        }
        return phoneNumber;
    }

    public PhoneCallDialog2 setUsers(CallUserInfo[] callUsers) {
        if (callUsers == null) {
            return this;
        }
        this.callUsers = callUsers;
        multiUser = callUsers.length > 1;
        if (multiUser) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.meetingui_call_many_user, 0, 0);
        } else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.meetingui_call_user, 0, 0);
        }
        // Clearing first keeps names from an earlier call out of the label.
        nameBuilder.delete(0, nameBuilder.length());
        for (int i = 0; i < callUsers.length; i++) {
            CallUserInfo callUser = callUsers[i];
            // Rewrites the number on each user object held in the caller's array, which invite
            // later passes to the model.
            callUser.userPhoneNumber = formatPhoneNumber(callUser.userPhoneNumber);
            // The last name gets no trailing comma, so nicknames A and B give "A,B".
            if (i == callUsers.length - 1) {
                nameBuilder.append(callUser.userNickname);
            } else {
                nameBuilder.append(callUser.userNickname).append(",");
            }
        }
        nameView.setText(nameBuilder.toString());

        return this;
    }

    public void invite() {
        if (callUsers == null) {
            return;
        }
        if (isShowing()) {
            return;
        }

        noAnswerCount =0;
        // Removing before adding keeps the dialog registered only once, even if an earlier invite
        // left it attached.
        confModel.removeListener(this);
        confModel.addListener(this);
        inviteId = confModel.invite(callUsers, 1);
        // A null id means no invitation was started, so the listener is dropped and nothing is
        // shown.
        if (inviteId != null) {
            show();
        } else {
            confModel.removeListener(this);
        }
    }

    @Override
    public void onInvitationStateStart() {

    }

    @Override
    public void onCallUserStateMsg(CallUserInfo callUserInfo) {
        Log.warn("PhoneCallDialog", "userNickname = " + callUserInfo.userNickname + "callStatus = " + callUserInfo.callStatus);
        switch (callUserInfo.callStatus) {
            case 800:
                // Count users who did not answer; close once none of them did
                noAnswerCount ++;
                // With three users the dialog closes on the third 800 report; with one user it
                // closes on the first.
                if (noAnswerCount  == callUsers.length) {
                    noAnswerCount =0;
                    dismiss();
                    ToastUtils.showToast(getContext(), R.string.meetingui_user_no_accept_phone);
                }

                break;
            case 801:
                // A single 801 report closes the dialog no matter how many users were invited.
                noAnswerCount =0;
                dismiss();

                ToastUtils.showToast(getContext(), R.string.meetingui_user_join_meeting);
                break;
            case 809:
                ToastUtils.showToast(getContext(), R.string.meetingui_lost_netport_num);
                break;
            case 808:
                ToastUtils.showToast(getContext(), R.string.meetingui_lost_call_num);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            confModel.hangUp(inviteId);
            dismiss();
        }
    }

    @Override
    public void onInvitationStateEnd() {
        dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removing before posting stops a repeated show from stacking two timeouts.
        handler.removeCallbacks(timeOutTask);
        handler.postDelayed(timeOutTask, 60 * 1000);
        if (vibrator != null) {
            if (vibrator.hasVibrator()) {
                vibrator.cancel();
                // The first value is the initial delay, then on and off durations alternate;
                // repeat index 0 loops the whole pattern until cancel is called in onStop.
                vibrator.vibrate(new long[]{800, 200, 800, 200, 800, 200}, 0);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        nameBuilder.delete(0, nameBuilder.length());
        // Unregistering here means status reports that arrive after any dismissal no longer reach
        // this dialog.
        confModel.removeListener(this);
        handler.removeCallbacks(timeOutTask);
        if (vibrator != null) {
            if (vibrator.hasVibrator()) {
                vibrator.cancel();
            }
        }
    }
}
