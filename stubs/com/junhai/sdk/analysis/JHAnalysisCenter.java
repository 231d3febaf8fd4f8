/**
 * Stand-in for the analytics SDK's entry: each event is logged and kept in events, in order, as
 * "init game_id=.. channel_id=.. game_channel_id=.. apk_version=..", "logout <user> <role>" or
 * "exit <user> <role>" (user and role as their toString).
 */
package com.junhai.sdk.analysis;

import android.app.Activity;
import android.util.Log;

import com.junhai.sdk.analysis.model.JHADRole;
import com.junhai.sdk.analysis.model.JHADUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JHAnalysisCenter {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static void event(String event) {
        Log.i("JHAnalysisCenter", event);
        events.add(event);
    }

    public static void init(Activity activity, String gameId, String channelId, String gameChannelId, String apkVersion) {
        event("init game_id=" + gameId + " channel_id=" + channelId + " game_channel_id=" + gameChannelId
                + " apk_version=" + apkVersion);
    }

    public static void onLogoutSuccess(Activity activity, JHADUser user, JHADRole role) {
        event("logout " + user + " " + role);
    }

    public static void onExit(Activity activity, JHADUser user, JHADRole role) {
        event("exit " + user + " " + role);
    }
}
