/** Stand-in for the merge SDK's logger. */
package com.cyvatix.mergeSdk.merge.log;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "MergeSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
