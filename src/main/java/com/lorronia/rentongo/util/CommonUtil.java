/*
 * Static helpers for the rental app, built around one private preferences file that stores flags,
 * tokens, coordinates and the referral link. Every getter depends on its matching setter using the
 * same key through getSharedPref. getBaseUrl turns an API name into a request URL, often appending
 * the stored token. The fetch methods then run that URL synchronously with OkHttp and return the
 * body, the sentinel strings "Server Error" or "Socket Time out", or null. The other helpers
 * validate form input, format dates and ordinals, load images with Picasso, and create a share
 * link through Branch, blocking until the link arrives.
 */
package com.lorronia.rentongo.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorronia.rentongo.BuildConfig;
import com.lorronia.rentongo.application.RentOnGoApplication;
import com.lorronia.rentongo.model.AuthenticationResponse;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.RidesModel;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

/**
 * Holds only static members; its one piece of mutable static state is shareLink, which
 * createShareLink writes from its link callback and from its catch block.
 */
public class CommonUtil {
    /**
     * Last link produced by createShareLink; it starts empty and keeps its previous value when a
     * later call times out before the callback runs.
     */
    private static String shareLink = "";

    /**
     * Reads pref_login, which setUserLoggedIn sets to true and deleteUserLoggedIn sets back to
     * false; a fresh install reads false.
     */
    public static boolean isUserLoggedIn(Context context) {
        return getSharedPref(context).getBoolean("pref_login", false);
    }

    /**
     * False until setTravelCoach has been called once; no method in this class resets it to false.
     */
    public static boolean isTravelCoach(Context context) {
        return getSharedPref(context).getBoolean("pref_show_travel_coach", false);
    }

    /**
     * False until setCommuteCoach has been called once; no method in this class resets it to
     * false.
     */
    public static boolean isCommuteCoach(Context context) {
        return getSharedPref(context).getBoolean("pref_show_commute_coach", false);
    }

    /**
     * False until setNoMinorUpgrade has been called once; no method in this class resets it to
     * false.
     */
    public static boolean isNoMinorUpgrade(Context context) {
        return getSharedPref(context).getBoolean("pref_no_minor_upgrade", false);
    }

    public static void setUserLoggedIn(Context context) {
        getSharedPref(context).edit().putBoolean("pref_login", true).apply();
    }

    public static void setTravelCoach(Context context) {
        getSharedPref(context).edit().putBoolean("pref_show_travel_coach", true).apply();
    }

    public static void setCommuteCoach(Context context) {
        getSharedPref(context).edit().putBoolean("pref_show_commute_coach", true).apply();
    }

    public static void setNoMinorUpgrade(Context context) {
        getSharedPref(context).edit().putBoolean("pref_no_minor_upgrade", true).apply();
    }

    /**
     * Stores the version number under pref_available_app_version, which getDeniedAppVersion reads
     * back.
     */
    public static void setDeniedAppVersion(Context context, int appVersion) {
        getSharedPref(context).edit().putInt("pref_available_app_version", appVersion).apply();
    }

    /**
     * Both log calls are diagnostic only; the result is read again from preferences and is 0 when
     * nothing has been stored yet.
     */
    public static int getDeniedAppVersion(Context context) {
        RentOnGoLog.e("getDeniedAppVersion ==>", "" + getSharedPref(context).getInt("pref_available_app_version", 0));
        RentOnGoLog.e("Version code ==>", "32");
        return getSharedPref(context).getInt("pref_available_app_version", 0);
    }

    /**
     * Writes false instead of removing the key, so isUserLoggedIn then reads the same result as on
     * a fresh install.
     */
    public static void deleteUserLoggedIn(Context context) {
        getSharedPref(context).edit().putBoolean("pref_login", false).apply();
    }

    /**
     * Every preference helper goes through here, so all keys share the file RentOnGoPreference in
     * private mode. A null context falls back to the application instance, which lets callers
     * without an Activity still read and write.
     */
    public static SharedPreferences getSharedPref(Context context) {
        if (context == null) {
            context = RentOnGoApplication.getInstance();
        }
        return context.getSharedPreferences("RentOnGoPreference", Context.MODE_PRIVATE);
    }

    /**
     * Returns the empty string, not null, until setDeviceID stores a token; the verifyOtp URL
     * embeds this value.
     */
    public static String getDeviceID(Context context) {
        return getSharedPref(context).getString("deviceToken", "");
    }

    public static void setDeviceID(Context context, String token) {
        getSharedPref(context).edit().putString("deviceToken", token).apply();
    }

    /**
     * On API 19 and later, any location mode other than off counts as enabled, and a missing
     * setting counts as disabled. Older releases count location as enabled when the
     * allowed-providers list is non-empty.
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Package-private; reads the build-time IS_PROD flag, so the answer is fixed for each build.
     */
    static boolean isProduction() {
        return BuildConfig.IS_PROD;
    }

    /**
     * A fix with latitude or longitude exactly 0 is skipped. This matches getLatitude and
     * getLongitude, which return 0.0 to mean no stored position.
     */
    public static void saveCurrentLatLng(Context context, Location location) {
        try {

            if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
                getSharedPref(context).edit().putString("current_lat", String.valueOf(location.getLatitude())).apply();
                getSharedPref(context).edit().putString("current_lng", String.valueOf(location.getLongitude())).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always reads through the application instance rather than a caller context. Missing, blank,
     * "null" or unparsable text all yield 0.0; for example, a stored "12.97" returns 12.97.
     */
    public static double getLatitude() {
        try {
            String current_lat = getSharedPref(RentOnGoApplication.getInstance()).getString("current_lat", null);
            if (isValidString(current_lat)) {
                return Double.parseDouble(current_lat);
            } else {
                return 0.0;
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
            return 0.0;
        }
    }

    /**
     * Same rules as getLatitude, applied to the current_lng key.
     */
    public static double getLongitude() {
        try {
            String current_lng = getSharedPref(RentOnGoApplication.getInstance()).getString("current_lng", null);
            if (isValidString(current_lng)) {
                return Double.parseDouble(current_lng);
            } else {
                return 0.0;
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
            return 0.0;
        }
    }

    /**
     * Rejects null, empty, whitespace-only text and the literal word null in any case. The
     * null-word check uses the untrimmed value, so " null " with spaces still counts as valid.
     */
    public static boolean isValidString(String name) {
        return null != name && !name.isEmpty() && !name.trim().isEmpty() && name.trim().length() > 0 && !name.equalsIgnoreCase("null");
    }

    /**
     * Only the trimmed length is checked: exactly 6 characters after trimming. So " 123456 "
     * passes while "12345" fails, and the characters themselves are not checked.
     */
    public static boolean isValidPincode(String pincode) {
        return null != pincode && !pincode.isEmpty() && !pincode.trim().isEmpty() && pincode.trim().length() > 0 && pincode.trim().length() == 6 && !pincode.equalsIgnoreCase("null");
    }

    /**
     * Uses the platform EMAIL_ADDRESS pattern with matches, so the whole string must be an
     * address; leading or trailing spaces make it fail.
     */
    public static boolean isEmailValid(String email) {
        return email != null && !email.equals("") && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The pattern is compiled on every call and must match the whole string: two characters from
     * the bracketed class followed by exactly 13 digits, 15 characters in all, with no spaces or
     * dashes.
     */
    public static boolean isValidLicense(String license) {
        Pattern licensePattern = Pattern.compile("^([A-Z|a-z]{2}[0-9]{13})");
        return license != null && !license.equals("") && licensePattern.matcher(license).matches();
    }

    /**
     * Maps an API name to its full URL. Most URLs get a token appended, and names without an
     * access_token parameter return a plain URL. id, id2 and orderId fill path segments only in
     * the cases that use them and are ignored otherwise.
     */
    public static String getBaseUrl(String api, Context context, String id, String id2, String orderId) {
        String storedToken = getSharedPref(context).getString("access_token", null);
        String userToken = getSharedPref(context).getString("user_token", null);
        if (userToken != null) {
            RentOnGoLog.e("USER_TOKEN", "user token present");
        }
        // The user token takes priority over the client token whenever both are stored.
        if (userToken != null) {
            storedToken = userToken;
        }

        // Labels are matched exactly and case-sensitively. A null api throws NullPointerException
        // from the string switch, and an unknown name reaches default and returns null, so callers
        // must check the result.
        switch (api) {
            case "preAuthentication":
                return "https://api.example/app/user/verifyUser";
            case "authentication":
                return "https://api.example/app/oauth/token";
            case "refreshToken":
                // Needs refresh_token and scope already stored by storeToken; string concatenation
                // inserts the text null for a value that is missing.
                return "https://api.example/app/oauth/token?grant_type=refresh_token&refresh_token="
                        + getSharedPref(context).getString("refresh_token", null) + "&scope="
                        + getSharedPref(context).getString("scope", null);
            case "fetchRentOnGoDescription":
                return "https://api.example/app/rogApi/content/?access_token=" + storedToken;
            case "fetchServiceProvidedCities":
                return "https://api.example/app/rogApi/location/getCityList/?access_token=" + storedToken;
            case "fetchServiceProvidedLocations":
                // Requires current_location_of_user to hold the JSON of a ServiceProvidedCity.
                // Gson returns null for a null string, so reaching this case before a city is
                // stored throws NullPointerException at getCityId.
                String current_location_of_user = getSharedPref(context).getString("current_location_of_user", null);
                return "https://api.example/app/rogApi/location/"
                        + new Gson().fromJson(current_location_of_user, ServiceProvidedCity.class).getCityId()
                        + "/getLocations/?access_token=" + storedToken;
            case "fetchCommuteInventories":
                return "https://api.example/app/rogApi/inventory/rogList/?access_token=" + storedToken;
            case "commuteCreateOrder":
                return "https://api.example/app/rogApi/rogOrders/createOrder/?access_token=" + storedToken;
            case "applyCoupon":
                return "https://api.example/app/rogApi/rogCoupons/apply/?access_token=" + storedToken;
            case "removeCoupon":
                return "https://api.example/app/rogApi/rogCoupons/remove/?access_token=" + storedToken;
            case "bookCommuteRide":
                return "https://api.example/app/rogApi/rides/bookRide/?access_token=" + storedToken;
            case "receiveOtp":
                return "https://api.example/app//rogApi/rogNotifications/otp/" + id + "/?access_token=" + storedToken;
            case "verifyOtp":
                // Path order is id2, then id, then the stored device ID, which is empty before
                // setDeviceID has run.
                return "https://api.example/app/rogApi/rogNotifications/otp/" + id2 + "/verify/" + id + "/" + getDeviceID(context) + "/?access_token=" + storedToken;
            case "registerUser":
                return "https://api.example/app/rogApi/rogCustomers/signup/?access_token=" + storedToken;
            case "cancelCommuteRide":
                return "https://api.example/app/rogApi/rides/" + orderId + "/cancelRide/?access_token=" + storedToken;
            case "fetchMyRides":
                return "https://api.example/app/rogApi/rides/" + orderId + "/getRide/?access_token=" + storedToken;
            case "fetchWalletMsg":
                return "https://api.example/app/api/customers/" + id + "/wallet";
            case "customerDetail":
                return "https://api.example/app/rogApi/rogCustomers/findCustomer/?access_token=" + storedToken;
            case "travelProductSearch":
                return "https://api.example/app/api/v2.0/productsearch";
            case "travelCreateOrder":
                return "https://api.example/app/api/v2.0/customers/" + orderId + "/orders";
            case "instamojoApi":
                return "https://api.example/app/rogApi/instamojoAuthToken/?access_token=" + storedToken;
            case "travelPaymentCalculation":
                return "https://api.example/app/api/v2.0/orders/" + orderId + "/invoice";
            case "applyCouponForTravel":
                return "https://api.example/app/api/v2.0/orders/" + id + "/coupons/" + id2;
            case "cancelTravelRide":
                return "https://api.example/app/api/v2.0/orders/" + orderId + "/cancelRide";
            case "fetchWalletHistoryMsgs":
                return "https://api.example/app/api/customers/" + id + "/wallethistory";
            case "saveUserDetails":
                return "https://api.example/app/rogApi/rogCustomers/updateCustomer/?access_token=" + storedToken;
            case "referAndEarn":
                return "https://api.example/app/api/customers/" + id + "/referral";
            case "walletUpdate":
                return "https://api.example/app/rogApi/rogCustomers/addWallet/?access_token=" + storedToken;
            case "travelPaymentStatusUpdate":
                return "https://api.example/app/api/v2.0/orders/" + orderId + "/paymentstatus";
            case "versionUpdate":
                return "https://api.example/app/api/v2.0/content/version/32";
            case "registerDeviceId":
                return "https://api.example/app/api/v2.0/notifications/push/" + id;
            case "extendAvailability":
                return "https://api.example/app/api/v2.0/product/" + orderId + "/extendRide";
            case "extendCreateOrder":
                return "https://api.example/app/api/v2.0/orders/extendOrder/" + orderId + "/" + id;
            case "extendPaymentCalculation":
                return "https://api.example/app/api/v2.0/orders/extendOrder/" + orderId + "/invoice";
            case "extendPaymentUpdate":
                return "https://api.example/app/api/v2.0/orders/extendOrder/" + orderId + "/paymentstatus";
            case "generatePaytmOrder":
                return "https://api.example/app/paytmCheckSum/generate";
            case "paytmSignIn":
                return "https://api.example/app/paytm/signIn";
            case "paytmOtpVerify":
                return "https://api.example/app/paytm/validateOtp";
            case "paytmWalletBalance":
                return "https://api.example/app/paytm/" + id + "/checkBalance";
            default:
                return null;
        }
    }

    /**
     * Posts a password-grant form with Basic authentication: the device token and a fixed suffix
     * are joined by a colon and Base64 encoded without line wraps. Unlike the other fetch methods
     * it checks no status code and uses no sentinels. Any body is returned as is, and any failure,
     * including a timeout, gives the empty string.
     */
    public static String accessTokenApiResponse(String url, String deviceToken) {
        OkHttpClient client;
        String responseBody = "";
        try {
            client = new OkHttpClient();

            String credentials = deviceToken + ":CLIENT_SECRET";
            String base64EncodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

            // The username and password fields are fixed; only the Authorization header varies
            // with the device token.
            RequestBody formBody = new FormBody.Builder()
                    .add("grant_type", "password")
                    .add("username", "API_USERNAME")
                    .add("password", "API_PASSWORD")
                    .build();
            Request request = new Request.Builder()
                    .addHeader("Authorization", "Basic " + base64EncodedCredentials)
                    .post(formBody)
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            responseBody = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    /**
     * Sends a GET with the given bearer token and the library's default timeouts; execute blocks,
     * so call it off the main thread.
     */
    public static String fetchInstamojoResponse(String url, String token) {
        String responseBody = null;
        try {
            OkHttpClient client = new OkHttpClient();

            Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);

            Request request = new Request.Builder()
                    .addHeader("Authorization", "Bearer " + token)
                    .url(url)
                    .build();
            Response response = client.newCall(request)
                    .execute();

            int status = response.code();
            // Statuses 200 to 202 read the body. A status of 500 or above closes the response and
            // returns "Server Error". Any other status, such as 404, falls through to the null
            // check below and its body is still returned.
            if (status == 200 || status == 201 || status == 202) {
                responseBody = response.body().string();
            } else if (status >= 500) {
                response.close();
                return "Server Error";
            }
            // string() consumes the body, so it runs only when the success branch above did not
            // already read it.
            if (responseBody == null) {
                responseBody = response.body().string();
            }
            if (responseBody != null) {
                RentOnGoLog.e("RESPONSE", responseBody);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return "Socket Time out";
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return responseBody;
    }

    /**
     * Plain GET with a 40-second read timeout and no auth header, so any token must already be in
     * the URL from getBaseUrl. It returns the body, "Server Error", "Socket Time out" or null
     * under the same status rules as fetchInstamojoResponse. execute blocks, so this belongs off
     * the main thread.
     */
    public static String fetchApiResponseGetMethod(String url) {
        String responseBody = null;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(40, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request)
                    .execute();
            int status = response.code();
            if (status == 200 || status == 201 || status == 202) {
                responseBody = response.body().string();
            } else if (status >= 500) {
                response.close();
                return "Server Error";
            }
            if (responseBody == null) {
                responseBody = response.body().string();
            }
            if (responseBody != null) {
                RentOnGoLog.e("RESPONSE", responseBody);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return "Socket Time out";
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return responseBody;
    }

    /**
     * PUT of a JSON string with default client timeouts; results follow the same rules as
     * fetchApiResponseGetMethod.
     */
    public static String fetchApiResponseWithPut(String url, String postJson) {
        String responseBody = null;
        try {
            // The charset is named in the media type here, unlike the POST helpers below.
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, postJson);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .put(body)
                    .build();
            Response response = client.newCall(request)
                    .execute();
            int status = response.code();
            if (status == 200 || status == 201 || status == 202) {
                responseBody = response.body().string();
            } else if (status >= 500) {
                response.close();
                return "Server Error";
            }
            if (responseBody == null) {
                responseBody = response.body().string();
            }
            if (responseBody != null) {
                RentOnGoLog.e("RESPONSE", responseBody);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return "Socket Time out";
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return responseBody;
    }

    /**
     * POST of a JSON string with a 30-second read timeout and no auth header; results follow the
     * same rules as fetchApiResponseGetMethod.
     */
    public static String fetchApiResponseWithPost(String url, String postJson) {
        String responseBody = null;
        try {
            MediaType JSON = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(JSON, postJson);
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request)
                    .execute();
            int status = response.code();
            if (status == 200 || status == 201 || status == 202) {
                responseBody = response.body().string();
            } else if (status >= 500) {
                response.close();
                return "Server Error";
            }
            if (responseBody == null) {
                responseBody = response.body().string();
            }
            if (responseBody != null) {
                RentOnGoLog.e("RESPONSE", responseBody);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return "Socket Time out";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    /**
     * Same as fetchApiResponseWithPost, except the read timeout is five minutes, so a slow search
     * has that long to answer before "Socket Time out" is returned.
     */
    public static String fetchResForProductSearch(String url, String postJson) {
        String responseBody = null;
        try {
            MediaType JSON = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(JSON, postJson);
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();


            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request)
                    .execute();
            int status = response.code();
            if (status == 200 || status == 201 || status == 202) {
                responseBody = response.body().string();
            } else if (status >= 500) {
                response.close();
                return "Server Error";
            }
            if (responseBody == null) {
                responseBody = response.body().string();
            }
            if (responseBody != null) {
                RentOnGoLog.e("RESPONSE", responseBody);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return "Socket Time out";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    /**
     * Downloads the URL into the app cache under a name built from the current time in
     * milliseconds, so each call gets a new file and nothing here deletes earlier ones. A failed
     * request returns null. An IOException while copying still returns the File, which may be
     * empty or partial, and exceptions other than IOException propagate.
     */
    public static File downloadImageFromUrl(String url, Context context) {
        File registeredFile = null;
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request)
                    .execute();
            InputStream inputStream = response.body().byteStream();
            registeredFile = new File(context.getCacheDir(), "rentongo_" + System.currentTimeMillis());
            // Only a file with the same millisecond name could already exist; it is deleted before
            // the copy.
            if (registeredFile.exists()) {
                registeredFile.delete();
            }
            FileUtils.copyInputStreamToFile(inputStream, registeredFile);

        } catch (IOException e) {
            RentOnGoLog.printStackTrace(e);
        }
        return registeredFile;
    }

    /**
     * Accepts a response only when both tokens pass isValidString and expires_in is non-zero;
     * scope is not checked, so storeToken may save a null scope.
     */
    public static boolean isValidAuthResponse(AuthenticationResponse response) {
        if (response != null && isValidString(response.getAccess_token()) && isValidString(response.getRefresh_token()) && response.getExpires_in() != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Saves the tokens that getBaseUrl reads, plus the expiry time in epoch seconds. Example:
     * expires_in 3600 with the clock at 1,000,000 s gives 1,003,600, stored as 1,002,700. A null
     * response throws on the first write and is only logged, leaving earlier values untouched.
     */
    public static void storeToken(AuthenticationResponse response, Context context) {
        try {
            SharedPreferences pref = getSharedPref(context);
            pref.edit().putString("access_token", response.getAccess_token()).apply();
            pref.edit().putString("refresh_token", response.getRefresh_token()).apply();
            pref.edit().putString("scope", response.getScope()).apply();
            RentOnGoLog.e("Expiry_AUTH_res", response.getExpires_in() + "");
            // currentTimeMillis is divided by 1000 first so both terms are in seconds before they
            // are added.
            long expireInSecs = (System.currentTimeMillis() / 1000) + response.getExpires_in();
            // stored 15 minutes before the real expiry
            pref.edit().putLong("token_expires_in", expireInSecs - 900).apply();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Counts only Wi-Fi and mobile networks as a data connection. Any other active type, such as
     * Ethernet, returns false, as do a null context, no active network and any exception. The test
     * is on the network type alone.
     */
    public static boolean checkDataConnection(Context context) {
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
                } else {
                    return false;
                }
            } catch (Exception e) {
                RentOnGoLog.printStackTrace(e);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Falls back to the application context when none is given, so a toast can still show after an
     * Activity is gone.
     */
    public static void showToast(Context context, String message) {

        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(RentOnGoApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Drops the URL from Picasso's memory cache, then loads it while skipping both the memory and
     * HTTP caches, so a changed image at the same URL is shown. If that fails, it retries once
     * with default cache policies, which may show an older cached copy; a second failure is only
     * logged.
     */
    public static void setUpImageNoCache(final Context context, final ImageView imageView, final String imageUrl, final int placeholderId) {
        try {
            Picasso.with(context).invalidate(imageUrl);
            Picasso.with(context)
                    .load(imageUrl)
                    .placeholder(placeholderId)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Picasso.with(context)
                                    .load(imageUrl)
                                    .placeholder(placeholderId)
                                    .into(imageView, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError() {
                                            // the second try failed as well
                                            RentOnGoLog.e("Picasso", "Could not fetch image");
                                        }
                                    });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tries the cache first with the OFFLINE policy, so an image already downloaded appears
     * without network. On a miss or error it loads once more with default policies, and a second
     * failure is only logged. Unlike setUpImageNoCache, an exception thrown while building the
     * request is not caught.
     */
    public static void setUpImage(final Context context, final ImageView imageView, final String imageUrl, final int placeholderId) {
        Picasso.with(context)
                .load(imageUrl)
                .placeholder(placeholderId)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(context)
                                .load(imageUrl)
                                .placeholder(placeholderId)
                                .into(imageView, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        // the second try failed as well
                                        RentOnGoLog.e("Picasso", "Could not fetch image");
                                    }
                                });
                    }
                });
    }

    /**
     * Adds an English ordinal suffix chosen from the last digit: 1 gives 1st, 22 gives 22nd, 3
     * gives 3rd and 14 gives 14th. 11 to 13 are caught first so they get th instead of st, nd or
     * rd. The cast binds before the modulo, so the long is cut to int first.
     */
    public static String formateNumber(long number) {
        String result;
        if (11 <= number && 13 >= number)
            return number + "th";

        switch ((int) number % 10) {
            case 1:
                result = number + "st";
                break;
            case 2:
                result = number + "nd";
                break;
            case 3:
                result = number + "rd";
                break;
            default:
                result = number + "th";
        }
        return result;
    }

    /**
     * The millisecond value goes through Date.toString and is parsed back with the matching
     * English pattern before being formatted with the given pattern. Returns null if any step
     * throws.
     */
    public static String convertDate(long date, String pattern) {
        String formattedDate = null;
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
            // The output pattern uses the device's default locale, so month and day names follow
            // the device language.
            SimpleDateFormat outputFormat = new SimpleDateFormat(pattern);
            Date givenDate = new Date();
            givenDate.setTime(date);

            // Date.toString uses the default time zone and has no milliseconds, so the parsed
            // value equals the input only to the whole second.
            formattedDate = outputFormat.format(inputFormat.parse(givenDate.toString()));
            RentOnGoLog.e("convertDate ==>", date + " :: " + formattedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Formats the time with pattern, parses that text with the same pattern, then formats again.
     * Fields the pattern does not show are reset by the parse but hidden again by the second
     * format. Returns null if parsing fails for the given pattern.
     */
    public static String fetchStartDate(long date, String pattern) {
        String formattedDate = null;
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat(pattern);
            Date givenDate = new Date();
            givenDate.setTime(date);

            formattedDate = inputFormat.format(inputFormat.parse(inputFormat.format(givenDate)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Formats in one step with android.text.format.DateFormat in the device's time zone; unlike
     * convertDate there is no try block, so an exception reaches the caller.
     */
    public static String convertDateProductSearch(long date, String pattern) {
        String formattedDate = android.text.format.DateFormat.format(pattern, date).toString();
        RentOnGoLog.e("convertDate ==>", date + " :: " + formattedDate);
        return formattedDate;
    }

    /**
     * Only the length is checked: exactly four characters, digits or not.
     */
    public static boolean isValidOtp(String otp) {
        return otp != null && !otp.equals("") && otp.length() == 4;
    }

    /**
     * Ten characters starting with 6, 7, 8 or 9; the other nine characters are not checked, and a
     * number with a country-code prefix fails the length test.
     */
    public static boolean isValidMobileNumber(String mobile) {
        return mobile != null && !mobile.equals("") && mobile.length() == 10 && (mobile.startsWith("9") || mobile.startsWith("8") || mobile.startsWith("7") || mobile.startsWith("6"));
    }

    /**
     * Hides the keyboard for the focused view, if there is one. It also sets the window's soft
     * input mode to always hidden, which keeps the keyboard hidden on later focus changes in that
     * window until the mode is changed.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * deleteAll on a new CustomerDetail runs before update on the given one, both inside one try;
     * an exception from either is only logged.
     */
    public static void saveCustomerDetail(CustomerDetail customerDetail) {
        try {
            new CustomerDetail().deleteAll();
            customerDetail.update();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * The rides string is stored whole in one new RidesModel after deleteAll runs on a fresh
     * instance; errors are only logged.
     */
    public static void saveRidesDetail(String rides) {
        try {
            new RidesModel().deleteAll();
            RidesModel ridesModel = new RidesModel();
            ridesModel.setRidesDetail(rides);
            ridesModel.save();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    /**
     * Expects a two-digit day, short month name, comma, year, 12-hour time and AM/PM marker. The
     * default locale and time zone apply, so month names and the marker must match the device
     * language. Returns 0 when the text is null or does not parse.
     */
    public static long getTimeInMilliSec(String serviceDateTime) {
        long bookingTimeInMilliSec = 0;
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd MMM, yyyy hh:mm aa");
            bookingTimeInMilliSec = inputFormat.parse(serviceDateTime).getTime();

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return bookingTimeInMilliSec;
    }

    /**
     * Hours are on a 24-hour clock. The window opens 15 minutes before startTime and closes when
     * endTime's hour begins, and the minute is checked only in the hour before startTime. Example
     * with startTime 6 and endTime 22: 5:45 is true, 5:44 false, 6:00 true, 21:59 true and 22:00
     * false.
     */
    public static boolean isValidCommuteServiceTime(int hourOfDay, int minute, int startTime, int endTime) {
        if (hourOfDay == (startTime - 1) && minute >= 45) {
            return true;
        } else if (hourOfDay >= startTime && hourOfDay < endTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * shareLink is a static shared by all calls. The callback writes the fallback host when the
     * link service reports an error or an empty url. It waits up to 30 s for the link, so call it
     * off the main thread.
     */
    public static String createShareLink(Context context, String referralCode) {
        try {

            BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .addContentMetadata("referAndEarn", referralCode);

            LinkProperties linkProperties = new LinkProperties()
                    .setChannel("Share")
                    .setFeature("Share");

            // The latch lets this thread wait for the callback; its count of 1 matches the single
            // countDown in onLinkCreate, which runs on every callback path.
            final CountDownLatch linkCreated = new CountDownLatch(1);
            branchUniversalObject.generateShortUrl(context, linkProperties, new Branch.BranchLinkCreateListener() {
                @Override
                public void onLinkCreate(String url, BranchError error) {
                    if (error == null) {
                        RentOnGoLog.e("Branch Generated", "got my Branch link to share: " + url);
                        if (isValidString(url)) {
                            shareLink = url;
                        } else {
                            shareLink = "test.example";
                        }
                    } else {
                        shareLink = "test.example";
                    }
                    linkCreated.countDown();
                }
            });
            // await returns when the callback counts down or the 30 seconds pass, and its boolean
            // result is ignored. On a timeout, shareLink keeps the value it already held, and that
            // value is saved and returned. A callback that arrives later still overwrites
            // shareLink for later callers.
            linkCreated.await(30, TimeUnit.SECONDS);
        }catch (Exception e){
            e.printStackTrace();
            shareLink = "test.example";
        }

        RentOnGoLog.e("Returned Branch Url", shareLink);
        // Whatever link results, including the fallback host, is persisted under
        // referralShareLink.
        saveShareLink(shareLink, context);
        return shareLink;

    }

    /**
     * Logs the name of a known density bucket and returns the raw densityDpi; values between
     * buckets, such as 420, are returned with no log line.
     */
    public static int checkScreenResolution(Context context){
        int densityLevel = context.getResources().getDisplayMetrics().densityDpi;
        switch ( densityLevel ) {
            case DisplayMetrics.DENSITY_LOW:
                RentOnGoLog.e("DENSITY_LOW", "LDPI");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                RentOnGoLog.e("DENSITY_MEDIUM", "MDPI");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                RentOnGoLog.e("DENSITY_HIGH", "HDPI");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                RentOnGoLog.e("DENSITY_XHIGH", "XHDPI");
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                RentOnGoLog.e("DENSITY_XXHIGH", "XXHDPI");
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                RentOnGoLog.e("DENSITY_XXXHIGH", "XXXHDPI");
                break;
        }
        return densityLevel;
    }
    /**
     * Integer division truncates toward zero and one is then added, so the count is inclusive.
     * Example: 36 hours ahead is 129,600,000 ms, which divided by 86,400,000 gives 1 and is
     * returned as 2; equal times give 1. The divisor is 86,400,000, which fits in an int.
     */
    public static long findDaysDiff(long travelTime, long currentTime){
        long daysDiff=0;

            daysDiff = (travelTime - currentTime) / (60 * 60 * 24 * 1000);
            daysDiff++;
        return daysDiff;
    }

    /**
     * Stored under referral_code; no method in this class reads that key.
     */
    public static void saveReferralCode(String referralCode,Context context){
        SharedPreferences pref = getSharedPref(context);
        pref.edit().putString("referral_code", referralCode).apply();
    }

    /**
     * The parameter shadows the static field, so this stores the argument; createShareLink passes
     * the field's current value.
     */
    public static void saveShareLink(String shareLink, Context context){
        try{
            SharedPreferences pref = getSharedPref(context);
            pref.edit().putString ("referralShareLink", shareLink).apply();
        }catch(Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Asks LocationManagerUtil for the current location and treats a latitude or longitude of
     * exactly 0 as no fix. It then reverse-geocodes at most one result in the device locale.
     * Returns null when there is no location, the geocoder fails or it finds nothing;
     * getFromLocation blocks, so call this off the main thread.
     */
    public static Address fetchAddress(Context context) {
        Address address = null;
        try {

            double latitude = 0;
            double longitude = 0;
            LocationManagerUtil locationManagerUtil = new LocationManagerUtil();
            Location location = null;
            location = locationManagerUtil.getCurrentLocation(context);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
            List<Address> addresses;
            if (latitude != 0 && longitude != 0) {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                addresses = null;
                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                } catch (Exception e) {
                    RentOnGoLog.printStackTrace(e);
                }
                if (addresses != null && addresses.size() > 0) {
                    address = addresses.get(0);
                }

            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return address;
    }

}
