/*
 * Holds the email, mobile number, amount and order id of one block request, all given at
 * construction; there is no no-argument constructor, so every instance starts with all four set.
 */
package com.lorronia.rentongo.model;

/**
 * Request body that blocks an amount in the Paytm wallet for an order.
 */
public class PaytmBlockInput {

    private String email;
    private String mobileNum;
    /**
     * A long holds whole numbers only, so a fractional amount can't be carried in this body.
     */
    private long amount;
    private long orderId;

    public PaytmBlockInput(String email, String mobileNum, long amount, long orderId) {
        this.email = email;
        this.mobileNum = mobileNum;
        this.amount = amount;
        this.orderId = orderId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
