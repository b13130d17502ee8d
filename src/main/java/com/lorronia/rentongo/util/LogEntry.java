/*
 * Sends one hit per call: a screen view after setting the tracker's screen name, ignoring action,
 * or an event with the screen as category; the name set stays on the tracker for the hits after
 * it.
 */
package com.lorronia.rentongo.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends analytics hits: a screen view, or an event whose category is the screen.
 */
public class LogEntry {

    public static void logEvent(String screen, String action, Tracker tracker, boolean isScreenView) {
        if (isScreenView) {
            tracker.setScreenName(screen);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else {
            tracker.send(new HitBuilders.EventBuilder().setCategory(screen).setAction(action).build());
        }
    }
}
