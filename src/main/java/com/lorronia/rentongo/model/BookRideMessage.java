/*
 * A single settable string holds whatever message the server returned as the payload.
 */
package com.lorronia.rentongo.model;

/**
 * Reply of a booking that failed, with its message as payload.
 */
public class BookRideMessage {

    private String payload;

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
