/*
 * Serializable value object for one ride row, combining an order id, product name, ride status,
 * ride purpose and two long date values. It does no persistence of its own, and its toString
 * prints every field.
 */
package com.lorronia.rentongo.model;

import java.io.Serializable;

public class RideMergedModel implements Serializable {


    private long orderId;
    private String productName;
    private String rideStatus;
    /**
     * startDate and bookingDate are raw longs with no unit or time zone applied here; both default
     * to 0 until set.
     */
    private long startDate;
    private String ridePurpose;
    private long bookingDate;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRideStatus() {
        return rideStatus;
    }

    public void setRideStatus(String rideStatus) {
        this.rideStatus = rideStatus;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public String getRidePurpose() {
        return ridePurpose;
    }

    public void setRidePurpose(String ridePurpose) {
        this.ridePurpose = ridePurpose;
    }

    public long getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(long bookingDate) {
        this.bookingDate = bookingDate;
    }

    @Override
    public String toString() {
        // For orderId 7, productName "Bike", rideStatus "DONE", startDate 100, no ridePurpose and
        // bookingDate 90, this yields RideMergedModel{orderId=7, productName='Bike',
        // rideStatus='DONE', startDate=100, ridePurpose='null', bookingDate=90}, with the unset
        // purpose shown as 'null' inside quotes.
        return "RideMergedModel{" +
                "orderId=" + orderId +
                ", productName='" + productName + '\'' +
                ", rideStatus='" + rideStatus + '\'' +
                ", startDate=" + startDate +
                ", ridePurpose='" + ridePurpose + '\'' +
                ", bookingDate=" + bookingDate +
                '}';
    }
}
