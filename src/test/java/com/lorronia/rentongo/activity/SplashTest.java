/*
 * Drives SplashActivity under Robolectric through its start-up. A connected launch stores an
 * access token, fills the city and content tables, starts the device-registration service and then
 * opens GetStartedActivity. Launches without a network or with location denied are checked through
 * the toasts they show. The update prompt is reached by reflection. Each test calls Start.device()
 * first, and the checks after each Start.advance or Start.follow call assume the splash's queued
 * work has run by then.
 */
package com.lorronia.rentongo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.lorronia.rentongo.model.VersionUpdateRes;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.server.Start;
import com.lorronia.rentongo.service.GcmRegistrationService;
import com.lorronia.rentongo.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch: the splash screen's start-up work, its delay, what it says when something is missing. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launchGetsTokensCitiesAndContentRegistersTheDeviceThenOpensGetStarted() throws Exception {
        Start.device();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The token, city and content checks below pass only if the start-up requests have
        // completed by the time Start.advance(3) returns.
        Start.advance(3);
        assertTrue(CommonUtil.isValidString(CommonUtil.getSharedPref(splash).getString("access_token", null)));
        // Three cities, the same three names that StartTest expects on the get-started screen.
        assertEquals(3, new ServiceProvidedCity().listAll().size());
        assertEquals("+915550100123", ((RentOnGoDesc) new RentOnGoDesc().listAll().get(0)).getPhone_number());
        // The splash hands device registration to GcmRegistrationService. Robolectric records
        // started services without running them, so the test runs that intent itself before
        // reading the device id.
        Intent service = shadowOf(splash).getNextStartedService();
        Robolectric.buildIntentService(GcmRegistrationService.class, service).create().handleIntent();
        assertTrue(CommonUtil.isValidString(CommonUtil.getDeviceID(splash)));
        // Nothing has been opened yet because the splash holds its screen for its delay, so the
        // next activity is reached only through Start.follow.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Start.follow returns the activity the splash went on to, and the splash finishes itself
        // on the way, as the next assertion checks.
        Activity next = Start.follow(splash, 3);
        assertEquals(GetStartedActivity.class, next.getClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutConnectionOrLocationPermissionTheSplashSaysSo() throws Exception {
        Start.device();
        // The current active network is kept in network so the second half can restore it after
        // the offline launch.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // With no active network the splash toasts at once. The city fetch that follows fails and
        // gives the second toast, and the splash stays open.
        connectivity.setActiveNetworkInfo(null);
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("No internet", ShadowToast.getTextOfLatestToast());
        Start.advance(6);
        assertEquals("Couldn't get the city list. Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());

        connectivity.setActiveNetworkInfo(network);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // With both location permissions denied, the splash asks for them with request code 1004.
        // Robolectric shows no permission dialog, so the test delivers two denials itself.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        SplashActivity denied = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(1004, shadowOf(denied).getLastRequestedPermission().requestCode);
        denied.onRequestPermissionsResult(1004, location, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Start.advance(6);
        assertEquals("Please turn on the location permission", ShadowToast.getTextOfLatestToast());
        // Unlike the offline case, a refused permission ends the splash.
        assertTrue(denied.isFinishing());
    }

    /**
     * BuildConfig.IS_PROD is a compile-time false, so checkAppVersion compiles to "check done" and
     * no build here asks the server. The prompt that a production build shows is driven through
     * the splash's own dialog method with the server's version answer.
     */
    @Test
    public void productionUpdatePrompt() throws Exception {
        Start.device();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The version answer comes from the server through the same task the splash uses. It runs
        // on the thread pool and get() waits for it, so version holds the server's data before any
        // dialog is shown.
        ApiCallback answer = (ApiCallback) new ApiCallAsyncTask(splash, splash, "versionUpdate", null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        VersionUpdateRes.VersionUpdateData version = answer.getVersionUpdateData();
        assertEquals(32, version.getCurrentVersionCode());
        // Neither flag is set, so the prompts can only be shown by calling showUpdateDialog
        // directly with each type string.
        assertFalse(version.isForceUpdate() || version.isRecommendedUpdate());
        // showUpdateDialog is private, and setAccessible lets the test call it with the two dialog
        // types.
        Method show = SplashActivity.class.getDeclaredMethod("showUpdateDialog", String.class, VersionUpdateRes.VersionUpdateData.class);
        show.setAccessible(true);

        show.invoke(splash, "minorUpdateAvailable", version);
        AlertDialog minor = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update available", shadowOf(minor).getTitle().toString());
        assertEquals(version.getMessage(), shadowOf(minor).getMessage().toString());
        // Back leaves the prompt up, so the splash goes on only through its buttons.
        minor.onBackPressed();
        assertTrue(minor.isShowing());
        // The negative button stores the offered version code as denied. Start.advance(0) lets the
        // click's work complete before the stored value is read.
        minor.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Start.advance(0);
        assertEquals(32, CommonUtil.getDeniedAppVersion(splash));
        show.invoke(splash, "minorUpdateAvailable", version);
        // With 32 stored as denied, a second minor prompt creates no new dialog, so the latest
        // dialog is still the first one.
        assertSame(minor, ShadowAlertDialog.getLatestAlertDialog());

        // The force prompt still shows despite the stored denial, and its positive button starts a
        // view intent for the app's store page.
        show.invoke(splash, "forceUpdateAvailable", version);
        AlertDialog force = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(force.isShowing());
        force.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.advance(0);
        assertEquals("https://play.google.com/store/apps/details?id=com.lorronia.rentongo",
                shadowOf(splash).getNextStartedActivity().getDataString());
    }
}
