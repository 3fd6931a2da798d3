/*
 * Holds a payment request's token, trade type and app id, and prints all three from toString.
 */
package com.switfpass.pay.bean;

/**
 * Stand-in for SwiftPass's payment request.
 */
public class RequestMsg {
    private String tokenId;
    private String tradeType;
    private String appId;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return "tokenId:" + tokenId + " tradeType:" + tradeType + " appId:" + appId;
    }
}
