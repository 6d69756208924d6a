/*
 * Shows a small menu for a connected pen with two panels in one dialog: a "more" panel offering
 * rename and disconnect, and a rename panel with a text field and OK/Cancel. show always opens on
 * the "more" panel, and tapping the edit entry swaps panels through showRenameMode, which also
 * raises the soft keyboard. Disconnect and rename are handed to the RobotPenModel singleton, and
 * every listened action except entering rename mode ends by dismissing the dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.log.Logger;
import com.drabefen.manager.robotPen.RobotPenModel;

public class RobotInfoMoreDialog extends BaseDialog implements View.OnClickListener {
    @BindView(5901)
    LinearLayout layoutRobotMore;
    @BindView(5902)
    RelativeLayout layoutRobotRename;
    @BindView(6828)
    TextView ivRobotEditName;
    @BindView(6827)
    TextView tvRobotDisconnect;
    @BindView(6388)
    EditText editRobotRename;
    @BindView(6389)
    TextView tvRobotRenameOk;
    @BindView(6387)
    TextView tvRobotRenameCancel;

    /**
     * Activity resolved from the constructor's context; its window flags, resources and input
     * method service are used.
     */
    private Activity activity;

    /**
     * The steps must run in this order: views are bound after setContentView, and initListeners
     * needs those views plus renameWatcher, which as a field initializer is already assigned
     * before this body runs.
     */
    RobotInfoMoreDialog(Context context) {
        super(context);
        activity = ActivityUtils.getActivity(context);
        setContentView(AppResources.layout.dialog_robot_info_more);
        ButterKnife.bind(this);
        initView();
        initData();
        initListeners();
    }

    /**
     * Outside touches no longer cancel the dialog while renaming; show turns this back on for the
     * next opening.
     */
    private void showRenameMode() {
        layoutRobotMore.setVisibility(View.GONE);
        layoutRobotRename.setVisibility(View.VISIBLE);
        setCanceledOnTouchOutside(false);
        try {
            // 清除该标志，使输入法可以正常弹出
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (Exception e) {
            Logger.warn("exception", "get window failure");
        }
        // Clearing the text fires renameWatcher, which greys out and disables OK until at least
        // one character is typed.
        editRobotRename.setText("");
        // The field is made focusable and focused first so the keyboard request below is aimed at
        // it.
        editRobotRename.setFocusableInTouchMode(true);
        editRobotRename.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editRobotRename, 0);
    }

    @Override
    protected void initListeners() {
        // Both watchers see every edit; the filter caps input at 16 characters, so a pasted
        // 20-character name keeps only its first 16.
        editRobotRename.addTextChangedListener(renameWatcher);
        editRobotRename.addTextChangedListener(new DropTextWatcher(editRobotRename));
        editRobotRename.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        ivRobotEditName.setOnClickListener(this);
        tvRobotDisconnect.setOnClickListener(this);
        tvRobotRenameOk.setOnClickListener(this);
        tvRobotRenameCancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        // Edit and disconnect return early; OK renames and then, like Cancel, falls through to
        // hide the keyboard using the tapped view's window token and dismiss.
        int id = v.getId();

        if (id == AppResources.id.iv_robot_edit_name) {
            showRenameMode();
            return;
        } else if (id == AppResources.id.tv_robot_disconnect) {
            RobotPenModel.getInstance().disconnectDevice();
            dismiss();
            return;

        } else if (id == AppResources.id.tv_robot_rename_ok) {
            // 修改设备的名称
            RobotPenModel.getInstance().renameDevice(editRobotRename.getText().toString());
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        dismiss();
    }

    /**
     * Enables OK only for non-empty text: typing "a" makes it clickable with the enabled colour,
     * deleting back to "" makes it unclickable and grey.
     */
    private TextWatcher renameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (editRobotRename.getText().length() <= 0) {
                tvRobotRenameOk.setClickable(false);
                tvRobotRenameOk.setTextColor(activity.getResources().getColor(AppResources.color.robot_rename_disabled));
            } else {
                tvRobotRenameOk.setClickable(true);
                tvRobotRenameOk.setTextColor(activity.getResources().getColor(AppResources.color.robot_rename_enabled));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void show() {
        // Each showing resets to the "more" panel and to cancel-on-outside-touch, undoing what
        // showRenameMode changed during an earlier showing.
        super.show();
        setCanceledOnTouchOutside(true);
        layoutRobotMore.setVisibility(View.VISIBLE);
        layoutRobotRename.setVisibility(View.GONE);
    }
}
