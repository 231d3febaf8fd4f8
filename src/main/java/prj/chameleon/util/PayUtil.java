/*
 * Turns one purchase into the form the order server expects, through a shared instance made on
 * first use. getOrderParams copies each argument into a RequestParams under a fixed key and adds
 * the game id from SdkInfo; the activity argument is not read.
 */
package prj.chameleon.util;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.selvalin.sdk.common.util.SdkInfo;

/**
 * Builds the order server's request from a purchase.
 */
public class PayUtil {
    private static PayUtil instance;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized PayUtil getInstance() {
        if (instance == null) {
            instance = new PayUtil();
        }
        return instance;
    }

    /**
     * Every purchase field plus the game id, as form fields. A null value is left out of the form.
     */
    public RequestParams getOrderParams(Activity activity, String orderId, String roleId, String roleName, String serverId,
                                        String productName, String productId, String payInfo, int productCount, int money,
                                        String notifyUrl, String userId, String channelId, String gameChannelId) {
        RequestParams params = new RequestParams();
        params.put("game_id", SdkInfo.getInstance().getGameId());
        params.put("channel_id", channelId);
        params.put("game_channel_id", gameChannelId);
        params.put("user_id", userId);
        params.put("order_id", orderId);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("server_id", serverId);
        params.put("product_id", productId);
        params.put("product_name", productName);
        // The two int fields go in as numbers and are sent as their decimal text, e.g.
        // productCount 3 becomes "3"; money is sent as given, with no unit conversion.
        params.put("product_count", productCount);
        params.put("pay_info", payInfo);
        params.put("money", money);
        params.put("notify_url", notifyUrl);
        return params;
    }
}
