/** Stand-in for the merge SDK's listener: every SDK result reaches the game through it. */
package com.cyvatix.mergeSdk;

import com.cyvatix.mergeSdk.merge.verify.SDKToken;

public interface CyvaTixListener {
    void onInit();

    void onExit();

    void onLoginResult(SDKToken sdkToken);

    void onLogout();

    void onPayResult(String order);

    void onResult(int code, String msg);
}
