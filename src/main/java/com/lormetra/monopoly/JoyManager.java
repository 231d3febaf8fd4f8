/*
 * Static bridge from Lua to the native voice library: recording, playback, upload, download and
 * voice-init calls are each forwarded to the shared JoyAudioLibJNIWrapper instance, and mic and
 * speaker levels come from VoiceUtil. testLuaCallback posts to the UI thread of the activity
 * stored by BaseActivity and answers a Lua handler.
 */
package com.lormetra.monopoly;

import android.app.Activity;
import android.util.Log;

import joy.audio.JoyAudioLibJNIWrapper;
import joy.audio.VoiceUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class JoyManager {

    private static JoyManager sInstance;
    public static Activity staticActivity;

    /**
     * Creates the instance on first call and returns the same one afterwards; every other member
     * is static, so the instance carries no state.
     */
    public static JoyManager getInstance() {
        return sInstance == null ? sInstance = new JoyManager() : sInstance;
    }

    public static void setContent(Cocos2dxActivity content) {
        staticActivity = content;
    }


    /**
     * Returns a fixed provider name, independent of any state.
     */
    public static String getProvider() {
        return "TapTap";
    }


    public static void startRecord(final String path) {
        Log.d("JoyManager", "startRecord");
        JoyAudioLibJNIWrapper.sharedInstance().startRecord(path);
    }


    public static void stopRecord() {
        Log.d("JoyManager", "stopRecord");
        JoyAudioLibJNIWrapper.sharedInstance().stopRecord();
    }

    public static void cancelRecord() {
        Log.d("JoyManager", "cancelRecord");
        JoyAudioLibJNIWrapper.sharedInstance().cancelRecord();
    }


    /**
     * Passes the upload and download URLs, game version and agent code straight to the native
     * side; the wrapper's other init path, from BaseActivity, takes the activity instead.
     */
    public static void initVoice(final String upUrl,final String downUrl,final String gameVer,final String agentCode) {
        Log.d("JoyManager", "initVoice");
        JoyAudioLibJNIWrapper.sharedInstance().initFromNative(upUrl,downUrl,gameVer,agentCode);
    }


    public static int GetMicLevel() {
        return VoiceUtil.GetMicLevel();
    }


    public static int GetSpeakerLevel() {
        return VoiceUtil.GetSpeakerLevel();
    }


    /**
     * Returns whatever the native wrapper reports for the upload; nothing is checked here.
     */
    public static boolean uploadVoiceFile(final String recorderFile, final String recorderUrl, final String role) {
        return JoyAudioLibJNIWrapper.sharedInstance().uploadVoiceFile(recorderFile, recorderUrl, role);
    }


    public static boolean downloadVoiceFile(final String fullPath, final String fileId, final String recorderUrl, final String role) {
        return JoyAudioLibJNIWrapper.sharedInstance().downloadVoiceFile(fullPath, fileId, recorderUrl, role);
    }


    public static void startPlay(final String path) {
        Log.d("JoyManager", "startPlay");
        JoyAudioLibJNIWrapper.sharedInstance().startPlay(path);
    }


    public static void stopPlay() {
        Log.d("JoyManager", "stopPlay");
        JoyAudioLibJNIWrapper.sharedInstance().stopPlay();
    }


    /**
     * Runs on the UI thread. If content has no int "id" or no string "val", the JSONException
     * skips the callback, and the Lua handler is only released.
     */
    public static void testLuaCallback(final int nHandler, final String content) {
        // Runs on the UI thread of the activity BaseActivity stored in onCreate.
        BaseActivity.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    // id and val are read only so a missing key or wrong type throws; neither
                    // value reaches Lua, which gets the fixed string "ok".
                    int nId = jsonObj.getInt("id");
                    String sValue = jsonObj.getString("val");
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nHandler, "ok");
                    // The handler is released after the call in both paths, so each nHandler
                    // serves one callback only.
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(nHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(nHandler);
                }
            }

        });
    }




}
