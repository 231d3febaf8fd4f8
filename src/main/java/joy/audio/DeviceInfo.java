/*
 * Collects device, locale, telephony, display and connectivity facts into public fields for
 * callers to read. Values from Build and Locale are set at construction, and the rest keep their
 * defaults until initDeviceInfo(activity) runs. That method reads the content resolver,
 * TelephonyManager, WifiManager and window metrics, then calls checkNetworkStatus, which relies on
 * the activity stored first. Ckid walks a chain of fallback identifiers that ends in a generated
 * value kept in SharedPreferences. parseICCID routes a SIM serial to one of three carrier-specific
 * digit parsers by its issuer code.
 */
package joy.audio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * A new instance reports 768x1024, netStatus 0 and empty identifiers until initDeviceInfo
 * overwrites them.
 */
public class DeviceInfo {
	/**
	 * Build and Locale values are read once when the object is created, so a later locale change
	 * is not reflected.
	 */
	public String osversion = android.os.Build.VERSION.RELEASE; 
	public String sdkversion = ""+android.os.Build.VERSION.SDK_INT;
    public String productname = android.os.Build.MODEL;  
    public String product = android.os.Build.PRODUCT;  
    public String manu = android.os.Build.MANUFACTURER;
	public String country = Locale.getDefault().getCountry();
	public String lang = Locale.getDefault().getLanguage();
	public String uuid = "";
	public String ckid = "";
	public String mac = "";
	public String tel = "";
	public String imei = "";
	public String imsi = "";
	public String iccid = "";
	public int smsCardState = 0; // 1:移动卡  2：联通卡   3：电信卡  
	public int deviceWidth = 768;
	public int deviceHeight = 1024;
	public int netStatus = 0;	// 1：WiFi联网方式  2：移动数据网络  6：无可用网络
	/**
	 * The only context checkNetworkStatus uses; it stays null until initDeviceInfo stores it.
	 */
	public Activity saveActivity = null;
	
	public DeviceInfo () {
		
	}
	
	/**
	 * The activity is stored before anything else because checkNetworkStatus, called last, reads
	 * it and would otherwise report 6. tel, imei, imsi and iccid hold whatever TelephonyManager
	 * returns, which can be null.
	 */
	public void initDeviceInfo(Activity activity){
		saveActivity = activity;
		// Ckid reads this same setting first, so ckid equals uuid whenever ANDROID_ID is
		// non-empty.
		uuid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);		
		tel = tm.getLine1Number();
		imei = tm.getDeviceId();
		imsi = tm.getSubscriberId();
		// This copy of the MAC has its colons removed, while Ckid's MAC fallback keeps them.
		mac = getMACAddress(activity);
		ckid = Ckid(activity);
		
			iccid = tm.getSimSerialNumber();
		
		parseICCID(iccid);
		
		// Only an IMSI longer than five characters is classified, by its first five digits. For
		// example, "46001…" gives 2, and any unlisted prefix leaves smsCardState at 0.
		if (imsi != null) {			
			if (5 < imsi.length()) {
				String iNetType = imsi.substring(0, 5);
				if (iNetType.equals("46002") || iNetType.equals("46000") || iNetType.equals("46007")){
					smsCardState = 1;
				}else if (iNetType.equals("46001")){
					smsCardState = 2;
				}else if (iNetType.equals("46003")){
					smsCardState = 3;
				}
			}
		}
		DisplayMetrics metric = new DisplayMetrics();
	    // The default display's pixel size replaces the 768x1024 defaults.
	    activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
	    deviceWidth = metric.widthPixels;
	    deviceHeight = metric.heightPixels;
	    checkNetworkStatus();
	}
	
    /**
     * Tries each source in turn, and moves to the next only when the previous one gave null or an
     * empty string: ANDROID_ID, then the telephony device id, then the Wi-Fi MAC, then a system
     * property, then a stored or newly generated value.
     */
    public String Ckid(Context context){
    	String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (id == null || "".equals(id)) {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
            if (id == null || "".equals(id)) {
                WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                // Unlike getMACAddress, this keeps the colons in the MAC.
                id = wifi.getConnectionInfo().getMacAddress();
                if (id == null || "".equals(id)) {
                    // Reads a hidden system property through reflection. Any exception is
                    // swallowed, which leaves id as "" so the next check falls through.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                    {
                    	id = "";
    					try {
    						Class<?> c = Class.forName("android.os.SystemProperties");
    						Method get = c.getMethod("get", String.class);
    						id = (String) get.invoke(c, "ril.serialnumber");
    					} catch (Exception ise) {

    					}	
                    }
                    // Last resort: reuse the value stored under "ckid" in the private "Joy"
                    // preferences, so a generated id survives restarts.
                    if (id == null || "".equals(id)) {
                    	StringBuffer newId = new StringBuffer();  
                        newId.append("EMULATOR");  
                    	SharedPreferences settings = context.getSharedPreferences("Joy", Context.MODE_PRIVATE);  
                        id = settings.getString("ckid", null);
                        if (id == null ||id.equals("")) { 
                            // generate a new one  
                        	for(int i=0;i<32;i++)
                        	{
                        		// The index is (int)(random*100) % 30, which ranges from 0 to 29,
                        		// so only the first 30 pool characters can appear. The result is
                        		// "EMULATOR" plus 32 characters, 40 in all.
                        		newId.append("1234567890abcdefghijklmnopqrstuvw".charAt(((int)(Math.random()*100)%30)));
                        	}
                        	id = newId.toString();
                    	  // save it  
                             SharedPreferences.Editor editor = settings.edit();
                             editor.putString("ckid", id);  
                             // commit writes synchronously before returning, so the value is
                             // stored before id is returned.
                             editor.commit();  
                        }
                    }
                }
            }
        }
        return id;
    }

	/**
	 * Returns null only for a null context. A null or empty MAC becomes "", and otherwise the
	 * colons are stripped, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
	 */
	public String getMACAddress(Context context){
    	if(context==null) return null;
    	String strMacAddr = "";
    	WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    	strMacAddr = wifiManager.getConnectionInfo().getMacAddress();
    	
    	// The null test is still reached because "".equals(null) is false, so both null and "" map
    	// to "".
    	if("".equals(strMacAddr) || strMacAddr == null){
    		strMacAddr = "";
    	}else{
    		strMacAddr = strMacAddr.replace(":", "");
    	}
    	
    	return strMacAddr;
    }
	
	/**
	 * Wi-Fi takes precedence when both networks are connected. Each type must be both available
	 * and connected to count.
	 */
	public void checkNetworkStatus(){
		if(saveActivity != null){
			ConnectivityManager connectivityManager = (ConnectivityManager)(saveActivity.getSystemService(Context.CONNECTIVITY_SERVICE));    	    
		    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		    // A device without Wi-Fi or without a mobile radio has no info of that type.
		    if (wifiInfo != null && wifiInfo.isAvailable()&& wifiInfo.isConnected()){
		    	netStatus = 0x1;
		    }else if (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnected()){
		    	netStatus = 0x2;
		    }else{
		    	netStatus = 0x6;
		    }
		}else{
			// With no stored activity there is no ConnectivityManager to ask, so the status is
			// reported as no network.
			netStatus = 0x6;
		}
	}
	
	/**
	 * Input shorter than six characters returns -1.
	 */
	private int parseCNCC(String cncc) {
		int iNetType = -1;
		if (cncc == null) {
			return iNetType;
		}
		if (cncc.length() < 6) {
			return iNetType;
		}
		// The character at index 2 picks the slice width: '8' takes two digits from index 3, and
		// anything else takes three. For example, "0081123" gives "11", which maps to 1, and
		// "001011" gives "011", which parses to 11 and also maps to 1.
		if (cncc.substring(2, 3).equals("8")) {
			cncc = cncc.substring(3, 5);
		} else {
			cncc = cncc.substring(3, 6);
		}
		// A non-numeric slice leaves -1, which matches no entry below, so such input returns 0
		// rather than -1.
		try {
			iNetType = Integer.parseInt(cncc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Codes not listed, including 0, map to 0.
		if (10 == iNetType) {
			iNetType = 5;
		} else if (11 == iNetType) {
			iNetType = 1;
		} else if (13 == iNetType) {
			iNetType = 2;
		} else if (17 == iNetType) {
			iNetType = 15;
		} else if (18 == iNetType) {
			iNetType = 3;
		} else if (19 == iNetType) {
			iNetType = 4;
		} else if (30 == iNetType) {
			iNetType = 12;
		} else if (31 == iNetType) {
			iNetType = 9;
		} else if (34 == iNetType) {
			iNetType = 10;
		} else if (36 == iNetType) {
			iNetType = 11;
		} else if (38 == iNetType) {
			iNetType = 13;
		} else if (50 == iNetType) {
			iNetType = 21;
		} else if (51 == iNetType) {
			iNetType = 19;
		} else if (59 == iNetType) {
			iNetType = 20;
		} else if (70 == iNetType) {
			iNetType = 28;
		} else if (71 == iNetType) {
			iNetType = 17;
		} else if (74 == iNetType) {
			iNetType = 18;
		} else if (75 == iNetType) {
			iNetType = 14;
		} else if (76 == iNetType) {
			iNetType = 16;
		} else if (79 == iNetType) {
			iNetType = 25;
		} else if (81 == iNetType) {
			iNetType = 22;
		} else if (83 == iNetType) {
			iNetType = 31;
		} else if (84 == iNetType) {
			iNetType = 26;
		} else if (85 == iNetType) {
			iNetType = 23;
		} else if (86 == iNetType) {
			iNetType = 24;
		} else if (87 == iNetType) {
			iNetType = 27;
		} else if (88 == iNetType) {
			iNetType = 29;
		} else if (89 == iNetType) {
			iNetType = 30;
		} else if (90 == iNetType) {
			iNetType = 7;
		} else if (91 == iNetType) {
			iNetType = 6;
		} else if (97 == iNetType) {
			iNetType = 8;
		} else {
			iNetType = 0;
		}
		return iNetType;
	}
	
	/**
	 * Returns the two digits at indexes 2 and 3 without mapping them, e.g. "00123" gives 12. Input
	 * of four or fewer characters, or a non-numeric slice, returns -1.
	 */
	private int parseCMCC(String cmcc) {
		int iNetType = -1;
		if (cmcc == null) {
			return iNetType;
		}
		if (cmcc.length() > 4) {
			String sNetType = cmcc.substring(2, 4);
			try {
				iNetType = Integer.parseInt(sNetType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return iNetType;
	}
	
	/**
	 * Takes three digits at indexes 3 to 5, where leading zeros drop: "000024" gives 24, which
	 * maps to 6, and "000412" gives 412, also 6. An unmatched or unparseable slice returns 0, and
	 * input shorter than six characters returns -1.
	 */
	private int parseCTCC(String ctcc) {
		int iNetType = -1;
		if (ctcc == null) {
			return iNetType;
		}
		if (ctcc.length() < 6) {
			return iNetType;
		}
		ctcc = ctcc.substring(3, 6);
		try {
			iNetType = Integer.parseInt(ctcc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// None of the single codes or ranges below overlap, so the order of the tests does not
		// change the result.
		if (10 == iNetType) {
			iNetType = 1;
		} else if (21 == iNetType) {
			iNetType = 9;
		} else if (22 == iNetType) {
			iNetType = 2;
		} else if (23 == iNetType) {
			iNetType = 31;
		} else if (310 <= iNetType && 340 >= iNetType) {
			iNetType = 3;
		} else if (349 <= iNetType && 359 >= iNetType) {
			iNetType = 4;
		} else if (470 <= iNetType && 483 >= iNetType) {
			iNetType = 5;
		} else if ((410 <= iNetType && 429 >= iNetType) || (24 == iNetType)) {
			iNetType = 6;
		} else if (431 <= iNetType && 448 >= iNetType) {
			iNetType = 7;
		} else if (451 <= iNetType && 469 >= iNetType) {
			iNetType = 8;
		} else if ((510 <= iNetType && 527 >= iNetType) || (25 == iNetType)) {
			iNetType = 10;
		} else if (570 <= iNetType && 580 >= iNetType) {
			iNetType = 11;
		} else if (550 <= iNetType && 566 >= iNetType) {
			iNetType = 12;
		} else if (591 <= iNetType && 599 >= iNetType) {
			iNetType = 13;
		} else if ((790 <= iNetType && 799 >= iNetType) || (701 == iNetType)) {
			iNetType = 14;
		} else if ((530 <= iNetType && 546 >= iNetType) || (631 <= iNetType && 635 >= iNetType)) {
			iNetType = 15;
		} else if (370 <= iNetType && 398 >= iNetType) {
			iNetType = 16;
		} else if ((710 <= iNetType && 728 >= iNetType) || (27 == iNetType)) {
			iNetType = 17;
		} else if (730 <= iNetType && 746 >= iNetType) {
			iNetType = 18;
		} else if ((660 <= iNetType && 668 >= iNetType) || (750 <= iNetType && 769 >= iNetType) || (20 == iNetType)) {
			iNetType = 19;
		} else if (770 <= iNetType && 779 >= iNetType) {
			iNetType = 20;
		} else if (898 == iNetType) {
			iNetType = 21;
		} else if ((812 <= iNetType && 839 >= iNetType) || (28 == iNetType)) {
			iNetType = 22;
		} else if (851 <= iNetType && 859 >= iNetType) {
			iNetType = 23;
		} else if ((691 <= iNetType && 692 >= iNetType) || (870 <= iNetType && 888 >= iNetType)) {
			iNetType = 24;
		} else if (891 <= iNetType && 897 >= iNetType) {
			iNetType = 25;
		} else if ((910 <= iNetType && 919 >= iNetType) || (29 == iNetType)) {
			iNetType = 26;
		} else if (930 <= iNetType && 943 >= iNetType) {
			iNetType = 27;
		} else if (951 <= iNetType && 955 >= iNetType) {
			iNetType = 29;
		} else if (970 <= iNetType && 979 >= iNetType) {
			iNetType = 28;
		} else if ((901 <= iNetType && 909 >= iNetType) || (990 <= iNetType && 999 >= iNetType)) {
			iNetType = 30;
		} else {
			iNetType = 0;
		}
		return iNetType;
	}
	
	/**
	 * Routes on the ICCID prefix "8986" plus a two-digit code: "00", "02" and "07" are parsed as
	 * China Mobile, "01" as China Unicom and "03" as China Telecom, each returning its parsed
	 * result. An unknown code after "8986" returns 0, any other prefix -1. Input of one to three
	 * characters throws at substring(0, 4).
	 */
	public int parseICCID(String iccid) {
		int iNetType = -1;
		if (iccid == null) {
			return iNetType;
		}
		if (iccid.length() <= 0) {
			return iNetType;
		}
		String sNetType = iccid.substring(0, 4);
		if (sNetType.equals("8986")) {
			// A four- or five-character ICCID starting "8986" throws here, because substring(4, 6)
			// runs past the end.
			sNetType = iccid.substring(4, 6);
			if (sNetType.equals("00") || sNetType.equals("02") || sNetType.equals("07")) {
				// 中国移动
				sNetType = iccid.substring(6, iccid.length());
				return parseCMCC(sNetType);
			} else if (sNetType.equals("01")) {
				// 中国联通
				sNetType = iccid.substring(6, iccid.length());
				return parseCNCC(sNetType);
			} else if (sNetType.equals("03")) {
				// 中国电信
				sNetType = iccid.substring(6, iccid.length());
				return parseCTCC(sNetType);
			} else {
				return 0;
			}
		} else {
			parseCMCC(sNetType);
		}
		
		return -1;
	}
}
