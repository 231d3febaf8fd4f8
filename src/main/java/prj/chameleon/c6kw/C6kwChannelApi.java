/*
 * Adapts the SingleSDK channel interface to the CyvaTixSDK singleton. Calls such as init, login,
 * buy, logout and exit store the caller's IDispatcherCb in a field and forward the request to the
 * SDK. The shared cyvaTixListener later completes those stored callbacks with result codes. Role
 * data passed to uploadUserData is kept so that later buy and onDestroy calls can reuse its level,
 * VIP and server fields. Activity lifecycle events are passed straight through to the SDK's wdon*
 * methods after the parent class handles them.
 */
package prj.chameleon.c6kw;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvatix.mergeSdk.CyvaTixListener;
import com.cyvatix.mergeSdk.CyvaTixSDK;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.cyvatix.mergeSdk.merge.param.UserExtraData;
import com.cyvatix.mergeSdk.merge.verify.SDKToken;
import com.selvalin.sdk.common.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.JsonMaker;

/**
 * Bridges the SingleSDK dispatcher calls to the CyvaTixSDK singleton; each callback slot keeps
 * only the most recent IDispatcherCb, so a second call of the same kind replaces the earlier
 * listener before its result arrives.
 */
public class C6kwChannelApi extends SingleSDK {

    /**
     * Last role snapshot from uploadUserData; stays null until the first upload, so buy and
     * onDestroy leave role fields unset until then.
     */
    private UserUploadParam uploadParams;
    /**
     * Cleared after it fires on success or failure, so a later SDK-initiated logout falls through
     * to the account listener instead of the old callback.
     */
    private IDispatcherCb logoutCb;
    private IDispatcherCb payCb;
    private IDispatcherCb loginCb;
    private IDispatcherCb initCb;
    private IDispatcherCb exitCb;

    /**
     * Single SDK listener that turns each SDK event into a dispatcher result on whichever callback
     * field is currently stored; it is registered in init before the SDK is initialised.
     */
    private CyvaTixListener cyvaTixListener = new CyvaTixListener() {
        @Override
        public void onInit() {
            Log.d("6kwjuhe init success");
            if (initCb != null) {
                initCb.onFinished(0, null);
            }
        }

        @Override
        public void onExit() {
            Log.d("6kwjuhe exit success");
            try {
                JSONObject jsonObject = new JSONObject();
                // The exit payload carries a fixed message, content 32 and an empty extra, and is
                // reported with code 25.
                jsonObject.put("msg", "\u9000\u51fa\u6e38\u620f");
                jsonObject.put("content", 32);
                jsonObject.put("extra", "");
                exitCb.onFinished(25, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Builds userInfo from the SDK token, so uploadUserData and onDestroy can later read its
        // uid and name.
        @Override
        public void onLoginResult(SDKToken sdkToken) {
            Log.d("6kwjuhe login success");
            userInfo = new UserInfo();
            userInfo.uid = sdkToken.getUserID();
            userInfo.name = sdkToken.getUsername();
            // The session ID is the SDK token with "#2.0" appended, Base64-encoded URL-safe with
            // no line wraps. For example, token "abc" is encoded as "abc#2.0".
            userInfo.sessionID = Base64.encodeToString((sdkToken.get6kToken() + "#2.0").getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
            JSONObject loginRsp = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mChannelId, false, "");
            Log.d("6kwjuhe userInfo: " + userInfo);
            if (loginCb != null) {
                loginCb.onFinished(0, loginRsp);
            }
        }

        // A logout the game requested completes logoutCb with code 22; with no pending request,
        // the logout came from the SDK side and is reported through accountActionListener.
        @Override
        public void onLogout() {
            Log.d("6kwjuhe logout success");
            if(logoutCb != null){
                logoutCb.onFinished(22, null);
                logoutCb = null;
            }else if(accountActionListener != null){
                Log.d("6kwjuhe logout is null");
                accountActionListener.onAccountLogout();
            }else{
                Log.d("6kwjuhe logoutCb accountActionListener is null");
            }

        }

        // Every pay result from this callback reports success with code 0; the SDK's payment
        // string is not forwarded.
        @Override
        public void onPayResult(String s) {
            Log.d("6kwjuhe pay success");
            if(payCb != null){
                payCb.onFinished(0, null);
            }

        }

        // Maps SDK failure and cancel codes to dispatcher codes: init failure gives 8, login
        // failure and cancel both give 4, pay failure 11, pay cancel 12 and logout failure 23.
        // Register, verify, share and no-login codes are only logged.
        @Override
        public void onResult(int code,String msg) {
            switch (code) {
                case -10:
                    Log.d("6kwjuhe init fail msg : " + msg);
                    if (initCb != null) {
                        initCb.onFinished(8, null);
                    }
                    break;
                case -30:
                    Log.d("6kwjuhe login fail msg : " + msg);
                    if (loginCb != null) {
                        loginCb.onFinished(4, null);
                    }
                    break;
                case 40:
                    Log.d("6kwjuhe login cancel msg : " + msg);
                    if (loginCb != null) {
                        loginCb.onFinished(4, null);
                    }
                    break;
                case -20:
                    Log.d("6kwjuhe register fail msg : " + msg);
                    break;
                case -60:
                    Log.d("6kwjuhe verify fail msg : " + msg);
                    break;
                case -50:
                    Log.d("6kwjuhe pay fail msg : " + msg);
                    if (payCb != null) {
                        payCb.onFinished(11, null);
                    }
                    break;
                case 60:
                    Log.d("6kwjuhe pay cancel msg : " + msg);
                    if (payCb != null) {
                        payCb.onFinished(12, null);
                    }
                    break;
                case 80:
                    Log.d("6kwjuhe share fail msg : " + msg);
                    break;
                case -40:
                    Log.d("6kwjuhe no login msg : " + msg);
                    break;
                case -70:
                    Log.d("6kwjuhe logout fail msg : " + msg);
                    if(logoutCb != null){
                        logoutCb.onFinished(23, null);
                        logoutCb = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Storing initCb before calling the SDK lets onInit or an init failure in onResult reach this
     * caller; appID and appKey come from config.
     */
    @Override
    public void init(Activity activity, boolean isLandScape, IDispatcherCb cb) {
        this.initCb = cb;
        Log.d("6kwjuhe init");
        CyvaTixSDK.getInstance().wdSetSdkListener(cyvaTixListener);
        CyvaTixSDK.getInstance().wdInital(activity, true, config.appID, config.appKey);
    }

    /**
     * Reads the channel's RATE setting into config.rate, which buy later parses as the payment
     * ratio; if the key is missing, the exception is printed and rate stays unchanged.
     */
    @Override
    public void initCfg() {
        super.initCfg();
        JSONObject jsonObject = getConfigJson();
        try {
            config.rate = jsonObject.getString("RATE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parent records the account listener that onLogout falls back to; the login result
     * arrives later through onLoginResult or onResult.
     */
    @Override
    public void login(Activity activity, IDispatcherCb listen, IAccountActionListener accountActionListener) {
        super.login(activity, listen, accountActionListener);
        this.loginCb = listen;
        Log.d("6kwjuhe login");
        CyvaTixSDK.getInstance().wdLogin();
    }

    /**
     * Copies the role upload into the SDK's extra-data form and keeps uploadParam for later use by
     * buy and onDestroy.
     */
    @Override
    public void uploadUserData(Activity activity, UserUploadParam uploadParam) {
        super.uploadUserData(activity, uploadParam);
        Log.d("6kwjuhe uploadUserData + " + uploadParam);
        this.uploadParams = uploadParam;
        UserExtraData userExtraData = new UserExtraData();
        userExtraData.setServerID(uploadParam.getServerId());
        userExtraData.setServerName(uploadParam.getServerName());
        // Requires userInfo to be already set, normally by onLoginResult; an empty uid or name is
        // simply not submitted.
        if (!TextUtils.isEmpty(userInfo.uid)) {
            userExtraData.setUserID(userInfo.uid);
        }
        if (!TextUtils.isEmpty(userInfo.name)) {
            userExtraData.setUserName(userInfo.name);
        }
        // Pay level is always sent as "0" and the extension as an empty string.
        userExtraData.setPayLevel("0");
        userExtraData.setRoleID(uploadParam.getRoleId());
        userExtraData.setRoleName(uploadParam.getRoleName());
        userExtraData.setRoleLevel(String.valueOf(uploadParam.getRoleLevel()));
        userExtraData.setExtension("");
        userExtraData.setRoleCTime(String.valueOf(uploadParam.getRoleCreateTime()));
        // Action type 1 submits twice: as data type "3", then as "1". Types 2 and 3 map to "2"
        // and "4"; any other type is submitted with no data type set.
        switch (uploadParam.getActionType()) {
            case 1:
                userExtraData.setDataType("3");
                CyvaTixSDK.getInstance().wdSubmitExtraData(userExtraData);
                userExtraData.setDataType("1");
                break;
            case 2:
                userExtraData.setDataType("2");
                break;
            case 3:
                userExtraData.setDataType("4");
                break;
        }
        CyvaTixSDK.getInstance().wdSubmitExtraData(userExtraData);
    }

    /**
     * The result comes back asynchronously through onLogout (code 22) or onResult code -70 (code
     * 23).
     */
    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        this.logoutCb = cb;
        Log.d("6kwjuhe logout");
        CyvaTixSDK.getInstance().wdLogout();
    }

    /**
     * Translates the dispatcher PayParam into the SDK's PayParams, always with one item and a coin
     * number of 1.
     */
    @Override
    public void buy(Activity activity, PayParam payParam, IDispatcherCb cb) {
        super.buy(activity, payParam, cb);
        this.payCb = cb;
        Log.d("6kwjuhe pay");
        PayParams payParams = new PayParams();
        payParams.setProductID(payParam.getProductID());
        payParams.setProductName(payParam.getProductName());
        payParams.setProductDesc(payParam.getPayInfo());
        // The real pay amount is divided by 100 before it is passed to setPrice, so 600 becomes 6.
        payParams.setPrice(payParam.getRealPayMoney() / 100);
        // The ratio is parsed from the RATE string loaded in initCfg.
        payParams.setRatio(Integer.valueOf(config.rate));
        payParams.setBuyNum(1);
        payParams.setCoinNum(1);
        payParams.setServerID(payParam.getServerId());
        payParams.setOrderID(payParam.getOrderId());
        // The order ID is sent both as the order ID and as the extension.
        payParams.setExtension(payParam.getOrderId());
        payParams.setRoleID(payParam.getRoleId());
        payParams.setRoleName(payParam.getRoleName());
        payParams.setPayNotifyUrl(payParam.getNotifyUrl());
        // Role level, VIP level and server name are added only after uploadUserData has run at
        // least once.
        if (uploadParams != null) {
            payParams.setRoleLevel(String.valueOf(uploadParams.getRoleLevel()));
            payParams.setVip(String.valueOf(uploadParams.getVipLevel()));
            payParams.setServerName(uploadParams.getServerName());
        }
        // A NumberFormatException raised by wdPay is reported as a pay failure with code 11, the
        // same code onResult uses for -50.
        try {
            CyvaTixSDK.getInstance().wdPay(payParams, true);
        } catch (NumberFormatException e){
            Log.d("6kwjuhe pay,cache NumberFormatException,maybe the productId is string");
            if(this.payCb != null){
                this.payCb.onFinished(11,null);
            }
        }
    }

    /**
     * Completed by onExit through the stored exitCb.
     */
    @Override
    public void exit(Activity activity, IDispatcherCb cb) {
        this.exitCb = cb;
        Log.d("6kwjuhe exit");
        CyvaTixSDK.getInstance().wdExit();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        Log.d("6kwjuhe onActivityResult");
        CyvaTixSDK.getInstance().wdonActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Log.d("6kwjuhe onStart");
        CyvaTixSDK.getInstance().wdonStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Log.d("6kwjuhe onResume");
        CyvaTixSDK.getInstance().wdonResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Log.d("6kwjuhe onPause");
        CyvaTixSDK.getInstance().wdonPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        Log.d("6kwjuhe onStop");
        CyvaTixSDK.getInstance().wdonStop(activity);
    }

    /**
     * Submits a final role record with data type "5" before the SDK destroy call, but only if a
     * role was uploaded earlier; destroy is forwarded either way.
     */
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

        Log.d("6kwjuhe exit SubmitExtraData");
        UserExtraData userExtraData = new UserExtraData();
        if (uploadParams != null) {
            userExtraData.setServerName(uploadParams.getServerName());
            userExtraData.setRoleID(uploadParams.getRoleId());
            userExtraData.setRoleName(uploadParams.getRoleName());
            userExtraData.setRoleLevel(String.valueOf(uploadParams.getRoleLevel()));
            userExtraData.setRoleCTime(String.valueOf(uploadParams.getRoleCreateTime()));
            if (!TextUtils.isEmpty(userInfo.uid)) {
                userExtraData.setUserID(userInfo.uid);
            }
            if (!TextUtils.isEmpty(userInfo.name)) {
                userExtraData.setUserName(userInfo.name);
            }
            userExtraData.setPayLevel("0");
            userExtraData.setExtension("");
            userExtraData.setDataType("5");
            CyvaTixSDK.getInstance().wdSubmitExtraData(userExtraData);
        }
        Log.d("6kwjuhe onDestroy");
        CyvaTixSDK.getInstance().wdonDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        Log.d("6kwjuhe onNewIntent");
        CyvaTixSDK.getInstance().wdonNewIntent(intent);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        Log.d("6kwjuhe onRestart");
        CyvaTixSDK.getInstance().wdonRestart(activity);
    }

    /**
     * Always answers code 40 with every identity field as an empty string; if building the JSON
     * fails, the parent's implementation answers instead.
     */
    @Override
    public void getPlayerInfo(Activity activity, IDispatcherCb cb){
        Log.d("6kwjuhe getPlayerInfo");
        try {
            JSONObject object = new JSONObject();
            object.put("age","");
            object.put("is_adult","");
            object.put("real_name_authentication","");
            object.put("mobile","");
            object.put("real_name","");
            object.put("id_card","");
            Log.d("getPlayerInfo result is Constants.ErrorCode.AUTHENTICATION_UNKNOWN");
            cb.onFinished(40,object);
        } catch (JSONException e) {
           super.getPlayerInfo(activity,cb);
        }
    }

    /**
     * Keeps the parent's handling and return value unchanged, then schedules the SDK real-name
     * step on the main thread after a login token response.
     */
    @Override
    public boolean onLoginRsp(String tokenRsp) {
        boolean ret = super.onLoginRsp(tokenRsp);
        Log.d("6kwjuhe wdRealName");
        CyvaTixSDK.getInstance().wdRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                CyvaTixSDK.getInstance().wdRealName();
            }
        });
        return ret;
    }
}
