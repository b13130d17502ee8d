/*
 * Wraps a booking reply as a boolean statusMessage plus a BookRidePayload.
 */
package com.lorronia.rentongo.model;

public class BookRideRes {

    private boolean statusMessage;
    private BookRidePayload payload;

    public boolean isStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage) {
        this.statusMessage = statusMessage;
    }

    public BookRidePayload getPayload() {
        return payload;
    }

    public void setPayload(BookRidePayload payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        // The payload prints in the default class-name-and-hash form, because BookRidePayload
        // defines no toString.
        return "BookRideRes{" +
                "statusMessage=" + statusMessage +
                ", payload=" + payload +
                '}';
    }
}
