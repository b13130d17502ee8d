/*
 * Response wrapper that pairs a boolean status flag with one RentOnGoDesc payload; there is no
 * toString override, so printing it does not show the payload's contents.
 */
package com.lorronia.rentongo.model;

public class RentOnGoDescRes {

    private boolean statusMessage;
    private RentOnGoDesc payload;

    public boolean isStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage) {
        this.statusMessage = statusMessage;
    }

    public RentOnGoDesc getPayload() {
        return payload;
    }

    public void setPayload(RentOnGoDesc payload) {
        this.payload = payload;
    }
}
