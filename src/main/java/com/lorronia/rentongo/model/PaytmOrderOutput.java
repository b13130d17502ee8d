/*
 * Holds the fields of one Paytm order together with its checksum, each as text. No constructor is
 * declared, so an instance starts with every field null and is filled through the setters.
 */
package com.lorronia.rentongo.model;

/**
 * The Paytm order with its checksum.
 */
public class PaytmOrderOutput {

    private String mid;
    private String orderId;
    private String customerId;
    private String industryTypeId;
    private String channelId;
    /**
     * The amount is text, unlike the long amounts of the request bodies, so its exact written form
     * passes through unchanged.
     */
    private String txnAmount;
    private String website;
    private String callBackUrl;
    /**
     * Nothing here recomputes the hash: a setter called on another field after this one leaves the
     * two out of step.
     */
    private String checkSumHash;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getIndustryTypeId() {
        return industryTypeId;
    }

    public void setIndustryTypeId(String industryTypeId) {
        this.industryTypeId = industryTypeId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    public void setTxnAmount(String txnAmount) {
        this.txnAmount = txnAmount;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getCheckSumHash() {
        return checkSumHash;
    }

    public void setCheckSumHash(String checkSumHash) {
        this.checkSumHash = checkSumHash;
    }
}
