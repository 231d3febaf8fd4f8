/**
 * Stand-in for the merge SDK's core (sign-in and billing). The account is local to the device,
 * there is no payment channel: a pay answers unpaid (onResult -50) unless setPaid(true) was
 * called before it. Every listener callback arrives on the main looper. Codes of its own:
 * real name 90 and anti-addiction 91 (both "unverified": nothing here verifies an identity),
 * share 80 (no share channel), gift code 92 (message: the code, kept unredeemed).
 */
package com.cyvatix.mergeSdk.merge.a;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cyvatix.mergeSdk.CyvaTixListener;
import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.cyvatix.mergeSdk.merge.param.ShareParams;
import com.cyvatix.mergeSdk.merge.param.UserExtraData;
import com.cyvatix.mergeSdk.merge.verify.SDKToken;
import com.cyvatix.sdk.pay.inner.platform.ControlUI;
import com.cyvatix.sdk.pay.inner.ui.b.PayDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class a {
    private static a instance;
    private static boolean paid = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CyvaTixListener listener;
    private Activity activity;
    /** Every submitted role data as it was when submitted ("dataType=.. roleID=.."), in order. */
    public final List<String> submitted = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized a a() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /** Test hook: makes the next pay succeed (true) or answer unpaid (false). */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public void a(final Activity activity, Boolean isLandscape, final String appId, final String appKey) {
        LogUtil.d("init appId=" + appId + " landscape=" + isLandscape);
        this.activity = activity;
        final com.cyvatix.sdk.pay.inner.base.b baseInfo = new com.cyvatix.sdk.pay.inner.base.b();
        com.cyvatix.sdk.pay.inner.platform.b.a().a(baseInfo, listener);
        a(new Runnable() {
            @Override
            public void run() {
                ControlUI.a().a(new PayDialog(baseInfo, activity, appId, appKey));
            }
        });
    }

    public void a(CyvaTixListener listener) {
        this.listener = listener;
    }

    /** Signs in the device's account with a new token. */
    public void b() {
        String[] account = account();
        a(UUID.nameUUIDFromBytes((account[0] + account[1] + System.currentTimeMillis()).getBytes())
                .toString().replace("-", ""));
    }

    /** Signs in the device's account with the given token. */
    public void a(String token) {
        String[] account = account();
        final SDKToken result = new SDKToken(account[0], account[1], token);
        LogUtil.d("login uid=" + result.getUserID());
        a(new Runnable() {
            @Override
            public void run() {
                listener.onLoginResult(result);
            }
        });
    }

    /** The device's account {user id, name}, made from the device uuid on first use and kept. */
    private String[] account() {
        SharedPreferences sp = activity.getSharedPreferences("merge_sdk_account", Activity.MODE_PRIVATE);
        if (!sp.contains("uid")) {
            String uid = com.cyvatix.sdk.pay.inner.utils.a_2.b(activity).replace("-", "").substring(0, 16);
            sp.edit().putString("uid", uid).putString("name", "player" + uid.substring(0, 6)).apply();
        }
        return new String[]{sp.getString("uid", ""), sp.getString("name", "")};
    }

    public void c() {
        d();
        b();
    }

    public void a(UserExtraData extraData) {
        String data = "dataType=" + extraData.getDataType() + " roleID=" + extraData.getRoleID();
        LogUtil.d("submit " + data);
        submitted.add(data);
    }

    public void d() {
        a(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
    }

    /** The channel's own exit UI is taken as accepted. */
    public void e() {
        a(new Runnable() {
            @Override
            public void run() {
                listener.onExit();
            }
        });
    }

    public void a(PayParams payParams, boolean isLandscape) {
        final String order = a(payParams);
        final boolean success = paid;
        paid = false;
        LogUtil.d("pay " + (success ? "paid " : "unpaid ") + order);
        if (!success) {
            result(-50, "unpaid: " + order);
            return;
        }
        a(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(order);
            }
        });
    }

    /** The order as a query string of the pay parameters. */
    public String a(PayParams p) {
        return "orderID=" + p.getOrderID() + "&productID=" + p.getProductID() + "&productName=" + p.getProductName()
                + "&productDesc=" + p.getProductDesc() + "&price=" + p.getPrice() + "&ratio=" + p.getRatio()
                + "&buyNum=" + p.getBuyNum() + "&coinNum=" + p.getCoinNum() + "&serverID=" + p.getServerID()
                + "&serverName=" + p.getServerName() + "&roleID=" + p.getRoleID() + "&roleName=" + p.getRoleName()
                + "&roleLevel=" + p.getRoleLevel() + "&vip=" + p.getVip() + "&extension=" + p.getExtension()
                + "&payNotifyUrl=" + p.getPayNotifyUrl();
    }

    private void result(final int code, final String msg) {
        a(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, msg);
            }
        });
    }

    public void f() {
        result(90, "real name unverified");
    }

    public void a(ShareParams shareParams) {
        result(80, "no share channel");
    }

    public void g() {
        result(91, "anti-addiction unverified");
    }

    public void b(String giftCode) {
        result(92, giftCode);
    }

    public void a(Runnable runnable) {
        handler.post(runnable);
    }

    public void g(Activity activity) {
    }

    public void c(Activity activity) {
    }

    public void b(Activity activity) {
    }

    public void a(Activity activity) {
    }

    public void d(Activity activity) {
    }

    public void f(Activity activity) {
    }

    public void e(Activity activity) {
    }

    public void a(Intent intent) {
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    public void a(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void a(Configuration newConfig) {
    }

    public void a(Bundle outState) {
    }
}
