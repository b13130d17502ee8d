/*
 * Pairs an order id with a coupon code; both come in through the constructor, and the setters let
 * either be changed before the object is sent.
 */
package com.lorronia.rentongo.model;

/**
 * Request body that applies a coupon to an order.
 */
public class ApplyCouponInput {

    private long orderId;
    private String couponCode;

    public ApplyCouponInput(long orderId, String couponCode) {
        this.orderId = orderId;
        this.couponCode = couponCode;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}
