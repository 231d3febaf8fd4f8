/**
 * Stand-in for the push SDK's entry. Binding always succeeds here; its ids are reported to the
 * app's push receiver by a broadcast (action ACTION_RECEIVE, to the app's own package) with the
 * extras error_code (int, 0), app_id, user_id, channel_id, request_id (strings): app id from the
 * api key, user id from the api key and device, channel id from the package and device, request
 * id from the time.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

public class PushManager {
    private static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    public static void startWork(Context context, int loginType, String apiKey) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("error_code", 0);
        intent.putExtra("app_id", hash(apiKey));
        intent.putExtra("user_id", hash(apiKey + androidId));
        intent.putExtra("channel_id", hash(context.getPackageName() + androidId));
        intent.putExtra("request_id", String.valueOf(System.currentTimeMillis()));
        Log.i("PushManager", "startWork type=" + loginType + " " + intent.getExtras());
        context.sendBroadcast(intent);
    }

    private static String hash(String s) {
        return String.valueOf(s.hashCode() & 0x7fffffff);
    }
}
