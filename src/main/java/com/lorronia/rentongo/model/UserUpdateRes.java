/*
 * Holds the result of a user-update call: a boolean flag named statusMessage and a CustomerDetail
 * payload, each with a plain getter and setter, plus a toString that embeds the payload's own
 * text.
 */
package com.lorronia.rentongo.model;

public class UserUpdateRes {

    private boolean statusMessage ;
    private CustomerDetail payload ;

    public boolean isStatusMessage()
    {
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage)
    {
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
        return "UserUpdateRes{" +
                "statusMessage=" + statusMessage +
                ", payload=" + payload +
                '}';
    }
}
