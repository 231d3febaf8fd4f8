/*
 * Bridges voice recording, playback, upload and download between callers and VoiceUtil, and
 * reports results to Lua. Some static entry points call VoiceUtil directly: upload, download and
 * the setup step of startRecord. The rest wrap their arguments in a Bundle and post a Message,
 * whose what is a JoyAudioNativeInterface ordinal, to one shared Handler; handleMessage then makes
 * the VoiceUtil call on that Handler's thread. initFromJava must store the activity and a
 * NativeNotify before the init message is handled, since those are what VoiceUtil.init receives.
 * NativeNotify forwards each callback to the Cocos2d-x GL thread as a JSON string passed to a
 * global Lua function.
 */
package joy.audio;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lormetra.monopoly.ProductInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class JoyAudioLibJNIWrapper extends Handler implements JoyAudioConfig {

	static Activity sActivity = null;
	static NativeNotify sNativeNotify = null;

	private static JoyAudioLibJNIWrapper sWrapper = null;

	/**
	 * Creates the singleton lazily. The no-argument Handler constructor binds to the Looper of
	 * whichever thread first calls this, so that thread needs a Looper, and every posted message
	 * is handled there.
	 */
	public static JoyAudioLibJNIWrapper sharedInstance() {
		if (sWrapper == null)
			sWrapper = new JoyAudioLibJNIWrapper();
		return sWrapper;
	}

	/**
	 * Each callback queues a Runnable on the GL view so the Lua call happens on the render thread.
	 * If building the JSON throws, the notification is dropped.
	 */
	public static class NativeNotify implements ProcessResultNotify {

		@Override
		public void HttpUploadResult(final String questID, final int retCode,
				final String responseData) {
			Cocos2dxActivity.getGLSurfaceView().queueEvent(new Runnable(){   
                public void run(){
					String encoded = "";
					try {
						// The encoded copy, with CR and LF stripped, only goes to the log; for
						// example, "a b\r\n" becomes "a+b". The Lua payload carries the fixed text
						// "uploadOk" in place of responseData.
						encoded = URLEncoder.encode(responseData.replaceAll("\r|\n", ""), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.d("AudioLib UploadResult", questID + "," + retCode + "," + responseData + "," + encoded);
					JSONObject jsobj = new JSONObject();
					try {
						jsobj.put("questID", questID);
						jsobj.put("retCode", retCode);
						jsobj.put("responseData", "uploadOk");
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"nativeUploadStatusNotify", jsobj.toString());
                }
            });
		}

		@Override
		public void HttpDownloadResult(final String questID, final int retCode,
				final String responseData) {
			Cocos2dxActivity.getGLSurfaceView().queueEvent(new Runnable(){   
                public void run(){
                	Log.d("AudioLib DownloadResult", questID + "," + retCode + "," + responseData);
					JSONObject jsobj = new JSONObject();
					try {
						jsobj.put("questID", questID);
						jsobj.put("retCode", retCode);
						// As with uploads, Lua receives the fixed text "downloadOk" and not
						// responseData.
						jsobj.put("responseData", "downloadOk");
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"nativeDownloadStatusNotify", jsobj.toString());
                }
            });
			
		}

		@Override
		public void PlayStatusNotfiy(final boolean playOK, final String reason) {
			Cocos2dxActivity.getGLSurfaceView().queueEvent(new Runnable(){   
                public void run(){
                	Log.d("AudioLib playOK reason", playOK + "," + reason);
					JSONObject jsobj = new JSONObject();
					try {
						jsobj.put("playOK", playOK);
						jsobj.put("reason", reason);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"nativePlayStatusNotify", jsobj.toString());
                }
            });
		}

		@Override
		public void RecordStatusNotify(final boolean recOK, final String reason) {
			Cocos2dxActivity.getGLSurfaceView().queueEvent(new Runnable(){   
                public void run(){
                	Log.d("AudioLib recOK reason", recOK + "," + reason);
					JSONObject jsobj = new JSONObject();
					try {
						jsobj.put("recOK", recOK);
						jsobj.put("reason", reason);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"nativeRecordStatusNotify", jsobj.toString());
                }
            });
		}

		@Override
		public void VolumneChangeNotify(final int value) {
			Cocos2dxActivity.getGLSurfaceView().queueEvent(new Runnable(){   
                public void run(){
                	Log.d("AudioLib VolumneChange", value + "");
           			JSONObject jsobj = new JSONObject();
					try {
						jsobj.put("value", value);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"nativeVolumeChangedNotify", jsobj.toString());
                }
            });		
		}
		
	}
	
	/**
	 * These are static native hooks with the same parameter shapes as the NativeNotify callbacks;
	 * their bodies live in native code.
	 */
	static native void nativeRecordStatusNotify(boolean recOK, String reason);

	static native void nativePlayStatusNotify(boolean playOK, String reason);

	static native void nativeUploadStatusNotify(String questID, int retCode,
			String responseData);

	static native void nativeVolumeChangedNotify(int value);

	static native void nativeDownloadStatusNotify(String questID, int retCode,
			String responseData);
	
	/**
	 * Only packages the settings. They reach VoiceUtil.init when the handler processes the
	 * message, and at that point agentCode gets a fixed tag and '#' in front of it.
	 */
	public static void initFromNative(String upurl, String downurl, String gamever, String game)
	{
		Bundle d = new Bundle();
		d.putString("upUrl", upurl);
		d.putString("downUrl", downurl);
		d.putString("gameVer", gamever);
		d.putString("agentCode", game);
		invokeMainThreadMethod(JoyAudioNativeInterface.kJoyAudioNativeInit, d);
	}
	
	public static void cancelRecord() {
		invokeMainThreadMethod(
				JoyAudioNativeInterface.kJoyAudioNativeCancelRecord, null);
	}

	public static void stopRecord() {
		invokeMainThreadMethod(
				JoyAudioNativeInterface.kJoyAudioNativeStopRecord, null);
	}

	/**
	 * Returns true as soon as the request is queued, before and regardless of whether playback
	 * starts.
	 */
	public static boolean startPlay(String filepath) {
		Bundle d = new Bundle();
		d.putString("filepath", filepath);
		invokeMainThreadMethod(
				JoyAudioNativeInterface.kJoyAudioNativeStartPlay, d);
		return true;
	}
	
	public static boolean startRecord(String filepath) {
		// Recording setup runs synchronously on the calling thread, and the start message is
		// posted only if it succeeds. A false return therefore means no start was queued.
		boolean bRet = VoiceUtil.initRecord(filepath);
		if (bRet)
			invokeMainThreadMethod(
					JoyAudioNativeInterface.kJoyAudioNativeStartRecord,
					null);
		else
			Log.d("cocos2d-x debug", "startRecord failed! " + filepath);
			
		return bRet;
	}

	public static void stopPlay() {
		invokeMainThreadMethod(
				JoyAudioNativeInterface.kJoyAudioNativeStopPlay, null);
	}
	
	/**
	 * role is a JSON string parsed by ProductInfo.RoleInfo. A JSONException anywhere in the try
	 * returns false.
	 */
	public static boolean uploadVoiceFile(String recorderFile, String recorderUrl,
			String role) {
		try {
			final ProductInfo.RoleInfo roleInfo = ProductInfo.RoleInfo.parse(role);
			Log.d("AudioLib uploadFile", roleInfo.userID + ","
					+ roleInfo.serverID + "," + roleInfo.roleName + ","
					+ roleInfo.roleLevel);
			return VoiceUtil.uploadVoiceFile(recorderFile, recorderUrl,
					roleInfo.userID, roleInfo.serverID, roleInfo.roleName,
					roleInfo.roleLevel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean downloadVoiceFile(String fullPath, String fileId,
			String recorderUrl, String role) {
		try {
			final ProductInfo.RoleInfo roleInfo = ProductInfo.RoleInfo.parse(role);
			Log.d("AudioLib downloadFile",roleInfo.userID + "," + roleInfo.serverID + ","
					+ roleInfo.roleName + "," + roleInfo.roleLevel);
			// strip trailing newlines
			String url = recorderUrl;
			// Only trailing '\n' characters are removed, e.g. "abc\n\n" becomes "abc". A trailing
			// '\r' or space stops the loop.
			while(url.length() > 0){
				char s = url.charAt(url.length()-1);
				if(s=='\n'){
					url = url.substring(0,url.length()-1);
				}else{
					break;
				}
			}
			return VoiceUtil.downloadVoiceFile(fullPath, fileId, url,
					roleInfo.userID, roleInfo.serverID, roleInfo.roleName,
					roleInfo.roleLevel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns immediately; the Handler's thread handles the message later, in posting order. what
	 * holds the enum ordinal, which handleMessage maps back through values().
	 */
	protected static void invokeMainThreadMethod(
			JoyAudioNativeInterface jaf, Bundle d) {
		Message m = sharedInstance().obtainMessage();
		m.what = jaf.ordinal();
		m.obj = d;
		sharedInstance().sendMessage(m);
	}

	@Override
	public void handleMessage(Message msg) {
		// A what outside the enum's ordinal range throws ArrayIndexOutOfBoundsException here.
		JoyAudioNativeInterface jaf = JoyAudioNativeInterface.values()[msg.what];
		// The Bundle is null for the stop, cancel and stop-play messages; only the Init and
		// StartPlay cases read it.
		Bundle d = (Bundle) msg.obj;
		switch (jaf) {
		case kJoyAudioNativeInit: {
			String upUrl = d.getString("upUrl");
			String downUrl = d.getString("downUrl");
			String gameVer = d.getString("gameVer");
			String agentCode = "Monopoly#";
			agentCode += d.getString("agentCode");
			VoiceUtil.init(sNativeNotify, sActivity, upUrl, downUrl, gameVer, agentCode);
		}
			break;
		case kJoyAudioNativeStartRecord: {
			VoiceUtil.startRecord();
		}
			break;
		case kJoyAudioNativeStopRecord: {
			VoiceUtil.stopRecord();
		}
			break;
		case kJoyAudioNativeCancelRecord: {
			VoiceUtil.cancelRecord();
		}
			break;
		case kJoyAudioNativeStartPlay: {
			String filepath = d.getString("filepath");
			VoiceUtil.startPlay(filepath);
		}
			break;
		case kJoyAudioNativeStopPlay: {
			VoiceUtil.stopPlay();
		}
			break;
		default:
			Log.e("JoyAudio", "unsupported method: " + jaf.name());
			break;
		}
	}

	/**
	 * This instance method sets class-wide statics, and each call replaces the NativeNotify that
	 * later init messages pass on.
	 */
	public void initFromJava(Activity activity) {
		sActivity = activity;
		sNativeNotify = new NativeNotify();
	}
}
