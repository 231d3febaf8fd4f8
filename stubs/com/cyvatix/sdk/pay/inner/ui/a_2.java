/** Stand-in for the pay SDK's UI sizing: keeps the screen density its views are sized by. */
package com.cyvatix.sdk.pay.inner.ui;

import android.content.Context;

public class a_2 {
    public static float density;

    public static void a(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }
}
