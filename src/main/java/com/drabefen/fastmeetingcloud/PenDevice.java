package com.drabefen.fastmeetingcloud;

/**
 * A pen in the device list: its name, Bluetooth address and state (0 found by a scan, 6 connected).
 */
public class PenDevice {
    private final String name;
    private final String address;
    /**
     * Only the state changes, for example from 0 when a scan finds the pen to 6 once it connects.
     * The name and the Bluetooth address stay fixed.
     */
    private int state;

    public PenDevice(String name, String address, int state) {
        this.name = name;
        this.address = address;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
