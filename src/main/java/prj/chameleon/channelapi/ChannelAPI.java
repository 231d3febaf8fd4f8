/*
 * Wraps one channel SDK (mSingleSDKApi) behind IChannelApi: init, login, logout, pay, exit and
 * lifecycle calls go to the channel, and its results come back through one Handler that calls the
 * game's IDispatcherCb. Init asks for storage and phone permissions, then runs the game update
 * check alongside channel init, and holds the init callback until updatingNecessary is cleared.
 * Login, logout, isLogined, buy, uploadUserData and onLoginRsp need isInit, which is set only by a
 * successful init. Pay first creates an order on the server, then hands the server's order number
 * and notify URL to the channel. After login a device report is posted and retried every 5 s until
 * the server accepts it.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.selvalin.sdk.common.util.AndroidOSInfo;
import com.selvalin.sdk.common.util.ApkInfo;
import com.selvalin.sdk.common.util.DeviceInfo;
import com.selvalin.sdk.common.util.Log;
import com.selvalin.sdk.common.util.SdkInfo;
import com.selvalin.sdk.common.util.TimeUtil;
import com.selvalin.sdk.common.util.UrlInfo;
import com.junhai.sdk.analysis.JHAnalysisCenter;
import com.junhai.sdk.analysis.model.JHADRole;
import com.junhai.sdk.analysis.model.JHADUser;
import com.junhai.sdk.analysis.util.NetworkUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.api.IChannelApi;
import prj.chameleon.api.IScreenCaptureCallback;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.exception.JunhaiRuntimeException;
import prj.chameleon.game.GameUpdatesUtil;
import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;
import prj.chameleon.util.AsyncHttpClientInstance;
import prj.chameleon.util.PayUtil;
import prj.chameleon.util.PermissionUtil;

/**
 * 各渠道能力集合
 * 用于将各种渠道api集合在一起管理,接受或发送渠道关于管理的消息
 */
public class ChannelAPI implements IChannelApi {

    /**
     * Set only when the channel init result is 0, and only after the update wait ends; the guarded
     * methods throw JunhaiRuntimeException while it is false.
     */
    private boolean isInit = false;
    /**
     * Saved by init and used as the Context for the device report in onLoginRsp and for its
     * resends in resendLoginResponse.
     */
    private Activity mActivity;
    /**
     * Request body of the last device report, built in onLoginRsp; static so that SafetyHandler
     * can post the same body again when a retry runs.
     */
    private static StringEntity stringEntity ;
    /**
     * Starts true so channel init callbacks are held until the update check clears it. It is
     * written from the update listener and read by a spinning background thread, so it is
     * volatile: otherwise the spinning thread may never see the write.
     */
    private volatile boolean updatingNecessary = true;
    /**
     * Last role data the game uploaded, other than BUY_ITEM; logout and onDestroy read it to build
     * the role for the analytics report, and skip that report while it is null.
     */
    private UserUploadParam roleData;
    /**
     * Process-wide handler with two message kinds: delivering channel results to the game's
     * callback, and posting the device report again. Messages run on the thread whose Looper was
     * current when the instance was first created.
     */
    private static class SafetyHandler extends Handler {

        /**
         * For this kind, arg1 holds the channel action number, arg2 the result code, obj the
         * JSONObject data, and the Bundle holds the callback.
         */
        static final int CHANNEL_ACTION_CALLBACK = 0;    // 渠道回调
        static final int LOGIN_RESPONSE_CALLBACK = 1;    // 登录回调
        static final String CALLBACK_PERSON = "callback_person";    // Bundle Key值
        /**
         * Weak, so the handler does not keep the Activity alive; get() returns null once the
         * Activity is collected.
         */
        private WeakReference<Activity> mWeakReference;      // 弱引用对象

        private SafetyHandler() {
        }

        private SafetyHandler(Activity activity) {
            mWeakReference = new WeakReference<Activity>(activity);
        }

        private static SafetyHandler instance = null;

        /**
         * Creates the handler on the first call only; later calls return the same instance and
         * ignore their activity argument, so the Activity held is always the first one passed.
         */
        public static synchronized SafetyHandler getInstance(Activity activity) {
            if (instance == null) {
                synchronized (SafetyHandler.class) {
                    instance = new SafetyHandler(activity);
                }
            }
            return instance;
        }

        /**
         * Only arg2 (result code) and obj reach the game's callback; the action number in arg1 is
         * logged by the sender but not passed on. The callback runs on the handler's thread.
         */
        private void callbackToMainThread(Message msg) {
            IDispatcherCb callback = (IDispatcherCb) msg.getData().getSerializable(CALLBACK_PERSON);
            if (callback == null) {
                Log.e("callbackToMainThread == IDispatcherCb is null , review please");
                return;
            }
            // May be null, for example for init results and successful channel pay results, which
            // pass no data.
            JSONObject jsonObject = (JSONObject) msg.obj;
            Log.d("action ==  " + msg.arg2 + ", callback data == " + jsonObject);
            callback.onFinished(msg.arg2, jsonObject);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value is ignored.
            switch (msg.what) {
                case CHANNEL_ACTION_CALLBACK:
                    // 回调到主线程，处理渠道api各种行为回调
                    callbackToMainThread(msg);
                    break;

                // The JsonHttpResponseHandler in obj decides whether to schedule yet another
                // resend, so retries chain through this case.
                case LOGIN_RESPONSE_CALLBACK:
                    JsonHttpResponseHandler jsonHttpResponseHandler = (JsonHttpResponseHandler) msg.obj;
                    AsyncHttpClientInstance.post(mWeakReference.get(), UrlInfo.getDeviceAcceptUrl(), ChannelAPI.stringEntity,
                            "application/json", jsonHttpResponseHandler);
                    break;
            }
        }

    }

    /**
     * Channel implementation that every IChannelApi call here is forwarded to; most methods call
     * it without a null check.
     */
    IChannelApi mSingleSDKApi;

    // 唯一的初始化接口，包含更新检测更新，接入广告统计，sdk单渠道初始化等
    @Override
    public void init(Activity activity, boolean isDebug, final IDispatcherCb dispatcherCb) {
        // 初始化
        Log.d("ChannelAPI init");
        Log.d("current thread is = " + Thread.currentThread());
        mActivity = activity;

        // Each entry pairs a permission with the text shown to the user if it is denied.
        final List<PermissionParam> list = new ArrayList<>();
        PermissionParam params = new PermissionParam();
        params.setPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        params.setDeniedText("访问存储权限：用于存储历史帐号和帐密截屏");
        PermissionParam params1 = new PermissionParam();
        params1.setPermission("android.permission.READ_PHONE_STATE");
        params1.setDeniedText("访问电话权限：用于获取设备型号和通话状态等信息");
        list.add(params);
        list.add(params1);
        // Init goes on whether or not the permissions are granted: the callback ignores flag and
        // both lists.
        PermissionUtil.requestPermissions(activity, list, new Action() {
            @Override
            public void onAction(int flag, List<PermissionParam> allowedList, List<PermissionParam> deniedList) {
                Log.d("JunSDK RequestCallback resultCode == " + flag);
                Log.d("RequestCallback realInit");
                realInit(activity, isDebug, dispatcherCb);
            }
        });
    }


    /**
     * Order matters: the handler is created first so callbacks fired during init have a target,
     * and the update check starts before channel init so its result can release the held init
     * callback.
     */
    private void realInit(final Activity activity, boolean isDebug, final IDispatcherCb dispatcherCb) {
        Log.d("ChannelAPI realInit");
        SafetyHandler.getInstance(activity);    // 更新游戏UI逻辑处理handler
        Log.d("current thread is ++ " + Thread.currentThread());
        // Runs at the same time as channel init below; this listener and the init callback's
        // waiting thread share only updatingNecessary.
        GameUpdatesUtil.getInstance().updateGame(activity, getChannelId(), getGameChannelId(), new GameUpdatesUtil.OnUpdateGameListener() {
            @Override
            public void onFinished(int statusCode, JSONObject data) {
                // Only status 10, which the log calls UPDATE_NO_NEED, clears the flag and lets the
                // held init result go through.
                if (statusCode == 10) {
                    Log.d("ChannelAPI _channelAPI UPDATE_NO_NEED");
                    updatingNecessary = false;
                } else {
                    // For any other status the flag stays true, so the waiting thread below keeps
                    // spinning and the game receives only this result 4 for action 0.
                    Log.d("ChannelAPI _channelAPI init fail");
                    // 更新失败，回调给CP
                    channelActionCallback(activity, 0, 4, dispatcherCb, null);
                }
                Log.d("game updates necessary = " + updatingNecessary);
            }
        });
        Log.d("ChannelAPI init ");
        // The channel's result is not delivered at once: it waits for the update check, and a new
        // thread is started for every channel callback.
        mSingleSDKApi.init(activity, isDebug, new IDispatcherCb() {
            @Override
            public void onFinished(final int retCode, final JSONObject data) {
                Log.d("ChannelAPI init retCode = " + retCode);
                // The wait runs on its own thread so the thread delivering the channel result is
                // not blocked.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        /* 阻塞渠道初始化回调
                        *当更新过程中，拒绝流程处理
                        * 未更新时，旁路可以进行初始化的通知回调
                        * */
                        while (updatingNecessary) {
                        }
                        Log.d("ChannelAPI init onFinished" + " , updatingNecessary = " + updatingNecessary);

                        // isInit is set before the callback is queued, so a game that calls login
                        // from the init callback sees it as true.
                        if (retCode == 0) {
                            isInit = true;
                        }
                        // Action 0 with the channel's own result code; it reaches the game through
                        // the handler.
                        channelActionCallback(activity, 0, retCode, dispatcherCb, null);
                    }
                }).start();

            }
        });
        // 初始化统计
        JHAnalysisCenter.init(activity, SdkInfo.getInstance().getGameId(), getChannelId(), getGameChannelId(), ApkInfo.getApkVersion(activity));
    }


    // 登录 同时调用设置用户退出逻辑处理回调
    @Override
    public void login(final Activity activity, final IDispatcherCb dispatcherCb, final IAccountActionListener accountActionListener) {
        Log.d("ChannelAPI login");
        // Throws instead of calling back, so a game calling login before init gets an exception on
        // its own thread.
        if (!isInit) {
            throw new JunhaiRuntimeException("invoke login, sdk not init");
        }
        Log.d("sdk has init , login -- ");
        Log.d("current thread is ++ " + Thread.currentThread());

        // Both listeners wrap the game's: login results go out as action 1; channel logout events
        // update login state and analytics first.
        mSingleSDKApi.login(activity, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.d("ChannelAPI login retCode = " + retCode + " , data = " + data);
                channelActionCallback(activity, 1, retCode, dispatcherCb, data);
            }
        }, new IAccountActionListener() {
            @Override
            public void onAccountLogout() {
                Log.d("ChannelAPI onAccountLogout");
                if (getUserInfo() != null) {
                    Log.d("setIsLogined for false");
                    getUserInfo().setIsLogined(false);
                }
                // The game is told before the analytics logout report is sent; with no role data
                // uploaded yet, no report is sent at all.
                accountActionListener.onAccountLogout();
                if (roleData != null) {
                    JHADUser user = new JHADUser();
                    user.setUserId(getUserInfo() != null ? getUserInfo().uid : "");
                    JHADRole role = new JHADRole();
                    role.setRoleLevel(roleData.getRoleLevel() + "");
                    role.setRoleName(roleData.getRoleName());
                    role.setServerId(roleData.getServerId());
                    role.setServerName(roleData.getServerName());
                    role.setRoleId(roleData.getRoleId());
                    JHAnalysisCenter.onLogoutSuccess(activity, user, role);
                }
            }
        });
    }

    @Override
    public String getUid() {
        return mSingleSDKApi.getUid();
    }


    // 登出
    @Override
    public void logout(final Activity activity, final IDispatcherCb dispatcherCb) {
        Log.d("ChannelAPI logout");
        if (!isInit) {
            throw new JunhaiRuntimeException("invoke logout, sdk not init");
        }
        Log.d("sdk has init , logout -- ");
        Log.d("current thread is ++ " + Thread.currentThread());
        mSingleSDKApi.logout(activity, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.d("ChannelAPI logout retCode = " + retCode);
                // Only result 22 with user info present marks the user logged out and sends the
                // analytics logout; with any other code the state is left as it is, and the game
                // is still told below as action 2.
                if (retCode == 22 && getUserInfo() != null) {
                    getUserInfo().setIsLogined(false);
                    if (roleData != null) {
                        JHADUser user = new JHADUser();
                        user.setUserId(getUserInfo() != null ? getUserInfo().uid : "");
                        JHADRole role = new JHADRole();
                        role.setRoleLevel(roleData.getRoleLevel() + "");
                        role.setRoleName(roleData.getRoleName());
                        role.setServerId(roleData.getServerId());
                        role.setServerName(roleData.getServerName());
                        role.setRoleId(roleData.getRoleId());
                        JHAnalysisCenter.onLogoutSuccess(activity, user, role);
                    }
                }
                channelActionCallback(activity, 2, retCode, dispatcherCb, data);
            }
        });
    }

    // 检查当前session的状态
    @Override
    public boolean isLogined() {
        Log.d("ChannelAPI isLogined");
        if (!isInit) {
            throw new JunhaiRuntimeException("invoke isLogined, sdk not init");
        }
        return mSingleSDKApi.isLogined();
    }
    @Override
    @Deprecated
    public void charge(Activity activity, String tradeId, String cpRoleId, String serverId, String cpProductId, String productName, String productDes, int price, int ext, boolean supportAlipay, String callbackUrl, IDispatcherCb dispatcherCb) {
        // Does nothing beyond logging; the deprecated call gives no callback.
        Log.d("ChannelAPI charge");
    }

    @Override
    public void buy(final Activity activity, final PayParam params, final IDispatcherCb dispatcherCb) {
        Log.d("ChannelAPI buy new");
        if (!isInit) {
            throw new JunhaiRuntimeException("invoke buy, sdk not init");
        }
        Log.d("current thread is ++ " + Thread.currentThread());
        // Shown before the order request and dismissed on both success and failure, so it blocks
        // the game UI for the whole request.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, null, "生成订单中……", true, false);    // 显示
        if (activity == null || mSingleSDKApi == null) {
            Log.d("activity or mSingleSDKApi is null");
        }

        // 每次重新生成参数配置并进行生成请求订单
        RequestParams requestParams = PayUtil.getInstance().getOrderParams(activity, params.getOrderId(), params.getRoleId(),
                params.getRoleName(), params.getServerId(), params.getProductName(),
                params.getProductID(), params.getPayInfo(), params.getProductCount(),
                params.getRealPayMoney(), params.getNotifyUrl(),
                getUid(), getChannelId(), getGameChannelId());    // 请求订单

        // Every failure path here sends action 3 with result 11 and a msg/content JSON, so the
        // game only tells cases apart by those strings.
        AsyncHttpClientInstance.post(UrlInfo.getOrderApiUrl(), requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                Log.w("ChannelAPI buy fail, network error statusCode: " + statusCode);
                Log.w("ChannelAPI buy fail, response: " + responseString);
                progressDialog.dismiss();
                // 组装失败信息
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("msg", "");
                    jsonData.put("content", "connect server fail");
                } catch (JSONException e) {
                    Log.e(e.getMessage());
                    e.printStackTrace();
                }
                // A transport or HTTP failure: content is the fixed text "connect server fail".
                channelActionCallback(activity, 3, 11, dispatcherCb, jsonData);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON-body failure reuses the string version, so both end in the same
                // result-11 callback.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, final JSONObject response) {
                Log.d("ChannelAPI buy request statusCode: " + statusCode);
                Log.d("ChannelAPI buy server response: " + response);
                progressDialog.dismiss();
                JSONObject jsonData = null;
                String orderSn = null;
                String notifyUrl = null;

                // A missing ret counts as 0 and leads to the server-error branch; only ret 1
                // proceeds.
                int ret = response.optInt("ret", 0);
                try {
                    if (ret == 1) {
                        // content holds a JSON string, so it is parsed a second time; a non-string
                        // or malformed value throws and lands in the catch.
                        JSONObject content = new JSONObject(response.getString("content"));
                        // If order_sn is absent the current unix time is used; a missing
                        // notify_url becomes null and fails the check below.
                        orderSn = content.optString("order_sn", String.valueOf(TimeUtil.unixTime()));
                        notifyUrl = content.optString("notify_url", null);
                        Log.d("content: " + content);
                        Log.d("order_sn: " + orderSn);
                        Log.d("notifyUrl: " + notifyUrl);
                        // 获取订单信息未null，返回生成订单失败
                        if (orderSn == null || notifyUrl == null ||
                                orderSn.isEmpty() || notifyUrl.isEmpty() || notifyUrl.toUpperCase().equals("NULL") || orderSn.toUpperCase().equals("NULL")) {
                            // Reached when either value is empty or equals "null" in any letter
                            // case, e.g. a notify_url of "Null" is rejected.
                            Log.w("callbackUrl or notifyUrl is null");

                            jsonData = new JSONObject();
                            jsonData.put("msg", "callbackUrl or notifyUrl is null");
                            jsonData.put("content", "获取订单失败");
                            channelActionCallback(activity, 3, 11,
                                    dispatcherCb, jsonData);
                            return;
                        }
                        // The caller's PayParam is changed: its order id and notify URL are
                        // replaced with the server's before the channel sees them.
                        params.setOrderId(orderSn);
                        params.setNotifyUrl(notifyUrl);

                        // With a null activity neither the channel pay nor any callback happens.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {    // 此时为渠道的ActiVity对象
                                    Log.d("payParam: " + params);
                                    mSingleSDKApi.buy(activity, params, new IDispatcherCb() {
                                        @Override
                                        public void onFinished(int retCode, JSONObject data) {
                                            // The channel's result code is passed on, but its data
                                            // is dropped and the game gets null.
                                            channelActionCallback(activity, 3, retCode, dispatcherCb, null);
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        // 发生异常
                        jsonData = new JSONObject();
                        // Server answered but ret was not 1; the ret value is put in msg so the
                        // game can see it.
                        jsonData.put("msg", "server return code error, ret=" + ret);
                        jsonData.put("content", "");
                        channelActionCallback(activity, 3, 11,
                                dispatcherCb, jsonData);
                    }
                } catch (JSONException e) {
                    // jsonData is whatever was built before the exception, often null, so the game
                    // may get result 11 with no data.
                    channelActionCallback(activity, 3, 11,
                            dispatcherCb, jsonData);
                }
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        Log.d("onActivityResult +++");
        mSingleSDKApi.onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d("onNewIntent +++");
        mSingleSDKApi.onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        Log.d("onConfigurationChanged +++");
        mSingleSDKApi.onConfigurationChanged(activity, configuration);
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d("onCreate +++" + Thread.currentThread());
        mSingleSDKApi.onCreate(activity);

        SafetyHandler.getInstance(activity);    // 游戏登录逻辑处理handler
    }

    @Override
    public void onStart(Activity activity) {
        Log.d("onStart +++");
        mSingleSDKApi.onStart(activity);
    }

    @Override
    public void onResume(Activity activity, IDispatcherCb dispatcherCb) {
        Log.d("onResume old  +++");
        mSingleSDKApi.onResume(activity, dispatcherCb);
    }

    @Override
    public void onResume(Activity activity) {
        Log.d("onResume new +++");
        mSingleSDKApi.onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d("onRestart +++");
        mSingleSDKApi.onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("onPause +++");
        mSingleSDKApi.onPause(activity);

    }

    @Override
    public void onStop(Activity activity) {
        Log.d("onStop +++");
        mSingleSDKApi.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d("onDestroy +++");

        // The analytics exit report needs uploaded role data; user id is "" when the channel has
        // no user info.
        if (roleData != null) {
            JHADUser user = new JHADUser();
            user.setUserId(getUserInfo() != null ? getUserInfo().uid : "");
            JHADRole role = new JHADRole();
            role.setRoleLevel(roleData.getRoleLevel() + "");
            role.setRoleName(roleData.getRoleName());
            role.setServerId(roleData.getServerId());
            role.setServerName(roleData.getServerName());
            role.setRoleId(roleData.getRoleId());
            JHAnalysisCenter.onExit(activity, user, role);
        }
        mSingleSDKApi.onDestroy(activity);

        // Removes every pending message, including queued game callbacks and pending device-report
        // resends.
        SafetyHandler.getInstance(activity).removeCallbacksAndMessages(null);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Log.d("onSaveInstanceState +++");
        mSingleSDKApi.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb dispatcherCb) {
        Log.d("onWindowFocusChanged old +++");
        mSingleSDKApi.onWindowFocusChanged(activity, hasFocus, dispatcherCb);
    }
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.d("onWindowFocusChanged new +++");
        mSingleSDKApi.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    @Deprecated
    public void buy(Activity activity, String orderId, String roleId, String roleName, String serverId, String productName, String productId, String ext, int productCount, int money, String callbackUrl, IDispatcherCb callback) {
        Log.d("ChannelAPI buy old");
        // The deprecated form maps onto PayParam, ext becoming payInfo; the callbackUrl set here
        // is later replaced by the server's notify URL.
        PayParam params = new PayParam();
        params.setOrderId(orderId);
        params.setRoleId(roleId);
        params.setRoleName(roleName);
        params.setServerId(serverId);
        params.setProductName(productName);
        params.setProductID(productId);
        params.setProductCount(productCount);
        params.setRealPayMoney(money);
        params.setNotifyUrl(callbackUrl);
        params.setPayInfo(ext);
        buy(activity, params, callback);
    }

    /**
     * 显示渠道的个人中心
     *
     */
    @Override
    public void openUserCenter(final Activity activity, final IDispatcherCb dispatcherCb) {
        Log.d("ChannelAPI openUserCenter");
        Log.d("current thread is ++ " + Thread.currentThread());
        mSingleSDKApi.openUserCenter(activity, new IDispatcherCb() {

            @Override
            public void onFinished(int retCode, JSONObject data) {
                channelActionCallback(activity, 6, retCode, dispatcherCb, data);
            }
        });
    }

    @Override
    public void exit(final Activity activity, final IDispatcherCb dispatcherCb) {
        // With no channel set, exit does nothing and the game's callback never fires.
        if (mSingleSDKApi != null) {
            Log.d("ChannelAPI exit");
            mSingleSDKApi.exit(activity, new IDispatcherCb() {

                @Override
                public void onFinished(int retCode, JSONObject data) {
                    channelActionCallback(activity, 4, retCode, dispatcherCb, data);
                }
            });
        }
    }

    @Override
    public String getChannelId() {
        return mSingleSDKApi.getChannelId();
    }

    @Override
    public String getGameChannelId() {
        return mSingleSDKApi.getGameChannelId();
    }

    @Override
    public void getPlayerInfo(final Activity activity, final IDispatcherCb dispatcherCb) {
        Log.d("ChannelAPI getPlayerInfo");
        Log.d("current thread is ++ " + Thread.currentThread());
        mSingleSDKApi.getPlayerInfo(activity, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                channelActionCallback(activity, 5, retCode, dispatcherCb, data);
            }
        });
    }

    @Override
    public void uploadUserData(Activity activity, UserUploadParam params) {
        // 4: BUY_ITEM
        if(params.getActionType() == 4) {
            Log.d("ChannelAPI ignore BUY_ITEM");
            return;
        }
        Log.d("ChannelAPI uploadUserData new");
        // Stored before the init check, so role data is kept for later analytics reports even when
        // the call then throws.
        roleData = params;
        Log.e("ChannelAPI uploadUserData UserUploadParam: " + params);

        if (!isInit) {
            throw new JunhaiRuntimeException("invoke uploadUserData, sdk not init");
        }
        Log.d("current thread is ++ " + Thread.currentThread());
        mSingleSDKApi.uploadUserData(activity, params);
    }

    @Override
    @Deprecated
    public void uploadUserData(Activity activity, JSONObject data) {
        Log.d("ChannelAPI uploadUserData old");
        UserUploadParam params = new UserUploadParam();
        // optInt and optString turn missing keys into 0 and "", so the new form always gets a full
        // object; an action of 4 is dropped by the new form.
        params.setActionType(data.optInt("action"));
        params.setServerId(data.optString("serverID"));
        params.setServerName(data.optString("serverName"));
        params.setRoleId(data.optString("roleID"));
        params.setRoleName(data.optString("roleName"));
        params.setRoleLevel(data.optInt("roleLevel"));
        params.setPartyName(data.optString("partyName"));
        params.setVipLevel(data.optInt("vipLevel"));
        params.setBalance(data.optInt("balance"));
        params.setCareer_level(data.optInt("career_level",0));
        params.setRoleCreateTime(data.optLong("role_create_time"));
        params.setRoleUpdateTime(data.optLong("role_update_time"));
        uploadUserData(activity,params);
    }

    /**
     * Wraps one channel result into a CHANNEL_ACTION_CALLBACK message, so callers on any thread
     * (HTTP callbacks, the init waiting thread) reach the game on the handler's thread. Action
     * numbers used here: 0 init, 1 login, 2 logout, 3 buy, 4 exit, 5 getPlayerInfo, 6
     * openUserCenter.
     */
    private void channelActionCallback(Activity activity, int channelAction, int actionResult, IDispatcherCb dispatcherCb, JSONObject responseParams) {
        Log.d("channelActionCallback channelAction >>> " + channelAction + " , actionResult >>> " + actionResult + " , data >>> " + responseParams);
        SafetyHandler safetyHandler = SafetyHandler.getInstance(activity); // 游戏登录逻辑处理handler

        // Taken from the Message pool; it is given back to the pool after the handler has
        // dispatched it.
        Message message = Message.obtain();
        message.what = SafetyHandler.CHANNEL_ACTION_CALLBACK;
        message.arg1 = channelAction;
        message.arg2 = actionResult;
        message.obj = responseParams;

        Bundle bundle = new Bundle();
        // putSerializable takes the callback as a Serializable, so IDispatcherCb implementations
        // are stored this way to travel with the message.
        bundle.putSerializable(SafetyHandler.CALLBACK_PERSON, dispatcherCb);
        message.setData(bundle);
        safetyHandler.sendMessage(message);

    }

    @Override
    public void setScreenCapturer(IScreenCaptureCallback capturer) {
        mSingleSDKApi.setScreenCapturer(capturer);
    }

    @Override
    public void setScreenImageBack(Bitmap bitmap) {
        mSingleSDKApi.setScreenImageBack(bitmap);
    }

    @Override
    public String hasUserCenter() {
        // Calls the channel twice, once for the log and once for the result.
        Log.d("ChannelAPI hasUserCenter = " + mSingleSDKApi.hasUserCenter());
        return mSingleSDKApi.hasUserCenter();
    }

    /**
     * Result handler for the device report; on every failure it calls resendLoginResponse, so
     * reports repeat every 5 s until one gets status 200 with ret 1.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);

            Log.d("deviceAccept 请求失败");
            // Both onFailure overloads resend, so both network errors and HTTP errors with a JSON
            // body are retried.
            resendLoginResponse();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

            Log.d("deviceAccept 请求失败");
            resendLoginResponse();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.d("JsonHttpResponseHandler response = " + response);
            try {
                // A missing ret or msg throws JSONException, which is only logged, so no further
                // resend is scheduled in that case.
                if (statusCode == 200 && response.getInt("ret") == 1) {
                    Log.d("deviceAccept 请求成功");
                } else {
                    Log.d("deviceAccept ret != 1");
                    Log.d("msg >>>" + response.getString("msg"));
                    resendLoginResponse();
                }
            } catch (JSONException e) {
                Log.e("JsonHttpResponseHandler >>> JSONException");
            }
        }
    };


    @Override
    public boolean onLoginRsp(String loginResponse) {
        Log.d("ChannelAPI onLoginRsp, response = " + loginResponse);
        if (!isInit) {
            throw new JunhaiRuntimeException("invoke onLoginRsp, sdk not init");
        }
        Log.d("sdk has init , onLoginRsp -- ");
        Log.d("current thread is ++ " + Thread.currentThread());

        try {
            // The login response must have a loginInfo object with uid and token; if any is
            // missing, the exception skips the device report, but the channel still gets the
            // response below.
            JSONObject content = new JSONObject(loginResponse).getJSONObject("loginInfo");

            // Device and app details sent with the login so the server can tie the account to this
            // device; all of them are read through mActivity.
            JSONObject extraData = new JSONObject();
            extraData.put("screen_size", DeviceInfo.getInstance(mActivity).getScreenSize());
            extraData.put("device_id", DeviceInfo.getInstance(mActivity).getDeviceUUID());
            extraData.put("device_name", DeviceInfo.getInstance(mActivity).getDeviceName());
            extraData.put("device_mac", DeviceInfo.getInstance(mActivity).getMacAddress());
            extraData.put("android_imsi", DeviceInfo.getInstance(mActivity).getIMSI());
            extraData.put("imei", DeviceInfo.getInstance(mActivity).getIMEI());
            extraData.put("system_version", AndroidOSInfo.getAndroidVersion());
            extraData.put("sdk_version", "3.0");
            extraData.put("package_name", ApkInfo.getApkPackageName(mActivity));
            extraData.put("application_name", ApkInfo.getApkName(mActivity));
            extraData.put("application_version", ApkInfo.getVersionName(mActivity));
            extraData.put("from", "android");
            extraData.put("net_type", NetworkUtil.getCurrentNetworkType(mActivity));
            extraData.put("cpu_model", DeviceInfo.getInstance(mActivity).getCpuModel());
            extraData.put("cpu_amount", DeviceInfo.getInstance(mActivity).getCpuAmount());
            extraData.put("rom_size", DeviceInfo.getInstance(mActivity).getRomSize());
            extraData.put("ram_size", DeviceInfo.getInstance(mActivity).getRamSize());

            // Ids from the SDK config and the channel, plus the uid and token from the login
            // response.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game_id", SdkInfo.getInstance().getGameId());
            jsonObject.put("channel_id", getChannelId());
            jsonObject.put("game_channel_id", getGameChannelId());
            jsonObject.put("user_id", content.getString("uid"));
            jsonObject.put("access_token", content.getString("token"));
            jsonObject.put("extra_data", extraData);
            Log.d("deviceAccept params = " + jsonObject);
            // Saved in the static field so LOGIN_RESPONSE_CALLBACK can post the same body again.
            stringEntity = new StringEntity(String.valueOf(jsonObject), "utf-8");
            AsyncHttpClientInstance.post(mActivity, UrlInfo.getDeviceAcceptUrl(), stringEntity,
                    "application/json", jsonHttpResponseHandler);
        } catch (JSONException e) {
            // stringEntity in this log may still hold the body from an earlier login, since it is
            // set only after all parsing succeeds.
            Log.e("ChannelAPI onLoginRsp >>> JSONException " + stringEntity);
        }
        // The result is always the channel's own answer, whatever happened to the device report.
        return mSingleSDKApi.onLoginRsp(loginResponse);
    }


    @Override
    public UserInfo getUserInfo() {
        return mSingleSDKApi.getUserInfo();
    }

    /**
     * Does not post right away: it queues a LOGIN_RESPONSE_CALLBACK that re-posts the saved body
     * with the same result handler.
     */
    private void resendLoginResponse() {
        Message message = Message.obtain();
        message.what = SafetyHandler.LOGIN_RESPONSE_CALLBACK;
        message.obj = jsonHttpResponseHandler;
        // Delay of 5 * 1000 ms = 5 s; onDestroy removing all handler messages stops any resend
        // still waiting.
        SafetyHandler.getInstance(mActivity).sendMessageDelayed(message, 5 * 1000);
    }

    @Override
    public void initCfg() {
        mSingleSDKApi.initCfg();
    }
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d("onRequestPermissionsResult +++");
        mSingleSDKApi.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
