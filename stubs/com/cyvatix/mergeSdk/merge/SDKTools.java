/** Stand-in for the merge SDK's tools: reads the app's manifest meta-data. */
package com.cyvatix.mergeSdk.merge;

import android.content.Context;
import android.content.pm.PackageManager;

public class SDKTools {

    /** The string meta-data value under key, or null when the key is missing. */
    public static String getMetaData(Context context, String key) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
