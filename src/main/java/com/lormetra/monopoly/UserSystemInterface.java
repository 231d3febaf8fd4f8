/*
 * Defines a platform user system: SDK setup, login and logout, the user center, purchases and pay
 * types, player info, the host activity and debug mode. UserSystemBase implements it.
 */
package com.lormetra.monopoly;

import android.app.Activity;

import org.json.JSONException;

public interface UserSystemInterface {
    void extraAPI(int actionType, String detailMsg);

    Activity getActivity();

    void getPlayerInfo();

    UserSystemConfig.USPayType[] getSupportPayType();

    boolean hasUserCenter();

    void initSDK();

    void login(String params) throws JSONException;

    void logout();

    void openUserCenter();

    void purchase(ProductInfo order, UserSystemConfig.USPayType payType);

    void setActivity(Activity activity);

    void setDebugMode(boolean isDebug);
}
