/*
 * Looks up this app's package facts by its own package name, fetching a fresh PackageInfo for each
 * version query.
 */
package com.selvalin.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * This app's package facts, from the package manager.
 */
public class ApkInfo {

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package record only, which already holds versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ApkInfo package not found: " + e);
            // On a failed lookup the error is logged and an empty PackageInfo is returned instead
            // of throwing, so getApkVersion then gives "0" and getVersionName gives null.
            return new PackageInfo();
        }
    }

    /**
     * The version code, as a string.
     */
    public static String getApkVersion(Context context) {
        return String.valueOf(packageInfo(context).versionCode);
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The app's label.
     */
    public static String getApkName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
