package com.selvalin.monopoly;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.net.URL;
import java.security.Permission;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import com.cyvatix.mergeSdk.CyvaTixListener;
import com.cyvatix.mergeSdk.merge.a.a;

import localserver.LocalServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as Android does under Robolectric, for the start command and the tests: the server
 * stand-in on the settings' port, the launch from the manifest, and the player's answers.
 */
public final class AppRun {

    /**
     * Reads the port from the same config the app reads, so the app's server_url reaches this
     * server. A URL without an explicit port gives getPort() -1.
     */
    public static LocalServer startServer() throws Exception {
        JSONObject settings = new JSONObject(new String(
                Files.readAllBytes(Paths.get("src/main/assets/channel_config.json")), StandardCharsets.UTF_8));
        return LocalServer.start(new URL(settings.getString("server_url")).getPort());
    }

    /** Launches MainActivity, answers the permission request with the given results and waits for init to report. */
    public static ActivityController<MainActivity> launch(int... results) {
        // setup() runs the activity through resume, and that must raise the permission request, or
        // request is null below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // No answers means grant all: a new int array holds only zeros, and PERMISSION_GRANTED is
        // 0.
        if (results.length == 0) {
            results = new int[request.requestedPermissions.length];
        }
        // results must not be longer than the requested list. Granted permissions go to the shadow
        // app first, so checks made inside the callback agree with the answers.
        for (int i = 0; i < results.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Toasts last for the whole test, so a second launch returns at once unless ShadowToast
        // was reset.
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return controller;
    }

    /** Runs the main looper until done or ten seconds have passed; answers whether it is done. */
    public static boolean runUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more so a condition met right at the deadline still counts.
        return done.getAsBoolean();
    }

    /** Whether a log line of the tag contains the text. */
    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** The listener the program registered with the SDK stand-in, to answer as the SDK does. */
    public static CyvaTixListener sdkListener() throws Exception {
        // Reads the private field by name; a rename fails here with NoSuchFieldException.
        Field field = a.class.getDeclaredField("listener");
        field.setAccessible(true);
        return (CyvaTixListener) field.get(a.a());
    }

    /** Runs the call with System.exit trapped; answers the exit status, or -1 when it did not exit. */
    public static int exitStatus(Runnable call) {
        int[] status = {-1};
        // Every other permission check passes, so only exit is trapped.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops the exit. From a looper task it also unwinds out of call.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            call.run();
        } catch (SecurityException trapped) {
            // System.exit reached the trap
        } finally {
            // Always removed, or later code would run with exit blocked. Any other
            // SecurityException is swallowed too and leaves -1.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    /** The value of the latest call into the Lua global function, or null when there is none. */
    public static String lua(String function) {
        String found = null;
        synchronized (Cocos2dxLuaJavaBridge.calls) {
            for (String call : Cocos2dxLuaJavaBridge.calls) {
                // The trailing space keeps a longer function name from matching. Later matches
                // replace earlier ones, so the latest call wins.
                if (call.startsWith(function + " ")) {
                    found = call.substring(function.length() + 1);
                }
            }
        }
        return found;
    }
}
