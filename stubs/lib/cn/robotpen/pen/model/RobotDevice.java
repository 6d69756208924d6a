// Plain stand-in for the RobotPen SDK's pen device (cn.robotpen.pen.model.RobotDevice), which no
// registry serves: the pen the service is connected to.
package cn.robotpen.pen.model;

public class RobotDevice {
    private String name;
    private final String address;
    private int battery;

    public RobotDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    /** Battery level in percent as the pen last reported it. */
    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }
}
