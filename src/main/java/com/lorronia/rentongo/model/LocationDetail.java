/*
 * Holds a location's numeric id, name and coordinates; Serializable, so it can be passed in a
 * Bundle like the other Serializable models.
 */
package com.lorronia.rentongo.model;

import java.io.Serializable;

/**
 * Where an inventory or a ride is picked up or dropped off.
 */
public class LocationDetail implements Serializable {

    private int locId;
    private String locName;
    /**
     * Both coordinates default to 0.0 when never set, which is itself a valid point, so an unset
     * location cannot be told apart from one at 0,0.
     */
    private double latitude;
    private double longitude;

    public int getLocId() {
        return locId;
    }

    public void setLocId(int locId) {
        this.locId = locId;
    }

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
