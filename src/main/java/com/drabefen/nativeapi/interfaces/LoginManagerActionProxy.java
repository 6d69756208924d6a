/*
 * Implements LoginManagerAction by forwarding every call to the static method of
 * LoginManagerActionDispatcher that has the same name, passing itself as the first argument. The
 * proxy keeps no state, so all login-step logic lives in the dispatcher. The native
 * inputPasswordCallback is the one member that reaches native code directly; it is protected and
 * carries a single enterRoom flag.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.fastmeetingcloud.LoginManagerActionDispatcher;

public class LoginManagerActionProxy implements LoginManagerAction {
    /**
     * 输入房间密码
     */
    protected native void inputPasswordCallback(boolean enterRoom);


    @Override
    public void queryAllServiceAddress(long startAddress) {
        // startAddress is passed on as an opaque long; this class neither reads nor changes it.
        LoginManagerActionDispatcher.queryAllServiceAddress(this, startAddress);

    }

    @Override
    public void verifyUser(long startAddress) {
        LoginManagerActionDispatcher.verifyUser(this, startAddress);
    }

    @Override
    public void verifyRoom(long startAddress) {
        LoginManagerActionDispatcher.verifyRoom(this, startAddress);

    }

    @Override
    public void enterWaitingRoom(long startAddress) {
        LoginManagerActionDispatcher.enterWaitingRoom(this, startAddress);

    }

    @Override
    public void inputPassword() {
        // inputPassword and roomLockedWaiting carry no data, so only the proxy itself is
        // forwarded.
        LoginManagerActionDispatcher.inputPassword(this);

    }

    @Override
    public void roomLockedWaiting() {
        LoginManagerActionDispatcher.roomLockedWaiting(this);

    }

    @Override
    public void startupComplete() {
        LoginManagerActionDispatcher.startupComplete(this);

    }

    @Override
    public void refreshToken(long token) {
        // The token arrives as a long and is forwarded unchanged.
        LoginManagerActionDispatcher.refreshToken(this, token);
    }

    @Override
    public void checkUpgrade(long parameter) {
        LoginManagerActionDispatcher.checkUpgrade(this, parameter);
    }

    @Override
    public void queryPassAuthInfo(long address) {
        // The query methods take an address as a long, like the steps above, and forward it
        // unchanged.
        LoginManagerActionDispatcher.queryPassAuthInfo(this, address);
    }

    @Override
    public void queryLocalFeature(long address) {
        LoginManagerActionDispatcher.queryLocalFeature(this, address);
    }

    @Override
    public void queryNetFeature(long address) {
        LoginManagerActionDispatcher.queryNetFeature(this, address);
    }
}
