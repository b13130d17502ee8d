/*
 * Wraps an inventory response as a status flag and an array of InventoryPayload entries. It has no
 * toString, so printing it shows only class name and hash.
 */
package com.lorronia.rentongo.model;

public class InventoryRes {
    private boolean statusMessage;
    private InventoryPayload[] payload;

    public boolean isStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage) {
        this.statusMessage = statusMessage;
    }

    public InventoryPayload[] getPayload() {
        return payload;
    }

    public void setPayload(InventoryPayload[] payload) {
        this.payload = payload;
    }
}
