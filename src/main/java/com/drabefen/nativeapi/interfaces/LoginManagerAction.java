package com.drabefen.nativeapi.interfaces;

/**
 * Steps of the login/enter flow that the engine asks the Java side to do; each gets the address
 * of its parameters.
 */
public interface LoginManagerAction {
    /**
     * Each long is a native address handed out by the engine; pass it back as is.
     */
    void queryAllServiceAddress(long startAddress);

    void verifyUser(long startAddress);

    void verifyRoom(long startAddress);

    void enterWaitingRoom(long startAddress);

    void inputPassword();

    void roomLockedWaiting();

    void startupComplete();

    void refreshToken(long token);

    void checkUpgrade(long parameter);

    void queryPassAuthInfo(long address);

    void queryLocalFeature(long address);

    void queryNetFeature(long address);
}
