/*
 * Loads the channel settings JSON from the app's assets once and shares it through one instance.
 * init must succeed before getConfig or getGameId give data; ChannelInterface calls it on its
 * first Activity-bearing call.
 */
package com.selvalin.sdk.common.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The channel settings, read once from the asset channel_config.json.
 */
public class SdkInfo {
    private static final String CONFIG_ASSET = "channel_config.json";
    private static SdkInfo instance;
    private JSONObject config;

    public static synchronized SdkInfo getInstance() {
        if (instance == null) {
            instance = new SdkInfo();
        }
        return instance;
    }

    /**
     * Reads the settings asset the first time; later calls keep what was read.
     */
    public synchronized void init(Context context) {
        // Only a successful read sets config, so after a failed read a later init call tries the
        // asset again.
        if (config != null) {
            return;
        }
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The asset is copied whole in 1 KB chunks and decoded as UTF-8 only at the end, so a
            // multibyte character split across two chunks still decodes correctly.
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            config = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e("SdkInfo cannot read " + CONFIG_ASSET + ": " + e);
        }
    }

    public JSONObject getConfig() {
        return config;
    }

    public String getGameId() {
        // optString gives "" when game_id is absent; config must already be loaded by init, since
        // it is null until then.
        return config.optString("game_id");
    }
}
