package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' PolylineOptions: the points of a line and its colour.
 */
public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();
    int color;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
