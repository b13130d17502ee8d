/*
 * Carries a city-list response as a boolean status flag plus a list of ServiceProvidedCity
 * entries, with plain accessors and no validation.
 */
package com.lorronia.rentongo.model;

import java.util.ArrayList;

public class CityListRes {
    private boolean statusMessage;
    private ArrayList<ServiceProvidedCity> payload;

    public boolean isStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * Hands back the stored list itself, so edits a caller makes to it change this object.
     */
    public ArrayList<ServiceProvidedCity> getPayload() {
        return payload;
    }

    public void setPayload(ArrayList<ServiceProvidedCity> payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "CityListRes{" +
                "statusMessage=" + statusMessage +
                ", payload=" + payload +
                '}';
    }
}
