/*
 * Lets the user choose a point on a map by panning it or by searching for a place. Each camera
 * move is reverse-geocoded into the address field. Typed text of four or more characters starts a
 * delayed place search, and its predictions are listed. A second lookup, tagged
 * "googleSearchFromPlaceID", fills the field and zooms the map. The flags isTouchEvent and
 * isValidAddress keep text set by code from starting a search, and keep geocoding from overwriting
 * a chosen place. Confirming stores the camera target on the host TravelActivity and goes back.
 * Results from SearchAsyncTask return through the ApiResponse callbacks and are routed by tag.
 */
package com.lorronia.rentongo.fragment;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.adapter.GooglePlaceAdapter;
import com.lorronia.rentongo.asyncTasks.SearchAsyncTask;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.GooglePlaceRes;
import com.lorronia.rentongo.model.PlaceIdRes;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.MapCallback;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;
import java.util.Locale;

public class UserLocationFragment extends SuperFragment implements ApiResponse {
    private View rootView;
    private SupportMapFragment mapFragment;
    /**
     * Holds this fragment's own map callback, separate from the one on TravelActivity that
     * setupCameraListener reads the device position from.
     */
    public MapCallback mapCall;
    private TextView setLocationText;
    private MaterialEditText addressEditText;
    private RecyclerView placeRecyclerView;
    private ImageView searchCancel;
    private CardView searchCardView;
    private GooglePlaceAdapter placeAdapter;
    private ProgressBar searchProgressBar;
    /**
     * isTouchEvent is set by user interaction and cleared by camera moves and place-id lookups, so
     * afterTextChanged only searches on user input. isValidAddress, while true, makes
     * reverseGeocode do nothing.
     */
    public boolean isValidAddress, isTouchEvent;
    /**
     * Static, so all instances of this fragment share it, and each new place search can cancel the
     * one still pending or running.
     */
    private static SearchAsyncTask searchTask;
    private CardView searchContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_loaction, container, false);
        // The map is a child fragment of this layout, so it is looked up through the child
        // fragment manager; mapCall receives the map asynchronously.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.user_map);
        mapCall = new MapCallback(getActivity());
        mapFragment.getMapAsync(mapCall);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((TravelActivity) getActivity()).setToolbarText(getResources().getString(R.string.select_location));
        // Views are looked up before listeners are bound, because bindListeners dereferences every
        // field findViews sets; both run again on each start.
        findViews();
        bindListeners();
        // setupCameraListener calls mapCall.getMap() directly, so it runs from a getMapAsync
        // callback: that comes after mapCall's, however long the map requested in onCreateView
        // takes to arrive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mapFragment.getMapAsync(googleMap -> setupCameraListener());
            }
        }, 250);


    }

    /**
     * Wires the confirm button, the clear button, touch tracking and the debounced text search.
     */
    private void bindListeners() {
        setLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera target becomes the chosen location; it is also handed to
                // TravelActivity as deliveryLocation before the fragment is closed with a back
                // press.
                mapCall.setCurrentLocationLatLng(mapCall.cameraPositionLatLng);
                mapCall.zoomToLocation(mapCall.currentLocationLatLng);
                ((TravelActivity) getActivity()).deliveryLocation = mapCall.cameraPositionLatLng;
                getActivity().onBackPressed();
            }
        });
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is emptied, so afterTextChanged hides the cancel icon and the length
                // check stops any search.
                isTouchEvent = true;
                addressEditText.setText("");
                searchCardView.setVisibility(View.GONE);
            }
        });
        // Returning true makes the container consume the touch while it flags the next text change
        // as user input.
        searchContainer.setOnTouchListener((view, motionEvent) -> onSearchTouch(view, motionEvent));
        addressEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isTouchEvent = true;
            }
        });
        addressEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable text) {
                // Shows the clear icon whenever the field has any text.
                if (text.toString().length() > 0) {
                    searchCancel.setVisibility(View.VISIBLE);
                } else {
                    searchCancel.setVisibility(View.GONE);
                }
                // Needs at least four characters: "Main" can search, "Mai" cannot.
                if (text.toString().length() > 3) {
                    if (isTouchEvent) {
                        if (!CommonUtil.checkDataConnection(getActivity())) {
                            CommonUtil.showToast(getActivity(), "No internet");
                        } else {
                            // Each qualifying keystroke schedules its own run 2000 ms later, and
                            // none of these runs is removed. The query is read from the Editable
                            // when the run fires, so runs from quick typing all send the latest
                            // text.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    searchProgressBar.setVisibility(View.VISIBLE);
                                    searchCancel.setVisibility(View.GONE);
                                    // Cancels the previous search if it has not finished, so only
                                    // the newest query keeps running.
                                    if (searchTask != null && searchTask.getStatus() != null && (searchTask.getStatus().equals(AsyncTask.Status.RUNNING) || searchTask.getStatus().equals(AsyncTask.Status.PENDING)))
                                        searchTask.cancel(true);

                                    // The "googlePlaceSearch" tag sends the result to the first
                                    // branch of requestCompleted or errorCallBack.
                                    searchTask = new SearchAsyncTask(getActivity(), UserLocationFragment.this, text.toString(), "googlePlaceSearch");
                                    searchTask.execute();
                                }
                            }, 2000);
                        }
                    }

                }
            }
        });
    }

    private boolean onSearchTouch(View view, MotionEvent motionEvent) {
        isTouchEvent = true;
        return true;
    }

    public void apiSearchLocation(String address) {
        // Clearing isTouchEvent first means the address written into the field by the result
        // cannot start another place search.
        isTouchEvent = false;
        (new SearchAsyncTask(getActivity(), UserLocationFragment.this, address, "googleSearchFromPlaceID")).execute();
        searchProgressBar.setVisibility(View.VISIBLE);
    }


    private void findViews() {
        addressEditText = (MaterialEditText) rootView.findViewById(R.id.tv_travel_address);
        setLocationText = (TextView) rootView.findViewById(R.id.set_location_text_view);
        searchCancel = (ImageView) rootView.findViewById(R.id.search_cancel);
        searchProgressBar = (ProgressBar) rootView.findViewById(R.id.search_progressbar);
        searchCardView = (CardView) rootView.findViewById(R.id.search_card_view);
        placeRecyclerView = (RecyclerView) rootView.findViewById(R.id.place_recycler_view);
        searchContainer = (CardView) rootView.findViewById(R.id.cv_search_container);
    }


    /**
     * If TravelActivity already has a current position, this map zooms there and the field is
     * filled from it. After that, every camera move clears isTouchEvent, records the new target
     * and reverse-geocodes it.
     */
    private void setupCameraListener() {
        if (getActivity() != null && ((TravelActivity) getActivity()).mapCall != null && ((TravelActivity) getActivity()).mapCall.currentLocationLatLng != null) {
            mapCall.zoomToLocation(((TravelActivity) getActivity()).mapCall.currentLocationLatLng);
            reverseGeocode(((TravelActivity) getActivity()).mapCall.currentLocationLatLng.latitude, ((TravelActivity) getActivity()).mapCall.currentLocationLatLng.longitude);
        }

        mapCall.getMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                isTouchEvent = false;
                // This stored target is what the confirm click reads as the chosen point.
                mapCall.setCameraPositionLatLng(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
                if (cameraPosition != null && cameraPosition.target != null) {
                    reverseGeocode(cameraPosition.target.latitude, cameraPosition.target.longitude);
                }
            }
        });
    }

    /**
     * Asks Geocoder for at most one address and writes its first address line into the field. A
     * failed or empty lookup is logged or ignored and leaves the field as it was.
     */
    private void reverseGeocode(double lat, double lon) {
        Geocoder geocoder;
        List<Address> addresses = null;
        try {
            // Skipped when the fragment is detached, or while a place chosen from the search list
            // is being applied.
            if (getActivity() != null && !isValidAddress) {
                geocoder = new Geocoder(getActivity(), Locale.getDefault());
                try {
                    addresses = geocoder.getFromLocation(lat, lon, 1);
                } catch (Exception e) {
                    RentOnGoLog.printStackTrace(e);
                }
                if (addresses != null && addresses.size() > 0) {
                    addressEditText.setText(addresses.get(0).getAddressLine(0));
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void requestCompleted(String tag, Object response) {
        if (tag.equals("googlePlaceSearch")) {
            RentOnGoLog.e("result", "API_GOOGLE_PLACE_SEARCH:::::RESULT");
            searchProgressBar.setVisibility(View.GONE);
            if (response != null && response instanceof GooglePlaceRes) {
                GooglePlaceRes res = (GooglePlaceRes) response;
                // Predictions are shown only when the status is exactly "OK"; any other status
                // just hides the progress bar.
                if (res.getStatus().equals("OK")) {
                    searchCardView.setVisibility(View.VISIBLE);
                    CommonUtil.hideSoftKeyboard(getActivity());
                    // The adapter receives this fragment, so it can call back into it. A new
                    // adapter and layout manager replace the old ones on every result.
                    placeAdapter = new GooglePlaceAdapter(this, getActivity(), res.getPredictions());
                    placeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    placeRecyclerView.setAdapter(placeAdapter);
                }
            }
        } else if (tag.equals("googleSearchFromPlaceID")) {
            searchProgressBar.setVisibility(View.GONE);
            if (response != null && response instanceof PlaceIdRes) {
                searchCardView.setVisibility(View.GONE);
                PlaceIdRes res = (PlaceIdRes) response;
                addressEditText.setText(res.getResult().getFormatted_address());
                // isValidAddress is raised only around the zoom, so a reverse geocode run during
                // it keeps the place's formatted address in the field.
                isValidAddress = true;
                mapCall.zoomToLocation(new LatLng(res.getResult().getGeometry().getLocation().getLat(), res.getResult().getGeometry().getLocation().getLng()));
                RentOnGoLog.e("LatLng", "" + res.getResult().getGeometry().getLocation().getLat() + "++" + res.getResult().getGeometry().getLocation().getLng());
                isValidAddress = false;

            }
        }
    }

    @Override
    public void errorCallBack(String tag, Object response) {

        if (tag.equals("googlePlaceSearch")) {
            searchProgressBar.setVisibility(View.GONE);
            // Clearing the field also hides the cancel icon. Because the text is now empty, no new
            // search starts.
            addressEditText.setText("");
        } else if (tag.equals("googleSearchFromPlaceID")) {
            searchProgressBar.setVisibility(View.GONE);
            searchCardView.setVisibility(View.GONE);
            addressEditText.setText("");
            // Only the place-id lookup closes the prediction list and tells the user of the
            // failure.
            CommonUtil.showToast(getActivity(), "Something went wrong");
        }
    }
}
