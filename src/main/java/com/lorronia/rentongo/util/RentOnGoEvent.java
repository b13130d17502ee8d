/*
 * Carries an int event type, plus an optional Location or text, through the app's EventBus; for
 * example, MapCallback posts a type-only event once the map is ready.
 */
package com.lorronia.rentongo.util;

import android.location.Location;

/**
 * POJO class for creating custom events to share data across the apps
 */
public class RentOnGoEvent {
    private int type;
    private Location location;
    private String text;

    public RentOnGoEvent(int type, Location location) {
        this.type = type;
        this.location = location;
    }

    /**
     * The location and text stay null with this constructor, and the other constructors each leave
     * one of them null.
     */
    public RentOnGoEvent(int type) {
        this.type = type;
    }

    public RentOnGoEvent(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "RentOnGoEvent{" +
                "type=" + type +
                ", location=" + location +
                ", text='" + text + '\'' +
                '}';
    }
}
