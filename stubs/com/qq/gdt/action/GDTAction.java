/** Stand-in for the ad tracking SDK's entry: keeps and logs the ids it is started with. */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {
    public static String actionSetId;
    public static String secretKey;

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        actionSetId = userActionSetId;
        secretKey = appSecretKey;
        Log.i("GDTAction", "init " + context.getPackageName() + " actionSetId=" + userActionSetId);
    }
}
