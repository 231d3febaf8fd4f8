/*
 * Starts background set-up when the dialog is created: onCreate calls init, which fills the shared
 * baseInfo object with the app id, key and values from the a_2 helpers, and hands the device build
 * details to the com.cyvatix.sdk.pay.inner.base.c singleton. It then calls finishInit, which first
 * calls ControlUI.a().e() and then, depending on the state, either d() and m() on the platform.b
 * singleton or a(-1, message). No part of the work runs on the UI thread, so onCreate returns
 * before any of it completes.
 */
package com.cyvatix.sdk.pay.inner.ui.b;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.cyvatix.sdk.pay.inner.platform.ControlUI;
import com.cyvatix.sdk.pay.inner.utils.a_2;

/**
 * 初始化 过程中的 加载界面
 */
public class PayDialog extends Dialog {
	private Context context;
	private String appId, appKey;
	/**
	 * Only stateOne is passed by init; any other value takes the else branch in finishInit.
	 */
	private final int stateOne = 1, stateTwo = 2, stateThree = 3;
	private com.cyvatix.sdk.pay.inner.base.b baseInfo;
	/**
	 * This is the text reported together with -1 when finishInit gets a state other than stateOne.
	 */
	private String message = "";

	public PayDialog(com.cyvatix.sdk.pay.inner.base.b baseInfo, Context ctx, String appId, String appKey) {
		super(ctx);
		this.baseInfo = baseInfo;
		this.context = ctx;
		this.appId = appId;
		this.appKey = appKey;
	}

	/**
	 * @desc 结束初始化，根据状态写提示信息
	 */
	private void finishInit(int state) {
		// This call runs before the state check, so it happens on success and failure alike.
		ControlUI.a().e();
		if (state == stateOne) {

			com.cyvatix.sdk.pay.inner.platform.b.a().d();
			com.cyvatix.sdk.pay.inner.platform.b.a().m();

		} else {
			com.cyvatix.sdk.pay.inner.platform.b.a().a(-1, message);
		}

	}

	public void init(final Context context, final String appId, final String appKey) {
		// The new thread means that finishInit, and every call it makes, runs off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				com.cyvatix.sdk.pay.inner.b.a.c("init2...");
				baseInfo.b = appId;
				baseInfo.c = appKey;
				// 使用对话框自身的 Context，而不是参数
				baseInfo.k = a_2.b(PayDialog.this.context);
				com.cyvatix.sdk.pay.inner.b.a.b("uuid:: " + baseInfo.k);

				com.cyvatix.sdk.pay.inner.ui.a_2.a(PayDialog.this.context);
				baseInfo.r = a_2.c(PayDialog.this.context);
				// If the list is null or empty, q keeps its earlier value; for a list of size 3, q
				// takes the element at index 2, the last one.
				if (null != baseInfo.r && baseInfo.r.size() > 0) {
					baseInfo.q = baseInfo.r.get(baseInfo.r.size() - 1);
				}
				// h is cleared on every init, whatever it held before.
				baseInfo.h = null;

				int sysVersion = Build.VERSION.SDK_INT;
				String phoneVersion = Build.VERSION.RELEASE;
				String manufacturer = Build.MANUFACTURER;
				String productMode = Build.MODEL;
				com.cyvatix.sdk.pay.inner.base.c baseMode = com.cyvatix.sdk.pay.inner.base.c.a();
				baseMode.a(phoneVersion);
				baseMode.b(manufacturer);
				baseMode.c(productMode);

				com.cyvatix.sdk.pay.inner.b.a.c("init3...");
				finishInit(stateOne);
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every onCreate of this dialog starts another initialisation thread.
		init(context, appId, appKey);
	}
}
