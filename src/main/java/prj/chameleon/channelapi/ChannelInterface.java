/*
 * Static facade the game calls for channel work. It holds one ChannelAPI whose adapter is set to
 * C6kwChannelApi when the class loads. Most calls go through api(activity): on the first call this
 * loads the settings asset with that activity and lets ChannelAPI read its configuration, then
 * each call forwards its arguments unchanged. The getters and onLoginRsp skip that step and use
 * channelAPI directly, so called before any Activity-bearing call they see settings not yet read.
 * Results come back only through the callbacks passed in.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvalin.sdk.common.util.SdkInfo;

import prj.chameleon.c6kw.C6kwChannelApi;
import prj.chameleon.channelapi.cbinding.AccountActionListener;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

/**
 * The game's entry to the channel layer: every call goes to one ChannelAPI over the channel
 * adapter. The settings are read from the first Activity a call brings.
 */
public class ChannelInterface {
    /**
     * Created at class load and shared by all calls, so the adapter is in place before any
     * settings are read.
     */
    private static final ChannelAPI channelAPI = new ChannelAPI();
    /**
     * Turns true after the first setup so later calls go straight to channelAPI.
     */
    private static boolean cfgLoaded = false;

    static {
        // The adapter is put straight into ChannelAPI's field, so every forwarded call ends in
        // C6kwChannelApi.
        channelAPI.mSingleSDKApi = new C6kwChannelApi();
    }

    /**
     * SdkInfo.init runs first so the settings are loaded when channelAPI.initCfg is called.
     * cfgLoaded becomes true even when SdkInfo could not read the asset, so later calls do not
     * repeat this setup.
     */
    private static ChannelAPI api(Activity activity) {
        if (!cfgLoaded) {
            SdkInfo.getInstance().init(activity);
            channelAPI.initCfg();
            cfgLoaded = true;
        }
        return channelAPI;
    }

    public static void init(Activity activity, boolean isDebug, IDispatcherCb dispatcherCb) {
        api(activity).init(activity, isDebug, dispatcherCb);
    }

    public static void login(Activity activity, IDispatcherCb dispatcherCb, AccountActionListener accountActionListener) {
        api(activity).login(activity, dispatcherCb, accountActionListener);
    }

    /**
     * Uses channelAPI without the first-call setup, so it depends on an earlier call such as login
     * having run it.
     */
    public static boolean onLoginRsp(String loginResponse) {
        return channelAPI.onLoginRsp(loginResponse);
    }

    public static void logout(Activity activity, IDispatcherCb dispatcherCb) {
        api(activity).logout(activity, dispatcherCb);
    }

    public static void buy(Activity activity, PayParam params, IDispatcherCb dispatcherCb) {
        api(activity).buy(activity, params, dispatcherCb);
    }

    public static void uploadUserData(Activity activity, UserUploadParam params) {
        api(activity).uploadUserData(activity, params);
    }

    public static void getPlayerInfo(Activity activity, IDispatcherCb dispatcherCb) {
        api(activity).getPlayerInfo(activity, dispatcherCb);
    }

    public static void exit(Activity activity, IDispatcherCb dispatcherCb) {
        api(activity).exit(activity, dispatcherCb);
    }

    /**
     * Like the two getters below, returns what initCfg stored; before the first Activity-bearing
     * call nothing has been read yet.
     */
    public static String getChannelID() {
        return channelAPI.getChannelId();
    }

    public static String getGameChannelId() {
        return channelAPI.getGameChannelId();
    }

    public static String hasUserCenter() {
        return channelAPI.hasUserCenter();
    }

    public static void openUserCenter(Activity activity, IDispatcherCb dispatcherCb) {
        api(activity).openUserCenter(activity, dispatcherCb);
    }

    /**
     * The game's Activity calls these lifecycle forwards from its own callbacks so the adapter
     * sees each event; whichever comes first also triggers the settings setup.
     */
    public static void onCreate(Activity activity) {
        api(activity).onCreate(activity);
    }

    public static void onStart(Activity activity) {
        api(activity).onStart(activity);
    }

    public static void onRestart(Activity activity) {
        api(activity).onRestart(activity);
    }

    public static void onResume(Activity activity) {
        api(activity).onResume(activity);
    }

    public static void onPause(Activity activity) {
        api(activity).onPause(activity);
    }

    public static void onStop(Activity activity) {
        api(activity).onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        api(activity).onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        api(activity).onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        api(activity).onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        api(activity).onConfigurationChanged(activity, newConfig);
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        api(activity).onSaveInstanceState(activity, outState);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        api(activity).onWindowFocusChanged(activity, hasFocus);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The arrays pass through unchanged; SingleSDK's default hands them to PermissionUtil.
        api(activity).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
