/*
 * Checks what UserManager and its receivers send to Lua in a Robolectric app backed by a local
 * server: the device report, battery, network and foreground changes, and process restart and
 * exit. Each test starts the server and launches MainActivity through AppRun, keeping the
 * controller so lifecycle steps can be driven. Outgoing Lua calls are read back through AppRun.lua
 * for the last payload of a name, or counted by prefix in Cocos2dxLuaJavaBridge.calls.
 */
package com.lormetra.monopoly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.lormetra.utils.NetChangeReceiver;
import com.lormetra.utils.PushUtils;
import com.lormetra.utils.UtilsHelper;
import com.selvalin.monopoly.AppRun;
import com.selvalin.monopoly.MainActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import localserver.LocalServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    private LocalServer server;
    /**
     * Kept so tests can pause, stop, restart and resume the activity.
     */
    private ActivityController<MainActivity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        controller = AppRun.launch();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deviceInfoReachesLua() throws Exception {
        // Fakes telephony, Wi-Fi, storage, memory and battery so that every field of the report
        // has a known value.
        TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("864209031234567");
        shadowOf(tm).setSubscriberId("460011234567890");
        shadowOf(tm).setSimOperator("46001");
        shadowOf(tm).setNetworkOperator("46001");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.7.21"));
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // ShadowStatFs uses 4096-byte blocks: 1000 total, 400 free and 300 available. The report
        // uses total and available blocks, giving 4096000 and 1228800.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 MiB total and 1536 MiB free, in bytes 4294967296 and 1610612736.
        memory.totalMem = 4096L << 20;
        memory.availMem = 1536L << 20;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        battery(57);
        controller.pause().resume();

        UserManager.initFromLua();
        assertTrue(AppRun.runUntil(() -> AppRun.lua("deviceInfoChange") != null));
        JSONObject info = new JSONObject(AppRun.lua("deviceInfoChange"));
        String mac = hostMac();
        // The report has 23 keys, plus mac when the host has an address for it. Every key is
        // checked below, so an added or dropped field fails here.
        assertEquals(mac == null ? 23 : 24, info.length());
        assertEquals(mac, info.opt("mac"));
        assertEquals("c6kw", info.get("channelId"));
        assertEquals("monopoly", info.get("suffix"));
        assertEquals(Build.MANUFACTURER + "#" + Build.MODEL, info.get("deviceModel"));
        // uid must equal the device_ID value stored in the AUC preferences.
        assertEquals(activity.getSharedPreferences("AUC", 0).getString("device_ID", null), info.get("uid"));
        assertEquals(Build.BRAND + "#" + Build.VERSION.RELEASE, info.get("brand"));
        assertEquals("192.168.7.21", info.get("ipaddress"));
        // 46001 is set as both SIM and network operator, and UtilsHelperTest maps that code to
        // type 2 as well.
        assertEquals("2", info.get("simType"));
        assertEquals(UtilsHelper.getGpuFreq(), info.get("gpuFreq"));
        assertEquals(UtilsHelper.getCPUType(), info.get("cpuType"));
        assertTrue(Integer.parseInt(info.getString("cpuFreq")) >= 0);
        // The expected core count is the number of host sysfs entries named cpu plus one digit.
        assertEquals(String.valueOf(new File("/sys/devices/system/cpu").list((d, n) -> n.matches("cpu[0-9]")).length),
                info.get("cpuCores"));
        assertEquals(String.valueOf(1000 * 4096), info.get("totalRom"));
        assertEquals(String.valueOf(300 * 4096), info.get("freeRom"));
        assertEquals(String.valueOf(4096L << 20), info.get("totalRam"));
        assertEquals(String.valueOf(1536L << 20), info.get("freeRam"));
        assertEquals("864209031234567", info.get("imei"));
        assertEquals("460011234567890", info.get("imsi"));
        assertEquals(57, info.get("curBattery"));
        // Push registration must have produced a user id by now, and the four push fields must
        // equal the values in PushUtils.
        assertFalse(PushUtils.userId.isEmpty());
        assertEquals(PushUtils.appid, info.get("pushAppid"));
        assertEquals(PushUtils.userId, info.get("pushUserId"));
        assertEquals(PushUtils.channelId, info.get("pushChannelId"));
        assertEquals(PushUtils.requestId, info.get("pushRequestId"));
        assertEquals("com.junhai.monopoly", info.get("packageName"));
    }

    @Test
    public void batteryNetworkAndFrontBackReachLua() {
        battery(64);
        // battery() idles the main looper, so the change has already been forwarded as
        // currentBattery.
        assertEquals("{\"currentBattery\":64}", AppRun.lua("mobileBatteryChange"));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver's log line under tag LJK embeds the current network type followed by %.
        String status = "事件里面网络状态是" + UtilsHelper.getNetworkType() + "%。";
        assertTrue(AppRun.runUntil(() -> ShadowLog.getLogsForTag("LJK").stream().anyMatch(l -> l.msg.equals(status))));
        battery(65);
        // Exactly one NetChangeReceiver must be registered on the application; a second one would
        // deliver each network change twice.
        long receivers = shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof NetChangeReceiver).count();
        assertEquals(1, receivers);

        // Stopping the activity must report the app as in the background, and starting it again as
        // in the foreground.
        controller.pause().stop();
        assertTrue(AppRun.runUntil(() -> "{\"isAppForeground\":false}".equals(AppRun.lua("appChangeFrontBackStatus"))));
        controller.restart().start().resume();
        assertTrue(AppRun.runUntil(() -> "{\"isAppForeground\":true}".equals(AppRun.lua("appChangeFrontBackStatus"))));
    }

    @Test
    public void batteryLevelSentOncePerChange() {
        int before = count("mobileBatteryChange ");
        battery(70);
        // The repeated level 70 sends nothing, so three broadcasts give two calls.
        battery(70);
        battery(71);
        assertEquals(before + 2, count("mobileBatteryChange "));
        assertEquals("{\"currentBattery\":71}", AppRun.lua("mobileBatteryChange"));
    }

    @Test
    public void restartAndExitEndTheProcess() {
        // restartApp must schedule a wall-clock alarm that relaunches MainActivity, kill its own
        // process and exit with status 0.
        exits(UserManager::restartApp);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Cleared so the next check sees only the kill made by exitApp.
        ShadowProcess.clearKilledProcesses();
        exits(UserManager::exitApp);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // exitGame is only required to exit with status 0.
        exits(UtilsHelper::exitGame);
    }

    private static void exits(Runnable call) {
        assertEquals(0, AppRun.exitStatus(call));
    }

    private void battery(int level) {
        // The level is given out of a scale of 100, so it reads as a percent. Idling the main
        // looper delivers the broadcast before the caller checks anything.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(String prefix) {
        // Locks the list while streaming it, so entries added by other threads cannot interleave
        // with the count.
        synchronized (Cocos2dxLuaJavaBridge.calls) {
            return (int) Cocos2dxLuaJavaBridge.calls.stream().filter(c -> c.startsWith(prefix)).count();
        }
    }

    /** The MAC of the first interface with a non-loopback IPv4 address, as the device report writes it. */
    private static String hostMac() throws Exception {
        // Walks the real host interfaces, not Robolectric fakes; an address with no colon is taken
        // as IPv4.
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress ip : Collections.list(nif.getInetAddresses())) {
                if (!ip.isLoopbackAddress() && !ip.getHostAddress().contains(":")) {
                    byte[] hw = nif.getHardwareAddress();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; hw != null && i < hw.length; i++) {
                        // Each byte is written as two upper-case hex digits and joined with
                        // colons, e.g. bytes 0x0A and 0x1B give "0A:1B".
                        sb.append(i == 0 ? "" : ":").append(String.format("%02X", hw[i]));
                    }
                    // An interface without a hardware address gives null, and the report then has
                    // no mac key.
                    return hw == null ? null : sb.toString();
                }
            }
        }
        return null;
    }
}
