/*
 * Shows the layout that getLayoutId names and closes on Retry; ServerErrorActivity overrides only
 * getLayoutId, so both screens share this handling.
 */
package com.lorronia.rentongo.activity;

import android.os.Bundle;

import com.lorronia.rentongo.R;

/**
 * Tells the user the connection is down. Retry closes it, and the screen below retries when it
 * starts again.
 */
public class NoInternetActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViewById(R.id.retry_button).setOnClickListener(v -> finish());
    }

    int getLayoutId() {
        return R.layout.activity_no_internet;
    }
}
