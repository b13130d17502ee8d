/*
 * Runs the landing screen where the user picks travel or commute, with a left sliding menu for
 * profile, rides, wallet, referral, FAQ and support, and routes launches that carry notification
 * or action extras. onCreate runs a fixed sequence: readIntentExtras loads shared preferences, the
 * stored description record and intent extras into fields; setUpToolbarAndMenu and bindViews
 * create the views and listeners that later steps touch; populateDescriptions, openRequestedScreen
 * and showTimePickerFragment then act on those fields. The integer screenType holds the current
 * screen state and is read by the navigation icon, the hamburger, the menu close listener and
 * onBackPressed to decide between toggling the menu, popping fragments or returning home. Picking
 * a mode first makes sure device location is on, asking Play services to resolve it if needed, and
 * only then does proceedWithSelectedMode show the time picker or start the commute activity.
 */
package com.lorronia.rentongo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.constants.RentOnGoConstants;
import com.lorronia.rentongo.fragment.CancelledFragment;
import com.lorronia.rentongo.fragment.CommutePaymentFragment;
import com.lorronia.rentongo.fragment.FaqFragment;
import com.lorronia.rentongo.fragment.ProfileFragment;
import com.lorronia.rentongo.fragment.ReferAndEarnFragment;
import com.lorronia.rentongo.fragment.RideExtendFragment;
import com.lorronia.rentongo.fragment.SelectLocationFragment;
import com.lorronia.rentongo.fragment.SuperFragment;
import com.lorronia.rentongo.fragment.TravelPaymentFragment;
import com.lorronia.rentongo.fragment.TravelTimePickerFragment;
import com.lorronia.rentongo.fragment.WalletFragment;
import com.lorronia.rentongo.fragment.YourRidesFragment;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LocationManagerUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CircleImageView;
import com.lorronia.rentongo.views.CustomTextView;
import com.lorronia.rentongo.views.CustomTextViewBold;
import com.lorronia.rentongo.views.MaterialMenuDrawable;
import com.lorronia.rentongo.views.RippleView;
import com.lorronia.rentongo.views.SlidingMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Implements the Play services connection callbacks so that enableLocation can register this
 * activity with the GoogleApiClient builder.
 */
public class LandingActivity extends SuperActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{
    private static final String logTag = LandingActivity.class.getName();
    private RippleView travelRipple, commuteRipple;
    private SlidingMenu slidingMenu;
    private CustomTextView travelHeadText, commuteHeadText, travelTailText, commuteTailText;
    private String pushNotificationType, actionType;
    private ImageView hamburgerImage;
    private MaterialMenuDrawable menuDrawable;
    /**
     * Holds "travel" or "commute" and is set before the location check, so proceedWithSelectedMode
     * still knows which path to take when the asynchronous settings result or dialog result
     * arrives. It is null until one of these values is set.
     */
    private String selectedMode;
    /**
     * Set only in readIntentExtras, from the stored city. When false, populateDescriptions may
     * skip straight to travel and onBackPressed finishes the activity instead of popping back to
     * the mode choice.
     */
    private boolean commuteAvailable;
    private RippleView menuRidesRipple;
    public int startTime = 9,endTime = 21;
    /**
     * First stored description record, or null when none is stored. It supplies the support number
     * and the four mode description texts.
     */
    public RentOnGoDesc rentongoDesc;
    /**
     * First stored customer. A non-null value makes bindMenuListeners build the signed-in menu,
     * and it is never cleared when storage later turns out empty.
     */
    public CustomerDetail userDetail;
    /**
     * Default dial target. readIntentExtras replaces it with the stored description's number, and
     * both makeCall with a null number and the call permission result dial it.
     */
    public String phoneNumber = "+915550100123";
    /**
     * Screen state read across the class. It starts at 0 (home) because it is an int field;
     * showFragmentWithTitle sets 1 for menu fragments and 2 for the profile; onBackPressed sets 16
     * and 17, and the navigation icon treats 16, 17 and 18 as plain back steps.
     */
    public int screenType;
    public Toolbar toolBarLanding;

    /**
     * The branch* values are copied from intent extras only when their keys are present, and are
     * forwarded to the booking activity only when the full set that activity needs is non-null.
     */
    private String branchProductId, branchLocationId, branchCityId, branchOwnerId, branchPickupType, branchPickupTime, branchDropTime, branchCityName, rideExtendAction;
    private Location branchLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: descriptions and notification routing need the fields from
        // readIntentExtras, and they also need the sliding menu and text views created by the two
        // setup calls. Any exception stops the remaining steps and is only printed.
        try{
            setContentView(R.layout.activity_landing);
            readIntentExtras();
            setUpToolbarAndMenu();
            bindViews();
            playLandingAnimation();
            populateDescriptions();
            openRequestedScreen();//notifications and actions
            showTimePickerFragment();//ride extend
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void playLandingAnimation() {
        LottieAnimationView animationView = findViewById(R.id.animation_landing);
        // The image folder is set before the animation file so that image assets the animation
        // refers to are loaded from that assets folder.
        animationView.setImageAssetsFolder("animation/");
        animationView.setAnimation("animation/new_shared_landing.json");
        animationView.playAnimation();
    }

    private void showTimePickerFragment() {
        // Any non-null value of the ride-extend extra opens the time picker; the value itself is
        // not read. The named back stack entry lets onBackPressed pop it.
        if(rideExtendAction != null)
        {
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.frame_landing_activity, new TravelTimePickerFragment())
                    .addToBackStack("TravelTimePickerFragment")
                    .commit();
        }
    }

    private void openRequestedScreen() {
        // A notification type takes priority: if both extras are present, only the notification
        // branch runs, and unknown values in either switch do nothing. Sliding is enabled before
        // each menu screen opens because setUpToolbarAndMenu starts the menu disabled.
        if (pushNotificationType != null) {
            switch (pushNotificationType) {
                case "RogRide":
                    slidingMenu.setSlidingEnabled(true);
                    showFragmentWithTitle(new YourRidesFragment(), R.string.your_rides, 0);
                    slidingMenu.toggle(false);
                    break;

                case "RogOffer":
                    slidingMenu.setSlidingEnabled(true);
                    showFragmentWithTitle(new ReferAndEarnFragment(), R.string.refer_and_earn, 0);
                    slidingMenu.toggle(false);
                    break;
            }
        } else if (actionType != null) {
            switch (actionType) {
                case "action_rides":
                    slidingMenu.setSlidingEnabled(true);
                    showFragmentWithTitle(new YourRidesFragment(), R.string.your_rides, 0);
                    slidingMenu.toggle(false);
                    break;

                case "action_referAndEarn":
                    slidingMenu.setSlidingEnabled(true);
                    showFragmentWithTitle(new ReferAndEarnFragment(), R.string.refer_and_earn, 0);
                    slidingMenu.toggle(false);
                    break;

                case "action_wallet":
                    slidingMenu.setSlidingEnabled(true);
                    showFragmentWithTitle(new WalletFragment(), R.string.wallet, 0);
                    slidingMenu.toggle(false);
                    break;

                case "action_home":
                    RentOnGoLog.e(logTag,"BRANCH_ACTION_HOME");
                    break;

                // The full extra set goes to CommuteActivity only when product, location id, city
                // id and location are all present; otherwise it receives just the action marker.
                // finish() removes this screen, so back from the booking flow does not land here.
                case "action_book_commute":
                    selectedMode = "commute";
                    Intent commuteIntent = new Intent(LandingActivity.this, CommuteActivity.class);
                    commuteIntent.putExtra("action_book_commute", "action_book_commute");
                    if(branchProductId!=null && branchLocationId!= null && branchCityId != null && branchLocation != null){
                        commuteIntent.putExtra("branchProductId", branchProductId);
                        commuteIntent.putExtra("branchLocationId", branchLocationId);
                        commuteIntent.putExtra("branchCityId", branchCityId);
                        commuteIntent.putExtra("branchLocation", branchLocation);
                    }
                    commuteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(commuteIntent);
                    finish();
                    break;

                case "action_book_travel":
                    selectedMode = "travel";
                    Intent travelIntent = new Intent(LandingActivity.this, TravelActivity.class);
                    travelIntent.putExtra("action_book_travel", "action_book_travel");
                    // Travel booking needs all seven values before any of them are forwarded. If
                    // even one is missing, TravelActivity receives only the action marker.
                    if(branchProductId!=null && branchOwnerId != null && branchPickupType != null && branchLocation != null &&
                            branchPickupTime != null && branchDropTime != null && branchCityName != null){
                        travelIntent.putExtra("branchProductId", branchProductId);
                        travelIntent.putExtra("branchOwnerId", branchOwnerId);
                        travelIntent.putExtra("branchPickupType", branchPickupType);
                        travelIntent.putExtra("branchPickupTime", branchPickupTime);
                        travelIntent.putExtra("branchDropTime", branchDropTime);
                        travelIntent.putExtra("branchCityName", branchCityName);
                        travelIntent.putExtra("branchLocation", branchLocation);
                    }
                    travelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(travelIntent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Looks the view up lazily because refreshUserState calls this from setUpToolbarAndMenu before
     * bindViews has assigned hamburgerImage.
     */
    public void hideHamburger(boolean hide){
        try {
            if(hamburgerImage == null){
                hamburgerImage = findViewById(R.id.hamburger_image_view);
            }
            if(hide){
                hamburgerImage.setVisibility(View.GONE);
            }
            else {
                hamburgerImage.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Reads the stored customers and caches the first one. Both branches hide the toolbar and
     * differ only in whether the hamburger shows, so the landing header looks the same whether or
     * not anyone is signed in, apart from that icon.
     */
    private void refreshUserState() {
        try {
            ArrayList<CustomerDetail> customerDetails = (ArrayList<CustomerDetail>) new CustomerDetail().listAll();
            if (customerDetails != null && customerDetails.size() > 0) {
                userDetail = customerDetails.get(0);
                hideHamburger(false);
                hideToolBar(true);
            } else {
                hideHamburger(true);
                hideToolBar(true);
            }

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Applies the same visibility rules as refreshUserState, but it uses the cached userDetail
     * instead of reading storage again. onBackPressed calls it after the time picker is popped.
     */
    private void updateHeaderVisibility() {
        try {
            if (userDetail != null) {
                hideHamburger(false);
                hideToolBar(true);
            } else {
                hideHamburger(true);
                hideToolBar(true);
            }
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

    /**
     * Before setUpToolbarAndMenu assigns toolBarLanding, the field is null, so the call throws;
     * the exception is caught and logged.
     */
    public void hideToolBar(boolean hide){
        try {
            if(hide){
                toolBarLanding.setVisibility(View.GONE);
            }
            else {
                toolBarLanding.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Swipe opening starts disabled, and the menu layout is inflated into the sliding menu so that
     * bindMenuListeners and changeMenuUi can find its views. refreshUserState must run before
     * bindMenuListeners because the menu's signed-in or signed-out form depends on userDetail.
     */
    private void setUpToolbarAndMenu() {
        try {
            toolBarLanding = (Toolbar) findViewById(R.id.action_bar_landing);
            setToolbarText(getResources().getString(R.string.travel_toolbar_text));
            slidingMenu = new SlidingMenu(this);
            slidingMenu.setMode(SlidingMenu.LEFT);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            slidingMenu.setShadowDrawable(R.drawable.shadow);
            slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
            slidingMenu.setFadeDegree(0.35f);
            slidingMenu.setSlidingEnabled(false);
            slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
            slidingMenu.setMenu(R.layout.menu);
            toolBarLanding.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolBarLanding);
            menuDrawable = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
            toolBarLanding.setNavigationIcon(menuDrawable);
            refreshUserState();
            bindMenuListeners();
            toolBarLanding.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order. Home toggles the menu, and a menu fragment
                    // (screenType 1) also toggles it. States 16 to 18 take a back step, and
                    // anything else returns home. For example, on the profile screenType is 2 and
                    // ProfileFragment is not in the list, so a tap calls returnToHome, which pops
                    // the profile's back stack entry.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_landing_activity);
                    if (screenType == 0) {
                        slidingMenu.toggle(true);
                    }else if (fragment instanceof YourRidesFragment || fragment instanceof WalletFragment
                            || fragment instanceof ReferAndEarnFragment || fragment instanceof FaqFragment) {
                        slidingMenu.toggle(true);
                    } else if (screenType == 16 || screenType == 17 || screenType == 18) {
                        onBackPressed();
                    } else {
                        returnToHome();
                    }
                }
            });

            // These two listeners keep the navigation icon and the swipe setting in step with the
            // menu's open or closed state.
            slidingMenu.setOnCloseListener(()->onSlidingMenuClosed());
            slidingMenu.setOnOpenListener(()->onSlidingMenuOpened());
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Changes the Hamburger icon when the SlidingMenu is closed
     */
    private void onSlidingMenuClosed() {
        try {
            // Swipe opening is turned off after every close and turned back on in
            // onSlidingMenuOpened. The profile state (2) keeps the arrow because the profile is
            // still on screen; the 0 branch and the fallback both show the burger.
            slidingMenu.setSlidingEnabled(false);
            if (screenType == 0) {
                menuDrawable.animateIconState(MaterialMenuDrawable.IconState.BURGER);
            } else if (screenType == 2) {
                menuDrawable.animateIconState(MaterialMenuDrawable.IconState.ARROW);
            } else {
                menuDrawable.animateIconState(MaterialMenuDrawable.IconState.BURGER);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }


    /**
     * Changes the Hamburger icon when the SlidingMenu is opened
     */
    private void onSlidingMenuOpened() {
        try {
            slidingMenu.setSlidingEnabled(true);
            menuDrawable.animateIconState(MaterialMenuDrawable.IconState.ARROW);

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Goes back from a sub screen and resets the toolbar and the screen type to the home state.
     */
    private void returnToHome() {
        // For every state except 1, the parent class's back handling runs, so the profile's back
        // stack entry gets popped. Menu fragments (state 1) were committed without a back stack
        // entry, so for them only the icon and state are reset and the fragment stays.
        if (screenType != 1) {
            super.onBackPressed();
        }
        try {
            showBackButton(false);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_landing_activity);
            // A menu fragment keeps its own title; any other screen gets the travel title back
            // before the state returns to 0.
            if (fragment instanceof YourRidesFragment || fragment instanceof WalletFragment
                    || fragment instanceof ReferAndEarnFragment || fragment instanceof FaqFragment) {
                RentOnGoLog.e("LandingActivity", "Menu Fragments");
            } else {
                setToolbarText(getResources().getString(R.string.travel_toolbar_text));
            }
            screenType = 0;
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Sets the button to show the hamburger or the arrow.
     */
    public void showBackButton(boolean show) {
        try {
            if (show) {
                menuDrawable.animateIconState(MaterialMenuDrawable.IconState.ARROW);
            } else {
                menuDrawable.animateIconState(MaterialMenuDrawable.IconState.BURGER);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Changes the Image or the Name of the User displayed on the Menu.
     */
    public void changeMenuUi(String key) {
        try {
            // The key "imageOfUser" reloads the photo, built from the user's mobile number, and
            // any other key refreshes the name. A null key or a null userDetail throws, and the
            // exception is caught and logged.
            if (key.equals("imageOfUser")) {
                CircleImageView userImage = (CircleImageView) slidingMenu.findViewById(R.id.iv_user);
                String imageUrl = "https://images.example/customers/" + userDetail.getMobileNum() + "/customer-image.jpeg";
                CommonUtil.setUpImageNoCache(this, userImage, imageUrl, R.drawable.profile);
            } else {
                CustomTextView nameTextView = (CustomTextView) slidingMenu.findViewById(R.id.user_name_text_view);
                nameTextView.setText(userDetail.getName());
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Binds all the RippleView and onCLick Events of all the textviews
     */
    private void bindMenuListeners() {
        // Views are looked up inside the sliding menu's inflated layout, not the activity layout.
        // onActivityResult calls this again after sign-in so the menu switches forms.
        try {
            RelativeLayout menuHead = (RelativeLayout) slidingMenu.findViewById(R.id.menu_head_container);
            RippleView menuRidePlan = (RippleView) slidingMenu.findViewById(R.id.menu_ride_plan_ripple);
            menuRidesRipple = (RippleView) slidingMenu.findViewById(R.id.menu_rides_ripple);
            RippleView menuWallet = (RippleView) slidingMenu.findViewById(R.id.menu_wallet_ripple);
            RippleView menuCallUs = (RippleView) slidingMenu.findViewById(R.id.menu_call_us_ripple);
            RippleView menuRefer = (RippleView) slidingMenu.findViewById(R.id.menu_refer_ripple);
            RippleView menuFAQ = (RippleView) slidingMenu.findViewById(R.id.menu_faq_ripple);
            CustomTextViewBold welcomeText = (CustomTextViewBold) slidingMenu.findViewById(R.id.tv_welcome);
            CustomTextView userNameText = (CustomTextView) slidingMenu.findViewById(R.id.user_name_text_view);
            CircleImageView userImage = (CircleImageView) slidingMenu.findViewById(R.id.iv_user);
            // Signed in, the header opens the profile and rides, wallet and refer work. Signed
            // out, those three have their listeners removed and the header opens sign-in.
            if (userDetail != null) {
                String imageUrl = "https://images.example/customers/" + userDetail.getMobileNum() + "/customer-image.jpeg";
                CommonUtil.setUpImageNoCache(this, userImage, imageUrl, R.drawable.def_profile);
                welcomeText.setText(getResources().getString(R.string.welcome));
                welcomeText.setVisibility(View.VISIBLE);
                userNameText.setText(userDetail.getName());
                menuHead.setOnClickListener(v -> openProfile(v));
                menuRidesRipple.setOnClickListener(view -> openYourRides(view));
                menuWallet.setOnClickListener(view -> openWallet(menuWallet, view));
                menuRefer.setOnClickListener(view -> openReferAndEarn(menuRefer, view));
            } else {
                welcomeText.setVisibility(View.GONE);
                userNameText.setText(getResources().getString(R.string.sign_in));
                menuHead.setOnClickListener(v -> openSignIn(v));
                menuRidesRipple.setOnClickListener(null);
                menuWallet.setOnClickListener(null);
                menuRefer.setOnClickListener(null);
            }
            // Ride plan, call and FAQ are bound in both forms.
            menuRidePlan.setOnClickListener(v -> restartLanding(v));
            menuCallUs.setOnClickListener(v -> callSupport(v));
            menuFAQ.setOnClickListener(view -> openFaq(menuWallet, view));
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Opens the profile of the signed in user.
     */
    private void openProfile(View v) {
        // Passes a zero delay because the profile path in showFragmentWithTitle toggles the menu
        // at once instead of waiting on a ripple.
        showFragmentWithTitle(new ProfileFragment(), R.string.your_profile, 0);
    }

    private void openYourRides(View view) {
        // Passing the ripple duration delays the menu close until the ripple animation has played.
        showFragmentWithTitle(new YourRidesFragment(), R.string.your_rides, menuRidesRipple.getRippleDuration());
    }

    private void openWallet(RippleView menuWallet, View view) {
        showFragmentWithTitle(new WalletFragment(), R.string.wallet, menuWallet.getRippleDuration());
    }

    private void openReferAndEarn(RippleView menuRefer, View view) {
        showFragmentWithTitle(new ReferAndEarnFragment(), R.string.refer_and_earn, menuRefer.getRippleDuration());
    }

    private void openSignIn(View v) {
        Intent signInIntent = new Intent(LandingActivity.this, SignInActivity.class);
        signInIntent.putExtra("signInActionType", "landingActivity");
        // The 1991 request code is matched in onActivityResult, which reloads the user and rebinds
        // the menu. Clicking the hamburger on the home screen (state 0) toggles the menu closed.
        startActivityForResult(signInIntent, 1991);
        hamburgerImage.performClick();
    }

    private void restartLanding(View v) {
        // The menu is toggled first in every case. The activity is relaunched only when a sub
        // screen is showing; on the plain landing screen nothing else happens.
        slidingMenu.toggle(true);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_landing_activity);
        if (screenType == 1 || fragment instanceof TravelTimePickerFragment || fragment instanceof YourRidesFragment || fragment instanceof WalletFragment
                || fragment instanceof ReferAndEarnFragment || fragment instanceof FaqFragment) {
            Intent intent = new Intent(LandingActivity.this, LandingActivity.class);
            // CLEAR_TOP clears any activities above an existing instance of this activity in its
            // task, and the slide animation replaces the default transition.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.lefttorightanim, R.anim.lefttorightanim);
        }
    }

    private void callSupport(View v) {
        // Passing null dials phoneNumber.
        makeCall(null, 0);
    }

    private void openFaq(RippleView menuWallet, View view) {
        showFragmentWithTitle(new FaqFragment(), R.string.faq, menuWallet.getRippleDuration());
    }

    /**
     * Makes a call to the number provided via the DialPad
     *
     * @param contactNumber : a phone number that may/ may not have a country code
     */
    public void makeCall(String contactNumber, int permissionCode) {
        try {
            Intent callIntent;
            if (contactNumber == null) {
                // ACTION_DIAL with a tel: URI hands the number to the dialer; a null contactNumber
                // selects the support number held in phoneNumber.
                callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            } else {
                callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactNumber));
            }
            // ACTION_DIAL only opens the dialer with the number, which needs no CALL_PHONE
            // permission, so it starts whether or not that permission is granted.
            startActivity(callIntent);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void requestCallPermission(int permissionCallLanding) {
        try {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    permissionCallLanding);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Shows a fragment with a given title.
     *
     * @param fragment  : The fragment to be loaded in the main layout xml
     * @param titleId   : The title of the fragment to be shown in the Action Bar.
     * @param rippleDur : The duration of the ripple used.
     */
    private void showFragmentWithTitle(SuperFragment fragment, int titleId, int rippleDur) {
        try {
            // Menu fragments set state 1 and replace the content without a back stack entry, so
            // back from them reaches the finish branch in onBackPressed.
            screenType = 1;
            setToolbarText(getResources().getString(titleId));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The profile instead gets state 2 and a back stack entry, so returnToHome can pop it,
            // and the menu is toggled at once.
            if (fragment instanceof ProfileFragment) {
                screenType = 2;
                slidingMenu.toggle(true);
                ft.replace(R.id.frame_landing_activity, fragment).addToBackStack(null).commit();
            } else {
                // The close is posted on this thread's looper after rippleDur milliseconds. With a
                // duration of 0 it runs on the next message loop pass, after this transaction has
                // been committed.
                new Handler().postDelayed(() -> closeMenu(), rippleDur);
                ft.replace(R.id.frame_landing_activity, fragment).commit();
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * closes the Sliding Menu.
     */
    private void closeMenu() {
        slidingMenu.toggle(true);
    }

    public void setToolbarText(String title) {
        try {
            toolBarLanding.setTitle(title);
            toolBarLanding.setTitleTextColor(Color.WHITE);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Reads whether commute is offered in the user's current city, the stored descriptions
     * and the extras of the launching intent.
     **/
    private void readIntentExtras() {
        try {
            ServiceProvidedCity city = null;
            // With no stored location, getString returns null and Gson's fromJson returns null for
            // null input, so commuteAvailable stays false.
            String locationDetails = CommonUtil.getSharedPref(LandingActivity.this).getString("current_location_of_user", null);
            city = new Gson().fromJson(locationDetails, ServiceProvidedCity.class);
            if (city != null && city.isCommute()) {
                commuteAvailable = true;
            }
            ArrayList<RentOnGoDesc> desArrayList = (ArrayList<RentOnGoDesc>) new RentOnGoDesc().listAll();
            if (desArrayList != null && desArrayList.size() > 0) {
                rentongoDesc = desArrayList.get(0);
                // The support number comes from the first stored description and replaces the
                // default even if that record holds a null number.
                phoneNumber = rentongoDesc.getPhone_number();
            }
            Intent receivedIntent = getIntent();
            // Each extra is read only when its key is present; missing keys leave the matching
            // field null, and openRequestedScreen and showTimePickerFragment treat null as "not
            // requested".
            if(receivedIntent != null && receivedIntent.getExtras() != null) {
                if (receivedIntent.getExtras().containsKey("pushNotificationType")) {
                    pushNotificationType = receivedIntent.getExtras().getString("pushNotificationType");
                    if (pushNotificationType != null) {
                        RentOnGoLog.e("Landing:screenType", pushNotificationType);
                    }
                }
                if (receivedIntent.getExtras().containsKey("actionType")) {
                    actionType = receivedIntent.getExtras().getString("actionType");
                    if (actionType != null) {
                        RentOnGoLog.e("Landing:screenType", actionType);
                    }
                }
                if(receivedIntent.getExtras().containsKey("branchProductId")){
                    branchProductId = receivedIntent.getExtras().getString("branchProductId");
                }
                if(receivedIntent.getExtras().containsKey("branchLocationId")){
                    branchLocationId = receivedIntent.getExtras().getString("branchLocationId");
                }
                if(receivedIntent.getExtras().containsKey("branchCityId")){
                    branchCityId = receivedIntent.getExtras().getString("branchCityId");
                }
                if(receivedIntent.getExtras().containsKey("branchLocation")){
                    branchLocation = receivedIntent.getExtras().getParcelable("branchLocation");
                }
                if(receivedIntent.getExtras().containsKey("branchOwnerId")){
                    branchOwnerId = receivedIntent.getExtras().getString("branchOwnerId");
                }
                if(receivedIntent.getExtras().containsKey("branchPickupType")){
                    branchPickupType = receivedIntent.getExtras().getString("branchPickupType");
                }
                if(receivedIntent.getExtras().containsKey("branchPickupTime")){
                    branchPickupTime = receivedIntent.getExtras().getString("branchPickupTime");
                }
                if(receivedIntent.getExtras().containsKey("branchDropTime")){
                    branchDropTime = receivedIntent.getExtras().getString("branchDropTime");
                }
                if(receivedIntent.getExtras().containsKey("branchCityName")){
                    branchCityName = receivedIntent.getExtras().getString("branchCityName");
                }
                if(receivedIntent.getExtras().containsKey("actionTypeRideExtend")){
                    rideExtendAction = receivedIntent.getExtras().getString("actionTypeRideExtend");
                }
            }

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void bindViews() {
        try {
            commuteRipple = (RippleView) findViewById(R.id.ripple_commute);
            travelRipple = (RippleView) findViewById(R.id.ripple_travel);
            hamburgerImage = (ImageView) findViewById(R.id.hamburger_image_view);
            // Selection runs from the ripple-complete callbacks, not from clicks, so the 45 ms
            // ripple plays fully before a mode is acted on.
            commuteRipple.setRippleDuration(45);
            travelRipple.setRippleDuration(45);
            travelHeadText = (CustomTextView) findViewById(R.id.tv_travel_head);
            travelTailText = (CustomTextView) findViewById(R.id.tv_travel_tail);
            commuteHeadText = (CustomTextView) findViewById(R.id.tv_commute_head);
            commuteTailText = (CustomTextView) findViewById(R.id.tv_commute_tail);
            travelRipple.setOnRippleCompleteListener(this::onTravelSelected);
            commuteRipple.setOnRippleCompleteListener(this::onCommuteSelected);
            hamburgerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // On home the hamburger toggles the menu; on any other state it goes back
                        // through returnToHome.
                        if (screenType == 0) {
                            slidingMenu.toggle(true);
                        } else {
                            returnToHome();
                        }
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
     * enableLocation registers this activity as the connection listener; these handlers take no
     * action, so only the settings check result decides what happens next.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    //************** Method called when Travel Button is clicked*******************//
    private void onTravelSelected(RippleView travelView) {
        try {
            // The mode is stored before the location check because the check may finish
            // asynchronously or through a dialog. When location is already on, the activity
            // proceeds immediately.
            selectedMode = "travel";
            new LocationManagerUtil();
            if (!CommonUtil.isLocationEnabled(this)) {
                enableLocation();
            } else {
                proceedWithSelectedMode();
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }
    /***************** Method called when Commute Button is clicked *********************/
    private void onCommuteSelected(RippleView commuteView) {
        try {
            // Same flow as travel, with "commute" stored for proceedWithSelectedMode to read.
            selectedMode = "commute";
            new LocationManagerUtil();
            if (!CommonUtil.isLocationEnabled(this)) {
                enableLocation();
            } else {
                proceedWithSelectedMode();
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    public void enableLocation() {
        try {
            // connect() is asynchronous; the settings check is queued on the client and answered
            // through the result callback.
            GoogleApiClient client = new GoogleApiClient.Builder(getApplicationContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            client.connect();
            // A high-accuracy request with a 30 s interval and a 5 s fastest interval defines the
            // settings level the check compares the device against.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(client, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    result.getLocationSettingsStates();
                    // SUCCESS proceeds at once. RESOLUTION_REQUIRED opens the system dialog, whose
                    // answer arrives in onActivityResult under LOCATION_ENABLE_REQUEST.
                    // SETTINGS_CHANGE_UNAVAILABLE leaves the user on the landing screen with
                    // nothing shown.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can
                            // initialize location requests here.
                            proceedWithSelectedMode();
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, but this can be fixed
                            // by showing the user a dialog.
                            try {
                                status.startResolutionForResult(
                                        LandingActivity.this,
                                        RentOnGoConstants.LOCATION_ENABLE_REQUEST);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way
                            // to fix the settings so we won't show the dialog.
                            break;
                    }
                    // The client served only this check.
                    client.disconnect();
                }
            });
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /** Proceeds with the selected mode if Location is enabled */
    private void proceedWithSelectedMode() {
        try {
            // Travel pushes the time picker onto the back stack so back can pop it. Commute starts
            // CommuteActivity without finishing this one, so back returns here. Any other value,
            // including null, does nothing; a null value throws inside the try and is logged.
            if(selectedMode.equals("travel")){
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.frame_landing_activity, new TravelTimePickerFragment())
                        .addToBackStack("TravelTimePickerFragment")
                        .commit();
            }

            else if(selectedMode.equals("commute")){
                Intent schedulerIntent = new Intent(LandingActivity.this,CommuteActivity.class);
                schedulerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(schedulerIntent);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Method called when back is pressed, finding the fragment over the Activity.
     **/
    @Override
    public void onBackPressed() {
        try {
            // The fragment is captured before any pop, and the type checks run before the
            // screenType checks. For example, a wallet opened from the menu has state 1 and no
            // back stack entry, so back finishes the activity.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_landing_activity);
            if (fragment instanceof CancelledFragment && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else if (fragment instanceof YourRidesFragment || fragment instanceof WalletFragment
                    || fragment instanceof ReferAndEarnFragment || fragment instanceof FaqFragment) {
                finish();
            } else if (fragment instanceof RideExtendFragment) {
                // Leaving ride extend resets the state to 1 and the icon to the burger before
                // popping.
                screenType = 1;
                showBackButton(false);
                getSupportFragmentManager().popBackStack();
            } else if (fragment instanceof CommutePaymentFragment) {
                // Leaving commute payment sets state 16, which the navigation icon treats as
                // another back step.
                screenType = 16;
                getSupportFragmentManager().popBackStack();
            } else if (screenType == 18) {
                screenType = 17;
                getSupportFragmentManager().popBackStack();
            } else if (screenType == 17) {
                getSupportFragmentManager().popBackStack();
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // With entries on the back stack, location selection uses the parent class's back
                // handling. In any other screen, when commute is not offered the landing choice is
                // never shown, so the whole activity finishes.
                if (fragment instanceof SelectLocationFragment) {
                    super.onBackPressed();
                } else {
                    if(!commuteAvailable) {
                        finish();
                    }
                    else {
                        // When commute is offered, back returns to the mode choice: the state
                        // resets to 0 and the icon to the burger, and after the time picker is
                        // popped the header visibility is reapplied from the cached user.
                        showBackButton(false);
                        screenType = 0;
                        getSupportFragmentManager().popBackStack();
                        if (fragment instanceof TravelTimePickerFragment) {
                            updateHeaderVisibility();
                        }
                    }
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            RentOnGoLog.e("requestcode_ACT: " + requestCode, "resultCode_ACT : " + resultCode);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_landing_activity);
            // Fragments here do not receive results on their own, so each request code is routed
            // by hand. Codes not listed are ignored.
            switch (requestCode) {
                case 1991:
                    // Matches the sign-in request from openSignIn: reload the user, then rebind
                    // the menu in that order so the menu sees the new userDetail.
                    refreshUserState();
                    bindMenuListeners();
                    return;

                case 9:
                    // Code 9 goes only to a showing wallet or travel payment fragment; on any
                    // other screen the result is dropped.
                    if (fragment instanceof WalletFragment || fragment instanceof TravelPaymentFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                    return;

                case RentOnGoConstants.PROFILE_IMG_REQ_CODE:
                case RentOnGoConstants.PROFILE_LICENSE_REQUEST:
                case RentOnGoConstants.PROFILE_ADDRESS_REQUEST:
                    if (fragment instanceof ProfileFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                    return;

                case RentOnGoConstants.LOCATION_ENABLE_REQUEST:
                    // OK continues with the mode stored before the dialog was shown; cancel only
                    // logs and leaves the user on the landing screen.
                    if(resultCode == Activity.RESULT_OK){
                        proceedWithSelectedMode();
                    }
                    if(resultCode == Activity.RESULT_CANCELED){
                        RentOnGoLog.e("GET_STARTED", "Location turned off");
                    }
                    break;
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
            // For the call request code, the dialer is opened with the support number only if
            // CALL_PHONE is now granted.
            if (requestCode == RentOnGoConstants.CALL_PERM_REQ) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
            } else if (requestCode == 1890) {
                // Code 1890 is forwarded to a showing ride extend fragment only when the first
                // result is granted. An empty grantResults array throws, and the exception is
                // caught and logged.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_landing_activity);
                    if (fragment instanceof RideExtendFragment) {
                        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }

            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void populateDescriptions() {
        try {
            // When commute is offered, the choice event is logged through the parent class's
            // mTracker and all four description texts are filled, each trimmed and skipped when
            // null.
            if (commuteAvailable) {
                LogEntry.logEvent("Choose ride", null, mTracker, true);
                if (rentongoDesc != null) {
                    if (rentongoDesc.getCommute_charge() != null) {
                        commuteHeadText.setText(rentongoDesc.getCommute_charge().trim());
                    }
                    if (rentongoDesc.getCommute_dropoff() != null) {
                        commuteTailText.setText(rentongoDesc.getCommute_dropoff().trim());
                    }
                    if (rentongoDesc.getTravel_drop_msg() != null) {
                        travelTailText.setText(rentongoDesc.getTravel_drop_msg().trim());
                    }
                    if (rentongoDesc.getTravel_msg() != null) {
                        travelHeadText.setText(rentongoDesc.getTravel_msg().trim());
                    }
                }
            }
            else {
                // When commute is not offered and location is on, travel is chosen automatically.
                // For example, with no notification or action extras, the time picker is pushed at
                // once, and onBackPressed later finishes the activity from it.
                if(CommonUtil.isLocationEnabled(this)){
                    selectedMode = "travel";

                    // The automatic jump is skipped when a notification or action extra is
                    // present, so openRequestedScreen, which runs next in onCreate, decides the
                    // screen instead.
                    if(pushNotificationType == null && actionType == null){
                        proceedWithSelectedMode();
                    }
                }
                else {
                    // When commute is not offered and location is off, the commute option is
                    // hidden and the user must tap travel, which starts the location check. The
                    // texts are still filled, so the hidden views hold current values too.
                    commuteRipple.setVisibility(View.GONE);
                    commuteTailText.setVisibility(View.GONE);
                    if (rentongoDesc != null) {
                        if (rentongoDesc.getCommute_charge() != null) {
                            commuteHeadText.setText(rentongoDesc.getCommute_charge().trim());
                        }
                        if (rentongoDesc.getCommute_dropoff() != null) {
                            commuteTailText.setText(rentongoDesc.getCommute_dropoff().trim());
                        }
                        if (rentongoDesc.getTravel_drop_msg() != null) {
                            travelTailText.setText(rentongoDesc.getTravel_drop_msg().trim());
                        }
                        if (rentongoDesc.getTravel_msg() != null) {
                            travelHeadText.setText(rentongoDesc.getTravel_msg().trim());
                        }
                    }
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }
}
