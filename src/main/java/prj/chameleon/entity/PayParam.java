/*
 * Mutable holder for one purchase request, which ChannelInterface.buy passes on to the adapter.
 * Each field has a plain getter and setter with no checks, so nulls and zero counts pass through
 * as set. Unset strings stay null and unset ints stay 0. toString lists every field, notifyUrl and
 * payInfo included, for logging.
 */
package prj.chameleon.entity;

/**
 * One purchase as the game describes it; the order server's order number and notify URL replace
 * orderId and notifyUrl before the channel sees it.
 */
public class PayParam {
    private String orderId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String productName;
    private String productID;
    /**
     * Quantity bought; nothing here checks it against realPayMoney or keeps it positive.
     */
    private int productCount;
    /**
     * The amount as a whole int; no unit conversion or rounding happens here.
     */
    private int realPayMoney;
    private String notifyUrl;
    private String payInfo;

    public String getOrderId() {
        return orderId;
    }

    /**
     * Settable after the object is built, so the order number can be swapped into the same object
     * in place.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(int realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    /**
     * Like setOrderId, this lets the notify URL be replaced on the same object before the adapter
     * sees it.
     */
    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * A null field prints as "null", so an unfilled request is still visible in the log.
     */
    @Override
    public String toString() {
        return "PayParam{orderId=" + orderId + ", roleId=" + roleId + ", roleName=" + roleName
                + ", serverId=" + serverId + ", productName=" + productName + ", productID=" + productID
                + ", productCount=" + productCount + ", realPayMoney=" + realPayMoney
                + ", notifyUrl=" + notifyUrl + ", payInfo=" + payInfo + "}";
    }
}
