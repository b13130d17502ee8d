// Stand-in for the Google Analytics tracker (com.google.android.gms.analytics), which is not
// served: it keeps the screen name and logs each hit sent, with that screen.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String name;
    private String screenName;

    Tracker(String name) {
        this.name = name;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // Only logs; the real one sends it to Analytics.
        Log.i("Tracker", name + " screen=" + screenName + " " + hit);
    }
}
