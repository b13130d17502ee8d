/*
 * Holds fixed string labels in three groups: names of user actions (OTP sign-in, commute and
 * travel bookings, coupons, payments, profile, rides, wallet, install, referral), names of
 * screens, and a short set of registration and booking event names with the key names used
 * alongside them. Every member is a public static final String set from a literal, so Java treats
 * each one as a compile-time constant and copies its value into each class that uses it; a changed
 * value only reaches those classes once they are recompiled. The class holds no mutable state and
 * defines no methods.
 */
package com.lorronia.rentongo.constants;

/**
 * Only static fields are declared, and the implicit no-argument constructor sets up nothing, so an
 * instance would carry no data of its own.
 */
public class EventConstants {
    /**
     * Labels are plain strings compared case-sensitively, so "verify OTP" here is not equal to
     * "Verify OTP"; copy a value exactly when matching it elsewhere.
     */
    public static final String EVENT_RECEIVE_OTP = "Receive OTP";
    public static final String EVENT_RESEND_OTP = "Resend OTP";
    public static final String EVENT_VERIFY_OTP = "verify OTP";
    public static final String EVENT_REGISTER = "Resiter user";

    /**
     * Commute and travel labels start with the words Commute or Travel, so the same action gives
     * two distinct strings, e.g. "Commute apply coupon" against "Travel apply coupon".
     */
    public static final String EVENT_COMMUTE_VEHICLE_SELECT = "Commute vehicle selected";
    public static final String EVENT_COMMUTE_CREATE_ORDER = "Commute order create";
    public static final String EVENT_COMMUTE_BOOK_RIDE = "Commute book a ride";
    public static final String EVENT_COMMUTE_APPLY_COUPON = "Commute apply coupon";
    public static final String EVENT_COMMUTE_REMOVE_COUPON = "Commute remove coupon";
    public static final String EVENT_COMMUTE_ADD_MORE = "Commute add more";
    public static final String EVENT_COMMUTE_CANCEL_RIDE = "Commute cancel ride";

    public static final String EVENT_TRAVEL_CREATE_ORDER = "Travel order create";
    public static final String EVENT_TRAVEL_CANCEL_RIDE = "Travel cancel ride";
    public static final String EVENT_TRAVEL_APPLY_COUPON = "Travel apply coupon";
    public static final String EVENT_TRAVEL_REMOVE_COUPON = "Travel remove coupon";
    public static final String EVENT_TRAVEL_PAYMENT_CALCULATION = "Travel payment calculation";
    /**
     * The constant's name has no TRAVEL_ part, but its value starts with "Travel" like the other
     * travel labels.
     */
    public static final String EVENT_PAYMENT_UPDATE = "Travel payment status update";

    public static final String EVENT_PAYTM_ORDER_GENERATE = "Generate paytm order";
    public static final String EVENT_INSTAMOJO_KEY_GENERATE = "Generate instamojo access token";
    public static final String EVENT_INSTAMOJO_PAYMENT_STATUS = "Payment status check";
    public static final String EVENT_INSTAMOJO_SCREEN = "Instamojo payment selected";

    public static final String EVENT_UPDATE_USER_DETAILS = "Update user details";
    public static final String EVENT_FETCH_USER_DETAILS = "Fetch user details";

    public static final String EVENT_FETCH_MY_RIDES = "Fetch all rides";
    public static final String EVENT_FETCH_TRANSACTION_HISTORY = "Fetch transaction history";

    public static final String EVENT_WALLET_UPDATE = "Wallet amount updated";
    public static final String EVENT_WALLET_DETAIL = "fetch wallet detail";

    public static final String EVENT_INSTALLATION = "App install";
    public static final String EVENT_REFERRAL = "Fetch referral code";

    /**
     * No SCREEN_ value equals any EVENT_ value in this class, so a screen label and an action
     * label never compare equal; "Wallet" and "Wallet amount updated", for example, are different
     * strings.
     */
    public static final String SCREEN_CHOOSE_LOCATION = "Choose location";
    public static final String SCREEN_LANDING = "Choose ride";
    public static final String SCREEN_COMMUTE_SET_LOCATION = "Commute Set Location";
    public static final String SCREEN_COMMUTE_SELECT_PICKUP = "Commute Select Pickup Location";
    public static final String SCREEN_COMMUTE_SELECT_VEHICLE = "Commute Select Vehicle";
    public static final String SCREEN_COMMUTE_CONFIRMATION = "Commute Confirmation";
    public static final String SCREEN_COMMUTE_PAYMENT = "Commute Payment";
    public static final String SCREEN_COMMUTE_CONFIRM = "Commute book confirm";
    public static final String SCREEN_TRAVEL_SET_LOCATION = "Travel Set Location";
    public static final String SCREEN_TRAVEL_SELECT_PICKUP = "Travel Select Pickup Location";
    public static final String SCREEN_TRAVEL_CONFIRM = "Travel Confirm";
    public static final String SCREEN_TRAVEL_PAYMENT = "Travel Payment";
    public static final String SCREEN_TRAVEL_CONFIRMATION = "Travel Confirmation";
    public static final String SCREEN_TRAVEL_TIME_SELECTION = "Travel Choose time";
    public static final String SCREEN_TRAVEL_SELECT_PICKUP_MODE = "Travel Select pickup mode";
    public static final String SCREEN_TRAVEL_SELECT_VEHICLE = "Travel Select Vehicle";

    public static final String SCREEN_GET_STARTED = "Get Started";
    public static final String SCREEN_SIGN_IN_OR_REGISTER = "SignIn/Register";
    public static final String SCREEN_REGISTER = "Register";
    public static final String SCREEN_MYRIDES = "My rides";
    public static final String SCREEN_CANCEL_RIDE = "Ride Cancelled";
    public static final String SCREEN_WALLET = "Wallet";
    public static final String SCREEN_PROFILE = "Profile";
    public static final String SCREEN_FAQ = "Faq";
    public static final String SCREEN_REFER_AND_EARN = "Refer and Earn";
    public static final String SCREEN_SPLASH = "Splash";
    public static final String SCREEN_UPLOAD_ADDRESS = "upload address";
    public static final String SCREEN_UPLOAD_LICENSE = "Upload license";

    /**
     * This group pairs event names with key names: "Travel ID" and "Commute ID" sit beside the
     * travel and commute booking names, "user id" and "user" beside registration, and
     * EVENT_KEY_INSTALLATION holds the lowercase "installs".
     */
    public static final String APPSFLYER_EVENT_REGISTER = "User registration";
    public static final String APPSFLYER_EVENT_TRAVEL_BOOKING = "Travel Booking";
    public static final String APPSFLYER_EVENT_COMMUTE_BOOKING = "Commute Booking";

    public static final String APPSFLYER_KEY_REGISTER_USER = "user id";
    public static final String APPSFLYER_EVENT_REGISTER_USER = "user";
    public static final String APPSFLYER_KEY_TRAVEL_BOOKING = "Travel ID";
    public static final String APPSFLYER_KEY_COMMUTE_BOOKING = "Commute ID";
    public static final String EVENT_KEY_INSTALLATION = "installs";

}
