package prj.chameleon.channelapi;

/**
 * Told when the account is logged out from inside the channel SDK.
 */
public interface IAccountActionListener {
    /**
     * SingleSDK.login keeps this listener, and the adapter calls it.
     */
    void onAccountLogout();
}
