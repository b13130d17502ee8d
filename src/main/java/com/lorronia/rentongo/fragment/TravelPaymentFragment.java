/*
 * Runs the payment step of a ride booking or ride extension. On view creation it reads the booking
 * and wallet arguments, asks the server for a charge breakdown, renders it, and keeps the rounded
 * total in payableAmount. Every request goes through ApiCallAsyncTask with an action string, and
 * requestCompleted or errorCallBack dispatch on that same string. A zero total is settled with a
 * direct status update. Otherwise the pay button runs an Instamojo token, order, payment screen
 * and status check, while the Paytm row runs a server-created Paytm order. Every path ends in a
 * status update that opens a confirmation fragment or an extension dialog.
 */
package com.lorronia.rentongo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorronia.rentongo.BuildConfig;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.constants.RentOnGoConstants;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.ApplyCouponRes;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.InstamojoStatusRes;
import com.lorronia.rentongo.model.InstamojoTokenRes;
import com.lorronia.rentongo.model.PaytmOrderInput;
import com.lorronia.rentongo.model.PaytmOrderOutput;
import com.lorronia.rentongo.model.TravelCalculationInput;
import com.lorronia.rentongo.model.TravelCalculationRes;
import com.lorronia.rentongo.model.TravelCreateOrderRes;
import com.lorronia.rentongo.model.TravelPaymentStatusInput;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CustomTextView;
import com.google.gson.Gson;
import com.instamojo.android.activities.PaymentDetailsActivity;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;
import com.instamojo.android.network.Request;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * This Fragment class is used to show payment details, order and payment status.
 */

public class TravelPaymentFragment extends SuperFragment implements ApiResponse {
    /**
     * Inflated layout for the screen; bindViews and the lazy lookup in showPayProgress both search
     * it, so it must be assigned before either runs.
     */
    private View rootView;

    /**
     * Progress overlay shown while a request is in flight; each result or error handler hides it
     * again through showPayProgress.
     */
    RelativeLayout payAnimationLayout;
    private LinearLayout vehicleLayout, convenienceLayout, gstLayout;
    LinearLayout paytmLayout;
    /**
     * Booking passed in the arguments; its order id goes with every calculation, coupon and status
     * request, its rental days feed the day label, and it is forwarded whole to
     * TravelConfirmFragment.
     */
    private TravelCreateOrderRes.TravelCreateOrderPaylod rideData;
    /**
     * signInActionType equal to "selfPickup" turns delivery off and any other value turns it on.
     * paymentId keeps the Instamojo payment id between onActivityResult and the status update sent
     * after the status check. couponAction records the last coupon request started.
     */
    private String signInActionType, paymentId, couponAction;

    private LinearLayout homeDeliveryLayout, couponLayout;

    Button payButton;
    LinearLayout onlineGatewayLayout;
    private LinearLayout walletLayout;
    CustomTextView walletTextView, securityDepositHeaderTextView, securitySignView, depositHelperTextView;

    /**
     * Token returned by the instamojoApi request; it is kept so the later instamojoStatusCheckApi
     * request can send it with the payment id.
     */
    private String instamojoAccessToken;
    /**
     * paymentPending becomes true only when the Instamojo status comes back null, and it is handed
     * to the confirmation fragment as "STATUS". walletApplicable comes from the arguments and is
     * sent with each calculation request.
     */
    private boolean paymentPending, walletApplicable;
    /**
     * Wallet amount chosen on the previous screen, sent unchanged with every calculation request;
     * the amount actually applied is read back from the server response.
     */
    private long walletAmountUsed;
    /**
     * Any non-null value switches requestPaymentCalculation to the extension calculation, but the
     * status update and Paytm paths pick the extension endpoint only when it equals "extendRide".
     */
    private String typeOfPayment;
    /**
     * Ceiling of the server's total, for example 499.2 becomes 500. Zero makes onPayClicked skip
     * the gateways, and the value is sent as a string for Paytm and Instamojo orders.
     */
    private long payableAmount;
    RelativeLayout paymentCouponLayout;
    CustomTextView vehicleCostTextView, depositTextView, feeTextView, gstTextView, couponTextView, totalTextView, applyTextView, daysDiffTextView, productNameTextView, couponDescTextView, homeDeliveryPriceTextView, homeDeliveryTextView;
    MaterialEditText couponEditText;
    private LinearLayout extraChargesLayout;
    /**
     * Latest calculation result, replaced by each calculation or coupon-removal response;
     * showCouponResult reads its deposit flag because a coupon payload does not carry one.
     */
    TravelCalculationRes.TravelCalculationData travelCalculationData;

    /**
     * This method overrides onCreateView method
     *
     * @param inflater           Layout inflater object
     * @param container          View group object
     * @param savedInstanceState Bundle object
     * @return new view instance
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Arguments are loaded before the request is built because requestPaymentCalculation
            // needs typeOfPayment, rideData and signInActionType; any exception is logged and
            // rootView is still returned, even if it is null.
            rootView = inflater.inflate(R.layout.fragment_travel_payment, container, false);
            LogEntry.logEvent("Travel Payment", null, mTracker, true);
            loadArguments();
            bindViews();
            setClickListeners();
            requestPaymentCalculation();// calling calculation api here to get charges details
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
        return rootView;
    }

    /**
     * This method overrides onStart method
     */
    @Override
    public void onStart() {
        super.onStart();
        // The payment title and back arrow are set on whichever of the three known host activities
        // holds this fragment; any other host is left untouched.
        if (getActivity() instanceof TravelActivity) {
            ((TravelActivity) getActivity()).setToolbarText(getResources().getString(R.string.payment));
            ((TravelActivity) getActivity()).showBackButton(true);
        } else if (getActivity() instanceof CommuteActivity) {
            ((CommuteActivity) getActivity()).setToolbarText(getResources().getString(R.string.payment));
            ((CommuteActivity) getActivity()).showBackButton(true);
        } else if (getActivity() instanceof LandingActivity) {
            ((LandingActivity) getActivity()).setToolbarText(getResources().getString(R.string.payment));
            ((LandingActivity) getActivity()).showBackButton(true);
        }
    }

    /**
     * This method is used to show security deposit
     *
     * @param travelCalculationData Contain calculation data
     */
    private void showSecurityDeposit(TravelCalculationRes.TravelCalculationData travelCalculationData) {
        // The literal comes first, so a null flag simply fails both tests. "Y" means the deposit
        // is collected in the app and refunded at drop-off, "N" means it is paid to the vendor,
        // and any other value leaves the deposit views as they were.
        if ("Y".equalsIgnoreCase(travelCalculationData.getSecurityDepositCollectable())) {
            depositHelperTextView.setText("*Security Deposit of Rs. " + travelCalculationData.getSecurityDeposit() + " will be refunded at the time of drop-off");
            securitySignView.setVisibility(View.VISIBLE);
            securityDepositHeaderTextView.setText(getResources().getString(R.string.security_deposit_extra));
            // The amount is read from the field rather than the parameter; both callers in
            // requestCompleted assign the field just before passing it, so on those paths they are
            // the same object.
            String formattedData = getResources().getString(R.string.Rs) + " <b>"
                    + this.travelCalculationData.getSecurityDeposit() + "</b> ";
            depositTextView.setText(Html.fromHtml(formattedData));
        } else if ("N".equalsIgnoreCase(travelCalculationData.getSecurityDepositCollectable())) {
            securitySignView.setVisibility(View.INVISIBLE);
            depositTextView.setText(Html.fromHtml("<b>To Vendor</b> "));
            // With a vendor deposit of zero the header drops the extra wording and the helper only
            // points to the vendor terms, because there is no amount to quote.
            if (travelCalculationData.getSecurityDeposit() != 0) {
                securityDepositHeaderTextView.setText(getResources().getString(R.string.security_deposit_extra));
                depositHelperTextView.setText("*Refundable Security Deposit of Rs. "
                        + travelCalculationData.getSecurityDeposit() + " need to be directly paid to the vendor at the time of pickup");
            } else {
                securityDepositHeaderTextView.setText(getResources().getString(R.string.security_deposit));
                depositHelperTextView.setText("*Please refer vendor T&C");
            }
        }
    }

    /**
     * Load values sent from previous fragment
     */
    private void loadArguments() {
        try {
            // Each key is read only when present, so a missing key keeps the field default: null
            // for strings and rideData, false for the wallet flag and 0 for the amount.
            Bundle arguments = getArguments();
            if (arguments != null) {
                if (arguments.containsKey("signInActionType")) {
                    signInActionType = arguments.getString("signInActionType");
                }
                if (arguments.containsKey("rideData")) {
                    // Bundle.get returns an Object, so the sender must have stored a
                    // TravelCreateOrderPaylod under "rideData" or this cast throws and the catch
                    // below leaves the remaining arguments unread.
                    rideData = (TravelCreateOrderRes.TravelCreateOrderPaylod) arguments.get("rideData");
                }
                if (arguments.containsKey("useWalletAmount")) {
                    walletApplicable = arguments.getBoolean("useWalletAmount");
                }
                if (arguments.containsKey("walletAmountUsed")) {
                    walletAmountUsed = arguments.getLong("walletAmountUsed");
                }
                if (arguments.containsKey("typeOfPaymnet")) {
                    // The key "typeOfPaymnet" is matched exactly as written, so the fragment that
                    // builds these arguments must use the same spelling.
                    typeOfPayment = arguments.getString("typeOfPaymnet");
                }
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * This method is use to initialize views
     */
    private void bindViews() {
        // Each cast must match the view type in fragment_travel_payment; if one lookup throws,
        // every field after it stays null and later methods hit those nulls inside their own try
        // blocks.
        try {
            couponLayout = (LinearLayout) rootView.findViewById(R.id.coupon_layout);
            paymentCouponLayout = (RelativeLayout) rootView.findViewById(R.id.payment_coupon_layout);
            walletTextView = (CustomTextView) rootView.findViewById(R.id.payment_wallet_text_view);
            walletLayout = (LinearLayout) rootView.findViewById(R.id.wallet_layout);
            securitySignView = (CustomTextView) rootView.findViewById(R.id.security_sign_view);
            securityDepositHeaderTextView = (CustomTextView) rootView.findViewById(R.id.security_deposit_header_text);
            depositHelperTextView = (CustomTextView) rootView.findViewById(R.id.deposit_helper_text_view);
            vehicleLayout = (LinearLayout) rootView.findViewById(R.id.vehicle_layout);
            couponDescTextView = (CustomTextView) rootView.findViewById(R.id.coupon_desc_text_view);
            payButton = (Button) rootView.findViewById(R.id.btn_travel_pay);
            productNameTextView = (CustomTextView) rootView.findViewById(R.id.product_name_text_view);
            couponEditText = (MaterialEditText) rootView.findViewById(R.id.coupon_edit_text);
            payAnimationLayout = (RelativeLayout) rootView.findViewById(R.id.pay_animation);
            onlineGatewayLayout = (LinearLayout) rootView.findViewById(R.id.travel_linear_online_gateway);
            paytmLayout = (LinearLayout) rootView.findViewById(R.id.travel_payment_linear_paytm);
            daysDiffTextView = (CustomTextView) rootView.findViewById(R.id.days_diff_text_view);
            vehicleCostTextView = (CustomTextView) rootView.findViewById(R.id.vehicle_cost_text_view);
            depositTextView = (CustomTextView) rootView.findViewById(R.id.deposit_text_view);
            feeTextView = (CustomTextView) rootView.findViewById(R.id.fee_text_view);
            gstTextView = (CustomTextView) rootView.findViewById(R.id.gst_text_view);
            gstLayout = (LinearLayout) rootView.findViewById(R.id.gst_layout);
            couponTextView = (CustomTextView) rootView.findViewById(R.id.coupon_text_view);
            totalTextView = (CustomTextView) rootView.findViewById(R.id.total_text_view);
            applyTextView = (CustomTextView) rootView.findViewById(R.id.apply_text_view);
            homeDeliveryLayout = (LinearLayout) rootView.findViewById(R.id.home_delivery_layout);
            homeDeliveryTextView = (CustomTextView) rootView.findViewById(R.id.home_delivery);
            convenienceLayout = (LinearLayout) rootView.findViewById(R.id.convinence_layout);
            extraChargesLayout = (LinearLayout) rootView.findViewById(R.id.extra_charges_layout);
            homeDeliveryPriceTextView = (CustomTextView) rootView.findViewById(R.id.home_delivery_text_view);
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * This method is use to set onclick listeners
     */
    private void setClickListeners() {
        try {
            // The Paytm row starts a Paytm order directly, without the pay button, while the pay
            // button chooses between the wallet-only path and Instamojo.
            applyTextView.setOnClickListener(view -> onApplyCouponClicked(view));
            payButton.setOnClickListener(view -> onPayClicked(view));
            paytmLayout.setOnClickListener(view -> requestPaytmOrder());
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * This method is use to check internet status and request a Paytm order for the payable amount
     */
    private void requestPaytmOrder() {
        try {
            if (CommonUtil.checkDataConnection(getActivity())) {
                LogEntry.logEvent("Travel Payment", "Generate paytm order", mTracker, false);
                // Takes the first stored CustomerDetail record only for its mobile number; if none
                // is stored, get(0) throws, the catch logs it and no order is requested.
                CustomerDetail customerDetail = (CustomerDetail) new CustomerDetail().listAll().get(0);
                // The amount goes out as the decimal string of the long total, for example 500
                // becomes "500", so it always has no fraction part.
                PaytmOrderInput paytmOrderInput = new PaytmOrderInput(payableAmount + "", customerDetail.getMobileNum());
                ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(getActivity(), this, "generatePaytmOrder", new Gson().toJson(paytmOrderInput));
                apiCallAsyncTask.execute();
                // The overlay is shown after the task starts; the generatePaytmOrder branches and
                // the Paytm callbacks are what hide it again.
                showPayProgress(true);
            } else {
                showPayProgress(false);
                // Offline handling here matches the other request methods: the overlay is hidden
                // and NoInternetActivity is opened instead of queuing the request.
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * This method is use to check internet and requestcoupon
     */
    private void onApplyCouponClicked(View view) {
        try {
            // The Apply/Remove label doubles as the coupon state: text equal to the apply string
            // means no coupon is applied, and any other text sends a removal request.
            String couponApplyText = applyTextView.getText().toString();
            if (couponApplyText.equals(getResources().getString(R.string.apply))) {
                // A code that fails CommonUtil.isValidString shows an inline error on the field
                // and sends nothing; a valid code hides the keyboard before the request starts.
                if (CommonUtil.isValidString(couponEditText.getText().toString())) {
                    CommonUtil.hideSoftKeyboard(getActivity());
                    requestCouponAction("applyCouponForTravel");
                } else {
                    couponEditText.setError("Enter valid coupon code");
                }
            } else {
                requestCouponAction("removeCouponForTravel");
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * This method post data and amount to server
     *
     * @param view View object
     */
    private void onPayClicked(View view) {
        try {
            // A total of zero needs no gateway, so the booking is marked paid at once with a fixed
            // payment reference and status "PS", and the overlay is shown before the connectivity
            // check.
            if (payableAmount == 0) {// RentonGoWallet
                showPayProgress(true);
                if (CommonUtil.checkDataConnection(getActivity())) {
                    LogEntry.logEvent("Travel Payment", "Travel payment status update", mTracker, false);
                    TravelPaymentStatusInput travelPaymentStatusInput = new TravelPaymentStatusInput("RogWallet", "PS");
                    // Only "extendRide" selects the extension endpoint; the action name chosen
                    // here decides later whether requestCompleted shows the extension dialog or
                    // opens the confirmation fragment.
                    if (typeOfPayment != null && typeOfPayment.equals("extendRide")) {
                        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(getActivity(), this, "extendPaymentUpdate", new Gson().toJson(travelPaymentStatusInput), rideData.getOrderId());
                        apiCallAsyncTask.execute();
                    } else {
                        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(getActivity(), this, "travelPaymentStatusUpdate", new Gson().toJson(travelPaymentStatusInput), rideData.getOrderId());
                        apiCallAsyncTask.execute();
                    }
                } else {
                    showPayProgress(false);
                    startActivity(new Intent(getActivity(), NoInternetActivity.class));
                }
            } else {// Instamojo gateway
                // Any non-zero total starts the Instamojo chain: token request, local order check,
                // order creation, payment screen, status check, and finally the status update.
                requestInstamojoToken();
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * This method is use to check internet status and request for instmojo access token
     */
    private void requestInstamojoToken() {
        try {
            if (CommonUtil.checkDataConnection(getActivity())) {
                LogEntry.logEvent("Travel Payment", "Generate instamojo access token", mTracker, false);
                // The token request carries no body; its response is turned into an Order in
                // requestCompleted using the current payableAmount.
                ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(getActivity(), this, "instamojoApi", null);
                apiCallAsyncTask.execute();
                showPayProgress(true);
            } else {
                showPayProgress(false);
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * This method is use to check internet status and request for coupon action
     *
     * @param couponAction Coupon actions
     */
    private void requestCouponAction(String couponAction) {
        try {
            // Stored before the connectivity check, so the field holds the last attempted action
            // even when the request is never sent.
            this.couponAction = couponAction;
            if (CommonUtil.checkDataConnection(getActivity())) {
                switch (couponAction) {
                    case "applyCouponForTravel":
                        LogEntry.logEvent("Travel Payment", "Travel apply coupon", mTracker, false);
                        // Applying uses a different ApiCallAsyncTask constructor, with the action
                        // first and the order id and typed coupon code as strings.
                        ApiCallAsyncTask applyCouponAsyncTask = new ApiCallAsyncTask(couponAction, getActivity(), this, rideData.getOrderId() + "", couponEditText.getText().toString());
                        applyCouponAsyncTask.execute();
                        break;
                    case "removeCouponForTravel":
                        LogEntry.logEvent("Travel Payment", "Travel remove coupon", mTracker, false);
                        TravelCalculationInput travelCalculationInput = new TravelCalculationInput();
                        // Removal is sent as a full recalculation request, so the response is a
                        // fresh charge breakdown rather than a coupon payload. signInActionType
                        // must be non-null here, because equals is called on it.
                        travelCalculationInput.setDeliverFlag(!signInActionType.equals("selfPickup"));
                        if (getActivity() instanceof TravelActivity && ((TravelActivity) getActivity()).selectedOwner != null) {
                            // Distance is converted from metres to kilometres, for example 2350
                            // becomes 2.35; without a TravelActivity host or selected owner the
                            // input keeps its default distance.
                            travelCalculationInput.setDeliveryKm(((TravelActivity) getActivity()).selectedOwner.getDistance() / 1000.0);
                        }
                        travelCalculationInput.setWalletApplicable(walletApplicable);
                        travelCalculationInput.setWalletAmount(walletAmountUsed);
                        ApiCallAsyncTask removeCouponAsyncTask = new ApiCallAsyncTask(getActivity(), this, "removeCouponForTravel", new Gson().toJson(travelCalculationInput), rideData.getOrderId());
                        removeCouponAsyncTask.execute();
                        break;
                }
                // The overlay is shown for either coupon branch and hidden again by the matching
                // branch in requestCompleted or errorCallBack.
                showPayProgress(true);
            } else {
                showPayProgress(false);
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * This method is use to check internet status and request for payment calculation
     */
    private void requestPaymentCalculation() {
        try {
            if (CommonUtil.checkDataConnection(getActivity())) {
                LogEntry.logEvent("Travel Payment", "Travel payment calculation", mTracker, false);
                // Any non-null typeOfPayment is treated as an extension here: delivery is forced
                // off at 0 km and only the wallet settings are carried over.
                if (typeOfPayment != null) {
                    TravelCalculationInput travelCalculationInput = new TravelCalculationInput();
                    travelCalculationInput.setDeliverFlag(false);
                    travelCalculationInput.setDeliveryKm(0.0);
                    travelCalculationInput.setWalletApplicable(walletApplicable);
                    travelCalculationInput.setWalletAmount(walletAmountUsed);
                    ApiCallAsyncTask calculationAsyncTask = new ApiCallAsyncTask(getActivity(), this, "extendPaymentCalculation", new Gson().toJson(travelCalculationInput), rideData.getOrderId());
                    calculationAsyncTask.execute();
                } else {
                    TravelCalculationInput travelCalculationInput = new TravelCalculationInput();
                    // For a new booking, delivery is requested unless the sign-in action was
                    // "selfPickup", and the distance comes from the selected owner when the host
                    // is a TravelActivity.
                    travelCalculationInput.setDeliverFlag(!signInActionType.equals("selfPickup"));
                    if (getActivity() instanceof TravelActivity && ((TravelActivity) getActivity()).selectedOwner != null) {
                        travelCalculationInput.setDeliveryKm(((TravelActivity) getActivity()).selectedOwner.getDistance() / 1000.0);
                    }
                    travelCalculationInput.setWalletApplicable(walletApplicable);
                    travelCalculationInput.setWalletAmount(walletAmountUsed);
                    ApiCallAsyncTask calculationAsyncTask = new ApiCallAsyncTask(getActivity(), this, "travelPaymentCalculation", new Gson().toJson(travelCalculationInput), rideData.getOrderId());
                    calculationAsyncTask.execute();
                }
                showPayProgress(true);
            } else {
                showPayProgress(false);
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * This method is use to show the calculated charges
     *
     * @param travelCalculationData Calculation Data
     */
    private void showCalculation(TravelCalculationRes.TravelCalculationData travelCalculationData) {
        try {
            // Extensions hide the coupon section entirely; for bookings the vehicle row background
            // and the delivery row depend on the pickup mode, though the pickup charge check
            // further down can still show the delivery row.
            if (typeOfPayment != null) {
                RentOnGoLog.e("extendRideType", typeOfPayment);
                paymentCouponLayout.setVisibility(View.GONE);
            } else {
                paymentCouponLayout.setVisibility(View.VISIBLE);
                if (signInActionType != null && signInActionType.equals("selfPickup")) {
                    vehicleLayout.setBackgroundColor(getResources().getColor(R.color.dim_foreground));
                    homeDeliveryLayout.setVisibility(View.GONE);
                } else {
                    vehicleLayout.setBackgroundColor(getResources().getColor(R.color.grey_1));
                    homeDeliveryLayout.setVisibility(View.VISIBLE);
                }
            }
            if (travelCalculationData != null) {
                if (travelCalculationData.getProductName() != null) {
                    productNameTextView.setText(travelCalculationData.getProductName());
                }
                // Day label is singular only for exactly one day, for example 1 gives "1 Day" and
                // 3 gives "3 Days".
                if (rideData.getRentalDays() == 1) {
                    daysDiffTextView.setText(rideData.getRentalDays() + " Day");
                } else {
                    daysDiffTextView.setText(rideData.getRentalDays() + " Days");
                }
                // A zero rental charge leaves the cost text unchanged instead of writing zero.
                if (travelCalculationData.getTotalRentalCharge() != 0) {
                    // Amounts are rounded up and cast to int for display, for example 1249.01 is
                    // shown as 1250; the same rounding is used for every amount on this screen.
                    String formattedData = getResources().getString(R.string.Rs) + " <b>" + (int) Math.ceil(travelCalculationData.getTotalRentalCharge()) + "</b> ";
                    vehicleCostTextView.setText(Html.fromHtml(formattedData));
                }
                // For "Y" and "N" these header and sign settings are overwritten at once by
                // showSecurityDeposit, so they only last when the flag is null or some other
                // value.
                if (travelCalculationData.getSecurityDepositCollectable() != null && travelCalculationData.getSecurityDepositCollectable().equalsIgnoreCase("Y")) {
                    securitySignView.setVisibility(View.VISIBLE);
                    securityDepositHeaderTextView.setText(getResources().getString(R.string.security_deposit));
                } else {
                    securitySignView.setVisibility(View.INVISIBLE);
                    securityDepositHeaderTextView.setText(getResources().getString(R.string.security_deposit_extra));
                }
                showSecurityDeposit(travelCalculationData);
                // The extra charges block is hidden only when both tax and fee are zero; the fee
                // and tax rows inside it are then shown or hidden one by one.
                if (travelCalculationData.getServiceTaxAmount() == 0 && travelCalculationData.getConvinienceFees() == 0) {
                    extraChargesLayout.setVisibility(View.GONE);
                } else {
                    extraChargesLayout.setVisibility(View.VISIBLE);
                }
                if (travelCalculationData.getConvinienceFees() != 0) {
                    convenienceLayout.setVisibility(View.VISIBLE);
                    String formattedData = getResources().getString(R.string.Rs) + " <b>" + (int) Math.ceil(travelCalculationData.getConvinienceFees()) + "</b> ";
                    feeTextView.setText(Html.fromHtml(formattedData));
                } else {
                    convenienceLayout.setVisibility(View.GONE);
                }
                if (travelCalculationData.getServiceTaxAmount() != 0) {
                    gstLayout.setVisibility(View.VISIBLE);
                    String formattedData = getResources().getString(R.string.Rs) + " <b>" + (int) Math.ceil(travelCalculationData.getServiceTaxAmount()) + "</b> ";
                    gstTextView.setText(Html.fromHtml(formattedData));
                } else {
                    gstLayout.setVisibility(View.GONE);
                }
                // A non-zero total labels the button "Pay Rs N"; a zero total labels it "Confirm
                // booking" and sets payableAmount to 0, which sends onPayClicked down the direct
                // update path. A total of 0.3 counts as non-zero and becomes 1.
                if (travelCalculationData.getTotalPayableAmount() != 0) {
                    String formattedData = getResources().getString(R.string.Rs) + " <b>" + (int) Math.ceil(travelCalculationData.getTotalPayableAmount()) + "</b> ";
                    totalTextView.setText(Html.fromHtml(formattedData));
                    payableAmount = (long) Math.ceil(travelCalculationData.getTotalPayableAmount());
                    payButton.setText("Pay Rs " + (int) Math.ceil(travelCalculationData.getTotalPayableAmount()));
                } else {
                    String formattedData = getResources().getString(R.string.Rs) + " <b>0</b> ";
                    totalTextView.setText(Html.fromHtml(formattedData));
                    payableAmount = (long) Math.ceil(travelCalculationData.getTotalPayableAmount());
                    payButton.setText("Confirm booking");
                }
                // With no coupon amount, the coupon input is reset to its Apply state and cleared,
                // so a calculation that comes back without a discount also undoes the coupon UI.
                if (travelCalculationData.getCouponAmount() != 0) {
                    couponLayout.setVisibility(View.VISIBLE);
                    String formattedData = getResources().getString(R.string.Rs) + " <b>" + (int) Math.ceil(travelCalculationData.getCouponAmount()) + "</b> ";
                    couponTextView.setText(Html.fromHtml(formattedData));
                } else {
                    applyTextView.setText(getResources().getString(R.string.apply));
                    couponEditText.setEnabled(true);
                    couponLayout.setVisibility(View.GONE);
                    couponDescTextView.setVisibility(View.GONE);
                    couponEditText.setText("");
                    couponLayout.setVisibility(View.GONE);
                }
                // The wallet row shows the amount the server actually applied, which can differ
                // from walletAmountUsed sent in the request.
                if (travelCalculationData.getWalletAmount() != 0) {
                    walletLayout.setVisibility(View.VISIBLE);
                    String formattedData = getResources().getString(R.string.Rs) + " <b>" + (int) Math.ceil(travelCalculationData.getWalletAmount()) + "</b> ";
                    walletTextView.setText(Html.fromHtml(formattedData));
                } else {
                    walletLayout.setVisibility(View.GONE);
                }
                // A non-zero pickup charge shows the delivery row even after the self-pickup
                // branch above hid it. The distance label is written only with a TravelActivity
                // host and selected owner, to two decimals, for example 2350 m gives "2.35".
                if (travelCalculationData.getPickUpDropCharge() != 0) {
                    homeDeliveryLayout.setVisibility(View.VISIBLE);
                    if (getActivity() instanceof TravelActivity && ((TravelActivity) getActivity()).selectedOwner != null) {
                        homeDeliveryTextView.setText("Home Delivery (" + String.format("%.2f", ((TravelActivity) getActivity()).selectedOwner.getDistance() / 1000.0) + " km) \nPick-up & Drop");
                    }
                    String formattedData = getResources().getString(R.string.Rs) + " <b>" + (int) Math.ceil(travelCalculationData.getPickUpDropCharge()) + "</b> ";
                    homeDeliveryPriceTextView.setText(Html.fromHtml(formattedData));
                } else {
                    homeDeliveryLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * This method is use to show coupon result
     */
    private void showCouponResult(String appliedCoupon, ApplyCouponRes.ApplyCouponPayload payload) {
        // Updates only the amounts the coupon payload carries; product name, rental days, vehicle
        // cost and delivery rows keep the values from the last calculation. payableAmount is
        // updated too, so the next payment uses the discounted total.
        if (payload != null) {
            try {
                if (payload.getDisocuntAmount() != 0) {
                    couponLayout.setVisibility(View.VISIBLE);
                    String formattedData = getResources().getString(R.string.Rs) + " <b>" + (int) Math.ceil(payload.getDisocuntAmount()) + "</b> ";
                    couponTextView.setText(Html.fromHtml(formattedData));

                } else {
                    couponLayout.setVisibility(View.GONE);
                }
                // Same total rules as in showCalculation: a non-zero total gives "Pay Rs N", and
                // zero gives "Confirm booking" with payableAmount set to 0.
                if (payload.getTotalPayableAmount() != 0) {
                    String formattedData = getResources().getString(R.string.Rs) + " <b>" + (int) Math.ceil(payload.getTotalPayableAmount()) + "</b> ";
                    totalTextView.setText(Html.fromHtml(formattedData));
                    payButton.setText("Pay Rs " + (int) Math.ceil(payload.getTotalPayableAmount()));
                    payableAmount = (long) Math.ceil(payload.getTotalPayableAmount());
                } else {
                    String formattedData = getResources().getString(R.string.Rs) + " <b>0</b> ";
                    payableAmount = (long) Math.ceil(payload.getTotalPayableAmount());
                    totalTextView.setText(Html.fromHtml(formattedData));
                    payButton.setText("Confirm booking");
                }
                if (payload.getServiceTax() == 0 && payload.getConvenienceFee() == 0) {
                    extraChargesLayout.setVisibility(View.GONE);
                } else {
                    extraChargesLayout.setVisibility(View.VISIBLE);
                }
                if (payload.getServiceTax() != 0) {
                    gstLayout.setVisibility(View.VISIBLE);
                    String formattedData = getResources().getString(R.string.Rs) + " <b>" + (int) Math.ceil(payload.getServiceTax()) + "</b> ";
                    gstTextView.setText(Html.fromHtml(formattedData));
                } else {
                    gstLayout.setVisibility(View.GONE);
                }
                if (payload.getConvenienceFee() != 0) {
                    convenienceLayout.setVisibility(View.VISIBLE);
                    String formattedData = getResources().getString(R.string.Rs) + " <b>" + (int) Math.ceil(payload.getConvenienceFee()) + "</b> ";
                    feeTextView.setText(Html.fromHtml(formattedData));
                } else {
                    convenienceLayout.setVisibility(View.GONE);
                }
                // The deposit flag is read from the stored calculation; both branches set the same
                // header text and differ only in whether the sign is visible.
                if (travelCalculationData.getSecurityDepositCollectable() != null && travelCalculationData.getSecurityDepositCollectable().equalsIgnoreCase("Y")) {
                    securityDepositHeaderTextView.setText(getResources().getString(R.string.security_deposit_extra));
                    securitySignView.setVisibility(View.VISIBLE);
                } else {
                    securitySignView.setVisibility(View.INVISIBLE);
                    securityDepositHeaderTextView.setText(getResources().getString(R.string.security_deposit_extra));
                }
                if (payload.getWalletAmount() != 0) {
                    walletLayout.setVisibility(View.VISIBLE);
                    String formattedData = getResources().getString(R.string.Rs) + " <b>" + (int) Math.ceil(payload.getWalletAmount()) + "</b> ";
                    walletTextView.setText(Html.fromHtml(formattedData));
                } else {
                    walletLayout.setVisibility(View.GONE);
                }
                // The discount description is shown only for an apply result with a non-empty
                // text; on other results the description view keeps its current state.
                if (appliedCoupon.equals("applyCouponForTravel") && payload.getDiscount() != null && !payload.getDiscount().equals("")) {
                    couponDescTextView.setVisibility(View.VISIBLE);
                    couponDescTextView.setText(payload.getDiscount());
                }
            } catch (Exception ex) {
                RentOnGoLog.printStackTrace(ex);
            }
        }
    }

    /**
     * This method is use to show pay progress
     *
     * @param visibility boolean flag use to show hide progress bar
     */
    private void showPayProgress(boolean visibility) {
        try {
            // The overlay is found again if its field is null, so progress can still be shown when
            // bindViews failed partway through.
            if (payAnimationLayout == null) {
                payAnimationLayout = (RelativeLayout) rootView.findViewById(R.id.pay_animation);
            }
            if (visibility) {
                payAnimationLayout.setVisibility(View.VISIBLE);
            } else {
                payAnimationLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * Validates the order with the Instamojo SDK checks before any network call. Each failing
     * field is logged, the overlay is hidden and the method returns. A valid order is sent with a
     * Request whose callback goes to onInstamojoOrderResult, and only while an activity is
     * attached.
     */
    private void startInstamojoRequest(Order order) {
        try {
            if (!order.isValid()) {
                if (!order.isValidName()) {
                    RentOnGoLog.e("REQUEST_ORDER", "Buyer name is invalid");
                }
                if (!order.isValidEmail()) {
                    RentOnGoLog.e("REQUEST_ORDER", "Buyer email is invalid");
                }
                if (!order.isValidPhone()) {
                    RentOnGoLog.e("REQUEST_ORDER", "Buyer phone is invalid");
                }
                if (!order.isValidAmount()) {
                    RentOnGoLog.e("REQUEST_ORDER", "Amount is invalid or has more than two decimal places");
                }
                if (!order.isValidDescription()) {
                    RentOnGoLog.e("REQUEST_ORDER", "Description is invalid");
                }
                if (!order.isValidTransactionID()) {
                    RentOnGoLog.e("REQUEST_ORDER", "Transaction is Invalid");
                }
                if (!order.isValidRedirectURL()) {
                    RentOnGoLog.e("REQUEST_ORDER", "Redirection URL is invalid");
                }
                if (!order.isValidWebhook()) {
                    RentOnGoLog.e("REQUEST_ORDER", "Webhook URL is invalid");
                }
                showPayProgress(false);
                return;
            }
            if (getActivity() != null) {
                Request request = new Request(order, (createdOrder, error) -> onInstamojoOrderResult(createdOrder, error));
                request.execute();
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * Posts the order result to the main looper because it touches views and may start an
     * activity. On error it hides the overlay, logs by error type (for a validation error only the
     * first failing field) and stops without any user message. On success it opens the payment
     * screen.
     */
    private void onInstamojoOrderResult(final Order order, final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    showPayProgress(false);
                    if (error instanceof Errors.ConnectionError) {
                        RentOnGoLog.e("REQUEST_ORDER", "No internet connection");
                    } else if (error instanceof Errors.ServerError) {
                        RentOnGoLog.e("REQUEST_ORDER", "Server error. Try again");
                    } else if (error instanceof Errors.AuthenticationError) {
                        RentOnGoLog.e("REQUEST_ORDER", "Access token is invalid or expired. Please Update the token.");
                    } else if (error instanceof Errors.ValidationError) {

                        // Cast object to validation error
                        Errors.ValidationError validationError = (Errors.ValidationError) error;

                        if (!validationError.isValidTransactionID()) {
                            RentOnGoLog.e("REQUEST_ORDER", "Transaction ID is not Unique");
                            return;
                        }
                        if (!validationError.isValidRedirectURL()) {
                            RentOnGoLog.e("REQUEST_ORDER", "Redirect url is invalid");
                            return;
                        }
                        if (!validationError.isValidWebhook()) {
                            RentOnGoLog.e("REQUEST_ORDER", "Webhook url is invalid");
                            return;
                        }
                        if (!validationError.isValidPhone()) {
                            RentOnGoLog.e("REQUEST_ORDER", "Buyer's Phone Number is invalid/empty");
                            return;
                        }
                        if (!validationError.isValidEmail()) {
                            RentOnGoLog.e("REQUEST_ORDER", "Buyer's Email is invalid/empty");
                            return;
                        }
                        if (!validationError.isValidAmount()) {
                            RentOnGoLog.e("REQUEST_ORDER", "Amount is either less than Rs.9 or has more than two decimal places");
                            return;
                        }
                        if (!validationError.isValidName()) {
                            RentOnGoLog.e("REQUEST_ORDER", "Buyer's Name is required");
                            return;
                        }
                    } else {
                        RentOnGoLog.e("REQUEST_ORDER", error.getMessage());
                    }
                    return;
                }
                openInstamojoPayment(order);
            }
        });
    }

    /**
     * Opens the Instamojo payment screen with the created order under "order", started from the
     * host activity with request code 9, the value that onActivityResult matches.
     */
    private void openInstamojoPayment(Order order) {
        try {
            LogEntry.logEvent("Travel Payment", "Instamojo payment selected", mTracker, false);
            Intent intent = new Intent(getActivity(), PaymentDetailsActivity.class);
            intent.putExtra("order", order);
            getActivity().startActivityForResult(intent, 9);
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * Asks the server for the status of the given payment id using the token kept from the token
     * request; the answer comes back in the instamojoStatusCheckApi branch.
     */
    private void checkInstamojoStatus(String paymentId) {
        try {
            if (CommonUtil.checkDataConnection(getActivity())) {
                showPayProgress(true);
                LogEntry.logEvent("Travel Payment", "Payment status check", mTracker, false);
                ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(getActivity(), this, "instamojoStatusCheckApi", instamojoAccessToken, paymentId);
                apiCallAsyncTask.execute();
            } else {
                showPayProgress(false);
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * Shows the extension success dialog, with the light device theme on Lollipop and later, and
     * only while the host activity is not finishing. The dialog cannot be cancelled, so the Ok
     * button is the only way on to onExtendConfirmed.
     */
    private void showExtendSuccessDialog() {
        try {
            AlertDialog.Builder alertDialog;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            } else {
                alertDialog = new AlertDialog.Builder(getActivity());
            }
            if (!getActivity().isFinishing()) {
                alertDialog.setTitle("Congratulations")
                        .setMessage("Your booking has been extended")
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, which) -> onExtendConfirmed(dialog, which)).show();
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * Dismisses the dialog and pops three back-stack entries to return to the screen before the
     * extension flow. It then hides the back arrow and sets screenType on the host, with different
     * values for LandingActivity and for the other two activities.
     */
    private void onExtendConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        RentOnGoLog.e("showExtendConfirm", "Extend Confirmed");
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity().getSupportFragmentManager().popBackStack();

        if (getActivity() instanceof TravelActivity) {
            ((TravelActivity) getActivity()).showBackButton(false);
            ((TravelActivity) getActivity()).screenType = 12;
        } else if (getActivity() instanceof LandingActivity) {
            ((LandingActivity) getActivity()).showBackButton(false);
            ((LandingActivity) getActivity()).screenType = 1;
        } else if (getActivity() instanceof CommuteActivity) {
            ((CommuteActivity) getActivity()).showBackButton(false);
            ((CommuteActivity) getActivity()).screenType = 12;
        }
    }

    /**
     * Runs the Paytm SDK with the order the server returned, using the staging service unless
     * BuildConfig.IS_PROD is true. Every parameter, including the checksum, is copied unchanged
     * from the server response, so the client never computes or alters amounts here. Every
     * callback hides the overlay; only a success response goes on to a status update.
     */
    private void startPaytmPayment(PaytmOrderOutput paytmOrderOutput) {
        try {
            PaytmPGService pgService;
            if (!BuildConfig.IS_PROD) {
                pgService = PaytmPGService.getStagingService();
            } else {
                pgService = PaytmPGService.getProductionService();
            }
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("MID", paytmOrderOutput.getMid());
            paramMap.put("ORDER_ID", paytmOrderOutput.getOrderId());
            paramMap.put("CUST_ID", paytmOrderOutput.getCustomerId());
            paramMap.put("CHANNEL_ID", paytmOrderOutput.getChannelId());
            paramMap.put("TXN_AMOUNT", paytmOrderOutput.getTxnAmount());
            paramMap.put("WEBSITE", paytmOrderOutput.getWebsite());
            paramMap.put("INDUSTRY_TYPE_ID", paytmOrderOutput.getIndustryTypeId());
            paramMap.put("CALLBACK_URL", paytmOrderOutput.getCallBackUrl());
            paramMap.put("CHECKSUMHASH", paytmOrderOutput.getCheckSumHash());
            PaytmOrder paytmOrder = new PaytmOrder(paramMap);
            pgService.initialize(paytmOrder, null);
            pgService.startPaymentTransaction(getActivity(), true, true, new PaytmPaymentTransactionCallback() {
                @Override
                public void someUIErrorOccurred(String inErrorMessage) {
                    showPayProgress(false);
                }

                @Override
                public void onTransactionResponse(Bundle inResponse) {
                    try {
                        showPayProgress(false);
                        RentOnGoLog.e("LOG", "Payment Transaction : " + inResponse);
                        if (inResponse != null) {
                            // A missing RESPCODE becomes 0 and falls through to the default toast;
                            // a non-numeric code throws, which the catch below logs after the
                            // overlay is already hidden.
                            int respCode= inResponse.containsKey("RESPCODE") ?Integer.parseInt( inResponse.getString("RESPCODE")):0;
                            switch (respCode){
                                // Codes 235, 244 and 1101 get fixed toast texts, while 269 and any
                                // unlisted code show the RESPMSG value; a null RESPMSG shows as
                                // the text "null".
                                case 235:
                                    CommonUtil.showToast(getActivity(), "insufficient balance");
                                    break;
                                // On success the Paytm ORDERID is sent as the payment reference
                                // with status "PS", and the overlay is shown again until the
                                // status update returns.
                                case RentOnGoConstants.PAYTM_SUCCESS:
                                    LogEntry.logEvent("Travel Payment", "Travel payment status update", mTracker, false);
                                    paymentPending = false;
                                    TravelPaymentStatusInput travelPaymentStatusInput = new TravelPaymentStatusInput(inResponse.getString("ORDERID"), "PS");
                                    if (typeOfPayment != null && typeOfPayment.equals("extendRide")) {
                                        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(getActivity(), TravelPaymentFragment.this, "extendPaymentUpdate", new Gson().toJson(travelPaymentStatusInput), rideData.getOrderId());
                                        apiCallAsyncTask.execute();
                                    } else {
                                        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(getActivity(), TravelPaymentFragment.this, "travelPaymentStatusUpdate", new Gson().toJson(travelPaymentStatusInput), rideData.getOrderId());
                                        apiCallAsyncTask.execute();
                                    }
                                    showPayProgress(true);
                                    break;
                                case 244:
                                    CommonUtil.showToast(getActivity(), "Your wallet is not activated");
                                    break;
                                case 269:
                                    CommonUtil.showToast(getActivity(), "" + inResponse.getString("RESPMSG"));
                                    break;
                                case 1101:
                                    CommonUtil.showToast(getActivity(), "Timed out");
                                    break;
                                default:
                                    CommonUtil.showToast(getActivity(), "" + inResponse.getString("RESPMSG"));
                            }
                        }
                    } catch (Exception ex) {
                        RentOnGoLog.printStackTrace(ex);
                    }
                }

                @Override
                public void networkNotAvailable() {
                    showPayProgress(false);
                }

                @Override
                public void clientAuthenticationFailed(String inErrorMessage) {
                    showPayProgress(false);
                }

                @Override
                public void onErrorLoadingWebPage(int inErrorCode, String inErrorMessage, String inFailingUrl) {
                    showPayProgress(false);
                }

                @Override
                public void onBackPressedCancelTransaction() {
                    showPayProgress(false);
                }

                // A cancelled transaction only hides the overlay, logs the message and shows a
                // long toast; no status update is sent.
                @Override
                public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                    showPayProgress(false);
                    RentOnGoLog.e("LOG", "Payment Transaction Failed " + inErrorMessage);
                    Toast.makeText(getActivity(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * This method overrides requestcomplete method
     *
     * @param action   ApiCall action
     * @param response Response object
     */
    @Override
    public void requestCompleted(String action, Object response) {
        try {
            // Results that arrive after the fragment is detached are logged and dropped, because
            // every branch below needs the activity.
            if (getActivity() != null) {
                // Applying a coupon: a payload status of "Failed" re-enables and clears the input
                // and shows the payload's discount text as the message. Success flips the label to
                // the remove string, locks the input and updates the totals from the payload.
                if (action.equals("applyCouponForTravel")) {
                    showPayProgress(false);
                    if (response instanceof ApiCallback) {
                        ApiCallback apiResponse = (ApiCallback) response;
                        ApplyCouponRes applyCouponRes = apiResponse.getCouponRes();
                        if (applyCouponRes == null || applyCouponRes.getPayload().getStatus().equalsIgnoreCase("Failed")) {
                            couponEditText.setEnabled(true);
                            couponEditText.setText("");
                            if (applyCouponRes.getPayload() != null && applyCouponRes.getPayload().getStatus().equalsIgnoreCase("Failed")) {
                                CommonUtil.showToast(getActivity(), applyCouponRes.getPayload().getDiscount());
                            } else {
                                CommonUtil.showToast(getActivity(), applyCouponRes.getMessage());
                            }
                            return;
                        }
                        applyTextView.setText(getResources().getString(R.string.remove));
                        couponEditText.setEnabled(false);
                        CommonUtil.showToast(getActivity(), "Coupon applied successfully");
                        showCouponResult("applyCouponForTravel", applyCouponRes.getPayload());
                    } else {
                        applyTextView.setText(getResources().getString(R.string.apply));
                        couponEditText.setEnabled(true);
                    }
                } else if (action.equals("removeCouponForTravel")) {
                    showPayProgress(false);
                    // Removal returns a full calculation, so the stored field is replaced and the
                    // screen is rebuilt from it, including payableAmount.
                    travelCalculationData = ((ApiCallback) response).getTravelCalculationData();
                    if (travelCalculationData != null) {
                        applyTextView.setText(getResources().getString(R.string.apply));
                        couponEditText.setEnabled(true);
                        couponLayout.setVisibility(View.GONE);
                        couponDescTextView.setVisibility(View.GONE);
                        couponDescTextView.setVisibility(View.GONE);
                        couponEditText.setText("");
                        showCalculation(travelCalculationData);
                        CommonUtil.showToast(getActivity(), "Coupon removed successfully");
                    } else {
                        // If removal fails, the input stays locked and the label is not changed,
                        // so the coupon is still shown as applied.
                        couponEditText.setEnabled(false);
                        CommonUtil.showToast(getActivity(), "Coupon not removed");
                    }
                } else if (action.equals("travelPaymentCalculation") || action.equals("extendPaymentCalculation")) {
                    showPayProgress(false);
                    if (response instanceof ApiCallback) {
                        travelCalculationData = ((ApiCallback) response).getTravelCalculationData();
                        showCalculation(travelCalculationData);
                    }
                } else if (action.equals("instamojoApi")) {
                    // Builds the Instamojo order from the token, a fresh random UUID as the
                    // transaction id, the host activity's user details and payableAmount as a
                    // string. With any other host the order stays null when handed to
                    // startInstamojoRequest.
                    if (response instanceof ApiCallback) {
                        InstamojoTokenRes.InstamojoToken instamojoToken = ((ApiCallback) response).getInstamojoToken();
                        Order order = null;
                        String amount = payableAmount + "";
                        instamojoAccessToken = instamojoToken.getAccess_token();
                        if (getActivity() instanceof TravelActivity) {
                            order = new Order(instamojoToken.getAccess_token(), UUID.randomUUID().toString(), ((TravelActivity) getActivity()).userDetail.getName(), ((TravelActivity) getActivity()).userDetail.getEmail(), ((TravelActivity) getActivity()).userDetail.getMobileNum(), amount, "Payment");
                        } else if (getActivity() instanceof CommuteActivity) {
                            order = new Order(instamojoToken.getAccess_token(), UUID.randomUUID().toString(), ((CommuteActivity) getActivity()).userDetail.getName(), ((CommuteActivity) getActivity()).userDetail.getEmail(), ((CommuteActivity) getActivity()).userDetail.getMobileNum(), amount, "Payment");
                        } else if (getActivity() instanceof LandingActivity) {
                            order = new Order(instamojoToken.getAccess_token(), UUID.randomUUID().toString(), ((LandingActivity) getActivity()).userDetail.getName(), ((LandingActivity) getActivity()).userDetail.getEmail(), ((LandingActivity) getActivity()).userDetail.getMobileNum(), amount, "Payment");
                        }
                        startInstamojoRequest(order);
                    }
                } else if (action.equals("instamojoStatusCheckApi")) {
                    if (response instanceof ApiCallback) {
                        InstamojoStatusRes instamojoStatusRes = ((ApiCallback) response).getInstamojoStatus();
                        // isStatus is a Boolean with three cases: null sends a pending "PP" update
                        // and marks paymentPending, true sends a paid "PS" update, and false shows
                        // a failure toast without any update.
                        if (instamojoStatusRes.isStatus() == null) {
                            paymentPending = true;
                            LogEntry.logEvent("Travel Payment", "Travel payment status update", mTracker, false);
                            TravelPaymentStatusInput travelPaymentStatusInput = new TravelPaymentStatusInput(paymentId, "PP");
                            if (typeOfPayment != null && typeOfPayment.equals("extendRide")) {
                                ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(getActivity(), this, "extendPaymentUpdate", new Gson().toJson(travelPaymentStatusInput), rideData.getOrderId());
                                apiCallAsyncTask.execute();
                            } else {
                                ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(getActivity(), this, "travelPaymentStatusUpdate", new Gson().toJson(travelPaymentStatusInput), rideData.getOrderId());
                                apiCallAsyncTask.execute();
                            }
                        } else if (instamojoStatusRes.isStatus() != null && instamojoStatusRes.isStatus() == true) {
                            LogEntry.logEvent("Travel Payment", "Travel payment status update", mTracker, false);
                            paymentPending = false;
                            TravelPaymentStatusInput travelPaymentStatusInput = new TravelPaymentStatusInput(paymentId, "PS");
                            if (typeOfPayment != null && typeOfPayment.equals("extendRide")) {
                                ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(getActivity(), this, "extendPaymentUpdate", new Gson().toJson(travelPaymentStatusInput), rideData.getOrderId());
                                apiCallAsyncTask.execute();
                            } else {
                                ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(getActivity(), this, "travelPaymentStatusUpdate", new Gson().toJson(travelPaymentStatusInput), rideData.getOrderId());
                                apiCallAsyncTask.execute();
                            }
                        } else {
                            showPayProgress(false);
                            paymentPending = false;
                            CommonUtil.showToast(getActivity(), "Payment failed, please try again");
                        }
                    }
                } else if (action.equals("travelPaymentStatusUpdate")) {
                    // A booking status update always opens the confirmation fragment in
                    // frame_travel_inventory, passing the booking and the pending flag; the
                    // response contents are not checked.
                    TravelConfirmFragment travelConfirmFragment = new TravelConfirmFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("rideData", rideData);
                    bundle.putBoolean("STATUS", paymentPending);
                    travelConfirmFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_travel_inventory, travelConfirmFragment).commit();
                } else if (action.equals("extendPaymentUpdate")) {
                    // An extension status update shows the success dialog, whose Ok button unwinds
                    // the back stack.
                    showExtendSuccessDialog();
                }else if (action.equals("generatePaytmOrder") && response instanceof ApiCallback) {
                    ApiCallback apiCallback=(ApiCallback)response;
                    // The Paytm order output from the server is handed straight to the SDK; the
                    // overlay stays up until a Paytm callback hides it.
                    startPaytmPayment(apiCallback.getPaytmOrderOutput());
                }
            } else {
                RentOnGoLog.e("TPayment", "No activity attached");
            }
        } catch (
                Exception ex)

        {
            RentOnGoLog.printStackTrace(ex);
        }

    }

    /**
     * This method overrides errorCallBack method
     *
     * @param action   ApiCall Action
     * @param response Response object
     */
    @Override
    public void errorCallBack(String action, Object response) {
        try {
            // Every known failed action hides the overlay and shows a toast; action names not
            // listed here are ignored.
            if (action.equals("travelPaymentCalculation")) {
                showPayProgress(false);
                CommonUtil.showToast(getActivity(), "Something went wrong");
            } else if (action.equals("removeCouponForTravel")) {
                showPayProgress(false);
                // A failed removal restores the applied state, with the remove label and a locked
                // input, since the coupon is still on the booking.
                applyTextView.setText(getResources().getString(R.string.remove));
                couponEditText.setEnabled(false);
                CommonUtil.showToast(getActivity(), "Something went wrong");
            } else if (action.equals("instamojoStatusCheckApi")) {
                showPayProgress(false);
                RentOnGoLog.e("PAYMENT", "Could not fetch payment status");
                CommonUtil.showToast(getActivity(), "Something went wrong");
            } else if (action.equals("instamojoApi")) {
                showPayProgress(false);
                RentOnGoLog.e("PAYMENT", "Failed to generate instmojo access token");
                CommonUtil.showToast(getActivity(), "Something went wrong");
            } else if (action.equals("applyCouponForTravel")) {
                showPayProgress(false);
                // A failed apply clears and re-enables the coupon field so another code can be
                // typed.
                couponEditText.setEnabled(true);
                couponEditText.setText("");
                CommonUtil.showToast(getActivity(), "Invalid Coupon Code");
            } else if (action.equals("travelPaymentStatusUpdate")) {
                showPayProgress(false);
                CommonUtil.showToast(getActivity(), "Something went wrong");
            } else if (action.equals("extendPaymentUpdate")) {
                showPayProgress(false);
                CommonUtil.showToast(getActivity(), "Something went wrong");
            } else if (action.equals("extendPaymentCalculation")) {
                showPayProgress(false);
                CommonUtil.showToast(getActivity(), "Something went wrong");
            }else if (action.equals("generatePaytmOrder")) {
                showPayProgress(false);
                CommonUtil.showToast(getActivity(), "Something went wrong");
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    /**
     * This method overrides networkError method
     *
     * @param context    Context object
     * @param requestName Request name
     * @param statusCode Response code
     */
    @Override
    public void networkError(Context context, String requestName, int statusCode) {
        // The base class handles the network error first; the overlay is then hidden so the screen
        // does not stay blocked.
        super.networkError(context, requestName, statusCode);
        showPayProgress(false);
    }

    /**
     * This method overrides onActivityResult method
     *
     * @param requestCode Request code
     * @param resultCode  Result code
     * @param data        Intent message
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9, the Instamojo payment screen, is handled. The overlay is hidden
        // first, and the status check runs only when the result carries a "paymentID" extra.
        if (requestCode == 9) {
            try {
                showPayProgress(false);
                if (requestCode == 9) {
                    if (data != null) {
                        paymentId = data.getStringExtra("paymentID");
                        if (paymentId != null) {
                            checkInstamojoStatus(paymentId);
                        }
                    }
                }
            } catch (Exception ex) {
                RentOnGoLog.printStackTrace(ex);
            }
        }
    }

}
