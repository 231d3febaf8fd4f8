/*
 * Parses the purchase JSON from the game into a role part and an item part. ProductInfo.parse
 * reads "roleinfo" first and then "iteminfo", each through its class's JSONObject overload. Any
 * missing key or wrong type throws JSONException, and no partial object is returned.
 */
package com.lormetra.monopoly;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo implements UserSystemConfig {
    public ItemInfo itemInfo;
    /**
     * Not filled by parse; the item's own notifyURL comes from "notifyurl" inside iteminfo.
     */
    public String notifyURL;
    public RoleInfo roleInfo;

    public static class ItemInfo {

        public String productID;
        public String productName;
        public String description;
        public String orderID;
        public float amount;
        public int gold;
        public String notifyURL;

        /**
         * The String overload parses the text and delegates, so both overloads accept the same
         * keys.
         */
        public static ItemInfo parse(String content) throws JSONException {
            return parse(new JSONObject(content));
        }

        public static ItemInfo parse(JSONObject jsonObj) throws JSONException {
            ItemInfo info = new ItemInfo();
            info.productID = jsonObj.getString("productid");
            info.productName = jsonObj.getString("productname");
            info.description = jsonObj.getString("description");
            info.orderID = jsonObj.getString("orderid");
            // Read as double and narrowed to float, so 6.0 stays 6.0 but a value such as 0.1
            // becomes the nearest float.
            info.amount = (float) jsonObj.getDouble("amount");
            info.gold = jsonObj.getInt("gold");
            info.notifyURL = jsonObj.getString("notifyurl");
            return info;
        }
    }

    public static class RoleInfo {

        public String roleID;
        public String roleName;
        public int roleLevel;
        public String serverID;
        public String zoneName;
        public int zoneID;
        public String userID;
        /**
         * Not read by parse, so it stays null after parsing.
         */
        public String token;

        /**
         * Same pattern as ItemInfo: the text is parsed and passed to the JSONObject overload.
         */
        public static RoleInfo parse(String content) throws JSONException {
            return parse(new JSONObject(content));
        }

        public static RoleInfo parse(JSONObject jsonObj) throws JSONException {
            RoleInfo info = new RoleInfo();
            info.userID = jsonObj.getString("userid");
            info.roleID = jsonObj.getString("roleid");
            info.roleName = jsonObj.getString("rolename");
            info.roleLevel = jsonObj.getInt("rolelevel");
            info.serverID = jsonObj.getString("serverid");
            info.zoneName = jsonObj.getString("zonename");
            info.zoneID = jsonObj.getInt("zoneid");
            return info;
        }
    }

    public static ProductInfo parse(String content) throws JSONException {
        ProductInfo info = new ProductInfo();
        JSONObject jsonObj = new JSONObject(content);
        info.roleInfo = RoleInfo.parse(jsonObj.getJSONObject("roleinfo"));
        info.itemInfo = ItemInfo.parse(jsonObj.getJSONObject("iteminfo"));
        return info;
    }
}
