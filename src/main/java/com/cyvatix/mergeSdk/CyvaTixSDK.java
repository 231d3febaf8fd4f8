/*
 * Provides one shared entry point for the game. Every wd method forwards its arguments unchanged
 * to a single delegate that the private constructor takes from a.a(). The game gets the object
 * through getInstance, registers a listener, calls wdInital, then uses the login, payment, share
 * and account calls. It also relays each Activity lifecycle callback and result through the
 * matching wdon method.
 */
package com.cyvatix.mergeSdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvatix.mergeSdk.merge.a.a;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.cyvatix.mergeSdk.merge.param.ShareParams;
import com.cyvatix.mergeSdk.merge.param.UserExtraData;

public class CyvaTixSDK {
    /**
     * Built on the first getInstance call and kept for the rest of the process.
     */
    private static CyvaTixSDK instance = null;
    /**
     * Assigned once in the constructor and never replaced, so all calls reach the same delegate.
     */
    private a sdk;

    private CyvaTixSDK() {
        sdk = a.a();
    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static CyvaTixSDK getInstance() {
        if (instance == null) {
            instance = new CyvaTixSDK();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void wdInital(final Activity context, Boolean isLandscape, String gameId, String notifyUrl) {
        // isLandscape is a boxed Boolean here but a primitive boolean in wdPay, so a null here is
        // passed on as null.
        sdk.a(context, isLandscape, gameId, notifyUrl);
    }

    //退出
    public void wdExit() {
        sdk.e();
    }

    /*设置监听接口*/
    public void wdSetSdkListener(CyvaTixListener listener) {
        sdk.a(listener);
    }

    ////登录
    public void wdLogin() {
        sdk.b();
    }

    //使用token登录
    public void wdLogin(String token) {
        sdk.a(token);
    }

    //切换
    public void wdSwitchAcc() {
        sdk.c();
    }

    /**
     * Submit extra data.
     *
     * @param extraData the extra data
     */
    public void wdSubmitExtraData(final UserExtraData extraData) {
        sdk.a(extraData);
    }


    //注销
    public void wdLogout() {
        sdk.d();
    }

    /*支付*/
    public void wdPay(final PayParams payParams, boolean isLandscape) {
        sdk.a(payParams, isLandscape);
    }

    /**
     * Gets order.
     *
     * @param payParams the pay params
     */
    public String wdGetOrder(final PayParams payParams) {
        // This is the only method that returns a value; the delegate's string is handed straight
        // back to the caller.
        return sdk.a(payParams);
    }


    public void wdRealName() {
        sdk.f();
    }

    //游戏分享接口
    public void wdShare(final ShareParams shareParams) {
        sdk.a(shareParams);
    }

    //查询实名状态
    public void wdQueryAntiAddiction() {
        sdk.g();
    }

    //游戏礼包领取
    public void wdPostGiftCode(String giftCode) {
        sdk.b(giftCode);
    }

    public void wdRunOnMainThread(Runnable runnable) {
        sdk.a(runnable);
    }


    /*
     * 生命周期
     */


    public void wdonCreate(Activity context) {
        // The lifecycle methods take the Activity as given and add no logic of their own, so each
        // should be called from the matching Activity callback.
        sdk.g(context);
    }


    public void wdonResume(Activity activity) {
        sdk.c(activity);
    }


    public void wdonPause(Activity activity) {
        sdk.b(activity);
    }


    public void wdonStart(Activity activity) {
        sdk.a(activity);
    }


    public void wdonStop(Activity activity) {
        sdk.d(activity);
    }


    public void wdonRestart(Activity activity) {
        sdk.f(activity);
    }


    public void wdonDestroy(Activity activity) {
        sdk.e(activity);
    }


    /**
     * The result, permission, configuration and state methods take only the callback's own
     * arguments, with no Activity.
     */
    public void wdonNewIntent(Intent intent) {
        sdk.a(intent);
    }

    public void wdonActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.a(requestCode, resultCode, data);
    }

    public void wdonRequestPermissionsResult(int requestCode, String[] permissions,
                                             int[] grantResults) {
        sdk.a(requestCode, permissions, grantResults);
    }

    public void wdonConfigurationChanged(Configuration newConfig) {
        sdk.a(newConfig);
    }


    public void wdonSaveInstanceState(Bundle outState) {
        sdk.a(outState);
    }


}
