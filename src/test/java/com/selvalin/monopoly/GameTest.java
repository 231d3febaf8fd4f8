/*
 * Each test starts a LocalServer on the port of the configured server URL, clears the recorded Lua
 * calls, launches MainActivity through AppRun and stops the server afterwards. AppRun.launch
 * returns only after a toast appears, so every check runs after init has reported. Results are
 * read from side effects rather than return values: static library fields, ShadowLog lines by tag,
 * the latest toast, the request lines the server recorded and the calls Java made into Lua. Static
 * state that a test waits on is reset before its launch, so a value left by an earlier run cannot
 * end a wait early.
 */
package com.selvalin.monopoly;

import static com.selvalin.monopoly.AppRun.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.cyvatix.mergeSdk.merge.a.a;
import com.lormetra.monopoly.BaseActivity;
import com.lormetra.monopoly.UserSystemManager;
import com.lormetra.utils.PushUtils;
import com.qq.gdt.action.GDTAction;
import com.selvalin.sdk.common.util.SdkInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import joy.audio.JoyAudioLibJNIWrapper;
import localserver.LocalServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 (start), 6 (logout), 9 (real-name info), 10 (exit with back), the permission answers and a second launch into the task. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Log tag the game's own messages are written under; logged(GAME, text) searches it.
     */
    private static final String GAME = "JUNHAI_YOUYUN_TEST";
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before launch, because init sends its update request to it, as
        // the first received entry in startsTheGame shows.
        server = AppRun.startServer();
        // The call list is static and lua() returns the latest match, so an answer left from an
        // earlier test would end a wait at once.
        Cocos2dxLuaJavaBridge.calls.clear();
    }

    @After
    public void tearDown() {
        // Stopping frees the configured port so the next test can start its server on the same
        // port.
        server.stop();
    }

    @Test
    public void startsTheGame() throws Exception {
        // All four fields are emptied so the wait below ends only once push registration has
        // written channelId during this launch.
        PushUtils.appid = PushUtils.userId = PushUtils.channelId = PushUtils.requestId = "";
        CrashReport.appId = null;
        // With no arguments launch answers every request with 0, which is PERMISSION_GRANTED, so
        // all permissions are allowed.
        MainActivity activity = AppRun.launch().get();
        assertEquals("gdtActionSet", GDTAction.actionSetId);
        assertEquals("gdtSecretKey", GDTAction.secretKey);
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Masking keeps only these two bits, so other window flags don't matter; equality requires
        // both to be set.
        assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertTrue(logged(GAME, "quick initSDK"));
        // Each received entry is the path, a space, then the request details; index 0 is the first
        // request after startup.
        assertTrue(server.received.get(0).startsWith("/game/update "));
        assertTrue(server.received.get(0).contains("version=1.0.0.0"));
        assertTrue(logged("MergeSDK", "init appId=1001"));
        assertEquals("init ok", ShadowToast.getTextOfLatestToast());
        // Push registration completes after the init toast, so the looper is run for up to ten
        // seconds until channelId is filled.
        assertTrue(AppRun.runUntil(() -> !PushUtils.channelId.isEmpty()));
        assertFalse(PushUtils.appid.isEmpty() || PushUtils.userId.isEmpty() || PushUtils.requestId.isEmpty());
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.appId);
        assertEquals(activity, field(JoyAudioLibJNIWrapper.class, null, "sActivity"));
        assertEquals(activity.getApplicationContext(), field(GCloudVoiceEngine.class, GCloudVoiceEngine.getInstance(), "context"));
    }

    @Test
    public void permissionAnswersReachTheAction() {
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // write storage, then phone state; each answer still lets init go on
        for (int[] answer : new int[][]{{denied, denied}, {granted, denied}, {granted, granted}}) {
            // Without the reset the previous launch's toast would end launch's wait at once and
            // this assertion would check nothing new.
            ShadowToast.reset();
            AppRun.launch(answer);
            assertEquals("init ok", ShadowToast.getTextOfLatestToast());
        }
        List<String> codes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChannelSDK")) {
            if (item.msg.startsWith("JunSDK RequestCallback resultCode == ")) {
                // 37 is the length of the prefix "JunSDK RequestCallback resultCode == ", so only
                // the code remains.
                codes.add(item.msg.substring(37));
            }
        }
        // Codes follow the launch order: both denied gives 1, storage granted alone gives 2, both
        // granted gives 0.
        assertEquals(List.of("1", "2", "0"), codes);
    }

    @Test
    public void logsOut() throws Exception {
        AppRun.launch();
        UserSystemManager.login(new JSONObject().put("singleIp", SdkInfo.getInstance().getConfig().getString("server_url")).toString());
        assertTrue(AppRun.runUntil(() -> AppRun.lua("sdkLoginSuccess") != null));
        // logout started inside the SDK (its core's own logout) reaches the account listener
        a.a().d();
        assertTrue(AppRun.runUntil(() -> AppRun.lua("sdkLoginOut") != null));
        assertTrue(logged(GAME, "onAccountLogout"));
        // Cleared so the next wait sees only the logout answer caused by UserSystemManager.logout,
        // not the one recorded above.
        Cocos2dxLuaJavaBridge.calls.clear();
        UserSystemManager.logout();
        assertTrue(AppRun.runUntil(() -> AppRun.lua("sdkLoginOut") != null));
        assertTrue(logged(GAME, "SDK logout success"));
    }

    @Test
    public void realNameInfo() throws Exception {
        AppRun.launch();
        UserSystemManager.getPlayerInfo();
        assertTrue(AppRun.runUntil(() -> AppRun.lua("realNameCallback") != null));
        // lua() returns the text after the function name and its space, here a JSON object.
        JSONObject answer = new JSONObject(AppRun.lua("realNameCallback"));
        assertEquals(40, answer.getInt("retCode"));
        JSONObject data = answer.getJSONObject("data");
        // Checking the size means the reply carries exactly these five keys, each an empty string.
        assertEquals(5, data.length());
        for (String key : new String[]{"age", "is_adult", "real_name_authentication", "mobile", "id_card"}) {
            assertEquals("", data.getString(key));
        }
    }

    @Test
    public void backKeyExits() {
        MainActivity activity = AppRun.launch().get();
        // exitStatus traps System.exit and returns its status; runUntil(() -> false) idles the
        // looper for the full ten seconds unless the trapped exit ends the call sooner, so work
        // posted after the key release gets to run.
        assertEquals(0, AppRun.exitStatus(() -> {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            AppRun.runUntil(() -> false);
        }));
        // one press asks the channel once
        assertEquals(1, ShadowLog.getLogsForTag("ChannelSDK").stream().filter(item -> item.msg.equals("ChannelAPI exit")).count());
        assertTrue(logged("ChannelSDK", "channelAction >>> 4 , actionResult >>> 25 , data >>> {\"msg\""));
        assertTrue(logged("ChannelSDK", "\"content\":32"));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void secondLaunchIntoTheTaskCloses() {
        MainActivity first = AppRun.launch().get();
        // Built without setup so the task-root flag can be changed before onCreate runs.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class);
        // Makes the new activity look as if it were started into the task the first launch already
        // owns.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        // The static activity references still name the first instance after the duplicate closed
        // itself.
        assertEquals(first, BaseActivity.getAppActivity());
        assertEquals(first, BaseActivity.getActivity());
        second.destroy();
        assertFalse(logged("ChannelSDK", "onDestroy +++"));
    }

    /**
     * Reads a declared field of any access; pass null as owner for a static field.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
