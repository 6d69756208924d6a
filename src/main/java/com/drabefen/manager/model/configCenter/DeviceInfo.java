/*
 * Captures a snapshot of the Android device for the config center: the constructor fills each
 * field once from Build constants and DeviceUtil, and equals, hashCode and toString then compare,
 * hash and print all thirteen String fields. The object is Serializable, so its set of fields is
 * part of its stored form. If a DeviceUtil call throws, the catch logs it and every field not yet
 * assigned stays null.
 */
package com.drabefen.manager.model.configCenter;

import android.os.Build;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.DeviceUtil;
import com.drabefen.log.Logger;

import java.io.Serializable;

// 配置中心的设备信息
public class DeviceInfo implements Serializable {

    /**
     * Set explicitly so the stream version does not shift with unrelated class changes; changing
     * the value makes previously serialized instances fail to deserialize.
     */
    public final static long serialVersionUID = 0L;
    public String deviceId;
    public String brand;
    public String manufacturer;

    public String deviceModel;

    public String deviceName;

    public String os;

    public String osVersion;

    public String cpuModel;

    public String gpuModel;

    public String memoryModel;

    public String soundCardModel;

    public String videoCardModel;

    public String camaraModel;

    public DeviceInfo() {
        // 设备信息相关加上try-catch
        try {
            // Runs first, so if getDeviceId throws every field stays null; a throw from getOsName
            // leaves os and the fields after it null.
            deviceId = DeviceUtil.getDeviceId(AppEnvironment.getInstance().getAppContext());
            brand = Build.BRAND;
            manufacturer = Build.MANUFACTURER;
            deviceModel = Build.MODEL;
            // deviceName takes the same Build.MODEL value as deviceModel, so the two start out
            // equal.
            deviceName = Build.MODEL;
            os = DeviceUtil.getOsName();
            osVersion = Build.VERSION.RELEASE;
            // cpuModel holds the board name reported by Build.BOARD, not a processor identifier.
            cpuModel = Build.BOARD;

            // These hardware fields have no source here and get the literal placeholder, so they
            // are non-null once construction gets this far.
            gpuModel = "unknown";
            memoryModel = "unknown";
            soundCardModel = "unknown";
            videoCardModel = "unknown";
            camaraModel = "unknown";
        } catch (Exception e) {
            Logger.error("DeviceInfo", e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DeviceInfo)) {
            return false;
        }

        DeviceInfo deviceInfo = (DeviceInfo) obj;

        // Two snapshots match only when all thirteen values are equal by String.equals, compared
        // in declaration order.
        return this.deviceId.equals(deviceInfo.deviceId) &&
                this.brand.equals(deviceInfo.brand) &&
                this.manufacturer.equals(deviceInfo.manufacturer) &&
                this.deviceModel.equals(deviceInfo.deviceModel) &&
                this.deviceName.equals(deviceInfo.deviceName) &&
                this.os.equals(deviceInfo.os) &&
                this.osVersion.equals(deviceInfo.osVersion) &&
                this.cpuModel.equals(deviceInfo.cpuModel) &&
                this.gpuModel.equals(deviceInfo.gpuModel) &&
                this.memoryModel.equals(deviceInfo.memoryModel) &&
                this.soundCardModel.equals(deviceInfo.soundCardModel) &&
                this.videoCardModel.equals(deviceInfo.videoCardModel) &&
                this.camaraModel.equals(deviceInfo.camaraModel);
    }

    @Override
    public int hashCode() {
        // Sums the field hashes with int wraparound; equal objects give equal sums, and because
        // addition ignores order, swapping the values of two fields gives the same hash.
        return deviceId.hashCode() +
                brand.hashCode() +
                manufacturer.hashCode() +
                deviceModel.hashCode() +
                deviceName.hashCode() +
                os.hashCode() +
                osVersion.hashCode() +
                cpuModel.hashCode() +
                gpuModel.hashCode() +
                memoryModel.hashCode() +
                soundCardModel.hashCode() +
                videoCardModel.hashCode() +
                camaraModel.hashCode();
    }

    @Override
    public String toString() {
        // Prints all thirteen fields, in a different order from their declaration.
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", brand='" + brand + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", os='" + os + '\'' +
                ", cpuModel='" + cpuModel + '\'' +
                ", soundCardModel='" + soundCardModel + '\'' +
                ", videoCardModel='" + videoCardModel + '\'' +
                ", memoryModel='" + memoryModel + '\'' +
                ", camaraModel='" + camaraModel + '\'' +
                ", gpuModel='" + gpuModel + '\'' +
                '}';
    }
}
