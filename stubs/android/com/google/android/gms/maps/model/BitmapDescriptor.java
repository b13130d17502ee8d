package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptor: the image of a marker, by drawable resource.
 */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
