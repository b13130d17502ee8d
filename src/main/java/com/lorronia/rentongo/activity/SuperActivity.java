/*
 * Base activity that fetches the analytics tracker from the application in onCreate for subclasses
 * to use, and turns a network error code into the matching error screen. Its other ApiResponse
 * callbacks do nothing until a subclass overrides them.
 */
package com.lorronia.rentongo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.lorronia.rentongo.application.RentOnGoApplication;
import com.lorronia.rentongo.constants.RentOnGoConstants;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.google.android.gms.analytics.Tracker;

/**
 * Base activity that sets up the analytics tracker and opens an error screen
 * on network errors.
 *
 * @see AppCompatActivity
 */
public class SuperActivity extends AppCompatActivity implements ApiResponse {

    /**
     * Assigned in onCreate, so it is null before super.onCreate runs; SplashActivity uses it for
     * its event log.
     */
    public Tracker mTracker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the manifest to name RentOnGoApplication as the application class;
        // otherwise it throws ClassCastException.
        RentOnGoApplication application = (RentOnGoApplication) getApplication();
        mTracker = application.getDefaultTracker();
    }

    /**
     * Empty default; subclasses that make API calls override it, as SplashActivity does.
     */
    @Override
    public void requestCompleted(String type, Object response) {

    }

    @Override
    public void networkError(Context context, String type, int errorCode) {
        RentOnGoLog.e("SuperActivity", "networkError");
        Intent intent = null;
        // 10003 opens the server error screen and 10004 opens the no-internet screen; any other
        // code opens none.
        switch (errorCode) {
            case RentOnGoConstants.SERVER_ERROR_CODE:
                intent = new Intent(this, ServerErrorActivity.class);
                break;
            case RentOnGoConstants.SOCKET_TIME_OUT_CODE:
                intent = new Intent(this, NoInternetActivity.class);
                break;
        }
        if (intent != null)
            startActivity(intent);
    }

    /**
     * Empty default; errors are only handled where a subclass overrides this.
     */
    @Override
    public void errorCallBack(String type, Object response) {

    }

}
