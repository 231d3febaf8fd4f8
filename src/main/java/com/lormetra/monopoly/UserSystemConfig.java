/*
 * Holds constants shared by user-system classes: JSON keys for login, role, server, product and
 * purchase data, log tags, pay result codes, and enums for actions, pay types and status codes.
 * Classes implement this interface so they can use the constants without qualification.
 */
package com.lormetra.monopoly;

public interface UserSystemConfig {
    public static final int CHANNEL_ID_LENGTH = 6;
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_APP_KEY = "appkey";
    public static final String KEY_APP_PARAMS = "appparams";
    public static final String KEY_CP_ID = "cpid";
    public static final String KEY_CUSTOM_INFO = "custominfo";
    public static final String KEY_CUSTOM_JSON = "customjson";
    public static final String KEY_DEBUG_MODE = "debug";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_EXTRAL_FLAG = "key_extral_flag";
    public static final String KEY_EXTRAL_MSG = "key_extral_msg";
    public static final String KEY_GOLD = "gold";
    public static final String KEY_ITEM_INFO = "iteminfo";
    public static final String KEY_LOGIN_AUTH_CODE = "acode";
    public static final String KEY_LOGIN_MSG = "key_login_msg";
    public static final String KEY_LOGIN_TOKEN_KEY = "tokenKey";
    public static final String KEY_LOGIN_USER_NAME = "name";
    public static final String KEY_LOGIN_US_TYPE = "us_type";
    public static final String KEY_NOTIFY_URL = "notifyurl";
    public static final String KEY_ORDER_ID = "orderid";
    public static final String KEY_PRODUCT_ID = "productid";
    public static final String KEY_PRODUCT_NAME = "productname";
    /**
     * getDefaultPayJson stores a USPayResult code under this key.
     */
    public static final String KEY_PURCHASE_RESULT = "result";
    public static final String KEY_ROLE_ID = "roleid";
    public static final String KEY_ROLE_INFO = "roleinfo";
    public static final String KEY_ROLE_LEVEL = "rolelevel";
    public static final String KEY_ROLE_NAME = "rolename";
    public static final String KEY_SECRET_KEY = "seckey";
    public static final String KEY_SERVER_ID = "serverid";
    public static final String KEY_SERVER_NAME = "servername";
    public static final String KEY_TOKEN_KEY = "tokenkey";
    public static final String KEY_UPDATE_ADDRESS = "updateaddress";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_ZONE_ID = "zoneid";
    public static final String KEY_ZONE_NAME = "zonename";
    /**
     * LogD in UserSystemBase writes under this tag, and LogE writes under LOGE_TAG.
     */
    public static final String LOGD_TAG = "Flamingo US Debug";
    public static final String LOGE_TAG = "Flamingo US Error";

    /**
     * Plain int codes: 0 means success, -1 failed and -2 canceled. The fields are static but not
     * final, so any code can reassign them.
     */
    public static class USPayResult {
        public static int FAILED = -1;
        public static int SUCCESS = 0;
        public static int CANCELED = -2;
    }

    /**
     * Ordinals follow declaration order starting at 0; for example, kActionPurchase has ordinal 7.
     */
    public enum USAction {
        kActionLogin,
        kActionLogout,
        kActionSwitch,
        kActionHasUserCenter,
        kActionOpenUserCenter,
        kActionUpdate,
        kActionGetPayType,
        kActionPurchase,
        kActionRealName,
        kActionExtraApi
    }

    public enum USPayType {
        kPayTypeDefault,
        kPayTypeCoco,
        kPayTypeChinaMobile,
        kPayTypeChinaTelecom,
        kPayTypeChinaUnicom,
        kPayTypeAlipayQuick,
        kPayTypeAlipayWap,
        kPayTypeUnionPay,
        /**
         * This is not a pay type itself; its ordinal, 8, equals the number of entries before it.
         */
        kPayTypeMaxCount
    }

    /**
     * Ordinals run from 0 for kStatusSuccess to 3 for kStatusNotInit.
     */
    public enum USStatusCode {
        kStatusSuccess,
        kStatusFail,
        kStatusCancel,
        kStatusNotInit
    }
}
