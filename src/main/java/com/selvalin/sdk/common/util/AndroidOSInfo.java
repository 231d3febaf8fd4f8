/*
 * Gives the Android release string the build reports, such as "13".
 */
package com.selvalin.sdk.common.util;

import android.os.Build;

public class AndroidOSInfo {
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
