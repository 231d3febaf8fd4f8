/*
 * Checks with the update server whether the running version may be played, through one shared
 * instance. updateGame builds a form from the game id in SdkInfo, the two channel ids passed in
 * and the versionName read from the activity. It posts the form with the shared
 * AsyncHttpClientInstance client and turns the asynchronous answer into a status code for the
 * caller's listener. Each call makes its own request and handler, so the instance keeps no state
 * between calls.
 */
package prj.chameleon.game;

import android.app.Activity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalin.sdk.common.util.ApkInfo;
import com.selvalin.sdk.common.util.Log;
import com.selvalin.sdk.common.util.SdkInfo;
import com.selvalin.sdk.common.util.UrlInfo;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import prj.chameleon.util.AsyncHttpClientInstance;

/**
 * Asks the update server whether this app's version must be updated before play.
 */
public class GameUpdatesUtil {
    /**
     * Status codes passed to OnUpdateGameListener.onFinished; updateGame sends no others.
     */
    private static final int UPDATE_NO_NEED = 10;
    private static final int UPDATE_NEED = 11;
    private static final int UPDATE_REQUEST_FAIL = 12;

    private static GameUpdatesUtil instance;

    public interface OnUpdateGameListener {
        void onFinished(int statusCode, JSONObject data);
    }

    /**
     * Creates the instance on first use; synchronized so two first callers on different threads
     * get the same object.
     */
    public static synchronized GameUpdatesUtil getInstance() {
        if (instance == null) {
            instance = new GameUpdatesUtil();
        }
        return instance;
    }

    /**
     * Posts game_id, channel_id, game_channel_id and version (this app's versionName). The listener
     * gets 10 when the server answers update 0, 11 when it asks for an update, 12 when the request
     * fails; data is the server's answer (null on failure).
     */
    public void updateGame(Activity activity, String channelId, String gameChannelId, final OnUpdateGameListener listener) {
        RequestParams params = new RequestParams();
        params.put("game_id", SdkInfo.getInstance().getGameId());
        params.put("channel_id", channelId);
        params.put("game_channel_id", gameChannelId);
        params.put("version", ApkInfo.getVersionName(activity));
        AsyncHttpClientInstance.post(UrlInfo.getUpdateUrl(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("GameUpdatesUtil response = " + response);
                // A missing or non-numeric update key falls back to 1 and so counts as needing an
                // update: {"update":0} gives 10, while {} or {"update":2} gives 11.
                if (response.optInt("update", 1) == 0) {
                    listener.onFinished(UPDATE_NO_NEED, response);
                } else {
                    listener.onFinished(UPDATE_NEED, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Taken when the error body parsed as JSON; that parsed body is passed on as data.
                Log.w("GameUpdatesUtil request fail, statusCode " + statusCode);
                listener.onFinished(UPDATE_REQUEST_FAIL, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.w("GameUpdatesUtil request fail, statusCode " + statusCode);
                listener.onFinished(UPDATE_REQUEST_FAIL, null);
            }
        });
    }
}
