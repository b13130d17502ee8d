/*
 * Gathers shared constants: a preference store name and its key names, image and storage names,
 * integer request and result codes, operation names that tell API calls apart, token and location
 * keys, link parameter and action names, payment and error codes, and the keys under which data is
 * handed between screens. Every member is public static final, either String or int, and set from
 * a literal, so each is a compile-time constant copied into the code that uses it; callers must be
 * recompiled to see a new value. The class keeps no mutable state and has no methods.
 */
package com.lorronia.rentongo.constants;

/**
 * Only static fields are declared; nothing is computed at load time beyond assigning the literals.
 */
public class RentOnGoConstants {
    /**
     * PREFERENCE holds a store name and the PREF_ values are key names; a value saved under a key
     * is found only through the exact same string, so changing one of these strings leaves
     * anything written under the old string unread by it.
     */
    public static final String PREFERENCE = "RentOnGoPreference";
    public static final String PREF_LOGIN = "pref_login";
    public static final String PREF_COMMUTE_COACH = "pref_show_commute_coach";
    public static final String PREF_TRAVEL_COACH = "pref_show_travel_coach";
    public static final String PREF_AVAILABLE_APP_VERSION = "pref_available_app_version";
    public static final String PREF_NO_MINOR_UPGRADE = "pref_no_minor_upgrade";

    /**
     * FOLDER_NAME and IMAGE_NAME hold the key names "folderName" and "imageName", not an actual
     * folder or image; CUSTOMER_AP and CUSTOMER_DL below are the short tags "ap" and "dl".
     */
    public static final String FOLDER_NAME = "folderName";
    public static final String IMAGE_NAME = "imageName";
    public static final String CONTENT_PROVIDER = "Content_Provider";
    public static final String CUSTOMER_IMAGE = "customer-image";
    public static final String CUSTOMER_IMAGE_URL = "http//s3/image.jpg";
    /**
     * CUSTOMER_AP_URL and CUSTOMER_DL_URL are fixed literals that differ only in their final file
     * name, ap.jpg and dl.jpg.
     */
    public static final String CUSTOMER_AP_URL = "http://s3/ap.jpg";
    public static final String CUSTOMER_DL_URL = "http://s3/dl.jpg";
    public static final String CUSTOMER_AP = "ap";
    public static final String CUSTOMER_DL = "dl";
    public static final String IMAGE_TYPE = "imageOfUser";
    public static final String THUMBNAIL = "thumbnail";
    public static final String GOOGLE_IMAGE = "google_image";
    public static final String FROM_TRAVEL_PICKUP = "travelPickUp";
    public static final String FROM_GETSTARTED = "getStarted";

    /**
     * The int codes in this class are all distinct: 1, 99, 1110, 10001 to 10009, 10011, 10012,
     * 54545 and 54546, so any of them can share one switch without a duplicate case label, which
     * Java would reject at compile time.
     */
    public static final int LOCATION_ENABLE_REQUEST = 10005;
    public static final int PROFILE_IMG_REQ_CODE = 1110;
    public static final int PROFILE_LICENSE_REQUEST = 10011;
    public static final int PROFILE_ADDRESS_REQUEST = 10012;
    /**
     * "rog-central" is also the first path segment of TRAVEL_IMAGE_URL and COMMUTE_IMAGE_URL
     * further down.
     */
    public static final String BUCKET_NAME = "rog-central";
    /**
     * PAYTM_SUCCESS is 1, not the same value as SUCCESS (10001), so a check against one never
     * matches the other.
     */
    public static final int PAYTM_SUCCESS = 1;
    //Events
    public static final int EVENT_LOCATION_CHANGED = 10006;
    /**
     * The four EVENT_ ints run 10006 to 10009, just above LOCATION_ENABLE_REQUEST (10005) and
     * below PROFILE_LICENSE_REQUEST (10011).
     */
    public static final int EVENT_OTP_LOGIN = 10007;
    public static final int EVENT_OTP_PAYTM = 10008;
    public static final int EVENT_MAP_SET = 10009;

    //Responses
    public static final int SUCCESS = 10001;
    /**
     * Result codes pair an int with a message where one exists: SUCCESS 10001 with "SUCCESS",
     * SERVER_ERROR_CODE 10003 with "Server Error", SOCKET_TIME_OUT_CODE 10004 with "Socket Time
     * out"; ERROR (10002) has no message string in this class.
     */
    public static final String MESSAGE_SUCCESS = "SUCCESS";
    public static final int ERROR = 10002;
    public static final int SERVER_ERROR_CODE = 10003;
    public static final String SERVER_ERROR = "Server Error";
    public static final int SOCKET_TIME_OUT_CODE = 10004;
    public static final String SOCKET_TIME_OUT_MSG = "Socket Time out";

    /*API Constants*/
    public static final String API_VERSION_UPDATE = "versionUpdate";
    /**
     * Each API_ value is a distinct camelCase word, so comparing a name with equals picks out
     * exactly one operation; giving two constants the same value would make those two operations
     * indistinguishable.
     */
    public static final String API_REGISTER_DEVICE_ID = "registerDeviceId";
    public static final String API_REFRESH_TOKEN = "refreshToken";
    public static final String API_GENERATE_PAYTM_ORDER = "generatePaytmOrder";
    public static final String API_TRAVEL_CREATE_ORDER = "travelCreateOrder";
    public static final String API_TRAVEL_PRODUCT_SEARCH = "travelProductSearch";
    public static final String API_TRAVEL_STATUS_UPDATE = "travelPaymentStatusUpdate";
    public static final String API_TRAVEL_CANCEL_RIDE = "cancelTravelRide";
    public static final String API_TRAVEL_APPLY_COUPON = "applyCouponForTravel";
    public static final String API_TRAVEL_REMOVE_COUPON = "removeCouponForTravel";
    public static final String API_TRAVEL_CALCULATION = "travelPaymentCalculation";

    public static final String API_PRE_AUTHENTICATION = "preAuthentication";
    public static final String API_AUTHENTICATION = "authentication";
    public static final String API_GOOGLE_PLACE_SEARCH = "googlePlaceSearch";
    public static final String API_PLACEID_SEARCH = "googleSearchFromPlaceID";
    public static final String API_GET_SERVICE_LOCATIONS = "fetchServiceProvidedLocations";
    public static final String API_GET_SERVICE_PROVIDED_CITIES = "fetchServiceProvidedCities";
    public static final String API_GET_RENTONGO_DESC = "fetchRentOnGoDescription";
    public static final String API_INSTAMOJO = "instamojoApi";
    public static final String API_INSTAMOJO_STATUS = "instamojoStatusCheckApi";
    public static final String API_COMMUTE_GET_INVENTORIES = "fetchCommuteInventories";
    public static final String API_COMMUTE_CREATE_ORDER = "commuteCreateOrder";
    public static final String API_COMMUTE_BOOK_RIDE = "bookCommuteRide";
    /**
     * The four extend operations all begin with "extend" and name order creation, payment
     * calculation, payment update and availability.
     */
    public static final String API_EXTEND_CREATE_ORDER = "extendCreateOrder";
    public static final String API_EXTEND_PAYMENT_CALCULATION = "extendPaymentCalculation";
    public static final String API_EXTEND_PAYMENT_UPDATE = "extendPaymentUpdate";
    public static final String API_EXTEND_AVAILABILITY = "extendAvailability";
    /**
     * The commute coupon names are the bare "applyCoupon" and "removeCoupon", while the travel
     * ones end in "ForTravel", so the two flows never share a coupon operation name.
     */
    public static final String API_COMMUTE_APPLY_COUPON = "applyCoupon";
    public static final String API_COMMUTE_REMOVE_COUPON = "removeCoupon";
    public static final String API_COMMUTE_CANCEL_RIDE = "cancelCommuteRide";
    public static final String API_MY_RIDES = "fetchMyRides";
    public static final String API_PROFILE_DETAIL = "customerDetail";
    public static final String API_REGISTER = "registerUser";
    public static final String API_RECEIVE_OTP = "receiveOtp";
    public static final String API_VERIFY_OTP = "verifyOtp";
    public static final String API_USER_UPDATE = "saveUserDetails";
    public static final String API_WALLET_UPDATE = "walletUpdate";
    public static final String API_WALLET_MSG = "fetchWalletMsg";
    public static final String API_WALLET_HISTORY = "fetchWalletHistoryMsgs";
    public static final String API_PAYTM_OTP_VERIFY = "paytmOtpVerify";
    public static final String API_PAYTM_WALLET_BALANCE = "paytmWalletBalance";
    public static final String API_PAYTM_SIGN_IN = "paytmSignIn";
    public static final String API_REFER_AND_EARN = "referAndEarn";

    //token constants
    public static final String TOKEN_EXPIRY_TIME = "token_expires_in";
    /**
     * Token keys are snake_case ("user_token", "access_token", "refresh_token",
     * "token_expires_in") except DEVICE_TOKEN, whose value is the camelCase "deviceToken"; a
     * lookup must use the exact spelling.
     */
    public static final String USER_TOKEN = "user_token";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String SCOPE = "scope";
    public static final String DEVICE_TOKEN = "deviceToken";
    public static final String REFERRAL_CODE = "referral_code";

    //location details key
    public static final String CURRENT_LAT = "current_lat";
    /**
     * Latitude and longitude are kept as two separate keys; USER_CURRENT_CITY's value is the key
     * "current_location_of_user", not a city name.
     */
    public static final String CURRENT_LNG = "current_lng";
    public static final String USER_CURRENT_CITY = "current_location_of_user";

    //Branch Constants
    public static final String BRANCH_PRODUCT_ID = "branchProductId";
    /**
     * Each BRANCH_ value except BRANCH_ACTION_TYPE carries a "branch" prefix; BRANCH_ACTION_TYPE
     * holds "actionType", and the six BRANCH_ACTION_ values each begin with "action_", so none of
     * them equals that key string.
     */
    public static final String BRANCH_OWNER_ID = "branchOwnerId";
    public static final String BRANCH_LOCATION = "branchLocation";
    public static final String BRANCH_LOCATION_ID = "branchLocationId";
    public static final String BRANCH_CITY_ID = "branchCityId";
    public static final String BRANCH_CITY_NAME = "branchCityName";
    public static final String BRANCH_PICKUP_TIME = "branchPickupTime";
    public static final String BRANCH_DROP_TIME = "branchDropTime";
    public static final String BRANCH_PICKUP_TYPE = "branchPickupType";
    public static final String BRANCH_ACTION_TYPE = "actionType";
    public static final String BRANCH_ACTION_MYRIDES = "action_rides";
    public static final String BRANCH_ACTION_WALLET = "action_wallet";
    public static final String BRANCH_ACTION_REFER_EARN = "action_referAndEarn";
    public static final String BRANCH_ACTION_TRAVEL_BOOK = "action_book_travel";
    public static final String BRANCH_ACTION_COMMUTE_BOOK = "action_book_commute";
    public static final String BRANCH_ACTION_HOME = "action_home";
    /**
     * REFERRAL_SHARE_LINK and SHARE_LINK hold different strings, so they act as two separate keys.
     */
    public static final String REFERRAL_SHARE_LINK = "referralShareLink";
    public static final String SHARE_LINK = "refrerAndEarn";

    //Inventory Constants
    public static final String PRODUCT_ID = "productId";
    /**
     * "productId" and "ownerId" differ from the values of BRANCH_PRODUCT_ID and BRANCH_OWNER_ID,
     * which add "branch" in front, so the two sets of keys never collide.
     */
    public static final String OWNER_ID = "ownerId";
    /**
     * TRAVEL_IMAGE_URL and COMMUTE_IMAGE_URL hold the same path, so the two constants compare
     * equal; the trailing slash means appending a file name such as "x.png" yields
     * "rog-central/product-images/x.png".
     */
    public static final String TRAVEL_IMAGE_URL = "rog-central/product-images/";
    public static final String COMMUTE_IMAGE_URL = "rog-central/product-images/";

    //Notification Constants
    public static final int NOTIFICATION_SIGN_IN = 54545;
    /**
     * NOTIFICATION_SIGN_IN (54545) and BRANCH_SIGN_IN (54546) are consecutive ints, while the two
     * NOTIFICATION_ values below are string tags rather than codes.
     */
    public static final int BRANCH_SIGN_IN = 54546;
    public static final int CALL_PERM_REQ = 99;
    public static final String NOTIFICATION_MY_RIDES = "RogRide";
    public static final String NOTIFICATION_OFFER = "RogOffer";

    //Payment Constants
    public static final String PAYMENT_COLLECTABLE = "Y";
    /**
     * Collectability is a one-letter flag, "Y" or "N", and status a two-letter code, "PP" or "PS",
     * followed by four uppercase method names; all compare case-sensitively, so "y" matches
     * neither flag.
     */
    public static final String PAYMENT_NOT_COLLECTABLE = "N";
    public static final String PAYMENT_PENDING = "PP";
    public static final String PAYMENT_SUCCESS = "PS";
    public static final String PAYMENT_PAYTM = "PAYTM";
    public static final String PAYMENT_ONLINE = "ONLINE";
    public static final String PAYMENT_CASH = "CASH";
    public static final String PAYMENT_WALLET = "WALLET";

    //Paytm error codes
    public static final String PAYTM_CODE_NEW_USER = "PAYTM01";
    /**
     * The PAYTM_CODE_ values run PAYTM01 to PAYTM07 in order, each used once.
     */
    public static final String PAYTM_CODE_AMOUNT_BLOCKED = "PAYTM02";
    public static final String PAYTM_CODE_TOKEN_EXPIRED = "PAYTM03";
    public static final String PAYTM_CODE_ADD_AMOUNT = "PAYTM04";
    public static final String PAYTM_CODE_INVALID_OTP = "PAYTM05";
    public static final String PAYTM_CODE_BALANCE_CHECK = "PAYTM06";
    public static final String PAYTM_CODE_CONNECT = "PAYTM07";

    //Intent Constants
    public static final String ACTION_TYPE_RIDE_EXTEND = "actionTypeRideExtend";
    /**
     * Intent keys don't always echo their constant names: RIDE_DATA is "location", BOOK_RIDE_DATA
     * is "rideData" and ACTION_TYPE is "signInActionType", so match on the value, not the name,
     * when pairing a key written elsewhere.
     */
    public static final String CANCEL_DATA = "cancelData";
    public static final String ACTION_TYPE = "signInActionType";
    public static final String RIDE_DATA = "location";
    public static final String BOOK_RIDE_DATA = "rideData";
    public static final String EXTEND_RIDE_DATA = "extendRideData";
    public static final String NOTIFICATION_TYPE = "pushNotificationType";
    public static final String EXTEND_RIDE = "extendRide";
    public static final String RIDE_TYPE = "rideType";
    /**
     * TYPE holds the generic "type"; every TYPE_ value below is a different string, so TYPE_TRAVEL
     * ("travel_signin") and TYPE_TRAVEL_FLOW ("travelFlow") are separate keys.
     */
    public static final String TYPE = "type";
    public static final String PICK_UP = "pickUp";
    public static final String DROP_OFF = "dropOff";
    public static final String BUNDLE_INVENTORY_DATA = "inventoryData";
    public static final String BUNDLE_BRANCH_INVENTORY_DATA = "inventoryBranchData";
    public static final String BUNDLE_USER_DETAIL = "userDetail";
    public static final String CROP_ENABLED = "crop_enabled";
    public static final String TRAVEL_USE_WALLET = "useWalletAmount";
    public static final String WALLET_AMOUNT = "walletAmountUsed";
    public static final String TYPE_TRAVEL_FLOW = "travelFlow";
    public static final String TYPE_COMMUTE_FLOW = "commuteFlow";
    public static final String TYPE_SIGN_IN = "signIn";
    /**
     * TYPE_TRAVEL and TYPE_COMMUTE end in "_signin", unlike TRAVEL and COMMUTE near the end of the
     * class, whose values are the plain "travel" and "commute".
     */
    public static final String TYPE_TRAVEL = "travel_signin";
    public static final String TYPE_COMMUTE = "commute_signin";
    public static final String TYPE_DELIVER = "deliverToLocation";
    public static final String TYPE_SELF_PICK = "selfPickup";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_LANDING = "landingActivity";
    public static final String TYPE_PAYMENT = "typeOfPaymnet";

    /**
     * EXTEND_TIME's value is "extendDays", and EXTEND_AVAILABLE_COUNT's is "extendAvailableData".
     */
    public static final String EXTEND_TIME = "extendDays";
    public static final String EXTEND_AVAILABLE_COUNT = "extendAvailableData";
    public static final String TRAVEL_PICKUP_TIME = "travelPickUpTime";
    public static final String TRAVEL_DROPOFF_TIME = "travelDropOffTime";
    public static final String TRAVEL_SCOOTER = "travelScooter";
    public static final String TRAVEL_BIKE = "travelBike";
    /**
     * FORCE_UPDATE and MINOR_UPDATE are two separate keys, both different from the
     * PREF_NO_MINOR_UPGRADE key at the top of the class.
     */
    public static final String FORCE_UPDATE = "forceUpdateAvailable";
    public static final String MINOR_UPDATE = "minorUpdateAvailable";
    public static final String TRAVEL = "travel";
    public static final String COMMUTE = "commute";
    public static final String BOOKING_ORDER_ID = "bookingOrderId";
    /**
     * Start time, end time and a time message use three separate keys that share the "service"
     * prefix.
     */
    public static final String SERVICE_START_TIME = "serviceStartTime";
    public static final String SERVICE_END_TIME = "serviceEndTime";
    public static final String SERVICE_TIME_MSG = "serviceTimeMsg";

}
