/*
 * Carries the mobile number as userName, the amount added, and the id and status of the payment
 * behind it; it is filled through setters, as there is no constructor.
 */
package com.lorronia.rentongo.model;

/**
 * Request body that adds money to the wallet of userName (the mobile number).
 */
public class WalletUpdateInput {

    private String userName;
    /**
     * A long holds whole units only, while the balance replies use double.
     */
    private long ammount;
    private String paymentId;
    private String paymentStatus;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getAmmount() {
        return ammount;
    }

    public void setAmmount(long ammount) {
        this.ammount = ammount;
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
