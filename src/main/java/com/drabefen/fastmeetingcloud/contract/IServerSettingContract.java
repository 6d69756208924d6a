package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.sdk.server.ServerAddressInfo;
import java.util.List;

/** The views and presenters of this screen talk through these interfaces. */
public interface IServerSettingContract {

    /**
     * The view reports clicks and the result of the version check, which arrives by one of the
     * last two callbacks.
     */
    interface IServerSettingPresenter {
        void dismiss();
        void onSpinnerClick();
        void onServerListDeleteClick(ServerAddressInfo serverAddressInfo);
        /**
         * hasConfiged tells whether a server was set before leaving.
         */
        void onBack(boolean hasConfiged);
        void start();
        void onDestroy();
        void onSwitchClick(boolean enabled);
        void onEntraceConfigFail();
        void onServerVersionSupport();
        void onServerVersionUnsupport();
    }

    interface IServerSettingView {
        void setPresenter(IServerSettingContract.IServerSettingPresenter presenter);
        /**
         * Address and port are read back as the typed text; the port is a string and may not hold
         * a number.
         */
        String getCurAddress();
        String getCurPort();
        void hideServerList();
        boolean isChecked();
        void quitServerSetting();
        void setServerAddress(String address);
        /**
         * The two calls switch the address input and the soft keyboard together.
         */
        void setServerInputAndSoftInputDisable();
        void setServerInputAndSoftInputEnable();
        void setServerPort(String port);
        void setServerSwitchButtonState(boolean state);
        void showEntranceConfigFail();
        void showServerHistoryListEmpty();
        void showServerList(List<ServerAddressInfo> data);
        void showServerSettingIllegal();
        void showUseSpecificAppDialog();
    }
}
