/*
 * Shows the list of cities served so the user can pick a location, and carries deep-link style
 * parameters through to the list. onCreateView reads the arguments, loads every stored city and
 * the first description record, then builds the list. LocationCityAdapter receives the cities, the
 * origin and action strings, and this fragment itself; the public branch fields are readable
 * through that reference. Each step logs and swallows its own exceptions, so a failure leaves the
 * screen partly filled rather than crashing.
 */
package com.lorronia.rentongo.fragment;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.adapter.LocationCityAdapter;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CustomTextView;

import java.util.ArrayList;

public class SelectLocationFragment extends SuperFragment {

    View rootView;
    /**
     * actionType comes from the "pushNotificationType" argument, while branchActionType comes from
     * the "actionType" argument.
     */
    public String actionType, branchActionType;
    private ArrayList<ServiceProvidedCity> cities;
    private RentOnGoDesc desc;
    private CustomTextView messageTextView;
    String fromScreen;
    public String branchLocationId, branchCityId, branchOwnerId, branchProductId, branchPickupType, branchPickupTime, branchDropTime, branchCityName;
    public Location branchLocation;

    private RecyclerView cityRecyclerView;
    private LocationCityAdapter cityAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_select_location, container, false);
            // Records a screen event with the tracker before the views are built.
            LogEntry.logEvent("Choose location", null, mTracker, true);
            readArguments();
            loadData();
            setupViews();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Only a LandingActivity host gets its toolbar shown and its hamburger hidden. This
            // runs on every start, so returning to the screen restores that state.
            if (getActivity() instanceof LandingActivity) {
                ((LandingActivity) getActivity()).hideToolBar(false);
                ((LandingActivity) getActivity()).hideHamburger(true);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Reading arguments
     */
    private void readArguments() {
        // The first three checks test the bundle for null, but the later ones do not. With no
        // arguments, the first unguarded call throws and is caught here, leaving every branch
        // field null.
        try {
            Bundle bundle = getArguments();
            if (null != bundle && bundle.containsKey("FROM")) {
                fromScreen = bundle.getString("FROM");
            }

            if (null != bundle && bundle.containsKey("pushNotificationType")) {
                actionType = bundle.getString("pushNotificationType");
            }

            if (null != bundle && bundle.containsKey("actionType")) {
                branchActionType = bundle.getString("actionType");
            }

            if (bundle.containsKey("branchProductId")) {
                branchProductId = bundle.getString("branchProductId");
            }

            if (bundle.containsKey("branchLocationId")) {
                branchLocationId = bundle.getString("branchLocationId");
            }
            if (bundle.containsKey("branchCityId")) {
                branchCityId = bundle.getString("branchCityId");
            }

            if (bundle.containsKey("branchLocation")) {
                // branchLocation is read as a Parcelable Location, while every other branch value
                // is a String.
                branchLocation = bundle.getParcelable("branchLocation");
            }

            if (bundle.containsKey("branchOwnerId")) {
                branchOwnerId = bundle.getString("branchOwnerId");
            }

            if (bundle.containsKey("branchPickupType")) {
                branchPickupType = bundle.getString("branchPickupType");
            }

            if (bundle.containsKey("branchPickupTime")) {
                branchPickupTime = bundle.getString("branchPickupTime");
            }

            if (bundle.containsKey("branchDropTime")) {
                branchDropTime = bundle.getString("branchDropTime");
            }

            if (bundle.containsKey("branchCityName")) {
                branchCityName = bundle.getString("branchCityName");
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void loadData() {
        try {
            // The results of listAll are cast to ArrayList; if loading fails, cities stays null
            // and the adapter is given null.
            cities = (ArrayList<ServiceProvidedCity>) new ServiceProvidedCity().listAll();
            ArrayList<RentOnGoDesc> data = (ArrayList<RentOnGoDesc>) new RentOnGoDesc().listAll();
            // Only the first description record is used, and with none, desc stays null.
            if (data != null && data.size() > 0) {
                desc = data.get(0);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setupViews() {
        try {
            cityRecyclerView = (RecyclerView) rootView.findViewById(R.id.location_city_recycler_view);
            messageTextView = (CustomTextView) rootView.findViewById(R.id.choose_message_text_view);

            // Without a description or city message, the message view keeps its layout text.
            if (null != desc && null != desc.getCity_message()) {
                messageTextView.setText(desc.getCity_message());
            }

            cityRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // The adapter needs the activity as its context, so it is built only while the
            // fragment is attached; otherwise the list stays empty.
            if (null != getActivity()) {
                cityAdapter = new LocationCityAdapter(getActivity(), cities, fromScreen, actionType, branchActionType, SelectLocationFragment.this);
                cityRecyclerView.setAdapter(cityAdapter);
            }

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }
}
