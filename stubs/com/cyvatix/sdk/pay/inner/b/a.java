/** Stand-in for the pay SDK's logger. */
package com.cyvatix.sdk.pay.inner.b;

import android.util.Log;

public class a {
    private static final String TAG = "PaySDK";

    public static void b(String msg) {
        Log.d(TAG, msg);
    }

    public static void c(String msg) {
        Log.i(TAG, msg);
    }
}
