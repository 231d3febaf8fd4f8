/*
 * Gathers device, network, storage and CPU facts, offers small file and UI helpers, and packs a
 * device summary into one underscore-joined string. Most methods are static, but many of them read
 * the static context, handler and process list that only the constructor sets, so an instance must
 * be built before they are called. Toasts are not shown directly: makeToast posts a message to the
 * handler built in the constructor, which shows the toast on that handler's thread. initNative is
 * the main path: it calls many of the getters below, stores MAC, IMEI and IMSI in public static
 * fields and writes the summary to mDeviceInfo.
 */
package com.lormetra.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Class state is mostly static and shared by all instances, so each new instance overwrites the
 * context, handler and process list used by every static method.
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class UtilsHelper {
	
	/**电量检测luafunction ID*/
	public static int BATTERY_STATUS_LUA_ID = 0;
	/**网络切换luafunction ID*/
	public static int NET_STATUS_LUA_ID = 0;
	public static int currentBatteryCache = 0;
	
	// Holds process names that checkEmulator compares against; it is null until the constructor
	// fills it with four names.
	protected static List<String> blackList;
	
	// Stays empty until initNative builds the summary string.
	public static String mDeviceInfo="";

	// getCPUFreq reads only the first line of this file and parses it as an int.
	private static final String CPU_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";

	private static Context mContext;
	private static Handler mHandler;
	// These codes select the branch in the handler's switch; a message carrying any other code is
	// ignored.
	public static final int MSG_TYPE_SHOW_DIALOG = 1;
	public static final int MSG_TYPE_MAKE_TOAST = 2;
	
	// These start empty and are only set by initNative; MAC can become null there if the interface
	// lookup fails.
	public static String MAC ="";
	public static String IMEI ="";
	public static String IMSI ="";

	// Stores the context in a static field, so every later static call uses the context of the
	// most recently built instance.
	public UtilsHelper(Context context) {
		UtilsHelper.mContext = context;

		// A Handler built with no Looper argument binds to the Looper of the constructing thread,
		// so the constructor must run on a thread that has one, and toasts then appear on that
		// thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_TYPE_SHOW_DIALOG: {
					// The obj must be an AlertDialog.Builder, or the cast throws.
					AlertDialog.Builder b = (AlertDialog.Builder) msg.obj;
					b.show();
				}
					break;
				case MSG_TYPE_MAKE_TOAST: {
					Bundle args = (Bundle) msg.obj;
					String text = args.getString("text");
					int durationInt = args.getInt("duration");
					// A stored duration of 0 gives LENGTH_SHORT; makeToast stores 1 for every
					// other value, which gives LENGTH_LONG.
					Toast.makeText(mContext, text,
							durationInt == 0 ? Toast.LENGTH_SHORT
									: Toast.LENGTH_LONG).show();
				}
					break;
				}
			}
		};
		// The list is rebuilt on every construction, so it always holds exactly these four entries
		// afterward.
		blackList = new ArrayList<String>();
		blackList.add("com.bluestacks.home");
		blackList.add("com.bluestacks.bstfolder");
		blackList.add("com.bluestacks.appmart");
		blackList.add("com.bluestacks.BstCommandProcessor");
	}

	// These are declared native, so a native library with matching symbols must be loaded before
	// any call, or the call throws UnsatisfiedLinkError.
	public static native void nativeSetDeviceModel(String info);
	public static native void nativeSetDeviceID(String info);

	public static native boolean nativeCheckARM();
	public static native void nativeSetBrand(String str);
	static native void nativeSetChannelID(String str);
	static native void nativeSetSuffix(String str);
	public static native void nativeSetDeviceBattery(String str);

	// An early true return skips the scan of running processes, which are compared against
	// blackList. Answers whether an emulator was found.
	public static boolean checkEmulator(boolean isEmu, String processName) {
		if (isEmu) {
			return true;
		} else {
			ActivityManager activityManager = (ActivityManager) mContext
					.getApplicationContext().getSystemService(
							Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
				// A match found in the previous process's inner loop sets isEmu, and this check
				// then returns on the next iteration; a match on the last process falls out of the
				// loop and is returned below.
				if (isEmu) {
					return true;
				}
				for (String str : blackList) {
					if (processInfo.processName.equals(str)) {
						isEmu = true;
						break;
					}
				}
			}
		}
		return isEmu;
	}

	public static boolean checkSDCard() {
		// Only the MEDIA_MOUNTED state counts; read-only mounts and every other state give false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean createDirectory(String outputDir) {
		File file = new File(outputDir);
		try {
			// mkdirs returns false when the directory already exists, so the result is taken from
			// isDirectory instead: an existing directory gives true.
			file.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return file.isDirectory();
	}

	public static void exitGame() {
		System.exit(0);
	}

	public static Bitmap file2Bitmap(String path) {
		InputStream inStream = null;
		try {
			// The whole file is copied into memory in 1024-byte chunks before decoding, so memory
			// use grows with file size; a missing file or read error returns null.
			inStream = new FileInputStream(path);

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inStream.read(buffer, 0, 1024)) != -1) {
				outputStream.write(buffer, 0, len);
				outputStream.flush();
			}
			inStream.close();

			byte[] data = outputStream.toByteArray();
			// decodeByteArray returns null when the bytes are not an image format it knows, so
			// callers get null both for I/O failure and for bad data.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getAppName() {
		ApplicationInfo applicationInfo = mContext.getApplicationInfo();
		// The label is resolved through labelRes as a resource, so an app whose label is set as a
		// plain string with no resource id would not resolve here.
		return mContext.getResources().getString(applicationInfo.labelRes);
	}

	public static String getAppVersionName() {
		String versionName = "";
		try {
			// Flag 0 asks only for basic package info; on any failure the method returns an empty
			// string.
			versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static String getAvailableExternalSize() {
		long nAvailableBlocks;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long nBlockSize = stat.getBlockSize();
			nAvailableBlocks = stat.getAvailableBlocks();
			// Bytes equal blocks times block size in long arithmetic; for example 1000 available
			// blocks of 4096 bytes give "4096000". An unmounted card gives "0".
			nAvailableBlocks = nAvailableBlocks * nBlockSize;
		} else {
			nAvailableBlocks = 0;
		}

		return String.valueOf(nAvailableBlocks);
	}

	private static int getCPUCores() {
		try {
			class CpuFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					// Check if filename is "cpu", followed by a single digit number
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}
			}
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			// If listFiles returns null, reading length throws and the catch below supplies 1.
			return files.length;
		} catch (Exception e) {
			// Default to return 1 core
			return 1;
		}
	}
	
	public static int getCPUFreq () {
		FileReader fr = null;
		BufferedReader br = null;
		int curFreq = 0;

		try {
			fr = new FileReader(CPU_FREQ_PATH);
			br = new BufferedReader(fr);
			String text = br.readLine();
			text = text.trim();
			// The first line is trimmed before parsing because the file ends with a newline; an
			// I/O failure leaves the result at 0.
			curFreq = Integer.parseInt(text);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both readers are closed in finally, so they are released even when reading fails.
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return curFreq;
	}

    public static String getCPUType() {
        String line = "";
        String hardware = "none";
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr, 8192);

            String [] text = {"",""};
            while ((line = br.readLine()) != null) {
                // The match is case-insensitive and stops at the first line containing "hardware";
                // with no such line text[0] stays empty, so the result starts with "&".
                if ( line.toLowerCase().indexOf("hardware") != -1 ) {
                    text[0] = line;
                    break;
                }
            }
            text[1] = Build.HARDWARE;
            // The result is the cpuinfo line and Build.HARDWARE joined by "&"; any exception
            // leaves "none".
            hardware = text[0] + "&" + text[1];
            br.close();
        } catch (Exception e) {

        }
        
        return hardware;
    }
   
    /**
     * 极光渠道信息
     */
	public static String getChannelID() {
		String msg;
		try {
			PackageManager pm = mContext.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
			// The value comes from the manifest meta-data under this key; a missing package name
			// yields an empty string.
			msg = appInfo.metaData.getString("JiGuang_Channel");
		} catch (PackageManager.NameNotFoundException e) {
			msg = "";
			e.printStackTrace();
		}
		return msg;
	}
	
	public static String getClipBoardData() {
		String copy = "";
		
		// Always returns an empty string; the clipboard is not read.
		return copy;
	}
	
	public static String getGpuFreq () {
		String gpu = "none";
		String line;

		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader("/d/ged/hal/current_freqency"));
			if ( (line = br.readLine()) != null ) {
				// The first line is split on runs of whitespace and its first two tokens are
				// parsed as ints and joined by a comma, so "500 800" becomes "500,800". A missing
				// file or empty first line leaves "none".
				String [] text = line.split("\\s+");
				gpu = Integer.parseInt(text[0])+",";
				gpu += Integer.parseInt(text[1]);
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return gpu;
	}
	
	public static final String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null device id and any exception both produce an empty string, so callers never
			// receive null.
			String imei = tm.getDeviceId();
			if (imei == null) {
				imei = "";
			}
			return imei;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Same handling as getIMEI: null or any failure yields an empty string.
			String imsi = tm.getSubscriberId();
			if (imsi == null) {
				imsi = "";
			}
			return imsi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	private static InetAddress getLocalInetAddress() {  
		InetAddress ipaddress = null;  
		try {  
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();  
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();  
				Enumeration<InetAddress> inet = nif.getInetAddresses();  
				while (inet.hasMoreElements()) {
					ipaddress = inet.nextElement();
					// A host address without ":" is taken as IPv4, so the first non-loopback IPv4
					// address found is returned; if none exists the loop ends with null.
					if (!ipaddress.isLoopbackAddress()&& ipaddress.getHostAddress().indexOf(":") == -1) { 
						return ipaddress;
					}  
					ipaddress = null;
				}  
			}  
		} catch (SocketException e) {  
			e.printStackTrace();  
		}  
		return ipaddress;  
	}  
	
	private static String getLocalMacAddressFromIp() {  
		String macAddress = null ;
		StringBuffer buf = new StringBuffer();  
		NetworkInterface nif = null;  
		try {  
			// Uses the interface that owns the local IPv4 address; any exception on the way,
			// including having no such address, leaves macAddress null.
			nif = NetworkInterface.getByInetAddress(getLocalInetAddress());
			byte[] mac = nif.getHardwareAddress();
			for(int i=0; i<mac.length; i++) {
				if(i != 0) {  
					buf.append(':');  
				}
				String str = Integer.toHexString(mac[i] & 0xFF);  
				// Adding int 0 to a String concatenates, so byte 0x0A gives "a", padded to "0a"
				// and upper-cased later to "0A"; six bytes yield a form like "0A:1B:2C:3D:4E:5F".
				buf.append(str.length() == 1 ? 0 + str : str);  // 如果长度为1要补上0
			}

			macAddress =  buf.toString().toUpperCase();
		} catch (Exception e) {  
		}  
		return macAddress;  
	}  

	public static int getNetworkType() {
		NetworkType networkType = NetworkType.kNetworkTypeUnavailable;

		if (isNetworkAvailable()) {
			ConnectivityManager conMan = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMan.getActiveNetworkInfo();
			// Wi-Fi is checked first, so the subtype tests below only decide between mobile kinds
			// when the active network is not Wi-Fi.
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
				networkType = NetworkType.kNetworkTypeWIFI;
			} else if(info != null && ( info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE 
					|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
					|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA)) {
				networkType = NetworkType.kNetworkType2G;
			} else if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
				networkType = NetworkType.kNetworkType3G;
			}
		}
		// The ordinal of the enum value is returned, so changing the order of the NetworkType
		// constants changes the numbers callers receive. Wi-Fi gives 1, mobile on EDGE, GPRS or
		// CDMA gives 2 and other mobile 3. No branch ever produces 4G.
		return networkType.ordinal();
	}

	public static int getPssMemory() {
		return MemoryInfoHelper.getPssMemory();
	}
	
	public static int getSubscriptionOperatorType () {

		// Returns -1 when the SIM operator string is empty, before the network operator is read.
		if (!hasSim()) {
			return -1;
		}

		// Stays 0 when the network operator matches none of the listed codes; the three groups
		// share no code, so at most one if below changes it.
		int type = 0;
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephonyManager.getNetworkOperator();

		String unicom1 = "46001";// 中国联通
		String unicom2 = "46006";
		String unicom3 = "46009";

		String mobile1 = "46000";// 中国移动
		String mobile2 = "46002";
		String mobile3 = "46004";
		String mobile4 = "46007";

		String telecom1 = "46003";// 中国电信
		String telecom2 = "46005";
		String telecom3 = "46011";

		if (unicom1.equals(operator) || unicom2.equals(operator)
				|| unicom3.equals(operator)) {
			type = 2;
		}
		if (mobile1.equals(operator) || mobile2.equals(operator)
				|| mobile3.equals(operator) || mobile4.equals(operator)) {
			type = 1;
		}
		if (telecom1.equals(operator) || telecom2.equals(operator)
				|| telecom3.equals(operator)) {
			type = 3;
		}
		return type;
	}
	
    /**
     * 极光渠道子标识
     */
	public static String getSuffix() {
		String msg;
		try {
			PackageManager pm = mContext.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("JiGuang_Suffix");
		} catch (PackageManager.NameNotFoundException e) {
			msg = "";
			e.printStackTrace();
		}
		// Same lookup as getChannelID but under a different meta-data key.
		return msg;
	}
	
    public static String getTimeStamp() {
        Calendar calendar = Calendar.getInstance();
        // 时间戳
        return String.valueOf(calendar.getTimeInMillis());
    }
    
	public static int getUssMemory() {
		return MemoryInfoHelper.getUssMemory();
	}
	
	private static boolean hasSim () {
		TelephonyManager manager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String op = manager.getSimOperator();
		// An empty SIM operator string means no SIM for both getSubscriptionOperatorType and this
		// check.
		return !op.isEmpty();
	}

	public static String int2ip(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}
	
	public static boolean isNetworkAvailable() {
		ConnectivityManager mgr;
		try {
			mgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mgr == null) {
				return false;
			}
			NetworkInfo networkinfo = mgr.getActiveNetworkInfo();
			// A network must be present, report connected and be in state CONNECTED; any exception
			// also gives false.
			if (networkinfo == null || !networkinfo.isConnected()) {
				return false;
			}
			if (networkinfo.getState() != NetworkInfo.State.CONNECTED) {
				return false;
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	public static void makeToast(String text, int duration) {
		// Any nonzero duration becomes 1, so the handler picks LENGTH_LONG for it; 0 keeps
		// LENGTH_SHORT.
		int durationInt = (duration == 0) ? 0 : 1;

		Bundle args = new Bundle();
		args.putString("text", text);
		args.putInt("duration", durationInt);

		// Sending through the handler lets this be called from any thread; mHandler is null until
		// the constructor has run.
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_TYPE_MAKE_TOAST;
		msg.obj = args;
		mHandler.sendMessage(msg);
	}

	public static void openURL(String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is
		// not set here, so mContext must allow starting without it.
		mContext.startActivity(it);
	}
	
	public static boolean removeDirectory(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			if (file.isDirectory()) {
				String[] filelist = file.list();
				for (int i = 0; i < filelist.length; i++) {
					// Children are deleted depth-first before the parent, because File.delete
					// fails on a non-empty directory; a child that stays makes the final delete
					// return false.
					removeDirectory(filePath + "/" + filelist[i]);
				}
			}
			return file.delete();
		}
		// A path that does not exist counts as already removed and returns true.
		return true;
	}
	
	public static void setClipBoardData(String data) {
	}
	
	public static void setLuaID(String item, int id) {
		Log.e("LJK", "setLuaID key:" + item + "  luaMethodID: " + id);
		// Only this key changes a field; any other key is logged and ignored, so
		// BATTERY_STATUS_LUA_ID is never set here.
		if (item.equals("NET_STATUS_LUA_ID")) {
			NET_STATUS_LUA_ID = id;
		}
	}
	// getNetworkType returns these ordinals, so Unavailable is 0, WIFI 1, 2G 2, 3G 3 and 4G 4.
	public static enum NetworkType {
		kNetworkTypeUnavailable, kNetworkTypeWIFI, kNetworkType2G, kNetworkType3G, kNetworkType4G
	}
	public static enum SIMOperator {
		kSIMOperatorUndefined, kSIMOperatorNoSim, kSIMOperatorCMCC, kSIMOperatorChinaNet, kSIMOperatorUnicom
	}
	public String getBrand() {
		// Joined with "#", for example a brand and release give "brand#release".
		return Build.BRAND + "#" + Build.VERSION.RELEASE;
	}

	public String getDeviceModel() {
		return Build.MANUFACTURER + "#" + Build.MODEL;
	}
	
	public String getIPAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			return int2ip(wm.getConnectionInfo().getIpAddress());
		} catch (Exception e) {
			return "127.0.0.1";
		}
	}

	public String getMACAddress(Context context) {
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();
	}

	public String getMd5String(String str) {
		MessageDigest mdTemp;
		try {
			mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.reset();
			mdTemp.update(str.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		byte[] md = mdTemp.digest();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < md.length; i++) {
			// Each byte is padded to two lowercase hex digits, so 0x05 gives "05" and the 16-byte
			// digest gives 32 characters; an encoding or algorithm failure returns an empty
			// string.
			if (Integer.toHexString(0xFF & md[i]).length() == 1) {
				sb.append("0").append(Integer.toHexString(0xFF & md[i]));
			} else {
				sb.append(Integer.toHexString(0xFF & md[i]));
			}
		}
		return sb.toString();
	}

	public SIMOperator getSIMOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator(); // 460开头，00/02/07：移动，01：联通，03：电信

		// Fewer codes are matched here than in getSubscriptionOperatorType, so a code known there
		// can come back as undefined here.
		if (operator == null || operator.equals(""))
			return SIMOperator.kSIMOperatorNoSim;

		if (operator.equals("46001"))
			return SIMOperator.kSIMOperatorUnicom;
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007"))
			return SIMOperator.kSIMOperatorCMCC;
		if (operator.equals("46003"))
			return SIMOperator.kSIMOperatorChinaNet;
		// 其他的一律当成 undefined
		return SIMOperator.kSIMOperatorUndefined;
	}
	private final String AUC_PREFERENCE = "AUC";// 定义存取xml文件的名字
	// device_ID 用来储存 虚拟出来的设备号。
	private final String PREF_EMULATOR_DEVICE_ID = "device_ID";
	// Caches the id per instance; once set, getUid returns it without touching telephony or
	// preferences again.
	private String mDeviceId = null;
	private ClipboardManager mClipboardManager = null;

	public String getUid() {
		if (mDeviceId != null) {
			return mDeviceId;
		}

		try {
			TelephonyManager tm;

			tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				mDeviceId = tm.getDeviceId();
			}
			// 先检测 TelephonyManager 获取的 MEID 是否有效
			boolean isEmuDev = (mDeviceId == null || mDeviceId.length() == 0
					|| mDeviceId.equals("000000000000000") || mDeviceId
						.equals("0"));
			if (!isEmuDev) {
				mDeviceId = mDeviceId.toLowerCase();
			}

			// 没有手机的设备，改用 Build.SERIAL（需要 API 9 及以上）
			if (isEmuDev && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)) {
				// Build.SERIAL is tried next and rejected under the same rules, plus
				// Build.UNKNOWN.
				mDeviceId = Build.SERIAL;
				isEmuDev = (mDeviceId == null || mDeviceId.length() == 0
						|| mDeviceId.equals("000000000000000")
						|| mDeviceId.equals("0") || mDeviceId
							.equals(Build.UNKNOWN));
				if (!isEmuDev) {
					mDeviceId = mDeviceId.toLowerCase();
				}
			}

			if (isEmuDev) {
				SharedPreferences preference = mContext.getSharedPreferences(
						AUC_PREFERENCE, Context.MODE_PRIVATE);
				StringBuffer idStr = new StringBuffer();
				idStr.append("EMULATOR");
				// A generated id stored in private preferences by an earlier run is reused, so the
				// id stays stable across launches.
				mDeviceId = preference.getString(PREF_EMULATOR_DEVICE_ID, null);
				if (mDeviceId != null && !mDeviceId.equals("")) {
					return mDeviceId;
				}

				// Math.random()*100 gives 0 to 99 and % 30 picks index 0 to 29, so only characters
				// up to "t" can appear; for example 0.57 gives 57, then 27, which is "r". The id
				// is "emulator" plus 32 such characters.
				for (int i = 0; i < 32; i++) {
					idStr.append("1234567890abcdefghijklmnopqrstuvw"
							.charAt(((int) (Math.random() * 100)) % 30));
				}
				// 将生成的设备号储存起来，方便后面用shardPreference存取这个 mDeviceid
				mDeviceId = idStr.toString();
				mDeviceId = mDeviceId.toLowerCase();
				SharedPreferences.Editor editor = preference.edit();
				editor.putString(PREF_EMULATOR_DEVICE_ID, mDeviceId);
				// commit writes synchronously, so the id is stored before it is returned.
				editor.commit();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			// Clearing the cache on failure makes the next call retry the whole lookup instead of
			// returning a partial value.
			mDeviceId = null;
		}

		return mDeviceId;
	}
	public void initNative() {
		// Each getter runs once in this order; the method reads mContext, so the constructor must
		// have run first.
		String channelId = getChannelID();
		String suffix = getSuffix();
		String deviceModel = getDeviceModel();
		String uid = getUid();
		String brand = getBrand();
		String deviceIP = getIPAddress(mContext);

		
		int deviceOperator = getSubscriptionOperatorType();
		String gpuInfo = getGpuFreq();
		String cpuInfo = getCPUType();
		int cpuFreq =getCPUFreq();
		int coreNums = getCPUCores();
		String totalRom = RomUtils.getInternalToatalSpace(mContext);
		String freeRom = RomUtils.getInternalFreeSpace(mContext);
		String totalRam = RomUtils.getTotalMemory(mContext,"");
		String freeRam = RomUtils.getMemoryFree(mContext,"");

		MAC = getLocalMacAddressFromIp();
		IMEI = getIMEI(mContext);
		IMSI = getIMSI(mContext);
		// The network type is only logged and is not part of mDeviceInfo.
		int networkType = getNetworkType();
		Log.e("LJK","getNetworkType = "+ networkType);

		Log.e("LJK", "channelId_suffix_deviceModel_uid_brand:" + channelId + "_"
				+ suffix + "_" + deviceModel + "_" + uid + "_" + brand+"_" + deviceIP +"_"+MAC+"_"+IMEI+"_"+IMSI);
		// Fields are joined with "_" in a fixed order: channel, suffix, model, uid, brand, IP,
		// operator, GPU, CPU type, CPU freq, cores, total ROM, free ROM, total RAM, free RAM. Any reader that
		// splits this string depends on that order. A field that itself contains "_" shifts the
		// positions of the fields after it.
		mDeviceInfo = channelId + "_" + suffix + "_" + deviceModel + "_" + uid + "_" + brand + "_" + deviceIP
				+ "_" + deviceOperator + "_" + gpuInfo+"_"+ cpuInfo+ "_"+ cpuFreq+"_"+ coreNums+"_"+ totalRom+"_"+ freeRom+"_" + totalRam +"_" + freeRam;
	}
}
