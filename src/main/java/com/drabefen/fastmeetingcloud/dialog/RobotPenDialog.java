/*
 * Drives pen discovery and connection from a dialog: show registers it with the scanner, the pen
 * model and EventBus, checks Bluetooth and starts a scan, while dismiss undoes all of that and
 * cancels pending timers. Scan results arrive through updateRobotDevices and connection changes
 * through onPenStateChanged. A tap on a list item starts at most one connection at a time, tracked
 * in selectedDevice and guarded by a 10-second timeout. Three main-thread runnables switch to the
 * empty state, end a pull-to-refresh, or give up on a connection, and dismiss removes all three.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseCancelableDialog;
import com.drabefen.fastmeetingcloud.DebouncedItemClickListener;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.PenDevice;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.adapter.RobotPenAdapter;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.manager.robotPen.RobotPenModel;
import com.drabefen.manager.robotPen.RobotPenScanner;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手绘笔设备扫描对话框
 */
public class RobotPenDialog extends BaseCancelableDialog implements BackToolBar.BackListener,
        RobotPenScanner.IScanResultListener, RobotPenModel.IPenStateChangedListener,
        View.OnClickListener {
    @BindView(5467)
    ListView penListView;
    @BindView(5468)
    BackToolBar penToolbar;
    @BindView(5897)
    View noRobotLayout;
    @BindView(6385)
    View robotListLayout;
    @BindView(6386)
    Button robotRefreshBtn;
    @BindView(5826)
    ImageView robotScanningView;
    @BindView(6391)
    SwipeRefreshLayout robotSwipeLayout;
    @BindView(6362)
    RelativeLayout scanningRelativilayout;

    /**
     * Detail dialog opened by tapping a device in state 6; created once in initData and dismissed
     * together with this dialog.
     */
    private RobotInfoDialog robotInfoDialog;
    private RobotPenScanner scanner;
    private RobotPenAdapter adapter;
    /**
     * Main-looper handler, so all three runnables run on the UI thread and may touch views.
     */
    private Handler handler;
    /**
     * The runnables are kept as fields because removeCallbacks matches by instance; a fresh lambda
     * for each post could never be removed.
     */
    private Runnable scanFinishRunnable = () -> onScanFinished();
    private Runnable emptyListRunnable = () -> showEmptyState();
    private Runnable connectTimeoutRunnable = () -> onConnectTimeout();
    /**
     * The device whose connection is in progress, or null; while non-null, taps on other idle
     * devices are refused.
     */
    private PenDevice selectedDevice;
    private static final String TAG = "RobotPenDialog";
    private RotateAnimation scanAnimation;

    /**
     * View states for showState; any value other than these hides both the empty and list layouts
     * and stops the animation.
     */
    private static final int STATE_EMPTY = 0;
    private static final int STATE_LIST = 1;
    private static final int STATE_SCANNING = 2;

    public RobotPenDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setContentView(AppResources.layout.dialog_robot_pen);
        ButterKnife.bind(this);
        initView();
        initData();
        initListeners();
    }

    /**
     * 刷新视图
     *
     * @param state 当前的状态
     */
    private void showState(int state) {
        // 空列表布局
        noRobotLayout.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
        // 设备列表
        robotListLayout.setVisibility(state == STATE_LIST ? View.VISIBLE : View.GONE);
        // 正在扫描
        if (state == STATE_SCANNING) {
            // Scanning hides both the empty and list layouts above, since the state equals
            // neither.
            scanningRelativilayout.setVisibility(View.VISIBLE);
            robotScanningView.startAnimation(scanAnimation);
        } else {
            // Every non-scanning state stops the spinner, including the empty state reached by a
            // timer.
            scanAnimation.cancel();
            robotScanningView.clearAnimation();
            scanningRelativilayout.setVisibility(View.GONE);
        }
    }

    /**
     * 检测蓝牙状态
     */
    private void checkPenState() {
        // Only result 1 starts scanning; -1 and -2 close the dialog after a toast, and any other
        // result leaves it open without scanning.
        int result = scanner.checkBluetooth(ActivityUtils.getActivity(context));
        switch (result) {
            case -1:
                // 不支持蓝牙
                ToastUtils2.showToast(context, context.getString(AppResources.string.robot_pen_bluetooth_unsupported));
                dismiss();
                break;

            case -2:
                // 没有相关权限
                ToastUtils2.showToast(context, context.getString(AppResources.string.robot_pen_no_permission));
                dismiss();
                break;

            case 1:
                // 开启扫描
                startScanning();
                break;
            default:
        }
    }

    private void restartScan() {
        // Pull-to-refresh path: unlike startScanning it keeps the current view state, and 4
        // seconds later onScanFinished stops the refresh spinner.
        scanner.startScan();
        handler.postDelayed(scanFinishRunnable, 4000);
    }

    private void onScanFinished() {
        // The spinner stops even when devices were found, in which case the list state set by
        // updateRobotDevices stays.
        robotSwipeLayout.setRefreshing(false);
        if (scanner.getDevices().isEmpty()) {
            showState(STATE_EMPTY);
        }
        // 正在连接的设备已不在列表中时，中断连接流程
        if (selectedDevice != null) {
            if (scanner.findDevice(selectedDevice.getAddress()) == null) {
                selectedDevice = null;
                cancelConnectTimeout();
            }
        }
    }

    private void showEmptyState() {
        showState(STATE_EMPTY);
    }

    private void onConnectTimeout() {
        // 连接超时
        ToastUtils2.showToast(context, context.getString(AppResources.string.robot_pen_connect_timeout));
        if (selectedDevice != null) {
            selectedDevice.setState(0);
        }
        if (!robotSwipeLayout.isRefreshing()) {
            // 非下拉刷新状态下，重新扫描一次
            scanner.startScan();
            // If no devices arrive within 4 seconds of this rescan, the empty state is shown;
            // updateRobotDevices cancels this when the list is non-empty.
            handler.postDelayed(emptyListRunnable, 4000);
        }
        // Cleared last so the tap guard in DeviceItemClickListener accepts a new connection.
        selectedDevice = null;
    }

    private void cancelConnectTimeout() {
        handler.removeCallbacks(connectTimeoutRunnable);
    }

    @Override
    protected void initListeners() {
        penToolbar.setBackListener(this);
        penListView.setOnItemClickListener(new DeviceItemClickListener());
        // Swipe refresh and the refresh button take different paths: restartScan versus
        // startScanning.
        robotSwipeLayout.setOnRefreshListener(() -> restartScan());
        robotRefreshBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        scanner = new RobotPenScanner();
        handler = new Handler(Looper.getMainLooper());

        // 创建转圈动画
        scanAnimation = new RotateAnimation(0, 3600000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 动画播放的时间
        scanAnimation.setDuration(20000000);
        // 插值器
        LinearInterpolator lir = new LinearInterpolator();
        scanAnimation.setInterpolator(lir);
        // 无限重复
        scanAnimation.setRepeatCount(-1);
        scanAnimation.setRepeatMode(Animation.RESTART);

        robotInfoDialog = new RobotInfoDialog(context, ThemeUtils.getDialogStyle(getContext()));
    }

    @Override
    protected void initView() {
        penToolbar.setTitleTextView(context.getString(AppResources.string.robot_pen_title));
        // The adapter starts empty; updateRobotDevices fills it and dismiss empties it with null.
        adapter = new RobotPenAdapter(context, new ArrayList<>());
        penListView.setAdapter(adapter);
        robotSwipeLayout.setColorSchemeColors(context.getResources().getColor(AppResources.color.robot_refresh_scheme));
    }

    @Override
    public void dismiss() {
        // Teardown mirrors show: the scanner listener, pen-state listener and EventBus
        // registration added there are removed here, and the scan is stopped and the list emptied,
        // so a later show starts afresh.
        super.dismiss();
        robotInfoDialog.dismiss();
        scanner.setScanResultListener(null);
        scanner.stopScan(true);
        adapter.updateItems(null);
        RobotPenModel.getInstance().removeStateListener(this);
        EventBus.getDefault().unregister(this);
        // 解除所有未触发的回调
        handler.removeCallbacks(emptyListRunnable);
        handler.removeCallbacks(connectTimeoutRunnable);
        handler.removeCallbacks(scanFinishRunnable);
        // Clearing this means a connection still pending at dismiss will not block taps after the
        // next show.
        selectedDevice = null;
        robotSwipeLayout.setRefreshing(false);
    }

    @Override
    public void onBack() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the refresh button is registered with this listener, so no id check is needed.
        startScanning();
    }

    /**
     * 重新扫描手绘笔
     */
    public void startScanning() {
        // If no device is reported within 10 seconds, emptyListRunnable switches to the empty
        // state.
        showState(STATE_SCANNING);
        // 开始计时
        handler.postDelayed(emptyListRunnable, 10000);
        // 开始扫描
        scanner.startScan();
    }

    /**
     * Runs on the main thread and handles only types 114 and 115: for 114 an int value of -1
     * rescans and any other value closes the dialog; 115 shows a toast and closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseDto baseDto) {
        if (baseDto.getType() == 114) {
            int intValue = baseDto.getIntValue();
            if (intValue == -1) {
                startScanning();
            } else {
                dismiss();
            }
        }

        if (baseDto.getType() == 115) {
            ToastUtils2.showToastRes(AppResources.string.robot_pen_phone_disconnected);
            dismiss();
        }
    }

    @Override
    public void updateRobotDevices(ArrayList<PenDevice> devices) {
        // An empty list neither cancels the empty-state timer nor changes the view, so the
        // scanning state stays until the timer fires.
        if (devices.size() > 0) {
            // 停止计时
            handler.removeCallbacks(emptyListRunnable);
            showState(STATE_LIST);
        }
        // The adapter always receives the list, empty or not.
        adapter.updateItems(devices);
    }

    @Override
    public void onPenStateChanged(int state, String mac) {
        // Events for addresses the scanner has not listed are ignored.
        PenDevice device = scanner.findDevice(mac);
        if (device == null) {
            return;
        }
        // Only states 6 and 0 are handled; they update the row and, if this is the device being
        // connected, end the wait by removing the timeout and clearing selectedDevice.
        if (state == 6 || state == 0) {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                // 蓝牙被关闭了，页面也要关掉
                dismiss();
            }
            device.setState(state);
            adapter.notifyDataSetChanged();
            if (selectedDevice != null && selectedDevice.getAddress().equals(device.getAddress())) {
                handler.removeCallbacks(connectTimeoutRunnable);
                selectedDevice = null;
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Listeners are added on every show and removed by dismiss; the isRegistered check avoids
        // a second EventBus registration.
        scanner.setScanResultListener(this);
        RobotPenModel.getInstance().addStateListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Checked after registering, so a dismiss here also removes the listeners added above.
        checkPenState();
        // 尝试重连设备
        RobotPenModel.getInstance().reconnectPen();
    }

    /**
     * 重置所有Dialog的状态
     */
    public void resetDialogs() {
        // 重置Toolbar的状态
        penToolbar.resetState();
        // Also refreshes the nested detail dialog's toolbar so both dialogs reset together.
        robotInfoDialog.refreshToolbar();
    }

    /**
     * Returns the scanner created in initData, which this dialog uses for scanning and address
     * lookups.
     */
    public RobotPenScanner getScanner() {
        return scanner;
    }

    private class DeviceItemClickListener extends DebouncedItemClickListener {
        @Override
        public void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 排除不符合mac地址格式的设备
            final String pattern = "^([a-fA-F0-9]{2}:){5}([a-fA-F0-9]{2})$";
            // Accepts only six colon-separated hex pairs: "AA:bb:01:23:45:6F" passes, while
            // "AABB0123456F" or a five-pair address gets the toast below.
            Pattern r = Pattern.compile(pattern);
            PenDevice device = adapter.getItem(position);
            if (r.matcher(device.getAddress()).matches()) {
                // A device in state 0 starts a connection, one in state 6 opens the detail dialog,
                // and any other state ignores the tap.
                if (device.getState() == 0) {
                    if (selectedDevice != null) {
                        // 已经有正在连接的设备，弹出提示
                        ToastUtils2.showToastText(context.getString(AppResources.string.robot_pen_connecting));
                        return;
                    }

                    // selectedDevice is set only after connectDevice reports success, so a refused
                    // request leaves no pending connection or timer.
                    boolean isSuccess = RobotPenModel.getInstance().connectDevice(device.getAddress());
                    // 无法发起连接时提示
                    if (!isSuccess) {
                        ToastUtils2.showToastRes(AppResources.string.robot_pen_connect_failed);
                        return;
                    }
                    selectedDevice = device;
                    // State 1 marks the row as connecting; onPenStateChanged or the 10-second
                    // timeout later moves it on.
                    device.setState(1);
                    adapter.notifyDataSetChanged();
                    handler.postDelayed(connectTimeoutRunnable, 10000);
                } else if (device.getState() == 6) {
                    // 展示笔的详细信息
                    robotInfoDialog.show();
                }
            } else {
                ToastUtils2.showToastText("无法连接该设备");
            }
        }
    }
}
