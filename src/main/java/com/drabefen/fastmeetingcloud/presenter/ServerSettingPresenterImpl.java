/*
 * Drives the server-setting screen by moving the manual server address and port between the
 * ServerManager singleton and the view, and handing the chosen server to a LoginManagerDialog. The
 * constructor registers this object as the view's presenter and as the dialog's callback. The
 * dialog's lookup result therefore comes back through onAddressSuccess or onAddressFailed. onBack
 * validates and commits the choice, and those callbacks then close the screen, show the
 * unsupported-version dialog or reset the inputs with an error. The view object must itself be a
 * Context and an AppCompatActivity, because both casts are made on it.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IServerSettingContract;
import com.drabefen.fastmeetingcloud.loginManager.dialog.LoginManagerDialog;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.InputValidator;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.sdk.configcenter.ConfigChannelModel;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.fastmeeting.LoginManagerCallback;
import com.drabefen.sdk.flow.tasks.LoginBaseTask;
import com.drabefen.sdk.repository.bean.ServerAddress;
import com.drabefen.sdk.server.ServerAddressInfo;
import com.drabefen.sdk.server.ServerManager;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class ServerSettingPresenterImpl implements IServerSettingContract.IServerSettingPresenter,
        LoginManagerCallback {
    private IServerSettingContract.IServerSettingView serverSettingView;
    /**
     * Created in the constructor and set to null in onDestroy; dismiss() checks for null, so it
     * can still be called after onDestroy.
     */
    private LoginManagerDialog loginManagerDialog;

    public ServerSettingPresenterImpl(IServerSettingContract.IServerSettingView serverSettingView) {
        this.serverSettingView = serverSettingView;
        this.serverSettingView.setPresenter(this);
        // The cast means the view passed in must itself be a Context for the dialog to be built.
        loginManagerDialog = new LoginManagerDialog((Context)serverSettingView);
        loginManagerDialog.setLoginCallback(this);
    }

    @Override
    public void start() {
        boolean manual = ServerManager.getInstance().isManualSetup();
        String port = "1089";//默认端口号
        // An empty address and the default port let setAddressAndPortByFirstRecord fill both
        // fields from the first history entry; with an empty history the fields keep their current
        // text.
        setAddressAndPortByFirstRecord("", port);
        serverSettingView.setServerSwitchButtonState(manual);
    }

    /**
     * 判断当前是否有网络
     * @return 当前是否有网络
     */
    private boolean hasNetWork(){
        ConnectivityManager cm = (ConnectivityManager) ((AppCompatActivity)serverSettingView).getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any non-null active network counts as connected; whether the server can actually be
        // reached is not checked here.
        return cm.getActiveNetwork() != null;
    }

    /**
     * 点击返回按钮
     * @param isChecked 是否已勾选Switch
     */
    @Override
    public void onBack(boolean isChecked) {
        //判断当前是否有网络
        if (!hasNetWork()){
            ToastUtils.shortToast(((AppCompatActivity)serverSettingView).getString(R.string.RESULT_NET_ERROR));
            return;
        }
        // Both resets run before the switch branch and before input validation, so they also take
        // effect when the manual address is then rejected.
        ConfigModel.getInstance().freshFeatureVersion();
        ConfigChannelModel.getInstance().clear();
        if (isChecked) {
            String addr = serverSettingView.getCurAddress();
            String port = serverSettingView.getCurPort();
            if (!InputValidator.isValidAddress(addr) || !InputValidator.isValidPort(port)) {
                this.serverSettingView.showServerSettingIllegal();
                return;
            }
            // The manual address is stored first, then the dialog is asked to configure it; its
            // outcome arrives later through onAddressSuccess or onAddressFailed.
            ServerManager.getInstance().setManualServer(addr, port, false);
            loginManagerDialog.configureServer(addr, port, true);
        } else {
            // Default path: the screen is closed right away, and the dialog is still called with
            // an empty address and port and false.
            ServerManager.getInstance().setCurDefaultFmServer();
            this.serverSettingView.quitServerSetting();
            loginManagerDialog.configureServer("","",false);
        }

    }

    /**
     * 点击箭头下拉框 数据初始化
     */
    @Override
    public void onSpinnerClick() {
        List<ServerAddressInfo> list = ServerManager.getInstance().addresses();
        // An empty history shows the empty-list message instead of an empty list.
        if (list.size() == 0) {
            serverSettingView.showServerHistoryListEmpty();
        } else {
            serverSettingView.showServerList(ServerManager.getInstance().addresses());
        }
    }

    /**
     * 点击switch按钮
     * @param isChecked 是否选中
     */
    @Override
    public void onSwitchClick(boolean isChecked) {
        //设置输入框状态
        if (isChecked) {
            serverSettingView.setServerInputAndSoftInputEnable();
            // The current field text is passed in, so only an empty address, or a port that is
            // empty or still 1089, is replaced from the first history entry.
            setAddressAndPortByFirstRecord(serverSettingView.getCurAddress(), serverSettingView.getCurPort());
        } else {
            serverSettingView.setServerInputAndSoftInputDisable();
        }
    }

    @Override
    public void onServerListDeleteClick(ServerAddressInfo server) {
        // The server is removed first so that the list refresh below reads the updated history; if
        // the last entry was removed, the list is hidden.
        ServerManager.getInstance().removeServer(server);
        //检查是否删除了当前服务器信息，重置服务器地址和端口号信息
        resetAddressAndPortIfDeleted(server);
        refreshOrDismissServerList();
    }

    @Override
    public void onEntraceConfigFail() {
        //默认端口号
        serverSettingView.setServerAddress("");
        // Reached from onAddressFailed for any code other than -100: the address is cleared and
        // the port goes back to 1089 before the error toast.
        serverSettingView.setServerPort("1089");
        //显示入口配置获取失败toast
        serverSettingView.showEntranceConfigFail();
    }

    @Override
    public void onServerVersionSupport() {
        Logger.info("ConfigCenter", "onServerVersionSupport ");
        // Also reached from onAddressSuccess once the server choice has been committed.
        serverSettingView.quitServerSetting();
    }

    @Override
    public void onServerVersionUnsupport() {
        Logger.info("ConfigCenter", "onServerVersionUnsupport  ");
        serverSettingView.showUseSpecificAppDialog();
    }

    @Override
    public void onDestroy() {
            loginManagerDialog.dismiss();
        loginManagerDialog = null;
    }

    @Override
    public void dismiss() {
        if (loginManagerDialog != null){
            loginManagerDialog.dismiss();
        }
    }

    /**
     * 服务器地址列表为空时隐藏列表，否则刷新列表
     */
    private void refreshOrDismissServerList() {
        List<ServerAddressInfo> list = ServerManager.getInstance().addresses();
        if (list.size() == 0) {
            serverSettingView.hideServerList();
        } else {
            serverSettingView.showServerList(list);
        }
    }

    /**
     * 删除的是当前地址和端口，置空
     */
    private void resetAddressAndPortIfDeleted(ServerAddressInfo serverAddressInfo) {
        // Address and port are checked separately: deleting host a.com with port 8080 while the
        // fields show A.COM and 9000 clears only the address, since the host match ignores case.
        // The port is compared as text, so port 8080 matches the field text "8080".
        if (serverAddressInfo.getHost().equalsIgnoreCase(serverSettingView.getCurAddress())) {
            serverSettingView.setServerAddress("");
        }
        if ((serverAddressInfo.getPort()+"").equals(serverSettingView.getCurPort())) {
            serverSettingView.setServerPort("1089");
        }
    }

    /**
     * 地址输入框和端口输入框设置默认数据 如果没设置，就用第一条数据
     * @param address 地址
     * @param port 端口
     */
    private void setAddressAndPortByFirstRecord(String address, String port) {
        List<ServerAddressInfo> serverList = ServerManager.getInstance().addresses();
        //判断list是否为空
        if (serverList.size() == 0) {
            return;
        }
        //地址和端口号文本为空时 设置为历史服务器的第一条数据
        if (TextUtils.isEmpty(address)) {
            serverSettingView.setServerAddress(serverList.get(0).getHost());
        }

        // A port still at the default 1089 counts as unset: with fields "" and "1089" and a first
        // entry of host h and port 9000, both fields become h and 9000.
        if (TextUtils.isEmpty(port) || "1089".equals(port)) {
            serverSettingView.setServerPort(serverList.get(0).getPort());
        }
    }

    //region 服务器地址查询

    @Override
    public Object getTaskNeedInfo(LoginBaseTask task) {
        return null;
    }

    @Override
    public void onActionStart() {

    }

    @Override
    public void onSuccess(FsProcessStep step, Object taskData, long utcCurrent, long duration) {

    }

    @Override
    public void onAddressSuccess(Boolean taskData, List<? extends ServerAddress> addressList) {
        String address = serverSettingView.getCurAddress();
        String port = serverSettingView.getCurPort();
        // The manual server is committed only when the switch is on and an address has been
        // entered; otherwise the default server is restored. Either way the screen then closes
        // through onServerVersionSupport.
        if (serverSettingView.isChecked() && !TextUtils.isEmpty(address)){
            ServerManager.getInstance().setManualServer(address,port);
        }else {
            ServerManager.getInstance().setCurDefaultFmServer();
        }
        onServerVersionSupport();
    }

    @Override
    public void onAddressFailed(FsProcessStep step, int code, String msg, Boolean taskData) {
        if (code == -100) {
            // 版本不支持时，编码返回-100
            onServerVersionUnsupport();
        }else {
            onEntraceConfigFail();
        }
    }

    @Override
    public void onBlockFailed(FsProcessStep step, int code, String msg, long blockTotal,
                              long blockCurrent) {
    }

    @Override
    public void onState(long diffTime, String host) {

    }

    public void onStop() {

    }

    @Override
    public void inputPassword(Function2<? super String, ? super Boolean, Unit> confirmCallBack) {

    }

    @Override
    public void roomLockedWaiting(Function1<? super Boolean, Unit> waitCallBack) {

    }

    @Override
    public void releaseFlow(int flowId) {

    }

    //endregion
}
