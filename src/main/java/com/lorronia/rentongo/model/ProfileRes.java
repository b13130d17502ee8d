/*
 * Response wrapper holding a boolean status flag and a CustomerDetail payload; there is no
 * toString override, so printing it gives Object's default class-name-and-hash form.
 */
package com.lorronia.rentongo.model;

public class ProfileRes {

    private boolean statusMessage;
    private CustomerDetail payload;

    public boolean isStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage) {
        this.statusMessage = statusMessage;
    }

    public CustomerDetail getPayload() {
        return payload;
    }

    public void setPayload(CustomerDetail payload) {
        this.payload = payload;
    }
}
