/** Stand-in for the pay SDK's UI control: shows the init loading dialog and ends it. */
package com.cyvatix.sdk.pay.inner.platform;

import android.app.Dialog;

public class ControlUI {
    private static ControlUI instance;
    private Dialog loading;

    public static synchronized ControlUI a() {
        if (instance == null) {
            instance = new ControlUI();
        }
        return instance;
    }

    /** Shows the loading dialog; call on the main thread. */
    public void a(Dialog dialog) {
        loading = dialog;
        dialog.show();
    }

    /** Ends the loading dialog, from any thread. */
    public void e() {
        final Dialog dialog = loading;
        loading = null;
        com.cyvatix.mergeSdk.merge.a.a.a().a(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }
}
