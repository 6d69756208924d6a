/*
 * Robolectric tests of the pen-connection dialog against shadowed Bluetooth. Each test builds a
 * bare activity, creates a RobotPen on it and idles the main looper before showing RobotPenDialog,
 * then unbinds the pen at the end. So the pen is set up before the dialog and released after it.
 * The tests cover the runtime permissions the dialog requests, how it behaves on a device without
 * Bluetooth, and a full scan, connect and details flow through the list rows.
 */
package com.drabefen.fastmeetingcloud.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.robotPen.RobotPen;
import com.drabefen.manager.robotPen.RobotPenModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Pen connection through its screen: the pen dialog lists the pen the scan finds; a tap connects it, a second tap shows its details. */
@RunWith(RobolectricTestRunner.class)
public class RobotPenDialogTest {

    @Test
    public void penDialogAsksForNearbyDevicesBeforeScanning() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the admin permission is granted. The scan and connect permissions are still
        // missing, so the dialog has to request them when it shows.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RobotPen pen = new RobotPen(activity);
        shadowOf(Looper.getMainLooper()).idle();

        RobotPenDialog dialog = new RobotPenDialog(activity, false);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the permissions in the activity's most recent request. Both newer Bluetooth
        // permissions are expected in that one request.
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.BLUETOOTH_SCAN));
        assertTrue(asked.contains(Manifest.permission.BLUETOOTH_CONNECT));
        dialog.dismiss();
        pen.unbind();
    }

    @Test
    public void penDialogOnAPhoneWithoutBluetoothClosesAndStaysUnsubscribed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RobotPen pen = new RobotPen(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Support is switched off only after the pen has been created and idled, so only the
        // dialog meets the unsupported adapter.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);

        RobotPenDialog dialog = new RobotPenDialog(activity, false);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Besides closing itself, the dialog must leave no EventBus subscription behind when it
        // cannot run.
        assertFalse(EventBus.getDefault().isRegistered(dialog));
        pen.unbind();
    }

    @Test
    public void tapAFoundPenToConnectItThenTapForItsDetails() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice device = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Pen T7");
        // Queues one scan result for the named device, with a signal of -40 dBm and no scan
        // record, on the shadow LE scanner, so the dialog's scan finds exactly this pen at
        // position 0.
        shadowOf(bluetooth.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -40, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RobotPen pen = new RobotPen(activity);
        shadowOf(Looper.getMainLooper()).idle();

        RobotPenDialog dialog = new RobotPenDialog(activity, false);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.findViewById(R.id.pen_list_view);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.robot_list_layout).getVisibility());
        // The row is built straight from the adapter rather than taken from laid-out children, so
        // position 0 can be read without measuring the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Pen T7", ((TextView) row.findViewById(R.id.device_name)).getText().toString());

        list.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on a row that is not connected connects it, and the singleton model then reports
        // that row's device as the connected one.
        assertEquals("00:11:22:33:44:55", RobotPenModel.getInstance().getConnectedDevice().getAddress());

        // The row is fetched again after connecting because its state changed. A tap on the
        // connected row opens RobotInfoDialog with the device address instead of connecting again.
        View connectedRow = list.getAdapter().getView(0, null, list);
        list.performItemClick(connectedRow, 0, 0);
        RobotInfoDialog info = (RobotInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("00:11:22:33:44:55", ((TextView) info.findViewById(R.id.robot_info_address)).getText().toString());
        dialog.dismiss();
        pen.unbind();
    }
}
