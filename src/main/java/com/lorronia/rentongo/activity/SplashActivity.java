/*
 * Runs the launch screen: it shows the splash layout, reads any deep-link parameters from the
 * Branch session, and 5.5 seconds after onCreate hands off to GetStartedActivity, or first to
 * SignInActivity. onStart does the setup in a fixed order: it reads the notification type, asks
 * for location permission or settings, runs a blocking version check, and loads the tokens,
 * pre-authenticating when neither is stored. Only then does it start the city and description
 * fetches, because these read the token fields. Navigation waits on two flags: the delayed timer
 * sets navigationRequested, and updateCheckDone opens once no update prompt is pending, so
 * whichever comes second performs the hand-off.
 */
package com.lorronia.rentongo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.lorronia.rentongo.BuildConfig;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.application.RentOnGoApplication;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.constants.RentOnGoConstants;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.CityListRes;
import com.lorronia.rentongo.model.RentOnGoDescRes;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.lorronia.rentongo.model.VersionUpdateRes;
import com.lorronia.rentongo.service.GcmRegistrationService;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.crashlytics.android.Crashlytics;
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
import com.google.gson.JsonSyntaxException;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class is used to handle splash activity.
 */
public class SplashActivity extends SuperActivity implements ApiResponse, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Read from shared preferences by loadAuthTokens; fetchServiceProvidedCities may overwrite
     * accessToken with a fresh read. proceedToNextScreen moves on when either one is a valid
     * string.
     */
    String accessToken;
    String userToken;
    /**
     * Kept so that onBackPressed can remove the pending delayed navigation.
     */
    private Handler handler;
    private AlertDialog updateDialog;
    /**
     * Set on every call to proceedToNextScreen, even when the update gate is still closed, so that
     * dismissUpdateDialog can resume navigation the timer already tried.
     */
    private boolean navigationRequested;
    /**
     * Gate for navigation. It is true when no prompt is needed, and it is set again by
     * dismissUpdateDialog. A forced update leaves it false.
     */
    private boolean updateCheckDone;
    /**
     * Taken from the launching intent's extras. When it is non-null, proceedToNextScreen takes the
     * notification path ahead of any deep link.
     */
    private String pushNotificationType;
    /**
     * Taken from the deep link. It selects which branch* fields openGetStartedScreen forwards.
     */
    private String actionType;
    /**
     * Deep-link values. The commute action sets the product, city and location ids; the travel
     * action sets the product, owner, pickup type, pickup and drop times and city name.
     */
    private String branchProductId;
    private String branchCityId;
    private String branchLocationId;
    private String branchOwnerId;
    private String branchPickupType;
    private String branchPickupTime;
    private String branchDropTime;
    private String branchCityName;

    /**
     * Built from the link's userLatitude and userLongitude strings, using an empty provider name.
     * Both link actions set it.
     */
    private Location branchLocation;
    /**
     * Kept in a field, so a failed version call on a later onStart leaves the previous data in
     * place and it is used again.
     */
    private VersionUpdateRes.VersionUpdateData versionUpdateData;


    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so that the next onStart, through loadPushNotificationType,
        // reads the new extras, for example when a notification is tapped while the splash is
        // already open.
        setIntent(intent);
    }

    /**
     * Sets up Crashlytics and Branch, then schedules the navigation to the next screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Everything in onCreate shares one try block, so an exception in the layout, logging or
        // Branch setup also skips scheduling the navigation.
        try {
            Fabric.with(this, new Crashlytics());
            setContentView(R.layout.activity_splash);

            LogEntry.logEvent("Splash", null, mTracker, true);

            // Branch test mode is turned on only in non-production builds.
            if (!BuildConfig.IS_PROD) {
                Branch.enableTestMode();
            }
            Branch branch = Branch.getInstance();

            // The callback arrives asynchronously and only fills fields. A link is forwarded only
            // if this callback finishes before proceedToNextScreen builds the intent.
            branch.initSession(new Branch.BranchReferralInitListener() {
                @Override
                public void onInitFinished(JSONObject referringParams, BranchError error) {
                    try {
                        // has() is checked before getBoolean so that an absent key does not throw.
                        // Data is taken only from a clicked link that reported no error.
                        if (error == null && referringParams.has("+clicked_branch_link") && referringParams.getBoolean("+clicked_branch_link")) {
                            RentOnGoLog.e("BRANCH SDK", referringParams.toString());
                            if (referringParams.has("actionType")) {
                                actionType = referringParams.getString("actionType");
                                RentOnGoLog.e("BRANCH DATA", actionType);
                                // An actionType matching no case is still stored and forwarded on
                                // its own, with no branch fields.
                                switch (actionType) {
                                    case "action_book_commute":
                                        // getString throws JSONException on a missing key. The
                                        // catch below then leaves the earlier fields set and the
                                        // later ones null, and the null checks in
                                        // openGetStartedScreen drop the partial set.
                                        branchProductId = referringParams.getString("productId");
                                        branchCityId = referringParams.getString("cityId");
                                        branchLocationId = referringParams.getString("locationId");
                                        String latitude = referringParams.getString("userLatitude");
                                        String longitude = referringParams.getString("userLongitude");
                                        branchLocation = new Location("");
                                        // parseDouble throws NumberFormatException on a
                                        // non-numeric coordinate; the catch below handles it in
                                        // the same way.
                                        branchLocation.setLatitude(Double.parseDouble(latitude));
                                        branchLocation.setLongitude(Double.parseDouble(longitude));
                                        branchLocationId = referringParams.getString("locationId");
                                        RentOnGoLog.e("BOOK_BRANCH_COMMUTE", "productId : " + branchProductId + " cityId : " + branchCityId + " locationId : " + branchLocationId + " latitude : " + latitude + " longitude : " + longitude);
                                        break;
                                    case "action_book_travel":
                                        branchProductId = referringParams.getString("productId");
                                        branchOwnerId = referringParams.getString("ownerId");
                                        branchPickupType = referringParams.getString("pickupType");
                                        branchPickupTime = referringParams.getString("pickupTime");
                                        branchDropTime = referringParams.getString("dropTime");
                                        branchCityName = referringParams.getString("cityName");
                                        String latitude1 = referringParams.getString("userLatitude");
                                        String longitude1 = referringParams.getString("userLongitude");
                                        branchLocation = new Location("");
                                        branchLocation.setLatitude(Double.parseDouble(latitude1));
                                        branchLocation.setLongitude(Double.parseDouble(longitude1));
                                        RentOnGoLog.e("BOOK_BRANCH_TRAVEL", "productId : " + branchProductId + " cityId : " + branchCityId + " locationId : " + branchLocationId + " latitude : " + latitude1 + " longitude : " + longitude1);
                                        break;
                                }
                            }
                        } else if (error != null && error.getMessage() != null) {
                            RentOnGoLog.e("BRANCH SDK", "" + error.getMessage());
                        }
                    } catch (Exception ex) {
                        RentOnGoLog.printStackTrace(ex);
                    }
                }
            });
            // The handler is created on the main thread, so proceedToNextScreen runs on the UI
            // thread.
            handler = new Handler();
            // If the update gate is still closed when this fires, the call only records the
            // request in navigationRequested.
            handler.postDelayed(() -> proceedToNextScreen(), 5500L);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The order matters. The intent is read before any navigation, checkAppVersion blocks
            // until its call returns, and loadAuthTokens must come before the two fetches, which
            // read accessToken and userToken.
            loadPushNotificationType();
            checkLocationPermission();
            checkAppVersion();
            loadAuthTokens();
            fetchServiceProvidedCities();
            fetchRentOnGoDescription();
            // The registration service is started again on every onStart.
            startService(new Intent(this, GcmRegistrationService.class));
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * This method stores the Push Notification type passed in the launching intent, if any.
     */
    private void loadPushNotificationType() {
        Intent intent = getIntent();
        // containsKey guards against an absent extra, but getString may still return null, which
        // is why the next check follows.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("pushNotificationType")) {
            pushNotificationType = intent.getExtras().getString("pushNotificationType");
            if (pushNotificationType != null)
                RentOnGoLog.e("SPLASH:Notification_type", pushNotificationType);
        }
    }

    /**
     * Only production builds call the server; every other build opens the gate at once. The call
     * blocks on get() until versionUpdate returns. Missing data, or data with neither update flag,
     * opens the gate; a forced or recommended update leaves the decision to the dialog.
     */
    private void checkAppVersion() {
        if (BuildConfig.IS_PROD) {
            ApiCallback apiCallback = null;
            try {
                apiCallback = new ApiCallAsyncTask(this, this, "versionUpdate", null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception or non-success status leaves versionUpdateData unchanged.
            if (apiCallback != null && apiCallback.getStatusCode() == RentOnGoConstants.SUCCESS) {
                versionUpdateData = apiCallback.getVersionUpdateData();
            }
            if (versionUpdateData == null) {
                // Without version data there is nothing to prompt, so the check counts as done.
                RentOnGoLog.e("Splash", "Failed to fetch version data");
                updateCheckDone = true;
            } else if (versionUpdateData.isForceUpdate()) {
                showUpdateDialog("forceUpdateAvailable", versionUpdateData);
            } else if (versionUpdateData.isRecommendedUpdate()) {
                showUpdateDialog("minorUpdateAvailable", versionUpdateData);
            } else {
                updateCheckDone = true;
            }
        } else {
            updateCheckDone = true;
        }
    }

    /**
     * This method shows the Updating Dialog.
     */
    private void showUpdateDialog(String dialogType, VersionUpdateRes.VersionUpdateData versionUpdateData) {
        AlertDialog.Builder builder;
        // On Lollipop and later the builder uses the device's default light theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        updateDialog = new AlertDialog.Builder(this).create();
        // The dialog that show() opens comes from this builder, so back and an outside tap are
        // turned off here; only its buttons close it.
        builder.setCancelable(false);

        String message = versionUpdateData.getMessage();
        String title = versionUpdateData.getTitle();
        switch (dialogType) {
            case "forceUpdateAvailable":
                // The gate stays closed here. The dialog's only button opens the store without
                // calling dismissUpdateDialog, so proceedToNextScreen never gets past the gate.
                updateCheckDone = false;
                // Built-in wording is used when the server's message or title is not a valid
                // string.
                if (!CommonUtil.isValidString(message)) {
                    message = "To continue with the app, please upgrade to latest app";
                }
                if (!CommonUtil.isValidString(title)) {
                    title = "Upgrade to continue";
                }
                // No dialog is shown on an activity that is already finishing.
                if (!isFinishing()) {
                    builder.setTitle(title)
                            .setMessage(message)
                            .setPositiveButton("Update ", (dialogInterface, which) -> openStoreForForcedUpdate(dialogInterface, which))
                            .show();
                }
                break;
            case "minorUpdateAvailable":
                if (!CommonUtil.isValidString(message)) {
                    message = "There is a newer version of this app available";
                }
                if (!CommonUtil.isValidString(title)) {
                    title = "New version available";
                }
                // The user is prompted only when the stored denied version is below the server's
                // version. For example, denied 41 and server 42 shows the dialog, while denied 42
                // takes the else path. A finishing activity also takes the else path.
                if (CommonUtil.getDeniedAppVersion(this) < versionUpdateData.getCurrentVersionCode() && !isFinishing()) {
                    RentOnGoLog.e("isNoMinorUpgrade", "Show Minor upgrade");
                    builder.setTitle(title)
                            .setMessage(message)
                            .setPositiveButton("Update ", (dialogInterface, which) -> openStoreForMinorUpdate(dialogInterface, which))
                            .setNegativeButton("No, Thanks", (dialogInterface, which) -> deferMinorUpdate(versionUpdateData, dialogInterface, which))
                            .show();
                } else {
                    RentOnGoLog.e("isNoMinorUpgrade", "User has cancelled minor upgrade");
                    // Skipping the prompt still opens the gate and resumes navigation if the timer
                    // has already fired.
                    dismissUpdateDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the store listing through an ACTION_VIEW intent. The splash stays open behind it with
     * the gate closed.
     */
    private void openStoreForForcedUpdate(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lorronia.rentongo"));
        startActivity(intent);
    }

    /**
     * Unlike No, Thanks, this button opens the store without touching updateCheckDone or the
     * stored denied version.
     */
    private void openStoreForMinorUpdate(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lorronia.rentongo"));
        startActivity(intent);
    }

    private void deferMinorUpdate(VersionUpdateRes.VersionUpdateData versionUpdateData, DialogInterface dialogInterface, int which) {
        // Saving the offered version code makes the check in showUpdateDialog skip this same
        // version on later launches; a higher code prompts again.
        CommonUtil.setDeniedAppVersion(this, versionUpdateData.getCurrentVersionCode());
        dismissUpdateDialog();
    }

    /**
     * Opens the gate. If the timer has already fired, navigation happens now; otherwise the
     * pending timer performs it.
     */
    private void dismissUpdateDialog() {
        updateDialog.dismiss();
        updateCheckDone = true;
        if (navigationRequested)
            proceedToNextScreen();
    }

    /**
     * This method fetches descriptions for RentOnGo from the server if any.
     */
    private void fetchRentOnGoDescription() {
        try {
            // This runs only with a connection and a non-empty accessToken. The call is
            // asynchronous, and its result returns through requestCompleted or errorCallBack with
            // the type fetchRentOnGoDescription.
            if (CommonUtil.checkDataConnection(this) && accessToken != null && !accessToken.equals("")) {
                new ApiCallAsyncTask(this, this, "fetchRentOnGoDescription", null).execute();
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void checkLocationPermission() {
        // On API 23 and later, both permissions must be granted, or the request is made. Below API
        // 23, or with both granted, only the location services switch is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            requestLocationPermissions();
        } else if (!CommonUtil.isLocationEnabled(this)) {
            requestLocationSettings();
        }
    }

    private void requestLocationSettings() {

        try {
            // The client is built on the application context and connect() returns at once. The
            // settings check is queued on the client.
            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();

            // This request only describes the location settings to check: high accuracy, a 30
            // second interval and a 5 second fastest interval.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    result.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied.
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Opens the system dialog for turning on location. Its result
                                // comes back through onActivityResult with request code 1005.
                                status.startResolutionForResult(SplashActivity.this, 1005);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            break;
                    }
                    // The client served only this check.
                    googleApiClient.disconnect();
                }
            });
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void requestLocationPermissions() {
        // The answer arrives in onRequestPermissionsResult under request code 1004.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1004);
    }

    /**
     * This method navigates to the get started screen, or first to the sign in screen
     * when a deep link or notification needs a logged in user.
     *
     * @see GetStartedActivity
     * @see SignInActivity
     */
    private void proceedToNextScreen() {
        // Reached from the delayed timer and from dismissUpdateDialog. Past the gate, it checks
        // location permission, then the city list, then the tokens, and then sends a notification
        // first, a deep link second, or else a plain start.
        try {
            navigationRequested = true;
            if (updateCheckDone) {
                // The activity finishes only when neither permission is granted; either one is
                // enough to continue.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    CommonUtil.showToast(this, "Please turn on the location permission");
                    finish();
                } else {
                    // An empty or null list from listAll() shows a toast and leaves the user on
                    // the splash; nothing here retries.
                    ArrayList cityList = (ArrayList) new ServiceProvidedCity().listAll();
                    if (cityList != null && cityList.size() > 0) {
                        // Either token is enough. With neither, the method only logs and the
                        // splash stays open.
                        if ((userToken != null && CommonUtil.isValidString(userToken)) ||
                                accessToken != null && CommonUtil.isValidString(accessToken)) {
                            if (pushNotificationType == null) {
                                if (actionType == null) {
                                    openGetStartedScreen(null);
                                } else {
                                    // action_home opens without sign-in. Any other action from a
                                    // logged-out user goes to sign-in first, and onActivityResult
                                    // resumes with BRANCH_SIGN_IN.
                                    if (!CommonUtil.isUserLoggedIn(this) && !actionType.equals("action_home")) {
                                        Intent intent = new Intent(this, SignInActivity.class);
                                        intent.putExtra("signInActionType", "landingActivity");
                                        startActivityForResult(intent, RentOnGoConstants.BRANCH_SIGN_IN);
                                    } else {
                                        openGetStartedScreen("actionType");
                                    }
                                }
                            } else {
                                // A notification always needs a logged-in user; after sign-in,
                                // onActivityResult resumes with NOTIFICATION_SIGN_IN.
                                if (CommonUtil.isUserLoggedIn(this)) {
                                    openGetStartedScreen("pushNotificationType");
                                } else {
                                    Intent intent = new Intent(this, SignInActivity.class);
                                    intent.putExtra("signInActionType", "landingActivity");
                                    startActivityForResult(intent, RentOnGoConstants.NOTIFICATION_SIGN_IN);
                                }
                            }
                        } else {
                            RentOnGoLog.e("SplashActivity", "No Token available");
                        }
                    } else {
                        CommonUtil.showToast(this, "Couldn't get the city list. Please try again");
                    }
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * branchDataType chooses which stored values become extras, and null adds none. The action's
     * fields are attached only when all of them are non-null; otherwise only actionType is
     * forwarded.
     */
    private void openGetStartedScreen(String branchDataType) {
        Intent intent = new Intent(this, GetStartedActivity.class);
        if (branchDataType != null) {
            switch (branchDataType) {
                case "pushNotificationType":
                    intent.putExtra("pushNotificationType", pushNotificationType);
                    break;
                case "actionType":
                    intent.putExtra("actionType", actionType);
                    switch (actionType) {
                        case "action_book_commute":
                            if (branchProductId != null && branchLocationId != null && branchCityId != null && branchLocation != null) {
                                intent.putExtra("branchProductId", branchProductId);
                                intent.putExtra("branchLocationId", branchLocationId);
                                intent.putExtra("branchCityId", branchCityId);
                                intent.putExtra("branchLocation", branchLocation);
                            }
                            break;
                        case "action_book_travel":
                            if (branchProductId != null && branchOwnerId != null && branchPickupType != null && branchLocation != null && branchDropTime != null && branchPickupTime != null && branchCityName != null) {
                                intent.putExtra("branchProductId", branchProductId);
                                intent.putExtra("branchOwnerId", branchOwnerId);
                                intent.putExtra("branchPickupType", branchPickupType);
                                intent.putExtra("branchPickupTime", branchPickupTime);
                                intent.putExtra("branchDropTime", branchDropTime);
                                intent.putExtra("branchCityName", branchCityName);
                                intent.putExtra("branchLocation", branchLocation);
                            }
                            break;
                    }
                    break;
            }
        }
        // finish() below removes the splash, so back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * userToken is checked first. accessToken matters only when userToken is missing, and with
     * both missing, preAuthenticate runs before the fetches that follow in onStart.
     */
    private void loadAuthTokens() {
        try {
            accessToken = CommonUtil.getSharedPref(RentOnGoApplication.getInstance()).getString("access_token", null);
            userToken = CommonUtil.getSharedPref(RentOnGoApplication.getInstance()).getString("user_token", null);
            if (userToken == null || !CommonUtil.isValidString(userToken)) {
                if (accessToken != null && CommonUtil.isValidString(accessToken)) {
                    RentOnGoLog.e("ACCESS_TOKEN", "Access token available");
                } else {
                    preAuthenticate();
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    private void preAuthenticate() {
        try {
            if (CommonUtil.checkDataConnection(this)) {
                try {
                    // get() blocks until the preAuthentication call returns, so it finishes before
                    // fetchServiceProvidedCities reads the stored access token again.
                    new ApiCallAsyncTask(this, this, "preAuthentication", null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
                } catch (Exception e) {
                    RentOnGoLog.printStackTrace(e);
                }
            } else {
                CommonUtil.showToast(this, "No internet");
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void fetchServiceProvidedCities() {
        try {
            // With a valid userToken the fetch needs only a connection. Otherwise access_token is
            // read again from preferences into the field, which fetchRentOnGoDescription uses
            // next.
            if (userToken != null && CommonUtil.isValidString(userToken)) {
                if (CommonUtil.checkDataConnection(this)) {
                    new ApiCallAsyncTask(this, this, "fetchServiceProvidedCities", null).execute();
                }
            } else {
                accessToken = CommonUtil.getSharedPref(this).getString("access_token", null);
                if (CommonUtil.checkDataConnection(this) && accessToken != null && !accessToken.equals("")) {
                    new ApiCallAsyncTask(this, this, "fetchServiceProvidedCities", null).execute();
                }
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK continues to the next screen. A cancelled sign-in leaves the user on the
        // splash.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RentOnGoConstants.NOTIFICATION_SIGN_IN && resultCode == RESULT_OK) {
            openGetStartedScreen("pushNotificationType");
        } else if (requestCode == RentOnGoConstants.BRANCH_SIGN_IN && resultCode == RESULT_OK) {
            openGetStartedScreen("actionType");
        }
    }

    @Override
    public void requestCompleted(String type, Object response) {
        try {
            // Both cases only parse and log; neither stores the result here nor affects
            // navigation.
            switch (type) {
                case "fetchServiceProvidedCities":
                    CityListRes cityListRes = null;
                    // Responses that are null, equal to an empty string or not an ApiCallback are
                    // ignored, and a parse failure leaves cityListRes null.
                    if (response != null && !response.equals("")) {
                        if (response instanceof ApiCallback) {
                            try {
                                cityListRes = new Gson().fromJson(((ApiCallback) response).getResponse(), CityListRes.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (cityListRes != null && cityListRes.isStatusMessage()) {
                                RentOnGoLog.e("API_GET_SERVICE_PROVIDED_CITIES", "Success");
                            }
                        }
                    }
                    break;
                case "fetchRentOnGoDescription":
                    RentOnGoDescRes rentOnGoDescRes = null;
                    // Any exception from a null or non-ApiCallback response, or from a parse
                    // failure that leaves rentOnGoDescRes null, ends in the outer catch and is
                    // only logged.
                    try {
                        rentOnGoDescRes = new Gson().fromJson(((ApiCallback) response).getResponse(), RentOnGoDescRes.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (rentOnGoDescRes.isStatusMessage()) {
                        RentOnGoLog.e("API_GET_RENTONGO_DESC", "Success");
                    }
                    break;
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    @Override
    public void errorCallBack(String type, Object response) {
        // Errors are only logged and do not change navigation; unlisted types are ignored.
        switch (type) {
            case "fetchServiceProvidedCities":
                RentOnGoLog.e("API_GET_SERVICE_PROVIDED_CITIES", "Error");
                break;
            case "fetchRentOnGoDescription":
                RentOnGoLog.e("API_GET_RENTONGO_DESC", "Error");
                break;
        }
    }

    /**
     * Cancels the pending delayed navigation and closes the splash screen.
     */
    @Override
    public void onBackPressed() {
        if (handler != null) {
            // A null token removes every pending callback, which includes the delayed navigation,
            // so GetStartedActivity is not started after the user leaves.
            handler.removeCallbacksAndMessages(null);
            super.onBackPressed();
        }
    }

    /**
     * The client serves only the settings check, so its connection callbacks do nothing.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the permission request was interrupted
        if (requestCode == 1004 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Once the permission is granted, the user is asked to turn on location if it is off.
            // A denial does nothing here, and proceedToNextScreen later finishes if neither
            // permission is held.
            if (!CommonUtil.isLocationEnabled(this)) {
                requestLocationSettings();
            }
        }
    }

}
