/*
 * Checks device-info and audio code under Robolectric. The first test puts identifiers, Wi-Fi
 * state and screen size into Android's shadowed services. It reads them back through
 * DeviceInfo.initDeviceInfo, then calls it again after the network changes. The second test pins
 * the number parseICCID gives for a set of card serials. The third runs VoiceRunnable on its own
 * thread and checks both the bytes the shadowed AudioTrack receives and the messages posted to a
 * main-looper Handler.
 */
package joy.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.selvalin.monopoly.AppRun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void snapshotFilledFromDevice() throws Exception {
        // The server is stopped in finally, so a failed assertion does not leave it running into
        // the next test.
        LocalServer server = AppRun.startServer();
        try {
            Activity activity = AppRun.launch().get();
            // All fake values go in before initDeviceInfo, since the test needs that call to read
            // the services as they stand then.
            Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
            TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
            shadowOf(tm).setLine1Number("13800138000");
            shadowOf(tm).setDeviceId("864209031234567");
            shadowOf(tm).setSubscriberId("460011234567890");
            shadowOf(tm).setSimSerialNumber("89860112811000000000");
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setMacAddress("02:1a:2b:3c:4d:5e");
            shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                    ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            shadowOf(ShadowDisplay.getDefaultDisplay()).setWidth(1080);
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(2340);

            DeviceInfo info = new DeviceInfo();
            info.initDeviceInfo(activity);
            // Both uuid and ckid are expected to equal ANDROID_ID itself.
            assertEquals("5a1b2c3d4e5f6071", info.uuid);
            assertEquals("5a1b2c3d4e5f6071", info.ckid);
            assertEquals("13800138000", info.tel);
            assertEquals("864209031234567", info.imei);
            assertEquals("460011234567890", info.imsi);
            // The MAC is expected without its colons: 02:1a:2b:3c:4d:5e gives 021a2b3c4d5e.
            assertEquals("021a2b3c4d5e", info.mac);
            assertEquals("89860112811000000000", info.iccid);
            assertEquals(2, info.smsCardState);
            assertEquals(1080, info.deviceWidth);
            assertEquals(2340, info.deviceHeight);
            // With Wi-Fi connected netStatus is 1. The later case expects 6 once Wi-Fi is
            // disconnected and there is no mobile info.
            assertEquals(1, info.netStatus);
            assertEquals(1, info.parseICCID(info.iccid));
            // a Wi-Fi-only tablet with Wi-Fi off has no mobile network info at all
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                    ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            // Reusing the same object checks that a second call recomputes netStatus instead of
            // keeping the earlier 1.
            info.initDeviceInfo(activity);
            assertEquals(6, info.netStatus);
        } finally {
            server.stop();
        }
    }

    @Test
    public void parseIccidByOperator() {
        DeviceInfo info = new DeviceInfo();
        // For operator codes 00, 02 and 07 the expected result is the ninth and tenth digits:
        // 89860012 34 567 gives 34.
        assertEquals(34, info.parseICCID("8986001234567"));
        assertEquals(56, info.parseICCID("8986020056789"));
        assertEquals(99, info.parseICCID("8986070099123"));
        // Codes 01 and 03 follow different rules from 00, 02 and 07, and code 05 maps to 0.
        assertEquals(1, info.parseICCID("898601120011"));
        assertEquals(9, info.parseICCID("898601128310"));
        assertEquals(3, info.parseICCID("898603000310"));
        assertEquals(0, info.parseICCID("898605123456"));
        // A serial not starting with 8986, an empty one and null all give -1 rather than an
        // exception.
        assertEquals(-1, info.parseICCID("123456789012"));
        assertEquals(-1, info.parseICCID(""));
        assertEquals(-1, info.parseICCID(null));
    }

    @Test
    public void pcmPlayedThenReported() {
        // Reports are added on the main looper while the test polls them, so the list is
        // synchronized.
        List<Integer> reports = Collections.synchronizedList(new ArrayList<>());
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reports.add(msg.what);
            }
        };
        // The listener can fire off the test thread, hence the atomic counter.
        AtomicInteger written = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.addAndGet(data.length));
        new Thread(new VoiceRunnable(new byte[20000], handler)).start();
        assertTrue(AppRun.runUntil(() -> reports.contains(0x0100)));
        // Exactly one report is expected, and all 20000 bytes must have reached the AudioTrack.
        assertEquals(Collections.singletonList(0x0100), reports);
        assertEquals(20000, written.get());
    }
}
