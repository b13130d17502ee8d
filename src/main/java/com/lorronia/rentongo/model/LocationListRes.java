/*
 * Carries a location-list response as a boolean status flag plus a list of ServiceProvidedLocation
 * entries, mirroring CityListRes field for field.
 */
package com.lorronia.rentongo.model;

import java.util.ArrayList;

public class LocationListRes {
    private boolean statusMessage;
    private ArrayList<ServiceProvidedLocation> payload;

    public boolean isStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage) {
        this.statusMessage = statusMessage;
    }

    public ArrayList<ServiceProvidedLocation> getPayload() {
        return payload;
    }

    public void setPayload(ArrayList<ServiceProvidedLocation> payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        // A null payload prints as payload=null; otherwise ArrayList's toString puts the entries
        // in brackets, as in [a, b].
        return "LocationListRes{" +
                "statusMessage=" + statusMessage +
                ", payload=" + payload +
                '}';
    }
}
