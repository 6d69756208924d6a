/*
 * Presents the server-setting screen and handles the login flow's address results. The view given
 * to the constructor is also cast to Context and AppCompatActivity, so it must be an activity. The
 * constructor registers this object as the view's presenter and as the callback of a
 * LoginManagerDialog it owns. Server lists come from the ServerManager singleton. onBack either
 * stores a manual address and port or selects the default server, and then asks the dialog to
 * configure it. onAddressSuccess and onAddressFailed then close the screen, show an
 * unsupported-version dialog or reset the fields.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.drabefen.fastmeetingcloud.contract.IServerSettingContract;
import com.drabefen.fastmeetingcloud.loginManager.dialog.LoginManagerDialog;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.log.Logger;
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

public class ActivityHelper implements IServerSettingContract.IServerSettingPresenter, LoginManagerCallback{

    private IServerSettingContract.IServerSettingView view;
    /**
     * Created in the constructor and cleared in onDestroy; dismiss checks for the null left
     * behind.
     */
    private LoginManagerDialog loginDialog;

    public ActivityHelper(IServerSettingContract.IServerSettingView view) {
        this.view = view;
        this.view.setPresenter(this);
        loginDialog = new LoginManagerDialog((Context) view);
        loginDialog.setLoginCallback(this);
    }

    @Override
    public void dismiss(){
        if(loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)((AppCompatActivity)view).getSystemService(Context.CONNECTIVITY_SERVICE);

        Network network = manager.getActiveNetwork();
        return network != null;
    }

    @Override
    public void onSpinnerClick()
    {
        List<ServerAddressInfo> servers = ServerManager.getInstance().addresses();
        if(servers.isEmpty())
        {
            // 没有服务器列表
            view.showServerHistoryListEmpty();
            return;
        }

        view.showServerList(ServerManager.getInstance().addresses());
    }

    @Override
    public void onServerListDeleteClick(ServerAddressInfo serverAddressInfo)
    {
        ServerManager.getInstance().removeServer(serverAddressInfo);

        // The fields are compared with the removed entry after removal, so a deleted current
        // server leaves blank or default fields before the list is redisplayed or hidden.
        resetDeletedServerFields(serverAddressInfo);

        refreshServerList();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBack(boolean hasConfiged) {
        // Nothing is saved or refreshed without an active network.
        if(!isNetworkAvailable()){
            ToastUtil.showShort(((AppCompatActivity)view).getString(R.string.no_network));
            return ;
        }

        // 刷新会议功能参数
        ConfigModel.getInstance().freshFeatureVersion();
        ConfigManager.getInstance().refresh();

        // The manual branch validates address and port first; an invalid pair returns before
        // ServerManager or the dialog is touched.
        if (hasConfiged){
            // 提交服务器会议配置
            String address = view.getCurAddress();
            String port = view.getCurPort();

            if(!InputValidator.isValidAddress(address) || !InputValidator.isValidPort(port))
            {
                view.showServerSettingIllegal();
                return ;
            }

            // 设置会议服务器
            ServerManager.getInstance().setManualServer(address, port, false);

            loginDialog.configureServer(address, port, true);
        }else {
            // 设置默认会议服务器
            ServerManager.getInstance().setCurDefaultFmServer();
            view.quitServerSetting();

            loginDialog.configureServer("", "", false);
        }

    }

    @Override
    public void start() {
        // The manual flag is read before fillDefaultServer; an empty address and "1089" make it
        // fill both fields from the first saved server.
        boolean isManual = ServerManager.getInstance().isManualSetup();
        fillDefaultServer("", "1089");
        view.setServerSwitchButtonState(isManual);
    }


    @Override
    public void onDestroy() {        
        loginDialog.dismiss();
        loginDialog = null;
    }

    @Override
    public void onSwitchClick(boolean enabled) {
        // When switched on, typed values are kept, and only a blank address or a blank or "1089"
        // port is replaced from the first saved server.
        if(enabled) {
            view.setServerInputAndSoftInputEnable();

            fillDefaultServer(view.getCurAddress(), view.getCurPort());
        } else {
            view.setServerInputAndSoftInputDisable();
        }
    }


    public void onEntraceConfigFail() {
        view.setServerAddress("");
        view.setServerPort("1089");
        view.showEntranceConfigFail();
    }

    public void onServerVersionSupport() {
        Logger.info("ConfigCenter", "onServerVersionSupport ");
        view.quitServerSetting();
    }

    public void onServerVersionUnsupport() {
        Logger.info("ConfigCenter", "onServerVersionUnsupport  ");
        view.showUseSpecificAppDialog();
    }


    private void refreshServerList() {
        // 有服务器列表，则弹出列表以供选择
        List<ServerAddressInfo> serverAddressInfoList = ServerManager.getInstance().addresses();
        if(serverAddressInfoList.size() == 0)
        {
            view.hideServerList();
        }
        else
        {
            view.showServerList(serverAddressInfoList);
        }

    }

    private void resetDeletedServerFields(ServerAddressInfo serverAddressInfo)
    {
        // Host match ignores case and the port is compared as text, each field reset on its own:
        // deleting host A port 1090 while the fields show a and 1089 blanks only the address.
        if(serverAddressInfo.getHost().equalsIgnoreCase(view.getCurAddress()))
        {
            // 被删除的服务器正为当前配置的服务器，需重置
            view.setServerAddress("");
        }

        if((serverAddressInfo.getPort() + "").equals(view.getCurPort()))
        {
            view.setServerPort("1089");
        }

    }


    /**
     * Uses only the first saved server; with none saved, both fields stay as they are, and "1089"
     * counts as an unset port.
     */
    private void fillDefaultServer(String serverIP, String serverPort) {

        List<ServerAddressInfo> servers = ServerManager.getInstance().addresses();

        if(servers.size() == 0) {
            return;
        }

        if(TextUtils.isEmpty(serverIP)) {
            view.setServerAddress(servers.get(0).getHost());
        }

        if(TextUtils.isEmpty(serverPort) || "1089".equals(serverPort)) {
            view.setServerPort(servers.get(0).getPort());
        }
    }


    @Override
    public void roomLockedWaiting(@NonNull Function1<? super Boolean, Unit> callback) {

    }

    @Override
    public void onActionStart() {

    }

    @Override
    public void onState(long flowId, @NonNull String state) {

    }

    @Override
    public void onSuccess(@NonNull FsProcessStep step, Object info, long cost, long costSinceBegin) {

    }

    @Override
    public void inputPassword(@NonNull Function2<? super String, ? super Boolean, Unit> callback) {

    }

    public void onStop() {

    }

    @Override
    public void releaseFlow(int flowId) {

    }

    @Override
    public void onAddressSuccess(Boolean aBoolean, @NonNull List<? extends ServerAddress> list) {
        // An unchecked box or blank address selects the default server, otherwise the typed
        // address and port become the manual server; both paths then close the screen.
        String address = view.getCurAddress();
        String port = view.getCurPort();
        boolean onlyShowLoginInfo = view.isChecked();
        if (!onlyShowLoginInfo || TextUtils.isEmpty(address))
        {
            ServerManager.getInstance().setCurDefaultFmServer();
        }
        else
        {
            ServerManager.getInstance().setManualServer(address, port);
        }
        onServerVersionSupport();
    }

    @Override
    public void onAddressFailed(@NonNull FsProcessStep fsProcessStep, int reasonCode, @NonNull String error, Boolean aBoolean) {
        // Reason code -100 shows the unsupported-version dialog; every other code resets the
        // fields and shows the entrance failure.
        if (reasonCode == -100){
            onServerVersionUnsupport();
        }else {
            onEntraceConfigFail();
        }

    }

    @Override
    public void onBlockFailed(@NonNull FsProcessStep fsProcessStep, int reasonCode, @NonNull String error, long cost, long costSinceBegin) {

    }

    @Nullable
    @Override
    public Object getTaskNeedInfo(@NonNull LoginBaseTask loginBaseTask) {
        return null;
    }
}
