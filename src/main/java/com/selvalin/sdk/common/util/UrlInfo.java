/*
 * Builds each SDK endpoint by appending a fixed path to server_url from the loaded settings, e.g.
 * server_url S gives S + "/order/create".
 */
package com.selvalin.sdk.common.util;

/**
 * The SDK server's addresses, under the settings' server_url.
 */
public class UrlInfo {

    private static String serverUrl() {
        // A missing server_url gives "" here, leaving only the bare path.
        return SdkInfo.getInstance().getConfig().optString("server_url");
    }

    public static String getUpdateUrl() {
        return serverUrl() + "/game/update";
    }

    public static String getOrderApiUrl() {
        return serverUrl() + "/order/create";
    }

    public static String getDeviceAcceptUrl() {
        return serverUrl() + "/device/accept";
    }
}
