/** Stand-in for the push SDK's receiver base: decodes the binding report PushManager sends. */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Only bind results here; the push SDK's receiver also delivers messages and notifications.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onBind(context, intent.getIntExtra("error_code", -1), intent.getStringExtra("app_id"),
                intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"),
                intent.getStringExtra("request_id"));
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
                                String channelId, String requestId);
}
