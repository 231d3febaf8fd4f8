/*
 * Each test starts the LocalServer and launches the app in setUp, so every test begins after init
 * has reported. A login is started through UserSystemManager.login with a JSON whose singleIp
 * names the login server, and its outcome is read from the sdkLoginSuccess and sdkLoginOut calls
 * into Lua, the log lines and the request lines the server recorded. Failure cases point singleIp
 * at a missing path, a port with nothing listening, or a server that answers without an account.
 * The resend test uses the main looper's paused clock: nextTaskIn reads the delay of the next
 * scheduled task and idleFor moves time past it.
 */
package com.selvalin.monopoly;

import static com.selvalin.monopoly.AppRun.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.cyvatix.mergeSdk.CyvaTixListener;
import com.cyvatix.mergeSdk.merge.verify.SDKToken;
import com.lormetra.monopoly.UserSystemManager;
import com.selvalin.sdk.common.util.SdkInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import localserver.LocalServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import prj.chameleon.channelapi.ChannelInterface;

/** Job 5 (login) and the rules it rests on: SDK failure codes, login server failure, device accept resend. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String GAME = "JUNHAI_YOUYUN_TEST";
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        Cocos2dxLuaJavaBridge.calls.clear();
        // Launching here, after the server is up, means each test starts with init done and the
        // SDK listener registered.
        AppRun.launch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logsIn() throws Exception {
        login(serverUrl());
        // Both conditions are awaited because the device accept is a separate request that can
        // finish after the Lua answer.
        assertTrue(AppRun.runUntil(() -> AppRun.lua("sdkLoginSuccess") != null && logged("ChannelSDK", "deviceAccept 请求成功")));
        JSONObject reply = new JSONObject(AppRun.lua("sdkLoginSuccess"));
        assertEquals(0, reply.getInt("code"));
        JSONObject info = reply.getJSONObject("loginInfo");
        String uid = info.getString("uid");
        assertTrue(uid.length() > 0);
        // The token must be 32 lowercase hex characters.
        assertTrue(info.getString("token").matches("[0-9a-f]{32}"));
        // time is in seconds and must lie within a minute of the test's clock.
        assertTrue(Math.abs(info.getLong("time") - System.currentTimeMillis() / 1000) < 60);
        assertTrue(info.getString("nickName").length() > 0);
        assertEquals("6kw", info.getString("channelId"));
        assertEquals("6kw_monopoly", info.getString("gameChannelId"));
        assertEquals("100", info.getString("gameId"));
        // The uid returned to Lua must be the one sent to the server, as a query value for
        // getAccount and as a JSON field for the device accept; received gives "" when no line
        // matches, so a missing request fails here.
        assertTrue(received("/login/getAccount ").contains("uid=" + uid));
        assertTrue(received("/device/accept ").contains("\"user_id\":\"" + uid + "\""));
    }

    @Test
    public void loginFailures() throws Exception {
        // the SDK reports failure -30 and cancel 40 to the listener the program registered; its sign-in
        // still goes on to the login server, which answers an HTTP error (no such path) -> logout
        login(serverUrl() + "/none");
        // The listener is read by reflection from the SDK singleton so the test can report results
        // as the SDK would.
        CyvaTixListener listener = AppRun.sdkListener();
        listener.onResult(-30, "login fail");
        listener.onResult(40, "login cancel");
        assertTrue(AppRun.runUntil(() -> AppRun.lua("sdkLoginOut") != null));
        assertTrue(logged(GAME, "login getAccount fail, server response statusCode 404"));
        // Exactly two such lines are expected; a third would fail the count.
        assertEquals(2, ShadowLog.getLogsForTag(GAME).stream().filter(item -> item.msg.equals("login finished, retCode=4")).count());
        assertNull(AppRun.lua("sdkLoginSuccess"));
        // the login server out of reach -> logout again
        login("http://127.0.0.1:" + freePort());
        // logouts counts every sdkLoginOut since setUp cleared the list: one from the 404 case,
        // now a second.
        assertTrue(AppRun.runUntil(() -> logouts() == 2));
        // an SDK sign-in without a user name cannot be sent to the login server -> logout
        listener.onLoginResult(new SDKToken("u9", null, "t9"));
        assertTrue(AppRun.runUntil(() -> logouts() == 3));
        // the login server answers with no account in its reply -> logout
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] reply = "{\"ret\":0}".getBytes(StandardCharsets.UTF_8);
            // The length header must match the byte count written next.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        refusing.start();
        try {
            login("http://127.0.0.1:" + refusing.getAddress().getPort());
            assertTrue(AppRun.runUntil(() -> logouts() == 4));
        } finally {
            // Stopped in finally so its port is released even when the wait fails.
            refusing.stop(0);
        }
        // Status 200 is still logged as a failure because the reply has no account.
        assertTrue(logged(GAME, "login getAccount fail, server response statusCode 200"));
    }

    private static long logouts() {
        // Counted rather than read through lua(), since lua() returns only the latest call and
        // can't tell one logout from several.
        return Cocos2dxLuaJavaBridge.calls.stream().filter(c -> c.startsWith("sdkLoginOut ")).count();
    }

    @Test
    public void deviceAcceptIsResentAfterFiveSeconds() throws Exception {
        // login server elsewhere, the SDK server down: the device accept fails
        server.stop();
        int port = freePort();
        // This server on a fresh port acts only as login server while the configured port stays
        // closed.
        LocalServer loginServer = LocalServer.start(port);
        try {
            login("http://127.0.0.1:" + port);
            assertTrue(AppRun.runUntil(() -> logged("ChannelSDK", "deviceAccept 请求失败")));
        } finally {
            loginServer.stop();
        }
        // Restarted on the configured port so the resend can succeed.
        server = AppRun.startServer();
        // The resend is the next task on the main looper, scheduled 5000 ms ahead.
        assertEquals(5000, nextTaskIn());
        // Advancing the looper clock runs the resend without a real five-second wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(AppRun.runUntil(() -> logged("ChannelSDK", "deviceAccept 请求成功")));
        // ret 0 from the server (empty token; the login server stand-in always gives one, so the answer
        // is passed as SdkUserSystem passes it): resent again after 5 s
        ChannelInterface.onLoginRsp("{\"code\":0,\"loginInfo\":{\"uid\":\"u1\",\"token\":\"\"}}");
        assertTrue(AppRun.runUntil(() -> logged("ChannelSDK", "deviceAccept ret != 1")));
        assertEquals(5000, nextTaskIn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Exactly two device accept bodies with user_id u1: the one after onLoginRsp and its
        // resend.
        assertTrue(AppRun.runUntil(() -> server.received.stream().filter(r -> r.contains("\"user_id\":\"u1\"")).count() == 2));
    }

    /**
     * The socket is closed on return, leaving the port free but not reserved.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static long nextTaskIn() {
        // Milliseconds from now on the looper clock to the next scheduled task.
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    private static String serverUrl() throws Exception {
        // The configured server URL, the same one whose port startServer listens on.
        return SdkInfo.getInstance().getConfig().getString("server_url");
    }

    private static void login(String singleIp) throws Exception {
        UserSystemManager.login(new JSONObject().put("singleIp", singleIp).toString());
    }

    private String received(String prefix) {
        // First recorded request with the prefix, or "" so callers' contains checks fail instead
        // of throwing.
        return server.received.stream().filter(r -> r.startsWith(prefix)).findFirst().orElse("");
    }
}
