/** Stand-in for the merge SDK's sign-in result: the account and its token. */
package com.cyvatix.mergeSdk.merge.verify;

public class SDKToken {
    private final String userID;
    private final String username;
    private final String token;

    public SDKToken(String userID, String username, String token) {
        this.userID = userID;
        this.username = username;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String get6kToken() {
        return token;
    }
}
