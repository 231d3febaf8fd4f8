package com.lormetra.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * The app's push receiver: keeps the ids the push service reports when it binds, for the device
 * report to Lua. They stay empty until a successful bind.
 */
public class PushUtils extends PushMessageReceiver {
    /**
     * Static, so the ids outlive this receiver object and the device report can read them without
     * one.
     */
    public static String appid = "";
    public static String userId = "";
    public static String channelId = "";
    public static String requestId = "";

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        Log.d("PushUtils", "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId
                + " channelId=" + channelId + " requestId=" + requestId);
        // A failed bind keeps the ids from the last good bind, or "" if there was none. The
        // parameters shadow the fields, hence the class prefix below.
        if (errorCode == 0) {
            PushUtils.appid = appid;
            PushUtils.userId = userId;
            PushUtils.channelId = channelId;
            PushUtils.requestId = requestId;
        }
    }
}
