package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest: how precise and how often location fixes
 * are wanted.
 */
public class LocationRequest {

    /**
     * This stub uses the value 1, whereas in Play services PRIORITY_HIGH_ACCURACY is 100.
     */
    public static final int PRIORITY_HIGH_ACCURACY = 1;

    private int priority;
    private long interval;
    private long fastestInterval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }
}
