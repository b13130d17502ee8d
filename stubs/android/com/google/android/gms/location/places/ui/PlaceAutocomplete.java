package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

/**
 * Stand-in for Google Play services' PlaceAutocomplete picker. The picker here always answers
 * cancelled, so no result intent carries a place or an error.
 */
public class PlaceAutocomplete {

    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    /** No place is ever picked here. */
    public static Place getPlace(Context context, Intent data) {
        return null;
    }

    public static Status getStatus(Context context, Intent data) {
        // This always returns cancelled, whatever the intent holds, whereas the real method reads
        // the status from the intent.
        return new Status(Activity.RESULT_CANCELED, null);
    }
}
