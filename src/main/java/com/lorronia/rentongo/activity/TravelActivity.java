/*
 * Runs a map-based vehicle rental flow: the user fixes a location on a Google map, the activity
 * searches rental products there, marks the owners' pickup points, lists one owner's vehicles in a
 * bottom sheet, and hands the chosen vehicle to a confirmation fragment for self pickup or
 * delivery. The integer screenType records the current step, and both the toolbar navigation icon
 * and the back key read it to decide whether to open the sliding menu, step back one state or
 * finish. Network results return through requestCompleted and errorCallBack, keyed by a tag
 * string. Map readiness and location changes arrive as EventBus events. Branch booking extras skip
 * the map and open confirmation directly.
 */
package com.lorronia.rentongo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.adapter.GooglePlaceAdapter;
import com.lorronia.rentongo.adapter.TravelVehiclesAdapter;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.asyncTasks.DownloadTask;
import com.lorronia.rentongo.asyncTasks.SearchAsyncTask;
import com.lorronia.rentongo.constants.RentOnGoConstants;
import com.lorronia.rentongo.fragment.CancelledFragment;
import com.lorronia.rentongo.fragment.FaqFragment;
import com.lorronia.rentongo.fragment.ProfileFragment;
import com.lorronia.rentongo.fragment.ReferAndEarnFragment;
import com.lorronia.rentongo.fragment.RideExtendFragment;
import com.lorronia.rentongo.fragment.SuperFragment;
import com.lorronia.rentongo.fragment.TravelConfirmFragment;
import com.lorronia.rentongo.fragment.TravelConfirmationFragment;
import com.lorronia.rentongo.fragment.TravelPaymentFragment;
import com.lorronia.rentongo.fragment.WalletFragment;
import com.lorronia.rentongo.fragment.YourRidesFragment;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.interfaces.ResponseCallBack;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.BookRideInput;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.GooglePlaceRes;
import com.lorronia.rentongo.model.PlaceIdRes;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.lorronia.rentongo.model.TravelProductSearchInput;
import com.lorronia.rentongo.model.TravelProductSearchRes;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.MapCallback;
import com.lorronia.rentongo.util.RentOnGoEvent;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CircleImageView;
import com.lorronia.rentongo.views.CustomTextView;
import com.lorronia.rentongo.views.CustomTextViewBold;
import com.lorronia.rentongo.views.MaterialMenuDrawable;
import com.lorronia.rentongo.views.RippleView;
import com.lorronia.rentongo.views.SlidingMenu;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements ApiResponse and ResponseCallBack so the async tasks it starts can report back to it.
 * The two-argument requestCompleted and errorCallBack serve the place search and product search
 * tasks, keyed by tag. The single-argument requestCompleted receives the walking route from
 * DownloadTask.
 */
public class TravelActivity extends SuperActivity implements View.OnClickListener, ApiResponse, ResponseCallBack {
    private final int defaultZoomLevel = 16;
    public MapCallback mapCall;
    public Toolbar actionBarTravelMap;
    public CustomerDetail userDetail;
    /**
     * The defaults 9 and 21 stay in effect unless loadRentOnGoDesc finds a stored record with
     * parseable start and end times.
     */
    public int startTime = 9;
    public int endTime = 21;
    public RentOnGoDesc rentongoDesc;
    /**
     * Non-null only when the launching intent carries action_book_travel. onCreate then may start
     * a branch booking, and onBackPressed finishes or steps back instead of returning to the
     * landing screen.
     */
    public String travelBookRide;
    public Location branchLocation;
    public String branchProductId;
    public String branchOwnerId, branchPickupType, branchPickupTime, branchCityName, branchDropTime;
    ArrayList<TravelProductSearchRes.TravelProductSearchPayload> searchResults;
    ArrayList<TravelProductSearchRes.TravelProductSearchPayload> allProducts;
    public BookRideInput bookRideInput;
    /**
     * Current step of the flow. 0 is selecting a location, 1 is choosing a pickup point after a
     * search, 2 is choosing a vehicle after a marker tap, 3 is choosing a pickup mode, and 4 is
     * the confirmation fragment. 11 to 15 are the side-menu screens. handleBackNavigation maps
     * each value to the step before it.
     */
    public int screenType;
    public String charge;
    public String pickupType;
    public TravelProductSearchRes.OwnerSummaryList selectedOwner;
    public TravelProductSearchRes.TravelProductSearchPayload selectedProduct;
    public boolean isDeliverAvailable;
    public ProgressBar searchProgressbar;
    /**
     * Set by a touch on the search card or a click on the address field, and cleared when the map
     * camera settles. The address watcher only starts a place search while it is true, so text
     * written by reverse geocoding never triggers a search.
     */
    public boolean isTouchEvent;
    public ServiceProvidedCity currentCity;
    public LatLng deliveryLocation;
    public long pickupTime;
    public long dropoffTime;
    /**
     * Dial target used by makeCall when no number is passed. loadRentOnGoDesc replaces it with the
     * stored support number when a record exists.
     */
    public String phoneNumber = "+910000000000";
    private MaterialMenuDrawable menuDrawable;
    private RelativeLayout transparentOverlay, noSearchLayout, travelSearchLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout mapLoadingLayout;
    private RelativeLayout mapFragmentLayout;
    private RelativeLayout noProductsLayout;
    private LinearLayout coachMarkLayout;
    private RecyclerView bikeRecycler, scooterRecycler;
    private TextView selfPickText, selfPickupVehicleText, deliverAtText, deliveryPriceText, setLocationText, bikeText,
            onlySelfPickupText, deliveryChargeText, productNameLongText;
    private ImageView userLocationIcon;
    private LinearLayout selfPickupButton, deliverButton, selfPickBase, vehicleListContainer;
    private CardView searchContainer, searchCardView;
    /**
     * Owner marker the user last tapped. Its position is matched by exact double equality against
     * owner coordinates in showOwnerVehicles, addTravelVehicle and ProductComparator.
     */
    private Marker selectedMarker;
    private ImageView searchCancelIcon;
    /**
     * ownerSummaries holds every owner from the latest search, sorted by getDistance().
     * ownerCenters holds the search location followed by at most four nearest owners, and back
     * navigation from step 2 zooms the map to fit it.
     */
    ArrayList<TravelProductSearchRes.OwnerSummaryList> ownerSummaries;
    ArrayList<LatLng> ownerCenters;
    private SlidingMenu slidingMenu;
    private ArrayList<TravelProductSearchRes.TravelProductSearchPayload> filteredPayloads;
    private TravelVehiclesAdapter vehiclesAdapter;
    /**
     * Static, so one pending place search is shared by every instance of this activity. A newer
     * search cancels the older task if that task is still pending or running.
     */
    private static SearchAsyncTask searchTask;
    private RecyclerView placeRecycler;
    private boolean locationFetchFailed;
    private TextView pickupLocationText;
    /**
     * While true, reverseGeocode returns without starting a lookup.
     */
    private boolean isPlaceSelecting;
    private Polyline routePolyline;
    private MaterialEditText vehicleSearchEditText;
    private MaterialEditText addressEditText;
    private GooglePlaceAdapter placeAdapter;
    private LinearLayout bottomSheetBase, selfPickupLayout;
    public View bottomSheetHeader;
    private LottieAnimationView loadingAnimation;

    /**
     * Product list from the last travelProductSearch response. Both showPickupLocationSelection
     * and showOwnerVehicles iterate it, so it must be set before either runs.
     */
    private TravelProductSearchRes.TravelProductSearchPayload[] productPayloads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration comes before getMapAsync, so this activity is already subscribed
        // when the map callback is requested and can later receive the map-set event that installs
        // the map listeners.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_travel_inventory_map);

            //register event receiver
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);


            SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.travel_map);

            LogEntry.logEvent("Travel Set Location", null, mTracker, true);
            // mapCall must exist before readIntentExtras runs, because that method writes the
            // branch location into mapCall.currentLocationLatLng. With a null mapCall the write
            // would throw inside its try block, and the later stored-city read in that method
            // would be skipped.
            mapCall = new MapCallback(this);
            fm.getMapAsync(mapCall);

            //reading stored data and intent extras
            loadRentOnGoDesc();
            readIntentExtras();
            loadCustomerDetail();

            //binding views and listeners
            bindViews();
            setListeners();
            setupSlidingMenu();

            // This runs after bindViews because startBranchBooking hides searchContainer. A branch
            // booking needs the book action plus product, owner and pickup type. The pickup and
            // drop times and city are not checked here, so a missing time makes parseLong throw
            // and onCreate's catch logs it without adding the confirmation fragment.
            if (travelBookRide != null) {
                if (branchPickupType != null && branchProductId != null && branchOwnerId != null) {
                    startBranchBooking();
                }

            }

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void loadRentOnGoDesc() {
        try {
            // Only the first stored RentOnGoDesc record is used. The phone number is assigned
            // before the two parseInt calls, so a malformed start time still keeps the new phone
            // number but leaves both hours at their defaults. A malformed end time keeps the new
            // start time.
            ArrayList<RentOnGoDesc> rogList = (ArrayList<RentOnGoDesc>) new RentOnGoDesc().listAll();
            if (rogList != null && rogList.size() > 0) {
                rentongoDesc = rogList.get(0);
                phoneNumber = rentongoDesc.getPhone_number();
                startTime = Integer.parseInt(rentongoDesc.getStart_time());
                endTime = Integer.parseInt(rentongoDesc.getEnd_time());
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void startBranchBooking() {
        // Step 4 is set so that back handling treats this as the confirmation screen.
        // onBackPressed finishes the activity here because travelBookRide is set.
        screenType = 4;
        searchContainer.setVisibility(View.GONE);

        // Branch times arrive as strings of epoch milliseconds and are parsed into the same fields
        // the map flow fills from long extras.
        pickupTime = Long.parseLong(branchPickupTime);
        dropoffTime = Long.parseLong(branchDropTime);
        RentOnGoLog.e("bjdcbmsdC: ", pickupTime+"SKJDc : "+dropoffTime);


        String inventoryStartDate = CommonUtil.convertDateProductSearch(pickupTime, "yyyy-MM-dd'T'HH:mm:ss.sss'Z'");
        String inventoryEndDate = CommonUtil.convertDateProductSearch(dropoffTime, "yyyy-MM-dd'T'HH:mm:ss.sss'Z'");
        // The search position comes from mapCall.currentLocationLatLng, which readIntentExtras
        // sets from the branchLocation extra. The city is branchCityName as passed, without the
        // city-name swap done in searchProductsAtLocation.
        TravelProductSearchInput travelProductSearchInput = new TravelProductSearchInput(mapCall.currentLocationLatLng.latitude + "", mapCall.currentLocationLatLng.longitude + "", branchCityName,
                new int[]{100, 101},
                inventoryStartDate, inventoryEndDate);

        RentOnGoLog.e("input : ", travelProductSearchInput.toString());
        Bundle travelBundle = new Bundle();
        travelBundle.putSerializable("inventoryBranchData", travelProductSearchInput);

        travelBundle.putLong("productId", Long.parseLong(branchProductId));
        travelBundle.putLong("ownerId", Long.parseLong(branchOwnerId));
        // Pickup type 0 means self pickup. Any other parseable integer, for example 1 or 2,
        // selects delivery to location. The same string goes into the fragment arguments and into
        // the pickupType field.
        if (Integer.parseInt(branchPickupType) == 0) {
            pickupType = "selfPickup";
            travelBundle.putString("signInActionType", "selfPickup");
        } else {
            pickupType = "deliverToLocation";
            travelBundle.putString("signInActionType", "deliverToLocation");
        }
        TravelConfirmationFragment confirmFragment = new TravelConfirmationFragment();
        confirmFragment.setArguments(travelBundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_travel_inventory, confirmFragment).addToBackStack("COMMUTE_ACTIVITY").commit();


    }

    private void readIntentExtras() {
        try {
            Intent intent = getIntent();
            // Each extra is copied only when present, so absent keys leave the field null for
            // strings or at the 0 or earlier value for the times.
            if (intent != null && intent.getExtras() != null) {
                if (intent != null && intent.getExtras().containsKey("travelPickUpTime"))
                    pickupTime = intent.getExtras().getLong("travelPickUpTime");
                if (intent != null && intent.getExtras().containsKey("travelDropOffTime"))
                    dropoffTime = intent.getExtras().getLong("travelDropOffTime");

                if (getIntent().getExtras().containsKey("action_book_travel")) {
                    travelBookRide = getIntent().getExtras().getString("action_book_travel");
                }

                if (getIntent().getExtras().containsKey("branchProductId")) {
                    branchProductId = getIntent().getExtras().getString("branchProductId");
                }

                if (getIntent().getExtras().containsKey("branchOwnerId")) {
                    branchOwnerId = getIntent().getExtras().getString("branchOwnerId");
                }

                if (getIntent().getExtras().containsKey("branchPickupType")) {
                    branchPickupType = getIntent().getExtras().getString("branchPickupType");
                }


                if (intent.getExtras().containsKey("branchPickupTime"))
                    branchPickupTime = intent.getExtras().getString("branchPickupTime");

                if (intent.getExtras().containsKey("branchDropTime"))
                    branchDropTime = intent.getExtras().getString("branchDropTime");

                if (intent.getExtras().containsKey("branchCityName"))
                    branchCityName = intent.getExtras().getString("branchCityName");

                if (getIntent().getExtras().containsKey("branchLocation")) {
                    branchLocation = getIntent().getExtras().getParcelable("branchLocation");
              // Seeds the current location from the branch so startBranchBooking can send it as
              // the search position. This requires mapCall to be constructed already.
              mapCall.currentLocationLatLng=new LatLng(branchLocation.getLatitude(), branchLocation.getLongitude());
                }

            }
            // The stored city preference is a JSON ServiceProvidedCity. A missing preference
            // yields null from Gson, and currentCity is then null. loadCustomerDetail repeats the
            // same read.
            String cityDetail = CommonUtil.getSharedPref(this).getString("current_location_of_user", null);
            currentCity = new Gson().fromJson(cityDetail, ServiceProvidedCity.class);

            RentOnGoLog.e("pickupTime_travel", "" + pickupTime);
            RentOnGoLog.e("formatted_pickupTime", CommonUtil.convertDate(pickupTime, "yyyy-MM-dd'T'HH:mm:ss.sss'Z'"));


            RentOnGoLog.e("dropoffTime_travel", "" + dropoffTime);
            RentOnGoLog.e("formatted_dropoffTime", CommonUtil.convertDate(dropoffTime, "yyyy-MM-dd'T'HH:mm:ss.sss'Z'"));
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void loadCustomerDetail() {
        try {
            // Only the first stored CustomerDetail is treated as the signed-in user. With no
            // records userDetail stays null, and bindMenuViews shows the sign-in entry instead of
            // the profile.
            ArrayList<CustomerDetail> userList = (ArrayList<CustomerDetail>) new CustomerDetail().listAll();
            if (userList != null && userList.size() > 0) {
                userDetail = userList.get(0);
            }
            String cityDetail = CommonUtil.getSharedPref(this).getString("current_location_of_user", null);
            currentCity = new Gson().fromJson(cityDetail, ServiceProvidedCity.class);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    //binding views to activity class
    private void bindViews() {
        // Any findViewById miss that leads to a cast or use failure is logged, and the views after
        // that point stay null.
        try {
            mapFragmentLayout = (RelativeLayout) findViewById(R.id.map_fragment_layout);
            actionBarTravelMap = (Toolbar) findViewById(R.id.action_bar_travel_map);
            searchContainer = (CardView) findViewById(R.id.cv_search_container);
            addressEditText = (MaterialEditText) findViewById(R.id.tv_travel_address);
            setLocationText = (TextView) findViewById(R.id.set_location_text_view);
            setLocationText.setOnClickListener(this);
            userLocationIcon = (ImageView) findViewById(R.id.user_location_layout);
            transparentOverlay = (RelativeLayout) findViewById(R.id.transperant_frame_layout);
            mapLoadingLayout = (RelativeLayout) findViewById(R.id.map_animation_loading_layout);
            searchProgressbar = (ProgressBar) findViewById(R.id.search_progressbar);
            placeRecycler = (RecyclerView) findViewById(R.id.place_recycler_view);
            searchCardView = (CardView) findViewById(R.id.search_card_view);
            searchCancelIcon = (ImageView) findViewById(R.id.search_cancel);

            /** bottom sheet views **/
            bottomSheetHeader = findViewById(R.id.linear_bottom_sheet);
            bikeRecycler = (RecyclerView) findViewById(R.id.travel_bs_recycler_bike);
            bikeText = (TextView) findViewById(R.id.bike_text_view);
            vehicleSearchEditText = (MaterialEditText) findViewById(R.id.search_vehicle_edit_text);

            // Both vehicle recyclers scroll horizontally. Only scooterRecycler receives an adapter
            // in this class, and bikeText is hidden once vehicles are shown.
            bikeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            scooterRecycler = (RecyclerView) findViewById(R.id.travel_bs_recycler_scooter);
            scooterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            loadingAnimation = (LottieAnimationView) findViewById(R.id.travel_animation_loading);
            noSearchLayout = (RelativeLayout) findViewById(R.id.no_search_tv);
            contentLayout = (RelativeLayout) findViewById(R.id.travel_content_layout);
            noProductsLayout = (RelativeLayout) findViewById(R.id.no_products_layout);
            bottomSheetBase = (LinearLayout) findViewById(R.id.travel_bs_base);
            vehicleListContainer = (LinearLayout) findViewById(R.id.linear_recycler_container);
            travelSearchLayout = (RelativeLayout) findViewById(R.id.travel_relative_search);
            selfPickupButton = (LinearLayout) findViewById(R.id.travel_self_pickup);
            deliverButton = (LinearLayout) findViewById(R.id.travel_deliver);
            deliverAtText = (TextView) findViewById(R.id.deliver_at_tv);
            deliveryPriceText = (TextView) findViewById(R.id.travel_deliver_price);

            selfPickText = (TextView) findViewById(R.id.self_pick_tv);
            onlySelfPickupText = (TextView) findViewById(R.id.only_self_pickup_vehicle);
            selfPickBase = (LinearLayout) findViewById(R.id.self_pick_base);

            selfPickupVehicleText = (TextView) findViewById(R.id.travel_self_pickup_vehicle);
            // travel_deliver_price is the same id bound to deliveryPriceText, so
            // deliveryChargeText and deliveryPriceText refer to one view.
            deliveryChargeText = (TextView) findViewById(R.id.travel_deliver_price);
            selfPickupLayout = (LinearLayout) findViewById(R.id.self_pickup_layout);
            // only_self_pickup_vehicle is also bound to onlySelfPickupText, so text set on
            // productNameLongText shows in that same view.
            productNameLongText = (TextView) findViewById(R.id.only_self_pickup_vehicle);

            coachMarkLayout = (LinearLayout) findViewById(R.id.coach_mark_layout);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    //set listeners to respective views
    private void setListeners() {
        try {
            // Dismissing the coach mark stores the dismissal through CommonUtil, and
            // showPickupLocationSelection checks that flag before showing it again.
            coachMarkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtil.setTravelCoach(TravelActivity.this);
                    coachMarkLayout.setVisibility(View.GONE);
                }
            });

            searchCancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addressEditText.setText("");
                    searchCardView.setVisibility(View.GONE);
                }
            });

            // Returning true consumes every touch on the search card. Its only effect here is to
            // flag the next text change as user-driven.
            searchContainer.setOnTouchListener((v, event) -> {
                isTouchEvent = true;
                return true;
            });

            addressEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isTouchEvent = true;
                }
            });

            addressEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(final Editable s) {
                    try {
                        if (s.toString().length() > 0) {
                            searchCancelIcon.setVisibility(View.VISIBLE);
                        } else {
                            searchCancelIcon.setVisibility(View.GONE);
                        }

                        // A place search needs at least 4 characters and a user touch. For
                        // example, typing "Park" after tapping the field qualifies, but an address
                        // written by reverse geocoding does not, because the camera listener
                        // clears isTouchEvent first.
                        if (s.toString().length() > 3) {
                            if (isTouchEvent) {
                                if (CommonUtil.checkDataConnection(TravelActivity.this)) {
                                    // Every qualifying text change posts its own 2000 ms delayed
                                    // search. When each one fires it cancels the previous pending
                                    // or running task, so in the end only the last search started
                                    // reports to requestCompleted.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            searchProgressbar.setVisibility(View.VISIBLE);
                                            searchCancelIcon.setVisibility(View.GONE);
                                            if (searchTask != null && searchTask.getStatus() != null && (searchTask.getStatus().equals(AsyncTask.Status.RUNNING) || searchTask.getStatus().equals(AsyncTask.Status.PENDING))) {
                                                searchTask.cancel(true);
                                            }
                                            // The task receives s, the Editable, read when the
                                            // delayed runnable runs, so the query is the field's
                                            // text at that moment rather than at the moment of the
                                            // keystroke.
                                            searchTask = new SearchAsyncTask(TravelActivity.this, TravelActivity.this, s.toString(), "googlePlaceSearch");
                                            searchTask.execute();
                                        }
                                    }, 2000);

                                } else {
                                    Intent noInternetIntent = new Intent(TravelActivity.this, NoInternetActivity.class);
                                    startActivity(noInternetIntent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

            });


            // Both pickup buttons open TravelConfirmationFragment with the selected product. They
            // differ only in the pickup type and in which button is highlighted.
            selfPickupButton.setOnClickListener(this::onSelfPickupClicked);

            deliverButton.setOnClickListener(this::onDeliverClicked);

            // The whole self-pickup row does what onSelfPickupClicked does, but without changing
            // button backgrounds or text colours.
            selfPickupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    screenType = 4;
                    bookRideInput = new BookRideInput();
                    Bundle selfPickup = new Bundle();
                    pickupType = "selfPickup";
                    selfPickup.putString("signInActionType", "selfPickup");
                    selfPickup.putSerializable("inventoryData", selectedProduct);
                    TravelConfirmationFragment confirmFragment = new TravelConfirmationFragment();
                    confirmFragment.setArguments(selfPickup);
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_travel_inventory, confirmFragment).addToBackStack("TRAVEL_ACTIVITY").commit();
                }
            });

            vehicleSearchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // The adapter's selected index and selection flag are read before the adapter
                    // is replaced, then copied onto the new one. This keeps the highlighted
                    // vehicle across filter changes.
                    int selectedItem = 0;
                    if (vehiclesAdapter != null)
                        selectedItem = vehiclesAdapter.selectedItem;
                    RentOnGoLog.e("afterTextChanged_selectedItem_1", "" + selectedItem);

                    boolean flag = false;
                    if (vehiclesAdapter != null)
                        flag = vehiclesAdapter.hasSelection;
                    if (s.toString().length() > 0) {
                        ArrayList<TravelProductSearchRes.TravelProductSearchPayload> filteredList = new ArrayList<>();
                        // The filter is a case-insensitive substring match on the product name
                        // over allProducts, the list set by showVehicleList. For example, "scoot"
                        // matches "City Scooter".
                        for (TravelProductSearchRes.TravelProductSearchPayload payload : allProducts) {
                            if (payload.getProductName().toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredList.add(payload);
                            }
                        }
                        if (filteredList.size() > 0) {
                            noSearchLayout.setVisibility(View.GONE);
                            vehicleListContainer.setVisibility(View.VISIBLE);
                            // Without a tapped marker there is no position to give the adapter, so
                            // the list visibility changes but the adapter is left as it was.
                            if (selectedMarker == null || selectedMarker.getPosition() == null) {
                                return;
                            }
                            vehiclesAdapter = new TravelVehiclesAdapter(TravelActivity.this, filteredList, selectedMarker.getPosition(), "travelScooter");
                            vehiclesAdapter.selectedItem = selectedItem;
                            if (vehiclesAdapter != null) {
                                vehiclesAdapter.hasSelection = flag;
                            }
                            scooterRecycler.setAdapter(vehiclesAdapter);
                        } else {
                            noSearchLayout.setVisibility(View.VISIBLE);
                            vehicleListContainer.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Clearing the field restores the full allProducts list with the preserved
                        // selection.
                        noSearchLayout.setVisibility(View.GONE);
                        vehicleListContainer.setVisibility(View.VISIBLE);

                        if (selectedMarker == null || selectedMarker.getPosition() == null) {
                            return;
                        }
                        vehiclesAdapter = new TravelVehiclesAdapter(TravelActivity.this, allProducts, selectedMarker.getPosition(), "travelScooter");
                        vehiclesAdapter.selectedItem = selectedItem;
                        if (vehiclesAdapter != null) {
                            vehiclesAdapter.hasSelection = flag;
                        }
                        scooterRecycler.setAdapter(vehiclesAdapter);

                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Sets step 4, starts a fresh BookRideInput and replaces the confirmation frame, so back
     * navigation pops this entry and returns to step 3.
     */
    private void onSelfPickupClicked(View v) {
        screenType = 4;
        bookRideInput = new BookRideInput();
        Bundle selfPickup = new Bundle();
        pickupType = "selfPickup";
        selfPickup.putString("signInActionType", "selfPickup");
        selfPickup.putSerializable("inventoryData", selectedProduct);
        TravelConfirmationFragment confirmFragment = new TravelConfirmationFragment();
        confirmFragment.setArguments(selfPickup);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_travel_inventory, confirmFragment).addToBackStack("TRAVEL_ACTIVITY").commit();

        // setBackgroundDrawable is used below API 16 and setBackground from API 16 on. The
        // selected button gets the action bar background, and the other button loses its
        // background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            selfPickupButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
        } else {
            selfPickupButton.setBackground(getResources().getDrawable(R.drawable.actionbar_bg));
        }
        deliverButton.setBackgroundResource(0);

        deliverAtText.setTextColor(getResources().getColor(R.color.rosy_pink));
        deliveryPriceText.setTextColor(getResources().getColor(R.color.rosy_pink));

        selfPickText.setTextColor(getResources().getColor(R.color.white));
        selfPickupVehicleText.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * This mirrors onSelfPickupClicked with the delivery pickup type and the opposite colour
     * scheme: the delivery texts turn white and the self-pickup texts turn rosy pink.
     */
    private void onDeliverClicked(View v) {
        screenType = 4;
        pickupType = "deliverToLocation";
        bookRideInput = new BookRideInput();
        Bundle deliver = new Bundle();
        deliver.putString("signInActionType", "deliverToLocation");
        deliver.putSerializable("inventoryData", selectedProduct);
        TravelConfirmationFragment confirmFragment = new TravelConfirmationFragment();
        confirmFragment.setArguments(deliver);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_travel_inventory, confirmFragment).addToBackStack("TRAVEL_ACTIVITY").commit();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            deliverButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
        } else {
            deliverButton.setBackground(getResources().getDrawable(R.drawable.actionbar_bg));
        }
        selfPickupButton.setBackgroundResource(0);

        deliverAtText.setTextColor(getResources().getColor(R.color.white));
        deliveryPriceText.setTextColor(getResources().getColor(R.color.white));

        selfPickText.setTextColor(getResources().getColor(R.color.rosy_pink));
        selfPickupVehicleText.setTextColor(getResources().getColor(R.color.rosy_pink));

    }

    //setup sliding menu
    private void setupSlidingMenu() {
        try {
            slidingMenu = new SlidingMenu(this);
            slidingMenu.setMode(SlidingMenu.LEFT);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            slidingMenu.setShadowDrawable(R.drawable.shadow);
            slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
            slidingMenu.setFadeDegree(0.35f);
            // Swiping is off by default. onOpen enables it and onClose disables it again, so the
            // menu opens only through the navigation icon or explicit toggles.
            slidingMenu.setSlidingEnabled(false);
            slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
            slidingMenu.setMenu(R.layout.menu);

            actionBarTravelMap.setTitle(getResources().getString(R.string.select_location));
            actionBarTravelMap.setTitleTextColor(Color.WHITE);
            setSupportActionBar(actionBarTravelMap);
            menuDrawable = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
            actionBarTravelMap.setNavigationIcon(menuDrawable);

            TextView referText = (TextView) slidingMenu.findViewById(R.id.tv_refer_earn);

            referText.setText("Refer & Earn");
            bindMenuViews();
            actionBarTravelMap.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // At step 0 the icon opens the menu. For 1 to 4, 6, 8, 11 and 16 to 18 it
                        // acts as back. Any other value, for example 12 to 15, toggles the menu
                        // again.
                        if (screenType == 0) {
                            slidingMenu.toggle(true);
                        } else if (screenType == 8 || screenType == 11 || (screenType == 4) || (screenType == 6) || (screenType == 3) || (screenType == 2) || (screenType == 1) || (screenType == 16) || (screenType == 17) || (screenType == 18)) {
                            handleBackNavigation();
                        } else {
                            slidingMenu.toggle();
                        }
                    } catch (Exception e) {
                        RentOnGoLog.printStackTrace(e);
                    }
                }
            });

            slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
                @Override
                public void onClose() {
                    try {
                        slidingMenu.setSlidingEnabled(false);

                        // Every state except 11 returns the icon to the burger shape on close. 11
                        // (the profile screen) keeps the arrow because back is still pending
                        // there.
                        switch (screenType) {
                            case 1:
                                menuDrawable.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                                break;
                            case 2:
                                menuDrawable.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                                break;
                            case 3:
                                menuDrawable.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                                break;
                            case 0:
                                menuDrawable.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                                break;
                            case 11:
                                menuDrawable.animateIconState(MaterialMenuDrawable.IconState.ARROW);
                                break;
                            default:
                                menuDrawable.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                                break;
                        }

                    } catch (Exception e) {
                        RentOnGoLog.printStackTrace(e);
                    }
                }
            });

            slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
                @Override
                public void onOpen() {
                    try {
                        slidingMenu.setSlidingEnabled(true);
                        menuDrawable.animateIconState(MaterialMenuDrawable.IconState.ARROW);
                    } catch (Exception e) {
                        RentOnGoLog.printStackTrace(e);
                    }
                }
            });
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * "imageOfUser" reloads the avatar without caching, and any other type refreshes the displayed
     * name. Both need userDetail to be non-null. Otherwise the exception is caught and logged.
     */
    public void changeMenuUi(String type) {
        try {
            if (type.equals("imageOfUser")) {
                CircleImageView imageView = (CircleImageView) slidingMenu.findViewById(R.id.iv_user);
                CommonUtil.setUpImageNoCache(this, imageView, "https://images.example/customers/" + userDetail.getMobileNum() + "/customer-image.jpeg", R.drawable.profile);
            } else {
                CustomTextView userNameTv = (CustomTextView) slidingMenu.findViewById(R.id.user_name_text_view);
                userNameTv.setText(userDetail.getName());
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void bindMenuViews() {
        try {
            RelativeLayout headLayout = (RelativeLayout) slidingMenu.findViewById(R.id.menu_head_container);
            RippleView ridePlanRipple = (RippleView) slidingMenu.findViewById(R.id.menu_ride_plan_ripple);
            RippleView yourRidesRipple = (RippleView) slidingMenu.findViewById(R.id.menu_rides_ripple);
            RippleView walletRipple = (RippleView) slidingMenu.findViewById(R.id.menu_wallet_ripple);
            RippleView callUsRipple = (RippleView) slidingMenu.findViewById(R.id.menu_call_us_ripple);
            RippleView referAndEarnRipple = (RippleView) slidingMenu.findViewById(R.id.menu_refer_ripple);
            RippleView faqRipple = (RippleView) slidingMenu.findViewById(R.id.menu_faq_ripple);
            CustomTextViewBold welcomeText = (CustomTextViewBold) slidingMenu.findViewById(R.id.tv_welcome);
            CustomTextView userNameTv = (CustomTextView) slidingMenu.findViewById(R.id.user_name_text_view);
            ImageView yourRidesImage = (ImageView) slidingMenu.findViewById(R.id.iv_menu_rides);
            ImageView walletImage = (ImageView) slidingMenu.findViewById(R.id.iv_menu_wallet);
            ImageView referImage = (ImageView) slidingMenu.findViewById(R.id.iv_menu_refer);
            CircleImageView imageView = (CircleImageView) slidingMenu.findViewById(R.id.iv_user);
            // With a signed-in user, the header opens the profile and rides, wallet and refer open
            // their fragments. Signed out, the header starts sign-in and those three entries get
            // null listeners, so they do nothing.
            if (userDetail != null) {
                CommonUtil.setUpImageNoCache(this, imageView, "https://images.example/customers/" + userDetail.getMobileNum() + "/customer-image.jpeg", R.drawable.def_profile);
                welcomeText.setText(getResources().getString(R.string.welcome));
                welcomeText.setVisibility(View.VISIBLE);
                userNameTv.setText(userDetail.getName());
                headLayout.setOnClickListener(this::onProfileClicked);
                yourRidesRipple.setOnClickListener(view -> onRidesClicked(yourRidesRipple, view));
                walletRipple.setOnClickListener(view -> onWalletClicked(walletRipple, view));
                referAndEarnRipple.setOnClickListener(view -> onReferClicked(referAndEarnRipple, view));
            } else {
                welcomeText.setVisibility(View.GONE);
                userNameTv.setText(getResources().getString(R.string.sign_in));
                headLayout.setOnClickListener(this::onSignInClicked);
                yourRidesRipple.setOnClickListener(null);
                walletRipple.setOnClickListener(null);
                referAndEarnRipple.setOnClickListener(null);
            }

            ridePlanRipple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TravelActivity.this, LandingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    TravelActivity.this.overridePendingTransition(R.anim.lefttorightanim, R.anim.lefttorightanim);
                }
            });

            callUsRipple.setOnClickListener(this::onCallUsClicked);

            // The FAQ entry delays closing by the wallet ripple's duration rather than its own.
            faqRipple.setOnClickListener(view -> onFaqClicked(walletRipple, view));
        } catch (
                Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void onProfileClicked(View view) {
        openFragment(new ProfileFragment(), 11, R.string.your_profile, 0);
    }

    private void onRidesClicked(RippleView yourRidesRipple, View view) {
        openFragment(new YourRidesFragment(), 12, R.string.your_rides, yourRidesRipple.getRippleDuration());
    }

    private void onWalletClicked(RippleView walletRipple, View view) {
        openFragment(new WalletFragment(), 13, R.string.wallet, walletRipple.getRippleDuration());
    }

    private void onReferClicked(RippleView referAndEarnRipple, View view) {
        openFragment(new ReferAndEarnFragment(), 14, R.string.refer_and_earn, referAndEarnRipple.getRippleDuration());
    }

    private void onSignInClicked(View view) {
        slidingMenu.toggle(true);
        Intent signIn = new Intent(TravelActivity.this, SignInActivity.class);
        signIn.putExtra("signInActionType", "travel_signin");
        // Request code 1990 is matched in onActivityResult, which reloads the user and rebinds the
        // menu whatever the result code.
        startActivityForResult(signIn, 1990);
    }

    private void onCallUsClicked(View view) {
        makeCall(null, 0);
    }

    private void onFaqClicked(RippleView walletRipple, View view) {
        openFragment(new FaqFragment(), 15, R.string.faq, walletRipple.getRippleDuration());
    }

    /**
     * permissionCode is not used. A null num dials the support phoneNumber.
     */
    public void makeCall(String num, int permissionCode) {
        try {
            Intent intent;
            if (num == null) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            } else {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
            }
            // ACTION_DIAL only opens the dialer with the number, which needs no CALL_PHONE
            // permission, so it starts whether or not that permission is granted.
            startActivity(intent);

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void requestCallPermission(int code) {
        ActivityCompat.requestPermissions(TravelActivity.this,
                new String[]{Manifest.permission.CALL_PHONE}, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // For CALL_PERM_REQ the support number is dialled only if CALL_PHONE is now granted.
            // For 1890 a grant is passed on to RideExtendFragment when it is the fragment in the
            // frame. It reads grantResults[0], so an empty result array throws and is caught.
            if (requestCode == RentOnGoConstants.CALL_PERM_REQ) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                if (ActivityCompat.checkSelfPermission(TravelActivity.this,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            } else if (requestCode == 1890) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_travel_inventory);
                    if (fragment instanceof RideExtendFragment) {
                        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Sets screenType to the menu state, hides the location search and adds the fragment on top of
     * the frame with an unnamed back stack entry. The add, not replace, keeps the fragment
     * underneath in place.
     */
    private void openFragment(SuperFragment fragment, int type, int titleResId, int duration) {
        try {
            screenType = type;
            // The profile closes the menu at once. Other entries close it after the ripple
            // duration in milliseconds, for example 0 when that duration is 0.
            if (fragment instanceof ProfileFragment) {
                slidingMenu.toggle(true);
            } else {
                new Handler().postDelayed(() -> {
                    closeMenu();
                }, duration);
            }
            searchContainer.setVisibility(View.GONE);
            setToolbarText(getResources().getString(titleResId));
            getSupportFragmentManager().beginTransaction().add(R.id.frame_travel_inventory, fragment).addToBackStack(null).commit();

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void closeMenu() {
        slidingMenu.toggle(true);
    }

    /**
     * Each case undoes one step and sets screenType to the earlier state. For example, 4 becomes 3
     * and pops the confirmation fragment, showing the pickup-mode sheet again. Cases 5, 8 and 10
     * all return to 4. Values with no case, such as 7, do nothing.
     */
    private void handleBackNavigation() {
        try {
            switch (screenType) {
                case 0:
                    break;
                case 1:
                    // Returning from pickup-point selection clears every marker and the route,
                    // re-centres on the user and restores the location search UI and the burger
                    // icon.
                    mapCall.getMap().clear();
                    mapCall.initUserLocation();
                    addressEditText.setText("");
                    userLocationIcon.setVisibility(View.VISIBLE);
                    setLocationText.setVisibility(View.VISIBLE);
                    toggleMyLocation(true);
                    searchContainer.setVisibility(View.VISIBLE);
                    screenType = 0;
                    showBackButton(false);
                    setToolbarText(getResources().getString(R.string.select_location));
                    break;
                case 2:
                    setToolbarText(getResources().getString(R.string.select_pickup_location));
                    // Leaving the vehicle list removes the walking route, zooms back to the owner
                    // centres with padding 20 and clears any vehicle filter text.
                    if (routePolyline != null) {
                        routePolyline.remove();
                    }
                    screenType = 1;
                    mapCall.zoomToAllMarkers(ownerCenters, 20);
                    bottomSheetHeader.setVisibility(View.GONE);

                    if (vehicleSearchEditText != null && vehicleSearchEditText.getText().toString().length() > 0) {
                        vehicleSearchEditText.setText("");
                    }
                    break;
                case 3:
                    screenType = 2;
                    // Clearing the filter text runs the vehicle watcher, which rebuilds the full
                    // list. resetSelfPickupUi then hides the pickup-mode sheets and the overlay.
                    if (vehicleSearchEditText != null && vehicleSearchEditText.getText().toString().length() > 0) {
                        vehicleSearchEditText.setText("");
                    }
                    setToolbarText(getResources().getString(R.string.choose_vehicles));
                    resetSelfPickupUi();

                    break;
                case 4:
                    screenType = 3;
                    setToolbarText(getResources().getString(R.string.select_pickup_mode));

                    bottomSheetHeader.setVisibility(View.VISIBLE);
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                    break;
                case 5:
                    screenType = 4;
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                    break;
                case 6:
                    finish();
                    break;
                case 8:
                    screenType = 4;
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                    break;
                case 10:
                    screenType = 4;
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                    break;
                case 11:
                // All menu screens go back through resetToHome, which pops the fragment and sets
                // step 0.
                case 12:
                case 13:
                case 14:
                case 15:
                    resetToHome();
                    break;
                case 16:
                    // 16, 17 and 18 unwind one level each toward 12, popping one back stack entry
                    // per step.
                    screenType = 12;
                    showBackButton(false);
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                    break;
                case 17:
                    screenType = 16;
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                    break;
                case 18:
                    screenType = 17;
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                    break;
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void resetToHome() {
        // super.onBackPressed pops the top back stack entry first. The fragment found afterwards
        // is the one now showing, and the search UI returns only when that is not another menu
        // fragment.
        super.onBackPressed();
        try {
            showBackButton(false);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_travel_inventory);
            if (fragment instanceof YourRidesFragment || fragment instanceof WalletFragment || fragment instanceof ReferAndEarnFragment
                    || fragment instanceof FaqFragment) {
                RentOnGoLog.e("CommuteActivity", "Menu Fragments");
            } else {
                searchContainer.setVisibility(View.VISIBLE);
                setToolbarText(getResources().getString(R.string.select_location));
            }
            screenType = 0;
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    //init map to add map listeners and loading user location
    private void initMapListeners() {
        // Called each time the map-set event arrives. It replaces the camera and marker listeners,
        // starts the user location and reverse geocodes it when known.
        try {
            mapCall.getMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(final CameraPosition cameraPosition) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The work is posted to the main handler so it runs after the current
                            // camera callback. It records the camera target as the candidate
                            // location and fills the address field from it.
                            isTouchEvent = false;
                            if (cameraPosition != null && cameraPosition.target != null) {
                                RentOnGoLog.e("LatLngCamera", "Lat : " + cameraPosition.target.latitude + " & lng : " + cameraPosition.target.longitude);
                                mapCall.setCameraPositionLatLng(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
                                reverseGeocode(cameraPosition.target);
                            }
                        }
                    };
                    new Handler().post(runnable);
                }
            });

            mapCall.getMap().setOnMarkerClickListener((marker) -> {
                // Every marker must carry a LOCATION_TYPE tag. A marker without a tag would make
                // the switch throw inside the map callback. Only ROG_POINT markers react.
                MapCallback.LOCATION_TYPE locationType = (MapCallback.LOCATION_TYPE) marker.getTag();
                switch (locationType) {
                    case USER:
                        break;
                    case VENDOR:
                        break;
                    case ROG_POINT:
                        // The tap proceeds only when both the latitude and the longitude differ
                        // from the current location, so a point sharing either coordinate with it
                        // is ignored.
                        if (marker.getPosition() != null && mapCall.getCurrentLocationLatLng() != null &&
                                (marker.getPosition().latitude != mapCall.getCurrentLocationLatLng().latitude && marker.getPosition().longitude != mapCall.getCurrentLocationLatLng().longitude)) {
                            screenType = 2;
                            LogEntry.logEvent("Travel Select Vehicle", null, mTracker, true);
                            showBackButton(true);
                            setToolbarText(getResources().getString(R.string.choose_vehicles));
                            selectedMarker = marker;

                            showLoadingState();
                            // The walking route is fetched in the background and drawn in
                            // requestCompleted(Object). The vehicle list is built at once from
                            // productPayloads without waiting for the route.
                            String url = buildDirectionsUrl(mapCall.currentLocationLatLng, marker.getPosition());
                            DownloadTask downloadTask = new DownloadTask(this);
                            // Start downloading json data from Google Directions API
                            downloadTask.execute(url);
                            showOwnerVehicles();
                        }
                        break;
                }
                return false;
            });

            if (mapCall != null) {
                mapCall.initUserLocation();
                if (mapCall.latLng != null) {
                    reverseGeocode(mapCall.latLng);
                }
            }
            toggleMyLocation(true);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void showOwnerVehicles() {
        try {
            ArrayList<TravelProductSearchRes.TravelProductSearchPayload> productList = new ArrayList<>();
            // For each product, every owner summary at exactly the tapped position is checked.
            // selectedOwner ends as the last such summary met, even an inactive one, while the
            // product is listed only if that owner is active and has it.
            for (TravelProductSearchRes.TravelProductSearchPayload payload : productPayloads) {
                // A product listed with no owners has none at the tapped marker.
                if (payload.getOwnerSummaryList() == null) continue;
                for (TravelProductSearchRes.OwnerSummaryList ownerSummaryList : payload.getOwnerSummaryList()) {
                    if (selectedMarker != null && selectedMarker.getPosition() != null && ownerSummaryList.getOwnerLatitude() == selectedMarker.getPosition().latitude
                            && ownerSummaryList.getOwnerLongitude() == selectedMarker.getPosition().longitude) {
                        selectedOwner = ownerSummaryList;
                        if (ownerSummaryList.isActiveState() && !ownerSummaryList.isProductNotExistForOwner()) {
                            productList.add(payload);
                        }
                    }
                }
            }

            CustomTextViewBold pickupDistance = (CustomTextViewBold) bottomSheetHeader.findViewById(R.id.travel_pickup_location_distance);
            // The owner's distance in metres is shown in kilometres with two decimals. For
            // example, 1234 gives "(1.23 km)". A null selectedOwner throws here before the list is
            // shown.
            pickupDistance.setText("(" + String.format("%.2f", selectedOwner.getDistance() / 1000.0) + " km)");

            showVehicleList(productList);

            pickupLocationText = (TextView) findViewById(R.id.travel_pickup_location);
            // currentCity is read from the stored city preference. A null value throws and is caught,
            // after the vehicle list is already shown.
            pickupLocationText.setText(selectedOwner.getOwnerCompanyName() + ", " + currentCity.getCityName());

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }


    /**
     * Entry point for the map-set event, so the map listeners are installed only after the map is
     * available.
     */
    private void refreshMap() {
        try {
            initMapListeners();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_travel_inventory);
            // Codes 9 and the three profile codes go only to the listed fragment types when one is
            // in the frame. Other fragments ignore them.
            if (requestCode == 9 || requestCode == RentOnGoConstants.PROFILE_IMG_REQ_CODE || requestCode == RentOnGoConstants.PROFILE_LICENSE_REQUEST || requestCode == RentOnGoConstants.PROFILE_ADDRESS_REQUEST) {
                if (fragment instanceof TravelPaymentFragment || fragment instanceof WalletFragment
                        || fragment instanceof ProfileFragment || fragment instanceof ReferAndEarnFragment
                        || fragment instanceof TravelConfirmationFragment || fragment instanceof YourRidesFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == 16) {
                if (resultCode == RESULT_OK) {
                    Place place = PlaceAutocomplete.getPlace(this, data);
                    mapCall.zoomToLocation(place.getLatLng());
                    addressEditText.setText(place.getName());
                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    PlaceAutocomplete.getStatus(this, data);
                } else if (resultCode == RESULT_CANCELED) {
                    RentOnGoLog.e("PLACE", "User cancelled the location");
                }
            } else if (requestCode == 1990) {
                loadCustomerDetail();
                bindMenuViews();
            } else if (requestCode == 1992) {
                if (resultCode == RESULT_OK) {
                    loadCustomerDetail();
                    bindMenuViews();
                    if (fragment instanceof TravelConfirmationFragment) {
                        TravelConfirmationFragment frag = (TravelConfirmationFragment) fragment;
                        frag.callWalletApis();
                    }
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }


    //build walking Directions url
    private String buildDirectionsUrl(LatLng origin, LatLng dest) {
        // Produces a walking-mode Directions JSON URL. For example, origin 12.9,77.6 and
        // destination 13.0,77.7 give parameters
        // "origin=12.9,77.6&destination=13.0,77.7&sensor=false&mode=walking". On an exception, for
        // example a null point, it returns "".
        String url = "";
        try {
            // Origin of route
            String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

            // Destination of route
            String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

            String sensor = "sensor=false";

            // Building the parameters to the web service
            String parameters = str_origin + "&" + str_dest + "&" + sensor + "&mode=walking";

            // Output format
            String output = "json";

            // Building the url to the web service
            url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return url;
    }

    //reverse geocoding for current place address
    private void reverseGeocode(LatLng latLng) {
        // Each call starts a new geocode task. Results can arrive out of order, and every
        // non-empty result overwrites the address field.
        if (isPlaceSelecting) {
            return;
        }
        new ReverseGeocodeTask(latLng).execute();
    }

    @Override
    public void requestCompleted(Object result) {
        try {
            // Only PolylineOptions results are handled. Any earlier route is removed so at most
            // one route is drawn, and the camera then fits the current location and the tapped
            // marker with padding 150.
            if (result instanceof PolylineOptions) {
                PolylineOptions lineOptions = (PolylineOptions) result;

                // Drawing the route polyline in the Google Map
                lineOptions.color(getResources().getColor(R.color.rosy_pink));

                if (routePolyline != null) {
                    routePolyline.remove();
                }

                routePolyline = mapCall.getMap().addPolyline(lineOptions);

                mapCall.zoomToAllMarkers(new ArrayList<LatLng>() {{
                    add(new LatLng(mapCall.currentLocationLatLng.latitude, mapCall.currentLocationLatLng.longitude));
                    add(new LatLng(selectedMarker.getPosition().latitude, selectedMarker.getPosition().longitude));
                }}, 150);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering matches the registration in onCreate, so events stop reaching the
        // destroyed activity.
        super.onDestroy();
        //unregistering event receiver
        EventBus.getDefault().unregister(this);
    }

    //Event receiver
    @Subscribe
    public void onMessageEvent(Object object) {
        // Every posted object reaches this subscriber, so only RentOnGoEvent types are handled.
        try {
            if (object instanceof RentOnGoEvent) {
                RentOnGoEvent event = (RentOnGoEvent) object;

                if (event != null && event.getType() == RentOnGoConstants.EVENT_LOCATION_CHANGED) {
                    // A location update is acted on only while the stored location still has a
                    // zero coordinate. For example, (0.0, 77.6) is treated as not yet fixed and
                    // re-initialised, while a real fix is left alone.
                    if (mapCall.latLng != null && (mapCall.latLng.latitude == 0.0 || mapCall.latLng.longitude == 0.0)) {
                        mapCall.initUserLocation();
                        reverseGeocode(mapCall.latLng);
                    }
                } else if (event != null && event.getType() == RentOnGoConstants.EVENT_MAP_SET) {
                    RentOnGoLog.e("Travel_LOG4", "Log4");
                    refreshMap();
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }


    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                /** handled click action of add pickup location view**/
                case R.id.set_location_text_view:
                    // The camera target becomes the search location only when it is set and
                    // neither coordinate is exactly 0.0. Otherwise a toast asks the user to retry.
                    if (mapCall.cameraPositionLatLng != null && mapCall.cameraPositionLatLng.latitude != 0.0 && mapCall.cameraPositionLatLng.longitude != 0.0) {
                        RentOnGoLog.e("CurrentSetLocation", mapCall.cameraPositionLatLng.toString());

                        mapCall.setCurrentLocationLatLng(mapCall.cameraPositionLatLng);
                        searchProductsAtLocation();
                    } else {
                        CommonUtil.showToast(this, "Could not fetch the location. Please try again");
                    }
                    break;
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Showing the loader also hides the search card. Hiding the loader does not bring the card
     * back.
     */
    private void setLoading(boolean value) {
        try {
            if (value) {
                mapLoadingLayout.setVisibility(View.VISIBLE);
                searchContainer.setVisibility(View.GONE);
            } else {
                mapLoadingLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void searchProductsAtLocation() {
        try {
            if (CommonUtil.checkDataConnection(this)) {
                // The search runs only with a data connection, a non-zero current location and a
                // stored city. Missing location or city returns without a message or loader.
                if (mapCall != null && mapCall.currentLocationLatLng != null && mapCall.currentLocationLatLng.latitude != 0.0 && mapCall.currentLocationLatLng.longitude != 0.0) {

                    String cityDetails = CommonUtil.getSharedPref(this).getString("current_location_of_user", null);
                    ServiceProvidedCity serviceProvidedCity = new Gson().fromJson(cityDetails, ServiceProvidedCity.class);
                    if (serviceProvidedCity != null) {
                        // The stored city name is sent as is, except that "Bangalore" in any
                        // letter case is sent as "Bengaluru".
                        String cityName = serviceProvidedCity.getCityName().equalsIgnoreCase("Bangalore") ? "Bengaluru" : serviceProvidedCity.getCityName();


                        String inventoryStartDate = CommonUtil.convertDateProductSearch(pickupTime, "yyyy-MM-dd'T'HH:mm:ss.sss'Z'");
                        String inventoryEndDate = CommonUtil.convertDateProductSearch(dropoffTime, "yyyy-MM-dd'T'HH:mm:ss.sss'Z'");
                        TravelProductSearchInput travelProductSearchInput = new TravelProductSearchInput(mapCall.currentLocationLatLng.latitude + "", mapCall.currentLocationLatLng.longitude + "", cityName,
                                new int[]{100, 101},
                                inventoryStartDate, inventoryEndDate);

                        RentOnGoLog.e("Input_callfetch", travelProductSearchInput.toString());

                        // The result arrives in requestCompleted with the tag
                        // "travelProductSearch", or in errorCallBack or networkError, and each of
                        // these turns the loader off.
                        ApiCallAsyncTask inventoryApiCallAsyncTask = new ApiCallAsyncTask(this, this, "travelProductSearch", new Gson().toJson(travelProductSearchInput));
                        inventoryApiCallAsyncTask.execute();
                        setLoading(true);
                    }
                }
            } else {
                setLoading(false);
                Intent noInternetIntent = new Intent(this, NoInternetActivity.class);
                startActivity(noInternetIntent);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }


    public void setToolbarText(String title) {
        try {
            actionBarTravelMap.setTitle(title);
            actionBarTravelMap.setTitleTextColor(Color.WHITE);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    public void showBackButton(boolean value) {
        try {
            if (value) {
                menuDrawable.animateIconState(MaterialMenuDrawable.IconState.ARROW);
            } else {
                menuDrawable.animateIconState(MaterialMenuDrawable.IconState.BURGER);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_travel_inventory);
            // Outside a branch booking, back from a confirmed, cancelled or menu fragment restarts
            // LandingActivity with its task cleared instead of popping.
            if (travelBookRide == null && (fragment instanceof TravelConfirmFragment || fragment instanceof CancelledFragment || fragment instanceof YourRidesFragment
                    || fragment instanceof WalletFragment || fragment instanceof ReferAndEarnFragment || fragment instanceof FaqFragment)) {
                Intent intent = new Intent(this, LandingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                if (screenType == 0) {
                    super.onBackPressed();
                } else {
                    // In a branch booking at step 4 or 8, back pops only from the payment
                    // fragment. From any other fragment it finishes the activity, because there is
                    // no map step to return to.
                    if (travelBookRide != null && (screenType == 4 || screenType == 8)) {
                        if (fragment instanceof TravelPaymentFragment) {
                            super.onBackPressed();
                        } else {
                            finish();
                        }
                    } else {
                        handleBackNavigation();
                    }
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Shows the loader in the bottom sheet and hides the list, search and pickup-mode sheets until
     * showVehicleList or the no-products view replaces it.
     */
    private void showLoadingState() {
        try {

            contentLayout.setVisibility(View.VISIBLE);
            loadingAnimation.setVisibility(View.VISIBLE);
            vehicleListContainer.setVisibility(View.GONE);
            travelSearchLayout.setVisibility(View.GONE);
            bottomSheetBase.setVisibility(View.GONE);
            selfPickBase.setVisibility(View.GONE);
            noProductsLayout.setVisibility(View.GONE);
            bottomSheetHeader.setVisibility(View.VISIBLE);
            onlySelfPickupText.setVisibility(View.INVISIBLE);
            filteredPayloads = new ArrayList<>();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showVehicleList(ArrayList<TravelProductSearchRes.TravelProductSearchPayload> payloadList) {
        try {
            if (payloadList != null && payloadList.size() > 0) {
                // The list is sorted by daily price at the tapped owner, cheapest first.
                // searchResults and allProducts then refer to this same sorted list.
                Collections.sort(payloadList, new ProductComparator());
                searchResults = payloadList;
                allProducts = payloadList;

                loadingAnimation.setVisibility(View.GONE);
                noProductsLayout.setVisibility(View.GONE);
                vehicleListContainer.setVisibility(View.VISIBLE);
                travelSearchLayout.setVisibility(View.VISIBLE);

                // The new adapter starts with no selection. An empty or null list instead hides
                // the whole content area and shows the no-products layout.
                vehiclesAdapter = new TravelVehiclesAdapter(this, allProducts, selectedMarker.getPosition(), "travelScooter");
                scooterRecycler.setAdapter(vehiclesAdapter);
                if (vehiclesAdapter != null) {
                    vehiclesAdapter.hasSelection = false;
                }

                bikeText.setVisibility(View.GONE);

                bottomSheetBase.setVisibility(View.GONE);
                selfPickBase.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.GONE);
                noProductsLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setTransparentOverlay(boolean value) {
        try {
            if (value) {
                transparentOverlay.setVisibility(View.VISIBLE);
                // The overlay is made clickable while the pickup-mode sheet is open, so taps on it
                // do not reach the views underneath.
                transparentOverlay.setClickable(true);
            } else {
                transparentOverlay.setVisibility(View.GONE);
                transparentOverlay.setClickable(false);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void resetSelfPickupUi() {
        try {
            if (vehiclesAdapter != null) {
                vehiclesAdapter.hasSelection = false;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                selfPickupButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
            } else {
                selfPickupButton.setBackground(getResources().getDrawable(R.drawable.actionbar_bg));
            }
            deliverButton.setBackgroundResource(0);

            deliverAtText.setTextColor(getResources().getColor(R.color.rosy_pink));
            deliveryPriceText.setTextColor(getResources().getColor(R.color.rosy_pink));

            selfPickText.setTextColor(getResources().getColor(R.color.white));
            selfPickupVehicleText.setTextColor(getResources().getColor(R.color.white));
            bottomSheetBase.setVisibility(View.GONE);
            selfPickBase.setVisibility(View.GONE);
            // Setting the same adapter again rebinds the list, so the cleared selection flag takes
            // effect on screen.
            scooterRecycler.setAdapter(vehiclesAdapter);

            setTransparentOverlay(false);

            filteredPayloads = new ArrayList<>();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Entered after every successful product search. It puts the user marker at the search point,
     * hides location-picking controls and marks the owners of all returned products.
     */
    private void showPickupLocationSelection() {
        try {
            screenType = 1;
            LogEntry.logEvent("Travel Select Pickup Location", null, mTracker, true);

            showBackButton(true);
            mapCall.placeMarker("", mapCall.currentLocationLatLng, MapCallback.LOCATION_TYPE.USER);
            mapCall.zoomToLocation(mapCall.currentLocationLatLng);

            userLocationIcon.setVisibility(View.GONE);
            setLocationText.setVisibility(View.GONE);
            toggleMyLocation(false);
            searchContainer.setVisibility(View.GONE);

            // A HashSet merges owner summaries that its equals and hashCode treat as equal. The
            // list built from it has no defined order until it is sorted below.
            Set<TravelProductSearchRes.OwnerSummaryList> ownerSet = new HashSet<>();
            for (TravelProductSearchRes.TravelProductSearchPayload payload : productPayloads) {
                if (payload.getOwnerSummaryList() != null && payload.getOwnerSummaryList().length > 0) {
                    for (TravelProductSearchRes.OwnerSummaryList list : payload.getOwnerSummaryList()) {
                        //calculate distance from each payload owner
                        Location currentLocation = new Location("");
                        currentLocation.setLatitude(mapCall.currentLocationLatLng.latitude);
                        currentLocation.setLongitude(mapCall.currentLocationLatLng.longitude);
                        Location ownerLocation = new Location("");
                        ownerLocation.setLatitude(list.getOwnerLatitude());
                        ownerLocation.setLongitude(list.getOwnerLongitude());
                        // The straight-line distance in metres from the search point to each owner
                        // is stored on the summary. The sort below uses getDistance().
                        list.setDistanceFromCurrentLocation(currentLocation.distanceTo(ownerLocation));
                        ownerSet.add(list);
                    }
                }
            }

            //creating owner list from owner set
            ownerSummaries = new ArrayList<>(ownerSet);

            //latlng to mark and hold center of owners list
            ownerCenters = new ArrayList<>();

            ownerCenters.add(mapCall.currentLocationLatLng);
            //sorting the owner list
            Collections.sort(ownerSummaries, (t1, t2) -> compareByDistance(t1, t2));

            //add latlng of first 4 owners
            for (TravelProductSearchRes.OwnerSummaryList summary : ownerSummaries) {
                // The check happens before each add, so the list stops at five entries: the search
                // point plus the four nearest owners. For example, with seven owners only the
                // first four sorted entries are added.
                if (ownerCenters.size() <= 4) {
                    ownerCenters.add(new LatLng(summary.getOwnerLatitude(), summary.getOwnerLongitude()));
                }
            }
            mapCall.markOwnerCenters(ownerSet, ownerCenters);

            mapCall.centerAndZoomOwnerCenters(mapCall.currentLocationLatLng, ownerSummaries);
            setToolbarText(getResources().getString(R.string.select_pickup_point));

            //show coach mark unless it was already dismissed
            if (CommonUtil.isTravelCoach(this)) {
                coachMarkLayout.setVisibility(View.GONE);
            } else {
                coachMarkLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Orders by getDistance() ascending; owners at the same distance compare equal.
     */
    private static int compareByDistance(TravelProductSearchRes.OwnerSummaryList t1, TravelProductSearchRes.OwnerSummaryList t2) {
        return Double.compare(t1.getDistance(), t2.getDistance());
    }

    private void toggleMyLocation(boolean show) {

        // Without fine location permission the my-location layer is switched off regardless of
        // show, and the button layout is left as is.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mapCall.getMap().setMyLocationEnabled(false);
        } else {
            if (show) {
                //  layout params of the map's my-location button
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((View) mapFragmentLayout.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2")).getLayoutParams();
                //   positioning in bottom right corner
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                // addRule with 0 removes the top alignment, so the bottom alignment can take
                // effect. The margins set next are in pixels.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                //right and bottom margins
                params.setMargins(0, 0, 30, 30);
                mapCall.getMap().setMyLocationEnabled(true);
                mapCall.getMap().getUiSettings().setMyLocationButtonEnabled(true);
            } else {
                mapCall.getMap().setMyLocationEnabled(false);
                mapCall.getMap().getUiSettings().setMyLocationButtonEnabled(false);
            }
        }

    }


    //select vehicle and show its pickup modes
    public void addTravelVehicle(TravelProductSearchRes.TravelProductSearchPayload product, String tag) {
        try {
            deliveryLocation = null;
            // The "travelBike" tag rebuilds the adapter over allProducts. Any other tag keeps the
            // current list.
            if (tag.equals("travelBike")) {
                vehiclesAdapter = new TravelVehiclesAdapter(this, allProducts, selectedMarker.getPosition(), "travelScooter");
                scooterRecycler.setAdapter(vehiclesAdapter);
            }

            screenType = 3;
            LogEntry.logEvent("Travel Select pickup mode", null, mTracker, true);
            setTransparentOverlay(true);
            setToolbarText(getResources().getString(R.string.select_pickup_mode));
            selectedProduct = product;
            String productName = "";

            // Names under 20 characters are kept. Longer names drop their first word and gain a
            // trailing space, for example "Alpha Beta Gamma Delta Epsilon" becomes "Beta Gamma
            // Delta Epsilon ".
            if (product.getProductName().length() < 20) {
                productName = product.getProductName();
            } else {
                String[] split = product.getProductName().split(" ");
                for (int i = 1; i < split.length; i++) {
                    productName += split[i] + " ";
                }
            }
            selfPickupVehicleText.setText(productName);


            charge = "";
            // The owner at the tapped position sets delivery availability and the charge. If no
            // owner matches, charge stays "" and isDeliverAvailable keeps its earlier value.
            for (TravelProductSearchRes.OwnerSummaryList ownerSummaryList : product.getOwnerSummaryList()) {
                if (ownerSummaryList.getOwnerLatitude() == selectedMarker.getPosition().latitude
                        && ownerSummaryList.getOwnerLongitude() == selectedMarker.getPosition().longitude) {
                    isDeliverAvailable = ownerSummaryList.isDeliveryService();
                    RentOnGoLog.e("isDeliverAvailable", "" + isDeliverAvailable);
                    if (ownerSummaryList.isKmOrFlatCharge()) {
                        // A per-km owner charges twice the distance of selectedOwner. For example,
                        // a km charge of 5 and 3400 m give ceil(5 × 2 × 3.4) = 34, shown as "Rs 34
                        // for 3.40 km". A flat charge of 49.2 rounds up to 50.
                        charge += (int) Math.ceil(ownerSummaryList.getKmCharge() * 2.0 * (selectedOwner.getDistance() / 1000.0));
                    } else {
                        charge += (int) Math.ceil(ownerSummaryList.getFlatCharge());
                    }
                    break;
                }
            }

            if (isDeliverAvailable) {
                selfPickBase.setVisibility(View.GONE);
                bottomSheetBase.setVisibility(View.VISIBLE);

                // productNameLongText shares its view with onlySelfPickupText, so a long name
                // shown here appears in that same view.
                if (product.getProductName().length() >= 20) {
                    productNameLongText.setText(productName);
                }

                deliveryChargeText.setText("Rs " + charge + " for " + String.format("%.2f", selectedOwner.getDistance() / 1000.0) + " km");
            } else {
                bottomSheetBase.setVisibility(View.GONE);
                selfPickBase.setVisibility(View.VISIBLE);
                onlySelfPickupText.setVisibility(View.VISIBLE);
                onlySelfPickupText.setText(product.getProductName());
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Returns from pickup-mode choice to the vehicle list (step 2), drops any chosen delivery
     * point and hides both pickup sheets and the overlay.
     */
    public void changeBottomSheetState() {
        try {
            deliveryLocation = null;
            screenType = 2;
            setTransparentOverlay(false);
            bottomSheetBase.setVisibility(View.GONE);
            selfPickBase.setVisibility(View.GONE);
            setToolbarText(getResources().getString(R.string.choose_vehicles));
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Resolves one coordinate to the first line of its first address off the main thread, then
     * writes it into the address field.
     */
    class ReverseGeocodeTask extends AsyncTask<Void, Void, String> {
        LatLng latLng;

        public ReverseGeocodeTask(LatLng latLng) {
            this.latLng = latLng;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Geocoder geocoder = new Geocoder(TravelActivity.this, Locale.getDefault());
            List<Address> addresses = null;
            try {
                // Geocoder is asked for at most one result. Network or service failures are logged
                // and treated like an empty result.
                addresses = geocoder.getFromLocation(
                        latLng.latitude,
                        latLng.longitude,
                        1);
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                ioException.printStackTrace();
            } catch (Exception e) {
                RentOnGoLog.printStackTrace(e);
            }

            // A null or empty result returns null, and onPostExecute then leaves the field
            // unchanged.
            if (addresses == null || addresses.size() == 0) {
                return null;
            } else {
                Address address = addresses.get(0);
                return address.getAddressLine(0);
            }
        }

        @Override
        protected void onPostExecute(String addressLine) {
            super.onPostExecute(addressLine);
            if (CommonUtil.isValidString(addressLine)) {
                addressEditText.setText(addressLine);
            }
        }
    }

    @Override
    public void requestCompleted(String tag, Object result) {
        try {
            // A place search result fills the suggestions list only when its status is "OK". Any
            // other status just hides the spinner.
            if (tag.equals("googlePlaceSearch")) {
                RentOnGoLog.e("result", "API_GOOGLE_PLACE_SEARCH:::::RESULT");
                searchProgressbar.setVisibility(View.GONE);
                if (result != null && result instanceof GooglePlaceRes) {
                    GooglePlaceRes googlePlaceRes = (GooglePlaceRes) result;
                    if (googlePlaceRes.getStatus().equals("OK")) {
                        searchCardView.setVisibility(View.VISIBLE);
                        CommonUtil.hideSoftKeyboard(this);
                        placeAdapter = new GooglePlaceAdapter(this, googlePlaceRes.getPredictions());
                        placeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                        placeRecycler.setAdapter(placeAdapter);
                    }
                }
            } else if (tag.equals("googleSearchFromPlaceID")) {
                searchProgressbar.setVisibility(View.GONE);
                if (result != null && result instanceof PlaceIdRes) {
                    searchCardView.setVisibility(View.GONE);
                    PlaceIdRes placeIdRes = (PlaceIdRes) result;
                    addressEditText.setText(placeIdRes.getResult().getFormatted_address());

                    // The address is set before the camera moves. isPlaceSelecting is raised only
                    // around the zoom call, and reverseGeocode skips while it is set.
                    isPlaceSelecting = true;
                    mapCall.zoomToLocation(new LatLng(placeIdRes.getResult().getGeometry().getLocation().getLat(),
                            placeIdRes.getResult().getGeometry().getLocation().getLng()));

                    RentOnGoLog.e("LatLng", placeIdRes.getResult().getGeometry().getLocation().getLat() + "++" + placeIdRes.getResult().getGeometry().getLocation().getLng());
                    isPlaceSelecting = false;
                }
            } else if (tag.equals("travelProductSearch")) {
                setLoading(false);
                if (result instanceof ApiCallback) {
                    ApiCallback callback = (ApiCallback) result;
                    // showPickupLocationSelection runs even when the result is not an ApiCallback.
                    // In that case it uses whatever productPayloads already held.
                    productPayloads = callback.getProductSearchRes().getPayload();
                }

                showPickupLocationSelection();
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void errorCallBack(String tag, Object error) {
        try {
            // Each tag clears its own progress view. Place lookup failures also empty the address
            // field, and a failed place-id lookup shows a toast.
            if (tag.equals("fetchServiceProvidedLocations")) {
                locationFetchFailed = true;
                setLoading(false);
            } else if (tag.equals("googlePlaceSearch")) {
                searchProgressbar.setVisibility(View.GONE);
                addressEditText.setText("");
            } else if (tag.equals("googleSearchFromPlaceID")) {
                searchProgressbar.setVisibility(View.GONE);
                searchCardView.setVisibility(View.GONE);
                addressEditText.setText("");
                CommonUtil.showToast(this, "Something went wrong");
            } else if (tag.equals("travelProductSearch")) {
                setLoading(false);
            }

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Untagged errors are ignored.
     */
    @Override
    public void errorCallBack(Object error) {

    }

    @Override
    public void networkError(Context context, String type, int errorCode) {
        // The parent class handles the error first. A failed product search then also turns off
        // the map loader.
        super.networkError(context, type, errorCode);
        if (type.equals("travelProductSearch")) {
            setLoading(false);
        }
    }

    /**
     * Orders products by daily price at the tapped marker's owner.
     */
    public class ProductComparator implements Comparator<TravelProductSearchRes.TravelProductSearchPayload> {
        @Override
        public int compare(TravelProductSearchRes.TravelProductSearchPayload o1, TravelProductSearchRes.TravelProductSearchPayload o2) {
            try {
                double costOfProduct1 = 0.0;
                double costOfProduct2 = 0.0;
                // A product with no owner at the marker keeps cost 0.0 and sorts first. If several
                // owners match, the last one's price is used.
                for (TravelProductSearchRes.OwnerSummaryList ownerSummaryList : o1.getOwnerSummaryList()) {
                    if (ownerSummaryList.getOwnerLatitude() == selectedMarker.getPosition().latitude
                            && ownerSummaryList.getOwnerLongitude() == selectedMarker.getPosition().longitude) {
                        costOfProduct1 = ownerSummaryList.getRentalCharges().getDailyPrice();
                    }
                }
                for (TravelProductSearchRes.OwnerSummaryList ownerSummaryList : o2.getOwnerSummaryList()) {
                    if (ownerSummaryList.getOwnerLatitude() == selectedMarker.getPosition().latitude
                            && ownerSummaryList.getOwnerLongitude() == selectedMarker.getPosition().longitude) {
                        costOfProduct2 = ownerSummaryList.getRentalCharges().getDailyPrice();
                    }
                }
                return Double.compare(costOfProduct1, costOfProduct2);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            // Any exception, such as a product with no owner list, logs and makes the pair compare
            // equal.
            return 0;
        }
    }

}
