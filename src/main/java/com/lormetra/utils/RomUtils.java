/*
 * Reads sizes from the platform: RAM from an ActivityManager memory snapshot and internal storage
 * from StatFs on the data directory, taking a fresh reading on each call and returning the byte
 * count as a decimal string.
 */
package com.lormetra.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Memory (RAM) and internal storage (ROM) sizes in bytes, as decimal strings.
 */
public class RomUtils {

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static String getTotalMemory(Context context, String suffix) {
        // suffix follows the digits with no separator; DeviceInfo passes "" to get the bare
        // number.
        return memoryInfo(context).totalMem + suffix;
    }

    public static String getMemoryFree(Context context, String suffix) {
        return memoryInfo(context).availMem + suffix;
    }

    public static String getInternalToatalSpace(Context context) {
        // context is not used; the size is that of the file system holding the data directory.
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    public static String getInternalFreeSpace(Context context) {
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
    }
}
