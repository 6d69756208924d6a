/*
 * A bottom-anchored dialog for choosing when video is received: never, Wi-Fi only, or Wi-Fi and
 * mobile data. When the view is built, the value from GlobalConfig preselects a radio button
 * before the check listener is attached, so preselecting writes nothing. After that, each change
 * of check saves the choice in MeetingSettingsModel under KEY_RECEIVE_VIDEO. Tapping any option or
 * the back button dismisses the dialog, and every dismissal calls the InteractionListener, whether
 * or not anything changed.
 */
package com.bravodex.meetingui.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.annotation.ReceiveVideo;
import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.bravodex.meetingui.settings.MeetingSettingsModel;
import com.drabefen.fastmeetingcloud.ThemeUtils;

public class ReceiveVideoNetTypeDialog extends DialogFragment implements View.OnClickListener {

    ImageView backButton;
    RadioButton wifiAndDataButton;
    RadioButton wifiButton;
    RadioButton noButton;
    RadioGroup netTypeGroup;

    // 0: 不收视频, 1: 仅WiFi, 2: WiFi和移动数据
    private int selectedNetType = ReceiveVideo.WIFI_AND_DATA;

    public interface InteractionListener {
        /**
         * 修改了收视频的网络类型
         */
        void onReceiveVideoChanged();
    }

    private InteractionListener listener;

    public ReceiveVideoNetTypeDialog() {
    }

    /**
     * When the system recreates the fragment through the no-arg constructor, this listener is
     * gone, and onAttach resolves it again from the host.
     */
    public ReceiveVideoNetTypeDialog(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener given in the constructor wins; otherwise the parent fragment is tried before
        // the host context.
        if (listener == null) {
            if (getParentFragment() instanceof InteractionListener) {
                listener = (InteractionListener) getParentFragment();
            } else if (context instanceof InteractionListener) {
                listener = (InteractionListener) context;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 设置背景透明
        int screenHeight = ThemeUtils.getScreenHeight(getContext());
        getDialog().getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        // Fills the width and the full screen height; the inflated root had no parent, so its own
        // layout params are not applied and the window size comes from here.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setWindowAnimations(R.style.bottom_dialog);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // 去掉dialog的标题
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return createContentView(inflater);
    }

    private View createContentView(LayoutInflater inflater) {
        // The layout is inflated with a null root, so its top-level layout attributes are dropped.
        View view = inflater.inflate(R.layout.dialog_receive_video_net_type, null);

        backButton = view.findViewById(R.id.btn_back);
        wifiAndDataButton = view.findViewById(R.id.rb_receive_video_wifi_and_data);
        wifiButton = view.findViewById(R.id.rb_receive_video_wifi);
        noButton = view.findViewById(R.id.rb_receive_video_no);
        netTypeGroup = view.findViewById(R.id.rg_receive_video);

        backButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        wifiButton.setOnClickListener(this);
        wifiAndDataButton.setOnClickListener(this);

        // Must run before the listener on the next line is attached; in the other order, opening
        // the dialog would write the stored value back into the settings.
        selectNetType(GlobalConfig.getInstance().getReceiveVideoNetType());
        netTypeGroup.setOnCheckedChangeListener(new ReceiveTypeCheckListener());

        applyRadioIcons();

        return view;
    }

    private void applyRadioIcons() {
        Drawable noIcon = getContext().getResources().getDrawable(R.drawable.selector_receive_video_cb);
        Drawable wifiIcon = getContext().getResources().getDrawable(R.drawable.selector_receive_video_cb);
        Drawable wifiAndDataIcon = getContext().getResources().getDrawable(R.drawable.selector_receive_video_cb);

        // setCompoundDrawables uses exactly these bounds, so each icon is drawn 24dp square at the
        // right end of its button.
        int dp24 = AppUtils2.dpToPx(getContext(), 24.0F);
        noIcon.setBounds(0, 0, dp24, dp24);
        wifiIcon.setBounds(0, 0, dp24, dp24);
        wifiAndDataIcon.setBounds(0, 0, dp24, dp24);

        noButton.setCompoundDrawables(null, null, noIcon, null);
        wifiButton.setCompoundDrawables(null, null, wifiIcon, null);
        wifiAndDataButton.setCompoundDrawables(null, null, wifiAndDataIcon, null);
    }

    private void selectNetType(int netType) {
        // An unknown stored value matches no case, and no button starts checked.
        switch (netType) {
            case ReceiveVideo.NEVER:
                noButton.setChecked(true);
                break;
            case ReceiveVideo.WIFI:
                wifiButton.setChecked(true);
                break;
            case ReceiveVideo.WIFI_AND_DATA:
                wifiAndDataButton.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            dismiss();
        }
        // CompoundButton toggles before it calls its click listener, so the check listener has
        // already saved the choice when dismiss runs; tapping the option that is already checked
        // saves nothing and only closes the dialog.
        if (v.getId() == R.id.rb_receive_video_no ||
                v.getId() == R.id.rb_receive_video_wifi ||
                v.getId() == R.id.rb_receive_video_wifi_and_data) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, including back and touches outside the dialog, so the listener
        // must re-read the setting instead of assuming a change.
        if (listener != null) {
            listener.onReceiveVideoChanged();
        }
    }

    private class ReceiveTypeCheckListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_receive_video_no) {
                selectedNetType = ReceiveVideo.NEVER;
            } else if (checkedId == R.id.rb_receive_video_wifi) {
                selectedNetType = ReceiveVideo.WIFI;
            } else if (checkedId == R.id.rb_receive_video_wifi_and_data) {
                selectedNetType = ReceiveVideo.WIFI_AND_DATA;
            }
            // An unrecognized id leaves selectedNetType at its previous value, which is still
            // written here.
            MeetingSettingsModel.getInstance().updateSettings(MeetingSettingsKey.KEY_RECEIVE_VIDEO, selectedNetType);
        }
    }
}
