package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Maps' SupportMapFragment: a fragment whose view is the stand-in map's
 * plain view, and which hands its map to each getMapAsync callback on the main thread.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return map.createView(inflater.getContext());
    }

    /**
     * This posts the callback at once, so it can get the map before onCreateView has built the
     * map's view. Until then, newLatLngBounds throws on that map.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
