/*
 * Mutable bean the game fills before calling MelreDorPay.pay. Fields have getter and setter pairs
 * or setters only, with no validation, so nulls and zero or negative numbers pass through
 * unchanged.
 */
package com.melredor.sdk;

/**
 * 支付参数
 */
public class MLPayParams {
    /**
     * Overwritten by MelreDorPay.pay with extension, so any value set before pay is lost.
     */
    private String orderID;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Held as an int, so fractional amounts cannot be stored.
     */
    private int price;
    private int buyNum;
    private int coinNum;
    private String currency;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * An int here while MLUserExtraData keeps roleLevel as text, so code moving role data between
     * the two must convert it.
     */
    private int roleLevel;
    private String vip;
    /**
     * Game-side order number that MelreDorPay.pay copies into orderID; a null extension gives a
     * null order ID.
     */
    private String extension;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
