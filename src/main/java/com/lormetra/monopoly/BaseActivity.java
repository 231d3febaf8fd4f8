/*
 * Hosts the Cocos2d-x game activity: it keeps the static activity and context, hides the system
 * bars, keeps the screen on and reports app state changes to Lua. onCreate stores the statics only
 * in the task-root instance and defers SDK start-up to the main looper's first idle moment. Each
 * onResume re-registers a battery receiver. The first battery broadcast seen once the window is
 * attached, or a realInit call, builds the shared handler and registers the network receiver,
 * guarded by isInitNetWork. Foreground, background and battery changes are sent as JSON to global
 * Lua functions on the GL thread.
 */
package com.lormetra.monopoly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.baidu.android.pushservice.PushManager;
import com.lormetra.utils.NetChangeReceiver;
import com.lormetra.utils.UtilsHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import joy.audio.JoyAudioLibJNIWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Cocos2dxActivity {
    private static Uri sCropUri;
    private static ProgressDialog sCropDialog;
    private AlertDialog alertDialog = null;
    /**
     * Set in onCreate only by the task-root instance; getActivity returns it, and the voice SDK
     * start-up and JoyManager.testLuaCallback use it.
     */
    protected static Activity mActivity;
    private BatteryReceiver batteryReceiver = null;

    /**
     * Last battery level pushed to Lua; because it starts at 0, the first nonzero reading after
     * the window is attached is pushed.
     */
    private int currentBatteryCache = 0;
    protected static final int MSG_SET_LUA_BATTERY = 1;
    public static final int MSG_SET_LUA_NET_STATUE = 2;
    /**
     * Created in initHandler and handed to the network receiver; the battery receiver also sends
     * MSG_SET_LUA_BATTERY through it.
     */
    public static Handler sHandler;
    protected static Context sContext;
    protected static Activity appActivity;
    private static NetChangeReceiver myNetChangeReceiver;
    /**
     * Set by initHandler; it keeps callers from building the handler twice and tells onDestroy
     * whether the network receiver is registered.
     */
    private boolean isInitNetWork = false;
    /**
     * Starts true, so the first onResume sends no foreground event; onStop clears it and the next
     * onResume sends one.
     */
    private boolean isAppForeground = true;
    private UtilsHelper mUtilsHelper;

    private void closeAndroidPDialog() {
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Via reflection, gets the current ActivityThread and sets its mHiddenApiWarningShown
        // field to true; any failure is only printed, so where the class, method or field is
        // absent this does nothing.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static Activity getAppActivity() {
        return appActivity;
    }

    public static void setAppActivity(Activity appActivity) {
        BaseActivity.appActivity = appActivity;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Returns the same value as getContext, set by the task-root instance in onCreate.
     */
    public static Context getStaticContext() {
        return sContext;
    }

    public BaseActivity() {
    }

    /**
     * Re-applied from onCreate, onResume and onWindowFocusChanged so the bars stay hidden after
     * each of those events.
     */
    public void hideBottomUIMenu() {
        //隐藏虚拟按键
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The immersive sticky flag only exists from API 19 onward. Older versions fall back
            // to low profile.
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        // This call sets the combined flags, replacing whatever the version branch above applied.
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Builds sHandler on the looper of the calling thread, then registers the network receiver for
     * Wi-Fi state, network state and connectivity broadcasts; it must run before anything sends to
     * sHandler.
     */
    public void initHandler() {
        Log.d("LJK", "from UserManager init");
        sHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SET_LUA_BATTERY:
                        // The battery case expects msg.obj to be a String; both cases only log, on
                        // the GL thread, through the Cocos2dxActivity held in sContext.
                        final String value = (String) msg.obj;
                        ((Cocos2dxActivity) sContext).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("LJK", "事件里面电量是" + value + "%。");
                            }
                        });
                        break;

                    case MSG_SET_LUA_NET_STATUE:
                        // The network case reads arg1 and turns it into a string for the log.
                        final String value2 = msg.arg1 + "";
                        ((Cocos2dxActivity) sContext).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("LJK", "事件里面网络状态是" + value2 + "%。");
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

        };

        myNetChangeReceiver = new NetChangeReceiver(sHandler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册接受者
        registerReceiver(myNetChangeReceiver, intentFilter);
        isInitNetWork = true;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        hideBottomUIMenu();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //屏幕常亮
        super.onCreate(icicle);
        // An instance launched into an existing task is closed by MainActivity; the statics and
        // the SDKs stay with the task root.
        if (!isTaskRoot())
            return;
        // Only the task root reaches here, so the statics point at the task's root activity.
        sContext = this;
        mActivity = this;
        closeAndroidPDialog();

        UserManager.setContent(this);
        // SDK start-up (crash reporting, both voice engines, push) waits until the main looper has
        // no pending messages, so it runs after the current start-up work instead of inside
        // onCreate.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Log.i("IdleHandler", "queueIdle");
                CrashReport.initCrashReport(BaseActivity.this.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                JoyAudioLibJNIWrapper.sharedInstance().initFromJava(mActivity);
                GCloudVoiceEngine.getInstance().init(BaseActivity.this.getApplicationContext(), mActivity);
                PushManager.startWork(getApplicationContext(),
                        0,
                        "YOUR_BAIDU_PUSH_API_KEY");
                return false;  // run only once
            }
        });
        // onResume and realInit both call initNative on this helper, so it must exist before
        // either runs.
        mUtilsHelper = new UtilsHelper(this);
    }

    @Override
    protected void onDestroy() {
        Log.e("cocos2d-x debug", "cocos2d-x onDestroy");
        // The receiver is registered in onResume, so an activity destroyed before any resume has
        // none. Each onResume replaces the previous receiver, so only the latest one is left here.
        if (batteryReceiver != null)
            unregisterReceiver(batteryReceiver);
        // The network receiver exists only after initHandler has run, which this flag records.
        if (isInitNetWork)
            unregisterReceiver(myNetChangeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        hideBottomUIMenu();
        super.onResume();
        // Native helpers are initialised again on every resume, not once.
        mUtilsHelper.initNative();
        // Drop the previous battery receiver before registering a new one, so repeated resumes
        // never leave two registered.
        if (batteryReceiver != null)
            unregisterReceiver(batteryReceiver);
        batteryReceiver = new BatteryReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Battery-changed is a sticky broadcast, so the new receiver gets the current level right
        // after registering, on each resume.
        registerReceiver(batteryReceiver, intentFilter);
        // The foreground event goes out only after an onStop cleared the flag; the first resume
        // after launch sends nothing.
        if (!isAppForeground) {
            isAppForeground = true;
            // Lua is called from the GL thread, so the payload is built and sent inside
            // queueEvent.
            getGLSurfaceView().queueEvent(new Runnable() {
                @Override
                public void run() {
                    Log.d("app change to front", isAppForeground + "");

                    // Payload is {"isAppForeground":true}; if put fails, Lua is not called.
                    JSONObject params = new JSONObject();
                    try {
                        params.put("isAppForeground", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("appChangeFrontBackStatus", params.toString());
                }
            });
        }
    }


    /**
     * Always returns false, so every onStop treats the app as moved to the background.
     */
    public boolean isAppOnForeground() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isAppOnForeground()) {
            isAppForeground = false;
            getGLSurfaceView().queueEvent(new Runnable() {
                @Override
                public void run() {
                    Log.d("App status", "app change to back");

                    // Sends {"isAppForeground":false} to the same Lua function the resume path
                    // uses.
                    JSONObject params = new JSONObject();
                    try {
                        params.put("isAppForeground", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("appChangeFrontBackStatus", params.toString());
                }
            });
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        hideBottomUIMenu();
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The handler and network receiver are set up here only when the battery receiver has not
     * done so already.
     */
    public void realInit() {
        Log.e("LJK", "realInit");
        mUtilsHelper.initNative();
        // Unlike the battery path, this builds the handler without sending it a first message.
        if (!isInitNetWork)
            initHandler();
    }

    /**
     * Runs while registered from onResume; it pushes level changes to Lua and, on the first
     * broadcast after the window is attached, starts the network set-up.
     */
    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int current = intent.getExtras().getInt("level");
            int total = intent.getExtras().getInt("scale");
            // The percent is only logged: level 45 of scale 100 gives 45, and level 90 of scale
            // 200 also gives 90*100/200 = 45. Lua and both caches get the raw level, not the
            // percent.
            int percent = current * 100 / total;
            Log.e("LJK", "现在的电量是" + percent + "%。");
            // The UtilsHelper cache is updated on every broadcast, even when nothing is sent to
            // Lua.
            UtilsHelper.currentBatteryCache = current;
            boolean isAvailable = false;
            View rootView = getWindow().getDecorView();
            // A window token exists only once the decor view is attached, so broadcasts before
            // that send nothing and start nothing.
            if (rootView.getWindowToken() != null) {
                isAvailable = true;
            }
            // Sends only when the level differs from the last one sent: readings 45, 45, 44
            // starting from the cache's 0 send 45 and then 44.
            if (isAvailable && currentBatteryCache != current) {
                currentBatteryCache = current;
                Cocos2dxActivity.getGLSurfaceView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("LJK", "Mobile Battery Change to Lua");

                        JSONObject params = new JSONObject();
                        try {
                            // Lua receives {"currentBattery":level}, with the raw level captured
                            // from this broadcast.
                            params.put("currentBattery", current);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("mobileBatteryChange", params.toString());
                    }
                });
            }
            // The first attached broadcast runs initHandler and then hands the level to the new
            // handler; later ones skip this because initHandler set isInitNetWork.
            if (isAvailable && !isInitNetWork) {
                initHandler();
                Message msg = new Message();
                msg.obj = current + "";
                msg.what = MSG_SET_LUA_BATTERY;
                sHandler.sendMessage(msg);
            }
        }
    }
}
