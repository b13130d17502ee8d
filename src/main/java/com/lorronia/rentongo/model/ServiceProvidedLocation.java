/*
 * One place in a city where the service runs, with id, name, address and coordinates, plus a
 * distance that is filled in separately from the other fields.
 */
package com.lorronia.rentongo.model;

/**
 * A service location of a city, from the locations list. distanceFromCurrentLocation is worked out
 * on the device.
 */
public class ServiceProvidedLocation {

    private int locId;
    private String locName;
    private String locAddress;
    /**
     * Doubles in degrees, unlike TravelProductSearchInput, which keeps its coordinates as text.
     */
    private double latitude;
    private double longitude;
    /**
     * A float, the type the platform's Location.distanceTo gives in metres; it stays 0 until set,
     * so sorting nearest first would put an unset location at the top.
     */
    private float distanceFromCurrentLocation;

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

    public String getLocAddress() {
        return locAddress;
    }

    public void setLocAddress(String locAddress) {
        this.locAddress = locAddress;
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

    public float getDistanceFromCurrentLocation() {
        return distanceFromCurrentLocation;
    }

    public void setDistanceFromCurrentLocation(float distanceFromCurrentLocation) {
        this.distanceFromCurrentLocation = distanceFromCurrentLocation;
    }
}
