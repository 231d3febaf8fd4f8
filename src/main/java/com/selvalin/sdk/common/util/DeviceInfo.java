package com.selvalin.sdk.common.util;

import android.app.Activity;
import android.content.Context;

import com.lormetra.utils.RomUtils;
import com.lormetra.utils.UtilsHelper;

/**
 * The device facts sent with the device-accept request. The snapshot is the game's own
 * joy.audio.DeviceInfo, taken once from the first Activity given.
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    private final Context context;
    private final joy.audio.DeviceInfo device = new joy.audio.DeviceInfo();

    /**
     * Only the application context is kept in this instance, not the Activity itself.
     */
    private DeviceInfo(Activity activity) {
        context = activity.getApplicationContext();
        device.initDeviceInfo(activity);
    }

    /**
     * Only the first call's Activity is used. Once the instance exists, later arguments are
     * ignored.
     */
    public static synchronized DeviceInfo getInstance(Activity activity) {
        if (instance == null) {
            instance = new DeviceInfo(activity);
        }
        return instance;
    }

    /**
     * Width x height in pixels, e.g. "1080x1920".
     */
    public String getScreenSize() {
        // Read from the snapshot taken in the constructor, not measured again.
        return device.deviceWidth + "x" + device.deviceHeight;
    }

    public String getDeviceUUID() {
        return device.uuid;
    }

    public String getDeviceName() {
        return device.productname;
    }

    public String getMacAddress() {
        return device.mac;
    }

    public String getIMSI() {
        return device.imsi;
    }

    public String getIMEI() {
        return device.imei;
    }

    public String getCpuModel() {
        return UtilsHelper.getCPUType();
    }

    public int getCpuAmount() {
        // The processors the runtime can use at this moment; the count can differ between calls.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Total internal storage, as RomUtils gives it.
     */
    public String getRomSize() {
        return RomUtils.getInternalToatalSpace(context);
    }

    /**
     * Total RAM, as RomUtils gives it.
     */
    public String getRamSize() {
        // The empty suffix leaves bare bytes, e.g. "3975000064".
        return RomUtils.getTotalMemory(context, "");
    }
}
