/*
 * Response wrapper that pairs a CustomerDetail payload with a status message kept as a String,
 * unlike the boolean status flags of the other response classes here, so it carries text rather
 * than true or false.
 */
package com.lorronia.rentongo.model;

public class RegisterUserRes {

    private String statusMessage;
    private CustomerDetail payload;

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public CustomerDetail getPayload() {
        return payload;
    }

    public void setPayload(CustomerDetail payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "RegisterUserRes{" +
                "statusMessage='" + statusMessage + '\'' +
                ", payload=" + payload +
                '}';
    }
}
