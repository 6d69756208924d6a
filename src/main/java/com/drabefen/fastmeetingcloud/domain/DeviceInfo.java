/*
 * Captures a device's identity and hardware description for Gson serialization under the
 * @SerializedName keys. The constructor fills the fields from DeviceUtil, android.os.Build and the
 * company id held in PlatformConfig. The GPU, memory, sound card, video card and camera fields are
 * set to the literal "unknown". equals and hashCode cover every field.
 */
package com.drabefen.fastmeetingcloud.domain;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.DeviceUtil;
import com.drabefen.log.Logger;
import com.drabefen.sdk.PlatformConfig;

import java.io.Serializable;

/**
 * 设备信息
 *
 */
public class DeviceInfo implements Serializable {

    public static final long serialVersionUID = 0L;

    @SerializedName("deviceId")
    public String deviceId;

    /**
     * Stays 0 until setPartnerId runs as the constructor's last step.
     */
    @SerializedName("bpartnerId")
    public int bpartnerId = 0;

    @SerializedName("brand")
    public String brand;

    @SerializedName("manufacturer")
    public String manufacturer;

    @SerializedName("deviceModel")
    public String deviceModel;

    @SerializedName("deviceName")
    public String deviceName;

    @SerializedName("os")
    public String os;

    @SerializedName("osVersion")
    public String osVersion;

    @SerializedName("cpuModel")
    public String cpuModel;

    @SerializedName("gpuModel")
    public String gpuModel;

    @SerializedName("memoryModel")
    public String memoryModel;

    @SerializedName("soundCardModel")
    public String soundCardModel;

    @SerializedName("videoCardModel")
    public String videoCardModel;

    /**
     * The field and its JSON key are both spelled "camaraModel"; changing the key changes the
     * serialized output.
     */
    @SerializedName("camaraModel")
    public String camaraModel;

    public DeviceInfo() {
        // Fetched outside the try, so an exception while getting the application context reaches
        // the caller instead of being logged.
        Context context = AppEnvironment.getInstance().getApplication().getApplicationContext();
        // If any step throws, it is logged, and the fields not yet assigned stay null (bpartnerId
        // stays 0).
        try {
            this.deviceId = DeviceUtil.getDeviceId(context);
            this.brand = Build.BRAND;
            this.manufacturer = Build.MANUFACTURER;
            this.deviceModel = Build.MODEL;
            // Set to the same Build.MODEL value as deviceModel.
            this.deviceName = Build.MODEL;
            this.os = DeviceUtil.getOsName();
            this.osVersion = Build.VERSION.RELEASE;
            this.cpuModel = Build.BOARD;
            this.gpuModel = "unknown";
            this.memoryModel = "unknown";
            this.soundCardModel = "unknown";
            this.videoCardModel = "unknown";
            this.camaraModel = "unknown";
            // Runs last, so bpartnerId is filled only when every earlier assignment succeeded.
            setPartnerId();
        } catch (Exception e) {
            Logger.error("DeviceInfo", e);
        }
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;

        if (null == other) {
            result = false;
        } else {
            if (this == other) {
                result = true;
            } else if (other instanceof DeviceInfo) {
                DeviceInfo device = (DeviceInfo)other;
                // Each String field is dereferenced on this object, so they must all be non-null
                // or a NullPointerException is thrown; a null field on the other object just makes
                // the result false.
                result = deviceId.equals(device.deviceId)
                    && bpartnerId == device.bpartnerId
                    && brand.equals(device.brand)
                    && manufacturer.equals(device.manufacturer)
                    && deviceModel.equals(device.deviceModel)
                    && deviceName.equals(device.deviceName)
                    && os.equals(device.os)
                    && osVersion.equals(device.osVersion)
                    && cpuModel.equals(device.cpuModel)
                    && gpuModel.equals(device.gpuModel)
                    && memoryModel.equals(device.memoryModel)
                    && soundCardModel.equals(device.soundCardModel)
                    && videoCardModel.equals(device.videoCardModel)
                    && camaraModel.equals(device.camaraModel);

            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Sums the hash of every field that equals compares; bpartnerId is hashed through its
        // decimal string, so equal objects still get equal hashes. A null String field throws
        // NullPointerException here.
        return deviceId.hashCode() + String.valueOf(bpartnerId).hashCode()
                + brand.hashCode() + manufacturer.hashCode() + deviceModel.hashCode()
                + deviceName.hashCode() + os.hashCode() + osVersion.hashCode()
                + cpuModel.hashCode() + gpuModel.hashCode() + memoryModel.hashCode()
                + soundCardModel.hashCode() + videoCardModel.hashCode() + camaraModel.hashCode();
    }

    /**
     * Re-reads the company id from PlatformConfig; the constructor calls it once, and because it
     * is public it can be called again later.
     */
    public void setPartnerId() {
        bpartnerId = PlatformConfig.getInstance().getCompanyId();
    }

    @Override
    public String toString() {
        // Includes all fourteen instance fields, though in a different order from their
        // declarations.
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", bpartnerId=" + bpartnerId +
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
