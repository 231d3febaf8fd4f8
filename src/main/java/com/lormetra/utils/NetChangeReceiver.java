package com.lormetra.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lormetra.monopoly.BaseActivity;

/**
 * Sends the current network type to the handler in arg1 on every Wi-Fi or connectivity change.
 */
public class NetChangeReceiver extends BroadcastReceiver {
    private final Handler mHandler;

    public NetChangeReceiver(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // arg1 carries the type and arg2 is unused (0). The handler runs the message on its
        // looper's thread, not here.
        mHandler.obtainMessage(BaseActivity.MSG_SET_LUA_NET_STATUE, UtilsHelper.getNetworkType(), 0).sendToTarget();
    }
}
