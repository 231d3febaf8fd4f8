/*
 * Bridges Lua calls to the channel back end. load must run first: it creates the back end, gives
 * it the activity and starts its SDK, and every static entry point reads mUserSystem through the
 * one shared instance, so a call before load fails with a NullPointerException. Each entry
 * captures its arguments in a Runnable and posts it to the activity's UI thread, so the Lua call
 * returns at once and the back end runs later. Parse failures in login and purchase are logged
 * with the raw params and reach no caller.
 */
package com.lormetra.monopoly;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;

/**
 * Holds the channel back end made by UserSystemFactory. Lua calls the static methods from the GL
 * thread; each one runs the back end's call on the activity's UI thread, where the SDK shows its
 * dialogs.
 */
public class UserSystemManager {
    private static final String TAG = "UserSystemManager";
    /**
     * Created lazily by sharedInstance without a lock; load and every static call share this one
     * object.
     */
    private static UserSystemManager sInstance;
    private UserSystemBase mUserSystem;

    public static UserSystemManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new UserSystemManager();
        }
        return sInstance;
    }

    /**
     * The activity is set before initSDK, and runOnUiThread later reads that same activity back
     * from the back end to post each call.
     */
    public void load(Activity activity) {
        mUserSystem = UserSystemFactory.create();
        mUserSystem.setActivity(activity);
        mUserSystem.initSDK();
    }

    private static void runOnUiThread(Runnable action) {
        sharedInstance().mUserSystem.getActivity().runOnUiThread(action);
    }

    public static void login(final String params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A JSONException from the back end's parsing is caught here on the UI thread,
                    // so the Lua caller is never told the login failed.
                    sharedInstance().mUserSystem.login(params);
                } catch (JSONException e) {
                    Log.e(TAG, "login params: " + params, e);
                }
            }
        });
    }

    public static void logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sharedInstance().mUserSystem.logout();
            }
        });
    }

    public static void purchase(final String params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // params is turned into a ProductInfo on the UI thread, and purchases from Lua
                    // always use the default pay type.
                    sharedInstance().mUserSystem.purchase(ProductInfo.parse(params), UserSystemConfig.USPayType.kPayTypeDefault);
                } catch (JSONException e) {
                    Log.e(TAG, "purchase params: " + params, e);
                }
            }
        });
    }

    public static void extraAPI(final int actionType, final String params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // actionType and params pass through unchanged; their meaning belongs to the back
                // end.
                sharedInstance().mUserSystem.extraAPI(actionType, params);
            }
        });
    }

    public static void getPlayerInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sharedInstance().mUserSystem.getPlayerInfo();
            }
        });
    }
}
