/*
 * Holds one purchase request from the game. YYReleaseSDK.doPay reads the order id, sign and
 * extInfo from it and passes the whole object to the platform. No field is validated, and
 * notifyUrl, productCount and ratio have setters only.
 */
package com.dralato.release.model;

/**
 * One purchase as the game asks for it. money is in hundredths ("600" is 6), sign is the game
 * server's sign for the order.
 */
public class GamePayInfo {
    private String extInfo;
    /**
     * Not parsed here, so a malformed amount passes through untouched.
     */
    private String money;
    private String notifyUrl;
    /**
     * Key for NetHandle's sign map; reusing an order id before its sign is consumed overwrites the
     * earlier sign.
     */
    private String cpOrderId;
    /**
     * The only int field; it stays 0 when never set.
     */
    private int productCount;
    private String productId;
    private String productName;
    private String ratio;
    /**
     * Stored through NetHandle.keepSign in doPay and removed when checkSign consumes it.
     */
    private String sign;

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Leaves the sign out, as it goes to the log.
     */
    @Override
    public String toString() {
        return "GamePayInfo{cpOrderId=" + cpOrderId + ", money=" + money + ", productId=" + productId
                + ", productName=" + productName + ", productCount=" + productCount + ", ratio=" + ratio
                + ", notifyUrl=" + notifyUrl + ", extInfo=" + extInfo + "}";
    }
}
