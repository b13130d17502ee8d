/*
 * Sets up a signed-in customer for the fragment tests and then opens the landing activity. It does
 * this by making the app's own API calls in order and storing what the sign-in screens would
 * store. The helper is both the context and the ApiResponse listener of every call, so each
 * callback lands in one field, which run returns once the task and the main looper are done. It
 * also plays the user's part in the image crop library's picker, handing each activity's result
 * back to the one that started it. Finally, it offers a wait that steps the clock.
 */
package com.lorronia.rentongo.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.TestServer;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.RegisterUserInput;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.lorronia.rentongo.server.Start;
import com.lorronia.rentongo.util.CommonUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the account screens: a customer signed up on the stand-in server and signed in
 * on the device as the sign-in screens leave it (stored customer, login flag, user token, chosen
 * city), the landing screen with its menu, and the device's part in picking a picture.
 */
class SignedIn extends ContextWrapper implements ApiResponse {

    /**
     * Holds the value from the latest callback. run clears it first, so a call that never calls
     * back returns null.
     */
    private Object last;

    private SignedIn(Context base) {
        super(base);
    }

    @Override
    public void requestCompleted(String requestName, Object response) {
        last = response;
    }

    @Override
    public void errorCallBack(String requestName, Object response) {
        // Error responses are stored the same way as successes, so callers must inspect the
        // callback themselves.
        last = response;
    }

    @Override
    public void networkError(Context context, String requestName, int statusCode) {
        // Only the status code is kept, so the value is an Integer rather than an ApiCallback.
        last = statusCode;
    }

    private Object run(ApiCallAsyncTask task) throws Exception {
        last = null;
        // get() blocks until the background work ends. Idling the main looper then runs what the
        // task posted to the main thread, which delivers the callback into last.
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        return last;
    }

    /** Runs one of the app's API calls as a signed-in device would, and returns its callback. */
    static ApiCallback call(String apiName, String json) throws Exception {
        // A fresh helper per call keeps one call's callback out of another call's result.
        SignedIn s = new SignedIn(RuntimeEnvironment.getApplication());
        return (ApiCallback) s.run(new ApiCallAsyncTask(s, s, apiName, json));
    }

    /** Signs the mobile number up with the content and city list fetched, and opens the landing screen. */
    static LandingActivity landing(String mobile) throws Exception {
        Start.device();
        SignedIn s = new SignedIn(RuntimeEnvironment.getApplication());
        s.run(new ApiCallAsyncTask(s, s, "preAuthentication", null));
        s.run(new ApiCallAsyncTask(s, s, "fetchRentOnGoDescription", null));
        // The description and city list are fetched before sign-in. The city list must not be
        // empty, or get(0) below fails.
        s.run(new ApiCallAsyncTask(s, s, "fetchServiceProvidedCities", null));
        ServiceProvidedCity city = (ServiceProvidedCity) new ServiceProvidedCity().listAll().get(0);
        // The first city is stored as JSON in shared preferences as the chosen city.
        CommonUtil.getSharedPref(s).edit().putString("current_location_of_user", new Gson().toJson(city)).apply();
        // receiveOtp takes its arguments in a different order from the other calls.
        s.run(new ApiCallAsyncTask("receiveOtp", mobile, s, s));
        // verifyOtp gets the code TestServer issued for this number, so verification passes
        // without reading a message.
        s.run(new ApiCallAsyncTask(s, s, "verifyOtp", mobile, TestServer.otp(mobile)));
        RegisterUserInput in = new RegisterUserInput();
        in.setMobileNum(mobile);
        in.setName("Asha Rao");
        in.setEmail("asha@mail.example");
        in.setDob(631152000000L);
        in.setGender("F");
        in.setLicenseNumber("KA0120150001234");
        in.setLicenseState("Karnataka");
        in.setDlUrl("http://s3/dl.jpg");
        in.setApUrl("http://s3/ap.jpg");
        in.setAddressLine1("12, MG Road");
        in.setAddressLocality("Ashok Nagar");
        in.setAddressCity("Bangalore");
        // The pincode and emergency number go out as numbers.
        in.setAddressPincode(560001);
        in.setEmergencyContactNumber(9876500000L);
        CustomerDetail customer = call("registerUser", new Gson().toJson(in)).getCustomerDetail();
        CommonUtil.saveCustomerDetail(customer);
        CommonUtil.setUserLoggedIn(s);
        CommonUtil.getSharedPref(s).edit().putString("user_token", customer.getToken()).apply();
        // setup() takes the landing activity through creation to resumed and visible, so its views
        // accept clicks.
        return Robolectric.buildActivity(LandingActivity.class).setup().get();
    }

    /** Opens the menu with the hamburger and taps one of its items. */
    static void menu(LandingActivity landing, int item) throws Exception {
        // One clock step lets the menu open before the item is tapped. Three steps afterwards give
        // the chosen screen time to load.
        landing.findViewById(R.id.hamburger_image_view).performClick();
        Start.advance(1);
        landing.findViewById(item).performClick();
        Start.advance(3);
    }

    /**
     * The user's part in the picture picker that the caller started: the gallery, a picture of one
     * colour, Done on the crop screen; the picker's result then goes back to the caller.
     */
    static void pickPicture(Activity caller, int colour) throws Exception {
        // Camera and storage permissions are granted before the picker is built, so it finds them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
        // Builds the activity the caller asked for, by class name from the recorded intent and
        // with that intent. The caller must have started it for a result just before.
        Activity picker = Robolectric.buildActivity(Class.forName(pick.intent.getComponent().getClassName()).asSubclass(Activity.class), pick.intent).setup().get();
        picker.findViewById(com.belrolio.imagecrop.R.id.galleryLL).performClick();
        // The gallery pick is a real PNG file in the cache: 120 by 90 pixels of the one colour.
        File picture = new File(caller.getCacheDir(), "gallery.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        // Feeds the file's Uri back as the gallery result. The picker then starts its crop screen,
        // read on the next line.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(picker).getNextStartedActivity();
        Activity cropper = Robolectric.buildActivity(Class.forName(crop.getComponent().getClassName()).asSubclass(Activity.class), crop).setup().get();
        cropper.findViewById(com.belrolio.imagecrop.R.id.crop_done).performClick();
        // The crop result goes to the picker first, and only then is the picker's own result read
        // and passed to the caller.
        shadowOf(picker).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        shadowOf(caller).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Lets the app run until the condition holds, for at most 30 seconds of the clock. */
    static void until(BooleanSupplier condition) throws Exception {
        // The condition is checked before each step, so one that already holds costs no time.
        // After 30 steps the loop returns without failing and leaves the caller's assertion to
        // report.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            Start.advance(1);
        }
    }
}
