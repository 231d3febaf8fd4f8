/*
 * Checks the static helpers UtilsHelper offers Lua, and two of its instance methods, inside a
 * Robolectric app with a local server running. utilitiesForLua covers toasts, URL opening, network
 * and operator type, app name and version, memory, storage, directories, time stamps, emulator
 * detection, Lua ids, MD5 and the uid. networkOperatorAndAddressMapping pins the IP, operator and
 * network-type mappings. Test values are set on Robolectric shadows of the system services the
 * helpers read, and network() swaps in an active NetworkInfo.
 */
package com.lormetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.selvalin.monopoly.AppRun;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsHelperTest {
    private LocalServer server;
    private Activity activity;
    private TelephonyManager tm;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        activity = AppRun.launch().get();
        tm = activity.getSystemService(TelephonyManager.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void utilitiesForLua() throws Exception {
        // Duration 0 gives LENGTH_SHORT, and 5 gives LENGTH_LONG below.
        UtilsHelper.makeToast("hello", 0);
        // Toasts are shown on the main looper, so it is idled before the shadow is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        UtilsHelper.makeToast("bye", 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        UtilsHelper.openURL("http://127.0.0.1:18080/news");
        // openURL must start a VIEW intent for the exact URL, read back from the activity's queue
        // of started activities.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:18080/news"), view.getData());

        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertEquals(1, UtilsHelper.getNetworkType());
        // Both operators are set because an empty SIM operator alone yields -1; with both set,
        // 46003 maps to 3.
        shadowOf(tm).setSimOperator("46003");
        shadowOf(tm).setNetworkOperator("46003");
        assertEquals(3, UtilsHelper.getSubscriptionOperatorType());
        assertEquals("Monopoly", UtilsHelper.getAppName());
        assertEquals("1.0.0.0", UtilsHelper.getAppVersionName());
        assertTrue(UtilsHelper.getPssMemory() > 0);
        assertTrue(UtilsHelper.getUssMemory() > 0);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100 blocks, 50 free and 25 available; the helper reports available blocks times the
        // 4096-byte block size, which is 102400.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 25);
        assertEquals(String.valueOf(25 * 4096), UtilsHelper.getAvailableExternalSize());

        File root = new File(activity.getCacheDir(), "voice");
        // Missing parents are created as well; removeDirectory then deletes the tree along with
        // the file inside it.
        assertTrue(UtilsHelper.createDirectory(root + "/a/b"));
        Files.write(new File(root, "a/b/x.pcm").toPath(), new byte[8]);
        assertTrue(UtilsHelper.removeDirectory(root.getPath()));
        assertFalse(root.exists());

        // The time stamp is in milliseconds, since it must fall between two currentTimeMillis
        // readings.
        long before = System.currentTimeMillis();
        long stamp = Long.parseLong(UtilsHelper.getTimeStamp());
        assertTrue(before <= stamp && stamp <= System.currentTimeMillis());
        assertFalse(UtilsHelper.checkEmulator(false, "com.junhai.monopoly"));
        // A running process with this name alone is enough to make checkEmulator report true.
        shadowOf(activity.getApplicationContext().getSystemService(ActivityManager.class)).setProcesses(
                List.of(new ActivityManager.RunningAppProcessInfo("com.bluestacks.home", 2, null)));
        assertTrue(UtilsHelper.checkEmulator(false, "com.junhai.monopoly"));
        UtilsHelper.setLuaID("BATTERY_STATUS_LUA_ID", 5);
        UtilsHelper.setLuaID("NET_STATUS_LUA_ID", 12);
        // The test pins that setting BATTERY_STATUS_LUA_ID leaves it at 0, while NET_STATUS_LUA_ID
        // takes the value 12.
        assertEquals(0, UtilsHelper.BATTERY_STATUS_LUA_ID);
        assertEquals(12, UtilsHelper.NET_STATUS_LUA_ID);

        UtilsHelper helper = new UtilsHelper(activity);
        // The digest of "abc" has the byte 0x01, written with its leading zero.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", helper.getMd5String("abc"));
        shadowOf(tm).setDeviceId("A1B2C3D4E5F6789");
        // getUid returns the device id in lower case.
        assertEquals("a1b2c3d4e5f6789", helper.getUid());
    }

    @Test
    public void networkOperatorAndAddressMapping() {
        assertEquals("192.168.0.1", UtilsHelper.int2ip(0x0100A8C0));
        assertEquals("10.0.0.254", UtilsHelper.int2ip(0xFE00000A));

        shadowOf(tm).setNetworkOperator("46001");
        shadowOf(tm).setSimOperator("");
        // An empty SIM operator gives -1 even with a network operator set.
        assertEquals(-1, UtilsHelper.getSubscriptionOperatorType());
        shadowOf(tm).setSimOperator("46001");
        // Each network code is checked against its expected type: three codes give 2, four give 1,
        // three give 3, and an unlisted code gives 0.
        String[] codes = {"46001", "46006", "46009", "46000", "46002", "46004", "46007", "46003", "46005", "46011", "31026"};
        int[] types = {2, 2, 2, 1, 1, 1, 1, 3, 3, 3, 0};
        for (int i = 0; i < codes.length; i++) {
            shadowOf(tm).setNetworkOperator(codes[i]);
            assertEquals(codes[i], types[i], UtilsHelper.getSubscriptionOperatorType());
        }

        // Connected Wi-Fi gives 1 and connected mobile gives 3; a disconnected network, or no
        // network at all, gives 0.
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertEquals(1, UtilsHelper.getNetworkType());
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        assertEquals(3, UtilsHelper.getNetworkType());
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertEquals(0, UtilsHelper.getNetworkType());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(0, UtilsHelper.getNetworkType());
    }

    private void network(int type, NetworkInfo.State state) {
        // Only type and state matter to the helper here, so the detailed state is left null.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }
}
