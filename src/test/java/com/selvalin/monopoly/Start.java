package com.selvalin.monopoly;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import localserver.LocalServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (not part of the test run): mvn -q test -Dtest=Start [-Dcalls=FILE].
 * Starts the server stand-in, launches the app from its manifest, allows the permission request
 * as the player would and waits for the SDK's init. Then it plays the Lua scripts' part: each
 * line of FILE is `fully.qualified.Class.method [JSON array of arguments]`, called as
 * luaj.callStaticMethod does (numbers as int, strings, booleans), running the looper until the
 * answers are in. It prints the log and every call Java makes into Lua.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Log lines go straight to stdout while the run goes on.
        ShadowLog.stream = System.out;
        LocalServer server = AppRun.startServer();
        try {
            AppRun.launch();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            String file = System.getProperty("calls");
            // Without -Dcalls there are no lines, and only launch and init run.
            for (String line : file == null ? new String[0] : Files.readAllLines(Paths.get(file)).toArray(new String[0])) {
                if (!line.trim().isEmpty()) {
                    call(line.trim());
                }
            }
        } finally {
            server.stop();
        }
        System.out.println("Calls into Lua:");
        for (String call : Cocos2dxLuaJavaBridge.calls) {
            System.out.println("  " + call);
        }
    }

    private static void call(String line) throws Exception {
        int space = line.indexOf(' ');
        String target = space < 0 ? line : line.substring(0, space);
        // Everything after the first space must be a JSON array; a line without a space calls the
        // method with no arguments.
        JSONArray json = new JSONArray(space < 0 ? "[]" : line.substring(space + 1));
        Object[] args = new Object[json.length()];
        for (int i = 0; i < args.length; i++) {
            Object value = json.get(i);
            // Numbers become int, so 2.5 is passed as 2 and large values are truncated.
            args[i] = value instanceof Number ? ((Number) value).intValue() : value;
        }
        // target must contain a dot; the class name is everything before the last one.
        int dot = target.lastIndexOf('.');
        for (Method method : Class.forName(target.substring(0, dot)).getMethods()) {
            // The first public method with this name and argument count is used; invoke with null
            // requires it to be static.
            if (method.getName().equals(target.substring(dot + 1)) && method.getParameterCount() == args.length) {
                System.out.println("Lua calls " + line + " -> " + method.invoke(null, args));
                int[] seen = {Cocos2dxLuaJavaBridge.calls.size(), 0};
                // Runs until no new call has reached Lua for a second.
                AppRun.runUntil(() -> {
                    // Counts polls without a new call. 101 polls of about 10 ms is about 1 s, and
                    // runUntil still stops after 10 s.
                    seen[1] = Cocos2dxLuaJavaBridge.calls.size() == seen[0] ? seen[1] + 1 : 0;
                    seen[0] = Cocos2dxLuaJavaBridge.calls.size();
                    return seen[1] > 100;
                });
                return;
            }
        }
        // Reached only when no method matches both the name and the argument count.
        throw new NoSuchMethodException(target + " with " + args.length + " arguments");
    }
}
