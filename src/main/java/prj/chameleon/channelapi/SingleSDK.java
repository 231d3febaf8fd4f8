/*
 * Default adapter behaviour behind IChannelApi. initCfg copies the app ID, key and channel ids
 * from the loaded settings, the game login server's reply is parsed into userInfo, and init,
 * logout, exit and getPlayerInfo answer their callback at once with fixed codes. The rest do
 * nothing, so a channel subclass overrides only what its SDK handles. config, userInfo, the kept
 * account listener and the two channel ids are the state shared across calls, and the getters read
 * them back. initCfg must run after SdkInfo has loaded the asset, since it reads that JSON
 * directly.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.selvalin.sdk.common.util.Log;
import com.selvalin.sdk.common.util.SdkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.api.IChannelApi;
import prj.chameleon.api.IScreenCaptureCallback;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.PermissionUtil;

/**
 * Base of a channel adapter: holds the channel settings and the user state, and answers every
 * call plainly; an adapter overrides what its channel SDK does.
 */
public class SingleSDK implements IChannelApi {

    /**
     * The channel's app credentials and coin rate from the settings.
     */
    public static class Config {
        public String appID;
        public String appKey;
        /**
         * initCfg here does not fill rate, so it stays null unless a subclass sets it.
         */
        public String rate;
    }

    /**
     * Both holders exist from construction, so getUserInfo never returns null; their fields stay
     * null until filled.
     */
    protected Config config = new Config();
    protected UserInfo userInfo = new UserInfo();
    /**
     * Null until login is called.
     */
    protected IAccountActionListener accountActionListener;
    /**
     * This and mGameChannelId are null until initCfg runs.
     */
    protected String mChannelId;
    protected String mGameChannelId;

    /**
     * The settings asset, as loaded by SdkInfo.
     */
    protected JSONObject getConfigJson() {
        return SdkInfo.getInstance().getConfig();
    }

    @Override
    public void initCfg() {
        // json is null if SdkInfo never loaded the asset, and the first optString then throws
        // NullPointerException; missing keys just give "".
        JSONObject json = getConfigJson();
        config.appID = json.optString("APP_ID");
        config.appKey = json.optString("APP_KEY");
        mChannelId = json.optString("channel_id");
        mGameChannelId = json.optString("game_channel_id");
    }

    @Override
    public void init(Activity activity, boolean isDebug, IDispatcherCb dispatcherCb) {
        // Reports success with code 0 and no data at once; isDebug is not used here.
        dispatcherCb.onFinished(0, null);
    }

    /**
     * Keeps the account listener; the adapter starts the channel sign-in.
     */
    @Override
    public void login(Activity activity, IDispatcherCb dispatcherCb, IAccountActionListener accountActionListener) {
        // The base never calls dispatcherCb, so no login result reaches the game unless a subclass
        // answers it.
        this.accountActionListener = accountActionListener;
    }

    /**
     * The game's login server answer {"code":0,"loginInfo":{"uid","token"}} confirms the user:
     * uid and token become the user's uid and session, and the user is logged in.
     */
    @Override
    public boolean onLoginRsp(String loginResponse) {
        // E.g. {"code":0,"loginInfo":{"uid":"42","token":"t"}} sets uid "42" and sessionID "t" and
        // returns true, while {"code":1} returns false with userInfo untouched. Bad JSON or a
        // missing code, loginInfo, uid or token throws JSONException, which is logged and gives
        // false; if uid was read but token is missing, uid has already been overwritten.
        try {
            JSONObject response = new JSONObject(loginResponse);
            if (response.getInt("code") != 0) {
                return false;
            }
            JSONObject loginInfo = response.getJSONObject("loginInfo");
            userInfo.uid = loginInfo.getString("uid");
            userInfo.sessionID = loginInfo.getString("token");
            userInfo.setIsLogined(true);
            return true;
        } catch (JSONException e) {
            Log.e("SingleSDK onLoginRsp " + e);
            return false;
        }
    }

    @Override
    public String getUid() {
        return userInfo.uid;
    }

    @Override
    public boolean isLogined() {
        return userInfo.isLogined();
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public String getChannelId() {
        return mChannelId;
    }

    @Override
    public String getGameChannelId() {
        return mGameChannelId;
    }

    /**
     * "" when the channel has no user center.
     */
    @Override
    public String hasUserCenter() {
        return "";
    }

    @Override
    public void logout(Activity activity, IDispatcherCb dispatcherCb) {
        // Only the logged-in flag is cleared, so uid and sessionID keep their old values; callback
        // code 22 follows with no data.
        userInfo.setIsLogined(false);
        dispatcherCb.onFinished(22, null);
    }

    /**
     * 26: the channel shows no exit screen, the game asks the player.
     */
    @Override
    public void exit(Activity activity, IDispatcherCb dispatcherCb) {
        dispatcherCb.onFinished(26, null);
    }

    /**
     * 40: real-name status unknown.
     */
    @Override
    public void getPlayerInfo(Activity activity, IDispatcherCb dispatcherCb) {
        // The data is an empty JSONObject rather than null, so the receiver can read it without a
        // null check.
        dispatcherCb.onFinished(40, new JSONObject());
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // requestCode and both arrays are passed on unchanged.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Does nothing and never calls dispatcherCb, so a caller waiting on it hears nothing unless a
     * subclass answers.
     */
    @Override
    public void openUserCenter(Activity activity, IDispatcherCb dispatcherCb) {
    }

    @Override
    @Deprecated
    public void charge(Activity activity, String tradeId, String cpRoleId, String serverId, String cpProductId, String productName, String productDes, int price, int ext, boolean supportAlipay, String callbackUrl, IDispatcherCb dispatcherCb) {
    }

    /**
     * The base takes no payment and never calls dispatcherCb, so no purchase result is reported
     * unless a subclass overrides this.
     */
    @Override
    public void buy(Activity activity, PayParam params, IDispatcherCb dispatcherCb) {
    }

    @Override
    @Deprecated
    public void buy(Activity activity, String orderId, String roleId, String roleName, String serverId, String productName, String productId, String ext, int productCount, int money, String callbackUrl, IDispatcherCb callback) {
    }

    @Override
    public void uploadUserData(Activity activity, UserUploadParam params) {
    }

    @Override
    @Deprecated
    public void uploadUserData(Activity activity, JSONObject data) {
    }

    /**
     * This and the lifecycle and intent hooks below are empty, for a subclass to override as its
     * SDK needs.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity, IDispatcherCb dispatcherCb) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb dispatcherCb) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void setScreenCapturer(IScreenCaptureCallback capturer) {
    }

    @Override
    public void setScreenImageBack(Bitmap bitmap) {
    }
}
