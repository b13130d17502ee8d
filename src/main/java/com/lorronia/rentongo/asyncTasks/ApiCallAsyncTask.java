/*
 * Turns an API name and whichever inputs the caller supplied (request body, mobile number, OTP,
 * order id or customer id) into one HTTP request, then folds the reply into an ApiCallback.
 * doInBackground first maps the name to an integer. A second switch then picks a branch that
 * builds the URL through CommonUtil.getBaseUrl, sends it with a GET, POST or PUT helper, checks
 * for the marker strings the fetch helpers can return, parses the body with Gson into that call's
 * model and, for some calls, writes the result to local storage. Many branches call
 * RefreshToken.refreshIfExpired before the request. onPostExecute routes the filled ApiCallback to
 * networkError, requestCompleted or errorCallBack by status code. The chosen constructor decides
 * which input fields are set; the rest stay null or zero, and each branch reads only some of them.
 */
package com.lorronia.rentongo.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.lorronia.rentongo.constants.RentOnGoConstants;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.ApplyCouponRes;
import com.lorronia.rentongo.model.AuthenticationResponse;
import com.lorronia.rentongo.model.CancelRideRes;
import com.lorronia.rentongo.model.CityListRes;
import com.lorronia.rentongo.model.CommuteCreateOrderRes;
import com.lorronia.rentongo.model.ExtendAvailabilityRes;
import com.lorronia.rentongo.model.InstamojoStatusRes;
import com.lorronia.rentongo.model.InstamojoTokenRes;
import com.lorronia.rentongo.model.MyRidesRes;
import com.lorronia.rentongo.model.PaytmBlockRes;
import com.lorronia.rentongo.model.PaytmOrderRes;
import com.lorronia.rentongo.model.PreAuthInput;
import com.lorronia.rentongo.model.PreAuthRes;
import com.lorronia.rentongo.model.ProfileRes;
import com.lorronia.rentongo.model.ReferAndEarnRes;
import com.lorronia.rentongo.model.RegisterUserRes;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.model.RentOnGoDescRes;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.lorronia.rentongo.model.TravelCalculationRes;
import com.lorronia.rentongo.model.TravelCancelRes;
import com.lorronia.rentongo.model.TravelCreateOrderRes;
import com.lorronia.rentongo.model.TravelPaymentStatusRes;
import com.lorronia.rentongo.model.TravelProductSearchRes;
import com.lorronia.rentongo.model.UserUpdateRes;
import com.lorronia.rentongo.model.VersionUpdateRes;
import com.lorronia.rentongo.model.WalletHistory;
import com.lorronia.rentongo.model.WalletHistoryRes;
import com.lorronia.rentongo.model.WalletRes;
import com.lorronia.rentongo.model.WalletUpdateRes;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.RefreshToken;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belrolio.Custom.WaveORMArrayList;
import com.belrolio.Custom.WaveORMException;

import java.util.UUID;

/**
 * Runs one named API call off the main thread and reports the result on the main thread through
 * ApiResponse. Outcomes are ApiCallback status codes: 10001 success, 10002 empty, rejected or
 * unreadable reply, 10003 when the fetch returned "Server Error", 10004 when it returned "Socket
 * Time out".
 * An AsyncTask can be executed only once, so every call needs a new instance.
 */
public class ApiCallAsyncTask extends AsyncTask<Void, Void, ApiCallback> {

    /**
     * Result holder that doInBackground fills and onPostExecute receives. It is created once per
     * task, and a task runs only once, so no status or payload from an earlier call can be present
     * in it.
     */
    ApiCallback  apiCallback=new ApiCallback();
    /**
     * Passed to getBaseUrl, to RefreshToken, to the token and referral-code storage helpers, and
     * back to the listener's networkError.
     */
    Context context;
    /**
     * Selects the branch and is the key given to getBaseUrl in most branches. Because of that, two
     * names that share a branch, such as applyCoupon and removeCoupon, still build their own URL.
     * It is also the log tag for the reply and the name every listener method receives.
     */
    String apiName;
    ApiResponse responseCallBack;
    /**
     * jsonRequest is usually the POST or PUT body, but applyCouponForTravel puts it into
     * getBaseUrl's third slot instead. mobileNumber fills getBaseUrl's third slot for several
     * GETs, the fifth slot for travelCreateOrder, the Long stamped on wallet history rows, and
     * fetchInstamojoResponse's second argument.
     */
    String jsonRequest,mobileNumber;
    /**
     * Read by verifyOtp as getBaseUrl's fourth slot and by instamojoStatusCheckApi as the payment
     * path segment.
     */
    String  verifyOtp;
    /**
     * customerID is appended as a decimal string in getBaseUrl's fifth slot by fetchMyRides,
     * commuteCreateOrder, the three payment-calculation names and the two payment-status PUTs.
     * Left unset it is 0, so that slot becomes "0".
     */
    long txnAmount,customerID;
    /**
     * Read by cancelCommuteRide, cancelTravelRide, extendAvailability and extendCreateOrder as the
     * fifth getBaseUrl slot. An orderId of 4521 becomes "4521", and an unset one becomes "0".
     */
    private long orderId;

    /**
     * Sets only orderId among the inputs, which fits the two cancel calls and extendAvailability.
     * jsonRequest, mobileNumber and verifyOtp stay null, and customerID stays 0.
     */
    public ApiCallAsyncTask(Context context, ApiResponse responseCallBack, String apiName,long orderId) {
        this.apiName = apiName;
        this.context = context;
        this.responseCallBack = responseCallBack;
        this.orderId=orderId;
    }

    /**
     * Sets only jsonRequest. This fits body-only POSTs such as bookCommuteRide, registerUser or
     * the Paytm order and sign-in calls, and names that read no input at all.
     */
    public ApiCallAsyncTask(Context context, ApiResponse responseCallBack, String apiName,String jsonRequest) {
        this.apiName = apiName;
        this.context = context;
        this.responseCallBack = responseCallBack;
        this.jsonRequest=jsonRequest;
    }

    /**
     * Adds customerID to the body, which fits fetchMyRides, commuteCreateOrder, the
     * payment-calculation names and the payment-status PUTs. fetchMyRides ignores jsonRequest and
     * reads only the id.
     */
    public ApiCallAsyncTask(Context context, ApiResponse responseCallBack, String apiName,String jsonRequest,long customerId) {
        this.apiName = apiName;
        this.context = context;
        this.responseCallBack = responseCallBack;
        this.jsonRequest=jsonRequest;
        this.customerID=customerId;
    }

    /**
     * The only constructor that sets both orderId and mobileNumber, which is what
     * extendCreateOrder reads, together with the body.
     */
    public ApiCallAsyncTask(Context context, ApiResponse responseCallBack, String apiName,String jsonRequest,long orderId ,String mobileNumber) {
        this.apiName = apiName;
        this.context = context;
        this.responseCallBack = responseCallBack;
        this.jsonRequest=jsonRequest;
        this.mobileNumber=mobileNumber;
        this.orderId=orderId;
    }

    /**
     * Has the same leading parameters as the jsonRequest constructor; passing a second trailing
     * String selects this one. The two strings then land in mobileNumber and verifyOtp rather than
     * in jsonRequest.
     */
    public ApiCallAsyncTask(Context context, ApiResponse responseCallBack, String apiName,String mobileNumber,String verifyOtp) {
        this.apiName = apiName;
        this.context = context;
        this.responseCallBack = responseCallBack;
        this.mobileNumber=mobileNumber;
        this.verifyOtp=verifyOtp;
    }

    /**
     * apiName comes first here, which tells this overload apart from the one that takes
     * mobileNumber and verifyOtp. It suits travelCreateOrder and applyCouponForTravel, which read
     * jsonRequest and mobileNumber.
     */
    public ApiCallAsyncTask(String apiName,Context context, ApiResponse responseCallBack, String jsonRequest,String mobileNumber) {
        this.apiName = apiName;
        this.context = context;
        this.responseCallBack = responseCallBack;
        this.jsonRequest=jsonRequest;
        this.mobileNumber=mobileNumber;
    }
    /**
     * Sets only mobileNumber, as read by receiveOtp, fetchWalletMsg, fetchWalletHistoryMsgs,
     * referAndEarn and paytmWalletBalance.
     */
    public ApiCallAsyncTask(String apiName, String mobileNumber,Context context, ApiResponse responseCallBack) {
        this.apiName = apiName;
        this.context = context;
        this.responseCallBack = responseCallBack;
        this.mobileNumber=mobileNumber;
    }

    /**
     * Maps apiName to a branch, performs the HTTP call, parses the reply and fills apiCallback.
     * Exceptions not handled inside a branch are caught at the end and reported as 10002, so this
     * always returns apiCallback.
     */
    @Override
    protected ApiCallback doInBackground(Void... params) {
        // Stays null when no branch fetches anything, as for an unknown name. In that case the
        // closing log is skipped.
        String response = null;
        try {
            int value;
            // Names are first mapped to integers so several names can share one branch, such as
            // applyCoupon and removeCoupon. Matching is exact and case-sensitive. A null apiName
            // makes this switch throw NullPointerException, which the outer catch reports as 10002.
            switch (apiName) {
                // refreshToken and preAuthentication get adjacent values and run the same code in
                // the second switch.
                case "refreshToken":
                    value = 0;
                    break;

                case "preAuthentication":
                    value = 1;
                    break;
                case "fetchServiceProvidedCities":
                    value = 2;
                    break;

                case "fetchCommuteInventories":
                    value = 3;
                    break;

                case "bookCommuteRide":
                    value = 4;
                    break;

                case "receiveOtp":
                    value = 5;
                    break;

                case "verifyOtp":
                    value = 6;
                    break;

                case "fetchRentOnGoDescription":
                    value = 7;
                    break;

                case "fetchServiceProvidedLocations":
                    value = 8;
                    break;

                case "registerUser":
                    value = 9;
                    break;

                case "cancelCommuteRide":
                    value = 10;
                    break;

                case "cancelTravelRide":
                    value = 11;
                    break;

                case "fetchMyRides":
                    value = 12;
                    break;

                case "fetchWalletMsg":
                    value = 13;
                    break;

                case "travelProductSearch":
                    value = 14;
                    break;

                case "travelCreateOrder":
                    value = 15;
                    break;

                case "commuteCreateOrder":
                    value = 16;
                    break;

                case "applyCoupon":
                    value = 17;
                    break;

                case "removeCoupon":
                    value = 18;
                    break;

                case "instamojoApi":
                    value = 19;
                    break;

                case "instamojoStatusCheckApi":
                    value = 20;
                    break;

                case "travelPaymentCalculation":
                    value = 21;
                    break;

                case "removeCouponForTravel":
                    value = 22;
                    break;

                case "extendPaymentCalculation":
                    value = 23;
                    break;

                case "applyCouponForTravel":
                    value = 24;
                    break;

                case "fetchWalletHistoryMsgs":
                    value = 25;
                    break;

                case "saveUserDetails":
                    value = 26;
                    break;

                case "referAndEarn":
                    value = 27;
                    break;

                case "customerDetail":
                    value = 28;
                    break;

                case "walletUpdate":
                    value = 29;
                    break;

                case "travelPaymentStatusUpdate":
                    value = 30;
                    break;

                case "extendPaymentUpdate":
                    value = 31;
                    break;

                case "versionUpdate":
                    value = 32;
                    break;
                case "extendAvailability":
                    value = 33;
                    break;
                case "extendCreateOrder":
                    value = 34;
                    break;
                case "generatePaytmOrder":
                    value = 35;
                    break;
                case "paytmSignIn":
                    value = 36;
                    break;
                case "paytmOtpVerify":
                    value = 37;
                    break;
                case "paytmWalletBalance":
                    value = 38;
                    break;
                default:
                    value = -1;
                    break;
            }

            // An unknown name gives -1, which matches no case. Nothing is fetched and no status is
            // set, so onPostExecute calls a listener only if the status ApiCallback already holds
            // matches one of its cases.
            switch (value) {
                case 0:
                case 1:
                    // The same random id goes into the pre-auth body and into the access-token
                    // request below, so the token request refers back to this pre-auth.
                    String requestId=UUID.randomUUID().toString();
                    // Gson serializes this object into the JSON body of the pre-auth POST. It
                    // pairs the request id with a fixed second value.
                    PreAuthInput preAuthInput=new PreAuthInput(requestId, "YOUR_PREAUTH_CLIENT_ID");
                    Gson gson=new Gson();
                    String jsonPreAuthInput=gson.toJson(preAuthInput);
                    PreAuthRes preAuthRes=null;
                    // The key is always "preAuthentication", even when apiName is refreshToken, so
                    // both names post to the same endpoint. There is no marker check: a marker
                    // string fails the parse and leads to the break below.
                    response= CommonUtil.fetchApiResponseWithPost(CommonUtil.getBaseUrl("preAuthentication",context,null,null,null),jsonPreAuthInput);
                    try {
                        // A parse failure is only logged and preAuthRes stays null, so control
                        // takes the else branch.
                        preAuthRes = new Gson().fromJson(response, PreAuthRes.class);
                    }catch(Exception e){
                        RentOnGoLog.printStackTrace(e);
                    }
                    // statusMessage is compared as a string and must be exactly "true"; "TRUE" or
                    // null goes to the break. Only this passing check lets control fall through to
                    // the city fetch below.
                    if(preAuthRes!=null && preAuthRes.getStatusMessage()!=null && preAuthRes.getStatusMessage().equals("true")){
                        // Sends the same requestId used in the pre-auth body, and the reply
                        // replaces response.
                        response= CommonUtil.accessTokenApiResponse(CommonUtil.getBaseUrl("authentication",context,null,null,null),requestId);
                        try {
                            AuthenticationResponse authenticationResponse = new Gson().fromJson(response, AuthenticationResponse.class);
                            // The token is stored only when CommonUtil accepts the parsed reply,
                            // but 10001 is set below either way.
                            if(CommonUtil.isValidAuthResponse(authenticationResponse)){
                                CommonUtil.storeToken(authenticationResponse, context);
                            }
                            // This status and response are provisional. After fall-through, the
                            // city branch sets its own status and, on a non-empty reply, its own
                            // response.
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                        } catch (JsonSyntaxException e) {
                            // A malformed token reply sets no status here, but control still
                            // continues into the city fetch.
                            e.printStackTrace();
                        }
                    }else{
                        // This leaves with no status set by the branch, so the outcome for the
                        // listener depends on the status ApiCallback already held.
                        break;
                    }
                    // on successful pre-authentication, continues into the next case

                case 2:
                    // For this name a non-empty reply is reported as 10001 even when statusMessage
                    // is false or the body did not parse. Only the local table update depends on
                    // those.
                    RefreshToken.refreshIfExpired(context);
                    // After fall-through from the pre-auth names, apiName still holds that
                    // original name. getBaseUrl therefore receives "refreshToken" or
                    // "preAuthentication" here, not "fetchServiceProvidedCities".
                    response=CommonUtil.fetchApiResponseGetMethod(CommonUtil.getBaseUrl(apiName,context,null,null,null));
                    if (response!=null) {
                        try {
                            if (CommonUtil.isValidString(response)){
                                final CityListRes cityListRes = new Gson().fromJson(response, CityListRes.class);
                                if (cityListRes.isStatusMessage()) {
                                    // The stored cities are removed before the new list is
                                    // written. If update throws WaveORMException, the catch below
                                    // only logs it, and the table is left empty while the call
                                    // still reports 10001.
                                    new ServiceProvidedCity().deleteAll();
                                    // Builds an anonymous WaveORMArrayList whose initializer
                                    // copies the payload in, then persists it with update.
                                    // cityListRes is final so the initializer can capture it. A
                                    // null payload makes addAll throw NullPointerException, which
                                    // ends at the outer catch after the delete has run.
                                    new WaveORMArrayList<ServiceProvidedCity>(){{
                                        addAll(cityListRes.getPayload());
                                    }}.update();
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }catch (WaveORMException e){
                            RentOnGoLog.printStackTrace(e);
                        }
                    }
                    if(response!=null && !response.equals(""))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                        apiCallback.setResponse(response);
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 3:
                    // As in most branches that call it, the token is refreshed before the URL is
                    // built, so the request goes out with a current token.
                    RefreshToken.refreshIfExpired(context);
                    response= CommonUtil.fetchApiResponseWithPost(CommonUtil.getBaseUrl(apiName,context,null,null,null),jsonRequest);
                    // The markers are checked before the emptiness test because they are
                    // non-empty. Without these checks, "Socket Time out" would be reported as
                    // 10001 with the marker itself as the response.
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    // No model is parsed here; the listener gets only the raw body and must parse
                    // it itself.
                    if(response!=null && !response.equals(""))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                        apiCallback.setResponse(response);
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 4:
                    RefreshToken.refreshIfExpired(context);
                    response= CommonUtil.fetchApiResponseWithPost(CommonUtil.getBaseUrl(apiName,context,null,null,null),jsonRequest);
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    // Any non-empty body counts as success, whatever it contains, and no parsed
                    // model is attached.
                    if(response!=null && !response.equals(""))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                        apiCallback.setResponse(response);
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 5:
                    RefreshToken.refreshIfExpired(context);
                    // A GET whose URL takes mobileNumber in getBaseUrl's third slot. The reply
                    // goes back unparsed.
                    response= CommonUtil.fetchApiResponseGetMethod(CommonUtil.getBaseUrl(apiName,context,mobileNumber,null,null));
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    if(response!=null && !response.equals(""))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                        apiCallback.setResponse(response);
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 6:
                    RefreshToken.refreshIfExpired(context);
                    // mobileNumber fills the third slot and verifyOtp the fourth. A null OTP
                    // reaches getBaseUrl as null; what it does with that is up to getBaseUrl.
                    response= CommonUtil.fetchApiResponseGetMethod(CommonUtil.getBaseUrl(apiName,context,this.mobileNumber,verifyOtp,null));
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    if(response!=null && !response.equals(""))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                        apiCallback.setResponse(response);
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 7:
                    RefreshToken.refreshIfExpired(context);
                    response= CommonUtil.fetchApiResponseGetMethod(CommonUtil.getBaseUrl(apiName,context,null,null,null));
                    if (response!=null){
                        try{
                            if(CommonUtil.isValidString(response)){
                                RentOnGoDescRes rentOnGoDesc= new Gson().fromJson(response,RentOnGoDescRes.class);
                                if (rentOnGoDesc.isStatusMessage()){
                                    // The stored description is deleted before the payload's own
                                    // update writes the new one. A null payload throws
                                    // NullPointerException here, which neither local catch
                                    // handles, so it ends at the outer catch (10002) after the
                                    // delete.
                                    new RentOnGoDesc().deleteAll();
                                    rentOnGoDesc.getPayload().update();
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (WaveORMException e) {
                            RentOnGoLog.printStackTrace(e);
                        }

                    }
                    // As with the city list, a non-empty reply is 10001 even when the
                    // statusMessage flag was false and nothing was stored.
                    if(response!=null && !response.equals(""))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                        apiCallback.setResponse(response);
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 8:
                    RefreshToken.refreshIfExpired(context);
                    // A plain GET with no extra URL parts; the reply is neither parsed nor stored.
                    response= CommonUtil.fetchApiResponseGetMethod(CommonUtil.getBaseUrl(apiName,context,null,null,null));
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    if(response!=null && !response.equals(""))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                        apiCallback.setResponse(response);
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 9:
                    RefreshToken.refreshIfExpired(context);
                    response= CommonUtil.fetchApiResponseWithPost(CommonUtil.getBaseUrl(apiName,context,null,null,null),jsonRequest);
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    // Declared before the check so that a parse failure leaves it null, which the
                    // test below turns into 10002.
                    RegisterUserRes registerUserRes=null;
                    if(response!=null && CommonUtil.isValidString(response)) {
                        try {
                            registerUserRes = new Gson().fromJson(response, RegisterUserRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // registerUser's model carries statusMessage as a String, so success needs
                        // exactly "true". Other models here expose boolean flags instead.
                        if(registerUserRes!=null && registerUserRes.getStatusMessage()!=null && registerUserRes.getStatusMessage().equals("true")){
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                            // The parsed customer is attached for the listener but not saved
                            // locally, unlike saveUserDetails and customerDetail, which call
                            // saveCustomerDetail.
                            apiCallback.setCustomerDetail(registerUserRes.getPayload());
                        }else{
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 10:
                    RefreshToken.refreshIfExpired(context);
                    // orderId goes into the fifth slot as a decimal string, so order 4521 yields
                    // "4521".
                    response= CommonUtil.fetchApiResponseGetMethod(CommonUtil.getBaseUrl(apiName,context,null,null,""+orderId));
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    CancelRideRes cancelRes=null;
                    if(response!=null && CommonUtil.isValidString(response)) {
                        try {
                            cancelRes = new Gson().fromJson(response, CancelRideRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Success needs the boolean statusMessage flag. A reply that parses but
                        // reports false is 10002, and the listener gets no response text.
                        if(cancelRes!=null && cancelRes.isStatusMessage()){
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                            apiCallback.setCancelRideRes(cancelRes);
                        }else{
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 11:
                    // No refreshIfExpired call precedes this request.
                    response = CommonUtil.fetchApiResponseGetMethod(CommonUtil.getBaseUrl(apiName, context, null, null, "" + orderId));
                    if (response != null && response.equals("Socket Time out")) {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    } else if (response != null && response.equals("Server Error")) {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    TravelCancelRes travelCancelRes = null;
                    if (response != null && CommonUtil.isValidString(response)) {
                        try {
                            travelCancelRes = new Gson().fromJson(response, TravelCancelRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Both isSuccess and a non-null payload are needed, so a success reply
                        // without a payload is still 10002.
                        if (travelCancelRes != null && travelCancelRes.isSuccess() && travelCancelRes.getPayload() != null) {
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                            apiCallback.setTravelCancel(travelCancelRes.getPayload());
                        } else {
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    } else {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 12:
                    RefreshToken.refreshIfExpired(context);
                    // The customer id is logged under the tag "CustId" before the request goes
                    // out, even when it is the unset value 0.
                    RentOnGoLog.e("CustId",customerID+"");
                    response= CommonUtil.fetchApiResponseGetMethod(CommonUtil.getBaseUrl(apiName,context,null,null,customerID+""));
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    MyRidesRes myRidesRes=null;
                    if(response!=null && CommonUtil.isValidString(response)) {
                        try {
                            myRidesRes = new Gson().fromJson(response, MyRidesRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if(myRidesRes!=null && myRidesRes.isStatusMessage()){
                            // The raw reply is handed to saveRidesDetail before 10001 is set, and
                            // only when the flag is true. A rejected reply leaves the saved rides
                            // as they were.
                            CommonUtil.saveRidesDetail(response);
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                        }else {
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 13:
                    RefreshToken.refreshIfExpired(context);
                    // GET with mobileNumber in the third slot. Success below is judged by
                    // isSuccess, the flag name this model uses.
                    response= CommonUtil.fetchApiResponseGetMethod(CommonUtil.getBaseUrl(apiName,context,mobileNumber,null,null));
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    WalletRes walletRes=null;
                    if(response!=null && CommonUtil.isValidString(response)) {
                        try {
                            walletRes = new Gson().fromJson(response, WalletRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if(walletRes!=null && walletRes.isSuccess()){
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                        }else {
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 14:
                    // Uses fetchResForProductSearch, a different fetch helper from the other
                    // POSTs, and no token refresh precedes it. The markers are still checked
                    // below.
                    response= CommonUtil.fetchResForProductSearch(CommonUtil.getBaseUrl(apiName,context,null,null,null),jsonRequest);
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    if(response!=null && !response.equals(""))
                    {
                        // This parse has no local try, so a JsonSyntaxException here reaches the
                        // outer catch, which reports 10002.
                        TravelProductSearchRes  travelProductSearchRes=new Gson().fromJson(response,TravelProductSearchRes.class);
                        if(travelProductSearchRes!=null && travelProductSearchRes.isSuccess()){
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                            // The parsed model is attached along with the raw text, so the
                            // listener does not have to parse it again.
                            apiCallback.setProductSearchRes(travelProductSearchRes);
                        }else
                        {
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;


                case 15:
                    // mobileNumber fills getBaseUrl's fifth slot here, the slot other calls use
                    // for order or customer ids. No token refresh precedes the POST.
                    response= CommonUtil.fetchApiResponseWithPost(CommonUtil.getBaseUrl(apiName,context,null,null,mobileNumber),jsonRequest);
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    if(response!=null && !response.equals(""))
                    {
                        // This parse has no local try, so a malformed body ends at the outer catch,
                        // which reports 10002.
                        TravelCreateOrderRes  travelCreateOrderRes=new Gson().fromJson(response,TravelCreateOrderRes.class);
                        if(travelCreateOrderRes!=null && travelCreateOrderRes.isSuccess()){
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                            apiCallback.setCreateOrderPayload(travelCreateOrderRes.getPayload());
                        }else
                        {
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 16:
                    RefreshToken.refreshIfExpired(context);
                    // customerID fills the fifth slot, so customer 77 gives "77".
                    response= CommonUtil.fetchApiResponseWithPost(CommonUtil.getBaseUrl(apiName,context,null,null,""+customerID),jsonRequest);
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    if(response!=null && !response.equals(""))
                    {
                        CommuteCreateOrderRes  commuteCreateOrderRes=null;
                        try {
                            commuteCreateOrderRes = new Gson().fromJson(response, CommuteCreateOrderRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                            // When the first parse threw, the same body is parsed once more
                            // without a local catch, so a second JsonSyntaxException ends at the
                            // outer catch (10002).
                            if(commuteCreateOrderRes==null) {
                                commuteCreateOrderRes = new Gson().fromJson(response, CommuteCreateOrderRes.class);
                            }
                        if(commuteCreateOrderRes!=null && commuteCreateOrderRes.isStatusMessage()){
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                            apiCallback.setCommuteCreateOrderPayload(commuteCreateOrderRes.getPayload());
                        }else
                        {
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 18:
                case 17:
                    // Both coupon names share this code, but getBaseUrl is keyed by apiName, so
                    // each posts jsonRequest to its own URL.
                    RefreshToken.refreshIfExpired(context);
                    response= CommonUtil.fetchApiResponseWithPost(CommonUtil.getBaseUrl(apiName,context,null,null,null),jsonRequest);
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    if(response!=null && !response.equals(""))
                    {
                        // This parse has no local try, so a malformed body ends at the outer catch,
                        // which reports 10002.
                        ApplyCouponRes  applyCouponRes=new Gson().fromJson(response,ApplyCouponRes.class);
                        // Any non-null parse counts as success, without a success-flag check,
                        // unlike applyCouponForTravel. The listener must read the outcome from
                        // couponRes.
                        if(applyCouponRes!=null){
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                            apiCallback.setCouponRes(applyCouponRes);
                        }else
                        {
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 19:
                    RefreshToken.refreshIfExpired(context);
                    // A GET with no extra URL parts. On success, only the payload is attached, as
                    // the Instamojo token.
                    response= CommonUtil.fetchApiResponseGetMethod(CommonUtil.getBaseUrl(apiName,context,null,null,null));
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    if(response!=null && !response.equals(""))
                    {
                        InstamojoTokenRes instamojoTokenRes=null;
                        try {
                            instamojoTokenRes=new Gson().fromJson(response,InstamojoTokenRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if(instamojoTokenRes!=null && instamojoTokenRes.isStatusMessage()){
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                            apiCallback.setInstamojoToken(instamojoTokenRes.getPayload());
                        }else
                        {
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 20:
                    // Calls Instamojo directly, with verifyOtp used as the payment path segment:
                    // verifyOtp "X" gives .../v2/payments/X/. mobileNumber is handed on as
                    // fetchInstamojoResponse's second argument. No refreshIfExpired call precedes
                    // this request.
                    response= CommonUtil.fetchInstamojoResponse("https://api.instamojo.com/v2/payments/"+verifyOtp+"/",mobileNumber);
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    if(response!=null && !response.equals(""))
                    {
                        InstamojoStatusRes instamojoStatusRes=null;
                        try {
                            instamojoStatusRes=new Gson().fromJson(response,InstamojoStatusRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Any parse result counts as success; whether the payment itself succeeded
                        // is left in the attached model for the listener to read.
                        if(instamojoStatusRes!=null){
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                            apiCallback.setInstamojoStatus(instamojoStatusRes);
                        }else
                        {
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }

                    break;

                case 23:
                case 21:
                case 22:
                    // Stays null if the parse fails, which the check below reports as 10002.
                    TravelCalculationRes travelCalculationRes = null;
                    // extendPaymentCalculation uses its own URL key. travelPaymentCalculation and
                    // removeCouponForTravel both use the "travelPaymentCalculation" key, so they
                    // post to the same endpoint and differ only in jsonRequest. customerID fills
                    // the fifth slot, and no refresh precedes the call.
                    if (apiName.equals("extendPaymentCalculation")) {
                        response = CommonUtil.fetchApiResponseWithPost(CommonUtil.getBaseUrl("extendPaymentCalculation", context, null, null, customerID + ""), jsonRequest);
                    } else {
                        response = CommonUtil.fetchApiResponseWithPost(CommonUtil.getBaseUrl("travelPaymentCalculation", context, null, null, customerID + ""), jsonRequest);
                    }
                    if (response != null && response.equals("Socket Time out")) {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    } else if (response != null && response.equals("Server Error")) {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    if (response != null && !response.equals("")) {
                        try {
                            travelCalculationRes = new Gson().fromJson(response, TravelCalculationRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Success needs only a non-null parse, and the payload is attached as the
                        // calculation data, even if it is null.
                        if (travelCalculationRes != null) {
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                            apiCallback.setTravelCalculationData(travelCalculationRes.getPayload());
                        } else {
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    } else {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 24:
                    // A GET: jsonRequest is not a body here but fills getBaseUrl's third slot, and
                    // mobileNumber fills the fourth. No token refresh precedes it.
                    response= CommonUtil.fetchApiResponseGetMethod(CommonUtil.getBaseUrl(apiName,context,jsonRequest,mobileNumber,null));
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    if(response!=null && !response.equals(""))
                    {
                        ApplyCouponRes couponRes=null;
                        try {
                            couponRes=new Gson().fromJson(response,ApplyCouponRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Unlike applyCoupon, this requires isSuccess, so a parsed rejection
                        // becomes 10002 instead of 10001.
                        if(couponRes!=null && couponRes.isSuccess()){
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                            apiCallback.setCouponRes(couponRes);
                        }else
                        {
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 25:
                    // GET with mobileNumber in the third slot, and no token refresh. The same
                    // number is later stamped onto every stored row.
                    response = CommonUtil.fetchApiResponseGetMethod(CommonUtil.getBaseUrl(apiName, context, mobileNumber, null, null));
                    if (response != null && response.equals("Socket Time out")) {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    } else if (response != null && response.equals("Server Error")) {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    WalletHistoryRes walletHistoryRes = null;
                    if (response != null && CommonUtil.isValidString(response)) {
                        try {
                            walletHistoryRes = new Gson().fromJson(response, WalletHistoryRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (walletHistoryRes != null && walletHistoryRes.isSuccess()) {
                            for (WalletHistory walletHistory : walletHistoryRes.getPayload() ) {
                                // Long.parseLong throws on a null or non-numeric mobileNumber.
                                // Stamping runs before the delete below, so that failure leaves
                                // the stored history untouched and ends at the outer catch (10002).
                                // A null payload also ends there, through the for loop.
                                walletHistory.setMobileNumber(Long.parseLong(mobileNumber));
                            }
                            // The old history is deleted before the new list is written. update()
                            // has no local catch in this branch, so a WaveORMException from it
                            // reaches the outer catch (10002) after the delete has already run.
                            new WalletHistory().deleteAll();
                            // walletHistoryRes is assigned twice, so it is not effectively final
                            // and cannot be used in the anonymous class initializer. This final
                            // copy is what the initializer captures.
                            final WalletHistoryRes finalRes = walletHistoryRes;
                            new WaveORMArrayList<WalletHistory>(){{
                                addAll(finalRes.getPayload());
                            }}.update();
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                            // The listener receives the same list that was just stored, each entry
                            // already stamped with the mobile number.
                            apiCallback.setWalletHistory(walletHistoryRes.getPayload());
                        } else {
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    } else {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 26:
                    RefreshToken.refreshIfExpired(context);
                    // POSTs the edited profile; the reply carries the updated customer record.
                    response= CommonUtil.fetchApiResponseWithPost(CommonUtil.getBaseUrl(apiName,context,null,null,null),jsonRequest);
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    if(response!=null && !response.equals(""))
                    {
                        UserUpdateRes updateRes=null;
                        try {
                            updateRes=new Gson().fromJson(response,UserUpdateRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Only a non-null payload is required, with no success flag.
                        // saveCustomerDetail stores it locally before 10001 is reported.
                        if(updateRes!=null && updateRes.getPayload()!=null){
                            CommonUtil.saveCustomerDetail(updateRes.getPayload());
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                            apiCallback.setCustomerDetail(updateRes.getPayload());
                        }else
                        {
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 27:
                    // A PUT with an empty body and mobileNumber in the third slot. No token
                    // refresh precedes it.
                    response = CommonUtil.fetchApiResponseWithPut(CommonUtil.getBaseUrl(apiName, context, mobileNumber, null, null),"");
                    if (response != null && response.equals("Socket Time out")) {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    } else if (response != null && response.equals("Server Error")) {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    if (response != null && !response.equals("")) {
                        ReferAndEarnRes referAndEarnRes = null;
                        try {
                            referAndEarnRes = new Gson().fromJson(response, ReferAndEarnRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (referAndEarnRes != null && referAndEarnRes.isSuccess() && referAndEarnRes.getPayload() != null) {
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                            apiCallback.setReferAndEarn(referAndEarnRes.getPayload());
                            // saveReferralCode is called only when isValidString accepts the code.
                            if (CommonUtil.isValidString(referAndEarnRes.getPayload().getReferralCode())) {
                                CommonUtil.saveReferralCode(referAndEarnRes.getPayload().getReferralCode(), context);
                            }
                        } else {
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    } else {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 28 :
                    RefreshToken.refreshIfExpired(context);
                    // There are no marker checks here. A "Socket Time out" or "Server Error" reply
                    // is either rejected by isValidString or fails the parse, so it becomes 10002
                    // through errorCallBack rather than networkError.
                    response= CommonUtil.fetchApiResponseWithPost(CommonUtil.getBaseUrl(apiName,context,null,null,null),jsonRequest);
                    if (response!=null && CommonUtil.isValidString(response)){
                        ProfileRes profileRes=null;
                        try {
                            profileRes=new Gson().fromJson(response,ProfileRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (profileRes!=null && profileRes.isStatusMessage() && profileRes.getPayload()!=null){
                            // The profile is saved locally before success is reported, so screens
                            // reading the stored customer see the new data by the time
                            // requestCompleted runs.
                            CommonUtil.saveCustomerDetail(profileRes.getPayload());
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                            apiCallback.setCustomerDetail(profileRes.getPayload());
                        }else{
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else{
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 29:
                    RefreshToken.refreshIfExpired(context);
                    response= CommonUtil.fetchApiResponseWithPost(CommonUtil.getBaseUrl(apiName,context,null,null,null),jsonRequest);
                    if(response!=null && response.equals("Socket Time out"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    }else if(response!=null && response.equals("Server Error"))
                    {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    // Uses isValidString rather than a plain emptiness test; whatever it rejects
                    // is reported 10002.
                    if(response!=null && CommonUtil.isValidString(response))
                    {
                        WalletUpdateRes walletUpdateRes = null;
                        try {
                            walletUpdateRes=new Gson().fromJson(response,WalletUpdateRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Requires both the statusMessage flag and a payload. The payload is then
                        // attached as the wallet update for the listener.
                        if (walletUpdateRes!=null && walletUpdateRes.isStatusMessage() && walletUpdateRes.getPayload()!=null){
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                            apiCallback.setWalletUpdate(walletUpdateRes.getPayload());
                        }else{
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 30:
                case 31:
                    // Both status-update names PUT jsonRequest to their own URL, keyed by apiName,
                    // with customerID as a decimal string in the fifth slot. No token refresh
                    // precedes the call.
                    response = CommonUtil.fetchApiResponseWithPut(CommonUtil.getBaseUrl(apiName, context, null, null, customerID + ""), jsonRequest);
                    if (response != null && response.equals("Socket Time out")) {
                        apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                        break;
                    } else if (response != null && response.equals("Server Error")) {
                        apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                        break;
                    }
                    if (response != null && CommonUtil.isValidString(response)) {
                        TravelPaymentStatusRes travelPaymentStatusRes = null;
                        try {
                            travelPaymentStatusRes = new Gson().fromJson(response, TravelPaymentStatusRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // On success only the raw text is attached; no parsed model is set for
                        // these two names.
                        if (travelPaymentStatusRes != null && travelPaymentStatusRes.isSuccess()) {
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setResponse(response);
                        } else {
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    } else {
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;
                case 32:
                    // No token refresh and no marker checks. A marker reply fails the parse and
                    // becomes 10002.
                    response = CommonUtil.fetchApiResponseGetMethod(CommonUtil.getBaseUrl(apiName, context, null, null, null));
                    // A null or empty reply sets no status in this branch, so onPostExecute
                    // depends on the status ApiCallback already held.
                    if (response!=null && !response.equals("")){
                        VersionUpdateRes versionUpdateRes=null;
                        try{
                            versionUpdateRes=new Gson().fromJson(response,VersionUpdateRes.class);
                        }catch(JsonSyntaxException e){
                            e.printStackTrace();
                        }
                        if(versionUpdateRes!=null && versionUpdateRes.isSuccess()){
                            // Only the version payload is attached; the raw response text is not
                            // set for this name.
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setVersionUpdateData(versionUpdateRes.getPayload());
                        }else{
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }
                    break;

                case 33:
                    // orderId goes into the fifth slot of a GET; no token refresh precedes it.
                    response = CommonUtil.fetchApiResponseGetMethod(CommonUtil.getBaseUrl(apiName, context, null, null, ""+orderId));
                    ExtendAvailabilityRes extendAvailabilityRes = null;
                    // As with versionUpdate, a null or empty reply leaves the status unset by this
                    // branch.
                    if (response != null && !response.equals("")) {
                        try {
                            extendAvailabilityRes = new Gson().fromJson(response, ExtendAvailabilityRes.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // These checks run after the parse. A marker string first fails the parse,
                        // which is caught, and is then matched here and reported as 10004 or
                        // 10003.
                        if (response != null && response.equals("Socket Time out")) {
                            apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                            break;
                        } else if (response != null && response.equals("Server Error")) {
                            apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                            break;
                        }
                        // Any non-null parse is 10001, and the whole model is attached rather than
                        // a payload.
                        if (extendAvailabilityRes != null) {
                            apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                            apiCallback.setExtendAvailabilityRes(extendAvailabilityRes);
                        }else{
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }
                    break;

                case 34:
                    // mobileNumber fills the third slot, orderId the fifth, and jsonRequest is the
                    // POST body. This is the only name that uses the constructor setting orderId
                    // and mobileNumber together.
                    response = CommonUtil.fetchApiResponseWithPost(CommonUtil.getBaseUrl(apiName, context, mobileNumber, null, ""+orderId),jsonRequest);
                    if (response != null && !response.equals("")){
                        if (response != null && response.equals("Socket Time out")) {
                            apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                            break;
                        } else if (response != null && response.equals("Server Error")) {
                            apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                            break;
                        }
                        if (response!=null && !response.equals("")){
                            TravelCreateOrderRes createOrderRes=null;
                            try{
                                createOrderRes=new Gson().fromJson(response,TravelCreateOrderRes.class);
                            }catch(JsonSyntaxException e){
                                e.printStackTrace();
                            }
                            // The reply uses the same model as travelCreateOrder, and its payload
                            // is attached as the create-order payload.
                            if (createOrderRes!=null && createOrderRes.isSuccess()){
                                apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                                apiCallback.setResponse(response);
                                apiCallback.setCreateOrderPayload(createOrderRes.getPayload());
                            }else{
                                apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                            }
                        }else{
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else{
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;

                case 35:
                    // POSTs jsonRequest with no extra URL parts and no token refresh.
                    response = CommonUtil.fetchApiResponseWithPost(CommonUtil.getBaseUrl(apiName, context, null, null, null),jsonRequest);
                    if (response != null && !response.equals("")){
                        if (response != null && response.equals("Socket Time out")) {
                            apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                            break;
                        } else if (response != null && response.equals("Server Error")) {
                            apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                            break;
                        }
                        if (response!=null && !response.equals("")){
                            PaytmOrderRes paytmOrderRes=null;
                            try{
                                paytmOrderRes=new Gson().fromJson(response,PaytmOrderRes.class);
                            }catch(JsonSyntaxException e){
                                e.printStackTrace();
                            }
                            if (paytmOrderRes!=null && paytmOrderRes.isStatusMessage()){
                                apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                                // Only the payload is attached; the raw response text is not set
                                // for this name.
                                apiCallback.setPaytmOrderOutput(paytmOrderRes.getPayload());

                            }else{
                                apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                            }
                        }else{
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else{
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;
                case 37:
                case 36:
                    // Sign-in and OTP verification share this code but post to URLs keyed by their
                    // own names, and both replies parse into PaytmBlockRes.
                    response = CommonUtil.fetchApiResponseWithPost(CommonUtil.getBaseUrl(apiName, context, null, null, null),jsonRequest);
                    if (response != null && !response.equals("")){
                        if (response != null && response.equals("Socket Time out")) {
                            apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                            break;
                        } else if (response != null && response.equals("Server Error")) {
                            apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                            break;
                        }
                        if (response!=null && !response.equals("")){
                            PaytmBlockRes paytmBlockRes=null;
                            try {
                                paytmBlockRes = new Gson().fromJson(response, PaytmBlockRes.class);
                            }catch(JsonSyntaxException e){
                                e.printStackTrace();
                            }
                            if (paytmBlockRes!=null && paytmBlockRes.isStatusMessage()){
                                apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                                // As with the order call, only the payload is attached and the raw
                                // text is not set.
                                apiCallback.setPaytmBlockPayload(paytmBlockRes.getPayload());
                            }else{
                                apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                            }
                        }else{
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else{
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;
                case 38:
                    // A GET with mobileNumber in the third slot. The balance reply reuses
                    // PaytmBlockRes and is judged by the same statusMessage flag.
                    response = CommonUtil.fetchApiResponseGetMethod(CommonUtil.getBaseUrl(apiName, context, mobileNumber, null, null));
                    if (response!=null && !response.equals("")){
                        if (response != null && response.equals("Socket Time out")) {
                            apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
                            break;
                        } else if (response != null && response.equals("Server Error")) {
                            apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
                            break;
                        }
                        if (response!=null && !response.equals("")){
                            PaytmBlockRes paytmBlockRes=null;
                            try{
                                paytmBlockRes=new Gson().fromJson(response,PaytmBlockRes.class);
                            }catch(JsonSyntaxException e){
                                e.printStackTrace();
                            }
                            if (paytmBlockRes!=null && paytmBlockRes.isStatusMessage()){
                                apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                                apiCallback.setPaytmBlockPayload(paytmBlockRes.getPayload());
                            }else{
                                apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                            }
                        }else{
                            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                        }
                    }else{
                        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
                    }
                    break;
            }
            // A break inside a branch leaves only the switch, so this log also runs for marker
            // replies and rejected bodies, and for every name that fetched anything.
            if (response!=null) {
                RentOnGoLog.e(apiName, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This replaces any status set before the exception. For example, a pre-auth call that
            // set 10001 and then failed in the city branch is reported as 10002.
            apiCallback.setStatusCode(RentOnGoConstants.ERROR);
        }
        // Returns the same instance the branches filled, so every attached model reaches
        // onPostExecute.
        return apiCallback;
    }

    /**
     * Runs on the main thread after doInBackground and passes its result to exactly one listener
     * method, chosen by status code. A status matching none of the four cases calls no listener.
     */
    @Override
    protected void onPostExecute(ApiCallback apiCallback) {
        super.onPostExecute(apiCallback);
        if (apiCallback!=null){
            switch (apiCallback.getStatusCode()){
                case RentOnGoConstants.SOCKET_TIME_OUT_CODE:
                case RentOnGoConstants.SERVER_ERROR_CODE:
                    // The listener gets the context and the code itself, so it can tell a timeout
                    // (10004) from a server error (10003) for the same apiName.
                    responseCallBack.networkError(context, apiName, apiCallback.getStatusCode());
                    break;
                case RentOnGoConstants.SUCCESS:
                    // The listener gets the whole ApiCallback: the raw response, where the branch
                    // set it, and whichever parsed model that name attaches.
                    responseCallBack.requestCompleted(apiName,apiCallback);
                    break;
                case RentOnGoConstants.ERROR:
                    // Every rejected, empty or unparseable reply and every exception caught in
                    // doInBackground ends here.
                    responseCallBack.errorCallBack(apiName,apiCallback);
                    break;
            }
        }
    }
}
