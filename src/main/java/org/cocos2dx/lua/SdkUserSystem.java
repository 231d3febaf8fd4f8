/*
 * Connects the game's Lua layer to a channel SDK through the UserSystemBase hooks. Calls such as
 * login, logout, purchase and extraAPI become ChannelInterface calls. Results go back to Lua by
 * queuing a Runnable on the Cocos2dx GL thread, and that Runnable calls a named Lua global
 * function. Login has two steps: the SDK login, then an HTTP GET to a login server whose msg
 * object supplies the account and token for both ChannelInterface.onLoginRsp and Lua's
 * sdkLoginSuccess. Role events from Lua are parsed from JSON into a UserUploadParam and uploaded.
 * mContext is set only in initSDK, so initSDK must run before getResId.
 */
package org.cocos2dx.lua;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.selvalin.sdk.common.util.SdkInfo;
import com.lormetra.monopoly.ProductInfo;
import com.lormetra.monopoly.UserSystemBase;
import com.lormetra.monopoly.UserSystemConfig;

import cz.msebera.android.httpclient.Header;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.cbinding.AccountActionListener;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

public class SdkUserSystem extends UserSystemBase {
    private final String TAG = "JUNHAI_YOUYUN_TEST";
    private boolean mIsInitSuc = false;
    private Context mContext;
    /**
     * These four codes are the apiType values that setUserInfo switches on. Each one picks which
     * time fields are read and which action type (2, 1, 3 or 6) is uploaded.
     */
    private final int GUOPAN_EVENT_TYPE_CREATE_ROLE = 1001;
    private final int GUOPAN_EVENT_TYPE_ENTER_GAME = 1002;
    private final int GUOPAN_EVENT_TYPE_LEVEL_UP = 1003;
    private final int GUOPAN_EVENT_TYPE_EXIT_GAME = 1004;
    public static String jsonTempString;
    private ProgressDialog progressDialog = null;

    boolean isLandscape = false;
    private String tag = "QG ManiActivity";

    @Override
    public boolean hasUserCenter() {
        // Reports no user center, which matches the empty openUserCenter below.
        return false;
    }

    @Override
    public void extraAPI(int apiType, String parameter) {
        // The base class handles the call first. The parameter is then read as role JSON. Bad JSON
        // or a missing key throws JSONException inside setUserInfo; the exception is printed here
        // and nothing is uploaded.
        super.extraAPI(apiType, parameter);
        Log.e(TAG, "extraAPI flag: " + apiType + " message: " + parameter);
        try {
            setUserInfo(apiType, parameter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getPlayerInfo() {
        // The SDK's player data is reshaped and forwarded to Lua's realNameCallback. Only five
        // fields are copied, and optString turns any missing field into an empty string.
        ChannelInterface.getPlayerInfo(getActivity(), new IDispatcherCb() {
            @Override
            public void onFinished(final int resultCode, final JSONObject playerData) {
                // Calls into the Lua bridge are queued onto the GL thread, where the Lua state
                // runs, rather than made on the SDK's callback thread.
                Cocos2dxActivity.getGLSurfaceView().queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject();
                            // retCode is the raw SDK result code, passed through unchanged for Lua
                            // to interpret.
                            jsonObject.put("retCode", resultCode);

                            JSONObject data = new JSONObject();
                            data.put("age", playerData.optString("age"));
                            data.put("is_adult", playerData.optString("is_adult"));
                            data.put("real_name_authentication", playerData.optString("real_name_authentication"));
                            data.put("mobile", playerData.optString("mobile"));
                            data.put("id_card", playerData.optString("id_card"));

                            jsonObject.put("data", data);

                            Log.d(TAG, "realname luaJsonObject " + jsonObject);

                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("realNameCallback",
                                    jsonObject.toString());

                        } catch (JSONException e)
                        {

                        }
                    }
                });
                Log.d(TAG, playerData.toString());
            }
        });
    }

    /**
     * Reads serverid, servername, roleid, rolename, rolelevel, guildname, viplevel and gold.
     * getString and getInt throw JSONException on any missing key, so a partial role record aborts
     * before anything is uploaded. getInt also accepts a numeric string, so "rolelevel":"10"
     * yields 10.
     */
    public void setUserInfo(int apiType, String parameter) throws JSONException {
        UserUploadParam uploadParam = new UserUploadParam();

        JSONObject jsonObject = new JSONObject(parameter);

        uploadParam.setServerId(jsonObject.getString("serverid"));
        uploadParam.setServerName(jsonObject.getString("servername"));

        uploadParam.setRoleId(jsonObject.getString("roleid"));
        uploadParam.setRoleName(jsonObject.getString("rolename"));
        uploadParam.setRoleLevel(jsonObject.getInt("rolelevel"));
        uploadParam.setPartyName(jsonObject.getString("guildname"));
        uploadParam.setVipLevel(jsonObject.getInt("viplevel"));
        uploadParam.setBalance(jsonObject.getInt("gold"));
        // Career level is not supplied by Lua and is always sent as 0.
        uploadParam.setCareer_level(0);

        // An apiType outside the four cases leaves the time and action fields at whatever
        // UserUploadParam holds by default, and the upload below still runs.
        switch (apiType) {
            //创建角色
            case GUOPAN_EVENT_TYPE_CREATE_ROLE:
                // A newly created role has no update time yet, so -1 marks it. The creation time
                // is the server time sent by Lua.
                uploadParam.setRoleUpdateTime(-1L);
                uploadParam.setRoleCreateTime(jsonObject.getLong("servertime"));
                uploadParam.setActionType(2);
                break;
            //进入游戏
            case GUOPAN_EVENT_TYPE_ENTER_GAME:
                // Only the enter-game event reads updatetime. Level-up and exit use servertime as
                // the update time instead.
                uploadParam.setRoleUpdateTime(jsonObject.getLong("updatetime"));
                uploadParam.setRoleCreateTime(jsonObject.getLong("createroletime"));
                uploadParam.setActionType(1);
                break;
            //升级
            case GUOPAN_EVENT_TYPE_LEVEL_UP:
                uploadParam.setRoleUpdateTime(jsonObject.getLong("servertime"));
                uploadParam.setRoleCreateTime(jsonObject.getLong("createroletime"));
                uploadParam.setActionType(3);
                break;
            //角色退出
            case GUOPAN_EVENT_TYPE_EXIT_GAME:
                uploadParam.setRoleUpdateTime(jsonObject.getLong("servertime"));
                uploadParam.setRoleCreateTime(jsonObject.getLong("createroletime"));
                uploadParam.setActionType(6);
                break;
        }
        Log.d(TAG, "uploadUserInfoNew params: " + uploadParam);
        ChannelInterface.uploadUserData(getActivity(), uploadParam);
    }

    @Override
    public void initSDK() {
        Log.e(TAG, "quick initSDK");
        // The application context is kept, not the activity, and it is used only by getResId.
        mContext = mActivity.getApplicationContext();

    }


    @Override
    public void login(String params) throws JSONException {
        Log.e(TAG, "junhai login" + mIsInitSuc);
        // The base login runs first. params must be valid JSON, or JSONException reaches the
        // caller before the SDK login starts.
        super.login(params);
        // Declared final so the SDK callback can still read channelId and singleIp after login
        // returns.
        final JSONObject paramsJson = new JSONObject(params);

        ChannelInterface.login(getActivity(), new IDispatcherCb() {
            @Override
            public void onFinished(int resultCode, JSONObject jsonObject) {
                Log.d(TAG, "login finished, retCode=" + resultCode);

                // 0 means the SDK login succeeded. Any other code is only logged, and Lua gets no
                // callback.
                if (resultCode == 0) {

                    try {
                        Log.d(TAG, "login SUCCESS");

                        // 调用判断接口
                        RequestParams reqParams = new RequestParams();
                        // 2 is the default channelId. It is overwritten below when Lua passes a
                        // positive channelId: Lua sending {"channelId":5} sends 5, while 0 or a
                        // missing key keeps 2, because optInt returns 0 for both.
                        reqParams.put("channelId", 2);
                        reqParams.put("channel_id", ChannelInterface.getChannelID());
                        reqParams.put("game_id", SdkInfo.getInstance().getGameId());
                        reqParams.put("game_channel_id", ChannelInterface.getGameChannelId());

                        // If a key is missing, get throws JSONException; if a value is not a
                        // string, the cast throws ClassCastException. Both land in the catch
                        // below, which logs the user out.
                        reqParams.put("uid", (String) jsonObject.get("uid"));
                        reqParams.put("session_id", (String) jsonObject.get("session_id"));
                        reqParams.put("user_name", (String) jsonObject.get("user_name"));
                        reqParams.put("others", (String) jsonObject.get("others"));
                        if (paramsJson.optInt("channelId") > 0) {
                            reqParams.put("channelId", paramsJson.getInt("channelId"));   // 将LUA侧传来的单服参数
                        }

                        String url;
                        // isNull is true both for a missing key and for a JSON null, so only a
                        // real singleIp value S selects S + "/login/getAccount". Otherwise the
                        // fixed default login server is used.
                        if (!paramsJson.isNull("singleIp")) {
                            url = paramsJson.getString("singleIp") + "/login/getAccount";
                        } else {
                            url = "http://login.example/login/getAccount";
                        }

                        // The parameters go out as a query string, and the reply is expected to be
                        // a JSON object.
                        new AsyncHttpClient().get(url, reqParams, new JsonHttpResponseHandler() {

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  String s, Throwable throwable) {
                                // A failed account lookup logs the user out of the SDK. Lua sees
                                // sdkLoginOut only if that logout reports success.
                                Log.d(TAG, "login getAccount fail, server response statusCode "
                                        + statusCode);
                                logout();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  Throwable throwable, JSONObject errorResponse) {
                                // The JSON-error form of the failure is routed into the string
                                // form, so both failure shapes end in the same logout.
                                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  final JSONObject serverRetJson) {

                                Log.d(TAG, "get user info, server response statusCode "
                                        + statusCode);
                                // A reply counts as success only if msg holds a JSON object. A
                                // reply without one, such as a server error, is treated as a
                                // failure.
                                final JSONObject content = serverRetJson.optJSONObject("msg");
                                if (content == null) {
                                    // an error reply carries no account
                                    onFailure(statusCode, headers, String.valueOf(serverRetJson), null);
                                    return;
                                }

                                try {

                                    // This payload goes to the SDK's onLoginRsp, with access_token
                                    // as the token.
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("code", 0);

                                    JSONObject loginInfo = new JSONObject();
                                    loginInfo.put("uid", content.optString("account"));
                                    loginInfo.put("token", content.optString("access_token"));
                                    jsonObject.put("loginInfo", loginInfo);

                                    ChannelInterface.onLoginRsp(jsonObject.toString());

                                    // The Lua payload is built separately because it differs from
                                    // the SDK payload. It uses flag as the token and adds time,
                                    // nick_name and the channel and game ids. So the SDK and Lua
                                    // receive different tokens from the same reply.
                                    Cocos2dxActivity.getGLSurfaceView().queueEvent(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            try
                                            {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("code", 0);

                                                JSONObject loginInfo = new JSONObject();
                                                loginInfo.put("uid", content.optString("account"));
                                                loginInfo.put("token", content.optString("flag"));//flag
                                                loginInfo.put("time", content.optString("time"));
                                                loginInfo.put("nickName", content.optString("nick_name"));
                                                loginInfo.put("channelId", ChannelInterface.getChannelID());
                                                loginInfo.put("gameChannelId", ChannelInterface.getGameChannelId());
                                                loginInfo.put("gameId", SdkInfo.getInstance().getGameId());

                                                jsonObject.put("loginInfo", loginInfo);

                                                Log.d(TAG, "luaJsonObject " + jsonObject);

                                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("sdkLoginSuccess",
                                                        jsonObject.toString());

                                            } catch (JSONException e)
                                            {

                                            }

                                        }
                                    });

                                } catch (JSONException e) {
                                }
                            }
                        });

                    } catch (Exception e) {
                        // Any failure while building or sending the request, including bad casts
                        // or JSON, logs out of the SDK.
                        e.printStackTrace();
                        logout();
                    }

                } else {
                    Log.d(TAG, "SDK登录失败");
                }
            }
        }, new AccountActionListener() {
            // This listener is registered along with the login call and fires when the SDK itself
            // logs the user out. Lua is told through sdkLoginOut with an empty string.
            @Override
            public void onAccountLogout() {
                //SDK 登出的回调
                Log.d(TAG, "onAccountLogout");
                Cocos2dxActivity.getGLSurfaceView().queueEvent(new Runnable()
                                                                {
                                                                    @Override
                                                                    public void run()
                                                                    {
                                                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("sdkLoginOut",
                                                                                "");
                                                                    }
                                                                });
            }
        });
    }

    @Override
    public void logout() {
        Log.e(TAG, "junhai logout");
        ChannelInterface.logout(getActivity(), new IDispatcherCb() {
            @Override
            public void onFinished(int resultCode, JSONObject jsonObject) {
                // 22 is treated as the SDK's logout-success code. Any other code is only logged,
                // so Lua stays unaware of the failed logout.
                if (22 == resultCode) {
                    Log.d(TAG, "SDK logout success");
                    Cocos2dxActivity.getGLSurfaceView().queueEvent(new Runnable()
                                                                    {
                                                                        @Override
                                                                        public void run()
                                                                        {
                                                                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("sdkLoginOut",
                                                                                    "");
                                                                        }
                                                                    });

                } else {
                    Log.d(TAG, "SDK logout fail");
                }
            }
        });
    }

    @Override
    public void openUserCenter() {

    }

    /**
     * Looks up a resource ID by name and type in the app's own package. getIdentifier returns 0
     * when no such resource exists. mContext must already be set by initSDK.
     */
    public int getResId(String name, String defType) {
        return this.mContext.getResources().getIdentifier(name,
                defType, this.mContext.getPackageName());
    }

    @Override
    public void purchase(final ProductInfo product, UserSystemConfig.USPayType payType) {
        Log.e(TAG, "junhai purchase");
        Log.i(TAG, "product.itemInfo.gold:" + product.itemInfo.gold);
        Log.i(TAG, "product.itemInfo.orderID:" + product.itemInfo.orderID);
        Log.i(TAG, "product.roleInfo.roleID:" + product.roleInfo.roleID);
        Log.i(TAG, "product.roleInfo.roleName:" + product.roleInfo.roleName);
        Log.i(TAG, "product..roleInfo.serverID:" + product.roleInfo.serverID);
        Log.i(TAG, "product.itemInfo.productID:" + product.itemInfo.productID);
        Log.i(TAG, "product.itemInfo.amount:" + product.itemInfo.amount);
        Log.i(TAG, "product.itemInfo.productName:" + product.itemInfo.productName);
        Log.i(TAG, "product.itemInfo.description:" + product.itemInfo.description);
        Log.i(TAG, "product.itemInfo.notifyURL:" + product.itemInfo.notifyURL);
        PayParam payParam = new PayParam();
        // gold is sent as the real payment amount, and the game's own order ID is passed through
        // as the CP order number.
        payParam.setRealPayMoney(product.itemInfo.gold);
        payParam.setOrderId(product.itemInfo.orderID);//CP方订单号
        payParam.setRoleId(product.roleInfo.roleID);
        payParam.setRoleName(product.roleInfo.roleName);
        payParam.setServerId(product.roleInfo.serverID);
        payParam.setProductID(product.itemInfo.productID);//道具ID
        // The amount is narrowed to int for the SDK's product count.
        payParam.setProductCount((int)product.itemInfo.amount);//道具数量
        payParam.setProductName(product.itemInfo.productName);//道具名称
        payParam.setPayInfo(product.itemInfo.description);
        payParam.setNotifyUrl(product.itemInfo.notifyURL);//回调地址

        // The payment result is only logged, and Lua gets no callback from this method.
        ChannelInterface.buy(getActivity(), payParam, new IDispatcherCb() {
            @Override
            public void onFinished(int resultCode, JSONObject jsonObject) {
                if (resultCode == 0) {
                    Log.i(TAG, "sdk返回支付成功");
                } else {
                    Log.i(TAG, "sdk返回支付失败" + resultCode);
                }



            }
        });

    }

    @Override
    public UserSystemConfig.USPayType[] getSupportPayType() {
        // Returns null rather than an empty array, so callers must check for null before using the
        // result.
        return null;
    }
}
