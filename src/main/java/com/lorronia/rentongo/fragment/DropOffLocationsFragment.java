/*
 * A dialog that loads the drop-off locations from the server each time it starts, and lists them.
 * onStart binds the views and issues the fetch; requestCompleted parses the reply and gives a
 * non-empty list to a PickUpLocationAdapter. The error and network callbacks only hide the loading
 * overlay. When offline, it opens the no-internet screen instead of fetching.
 */
package com.lorronia.rentongo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.adapter.PickUpLocationAdapter;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.LocationListRes;
import com.lorronia.rentongo.model.ServiceProvidedLocation;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DropOffLocationsFragment extends SuperDialogFragment implements ApiResponse {
    View rootView;
    private RecyclerView locationsRecycler;
    private RelativeLayout animationLayout;
    private ImageView closeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_drop_off_locations, container, false);
        return rootView;
    }

    /**
     * Runs on every start, so returning to the dialog rebinds the views and repeats the request.
     * It needs rootView from onCreateView.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindViews();
        loadLocations();
    }

    /**
     * The title feature is removed before the dialog gets its content. The window then spans the
     * full width and wraps its height.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private void bindViews(){
        try {
            locationsRecycler = (RecyclerView) rootView.findViewById(R.id.pickup_location_recycler_view);
            locationsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            animationLayout = (RelativeLayout) rootView.findViewById(R.id.drop_animation);
            closeButton = (ImageView) rootView.findViewById(R.id.image_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Looks the overlay up again if bindViews did not set it.
     */
    private void setAnimationVisible (boolean isVisible){
        if (animationLayout == null)
            animationLayout = (RelativeLayout) rootView.findViewById(R.id.drop_animation);
        if (isVisible)
            animationLayout.setVisibility(View.VISIBLE);
        else
            animationLayout.setVisibility(View.GONE);
    }

    private void loadLocations(){
        if(CommonUtil.checkDataConnection(getActivity())) {
            setAnimationVisible(true);
            // The request has no body, since the method name alone selects the call. The reply
            // comes back through requestCompleted.
            ApiCallAsyncTask asyncTask = new ApiCallAsyncTask(getActivity(), this, "fetchServiceProvidedLocations", null);
            asyncTask.execute();
        } else {
            setAnimationVisible(false);
            Intent intent = new Intent(getActivity(), NoInternetActivity.class);
            startActivity(intent);
        }
    }

    private void showLocations(ArrayList<ServiceProvidedLocation> serviceProvidedLocations){

        PickUpLocationAdapter pickupLocationAdapter = new PickUpLocationAdapter(getActivity(), serviceProvidedLocations);
        locationsRecycler.setAdapter(pickupLocationAdapter);
    }

    @Override
    public void requestCompleted(String methodName, Object result) {
        if (methodName.equals("fetchServiceProvidedLocations")) {
            setAnimationVisible(false);
            // A null or empty-string result is skipped before the result is cast to ApiCallback.
            if (result != null && !result.equals("")) {
                LocationListRes locationList = new Gson().fromJson(((ApiCallback) result).getResponse(), LocationListRes.class);
                if (locationList.isStatusMessage()) {
                    // With a missing or empty payload no adapter is set, so the list stays blank,
                    // and the case is only logged.
                    if (locationList.getPayload() != null && locationList.getPayload().size() > 0) {
                        showLocations(locationList.getPayload());
                    } else {
                        RentOnGoLog.e("DropOffLocationsFragment", "No locations");
                    }
                }
            }
        }

    }

    @Override
    public void errorCallBack(String methodName, Object result) {
        setAnimationVisible(false);
        CommonUtil.showToast(getActivity(), "Something went wrong");
    }

    /**
     * Only hides the overlay; unlike the confirmation screen, this does not call the superclass
     * handler.
     */
    @Override
    public void networkError(Context context, String requestName, int statusCode) {
        setAnimationVisible(false);
    }
}
