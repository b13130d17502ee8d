/*
 * Runs the commute booking flow on a map. The user chooses a point by panning the map or searching
 * for a place, then sees nearby service centres as markers. Tapping a centre draws a walking route
 * and loads the vehicles there, and choosing a vehicle opens a confirmation fragment. The integer
 * field screenType records which step is on screen; the toolbar's navigation icon, the back key
 * and handleBackNavigation all read it and move it back one step at a time. Network work runs on
 * async tasks that report through requestCompleted, errorCallBack and networkError, keyed by a
 * method-name string, while map readiness and location changes arrive through MapCallback and
 * EventBus. Side-menu entries open profile, rides, wallet, refer and FAQ fragments in the same
 * frame, and an intent carrying branch ids skips the map and opens the confirmation step directly.
 */
package com.lorronia.rentongo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.adapter.CommuteVehiclesAdapter;
import com.lorronia.rentongo.adapter.GooglePlaceAdapter;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.asyncTasks.DownloadTask;
import com.lorronia.rentongo.asyncTasks.SearchAsyncTask;
import com.lorronia.rentongo.constants.RentOnGoConstants;
import com.lorronia.rentongo.fragment.CancelledFragment;
import com.lorronia.rentongo.fragment.CommuteConfirmFragment;
import com.lorronia.rentongo.fragment.CommuteConfirmationFragment;
import com.lorronia.rentongo.fragment.CommutePaymentFragment;
import com.lorronia.rentongo.fragment.FaqFragment;
import com.lorronia.rentongo.fragment.ProfileFragment;
import com.lorronia.rentongo.fragment.ReferAndEarnFragment;
import com.lorronia.rentongo.fragment.RideExtendFragment;
import com.lorronia.rentongo.fragment.SuperFragment;
import com.lorronia.rentongo.fragment.WalletFragment;
import com.lorronia.rentongo.fragment.YourRidesFragment;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.interfaces.ResponseCallBack;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.GetInventoryInput;
import com.lorronia.rentongo.model.GooglePlaceRes;
import com.lorronia.rentongo.model.InventoryLocation;
import com.lorronia.rentongo.model.InventoryPayload;
import com.lorronia.rentongo.model.InventoryRes;
import com.lorronia.rentongo.model.LocationDetail;
import com.lorronia.rentongo.model.LocationListRes;
import com.lorronia.rentongo.model.PlaceIdRes;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.lorronia.rentongo.model.ServiceProvidedLocation;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LocationManagerUtil;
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
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener for the set-location text, and as the ApiResponse and
 * ResponseCallBack target for every async task it starts, so all results come back into this class
 * by method name.
 */
public class CommuteActivity extends SuperActivity implements View.OnClickListener, ApiResponse, ResponseCallBack {

    /**
     * Static, so one search task is shared by every instance of this activity; a newer search
     * cancels whichever one is still pending or running, even if another instance started it.
     */
    private static SearchAsyncTask searchTask;
    public Toolbar actionBarCommuteMap;
    public String commuteBookRide;
    public String operationTimeMsg;
    public String locationAddress;
    public RentOnGoDesc rentongoDesc;
    public boolean errorCallForLocations;
    public InventoryPayload product;
    public LatLng destinationLatLng;
    public String branchLocationId;
    public String branchCityId;
    public String branchProductId;
    public Location branchLocation;
    /**
     * Defaults of 9 and 21 apply when no RentOnGoDesc row is stored. loadInitialData overwrites
     * them from that row, and both values are passed to the confirmation fragment as
     * serviceStartTime and serviceEndTime.
     */
    public int commuteStartTime = 9;
    public int commuteEndTime = 21;
    public ArrayList<ServiceProvidedLocation> serviceProvidedLocations;
    public ServiceProvidedCity currentCity;
    public boolean showLocations;
    public String phoneNumber;
    /**
     * Step marker read by navigation. 0 is choosing a location, 1 shows pickup centres, 2 has a
     * centre selected with its route, 3 has a vehicle picked, 4 is the confirmation fragment, and
     * 11 to 15 are the side-menu screens. handleBackNavigation also steps 5 and 6 back to 4, and
     * 16, 17 and 18 back to 12, 16 and 17.
     */
    public int screenType;
    public MapCallback mapCall;
    public CustomerDetail userDetail;
    /**
     * While true, reverseGeocode returns without starting a lookup. requestCompleted sets it only
     * around the zoom to a place chosen from the search results.
     */
    public boolean isValidAddress;
    public MaterialMenuDrawable materialMenu;
    /**
     * Place search only runs while this is true. Taps on the search box set it, and every camera
     * move clears it, so text written by reverse geocoding or by a chosen place does not start
     * another search.
     */
    public boolean isTouchEvent;
    /**
     * Rebuilt by showPickupLocations from the user's point plus the nearest centres. Going back
     * from step 2 to step 1 zooms to fit these points again.
     */
    ArrayList<LatLng> markerPoints;
    CommuteVehiclesAdapter vehiclesAdapter;
    private SlidingMenu slidingMenu;
    private final int defaultZoom = 16;
    private CardView searchContainer;
    private CardView searchCardView;
    private MaterialEditText addressEditText;
    private TextView setLocationTextView;
    private ImageView userLocationImage;
    private ImageView searchCancelButton;
    private ApiCallAsyncTask apiTask;
    private Marker selectedMarker;
    private Polyline routePolyline;
    private RelativeLayout transparentFrameLayout;
    private RelativeLayout mapLoadingLayout;
    private ProgressBar searchProgressBar;
    private RecyclerView placeRecyclerView, bottomSheetRecycler;
    private View bottomSheetView;
    private Button pickThisVehicleButton;
    private LottieAnimationView loadingAnimation;
    private RelativeLayout contentLayout;
    private RelativeLayout noProductsLayout;
    private LinearLayout coachMarkLayout;
    private GooglePlaceAdapter placeAdapter;
    private RelativeLayout mapFragmentLayout;
    /**
     * Name of the tapped centre; starts empty so the pickup label never shows null before a centre
     * is matched.
     */
    private String selectedLocationName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below. loadInitialData must run before the branch check because it reads
        // the intent extras, and bindViews must run before setupSlidingMenu, which uses the
        // toolbar that bindViews finds.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_commute_inventory_map);
            LogEntry.logEvent("Commute Set Location", null, mTracker, true);

            // EventBus refuses to register the same subscriber twice, so the check keeps a second
            // registration from throwing.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.commute_map);

            mapCall = new MapCallback(this);
            // The map arrives asynchronously. Map listeners are installed later, when an
            // EVENT_MAP_SET event reaches onMessageEvent and calls reloadMap.
            mapFrag.getMapAsync(mapCall);
            new LocationManagerUtil();
            loadInitialData();
            bindViews();
            setupListeners();
            setupSlidingMenu();

            // The confirmation step opens straight away only when all five branch extras were
            // present in the intent. Otherwise the centre list is fetched early, so a later tap on
            // set-location can show it at once.
            if (commuteBookRide != null && branchCityId != null && branchLocationId != null && branchProductId != null && branchLocation != null) {
                showBranchConfirmation();
            } else {
                // With no connection the fetch is skipped and apiTask stays null, so onClick later
                // sends the user to the no-internet screen instead of waiting for a result.
                if (CommonUtil.checkDataConnection(this)) {
                    fetchServiceLocations();
                }
            }
        } catch (Exception e) {
            // Any failure during setup is only logged; the activity stays open with whichever
            // views were already bound.
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Builds the same confirmation fragment as onVehicleSelected, but from the branch ids in the
     * intent rather than from a picked vehicle. It uses step 4 so that onBackPressed finishes the
     * activity instead of stepping back to a map that was never set up.
     */
    private void showBranchConfirmation() {
        screenType = 4;
        searchContainer.setVisibility(View.GONE);
        GetInventoryInput getInventoryInput = new GetInventoryInput();
        // A non-numeric city or product id throws NumberFormatException here, and the exception
        // propagates to the catch in onCreate.
        getInventoryInput.setCityId(Integer.parseInt(branchCityId));
        InventoryLocation location = new InventoryLocation();
        location.setLocId(branchLocationId);
        getInventoryInput.setLocationDetails(location);
        Bundle args = new Bundle();
        args.putSerializable("inventoryBranchData", getInventoryInput);
        args.putSerializable("userDetail", userDetail);
        args.putLong("productId", Long.parseLong(branchProductId));
        args.putInt("serviceEndTime", commuteEndTime);
        args.putInt("serviceStartTime", commuteStartTime);
        args.putString("serviceTimeMsg", operationTimeMsg);
        CommuteConfirmationFragment commuteConfirmationFragment = new CommuteConfirmationFragment();
        commuteConfirmationFragment.setArguments(args);
        // Added to the back stack under a name, so handleBackNavigation can pop it when stepping
        // back from 4 to 3.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_commute_inventory, commuteConfirmationFragment).addToBackStack("COMMUTE_ACTIVITY").commit();
    }

    /**
     * Without fine-location permission the my-location layer is turned off whatever isEnabled
     * says, and the button settings are left untouched.
     */
    private void toggleMyLocation(boolean isEnabled) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mapCall.getMap().setMyLocationEnabled(false);
        } else {
            if (isEnabled) {
                // Finds views by the ids parsed from these strings inside the map fragment layout,
                // then moves the second one from the parent's top edge to its bottom edge, with
                // 30-pixel right and bottom margins.
                View parentView = (View) mapFragmentLayout.findViewById(Integer.parseInt("1")).getParent();
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) parentView.findViewById(Integer.parseInt("2")).getLayoutParams();
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                rlp.setMargins(0, 0, 30, 30);
                mapCall.getMap().setMyLocationEnabled(true);
                mapCall.getMap().getUiSettings().setMyLocationButtonEnabled(true);
            } else {
                mapCall.getMap().setMyLocationEnabled(false);
                mapCall.getMap().getUiSettings().setMyLocationButtonEnabled(false);
            }
        }


    }

    private void loadInitialData() {
        try {
            // Only the first stored row is used. With an empty table the phone number, the message
            // and the default times stay unchanged.
            ArrayList<RentOnGoDesc> rentOnGoDescs = (ArrayList<RentOnGoDesc>) new RentOnGoDesc().listAll();
            if (rentOnGoDescs != null && rentOnGoDescs.size() > 0) {
                rentongoDesc = rentOnGoDescs.get(0);
                phoneNumber = rentongoDesc.getPhone_number();
                // A non-numeric start or end time throws into the catch below, which also skips
                // reading the intent extras that follow.
                commuteStartTime = Integer.parseInt(rentongoDesc.getStart_time());
                commuteEndTime = Integer.parseInt(rentongoDesc.getEnd_time());
                operationTimeMsg = rentongoDesc.getOps_time_msg();
            }
            // Getting the bundle extra
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Each extra is copied only when its key is present; missing keys leave the field
                // null, and the branch check in onCreate then falls back to the map flow.
                if (getIntent().getExtras().containsKey("action_book_commute")) {
                    commuteBookRide = getIntent().getExtras().getString("action_book_commute");
                }
                if (getIntent().getExtras().containsKey("branchProductId")) {
                    branchProductId = getIntent().getExtras().getString("branchProductId");
                }
                if (getIntent().getExtras().containsKey("branchLocationId")) {
                    branchLocationId = getIntent().getExtras().getString("branchLocationId");
                }
                if (getIntent().getExtras().containsKey("branchCityId")) {
                    branchCityId = getIntent().getExtras().getString("branchCityId");
                }
                if (getIntent().getExtras().containsKey("branchLocation")) {
                    branchLocation = getIntent().getExtras().getParcelable("branchLocation");
                }
            }

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    private void bindViews() {
        try {
            mapFragmentLayout = (RelativeLayout) findViewById(R.id.map_fragment_layout);
            actionBarCommuteMap = (Toolbar) findViewById(R.id.action_bar_commute_map);
            searchContainer = (CardView) findViewById(R.id.cv_search_container);
            addressEditText = (MaterialEditText) findViewById(R.id.tv_commute_address);
            setLocationTextView = (TextView) findViewById(R.id.set_location_text_view);
            // The set-location tap goes to this class's onClick, which decides whether to show
            // centres, wait for them or fetch them again.
            setLocationTextView.setOnClickListener(this);
            userLocationImage = (ImageView) findViewById(R.id.user_location_layout);
            transparentFrameLayout = (RelativeLayout) findViewById(R.id.transperant_frame_layout);
            mapLoadingLayout = (RelativeLayout) findViewById(R.id.map_animation_loading_layout);
            searchProgressBar = (ProgressBar) findViewById(R.id.search_progressbar);
            placeRecyclerView = (RecyclerView) findViewById(R.id.place_recycler_view);
            searchCardView = (CardView) findViewById(R.id.search_card_view);
            searchCancelButton = (ImageView) findViewById(R.id.search_cancel);
            bottomSheetView = findViewById(R.id.linear_bottom_sheet);

            bottomSheetRecycler = (RecyclerView) findViewById(R.id.commute_bottom_sheet_recycler);
            // The vehicle list scrolls horizontally inside the bottom sheet.
            bottomSheetRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            loadingAnimation = (LottieAnimationView) findViewById(R.id.commute_animation_loading);
            contentLayout = (RelativeLayout) findViewById(R.id.commute_content_layout);
            noProductsLayout = (RelativeLayout) findViewById(R.id.no_products_layout);
            coachMarkLayout = (LinearLayout) findViewById(R.id.coach_mark_layout);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setupListeners() {
        try {
            // Tapping the coach mark stores that it was seen, through CommonUtil.setCommuteCoach.
            // showPickupLocations reads that flag through isCommuteCoach and does not show the
            // overlay again.
            coachMarkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.setCommuteCoach(CommuteActivity.this);
                    coachMarkLayout.setVisibility(View.GONE);
                }
            });

            searchCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        addressEditText.setText("");
                        searchCardView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        RentOnGoLog.printStackTrace(e);
                    }
                }
            });

            // Returning true consumes the touch, so the container itself does nothing with it; the
            // only effect is to mark that the user is interacting with the search.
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
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The cancel icon tracks whether the field has any text, regardless of where
                    // the text came from.
                    if (s.toString().length() > 0) {
                        searchCancelButton.setVisibility(View.VISIBLE);
                    } else {
                        searchCancelButton.setVisibility(View.GONE);
                    }
                    // A search needs at least four characters and a user-started edit. For
                    // example, typing "Park" (4 characters) after tapping the box qualifies, while
                    // a geocoded address written after a camera move does not, because
                    // isTouchEvent is false then.
                    if (s.toString().length() > 3 && isTouchEvent) {
                        if (!CommonUtil.checkDataConnection(CommuteActivity.this)) {
                            Intent noInternetIntent = new Intent(CommuteActivity.this, NoInternetActivity.class);
                            startActivity(noInternetIntent);
                        } else {
                            // Each qualifying change posts its own run 2000 ms later. The earlier
                            // runs are not removed; each run cancels the task left by the one
                            // before, so in most cases only the latest search's result is used.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    searchProgressBar.setVisibility(View.VISIBLE);
                                    searchCancelButton.setVisibility(View.GONE);
                                    if (searchTask != null && searchTask.getStatus() != null && (searchTask.getStatus().equals(AsyncTask.Status.RUNNING) || searchTask.getStatus().equals(AsyncTask.Status.PENDING))) {
                                        searchTask.cancel(true);
                                    }
                                    // The result comes back to requestCompleted under the name
                                    // "googlePlaceSearch".
                                    searchTask = new SearchAsyncTask(CommuteActivity.this, CommuteActivity.this, s.toString(), "googlePlaceSearch");
                                    searchTask.execute();
                                }
                            }, 2000);
                        }
                    }

                }
            });
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    private void setupSlidingMenu() {

        try {
            slidingMenu = new SlidingMenu(this);
            slidingMenu.setMode(SlidingMenu.LEFT);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            slidingMenu.setShadowDrawable(R.drawable.shadow);
            slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
            slidingMenu.setFadeDegree(0.35f);
            // Swiping is disabled until the menu is open. The open listener enables it and the
            // close listener disables it again, so the menu can only be opened from the navigation
            // icon.
            slidingMenu.setSlidingEnabled(false);
            slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
            slidingMenu.setMenu(R.layout.menu);

            actionBarCommuteMap.setTitle(getResources().getString(R.string.select_location));
            actionBarCommuteMap.setTitleTextColor(Color.WHITE);
            setSupportActionBar(actionBarCommuteMap);
            materialMenu = new MaterialMenuDrawable(this, Color.WHITE,
                    MaterialMenuDrawable.Stroke.THIN);
            actionBarCommuteMap.setNavigationIcon(materialMenu);

            ((TextView) slidingMenu.findViewById(R.id.tv_refer_earn)).setText("Refer & Earn");
            setUpMenuClickAction();
            actionBarCommuteMap.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At step 0 the icon opens the menu. Listed flow and menu steps go back one
                    // step, and every other value (5 and 12 to 15) toggles the menu.
                    if (screenType == 0) {
                        slidingMenu.toggle(true);
                    } else if (screenType == 11 || screenType == 4 || screenType == 6 || screenType == 3 || screenType == 2 || screenType == 1 || screenType == 16 || screenType == 17 || screenType == 18) {
                        handleBackNavigation();
                    } else {
                        slidingMenu.toggle();
                    }
                }
            });

            slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
                @Override
                public void onClose() {
                    slidingMenu.setSlidingEnabled(false);
                    // On close the icon returns to the burger in every case except step 11, the
                    // profile, which keeps the arrow because its navigation goes back.
                    switch (screenType) {
                        case 0:
                            materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                            break;
                        case 1:
                            materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                            break;
                        case 2:
                            materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                            break;
                        case 3:
                            materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                            break;
                        case 11:
                            materialMenu.animateIconState(MaterialMenuDrawable.IconState.ARROW);
                            break;
                        default:
                            materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                            break;

                    }
                }
            });

            slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
                @Override
                public void onOpen() {
                    slidingMenu.setSlidingEnabled(true);
                    materialMenu.animateIconState(MaterialMenuDrawable.IconState.ARROW);
                }
            });
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }


    /**
     * "imageOfUser" reloads the photo in the menu header, and any other value refreshes the
     * displayed name. Both read userDetail, so a null user or a null type throws and is only
     * logged.
     */
    public void changeMenuUi(String type) {
        try {
            if (type.equals("imageOfUser")) {
                CommonUtil.setUpImageNoCache(CommuteActivity.this, (CircleImageView) slidingMenu.findViewById(R.id.iv_user), "https://media.example/customers/" + userDetail.getMobileNum() + "/customer-image.jpeg", R.drawable.def_profile);
            } else {
                ((CustomTextView) slidingMenu.findViewById(R.id.user_name_text_view)).setText(userDetail.getName());
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    public void setUpMenuClickAction() {
        try {
            // Loads the first stored customer row. This method runs again from onActivityResult
            // after a successful sign-in result, so the menu switches from the signed-out to the
            // signed-in state without recreating the activity.
            ArrayList<CustomerDetail> customerDetailList = (ArrayList<CustomerDetail>) new CustomerDetail().listAll();
            if (customerDetailList != null && customerDetailList.size() > 0) {
                userDetail = customerDetailList.get(0);
            }
            final RelativeLayout profileLayout = (RelativeLayout) slidingMenu.findViewById(R.id.menu_head_container );
            final RippleView ridePlanRippleView = (RippleView) slidingMenu.findViewById(R.id.menu_ride_plan_ripple);
            final RippleView yourRidesRipple = (RippleView) slidingMenu.findViewById(R.id.menu_rides_ripple);
            RippleView walletRipple = (RippleView) slidingMenu.findViewById(R.id.menu_wallet_ripple);
            RippleView callRipple = (RippleView) slidingMenu.findViewById(R.id.menu_call_us_ripple);
            RippleView referAndEarnRipple = (RippleView) slidingMenu.findViewById(R.id.menu_refer_ripple);
            RippleView faqRipple = (RippleView) slidingMenu.findViewById(R.id.menu_faq_ripple);
            CustomTextViewBold welcomeText = (CustomTextViewBold) slidingMenu.findViewById(R.id.tv_welcome);
            CustomTextView userNameText = (CustomTextView) slidingMenu.findViewById(R.id.user_name_text_view);

            ImageView ridesImage = (ImageView) slidingMenu.findViewById(R.id.iv_menu_rides);
            ImageView walletImage = (ImageView) slidingMenu.findViewById(R.id.iv_menu_wallet);
            ImageView referAndEarnImage = (ImageView) slidingMenu.findViewById(R.id.iv_menu_refer);
            CircleImageView circleImageView = (CircleImageView) slidingMenu.findViewById(R.id.iv_user);

            // Signed in means the photo, the welcome text and the profile, rides, wallet and refer
            // links are all live. Signed out, the header opens sign-in and those three links are
            // cleared, so tapping them does nothing.
            if (userDetail != null) {
                CommonUtil.setUpImageNoCache(CommuteActivity.this, circleImageView, "https://media.example/customers/" + userDetail.getMobileNum() + "/customer-image.jpeg", R.drawable.profile);
                welcomeText.setText(getResources().getString(R.string.welcome));
                welcomeText.setVisibility(View.VISIBLE);
                userNameText.setText(userDetail.getName());

                profileLayout.setOnClickListener(v -> openProfile(v));

                yourRidesRipple.setOnClickListener(v -> openRides(yourRidesRipple, v));

                walletRipple.setOnClickListener(v -> openWallet(walletRipple, v));

                referAndEarnRipple.setOnClickListener(v -> openReferAndEarn(referAndEarnRipple, v));
            } else {
                welcomeText.setVisibility(View.GONE);
                userNameText.setText(getResources().getString(R.string.sign_in));

                profileLayout.setOnClickListener(v -> onSignInClicked(v));
                yourRidesRipple.setOnClickListener(null);
                walletRipple.setOnClickListener(null);
                referAndEarnRipple.setOnClickListener(null);
            }

            // Clear-top returns to an existing landing screen instead of stacking a new one above
            // this activity.
            ridePlanRippleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent openMapLanding = new Intent(CommuteActivity.this, LandingActivity.class);
                    openMapLanding.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(openMapLanding);
                    overridePendingTransition(R.anim.lefttorightanim, R.anim.lefttorightanim);
                }
            });

            // The call and FAQ entries are bound whether or not a user is signed in.
            callRipple.setOnClickListener(v -> callSupport(v));

            faqRipple.setOnClickListener(v -> openFaq(walletRipple, v));
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void openProfile(View v) {
        // Each menu screen gets its own step value from 11 to 15, which handleBackNavigation
        // treats as a menu screen.
        showFragment(new ProfileFragment(), 11, R.string.your_profile, 0);
    }

    private void openRides(RippleView rippleView, View v) {
        showFragment(new YourRidesFragment(), 12, R.string.your_rides, rippleView.getRippleDuration());
    }

    private void openWallet(RippleView rippleView, View v) {
        showFragment(new WalletFragment(), 13, R.string.wallet, rippleView.getRippleDuration());
    }

    private void openReferAndEarn(RippleView rippleView, View v) {
        showFragment(new ReferAndEarnFragment(), 14, R.string.refer_and_earn, rippleView.getRippleDuration());
    }

    private void onSignInClicked(View v) {
        // Closes the menu first so that it is shut when the user returns from sign-in.
        slidingMenu.toggle(true);
        Intent intentSignIn = new Intent(CommuteActivity.this, SignInActivity.class);
        intentSignIn.putExtra("signInActionType", "commute_signin");
        startActivity(intentSignIn);
    }


    private void callSupport(View v) {

        makeCall(null, 0);
    }

    private void openFaq(RippleView rippleView, View v) {
        showFragment(new FaqFragment(), 15, R.string.faq, rippleView.getRippleDuration());
    }

    /**
     * A null number dials the support phone number loaded by loadInitialData; any other value
     * dials the number given.
     */
    public void makeCall(String number, int permissionCode) {
        try {
            Intent intent;
            if (number == null) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            } else {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            }
            // ACTION_DIAL only opens the dialer with the number, which needs no CALL_PHONE
            // permission, so it starts whether or not that permission is granted.
            startActivity(intent);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    private void requestCallPermission(int code) {
        // The user's answer arrives in onRequestPermissionsResult under the same request code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // For the call request, the support number is dialled only if CALL_PHONE ended up
            // granted.
            if (requestCode == RentOnGoConstants.CALL_PERM_REQ) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
            } else if (requestCode == RentOnGoConstants.PROFILE_LICENSE_REQUEST || requestCode == RentOnGoConstants.PROFILE_ADDRESS_REQUEST) {
                Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.frame_commute_inventory);
                if (mFragment instanceof ProfileFragment) {
                    mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            } else if (requestCode == 1890) {
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, throws here; the exception is caught and logged, so nothing is
                // forwarded.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Fragment rideExtendFragment = getSupportFragmentManager().findFragmentById
                            (R.id.frame_commute_inventory);
                    if (rideExtendFragment instanceof RideExtendFragment) {
                        rideExtendFragment.onRequestPermissionsResult(
                                requestCode, permissions, grantResults);
                    }
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Shared by all menu entries. It records the step, hides the search box, sets the title and
     * swaps the fragment into the frame.
     */
    private void showFragment(SuperFragment fragment, int screenType, int title, int rippleDuration) {

        try {
            this.screenType = screenType;
            searchContainer.setVisibility(View.GONE);
            setToolbarText(getResources().getString(title));
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The profile closes the menu immediately and goes on the back stack. Other menu
            // screens replace the frame without a back-stack entry and close the menu only after
            // the ripple duration, so the tap's ripple can finish first.
            if (fragment instanceof ProfileFragment) {
                slidingMenu.toggle(true);
                fragmentTransaction.replace(R.id.frame_commute_inventory, fragment)
                        .addToBackStack(null).commit();
            } else {
                new Handler().postDelayed(() -> closeMenu(), rippleDuration);
                fragmentTransaction.replace(R.id.frame_commute_inventory, fragment).commit();
            }
        } catch (Resources.NotFoundException e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void closeMenu() {
        slidingMenu.toggle(true);
    }


    /**
     * Method to handle all the back navigation inside the application
     *
     */
    private void handleBackNavigation() {
        try {
            // Steps the flow back one stage and restores the UI of that stage. Values with no
            // case, including 0, do nothing.
            switch (screenType) {
                case 3:
                    // From a picked vehicle back to the vehicle list; the list itself stays
                    // loaded.
                    screenType = 2;
                    resetBottomSheet();
                    break;
                case 4:
                    // Popping the back stack removes the confirmation fragment added by
                    // onVehicleSelected or showBranchConfirmation.
                    screenType = 3;
                    setToolbarText(getResources().getString(R.string.select_vehicle));
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                        getSupportFragmentManager().popBackStack();
                    break;
                case 5:
                    screenType = 4;
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                        getSupportFragmentManager().popBackStack();

                    break;
                case 6:
                    screenType = 4;
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                        getSupportFragmentManager().popBackStack();
                    break;

                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    // Every menu screen returns to the map in the same way.
                    navigateBackFromMenu();
                    break;
                case 16:
                    // 16, 17 and 18 unwind one level at a time, back down to the rides screen
                    // (12).
                    screenType = 12;
                    showBackButton(false);
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                        getSupportFragmentManager().popBackStack();
                    break;
                case 17:
                    screenType = 16;
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                        getSupportFragmentManager().popBackStack();
                    break;
                case 18:
                    screenType = 17;
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                        getSupportFragmentManager().popBackStack();
                    break;
                case 2:
                    // Back from a selected centre: the route is removed and the camera fits
                    // markerPoints again with 20 as padding.
                    if (routePolyline != null)
                        routePolyline.remove();
                    screenType = 1;
                    mapCall.zoomToAllMarkers(markerPoints, 20);
                    setToolbarText(getResources().getString(R.string.select_pickup_location));
                    bottomSheetView.setVisibility(View.GONE);
                    break;
                case 1:
                    // Back to choosing a location. Clearing the map removes every marker and
                    // route, and the centre-pick controls, the my-location button and an empty
                    // search box come back.
                    mapCall.getMap().clear();
                    mapCall.initUserLocation();
                    userLocationImage.setVisibility(View.VISIBLE);
                    setLocationTextView.setVisibility(View.VISIBLE);
                    toggleMyLocation(true);
                    searchContainer.setVisibility(View.VISIBLE);
                    addressEditText.setText("");
                    screenType = 0;
                    showBackButton(false);
                    setToolbarText(getResources().getString(R.string.select_location));
                    break;


            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }
    private void navigateBackFromMenu() {
        try {
            // Lets the framework pop the back stack or finish the activity, then checks what
            // remains in the frame.
            super.onBackPressed();
            showBackButton(false);
            Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.frame_commute_inventory);
            // If another menu fragment is still in the frame, the search box stays hidden;
            // otherwise the map screen's search and title are restored. The step is reset to 0 in
            // both cases.
            if (mFragment instanceof YourRidesFragment || mFragment instanceof WalletFragment ||
                    mFragment instanceof ReferAndEarnFragment || mFragment instanceof FaqFragment) {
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


    private void setupMap() {
        try {
            // Each camera move records the new centre and reverse-geocodes it into the address
            // box. The work is posted to the main thread's handler so it runs after the callback
            // returns.
            mapCall.getMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(final CameraPosition cameraPosition) {
                    final Runnable r = new Runnable() {
                        public void run() {
                            try {
                                // Clearing this before the geocoded text is written keeps that
                                // text from starting a place search.
                                isTouchEvent = false;
                                if (cameraPosition != null && cameraPosition.target != null) {
                                    RentOnGoLog.e("LatLngCamera", "Lat : " + cameraPosition.target.latitude + " & lng : " + cameraPosition.target.longitude);
                                    mapCall.setCameraPositionLatLng(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
                                    reverseGeocode(cameraPosition.target);
                                }
                            } catch (Exception e) {
                                RentOnGoLog.printStackTrace(e);
                            }
                        }
                    };
                    new Handler().post(r);
                }
            });

            mapCall.getMap().setOnMarkerClickListener(marker -> onMarkerClick(marker));

            // Geocodes the user's current position right away if it is already known, so the box
            // shows an address before any camera move.
            mapCall.initUserLocation();
            if (mapCall.latLng != null) {
                reverseGeocode(mapCall.latLng);
            }
            /*Enable the my-location layer and button on the map*/
            toggleMyLocation(true);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private boolean onMarkerClick(Marker marker) {
        // Markers carry a LOCATION_TYPE tag; only centre markers react, and user or vendor markers
        // are ignored.
        MapCallback.LOCATION_TYPE tag = (MapCallback.LOCATION_TYPE) marker.getTag();
        switch (tag) {
            case USER:
                break;
            case VENDOR:
                break;
            case ROG_POINT:
                // A centre is selected only if both its latitude and its longitude differ from the
                // user's current point.
                if (marker.getPosition().latitude != mapCall.getCurrentLocationLatLng().latitude && marker.getPosition().longitude != mapCall.getCurrentLocationLatLng().longitude) {
                    screenType = 2;
                    showBackButton(true);
                    selectedMarker = marker;
                    RentOnGoLog.e("Marker_lat", selectedMarker.getPosition().latitude + "Marker_lng" + selectedMarker.getPosition().longitude);
                    // The name is found by exact coordinate equality with the fetched list; if
                    // several centres match, the last one wins, and if none match the previous
                    // name is kept.
                    for (ServiceProvidedLocation location : serviceProvidedLocations) {
                        if (location.getLatitude() == marker.getPosition().latitude && location.getLongitude() == marker.getPosition().longitude) {
                            selectedLocationName = location.getLocName();
                            locationAddress = location.getLocName();
                        }
                    }
                    fetchDirections();
                }
                break;
            default:
                break;
        }
        // Returning false lets the map run its default marker behaviour, which also moves the
        // camera.
        return false;
    }

    private void fetchDirections() {
        if (CommonUtil.checkDataConnection(this)) {
            // fetchInventories must run before updateDistanceLabel, because it loads currentCity,
            // whose city name the label appends.
            fetchInventories(selectedMarker.getPosition());
            updateDistanceLabel(selectedLocationName);
            // The route request starts from the current-location point set by showPickupLocations.
            // DownloadTask delivers the parsed route to requestCompleted(Object) as
            // PolylineOptions.
            String url = buildDirectionsUrl(mapCall.currentLocationLatLng, selectedMarker.getPosition());
            /*Fetch the walking route from the current location to the marker position*/
            DownloadTask downloadTask = new DownloadTask(this);
            downloadTask.execute(url);
        } else {
            startActivity(new Intent(this, NoInternetActivity.class));
        }
    }

    private void reverseGeocode(LatLng latlng) {
        if (isValidAddress) return;
        new GeocodeAddressTask(latlng).execute();
    }

    /**
     * Finds the location id of the centre at exactly this point, then requests that centre's
     * inventory for the user's stored city.
     */
    private void fetchInventories(LatLng latLng) {
        try {
            // Stays 0 when no centre matches the point exactly, and is then sent as "0".
            int locationId = 0;
            destinationLatLng = latLng;
            for (ServiceProvidedLocation location : serviceProvidedLocations) {
                if (location.getLatitude() == latLng.latitude && location.getLongitude() == latLng.longitude) {
                    locationId = location.getLocId();
                }
            }
            String currentLocationString = CommonUtil.getSharedPref(this).getString("current_location_of_user", null);
            // Gson returns null for a null string, so a missing preference leaves currentCity
            // null. The next line then throws, no request is sent, and the exception is caught
            // below.
            currentCity = new Gson().fromJson(currentLocationString, ServiceProvidedCity.class);
            GetInventoryInput getInventoryInput = new GetInventoryInput();
            getInventoryInput.setCityId(currentCity.getCityId());
            InventoryLocation location = new InventoryLocation();
            location.setLocId(locationId + "");
            getInventoryInput.setLocationDetails(location);
            // The result comes back to requestCompleted under "fetchCommuteInventories", or to
            // networkError on failure.
            new ApiCallAsyncTask(CommuteActivity.this, this, "fetchCommuteInventories", new Gson().toJson(getInventoryInput)).execute();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void reloadMap() {
        // Runs on EVENT_MAP_SET and installs the map listeners again.
        setupMap();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            RentOnGoLog.e("Activity " +
                    "onActivityResult", requestCode + " // " + resultCode);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_commute_inventory);
            // These request codes belong to fragments. The result is forwarded only if one of the
            // listed fragment types is in the frame, and the method returns either way.
            if (requestCode == 9 || requestCode == RentOnGoConstants.PROFILE_IMG_REQ_CODE
                    || requestCode == RentOnGoConstants.PROFILE_LICENSE_REQUEST || requestCode == RentOnGoConstants.PROFILE_ADDRESS_REQUEST) {
                /*send the result to the required fragment*/
                if (fragment instanceof CommutePaymentFragment || fragment instanceof
                        WalletFragment || fragment instanceof ProfileFragment || fragment instanceof
                        ReferAndEarnFragment || fragment instanceof CommuteConfirmationFragment ||
                        fragment instanceof CommuteConfirmFragment || fragment instanceof YourRidesFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                return;
            }
            // A successful result for this request code refreshes the menu from the stored user.
            // If the confirmation fragment is showing, that user is handed to it and its order
            // creation resumes.
            if (requestCode == 1992
                    && resultCode == RESULT_OK) {
                try {
                    setUpMenuClickAction();
                    if (fragment instanceof CommuteConfirmationFragment) {
                        final CommuteConfirmationFragment cf = (CommuteConfirmationFragment) fragment;
                        cf.userDetail = userDetail;
                        cf.callCreateOrderApi();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            switch (requestCode) {

                case 16:
                    if (resultCode == RESULT_OK) {
                        // A chosen autocomplete place moves the camera to it and shows its name in
                        // the search box.
                        Place place = PlaceAutocomplete.getPlace(this, data);
                        mapCall.zoomToLocation(place.getLatLng());
                        addressEditText.setText(place.getName());
                    } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                        // The returned status is read but not used.
                        PlaceAutocomplete.getStatus(this, data);
                    } else if (resultCode == RESULT_CANCELED) {
                        RentOnGoLog.e("PLACE", "User cancelled the location");
                    }
                    return;
                default:
                    return;


            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    // Builds a Google Directions API URL for a walking route
    private String buildDirectionsUrl(LatLng origin, LatLng dest) {
        // Returns an empty string if building the URL throws.
        String url = "";
        try {
            // Origin of route
            String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
            // Destination of route
            String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
            // Sensor disabled
            String sensor = "sensor=false";
            String mode = "mode=walking";
            // Building the parameters to the web service
            String parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + mode;
            // Output format
            String output = "json";
            // Building the url to the web service
            url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return url;
    }

    @Override
    public void requestCompleted(Object result) {
        try {
            // Only route results are handled here; any other result type is ignored.
            if (result instanceof PolylineOptions) {
                PolylineOptions lineOptions = (PolylineOptions) result;
                lineOptions.color(getResources().getColor(R.color.rosy_pink));
                // Removing the old line first keeps only one route on the map when a new centre is
                // tapped.
                if (routePolyline != null) {
                    routePolyline.remove();
                }
                routePolyline = mapCall.getMap().addPolyline(lineOptions);
                // Fits the camera to the route's two ends, the current point and the selected
                // centre, with 150 as padding.
                mapCall.zoomToAllMarkers(new ArrayList<LatLng>() {
                    {
                        add(new LatLng(mapCall.currentLocationLatLng.latitude, mapCall.currentLocationLatLng.longitude));
                        add(new LatLng(selectedMarker.getPosition().latitude, selectedMarker.getPosition().longitude));
                    }
                }, 150);

            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching this instance once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(Object obj) {
        try {
            if (obj instanceof RentOnGoEvent) {
                RentOnGoEvent event = (RentOnGoEvent) obj;
                if (event != null && event.getType() == RentOnGoConstants.EVENT_LOCATION_CHANGED) {
                    RentOnGoLog.e("onMessageEvent", "onMessageEvent");
                    // A location change matters only while the stored point still has a latitude
                    // or longitude of exactly 0. A null point is skipped.
                    if (mapCall.latLng != null && (mapCall.latLng.latitude == 0 || mapCall.latLng.longitude == 0)) {
                        mapCall.initUserLocation();
                        reverseGeocode(mapCall.latLng);
                    }
                } else if (event != null && event.getType() == RentOnGoConstants.EVENT_MAP_SET) {
                    RentOnGoLog.e("Commute_LOG4", "Log4");
                    reloadMap();
                }
            }
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }

    }

    @Override
    public void onClick(View view) {
        try {
            // Set-location needs a known, non-zero position; otherwise a toast asks the user to
            // try again.
            if (view.getId() == R.id.set_location_text_view) {
                if (mapCall.latLng != null && mapCall.latLng.latitude != 0 && mapCall.latLng.longitude != 0) {
                    // After a failed locations fetch, the next tap retries the fetch directly and
                    // asks its result to open the pickup screen.
                    if (!errorCallForLocations) {
                        // If centres are already cached they are shown at once.
                        if (serviceProvidedLocations != null && serviceProvidedLocations.size() > 0) {
                            showPickupLocations();
                        } else {
                            showLocations = true;
                            // The earlier fetch has finished and left no data, so another fetch is
                            // started. showLocations makes its result open the pickup screen.
                            if (apiTask != null && !apiTask.getStatus().equals(AsyncTask.Status.PENDING) && !apiTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                                if (CommonUtil.checkDataConnection(CommuteActivity.this)) {
                                    setLoadingVisible(true);
                                    fetchServiceLocations();
                                } else {
                                    setLoadingVisible(false);
                                    startActivity(new Intent(this, NoInternetActivity.class));
                                }
                            } else {
                                // A fetch still in flight only needs the loading overlay, because
                                // its result will open the screen. A null task means no fetch was
                                // started in onCreate, for lack of a connection.
                                if (apiTask != null) {
                                    setLoadingVisible(true);
                                } else {
                                    startActivity(new Intent(this, NoInternetActivity.class));
                                }
                            }
                        }
                    } else if (CommonUtil.checkDataConnection(CommuteActivity.this)) {
                        errorCallForLocations = false;
                        showLocations = true;
                        setLoadingVisible(true);
                        fetchServiceLocations();
                    } else {
                        startActivity(new Intent(this, NoInternetActivity.class));
                    }
                } else {
                    CommonUtil.showToast(CommuteActivity.this, "Could not fetch the location. Please try again");
                }

            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Hiding the overlay does not bring back the search container; callers that need it show it
     * themselves.
     */
    private void setLoadingVisible(boolean isVisible) {
        try {
            if (isVisible) {
                mapLoadingLayout.setVisibility(View.VISIBLE);
                searchContainer.setVisibility(View.GONE);
            } else {
                mapLoadingLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void fetchServiceLocations() {
        try {
            // The task is kept in apiTask so onClick can check whether a fetch is still pending or
            // running.
            apiTask = new ApiCallAsyncTask(CommuteActivity.this, this, "fetchServiceProvidedLocations", null);
            apiTask.execute();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Every title change also reapplies white text.
     */
    public void setToolbarText(String text) {
        try {
            actionBarCommuteMap.setTitle(text);
            actionBarCommuteMap.setTitleTextColor(Color.WHITE);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Changes only the icon's shape; what a tap on it does still depends on screenType.
     */
    public void showBackButton(boolean isShow) {
        try {
            if (isShow) {
                materialMenu.animateIconState(MaterialMenuDrawable.IconState.ARROW);
            } else {
                materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    @Override
    public void onBackPressed() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_commute_inventory);
            // In the branch flow, back from steps 4 or 6 finishes the activity, because no map
            // step exists behind it.
            if (commuteBookRide != null && (screenType == 4 || screenType == 6)) {
                finish();
            } else if (screenType == 0 || fragment instanceof CommuteConfirmFragment || fragment instanceof CancelledFragment || fragment instanceof YourRidesFragment || fragment instanceof WalletFragment || fragment instanceof ReferAndEarnFragment || fragment instanceof FaqFragment) {
                Intent intent = new Intent(this, LandingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                handleBackNavigation();
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }


    private void updateDistanceLabel(String location) {
        try {
            // Fills the bottom sheet header for the tapped centre and shows the loading state
            // until inventories arrive.
            CustomTextViewBold locationDistance = (CustomTextViewBold) findViewById(R.id.commute_pickup_location_distance);
            Location startPoint = new Location("");
            startPoint.setLatitude(mapCall.currentLocationLatLng.latitude);
            startPoint.setLongitude(mapCall.currentLocationLatLng.longitude);
            Location endPoint = new Location("");
            endPoint.setLatitude(selectedMarker.getPosition().latitude);
            endPoint.setLongitude(selectedMarker.getPosition().longitude);
            // distanceTo gives straight-line metres. Dividing by 1000 and formatting to two
            // decimals turns 1534.7 m into "(1.53 Km)", using the default locale's decimal mark.
            locationDistance.setText("(" + String.format("%.2f", startPoint.distanceTo(endPoint) / 1000) + " Km)");
            ((CustomTextView) findViewById(R.id.commute_pickup_location)).setText(location + ", " + currentCity.getCityName());
            contentLayout.setVisibility(View.VISIBLE);
            noProductsLayout.setVisibility(View.GONE);
            // The animation stays visible and the list stays hidden until showVehicles or an error
            // replaces them.
            loadingAnimation.setVisibility(View.VISIBLE);
            bottomSheetRecycler.setVisibility(View.GONE);
            bottomSheetView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void showVehicles(ArrayList<InventoryPayload> inventories) {
        try {
            setToolbarText(getResources().getString(R.string.select_vehicle));
            LogEntry.logEvent("Commute Select Vehicle", null, mTracker, true);
            // An empty or null list swaps the content for the no-products layout.
            if (inventories != null && inventories.size() > 0) {
                contentLayout.setVisibility(View.VISIBLE);
                noProductsLayout.setVisibility(View.GONE);
                loadingAnimation.setVisibility(View.GONE);
                // The pick button is looked up here and hidden until a vehicle is chosen;
                // changeBottomSheetState and resetBottomSheet use it afterwards.
                pickThisVehicleButton = (Button) findViewById(R.id.commute_text_pickup_this_vehicle);
                pickThisVehicleButton.setVisibility(View.GONE);
                vehiclesAdapter = new CommuteVehiclesAdapter(this, inventories);
                // A fresh adapter starts with no selection.
                vehiclesAdapter.hasSelection = false;
                bottomSheetRecycler.setAdapter(vehiclesAdapter);
                Animation slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
                bottomSheetRecycler.setAnimation(slideAnimation);
                bottomSheetRecycler.startAnimation(slideAnimation);
                bottomSheetRecycler.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.GONE);
                noProductsLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    public void changeBottomSheetState(final InventoryPayload product, LocationDetail locationDetail) {
        try {
            // Moves to step 3 and shows the overlay, then binds the pick button to this product,
            // replacing any earlier binding.
            screenType = 3;
            setBottomSheetVisible(true);
            pickThisVehicleButton.setOnClickListener(v -> onVehicleSelected(product, v));
            Animation slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
            // The pick button's slide-in is shortened to 250 ms.
            slideAnimation.setDuration(250);
            pickThisVehicleButton.setAnimation(slideAnimation);
            pickThisVehicleButton.startAnimation(slideAnimation);
            pickThisVehicleButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    private void onVehicleSelected(InventoryPayload product, View v) {
        LogEntry.logEvent("Commute Select Vehicle",
                "Commute vehicle selected", mTracker, false);
        // Step 4 with a back-stack entry, so back pops this fragment and handleBackNavigation
        // returns to step 3.
        screenType = 4;
        this.product = product;
        Bundle args = new Bundle();
        args.putSerializable("inventoryData", product);
        args.putSerializable("userDetail", userDetail);
        args.putInt("serviceEndTime", commuteEndTime);
        args.putInt("serviceStartTime", commuteStartTime);
        args.putString("serviceTimeMsg", operationTimeMsg);
        CommuteConfirmationFragment commuteConfirmationFragment = new CommuteConfirmationFragment();
        commuteConfirmationFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_commute_inventory, commuteConfirmationFragment).addToBackStack("COMMUTE_ACTIVITY").commit();
    }

    public void changeBottomSheetState() {
        try {
            // Clears the vehicle choice and returns to step 2, with the list still shown.
            screenType = 2;
            LogEntry.logEvent("Commute Select Vehicle", null, mTracker, true);
            setBottomSheetVisible(false);
            pickThisVehicleButton.setVisibility(View.GONE);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setBottomSheetVisible(boolean isVisible) {
        try {
            if (isVisible) {
                // The overlay is made clickable so it takes taps while a vehicle is selected, and
                // made non-clickable again when hidden.
                transparentFrameLayout.setVisibility(View.VISIBLE);
                transparentFrameLayout.setClickable(true);
            } else {
                transparentFrameLayout.setVisibility(View.GONE);
                transparentFrameLayout.setClickable(false);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void resetBottomSheet() {
        try {
            pickThisVehicleButton.setVisibility(View.GONE);
            // Setting the same adapter again redraws its rows, and the selection flag is cleared.
            bottomSheetRecycler.setAdapter(vehiclesAdapter);
            vehiclesAdapter.hasSelection = false;
            setBottomSheetVisible(false);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void showPickupLocations() {
        try {
            // Marks step 1 and switches the toolbar icon to the back arrow.
            screenType = 1;
            showBackButton(true);
            LogEntry.logEvent("Commute Select Pickup Location", null, mTracker, true);
            // The camera centre the user panned to becomes the origin for distances, markers and
            // the walking route.
            if (mapCall != null && mapCall.cameraPositionLatLng != null) {
                mapCall.setCurrentLocationLatLng(mapCall.cameraPositionLatLng);
            }
            RentOnGoLog.e("CurrentSetLocation", mapCall.cameraPositionLatLng.toString());
            markerPoints = new ArrayList<>();
            if (mapCall != null && mapCall.currentLocationLatLng != null) {
                mapCall.placeMarker("", mapCall.currentLocationLatLng, MapCallback.LOCATION_TYPE.USER);
                mapCall.zoomToLocation(mapCall.currentLocationLatLng);
                markerPoints.add(mapCall.currentLocationLatLng);
                userLocationImage.setVisibility(View.GONE);
                setLocationTextView.setVisibility(View.GONE);
                toggleMyLocation(false);
                searchContainer.setVisibility(View.GONE);
                // Every centre gets its straight-line distance in metres from that origin before
                // sorting.
                for (ServiceProvidedLocation location : serviceProvidedLocations) {
                    Location startPoint = new Location("");
                    startPoint.setLatitude(mapCall.currentLocationLatLng.latitude);
                    startPoint.setLongitude(mapCall.currentLocationLatLng.longitude);
                    Location endPoint = new Location("");
                    endPoint.setLatitude(location.getLatitude());
                    endPoint.setLongitude(location.getLongitude());
                    location.setDistanceFromCurrentLocation(startPoint.distanceTo(endPoint));
                }
                // Sorts the shared list in place, nearest centre first; later marker matching
                // works on this same list.
                Collections.sort(serviceProvidedLocations, (o1, o2) -> compareByDistance(o1, o2));
                for (ServiceProvidedLocation location : serviceProvidedLocations) {
                    // markerPoints starts with the user's point, so sizes 1, 2 and 3 each allow
                    // one more point. It ends with four points: the user plus the three nearest
                    // centres.
                    if (markerPoints.size() <= 3) {
                        markerPoints.add(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                }
                // All centres are marked, while the camera fits the user and the nearby points.
                mapCall.markNearByCenters(serviceProvidedLocations, markerPoints);
                mapCall.centerAndZoomCommute(mapCall.currentLocationLatLng, serviceProvidedLocations);
                setToolbarText(getResources().getString(R.string.select_pickup_location));

                // The coach overlay shows only until the user dismisses it once.
                if (CommonUtil.isCommuteCoach(this)) {
                    coachMarkLayout.setVisibility(View.GONE);
                } else {
                    coachMarkLayout.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {
            // Failures here are reported to Crashlytics as well as printed.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Comparator for sorting centres by the distance stored on each one.
     */
    private static int compareByDistance(ServiceProvidedLocation service1, ServiceProvidedLocation service2) {
        // Ascending by distance, so the nearest centre comes first; centres at the same distance
        // compare equal.
        return Float.compare(service1.getDistanceFromCurrentLocation(), service2.getDistanceFromCurrentLocation());
    }

    @Override
    public void requestCompleted(String methodName, Object object) {
        try {
            if (methodName.equals("fetchServiceProvidedLocations")) {
                // The loading overlay is hidden before any checks, so it also goes away for an
                // empty result.
                setLoadingVisible(false);
                if (object == null || object.equals("")) return;
                LocationListRes res = new Gson().fromJson(((ApiCallback) object).getResponse(), LocationListRes.class);
                // Only a successful status stores the list. The pickup screen opens only if a tap
                // asked for it, which onClick records by setting showLocations.
                if (res.isStatusMessage()) {
                    serviceProvidedLocations = res.getPayload();
                    if (showLocations) {
                        showPickupLocations();
                    }
                }
            } else if (methodName.equals("fetchCommuteInventories")) {
                if (object == null || object.equals("")) return;
                RentOnGoLog.e("API_COMMUTE_GET_INVENTORIES", ((ApiCallback) object).getResponse());
                InventoryRes res = new Gson().fromJson(((ApiCallback) object).getResponse(), InventoryRes.class);
                if (res.isStatusMessage()) {
                    ArrayList<InventoryPayload> inventories = new ArrayList<>();
                    // Keeps only payloads with at least one inventory detail, so a centre with
                    // none shows the no-products layout.
                    for (InventoryPayload payload : res.getPayload()) {
                        if (payload.getInventoryDetail() != null && payload.getInventoryDetail().length > 0) {
                            inventories.add(payload);
                        }
                    }
                    showVehicles(inventories);
                } else {
                    // A failed inventory response hides the whole bottom sheet and shows a toast.
                    loadingAnimation.setVisibility(View.GONE);
                    CommonUtil.showToast(CommuteActivity.this, "Something went wrong");
                    bottomSheetView.setVisibility(View.GONE);
                }
            } else if (methodName.equals("googlePlaceSearch")) {
                RentOnGoLog.e("result", "API_GOOGLE_PLACE_SEARCH:::::RESULT");
                searchProgressBar.setVisibility(View.GONE);
                if (object == null || !(object instanceof GooglePlaceRes)) return;
                GooglePlaceRes res = (GooglePlaceRes) object;
                // Only an "OK" status shows the suggestions; any other status leaves the list as
                // it was, with the progress bar hidden.
                if (res.getStatus().equals("OK")) {
                    searchCardView.setVisibility(View.VISIBLE);
                    CommonUtil.hideSoftKeyboard(this);
                    placeAdapter = new GooglePlaceAdapter(CommuteActivity.this, res.getPredictions());
                    placeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    placeRecyclerView.setAdapter(placeAdapter);
                }
            } else if (methodName.equals("googleSearchFromPlaceID")) {
                // A place-details result closes the suggestions, fills the box with the formatted
                // address and zooms to the place.
                if (object == null || !(object instanceof PlaceIdRes)) return;
                searchCardView.setVisibility(View.GONE);
                PlaceIdRes res = (PlaceIdRes) object;
                addressEditText.setText(res.getResult().getFormatted_address());
                isValidAddress = true;
                mapCall.zoomToLocation(new LatLng(res.getResult().getGeometry().getLocation().getLat(), res.getResult().getGeometry().getLocation().getLng()));
                RentOnGoLog.e("LatLng", res.getResult().getGeometry().getLocation().getLat()+"++"+res.getResult().getGeometry().getLocation().getLng());
                isValidAddress = false;
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void errorCallBack(String methodName, Object object) {
        try {
            if (methodName.equals("fetchServiceProvidedLocations")) {
                // Flagging the failure makes the next set-location tap start a fresh fetch at
                // once.
                errorCallForLocations = true;
                setLoadingVisible(false);
            } else if (methodName.equals("googlePlaceSearch")) {
                searchProgressBar.setVisibility(View.GONE);
                // Clearing the text hides the cancel icon, and an empty field cannot start another
                // search.
                addressEditText.setText("");
            } else if (methodName.equals("googleSearchFromPlaceID")) {
                searchProgressBar.setVisibility(View.GONE);
                searchCardView.setVisibility(View.GONE);
                addressEditText.setText("");
                CommonUtil.showToast(this, "Something went wrong");
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void errorCallBack(Object object) {

    }

    @Override
    public void networkError(Context context, String methodName, int code) {
        // The superclass handles the general network error first; only two methods get extra
        // handling.
        super.networkError(context, methodName, code);
        switch (methodName) {
            case "fetchServiceProvidedLocations":
                setLoadingVisible(false);
                break;
            case "fetchCommuteInventories":
                // An inventory failure drops back to step 1 with the sheet hidden, so the user can
                // tap another centre.
                screenType = 1;
                setToolbarText(getResources().getString(R.string.select_pickup_location));
                bottomSheetView.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Reverse-geocodes one point off the main thread and writes the first address line into the
     * search box.
     */
    class GeocodeAddressTask extends AsyncTask<Void, Void, String> {

        LatLng location;

        public GeocodeAddressTask(LatLng latLng) {
            this.location = latLng;
        }


        /*Reverse-geocode the position to a single address line*/
        @Override
        protected String doInBackground(Void... voids) {
            String addressString = null;
            List<Address> geocodeResults = null;
            Geocoder geocoder = new Geocoder(CommuteActivity.this, Locale.getDefault());

            try {

                // Asks for at most one result. An IOException, for example when no geocoding
                // service is reachable, leaves the results null, and the task then returns null.
                geocodeResults = geocoder.getFromLocation(
                        location.latitude, location.longitude, 1
                );
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                RentOnGoLog.printStackTrace(e);
            }

            if (geocodeResults != null && geocodeResults.size() > 0) {
                Address address = geocodeResults.get(0);
                addressString = address.getAddressLine(0);
            }

            return addressString;
        }

        @Override
        protected void onPostExecute(String addressString) {
            super.onPostExecute(addressString);

            // The box changes only when CommonUtil.isValidString accepts the string, so a failed
            // lookup keeps the previous text. Because camera moves clear isTouchEvent, this text
            // does not start a place search.
            if (CommonUtil.isValidString(addressString)) {
                addressEditText.setText(addressString);
            }

        }
    }

}
