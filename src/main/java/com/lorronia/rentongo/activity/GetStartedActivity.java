/*
 * Shows SelectLocationFragment in frame_get_started and logs a Get Started event.
 */
package com.lorronia.rentongo.activity;

import android.os.Bundle;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.fragment.SelectLocationFragment;
import com.lorronia.rentongo.util.LogEntry;

/**
 * Lets the user pick a city. The push and Branch extras from the splash go on to
 * SelectLocationFragment, whose adapter hands them to LandingActivity.
 */
public class GetStartedActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);
        LogEntry.logEvent("Get Started", null, mTracker, true);
        // After recreation the fragment manager restores the fragment with its arguments, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // Copies the extras so the fragment's arguments do not share the intent's bundle; a
            // launch with no extras still gets FROM.
            Bundle bundle = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            bundle.putString("FROM", "getStarted");
            SelectLocationFragment fragment = new SelectLocationFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_get_started, fragment).commit();
        }
    }
}
