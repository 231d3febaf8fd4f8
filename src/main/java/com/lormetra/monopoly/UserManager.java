/*
 * Connects the Android host activity to the Lua game layer. setContent stores the activity once.
 * initFromLua builds a JSON object of device, battery and push fields and passes it to the Lua
 * global function deviceInfoChange. restartApp schedules a relaunch of the launcher activity and
 * then kills the process. initFromLua and restartApp both read staticActivity, so setContent must
 * run before them. All fields and working methods are static, so the object from getInstance
 * carries no state.
 */
package com.lormetra.monopoly;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.lormetra.utils.PushUtils;
import com.lormetra.utils.UtilsHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
    /**
     * Created on the first call to getInstance and then reused.
     */
    private static UserManager sInstance = null;
    /**
     * Read by initFromLua for the package name and by restartApp for the context, package manager
     * and alarm service; it stays null until setContent runs.
     */
    public static Activity staticActivity = null;

    public static UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    public static void setContent(Cocos2dxActivity cocosActivity) {
        staticActivity = cocosActivity;
    }

    public static void initBaiduPush() {
    }

    public static void initFromLua() {
        Log.d("LJK", "from UserManager init");
        // queueEvent runs the Runnable on the GL render thread, where the Lua bridge call is made;
        // the device fields are read when the Runnable runs, not when initFromLua is called.
        Cocos2dxActivity.getGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Log.d("LJK", "currentDeviceInfo to Lua");
                JSONObject jsonObj = new JSONObject();
                try {
                    // The fields are mapped by position, so mDeviceInfo needs at least fifteen
                    // underscore-separated parts; with parts a_b_..._o, channelId gets a, suffix
                    // gets b and freeRam gets o. Fewer parts throw ArrayIndexOutOfBoundsException,
                    // which the JSONException catch does not handle, and an extra underscore
                    // inside a part shifts every later key.
                    String[] str = UtilsHelper.mDeviceInfo.split("_");
                    jsonObj.put("channelId", str[0]);
                    jsonObj.put("suffix", str[1]);
                    jsonObj.put("deviceModel", str[2]);
                    jsonObj.put("uid", str[3]);
                    jsonObj.put("brand", str[4]);
                    jsonObj.put("ipaddress", str[5]);
                    jsonObj.put("simType", str[6]);
                    jsonObj.put("gpuFreq", str[7]);
                    jsonObj.put("cpuType", str[8]);
                    jsonObj.put("cpuFreq", str[9]);
                    jsonObj.put("cpuCores", str[10]);
                    jsonObj.put("totalRom", str[11]);
                    jsonObj.put("freeRom", str[12]);
                    jsonObj.put("totalRam", str[13]);
                    jsonObj.put("freeRam", str[14]);
                    // These values come directly from static fields rather than from the split
                    // string.
                    jsonObj.put("mac", UtilsHelper.MAC);
                    jsonObj.put("imei", UtilsHelper.IMEI);
                    jsonObj.put("imsi", UtilsHelper.IMSI);
                    jsonObj.put("curBattery", UtilsHelper.currentBatteryCache);
                    jsonObj.put("pushAppid", PushUtils.appid);
                    jsonObj.put("pushUserId", PushUtils.userId);
                    jsonObj.put("pushChannelId", PushUtils.channelId);
                    jsonObj.put("pushRequestId", PushUtils.requestId);
                    jsonObj.put("packageName", UserManager.staticActivity.getPackageName());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("deviceInfoChange", jsonObj.toString());
            }
        });
    }

    public static void restartApp() {
        Log.d("LJK", "restartApp");
        Context context = staticActivity.getApplicationContext();
        Intent intent = staticActivity.getPackageManager().getLaunchIntentForPackage(staticActivity.getPackageName());
        // With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent only once.
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // Schedule a relaunch shortly before the process is killed
        AlarmManager mgr = (AlarmManager) staticActivity.getSystemService(Context.ALARM_SERVICE);
        // Wall-clock time that does not wake the device, fired about 50 ms from now, after the
        // process below is gone.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 50, restartIntent);
        // This must come after the alarm is set, because exitApp ends the process and does not
        // return.
        exitApp();
    }

    public static void exitApp() {
        Process.killProcess(Process.myPid());
        // Runs only if killProcess returns, and ends the VM as a second step.
        System.exit(0);
    }
}
