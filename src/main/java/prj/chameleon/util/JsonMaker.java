package prj.chameleon.util;

import com.selvalin.sdk.common.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel sign-in result handed to the game, which sends uid, session_id, user_name and
 * others on to its login server.
 */
public class JsonMaker {

    public static JSONObject makeLoginResponse(String uid, String name, String sessionId, String channelId, boolean isGuest, String others) {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key. A null uid, name, session or
            // others leaves that field out instead of storing null.
            json.put("uid", uid);
            json.put("user_name", name);
            json.put("session_id", sessionId);
            json.put("channel_id", channelId);
            json.put("is_guest", isGuest);
            json.put("others", others);
        } catch (JSONException e) {
            Log.e("makeLoginResponse " + e);
        }
        return json;
    }
}
