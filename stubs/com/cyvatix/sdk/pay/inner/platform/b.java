/**
 * Stand-in for the pay SDK's platform state: checks the base info the init dialog filled and
 * reports the init outcome to the listener on the main looper (onInit, or onResult(-10, msg)).
 */
package com.cyvatix.sdk.pay.inner.platform;

import android.text.TextUtils;

import com.cyvatix.mergeSdk.CyvaTixListener;

public class b {
    private static b instance;
    private com.cyvatix.sdk.pay.inner.base.b baseInfo;
    private CyvaTixListener listener;
    private String error;

    public static synchronized b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    /** Keeps the base info being filled and the listener that hears the outcome. */
    public void a(com.cyvatix.sdk.pay.inner.base.b baseInfo, CyvaTixListener listener) {
        this.baseInfo = baseInfo;
        this.listener = listener;
    }

    /** Checks the base info: app id and app key must be non-empty. */
    public void d() {
        error = TextUtils.isEmpty(baseInfo.b) || TextUtils.isEmpty(baseInfo.c) ? "app id or app key is empty" : null;
    }

    /** Reports what d() found: init done, or its failure. */
    public void m() {
        if (error != null) {
            a(-1, error);
            return;
        }
        com.cyvatix.mergeSdk.merge.a.a.a().a(new Runnable() {
            @Override
            public void run() {
                listener.onInit();
            }
        });
    }

    /** Reports an init failure with the pay SDK's code. */
    public void a(final int code, final String message) {
        com.cyvatix.sdk.pay.inner.b.a.c("init failed " + code + ": " + message);
        com.cyvatix.mergeSdk.merge.a.a.a().a(new Runnable() {
            @Override
            public void run() {
                listener.onResult(-10, message);
            }
        });
    }
}
