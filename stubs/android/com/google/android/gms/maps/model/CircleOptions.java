package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' CircleOptions: centre, radius in metres and stroke colour.
 */
public final class CircleOptions {

    LatLng center;
    double radius;
    int strokeColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }
}
