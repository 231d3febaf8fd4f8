/**
 * Stand-in for the game engine's Java-to-Lua bridge. There is no Lua state here, so each call is
 * logged and kept in calls, in the order made: "name value" for a global function,
 * "#handler value" for a function handler, "release #handler" for a release.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static int record(String call) {
        Log.d(TAG, call);
        calls.add(call);
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return record(luaFunctionName + " " + value);
    }

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return record("#" + luaFunctionId + " " + value);
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return record("release #" + luaFunctionId);
    }
}
