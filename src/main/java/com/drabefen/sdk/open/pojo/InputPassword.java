package com.drabefen.sdk.open.pojo;

/**
 * Handed to the caller when a room asks for its password; the caller answers through it.
 */
public interface InputPassword {
    /**
     * The flag and the password are passed together in a single call.
     */
    void inputPassword(boolean wrongPassword, String password);
}
