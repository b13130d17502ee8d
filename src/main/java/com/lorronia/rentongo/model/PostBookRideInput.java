/*
 * Names the product and order of a commute booking and a Payment; with no constructor declared, it
 * is filled through its setters.
 */
package com.lorronia.rentongo.model;

/**
 * Request body of the commute booking.
 */
public class PostBookRideInput {

    /**
     * An int here, while TravelCreateOrderInput keeps productId as a long.
     */
    private int productId;
    private long orderId;
    private Payment payment;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }
}
