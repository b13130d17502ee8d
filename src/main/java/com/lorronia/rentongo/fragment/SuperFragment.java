/*
 * Gives each subclass an analytics tracker, taken from the application in onCreate, plus default
 * ApiResponse callbacks. The completed and error callbacks do nothing, while networkError opens a
 * full-screen error activity for known codes. Subclasses override the callbacks and can call
 * super.networkError to keep that navigation.
 */
package com.lorronia.rentongo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.activity.ServerErrorActivity;
import com.lorronia.rentongo.application.RentOnGoApplication;
import com.lorronia.rentongo.constants.RentOnGoConstants;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.google.android.gms.analytics.Tracker;

/**
 * Base class for fragments; provides the analytics tracker and default API callbacks.
 */
public class SuperFragment extends Fragment implements ApiResponse {

    /**
     * Assigned in onCreate, so it is null until then; the cast requires the application to be a
     * RentOnGoApplication.
     */
    public Tracker mTracker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTracker = ((RentOnGoApplication) getActivity().getApplication()).getDefaultTracker();
    }

    @Override
    public void requestCompleted(String name, Object response) {


    }

    @Override
    public void errorCallBack(String name, Object response) {


    }

    @Override
    public void networkError(Context context, String name, int errorCode) {
        // Only the server-error and socket-timeout codes map to an activity. Any other code leaves
        // intent null, so nothing starts. Example: SOCKET_TIME_OUT_CODE opens NoInternetActivity.
        Intent intent = null;
        RentOnGoLog.e("SuperFragment", "networkError");
        switch (errorCode) {
            // server error
            case RentOnGoConstants.SERVER_ERROR_CODE:
                intent = new Intent(context, ServerErrorActivity.class);
                break;

            // no network
            case RentOnGoConstants.SOCKET_TIME_OUT_CODE:
                intent = new Intent(context, NoInternetActivity.class);
                break;
        }
        if (intent != null)
            startActivity(intent);
    }
}
