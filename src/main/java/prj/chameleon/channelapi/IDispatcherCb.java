package prj.chameleon.channelapi;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Result of a channel action. Serializable because ChannelAPI carries it in a message Bundle.
 */
public interface IDispatcherCb extends Serializable {
    /**
     * SingleSDK's codes are 0 for init done, 22 for logout, 26 for exit and 40 for player info.
     * data may be null.
     */
    void onFinished(int retCode, JSONObject data);
}
