/*
 * Declares the contract between the game-facing ChannelAPI and one channel adapter: setup,
 * sign-in, purchase, role reporting, and forwarding of Activity lifecycle and permission events.
 * Most results come back through IDispatcherCb rather than as return values, so an adapter can
 * answer later from its SDK's own callbacks. SingleSDK implements every method with a default, so
 * a channel adapter overrides only what its channel does.
 */
package prj.chameleon.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;

/**
 * The calls every channel adapter answers; ChannelAPI forwards each of them to the adapter.
 */
public interface IChannelApi {

    void init(Activity activity, boolean isDebug, IDispatcherCb dispatcherCb);

    void login(Activity activity, IDispatcherCb dispatcherCb, IAccountActionListener accountActionListener);

    String getUid();

    void logout(Activity activity, IDispatcherCb dispatcherCb);

    boolean isLogined();

    /**
     * This and the second buy overload are older purchase forms; ChannelInterface forwards only
     * the PayParam form.
     */
    @Deprecated
    void charge(Activity activity, String tradeId, String cpRoleId, String serverId, String cpProductId, String productName, String productDes, int price, int ext, boolean supportAlipay, String callbackUrl, IDispatcherCb dispatcherCb);

    void buy(Activity activity, PayParam params, IDispatcherCb dispatcherCb);

    @Deprecated
    void buy(Activity activity, String orderId, String roleId, String roleName, String serverId, String productName, String productId, String ext, int productCount, int money, String callbackUrl, IDispatcherCb callback);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration configuration);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    /**
     * Resume and focus each come in two forms, with and without a callback; ChannelInterface
     * forwards only the form without one.
     */
    void onResume(Activity activity, IDispatcherCb dispatcherCb);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb dispatcherCb);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void openUserCenter(Activity activity, IDispatcherCb dispatcherCb);

    void exit(Activity activity, IDispatcherCb dispatcherCb);

    String getChannelId();

    String getGameChannelId();

    void getPlayerInfo(Activity activity, IDispatcherCb dispatcherCb);

    /**
     * ChannelInterface forwards this UserUploadParam form; the JSONObject form is deprecated.
     */
    void uploadUserData(Activity activity, UserUploadParam params);

    @Deprecated
    void uploadUserData(Activity activity, JSONObject data);

    void setScreenCapturer(IScreenCaptureCallback capturer);

    void setScreenImageBack(Bitmap bitmap);

    /**
     * Returns a string, not a flag; SingleSDK gives "" for a channel with no user center.
     */
    String hasUserCenter();

    /**
     * Takes the game login server's reply to the channel sign-in and returns whether it confirmed
     * the user.
     */
    boolean onLoginRsp(String loginResponse);

    UserInfo getUserInfo();

    /**
     * Reads the adapter's settings from the loaded config; ChannelInterface calls it once, after
     * SdkInfo.init.
     */
    void initCfg();

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
