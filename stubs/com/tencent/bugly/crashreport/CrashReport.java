/** Stand-in for the crash reporting SDK's entry: keeps and logs what it is started with. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static String appId;
    public static boolean debug;

    public static void initCrashReport(Context context, String crashReportAppId, boolean isDebug) {
        appId = crashReportAppId;
        debug = isDebug;
        Log.i("CrashReport", "init " + context.getPackageName() + " appId=" + crashReportAppId + " debug=" + isDebug);
    }
}
