package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Maps' Polyline: a line kept by the map until it is removed.
 */
public final class Polyline {

    private final PolylineOptions options;
    private final List<Polyline> onMap;

    /** onMap is the map's list of lines, which holds this one until remove(). */
    public Polyline(PolylineOptions options, List<Polyline> onMap) {
        this.options = options;
        this.onMap = onMap;
    }

    public void remove() {
        onMap.remove(this);
    }
}
