/*
 * Shows the connected pen's name, formatted address and battery level, with a toolbar back action
 * and a button that opens a "more" dialog. show() fills the views from RobotPenModel's connected
 * device and registers for state and battery changes. dismiss() undoes that registration and
 * resets the battery display. Pen states 0 and 3 close the dialog; state 6 re-reads the battery.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.robotpen.pen.model.RobotDevice;

import com.drabefen.fastmeetingcloud.AddressFormatter;
import com.drabefen.fastmeetingcloud.BaseDialog5;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.BatteryView;
import com.drabefen.manager.robotPen.RobotPenModel;

public class RobotInfoDialog extends BaseDialog5 implements BackToolBar.BackListener, RobotPenModel.IPenStateChangedListener, RobotPenModel.IPenBatteryChangerListener, View.OnClickListener {
    private static final String TAG = "RobotInfoDialog";
    @BindView(R2.id.toolbar_pen)
    BackToolBar penToolbar;
    @BindView(R2.id.robot_info_name)
    TextView infoRobotName;
    @BindView(R2.id.robot_info_address)
    TextView infoRobotAddress;
    @BindView(R2.id.robot_info_battery)
    BatteryView infoRobotBattery;
    @BindView(R2.id.robot_info_more)
    ImageView robotInfoMore;

    private RobotInfoMoreDialog moreDialog;

    public RobotInfoDialog(Context context, boolean useWimodel) {
        super(context, useWimodel);
        setContentView(R.layout.dialog_robot_info);
        // Binding must follow setContentView and come before the init steps, which use the bound
        // fields.
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initListener() {
        penToolbar.setBackListener(this);
        robotInfoMore.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Created once here and reused; dismiss() also closes it.
        moreDialog = new RobotInfoMoreDialog(context);
    }

    @Override
    protected void initView() {
        penToolbar.setTitleTextView(context.getString(R.string.robot_info_title));
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Closing this dialog also closes the "more" dialog, so it is not left open alone.
        moreDialog.dismiss();

        RobotPenModel.getInstance().removeStateListener(this);
        // Clears the single battery listener slot rather than removing only this one.
        RobotPenModel.getInstance().setBatteryChangeListener(null);
        // Resetting to 0 stops a stale level from showing on the next show().
        infoRobotBattery.setBattery(0);
    }

    public void refreshToolbar() {
        penToolbar.refresh();
    }

    @Override
    public void onBack() {
        dismiss();
    }

    @Override
    public void onBatteryChange(int value) {
        infoRobotBattery.setBattery(value);
    }

    @Override
    public void onClick(View v) {
        // Only robotInfoMore has this listener, so any click here opens the "more" dialog.
        moreDialog.show();
    }

    @Override
    public void onPenStateChanged(int state, String address) {
        switch (state) {
            case 0:
                dismiss();
                break;
            case 6:
                RobotDevice robotDevice = RobotPenModel.getInstance().getConnectedDevice();
                // The device can be gone by now, in which case the battery view keeps its last
                // value.
                if (robotDevice != null) {
                    infoRobotBattery.setBattery(robotDevice.getBattery());
                }
                break;
            case 3:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();

        RobotDevice robotDevice = RobotPenModel.getInstance().getConnectedDevice();
        // With no connected device, the views keep their old contents and no listeners are
        // registered.
        if (robotDevice == null) {
            return;
        }
        infoRobotName.setText(robotDevice.getName());
        infoRobotAddress.setText(AddressFormatter.format(robotDevice.getAddress()));
        infoRobotBattery.setBattery(robotDevice.getBattery());

        // Listeners are added only after the views are filled, and dismiss() removes them.
        RobotPenModel.getInstance().addStateListener(this);
        RobotPenModel.getInstance().setBatteryChangeListener(this);
    }
}
