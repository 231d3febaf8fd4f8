/*
 * Is the game's main activity and links it to the ChannelInterface SDK. In onCreate, any instance
 * that is not the task root closes at once. The root instance registers itself with BaseActivity,
 * loads user data, forwards onCreate and starts SDK init, whose result arrives later in a
 * callback. Each lifecycle and system callback calls super and then forwards the same event to
 * ChannelInterface. The back key and back press both go to exit(), which lets the SDK decide
 * whether the channel or the game shows the quit prompt. openUserCenter and requestPermission wrap
 * the SDK's user centre and storage-permission calls and only log their results.
 */
package com.selvalin.monopoly;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lormetra.monopoly.BaseActivity;
import com.lormetra.monopoly.UserSystemManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;
import prj.chameleon.util.PermissionUtil;

public class MainActivity extends BaseActivity{

    /**
     * This tag is used by most log calls here; onKeyDown and onRequestPermissionsResult log under
     * "TF" instead.
     */
    private static final String TAG = "JUNHAI_YOUYUN_TEST";


    ////////////////////////////////////////////////////////////
    // 退出
    ////////////////////////////////////////////////////////////
    //调用 ChannelInterface.exit(Activity activity, IDispatcherCb callback); 参数1为当前主Activity
    //retCode 25：渠道已展示退出界面，根据 content 决定是否退出；
    //retCode 26：由游戏弹出退出确认框；
    private void exit() {

        // Only retCode 25 and 26 are handled; any other code falls out of the switch, and the game
        // keeps running.
        ChannelInterface.exit(this, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject content) {

                switch(retCode) {
                    case 25:
                        Log.d(TAG, "channel has exit ui"); //渠道在跳转游戏退出之前已经展示退出促销界面，游戏无需处理

                        // If the "content" key is absent, optInt returns the default 33, so a
                        // missing key is treated like 33: the switch breaks and the game stays
                        // open. Any other value, for example 1, goes on to shut the game down.
                        if (content.optInt("content", 33) == 33) {
                            break;
                        }

                        // The activity is finished before its own process is killed.
                        MainActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());  //调用进程销毁
                        System.exit(0);
                        break;

                    case 26:

                        // The game shows its own confirm box here. "Continue" only dismisses it,
                        // while "Quit" runs the same finish-and-kill steps as case 25.
                        new AlertDialog.Builder(MainActivity.this)
                            .setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();

                                }
                            })
                            .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    MainActivity.this.finish();
                                    android.os.Process.killProcess(android.os.Process.myPid());  //调用进程销毁
                                    System.exit(0);
                                }
                            })
                            .setMessage("确定要退出游戏吗?")
                            .create()
                            .show();
                        break;
                }
            }
        });
    }

    private void initSdk(){

        // The callback treats only retCode 0 as success. In both outcomes it logs the code, the
        // JSON and the channel ids, then shows a short toast.
        ChannelInterface.init(MainActivity.this,  true,new IDispatcherCb() {


            @Override
            public void onFinished(int retCode, JSONObject content) {

                Log.d(TAG, "init retCode:" + retCode );
                Log.d(TAG, "init json: " + content);
                Log.i(TAG, "after init, channel_id: " + ChannelInterface.getChannelID());
                Log.i(TAG, "after init, game_channel_id: " + ChannelInterface.getGameChannelId());

                if (retCode == 0)
                {
                    Log.i(TAG, "init ok");
                    Toast.makeText(MainActivity.this, "init ok", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Log.w(TAG, "init fail");
                    Toast.makeText(MainActivity.this, "init fail", Toast.LENGTH_SHORT).show();
                }

            }

        });

    }

    private void openUserCenter() {

        // The result must not be null, because a switch on a null String throws
        // NullPointerException.
        String userCenter = ChannelInterface.hasUserCenter();

        Log.i(TAG, "userCenter = " + userCenter);


        // Only these four names open the user centre. The empty string, and any other value, do
        // nothing.
        switch(userCenter) {
            case  "ysdk":
            case  "9377juhe":
            case  "oppo":
            case  "vivo":
                Log.i(TAG, "调用 ChannelInterface.openUserCenter");
                ChannelInterface.openUserCenter(MainActivity.this, new IDispatcherCb() {
                    @Override
                    public void onFinished(int retCode, JSONObject content) {
                        if (retCode == 0) {
                            Log.i(TAG, "open user center success");
                        } else {
                            Log.w(TAG, "open user center fail");
                        }
                    }
                });
                break;

                case  "":
                    break;
        }


    }

    private void requestPermission() {

        // The list holds two entries in order, read storage first and then write storage.
        List<PermissionParam> permissionParams = new ArrayList<>();//权限集合
        PermissionParam readPermissionParam = new PermissionParam();//权限类型
        readPermissionParam.setPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionParam writePermissionParam = new PermissionParam();//权限类型
        writePermissionParam.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionParams.add(readPermissionParam);
        permissionParams.add(writePermissionParam);

        PermissionUtil.requestPermissions(this, permissionParams, new Action() {
            @Override
            public void onAction(int resultCode, List<PermissionParam> successPermisson, List<PermissionParam> failedPermisson) {
                // Result codes other than 0, 1 and 2 are logged only on this line.
                Log.d(TAG, "JunSDK RequestCallback resultCode == " + resultCode);
                switch (resultCode){
                    case 0: //全部通过
                        Log.d(TAG, "REQUEST_PERMISSION_BOTH_HAS" + successPermisson.size());
                        break;
                    case 1: //全部拒绝
                        Log.d(TAG, "REQUEST_PERMISSION_ALL_DENIED" + failedPermisson.size());
                        break;
                    case 2: //部分通过部分拒绝
                        Log.d(TAG, "REQUEST_PERMISSION_BOTH_HAS" + successPermisson.size());
                        Log.d(TAG, "REQUEST_PERMISSION_BOTH_HAS" + failedPermisson.size());
                        break;
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, so the SDK can pick out its own.
        ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // exit() asks the SDK, so a back press never closes the activity directly.
        exit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelInterface.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);

        super.onCreate(savedInstanceState);

        // 只有作为任务栈根 Activity 时才初始化 SDK
        if (!isTaskRoot()) {
            // An instance launched into an existing task closes at once: the static activity
            // reference, the user data and the SDK stay with the task root.
            finish();
            return;
        }

        // Load failures are only printed, and startup continues.
        BaseActivity.setAppActivity(this);

        // setAppActivity has already run at this point, so getAppActivity() returns this root
        // instance even if the load fails.
        try {
            UserSystemManager.sharedInstance().load(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The SDK gets onCreate before init is called.
        ChannelInterface.onCreate(this);

        initSdk();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An instance closed in onCreate never set up the SDK.
        if (getAppActivity() == this) {
            ChannelInterface.onDestroy(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This logs every key press, not only the back key.
        Log.d("TF", "onKeyDown() keyCode=" + keyCode);
        // Back key presses call exit() and are consumed, so the key-up does not reach
        // onBackPressed and call exit() again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        // All keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelInterface.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // As in every lifecycle override here, super runs first and then the event is forwarded to
        // ChannelInterface with this activity.
        ChannelInterface.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("TF", "onRequestPermissionsResult() requestCode=" + requestCode);
        // Permission results are forwarded for every request code, including requests made through
        // PermissionUtil.
        ChannelInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelInterface.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelInterface.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The SDK receives the same bundle after super has written to it, so its saved state sits
        // alongside the activity's state.
        ChannelInterface.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelInterface.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelInterface.onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ChannelInterface.onWindowFocusChanged(this, hasFocus);
    }


}
