package com.selvalin.sdk.common.util;

/**
 * Log of the channel SDK layer, all under one tag.
 */
public class Log {
    /**
     * Every line uses one tag, so filtering logcat on ChannelSDK shows the whole layer.
     */
    private static final String TAG = "ChannelSDK";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
