/*
 * Pairs the id of a payment with its status text, both given at construction; the status is kept
 * as given, with no check of its value here.
 */
package com.lorronia.rentongo.model;

/**
 * Request body that reports the payment of a travel order.
 */
public class TravelPaymentStatusInput {

    private String paymentId;
    private String paymentStatus;

    public TravelPaymentStatusInput(String paymentId, String paymentStatus) {
        this.paymentId = paymentId;
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
}
