package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker: a marker kept by the map, with the tag the code gives it.
 */
public final class Marker {

    private final MarkerOptions options;
    private Object tag;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
