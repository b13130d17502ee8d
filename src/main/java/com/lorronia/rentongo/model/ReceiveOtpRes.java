/*
 * Holds whether the OTP request succeeded and a text payload; statusMessage is a boolean here,
 * unlike the text status of PreAuthRes.
 */
package com.lorronia.rentongo.model;

/**
 * Reply to an OTP request.
 */
public class ReceiveOtpRes {

    private boolean statusMessage;
    private String payload;

    public boolean isStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
