/*
 * Gives each SDK-specific user system a shared base. Subclasses supply SDK setup, logout, the user
 * center, purchase and pay types. This class provides activity storage, the debug flag, logging
 * helpers, a default pay result and an offline check on login. The debug flag is static, so
 * setDebugMode on any instance changes LogD output for all of them.
 */
package com.lormetra.monopoly;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.lormetra.utils.UtilsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserSystemBase implements UserSystemInterface, UserSystemConfig {
    /**
     * Static and shared by every subclass instance; false until setDebugMode(true) is called.
     */
    protected static boolean isDebugMode;
    protected Activity mActivity = null;

    @Override
    public abstract void initSDK();

    @Override
    public abstract void logout();

    @Override
    public abstract boolean hasUserCenter();

    @Override
    public abstract void openUserCenter();

    @Override
    public abstract void purchase(ProductInfo order, UserSystemConfig.USPayType payType);

    @Override
    public abstract UserSystemConfig.USPayType[] getSupportPayType();

    @Override
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public Activity getActivity() {
        return this.mActivity;
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        isDebugMode = isDebug;
    }

    @Override
    public void getPlayerInfo() {
    }

    public static void LogD(String msg) {
        // Messages are dropped unless debug mode is on, and they are written at warning level
        // under LOGD_TAG.
        if (isDebugMode) {
            Log.w(UserSystemConfig.LOGD_TAG, msg);
        }
    }

    public static void LogE(String msg) {
        Log.e(UserSystemConfig.LOGE_TAG, msg);
    }

    /**
     * Returns {"result": 0} using USPayResult.SUCCESS; callers can overwrite the key to report
     * another outcome.
     */
    public static JSONObject getDefaultPayJson() throws JSONException {
        JSONObject reJsonOrder = new JSONObject();
        reJsonOrder.put(UserSystemConfig.KEY_PURCHASE_RESULT, UserSystemConfig.USPayResult.SUCCESS);
        return reJsonOrder;
    }

    @Override
    public void login(String params) throws JSONException {
        // When offline, this shows a long toast on mActivity, which must already be set; otherwise
        // it does nothing.
        if (!UtilsHelper.isNetworkAvailable()) {
            Toast.makeText(this.mActivity, "check network", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void extraAPI(int actionType, String detailMsg) {
    }
}
