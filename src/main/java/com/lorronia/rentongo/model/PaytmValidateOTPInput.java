/*
 * Carries the state, OTP, mobile number, order id and amount of one OTP confirmation, all set
 * through the constructor; the order id and amount fields mirror those of PaytmBlockInput.
 */
package com.lorronia.rentongo.model;

/**
 * Request body that confirms a Paytm block with the OTP sent for it.
 */
public class PaytmValidateOTPInput {

    private String state;
    /**
     * Text rather than a number, so an OTP with leading zeros keeps them, which an int or long
     * would drop.
     */
    private String otp;
    private String mobileNum;
    private long orderId;
    private long amount;

    public PaytmValidateOTPInput(String state, String otp, String mobileNum, long orderId, long amount) {
        this.state = state;
        this.otp = otp;
        this.mobileNum = mobileNum;
        this.orderId = orderId;
        this.amount = amount;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
