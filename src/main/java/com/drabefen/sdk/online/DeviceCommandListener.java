package com.drabefen.sdk.online;

/**
 * Listener of commands the online service sends to this device; registered with PaasOnlineManager.
 */
public interface DeviceCommandListener {
}
