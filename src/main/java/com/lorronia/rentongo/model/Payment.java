/*
 * Describes one payment by method, amount, status code and message, with getters, setters and a
 * toString; Serializable, so it can be passed in a Bundle.
 */
package com.lorronia.rentongo.model;

import java.io.Serializable;

/**
 * One payment of a booking. paymentStatus is "PS" when paid and "PP" while pending.
 */
public class Payment implements Serializable {

    private String paymentMethod;
    /**
     * Kept as a double, so fractional amounts such as 149.5 are not rounded.
     */
    private double ammount;
    private String paymentStatus;
    private String msg;

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public double getAmmount() {
        return ammount;
    }

    public void setAmmount(double ammount) {
        this.ammount = ammount;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Prints every field; the amount appears as a double, so 150 prints as 150.0.
        return "Payment{" +
                "paymentMethod='" + paymentMethod + '\'' +
                ", ammount=" + ammount +
                ", paymentStatus='" + paymentStatus + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
