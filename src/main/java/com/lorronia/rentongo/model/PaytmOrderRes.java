/*
 * Response wrapper that pairs a boolean status flag with a PaytmOrderOutput payload; until the
 * setters run, the flag is false and the payload null.
 */
package com.lorronia.rentongo.model;

public class PaytmOrderRes {

    private boolean statusMessage;
    private PaytmOrderOutput payload;

    public boolean isStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage) {
        this.statusMessage = statusMessage;
    }

    public PaytmOrderOutput getPayload() {
        return payload;
    }

    public void setPayload(PaytmOrderOutput payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        // A null payload prints as "payload=null" because of string concatenation.
        return "PaytmOrderRes{" +
                "statusMessage=" + statusMessage +
                ", payload=" + payload +
                '}';
    }
}
