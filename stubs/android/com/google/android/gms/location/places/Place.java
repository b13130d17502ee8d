package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Play services' Place: a place picked by the user.
 */
public interface Place {
    LatLng getLatLng();

    CharSequence getName();
}
