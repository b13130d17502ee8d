/*
 * Drives the payment step of a commute booking: the user picks a short cash pickup block or a
 * longer paid block, and pays by wallet, online gateway (Instamojo) or Paytm, or applies a coupon
 * first. onStart reads the booking arguments, binds views, loads config limits and, unless it is
 * returning from a payment screen, fetches wallet and Paytm balances. Every server call goes
 * through ApiCallAsyncTask with a request name, and the answer comes back to requestCompleted or
 * errorCallBack under that same name, which then starts the next step. Every successful path ends
 * in callBookRideAPI, whose response swaps in CommuteConfirmFragment. Fields such as
 * totalPayableAmount, isAddingMoney, returnedFromPayment and paytmBlockPayload carry state between
 * these asynchronous steps.
 */
package com.lorronia.rentongo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.constants.RentOnGoConstants;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.ApplyCouponInput;
import com.lorronia.rentongo.model.ApplyCouponRes;
import com.lorronia.rentongo.model.BookRideMessage;
import com.lorronia.rentongo.model.BookRideRes;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.InstamojoStatusRes;
import com.lorronia.rentongo.model.InstamojoTokenRes;
import com.lorronia.rentongo.model.InventoryPayload;
import com.lorronia.rentongo.model.Payment;
import com.lorronia.rentongo.model.PaytmBlockInput;
import com.lorronia.rentongo.model.PaytmBlockRes;
import com.lorronia.rentongo.model.PaytmValidateOTPInput;
import com.lorronia.rentongo.model.PostBookRideInput;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.model.WalletRes;
import com.lorronia.rentongo.model.WalletUpdateInput;
import com.lorronia.rentongo.model.WalletUpdateRes;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoEvent;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CustomTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.instamojo.android.activities.PaymentDetailsActivity;
import com.instamojo.android.callbacks.JusPayRequestCallback;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;
import com.instamojo.android.network.Request;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment for handling the commute payment view
 *
 */
public class CommutePaymentFragment extends SuperFragment implements ApiResponse, JusPayRequestCallback {

    /**
     * Root of the inflated layout; bindViews and setProgressVisible look every view up from it, so
     * it must be set in onCreateView before onStart runs.
     */
    private View rootView;
    private TextView walletTextView;                  //Wallet text view
    private TextView applyTextView;                   //Apply/Remove text view
    private TextView couponDescTextView;              //Description for coupon code text view
    private TextView helperTextView;                  //Helper text view
    private TextView gatewayBlockedTextView;          //Online payment block text view
    private TextView walletBlockedTextView;           //Wallet payment block text view
    private TextView cashBlockedTextView;             //Cash payment block text view
    private TextView onlineSubTextView;               //Online payment sub text view
    private TextView tenMinTextView;                  //10 min payment block text view
    private TextView thirtyMinTextView;               //30 min payment block text view
    private TextView paytmConnectingTextView;         //Paytm connecting text view
    private TextView paytmMobileTextView;             //Paytm mobile text view
    private TextView paytmVerifyTextView;             //Paytm verify text view
    private TextView paytmAmountTextView;             //Paytm wallet amount text view
    private TextView paytmResendTextView;             //Paytm resend otp text view
    private TextView paytmTextView;                   //Paytm
    private TextView cashSubTextView;                 //Cash payment sub text view
    private TextView tenMinDescTextView;              //Pickup within cash block time
    private TextView thirtyMinDescTextView;           //Pickup within online block time

    private MaterialEditText couponEditText;          //Coupon edit text
    /**
     * Bound only when the add-money dialog is built, so it is null until showAddMoreDialog has
     * run; the Instamojo token handler and updateWalletPayment later read the typed amount from
     * it.
     */
    private MaterialEditText addMoreEditText;         //Add more amount edit text
    private MaterialEditText paytmOtpEditText;        //Edit text for OTP input

    private LinearLayout onlineGatewayLayout;         //Online gateway  layout
    /**
     * Card for the cash (shorter) block; its click sets isCashPickup to true and hides the payment
     * method list.
     */
    LinearLayout tenMinCardLayout;
    LinearLayout thirtyMinCardLayout;
    private LinearLayout payCashLayout;               //Pay Cash layout
    private LinearLayout walletLayout;                //Wallet layout
    private LinearLayout paytmLayout;                 //Paytm payment layout
    private LinearLayout paymentMethodLayout;         //Body of 30 min booking linear layout
    private LinearLayout thirtyMinPaymentLayout;
    private LinearLayout tenMinPaymentLayout;

    private ImageView paytmCancelImage;               //Cross image view to cancel paytm otp layout

    private RadioButton onlineRadio;                  //Online gateway selection radio button
    private RadioButton cashRadio;                    //Pay cash selection radio button
    private RadioButton walletRadio;                  //Wallet selection radio button
    private RadioButton paytmRadio;                   //Paytm radio button

    private Button payButton;                         //Pay  and Confirm button

    private WalletRes walletRes;                      //Wallet message response model
    private RelativeLayout progressLayout;            //Layout having the animation progress bar

    private RelativeLayout addMoreLayout;             // RelativeLayout that holds click listener for "Add More" money textView
    private RelativeLayout paytmAddMoreLayout;        // RelativeLayout for paytm "Add More" money
    private RelativeLayout couponContentLayout;       //Coupon content layout
    private RelativeLayout paytmVerifyLayout;         //Relative layout for verifyOTP Paytm
    private RelativeLayout commutePaymentLayout;      //Relative layout for commute payment

    /**
     * Set from the inventory's security deposit and rounded up wherever it is shown or sent, so
     * 149.2 is displayed and charged as 150.
     */
    private double totalPayableAmount;                //Deposit amount for commute ride
    private AlertDialog addMoreDialog;                //Alert dialog for Add more wallet amount
    /**
     * Steers two later steps: the Instamojo token handler uses the typed add-money amount instead
     * of the deposit, and the status check updates the wallet instead of booking the ride.
     */
    private boolean isAddingMoney;                    //Whether the instamojo payment adds money to the wallet
    /**
     * Passed to CommuteConfirmFragment as "STATUS"; set true only when the Instamojo status check
     * returns no status and the ride is booked anyway.
     */
    private boolean isPaymentPending;
    /**
     * Set by every payment callback and onActivityResult, and cleared by any option or pay click;
     * while true, onStart does not refetch wallet balances.
     */
    private boolean returnedFromPayment;              //Set after returning from a payment screen; skips wallet fetch
    private String instamojoAccessToken;              //Instamojo access token

    private String instamojoPaymentId;                //Instamojo payment id
    /**
     * Remembers which coupon request is in flight; the same string is used as the request name, so
     * the response is routed to the matching branch.
     */
    private String couponAction;                      //Last coupon action (apply/remove)
    private String walletPaymentStatus;               //Status of the last wallet update
    /**
     * When the arguments carry this value, fetchWalletInfo sends no balance requests at all.
     */
    private String typeOfPayment;                     //Type of payment(cash/online)

    /**
     * Three states: null until a block card is tapped, true for the cash block and false for the
     * paid block; onPayClicked refuses to go on while it is null.
     */
    private Boolean isCashPickup = null;
    /**
     * The defaults here stay in force only when no config row exists or its parsing fails partway.
     */
    private double walletMinimumAmount = 0.0;         //Minimum wallet amount
    private int cashBlockMinutes = 10;                //Block time for cash payment
    private int onlineBlockMinutes = 30;              //Block time for online payment
    private int latePickupCharge = 30;                //Late pickup charge
    private int cashDeposit = 0;                      //Deposit for cash payment

    private RentOnGoDesc rentOnGoDesc;                //Config data
    /**
     * Holds the last Payment handed to callBookRideAPI.
     */
    private Payment payment;                          //Last payment sent for booking

    private long bookingOrderId;                      //Booking order id
    private InventoryPayload inventoryData;           //Selected inventory
    private CustomerDetail customerDetail;            //Stores users details
    /**
     * Shared by the Paytm sign-in, OTP verify and wallet balance responses; whichever arrives last
     * overwrites it, and OTP verify and startPaytmTransaction read their values from it.
     */
    private PaytmBlockRes.PaytmBlockPayload paytmBlockPayload;       //Storing Paytm payload and response

    /**
     * Only inflates and logs the screen; view binding and listeners wait until onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Logging screen view
        LogEntry.logEvent("Commute Payment", null, mTracker, true);
        //Inflating the fragment Layout
        rootView = inflater.inflate(R.layout.fragment_commute_payment, container, false);
        return rootView;
    }

    /**
     * Runs again each time the fragment becomes visible, so arguments, views, listeners and texts
     * are rebuilt on every return, including after a payment screen.
     */
    @Override
    public void onStart() {
        super.onStart();

        // The order matters: arguments must be read before updatePayAmount uses inventoryData, and
        // views bound before config values are written into them. Because one try covers all
        // steps, an exception in an early step skips every step after it.
        try {
            // The guard stops a second registration on repeated starts; onStop unregisters, so the
            // OTP event is received only while the fragment is started.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);

            // Reading arguments
            readArguments();

            // Binding views of layout to the object
            bindViews();

            // Setting up toolbar
            setupToolbar();

            //Setting click listeners
            setupClickListeners();

            //Loading config data
            loadRideConfig();

            // updating blocked texts
            updateBlockTexts();

            // Update total payable amount
            updatePayAmount();

            //Fetching wallet information
            if (!returnedFromPayment)
                fetchWalletInfo();

        } catch (Exception e) {

            // Any failure in the setup sequence is only logged, which can leave the screen partly
            // bound.
            RentOnGoLog.printStackTrace(e);
        }
    }

    // Getting total payable amount
    private void updatePayAmount() {
        // Called after readArguments so inventoryData is available.
        try {

            // With no activity or inventory data the amount keeps its previous value, which is 0
            // on first use and gives a button reading "Pay Rs.0 & Confirm".
            if (getActivity() != null && inventoryData != null) {
                // The whole payable amount is the security deposit; coupons never lower it on this
                // screen.
                totalPayableAmount = inventoryData.getSecurityDeposit();

                RentOnGoLog.e("totalPayableAmount", "" + totalPayableAmount);
            }
            // Rounds up for display, so a deposit of 149.2 shows "Pay Rs.150 & Confirm".
            payButton.setText("Pay Rs." + (int) Math.ceil(totalPayableAmount) + " & Confirm");
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    // Setting up Toolbar and Setting up title text of toolbar
    private void setupToolbar() {
        // Only these three host activities get a back button and the pickup title; under any other
        // host the toolbar is left as it is.
        if (getActivity() instanceof CommuteActivity) {
            ((CommuteActivity) getActivity()).showBackButton(true);
            (((CommuteActivity) getActivity())).setToolbarText(getResources().getString(R.string.pickup));
        }
        else if (getActivity() instanceof LandingActivity) {
            ((LandingActivity) getActivity()).showBackButton(true);
            (((LandingActivity) getActivity())).setToolbarText(getResources().getString(R.string.pickup));
        } else if (getActivity() instanceof TravelActivity) {

            ((TravelActivity) getActivity()).showBackButton(true);
            (((TravelActivity) getActivity())).setToolbarText(getResources().getString(R.string.pickup));
        }
    }

    // Loading bundle values
    private void readArguments() {
        // Each key is read only when present, so a missing key leaves its field at its previous
        // value, such as 0 for bookingOrderId or null for inventoryData.
        Bundle commuteData = getArguments();
        if (commuteData != null && commuteData.containsKey("typeOfPaymnet")) {
            // The key must match the sender's key character for character; typeOfPayment stays
            // null otherwise, which lets the wallet fetch run.
            typeOfPayment = commuteData.getString("typeOfPaymnet");
        }
        
        // Bundle having booking Id
        if (commuteData != null && commuteData.containsKey("bookingOrderId")) {
            // Sent with coupon, Paytm and booking requests to tie them to this order.
            bookingOrderId = commuteData.getLong("bookingOrderId");
        }

        // Bundle having inventory data
        if (commuteData != null && commuteData.containsKey("inventoryData")) {
            // Needed by updatePayAmount and callBookRideAPI; without it the amount stays 0 and
            // booking throws inside its try and sends nothing.
            inventoryData = (InventoryPayload) commuteData.getSerializable("inventoryData");

        }
        // Bundle having user details
        if (commuteData != null && commuteData.containsKey("userDetail")) {
            // Supplies mobile number, email and name for the wallet, Paytm and Instamojo requests.
            customerDetail = (CustomerDetail) commuteData.getSerializable("userDetail");
        }
    }

    //Loading config data
    private void loadRideConfig() {
        // Uses only the first stored config row; if none exists, every limit keeps its field
        // default and the sub-texts keep their layout values.
        try {
            // The list is read from local storage, not from the network.
            List<RentOnGoDesc> rentOnGoDescList = new RentOnGoDesc().listAll();
            if (rentOnGoDescList != null && rentOnGoDescList.size() > 0) {
                rentOnGoDesc = rentOnGoDescList.get(0);
                // These three values are parsed with no null check, so a missing or non-numeric
                // value throws; the catch then leaves every later field at its default and the
                // sub-texts unset.
                walletMinimumAmount = Double.parseDouble(rentOnGoDesc.getWallet_minimum_amount());
                cashBlockMinutes = Integer.parseInt(rentOnGoDesc.getBook_ride_time_in_minute_for_cash_payment());
                onlineBlockMinutes = Integer.parseInt(rentOnGoDesc.getBook_ride_time_in_minute_for_online_payment());

                // An absent late pickup charge keeps the default of 30 in the confirmation dialog
                // texts.
                if (rentOnGoDesc.getCommute_late_pickup_charge() != null)
                    latePickupCharge = Integer.parseInt(rentOnGoDesc.getCommute_late_pickup_charge());

                // An absent cash deposit keeps 0, which becomes the amount of every cash booking.
                if (rentOnGoDesc.getDeposit_for_cash_payment() != null) {
                    cashDeposit = Integer.parseInt(rentOnGoDesc.getDeposit_for_cash_payment());
                }

                // Config text wins; the fixed fallback is used only when the row exists but has no
                // text.
                if (rentOnGoDesc.getCash_payment_sub_text() != null) {
                    cashSubTextView.setText(rentOnGoDesc.getCash_payment_sub_text());
                } else {
                    cashSubTextView.setText("Pay the bill after dropping the vehicle");
                }

                // Same rule as the cash sub-text, for the online option.
                if (rentOnGoDesc.getOnline_payment_sub_text() != null) {
                    onlineSubTextView.setText(rentOnGoDesc.getOnline_payment_sub_text());
                } else {
                    onlineSubTextView.setText("Block with Rs-100 & get cashback");
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    //Setting Click Listeners
    private void setupClickListeners() {
        // Wires every interactive view; since onStart calls it each time, listeners are replaced
        // rather than added.
        try {

            // Paytm resend OTP
            paytmResendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resending simply repeats the Paytm block request, which brings a fresh
                    // response and state into paytmBlockPayload.
                    startPaytmBlock();
                }
            });

            // Cancel image of the paytm verify layout
            paytmCancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-enables the options the OTP panel had disabled, then lets the slide-out
                    // animation play.
                    setPaymentOptionsEnabled(true);
                    commutePaymentLayout.setVisibility(View.VISIBLE);
                    final Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out);
                    paytmVerifyLayout.setAnimation(slideOut);
                    paytmVerifyLayout.startAnimation(slideOut);
                    // The 400 ms delay lets the slide-out finish before the panel is set to GONE;
                    // hiding it at once would cut the animation short.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideVerifyLayout();
                        }
                    }, 400);  // time in milliseconds
                }

                private void hideVerifyLayout() {
                    paytmVerifyLayout.setVisibility(View.GONE);
                }
            });

            // Paytm verify OTP button
            paytmVerifyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (CommonUtil.checkDataConnection(getActivity())) {
                        // Carries the state from the latest Paytm response, so a sign-in response
                        // must have arrived first; the amount is rounded up the same way as the
                        // block request.
                        PaytmValidateOTPInput paytmValidateOTPInput = new PaytmValidateOTPInput(paytmBlockPayload.getState(), paytmOtpEditText.getText().toString(),
                                customerDetail.getMobileNum(), bookingOrderId, (long) Math.ceil(totalPayableAmount));

                        // The answer arrives in requestCompleted under "paytmOtpVerify" and shares
                        // its handling with sign-in.
                        new ApiCallAsyncTask(getActivity(), CommutePaymentFragment.this, "paytmOtpVerify", new Gson().toJson(paytmValidateOTPInput)).execute();
                        setProgressVisible(true);
                    } else {
                        // Offline: hide the spinner and open the no-internet screen instead of
                        // sending.
                        setProgressVisible(false);
                        Intent noInternetIntent = new Intent(getActivity(), NoInternetActivity.class);
                        startActivity(noInternetIntent);
                    }
                }
            });

            // For choosing 10 min booking option
            tenMinCardLayout.setOnClickListener(view -> selectTenMinCard(view));

            // For choosing 30 min booking option
            thirtyMinCardLayout.setOnClickListener(view -> selectThirtyMinCard(view));

            // Pay now button click
            payButton.setOnClickListener(view -> onPayClicked(view));

            // Apply coupon button
            applyTextView.setOnClickListener(view -> onApplyCouponClicked(view));

            // Online payment layout
            onlineGatewayLayout.setOnClickListener(view -> onOnlineOptionClicked(view));

            // Cash payment layout
            payCashLayout.setOnClickListener(view -> onCashOptionClicked(view));

            // wallet payment layout
            walletLayout.setOnClickListener(view -> onWalletOptionClicked(view));

            // Paytm wallet click
            paytmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any option click clears the returned flag, so the next onStart refetches
                    // balances.
                    returnedFromPayment = false;
                    // Checking Paytm clears the other three radios, which keeps the options
                    // exclusive since they are not in one RadioGroup.
                    if (!paytmRadio.isChecked()) {
                        paytmRadio.setChecked(true);
                        cashRadio.setChecked(false);
                        onlineRadio.setChecked(false);
                        walletRadio.setChecked(false);
                    }
                }
            });

            // Wallet radioButton click listener
            walletRadio.setOnCheckedChangeListener((buttonView, isChecked) -> onWalletCheckChanged(buttonView, isChecked));

            // addMoneyTextView  clicked
            addMoreLayout.setOnClickListener(view -> onAddMoreClicked(view));
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    // 10 mins booking option selected
    private void selectTenMinCard(View view) {
        // Below Jelly Bean the tap does nothing, so isCashPickup stays null and paying shows
        // "Choose pickup method".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tenMinCardLayout.setBackgroundColor(getResources().getColor(R.color.rosy_pink));
            thirtyMinCardLayout.setBackgroundColor(getResources().getColor(R.color.white));
            // The cash block needs no payment method, so the list is hidden and the non-cash
            // radios are cleared.
            paymentMethodLayout.setVisibility(View.GONE);
            paytmRadio.setChecked(false);
            onlineRadio.setChecked(false);
            walletRadio.setChecked(false);
            // Sends the next pay click straight to a cash booking with no confirmation dialog.
            isCashPickup = true;
            payButton.setVisibility(View.VISIBLE);
            // The button drops the amount because cash is paid later.
            payButton.setText(getResources().getString(R.string.confirm));
        }
    }

    // 30 mins booking option selected
    private void selectThirtyMinCard(View view) {
        // Same API level guard as the cash card.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            thirtyMinCardLayout.setBackgroundColor(getResources().getColor(R.color.rosy_pink));
            tenMinCardLayout.setBackgroundColor(getResources().getColor(R.color.white));
            // The paid block shows the method list; earlier radio choices are kept.
            paymentMethodLayout.setVisibility(View.VISIBLE);
            isCashPickup = false;
            payButton.setVisibility(View.VISIBLE);
            // Restores the amount label that the cash card replaced, rounding up, such as 150 for
            // 149.2.
            payButton.setText("Pay Rs." + (int) Math.ceil(totalPayableAmount) + " & Confirm");
        }
    }

    // After pay now button is clicked
    private void onPayClicked(View view) {
        // Branches first on the chosen block and then on the checked radio; only the cash path
        // books directly, and every paid path goes through a confirmation dialog.
        try {

            // Starting a payment means the next onStart must refetch balances.
            returnedFromPayment = false;
            if (isCashPickup != null) {
                if (!isCashPickup) {
                    // The wallet path builds its Payment now because the amount is already known
                    // and no gateway step follows.
                    if (walletRadio.isChecked()) {
                        isAddingMoney = false;
                        Payment payment = new Payment();
                        payment.setPaymentMethod("WALLET");
                        // Rounded up, so a 149.2 deposit is debited as 150.
                        payment.setAmmount(Math.ceil(totalPayableAmount));
                        // Wallet bookings carry "PS" as status, the same value used after a
                        // confirmed online or Paytm payment.
                        payment.setPaymentStatus("PS");
                        payment.setMsg("DEPOSIT");
                        showPaymentConfirmDialog("WALLET", payment, "RentOnGo wallet selected!",
                                "The vehicle will be blocked for " + onlineBlockMinutes + " minutes only. Please pick up before time to avoid cancellation charges of Rs. " + latePickupCharge);
                    } else if (onlineRadio.isChecked()) {
                        isAddingMoney = false;
                        // Null payment: the online Payment is built later from the Instamojo
                        // status check.
                        showPaymentConfirmDialog("ONLINE", null, "Online mode selected!",
                                "The vehicle will be blocked for " + onlineBlockMinutes + " minutes only. Please pick up before time to avoid cancellation charges of Rs. " + latePickupCharge);
                    } else if (paytmRadio.isChecked()) {
                        // isAddingMoney is not reset here; the Paytm path never reads it.
                        showPaymentConfirmDialog("PAYTM", null, "Paytm wallet selected!",
                                "The vehicle will be blocked for " + onlineBlockMinutes + " minutes only. Please pick up before time to avoid cancellation charges of Rs. " + latePickupCharge);
                    } else {
                        // Paid block chosen but no method checked.
                        CommonUtil.showToast(getActivity(), "Choose payment option");
                    }
                } else {
                    // Cash booking sends the configured cash deposit with status "PP", not the
                    // security deposit.
                    isAddingMoney = false;
                    Payment payment = new Payment();
                    payment.setPaymentMethod("CASH");
                    // cashDeposit is an int, so rounding leaves it unchanged; with no config it is
                    // 0.
                    payment.setAmmount(Math.ceil(cashDeposit));
                    payment.setPaymentStatus("PP");
                    payment.setMsg("DEPOSIT");
                    callBookRideAPI(payment);
                }
            } else {
                // Neither block card has been tapped yet.
                CommonUtil.showToast(getActivity(), "Choose pickup method");
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * One text view serves as both apply and remove; the state is read back from its current text
     * compared with the apply string.
     */
    private void onApplyCouponClicked(View view) {
        try {
            if (applyTextView.getText().toString().equals(getResources().getString(R.string.apply))) {
                // An empty code shows a field error and sends nothing.
                if (CommonUtil.isValidString(couponEditText.getText().toString())) {
                    LogEntry.logEvent("Commute Payment", "Commute apply coupon", mTracker, false);
                    CommonUtil.hideSoftKeyboard(getActivity());
                    // The keyboard is hidden before the request so the progress layout can be
                    // seen.
                    handleCouponAction("applyCoupon");
                } else {
                    couponEditText.setError("Enter valid coupon code");
                }
            } else {
                LogEntry.logEvent("Commute Payment", "Commute remove coupon", mTracker, false);
                // Removal sends whatever code is still in the field, which stays disabled and
                // filled while a coupon is applied.
                handleCouponAction("removeCoupon");
            }
        } catch (Exception exception) {
            RentOnGoLog.printStackTrace(exception);
        }
    }

    /**
     * When online is not checked yet, the net effect is online checked and wallet, Paytm and cash
     * cleared; tapping an already checked option does nothing.
     */
    private void onOnlineOptionClicked(View view) {
        try {
            returnedFromPayment = false;
            if (!onlineRadio.isChecked()) {
                walletRadio.setChecked(false);
                paytmRadio.setChecked(false);

                // Inside this branch online is known to be unchecked, so this path always ends
                // with it checked.
                if (!cashRadio.isChecked()) {
                    if (onlineRadio.isChecked())
                        onlineRadio.setChecked(false);
                    else
                        onlineRadio.setChecked(true);
                } else {
                    cashRadio.setChecked(false);
                    onlineRadio.setChecked(true);
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Mirror of the online handler: the net effect is cash checked and the other three cleared.
     */
    private void onCashOptionClicked(View view) {
        try {
            returnedFromPayment = false;
            if (!cashRadio.isChecked()) {
                walletRadio.setChecked(false);
                paytmRadio.setChecked(false);

                if (!onlineRadio.isChecked()) {
                    if (cashRadio.isChecked())
                        cashRadio.setChecked(false);
                    else
                        cashRadio.setChecked(true);
                } else {
                    cashRadio.setChecked(true);
                    onlineRadio.setChecked(false);
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * The wallet radio's enabled state is set from the wallet balance response, so an insufficient
     * balance shows a toast instead.
     */
    private void onWalletOptionClicked(View view) {
        try {
            returnedFromPayment = false;
            if (walletRadio.isEnabled()) {
                if (!walletRadio.isChecked()) {
                    walletRadio.setChecked(true);
                    cashRadio.setChecked(false);
                    onlineRadio.setChecked(false);
                    paytmRadio.setChecked(false);
                }
            } else {
                // Also reached when the balance is 0 or the payable amount exceeds the balance.
                CommonUtil.showToast(getActivity(), "Please add money to proceed");
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Fires for programmatic checks too; only cash and online are cleared here, and Paytm is
     * cleared by the wallet layout handler.
     */
    private void onWalletCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            try {
                cashRadio.setChecked(false);
                onlineRadio.setChecked(false);

            } catch (Exception e) {
                RentOnGoLog.printStackTrace(e);
            }
        }
    }

    private void onAddMoreClicked(View view) {
        // Opens the add-money dialog; the money goes in through Instamojo, not Paytm.
        showAddMoreDialog();
    }

    /**
     * Asks the server to block the payable amount on the user's Paytm wallet; the response code in
     * requestCompleted decides whether an OTP, a top-up or a booking follows.
     */
    private void startPaytmBlock() {
        try {
            if (CommonUtil.checkDataConnection(getActivity())) {
                setProgressVisible(true);
                LogEntry.logEvent("Commute Payment", "Generate paytm order", mTracker, false);
                // The amount is rounded up to whole rupees, such as 150 for 149.2, and tied to the
                // booking order id.
                PaytmBlockInput paytmBlockInput = new PaytmBlockInput(customerDetail.getEmail(), customerDetail.getMobileNum(), (long) Math.ceil(totalPayableAmount), bookingOrderId);

                // Answered under "paytmSignIn".
                new ApiCallAsyncTask(getActivity(), CommutePaymentFragment.this, "paytmSignIn", new Gson().toJson(paytmBlockInput)).execute();
                setProgressVisible(true);
            } else {
                setProgressVisible(false);
                Intent noInternetIntent = new Intent(getActivity(), NoInternetActivity.class);
                startActivity(noInternetIntent);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Shows Dialog to enter the amount to be added whenever Add More button is clicked.
     */
    public void showAddMoreDialog() {

        // A new dialog and view are built on each call, so addMoreEditText always points at the
        // newest dialog's field.
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            View dialogView = getLayoutInflater().inflate(R.layout.layout_add_more, null);
            dialogBuilder.setView(dialogView);
            ImageView closeImage;
            CustomTextView addTextView;
            closeImage = dialogView.findViewById(R.id.image_close);
            // Stored in a field because the token response and wallet update read this value after
            // the dialog closes.
            addMoreEditText = dialogView.findViewById(R.id.add_more_edit_text);
            addTextView = dialogView.findViewById(R.id.add_text_view);

            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing resets the flag so a later online payment uses the deposit amount.
                    addMoreDialog.dismiss();
                    isAddingMoney = false;
                }
            });

            addTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty field shows "Enter the amount" and sends nothing.
                    if (CommonUtil.isValidString(addMoreEditText.getText().toString())) {
                        // The minimum is 10, so "9" shows the error and "10" goes ahead.
                        if (Long.parseLong(addMoreEditText.getText().toString()) >= 10) {
                            LogEntry.logEvent("Commute Payment", "Commute add more", mTracker, false);
                            // Set before the token request so the token handler picks the typed
                            // amount over the deposit.
                            isAddingMoney = true;
                            requestInstamojoToken();
                            addMoreDialog.dismiss();
                        } else
                            addMoreEditText.setError("Enter the amount greater than Rs 10");
                    } else
                        addMoreEditText.setError("Enter the amount");
                }


            });

            // The dialog needs a window before flags can be set, so create comes before setFlags
            // and show.
            addMoreDialog = dialogBuilder.create();
            addMoreDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            addMoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Outside taps do not close it, but back does.
            addMoreDialog.setCanceledOnTouchOutside(false);
            addMoreDialog.setCancelable(true);
            // Showing a dialog over a finishing activity is skipped.
            if (!getActivity().isFinishing())
                addMoreDialog.show();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    // Requesting for instamojo token
    private void requestInstamojoToken() {
        // Starts the Instamojo flow for both the deposit and add-money; the token request carries
        // no body and is answered under "instamojoApi".
        try {
            if (CommonUtil.checkDataConnection(getActivity())) {
                // The spinner stays up through the token and order requests and is hidden on an
                // order error or in onActivityResult.
                setProgressVisible(true);
                LogEntry.logEvent("Commute Payment", "Generate instamojo access token", mTracker, false);
                new ApiCallAsyncTask(getActivity(), this, "instamojoApi", null).execute();
            } else {
                setProgressVisible(false);
                Intent noInternetIntent = new Intent(getActivity(), NoInternetActivity.class);
                startActivity(noInternetIntent);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Executes API call whenever the corresponding button is clicked
     *
     * @param couponAction coupon action
     */
    private void handleCouponAction(String couponAction) {
        // Stored before the connectivity check, so it reflects the last attempt even when offline.
        this.couponAction = couponAction;
        if (CommonUtil.checkDataConnection(getActivity())) {
            // Both apply and remove send the same input: booking order id plus the field's code.
            ApplyCouponInput applyCouponInput = new ApplyCouponInput(bookingOrderId, couponEditText.getText().toString());

            // The action string doubles as the request name, so the response returns to the
            // applyCoupon or removeCoupon branch.
            new ApiCallAsyncTask(getActivity(), this, couponAction, new Gson().toJson(applyCouponInput)).execute();

            setProgressVisible(true);
        } else {
            Intent noInternetIntent = new Intent(getActivity(), NoInternetActivity.class);
            // Both known actions open the same no-internet screen; any other name opens nothing.
            switch (couponAction) {
                case "applyCoupon":
                    startActivity(noInternetIntent);
                    break;
                case "removeCoupon":
                    startActivity(noInternetIntent);
                    break;
            }
        }
    }

    /**
     * Writes the configured block minutes into the cards and option hints; called after
     * loadRideConfig so config values, not defaults, are shown.
     */
    private void updateBlockTexts() {
        try {
            cashBlockedTextView.setText("Vehicle will be blocked for " + cashBlockMinutes + " mins");
            gatewayBlockedTextView.setText("Vehicle will be blocked for " + onlineBlockMinutes + " mins");
            walletBlockedTextView.setText("Vehicle will be blocked for " + onlineBlockMinutes + " mins");
            // The cards show only the number of minutes, such as "10".
            tenMinTextView.setText(cashBlockMinutes + "");
            thirtyMinTextView.setText(onlineBlockMinutes + "");
            tenMinDescTextView.setText("Pickup within " + cashBlockMinutes + " mins");
            thirtyMinDescTextView.setText("Pickup within "+onlineBlockMinutes+ " mins");

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Entry point for every booking path (cash, wallet, online, Paytm); the response lands in the
     * bookCommuteRide branch, which opens the confirmation or restarts booking.
     */
    public void callBookRideAPI(Payment payment) {
        try {

            // Storing payment details
            this.payment = payment;

            // Requesting car for ride
            PostBookRideInput postRideInput = new PostBookRideInput();
            if (CommonUtil.checkDataConnection(getActivity())) {

                LogEntry.logEvent("Commute Payment", "Commute book a ride", mTracker, false);
                // inventoryData must be set; when it is null the call throws, the catch logs it
                // and nothing is sent.
                postRideInput.setProductId(inventoryData.getProductId());
                postRideInput.setOrderId(bookingOrderId);
                RentOnGoLog.e("BookRide_Input_ID", inventoryData.getProductId() + "::name=>" + inventoryData.getProductName());
                postRideInput.setPayment(payment);

                // Blocks double booking; clickability comes back in both the success and error
                // branches for bookCommuteRide.
                payButton.setClickable(false);

                // Answered under "bookCommuteRide".
                new ApiCallAsyncTask(getActivity(), this, "bookCommuteRide",
                        new Gson().toJson(postRideInput)).execute();

                setProgressVisible(true);
            } else {
                setProgressVisible(false);
                Intent noInternetIntent = new Intent(getActivity(), NoInternetActivity.class);
                startActivity(noInternetIntent);
            }
        } catch (Exception exception) {
            RentOnGoLog.printStackTrace(exception);
        }
    }

    /**
     * Looks up every view once per onStart; a missing id leaves that field null, and later calls
     * on it fail inside their own try blocks.
     */
    private void bindViews() {
        try {
            helperTextView = rootView.findViewById(R.id.helper_text_view);
            gatewayBlockedTextView = rootView.findViewById(R.id.gateway_blocked_text);
            walletBlockedTextView = rootView.findViewById(R.id.wallet_blocked_text);
            cashBlockedTextView = rootView.findViewById(R.id.cash_blocked_text);
            couponDescTextView = rootView.findViewById(R.id.coupon_desc_text_view);
            progressLayout = rootView.findViewById(R.id.pay_animation);
            couponEditText = rootView.findViewById(R.id.coupon_edit_text);
            walletTextView = rootView.findViewById(R.id.wallet_text_view);
            applyTextView = rootView.findViewById(R.id.apply_text_view);
            addMoreLayout = rootView.findViewById(R.id.add_more_layout);
            paytmAddMoreLayout = rootView.findViewById(R.id.paytm_add_more_layout);
            onlineGatewayLayout = rootView.findViewById(R.id.payment_linear_online_gateway);
            payCashLayout = rootView.findViewById(R.id.payment_linear_pay_cash);
            walletLayout = rootView.findViewById(R.id.payment_linear_wallet);
            paytmLayout = rootView.findViewById(R.id.payment_linear_paytm);
            walletRadio = rootView.findViewById(R.id.wallet_radio);
            paytmRadio = rootView.findViewById(R.id.payment_radio_paytm);
            onlineRadio = rootView.findViewById(R.id.payment_radio_online);
            cashRadio = rootView.findViewById(R.id.payment_radio_cash);
            payButton = rootView.findViewById(R.id.commute_pay_button);
            couponContentLayout = rootView.findViewById(R.id.coupon_content_layout);
            tenMinCardLayout = rootView.findViewById(R.id.card_payment_10_min);
            thirtyMinCardLayout = rootView.findViewById(R.id.card_payment_30_min);
            paymentMethodLayout = rootView.findViewById(R.id.payment_method_layout);
            onlineSubTextView = rootView.findViewById(R.id.block_100_text_view);
            tenMinTextView = rootView.findViewById(R.id.min_10_text_view);
            thirtyMinTextView = rootView.findViewById(R.id.min_30_text_view);
            paytmAmountTextView = rootView.findViewById(R.id.paytm_amount_text_view);
            paytmCancelImage = rootView.findViewById(R.id.paytm_cancel_image);
            paytmOtpEditText = rootView.findViewById(R.id.paytm_otp_edit_text);
            paytmConnectingTextView = rootView.findViewById(R.id.paytm_connecting_text_view);
            paytmMobileTextView = rootView.findViewById(R.id.paytm_mobile_text_view);
            paytmVerifyTextView = rootView.findViewById(R.id.paytm_verify_text_view);
            paytmVerifyLayout = rootView.findViewById(R.id.paytm_verify_layout);
            commutePaymentLayout = rootView.findViewById(R.id.commute_paymnent_layout);
            paytmResendTextView = rootView.findViewById(R.id.paytm_resend_text_view);
            paytmTextView = rootView.findViewById(R.id.paytm);
            cashSubTextView = rootView.findViewById(R.id.sub_ten_text_view);
            tenMinDescTextView = rootView.findViewById(R.id.min_10_desc_text_view);
            thirtyMinDescTextView = rootView.findViewById(R.id.min_30_desc_text_view);
            tenMinPaymentLayout = rootView.findViewById(R.id.layout_payment_10_min);
            thirtyMinPaymentLayout = rootView.findViewById(R.id.layout_payment_30_min);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Looks the progress view up again when it is null, so it can be called before bindViews.
     */
    private void setProgressVisible(boolean enable) {
        try {
            if (progressLayout == null)
                progressLayout = rootView.findViewById(R.id.pay_animation);
            if (enable) {
                progressLayout.setVisibility(View.VISIBLE);
            } else {
                progressLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Skipped entirely when a payment type came in the arguments; otherwise the app wallet and
     * Paytm balance requests are sent in parallel, so their responses can arrive in either order.
     */
    private void fetchWalletInfo() {
        try {

            if (typeOfPayment == null) {
                if (CommonUtil.checkDataConnection(getActivity())) {
                    // Answered under "fetchWalletMsg"; the result enables or disables the wallet
                    // option.
                    new ApiCallAsyncTask(getActivity(), this, "fetchWalletMsg", customerDetail.getMobileNum(), null).execute();
                    // Answered under "paytmWalletBalance"; its result overwrites the shared
                    // paytmBlockPayload.
                    new ApiCallAsyncTask(getActivity(), this, "paytmWalletBalance", customerDetail.getMobileNum(), null).execute();
                } else {

                    setProgressVisible(false);
                    Intent noInternetIntent = new Intent(getActivity(), NoInternetActivity.class);
                    startActivity(noInternetIntent);
                }
            }

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Creates {@link Request} and starts the request.
     *
     * @param order instance of Order
     */
    private void startInstamojoRequest(Order order) {

        // Checks the order locally before any network call, so a bad order never reaches
        // Instamojo.
        try {
            // Every failing field is logged, not only the first, since each check is independent.
            if (!order.isValid()) {
                if (!order.isValidName())
                    RentOnGoLog.e("REQUEST_ORDER", "Buyer name is invalid");
                if (!order.isValidEmail())
                    RentOnGoLog.e("REQUEST_ORDER", "Buyer email is invalid");
                if (!order.isValidPhone())
                    RentOnGoLog.e("REQUEST_ORDER", "Buyer phone is invalid");
                if (!order.isValidAmount())
                    RentOnGoLog.e("REQUEST_ORDER", "Amount is invalid or has more than two decimal places");
                if (!order.isValidDescription())
                    RentOnGoLog.e("REQUEST_ORDER", "Description is invalid");
                if (!order.isValidTransactionID())
                    RentOnGoLog.e("REQUEST_ORDER", "Transaction is Invalid");
                if (!order.isValidRedirectURL())
                    RentOnGoLog.e("REQUEST_ORDER", "Redirection URL is invalid");
                if (!order.isValidWebhook())
                    RentOnGoLog.e("REQUEST_ORDER", "Webhook URL is invalid");

                // An invalid order ends the flow here, and the spinner is hidden because no
                // callback will come.
                setProgressVisible(false);

                return;
            }

            // A detached fragment sends no request, and the spinner stays as it was.
            if (getActivity() != null) {
                // The callback result is handed to onInstamojoRequestResult, which moves view work
                // onto the main thread.
                Request request = new Request(order, (result, error) -> onInstamojoRequestResult(result, error));
                request.execute();
            }

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Callback for the request
     *
     * @param order     instance of Order
     * @param exception exception if any.
     */
    private void onInstamojoRequestResult(final Order order, Exception exception) {

        // Posting to the main looper lets the view updates run on the UI thread whichever thread
        // the callback arrives on.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
                             @Override
                             public void run() {
                                 // Any error hides the spinner and is only logged; the user sees
                                 // no message and nothing retries.
                                 if (exception != null) {
                                     setProgressVisible(false);
                                     if (exception instanceof Errors.ConnectionError) {
                                         RentOnGoLog.e("REQUEST_ORDER", "No internet connection");
                                     } else if (exception instanceof Errors.ServerError) {
                                         RentOnGoLog.e("REQUEST_ORDER", "Server error. Try again");
                                     } else if (exception instanceof Errors.AuthenticationError) {
                                         RentOnGoLog.e("REQUEST_ORDER", "Access token is invalid or expired. Please Update the token.");
                                     } else if (exception instanceof Errors.ValidationError) {

                                         Errors.ValidationError validationError = (Errors.ValidationError) exception;
                                         // Validation fields are checked in a fixed order, and
                                         // only the first failing one is logged before returning.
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
                                             RentOnGoLog.e("REQUEST_ORDER", "Amount is either less than Rs 9 or has more than two decimal places");
                                             return;
                                         }
                                         if (!validationError.isValidName()) {
                                             RentOnGoLog.e("REQUEST_ORDER", "Buyer's Name is required");
                                             return;
                                         }

                                     } else {
                                         RentOnGoLog.e("REQUEST_ORDER", exception.getMessage());

                                     }

                                     // Ends error handling so the payment page is never opened
                                     // after an error.
                                     return;
                                 }

                                 // Reached only when no exception came back.
                                 openInstamojoPayment(order);
                             }
                         }
        );
    }

    /**
     * Opens the checkout page with the {@param order}.
     *
     * @param order instance of Order
     */
    private void openInstamojoPayment(Order order) {
        // Opens the Instamojo checkout page for the order from the token step.
        try {
            if (getActivity() != null) {
                LogEntry.logEvent("Commute Payment", "Instamojo payment selected", mTracker, false);
                Intent intent = new Intent(getActivity(), PaymentDetailsActivity.class);
                intent.putExtra("order", order);
                // Started from the activity with request code 9, the code onActivityResult checks
                // for.
                getActivity().startActivityForResult(intent, 9);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Shows a non-cancellable Yes/No dialog; only the positive button moves the payment on, using
     * type to choose the next step.
     */
    private void showPaymentConfirmDialog(String type, Payment payment, String title, String text) {
        try {
            AlertDialog.Builder alertDialogBuilder;
            // Lollipop and newer use the device's light theme for the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            } else {
                alertDialogBuilder = new AlertDialog.Builder(getActivity());
            }


            // A finishing activity gets no dialog, so the tap does nothing.
            if (!getActivity().isFinishing()) {
                // show alert
                alertDialogBuilder.setTitle(title)
                        .setMessage(text)
                        .setCancelable(false)
                        .setPositiveButton("Yes, I agree", (dialog, id) -> onPaymentConfirmed(type, payment, dialog, id))
                        .setNegativeButton("No", (dialog, id) -> onPaymentCancelled(dialog, id))
                        .show();
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void onPaymentConfirmed(String type, Payment payment, DialogInterface dialog, int id) {

        // CASH is handled too, although onPayClicked books cash without this dialog; these types
        // already carry a Payment.
        if (type.equals("CASH") || type.equals("WALLET")) {
            callBookRideAPI(payment);
        } else if (type.equals("ONLINE")) {

            // Requesting for instamojo token
            requestInstamojoToken();
        }
        else if(type.equals("PAYTM")){
            // calling paytm sign in api
            startPaytmBlock();
        }


        // Dismissed after the step is started; the steps themselves run asynchronously.
        dialog.dismiss();
    }

    /**
     * Declining only closes the dialog; the selection is kept.
     */
    private static void onPaymentCancelled(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    //Setting up java based paytm sdk
    private void startPaytmTransaction() {
        // Opens the Paytm SDK checkout using the order data from the latest block response; used
        // when the block response asks for a wallet top-up.
        try {

            // Uses the SDK's production environment.
            PaytmPGService paytmService = PaytmPGService.getProductionService();

            Map<String, String> paytmParams = new HashMap<>();

            // Every parameter comes from paytmBlockPayload, including the checksum, so the values
            // must come from one response.
            paytmParams.put("MID", paytmBlockPayload.getMid());
            RentOnGoLog.e("MID", paytmBlockPayload.getMid());
            paytmParams.put("REQUEST_TYPE", paytmBlockPayload.getRequest_TYPE());
            RentOnGoLog.e("REQUEST_TYPE", paytmBlockPayload.getRequest_TYPE());
            paytmParams.put("ORDER_ID", paytmBlockPayload.getOrder_ID());
            RentOnGoLog.e("ORDER_ID", paytmBlockPayload.getOrder_ID());
            paytmParams.put("CUST_ID", paytmBlockPayload.getCust_ID());
            RentOnGoLog.e("CUST_ID", paytmBlockPayload.getCust_ID());
            paytmParams.put("TXN_AMOUNT", paytmBlockPayload.getTxn_AMOUNT());
            RentOnGoLog.e("TXN_AMOUNT", paytmBlockPayload.getTxn_AMOUNT());
            paytmParams.put("CHANNEL_ID", paytmBlockPayload.getChannel_ID());
            RentOnGoLog.e("CHANNEL_ID", paytmBlockPayload.getChannel_ID());
            paytmParams.put("INDUSTRY_TYPE_ID", paytmBlockPayload.getIndustry_TYPE_ID());
            RentOnGoLog.e("INDUSTRY_TYPE_ID", paytmBlockPayload.getIndustry_TYPE_ID());
            paytmParams.put("WEBSITE", paytmBlockPayload.getWebsite());
            RentOnGoLog.e("WEBSITE", paytmBlockPayload.getWebsite());
            // The SSO token is the one value that is not logged.
            paytmParams.put("SSO_TOKEN", paytmBlockPayload.getSso_TOKEN());


            paytmParams.put("CHECKSUMHASH", paytmBlockPayload.getChecksumhash());
            RentOnGoLog.e("CHECKSUMHASH", paytmBlockPayload.getChecksumhash());

            PaytmOrder paytmOrder = new PaytmOrder(paytmParams);
            // Initialized without a certificate argument.
            paytmService.initialize(paytmOrder, null);
            // The SDK reports back through these callbacks; each one hides the spinner, and all
            // but the UI error mark a return from payment.
            paytmService.startPaymentTransaction(getActivity(), true, true, new PaytmPaymentTransactionCallback() {
                @Override
                public void someUIErrorOccurred(String inErrorMessage) {
                    setProgressVisible(false);
                    RentOnGoLog.e("someUIErrorOccurred", "someUIErrorOccurred");
                }

                @Override
                public void onTransactionResponse(Bundle inResponse) {
                    setProgressVisible(false);
                    RentOnGoLog.e("LOG", "Payment Transaction : " + inResponse);
                    // Keeps the next onStart from refetching balances straight after the SDK
                    // screen closes.
                    returnedFromPayment = true;
                    if (inResponse != null) {
                        // A response without RESPCODE falls to the default case and shows RESPMSG.
                        int resultCode = 0;
                        if (inResponse.containsKey("RESPCODE")) {
                            resultCode = Integer.parseInt(inResponse.getString("RESPCODE"));
                        }
                        switch (resultCode) {
                            // Only the success constant clears the pending flag; a booking is not
                            // started from here.
                            case RentOnGoConstants.PAYTM_SUCCESS:
                                isPaymentPending = false;
                                CommonUtil.showToast(getActivity(), "Amount successfully added");
                                break;
                            // The listed codes show fixed toasts; 269 and any other code show the
                            // server's RESPMSG.
                            case 1101:
                                CommonUtil.showToast(getActivity(), "Timed out");
                                break;
                            case 235:
                                CommonUtil.showToast(getActivity(), "insufficient balance");

                                break;
                            case 244:
                                CommonUtil.showToast(getActivity(), "Your wallet is not activated");

                                break;
                            case 269:
                                CommonUtil.showToast(getActivity(), "" + inResponse.getString("RESPMSG"));

                                break;
                            default:
                                // The "" prefix turns a null RESPMSG into the text "null" and not
                                // a crash.
                                CommonUtil.showToast(getActivity(), "" + inResponse.getString("RESPMSG"));

                                break;
                        }
                    }
                }

                @Override
                public void networkNotAvailable() {
                    setProgressVisible(false);
                    // Offline inside the SDK is only logged.
                    returnedFromPayment = true;
                    RentOnGoLog.e("networkNotAvailable", "networkNotAvailable");

                }

                @Override
                public void clientAuthenticationFailed(String inErrorMessage) {
                    setProgressVisible(false);
                    returnedFromPayment = true;
                    RentOnGoLog.e("clientAuthenticationFailed", "clientAuthenticationFailed");

                }

                @Override
                public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                    setProgressVisible(false);
                    returnedFromPayment = true;
                    RentOnGoLog.e("onErrorLoadingWebPage", "onErrorLoadingWebPage");


                }

                @Override
                public void onBackPressedCancelTransaction() {
                    setProgressVisible(false);
                    returnedFromPayment = true;
                    RentOnGoLog.e("onBackPressedCancelTransaction", "onBackPressedCancelTransaction");
                }

                @Override
                public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                    setProgressVisible(false);
                    returnedFromPayment = true;
                    RentOnGoLog.e("LOG", "Payment Transaction Failed " + inErrorMessage);
                    // The only SDK failure the user is told about with a toast.
                    Toast.makeText(getActivity(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    //updating wallet balance after successful payment
    private void updateWalletPayment(String paymentStatus) {
        // Records the add-money result on the server using the amount typed in the dialog and the
        // Instamojo payment id; answered under "walletUpdate".
        try {
            // The status is stored even when the device is offline and nothing is sent.
            this.walletPaymentStatus = paymentStatus;
            if (CommonUtil.checkDataConnection(getActivity())) {
                WalletUpdateInput walletUpdateInput = new WalletUpdateInput();
                // The value already passed the digits check in the dialog, so the amount sent
                // matches what was paid.
                walletUpdateInput.setAmmount(Long.parseLong(addMoreEditText.getText().toString()));
                walletUpdateInput.setPaymentStatus(paymentStatus);
                walletUpdateInput.setPaymentId(instamojoPaymentId);
                walletUpdateInput.setUserName(customerDetail.getMobileNum());
                new ApiCallAsyncTask(getActivity(), this, "walletUpdate", new Gson().toJson(walletUpdateInput)).execute();
            } else {
                setProgressVisible(false);
                Intent noInternetIntent = new Intent(getActivity(), NoInternetActivity.class);
                startActivity(noInternetIntent);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    //Calling api to check status for Instamojo
    private void checkInstamojoStatus(String paymentID) {
        // Looks up the outcome of the Instamojo payment using the token saved in the token step;
        // answered under "instamojoStatusCheckApi".
        try {
            if (CommonUtil.checkDataConnection(getActivity())) {
                setProgressVisible(true);
                LogEntry.logEvent("Commute Payment", "Payment status check", mTracker, false);
                new ApiCallAsyncTask(getActivity(), this, "instamojoStatusCheckApi", instamojoAccessToken, paymentID).execute();
            } else {
                setProgressVisible(false);
                Intent noInternetIntent = new Intent(getActivity(), NoInternetActivity.class);
                startActivity(noInternetIntent);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    // Setting payment options enabled or disabled
    private void setPaymentOptionsEnabled(boolean enable) {
        // Locks or unlocks every selectable area while the Paytm OTP panel is open, and greys the
        // blocks to show that.
        try {

            addMoreLayout.setEnabled(enable);
            addMoreLayout.setClickable(enable);
            addMoreLayout.setFocusable(enable);
            tenMinCardLayout.setEnabled(enable);
            tenMinCardLayout.setClickable(enable);
            tenMinCardLayout.setFocusable(enable);
            thirtyMinCardLayout.setEnabled(enable);
            thirtyMinCardLayout.setClickable(enable);
            thirtyMinCardLayout.setFocusable(enable);
            commutePaymentLayout.setEnabled(enable);
            commutePaymentLayout.setClickable(enable);
            commutePaymentLayout.setFocusable(enable);
            paytmLayout.setEnabled(enable);
            paytmLayout.setClickable(enable);
            paytmLayout.setFocusable(enable);
            onlineGatewayLayout.setEnabled(enable);
            onlineGatewayLayout.setClickable(enable);
            onlineGatewayLayout.setFocusable(enable);
            walletLayout.setEnabled(enable);
            walletLayout.setClickable(enable);
            walletLayout.setFocusable(enable);

            // Enabling paints the blocks white, which also clears any earlier pink highlight on
            // the cash card.
            if (enable) {
                tenMinCardLayout.setBackgroundColor(getResources().getColor(R.color.white));
                thirtyMinPaymentLayout.setBackgroundColor(getResources().getColor(R.color.white));
                tenMinPaymentLayout.setBackgroundColor(getResources().getColor(R.color.white));
                commutePaymentLayout.setBackgroundColor(getResources().getColor(R.color.white));

            } else {
                tenMinCardLayout.setBackgroundColor(getResources().getColor(R.color.back_gray));
                thirtyMinPaymentLayout.setBackgroundColor(getResources().getColor(R.color.back_gray));
                tenMinPaymentLayout.setBackgroundColor(getResources().getColor(R.color.back_gray));
                commutePaymentLayout.setBackgroundColor(getResources().getColor(R.color.back_gray));
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);

        }

    }

    /*Receives otp for paytm as an event; the registration is cancelled in onStop*/
    @Subscribe
    public void onMessageEvent(Object event) {

        // The subscriber takes every posted object, so only RentOnGoEvent instances of the Paytm
        // OTP type are used.
        if (event instanceof RentOnGoEvent) {
            RentOnGoEvent otpMessage = (RentOnGoEvent) event;
            if (otpMessage != null && otpMessage.getType() == RentOnGoConstants.EVENT_OTP_PAYTM) {
                // Fills the OTP field; the user still taps verify to send it.
                paytmOtpEditText.setText(otpMessage.getText());
            }
        }

    }

    /**
     * Routes every response by request name; when the fragment has no activity, all responses are
     * dropped.
     */
    @Override
    public void requestCompleted(String name, Object message) {
        try {
            if (getActivity() != null) {
                // App wallet balance: decides whether the wallet option can be chosen.
                if (name.equals("fetchWalletMsg")) {
                    setProgressVisible(false);
                    try {
                        // A parse failure keeps the previous walletRes, which may be null.
                        walletRes = new Gson().fromJson(((ApiCallback) message).getResponse(), WalletRes.class);
                    } catch (JsonSyntaxException jsonSyntaxExceptionGenericAPI) {
                        RentOnGoLog.printStackTrace(jsonSyntaxExceptionGenericAPI);
                    }

                    if (walletRes != null && walletRes.isSuccess() && walletRes.getPayload() != null) {

                        if (walletRes.getPayload().getAmount() != 0) {

                            // The balance must be strictly above the minimum and cover the amount;
                            // with minimum 50 and payable 150, a balance of 200 enables the
                            // wallet, while 120 or exactly 50 disables it.
                            if (walletRes.getPayload().getAmount() > walletMinimumAmount && totalPayableAmount <= walletRes.getPayload().getAmount()) {
                                walletRadio.setEnabled(true);
                                walletLayout.setClickable(true);
                            } else {

                                // Unchecks before disabling, so a disabled wallet is never left
                                // selected.
                                walletRadio.setChecked(false);
                                walletRadio.setEnabled(false);
                                walletLayout.setClickable(false);
                            }

                            // The balance is rounded up for display, such as " (Rs 121)" for
                            // 120.4.
                            walletTextView.setText(" (Rs " + (int) Math.ceil(walletRes.getPayload().getAmount()) + ")");
                        } else {
                            // A zero balance disables the radio but leaves the layout clickable,
                            // so a tap shows the add-money toast.
                            walletTextView.setText(" (Rs 0)");
                            walletRadio.setChecked(false);
                            walletRadio.setEnabled(false);
                        }
                    }


                } else if (name.equals("bookCommuteRide")) {
                    // The pay button is re-enabled whatever the outcome.
                    payButton.setClickable(true);

                    BookRideRes response = null;
                    BookRideMessage bookRideMessage = null;

                    try {
                        // A body that does not fit BookRideRes is parsed again as BookRideMessage,
                        // whose payload text is shown as a toast.
                        response = new Gson().fromJson(((ApiCallback) message).getResponse(), BookRideRes.class);
                    } catch (JsonSyntaxException jsonSyntaxExceptionGenericAPI) {
                        bookRideMessage = new Gson().fromJson(((ApiCallback) message).getResponse(), BookRideMessage.class);
                        jsonSyntaxExceptionGenericAPI.printStackTrace();
                    }

                    if (response != null) {
                        if (response.isStatusMessage()) {
                            // Success needs the status flag and a booked inventory; then the
                            // confirmation fragment takes over.
                            if (response.getPayload() != null && response.getPayload().isInventoryBooked()) {
                                Map<String, Object> eventValue = new HashMap<>();
                                eventValue.put("Commute ID", response.getPayload().getProductDetails().getProductId());
                                AppsFlyerLib.getInstance().trackEvent(getActivity(), "Commute Booking", eventValue);
                                Bundle arguments = new Bundle();
                                // Carries whether the online payment was still pending when
                                // booking.
                                arguments.putBoolean("STATUS", isPaymentPending);
                                arguments.putSerializable("rideData", response.getPayload());
                                CommuteConfirmFragment commuteConfirmFragment = new CommuteConfirmFragment();
                                commuteConfirmFragment.setArguments(arguments);
                                // The host activity must have this container, or the transaction
                                // fails.
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_commute_inventory, commuteConfirmFragment).commit();
                            } else {
                                // Status fine but not booked: the booking flow restarts from
                                // CommuteActivity with the back stack cleared.
                                CommonUtil.showToast(getActivity(), "Currently vehicle is unavailable");
                                Intent bookingActivity = new Intent(getActivity(), CommuteActivity.class);
                                bookingActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(bookingActivity);
                                getActivity().finish();
                            }

                        } else {
                            // A false status hides the spinner and shows a generic error.
                            setProgressVisible(false);
                            CommonUtil.showToast(getActivity(), "Something went wrong");
                        }

                    } else if (bookRideMessage != null) {
                        setProgressVisible(false);
                        CommonUtil.showToast(getActivity(), bookRideMessage.getPayload());

                    }
                } else if (name.equals("applyCoupon")) {
                    // Applied coupon: the button turns to remove and the field locks.
                    setProgressVisible(false);
                    if (message instanceof ApiCallback) {
                        ApplyCouponRes response = ((ApiCallback) message).getCouponRes();
                        if (response != null) {

                            if (response.isStatusMessage()) {
                                applyTextView.setText(getResources().getString(R.string.remove));

                                couponEditText.setEnabled(false);


                                // The payable amount is only reset to the rounded deposit; the
                                // coupon itself is applied at final billing.
                                if (response.getPayload() != null && response.getPayload().getCouponValue() != 0) {

                                    if (inventoryData != null) {
                                        totalPayableAmount = (int) Math.ceil(inventoryData.getSecurityDeposit());
                                    }

                                    // The amount label is shown only when a paid method is
                                    // checked; otherwise the button reads confirm.
                                    if (onlineRadio.isChecked() || paytmRadio.isChecked() || walletRadio.isChecked()) {
                                        payButton.setText("Pay Rs." + (int) Math.ceil(totalPayableAmount) + " & Confirm");
                                    } else {
                                        payButton.setText(getResources().getString(R.string.confirm));
                                    }
                                    // The wallet may be enabled here but is never disabled, and
                                    // the minimum balance check is not repeated.
                                    if (walletRes != null && walletRes.getPayload() != null && totalPayableAmount <= walletRes.getPayload().getAmount()) {
                                        walletLayout.setClickable(true);
                                        walletRadio.setEnabled(true);
                                    }


                                    CommonUtil.showToast(getActivity(), "Coupon applied successfully! Discount will be applied at the time of final billing");
                                }
                                // The coupon message is shown whatever the coupon value.
                                couponDescTextView.setVisibility(View.VISIBLE);
                                String couponName = response.getPayload().getMsg();
                                couponDescTextView.setText(couponName);
                            } else {
                                // A rejected code clears and unlocks the field and shows the
                                // server message.
                                couponEditText.setEnabled(true);
                                couponEditText.setText("");
                                CommonUtil.showToast(getActivity(), response.getMessage());
                            }
                        }
                    } else {
                        // A non-ApiCallback message puts the control back to apply.
                        applyTextView.setText(getResources().getString(R.string.apply));
                        couponEditText.setEnabled(true);
                    }


                } else if (name.equals("removeCoupon")) {
                    // Removal mirrors apply: the button turns back to apply and the field unlocks.
                    setProgressVisible(false);
                    if (message instanceof ApiCallback) {
                        ApplyCouponRes response = ((ApiCallback) message).getCouponRes();
                        if (response != null) {
                            if (response.isStatusMessage()) {
                                applyTextView.setText(getResources().getString(R.string.apply));
                                couponEditText.setEnabled(true);


                                // Totals are recomputed only when the server reports no coupon
                                // code left.
                                if (response.getPayload() != null && response.getPayload().getCouponCode() == null) {


                                    if (inventoryData != null) {
                                        totalPayableAmount = (int) Math.ceil(inventoryData.getSecurityDeposit());
                                    }

                                    // Wallet is unchecked and disabled when the rounded deposit
                                    // now exceeds the balance, such as a payable of 150 against a
                                    // balance of 120.
                                    if (walletRes != null && walletRes.getPayload() != null && totalPayableAmount > walletRes.getPayload().getAmount()) {
                                        if (walletRadio.isChecked())
                                            walletRadio.setChecked(false);
                                        walletLayout.setClickable(false);
                                        walletRadio.setEnabled(false);
                                    }
                                    if (onlineRadio.isChecked() || paytmRadio.isChecked() || walletRadio.isChecked()) {
                                        payButton.setText("Pay Rs." + (int) Math.ceil(totalPayableAmount) + " & Confirm");
                                    } else {
                                        payButton.setText(getResources().getString(R.string.confirm));
                                    }

                                    CommonUtil.showToast(getActivity(), "Coupon removed successfully");

                                }
                                // The field is emptied after any successful removal.
                                couponEditText.setText("");
                                couponDescTextView.setVisibility(View.GONE);
                            } else {
                                couponEditText.setEnabled(true);
                                CommonUtil.showToast(getActivity(), response.getMessage());
                            }
                        }
                    } else {
                        // A non-ApiCallback message keeps the remove state, since the coupon is
                        // still applied.
                        applyTextView.setText(getResources().getString(R.string.remove));
                        couponEditText.setEnabled(false);
                    }
                } else if (name.equals("instamojoApi")) {
                    // With the access token, builds the checkout order and validates it.
                    if (message instanceof ApiCallback) {
                        final InstamojoTokenRes.InstamojoToken instamojoTokenRes = ((ApiCallback) message).getInstamojoToken();
                        String remainAmount;
                        // Add-money uses the typed amount; otherwise the deposit rounded up, so
                        // 149.2 becomes "150".
                        if (isAddingMoney)
                            remainAmount = addMoreEditText.getText().toString().trim();
                        else {
                            remainAmount = "" + (long) Math.ceil(totalPayableAmount);
                        }
                        // Saved for the later status check in checkInstamojoStatus.
                        instamojoAccessToken = instamojoTokenRes.getAccess_token();
                        // A new random transaction id on every attempt keeps retries from reusing
                        // an id.
                        Order order = new Order(instamojoTokenRes.getAccess_token(), UUID.randomUUID().toString(), customerDetail.getName(), customerDetail.getEmail(), customerDetail.getMobileNum(), remainAmount, "Payment");
                        startInstamojoRequest(order);
                    }
                } else if (name.equals("instamojoStatusCheckApi")) {
                    // Payment status decides whether to book the ride or update the wallet.
                    setProgressVisible(false);
                    if (message instanceof ApiCallback) {
                        InstamojoStatusRes response = ((ApiCallback) message).getInstamojoStatus();
                        if (!isAddingMoney) {

                            // No status is treated as pending: the ride is still booked with "PP",
                            // and the confirmation is told the payment is pending.
                            if (response.isStatus() == null) {
                                isPaymentPending = true;
                                Payment payment = new Payment();
                                payment.setPaymentMethod("ONLINE");
                                payment.setAmmount(Math.ceil(totalPayableAmount));
                                payment.setPaymentStatus("PP");
                                payment.setMsg("DEPOSIT");
                                callBookRideAPI(payment);

                            } else if (response.isStatus() != null && response.isStatus()) {
                                isPaymentPending = false;
                                Payment amountToPay = new Payment();
                                amountToPay.setPaymentMethod("ONLINE");
                                amountToPay.setAmmount(Math.ceil(totalPayableAmount));
                                amountToPay.setPaymentStatus("PS");
                                amountToPay.setMsg("DEPOSIT");
                                callBookRideAPI(amountToPay);

                            } else {
                                isPaymentPending = false;
                                CommonUtil.showToast(getActivity(), "Payment failed, please try again");
                            }
                        } else {
                            // Add-money path: pending and successful payments are recorded in the
                            // wallet with the same status codes, and a failure only shows a toast.
                            if (response.isStatus() == null) {
                                updateWalletPayment("PP");
                                CommonUtil.showToast(getActivity(), "Payment is pending. Please wait for a while");

                            } else if (response.isStatus() != null && response.isStatus()) {

                                updateWalletPayment("PS");
                            } else {
                                CommonUtil.showToast(getActivity(), "Payment failed, please try again");
                            }
                        }

                    }
                } else if (name.equals("walletUpdate")) {
                    // Shows the wallet total reported after an add-money update.
                    setProgressVisible(false);
                    if (message instanceof ApiCallback) {
                        WalletUpdateRes.WalletUpdate paymentLedger = ((ApiCallback) message).getWalletUpdate();
                        if (paymentLedger != null) {
                            // Needs the earlier wallet response; when the ledger is missing, the
                            // old amount is shown again.
                            walletRes.getPayload().setAmount(paymentLedger.getTotalWalletAmmount());
                        }

                        // Updates only the label; the wallet radio is not re-enabled here.
                        if (walletRes.getPayload().getAmount() != 0) {
                            LogEntry.logEvent("Commute Payment", "Wallet amount updated", mTracker, false);
                            walletTextView.setText(" (Rs " + (int) Math.ceil(walletRes.getPayload().getAmount()) + ")");
                        } else {
                            walletTextView.setText(" (Rs 0)");
                        }
                    }

                } else if (name.equals("paytmSignIn") || name.equals("paytmOtpVerify")) {
                    // Sign-in and OTP verify responses share one handler; the code in the payload
                    // picks the next step.
                    if (message instanceof ApiCallback) {
                        paytmBlockPayload = ((ApiCallback) message).getPaytmBlockPayload();

                        if (paytmBlockPayload != null && paytmBlockPayload.getResponseCode() != null) {
                            // A code with no case here does nothing, which leaves the spinner as
                            // it was.
                            switch (paytmBlockPayload.getResponseCode()) {
                                // An OTP is needed: options are locked and the panel slides in,
                                // unless it is already open as it is on resend.
                                case "PAYTM01":
                                    //Paytm verification panel is made visible
                                    setProgressVisible(false);
                                    setPaymentOptionsEnabled(false);
                                    if (paytmVerifyLayout.getVisibility() != View.VISIBLE) {
                                        final Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
                                        paytmVerifyLayout.setAnimation(slideIn);
                                        paytmVerifyLayout.startAnimation(slideIn);

                                        paytmVerifyLayout.setVisibility(View.VISIBLE);
                                    }

                                    paytmMobileTextView.setText(customerDetail.getMobileNum());
                                    // Clears the field for a new OTP, which may arrive through the
                                    // event bus.
                                    paytmOtpEditText.setText("");
                                    break;
                                case "PAYTM02":
                                //Amount has been successfully deducted from paytm wallet
                                {
                                    // The raw double is shown, such as "150.0", while the amount
                                    // booked is rounded up.
                                    CommonUtil.showToast(getActivity(), "Amount " + totalPayableAmount + " was successfully deducted from Paytm wallet");

                                    Payment amountToPay = new Payment();
                                    amountToPay.setPaymentMethod("PAYTM");
                                    amountToPay.setAmmount(Math.ceil(totalPayableAmount));
                                    amountToPay.setPaymentStatus("PS");
                                    amountToPay.setMsg("DEPOSIT");
                                    callBookRideAPI(amountToPay);
                                    }
                                    break;
                                // Sends the block request again.
                                case "PAYTM03":
                                startPaytmBlock();
                                break;
                                // The wallet needs a top-up: the panel closes, options unlock and
                                // the SDK checkout opens.
                                case "PAYTM04":
                                    setProgressVisible(false);
                                    setPaymentOptionsEnabled(true);
                                    RentOnGoLog.e("PAYTM_CODE_ADD_AMOUNT", "PAYTM_CODE_ADD_AMOUNT");
                                    paytmVerifyLayout.setVisibility(View.GONE);
                                    startPaytmTransaction();
                                    break;
                                // A wrong OTP keeps the panel open and marks the field.
                                case "PAYTM05":
                                    setProgressVisible(false);
                                    paytmOtpEditText.setError("Enter valid otp");

                                    break;
                            }
                        } else {
                            // Reached when no payload or code came back.
                            CommonUtil.showToast(getActivity(), "Something went wrong");
                        }
                    }
                } else if (name.equals("paytmWalletBalance")) {
                    // Paytm balance decides the Paytm option's label.
                    setProgressVisible(false);
                    if (message instanceof ApiCallback) {
                        // Overwrites the shared payload, so a balance response arriving after a
                        // sign-in response replaces it.
                        paytmBlockPayload = ((ApiCallback) message).getPaytmBlockPayload();

                    }

                    // PAYTM06 with a balance shows it; PAYTM07 switches the label to the link
                    // prompt; other statuses leave the labels untouched.
                    if (paytmBlockPayload != null && paytmBlockPayload.getStatus().equals("PAYTM06") && paytmBlockPayload.getPaytmWalletBalance()!=null) {
                        // The balance string is rounded up, so "149.2" shows as " (Rs 150)".
                        paytmAmountTextView.setText(" (Rs " + (long) Math.ceil(Double.parseDouble(paytmBlockPayload.getPaytmWalletBalance())) + ")");
                        paytmTextView.setText("Paytm Wallet");
                    } else if (paytmBlockPayload != null && paytmBlockPayload.getStatus().equals("PAYTM07")) {
                        paytmAmountTextView.setText("");
                        paytmTextView.setText("Link to Paytm wallet");
                    }
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }


    /**
     * Every failed request hides the spinner first; a few names also undo their in-flight state.
     */
    @Override
    public void errorCallBack(String name, Object message) {
        try {
            setProgressVisible(false);
            if (name.equals("bookCommuteRide")) {
                // Lets the user retry booking.
                payButton.setClickable(true);
            } else if (name.equals("instamojoApi")) {
                RentOnGoLog.e("PAYMENT", "Failed to generate instmojo access token");
                // A failed token request clears add-money mode, so a later online payment uses the
                // deposit amount.
                isAddingMoney = false;
            } else if (name.equals("instamojoStatusCheckApi")) {
                RentOnGoLog.e("PAYMENT", "Could not fetch payment status");
            } else if (name.equals("generatePaytmOrder")) {
                setProgressVisible(false);
            } else if (name.equals("paytmSignIn") || name.equals("paytmOtpVerify") || name.equals("paytmWalletBalance")) {
                setProgressVisible(false);
            }

        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }

    }

    @Override
    public void networkError(Context context, String requestName, int statusCode) {
        // The parent handles the network error first; then the spinner is hidden.
        super.networkError(context, requestName, statusCode);
        setProgressVisible(false);
    }

    // After instamojo payment page is closed
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the return from the Instamojo checkout and starts the status check.
        try {
            RentOnGoLog.e("onActivityResult", requestCode + " //// " + resultCode);
            // Set for any request code, so the next onStart will not refetch balances.
            returnedFromPayment = true;
            if (requestCode == 9) {

                setProgressVisible(false);

                if (data != null) {
                    data.getStringExtra("orderId");
                    data.getStringExtra("transactionID");
                    // The payment id is the only returned value used; it is kept for
                    // updateWalletPayment.
                    instamojoPaymentId = data.getStringExtra("paymentID");

                    // With no payment id, the flow ends with the spinner hidden and no message.
                    if (instamojoPaymentId != null)
                        checkInstamojoStatus(instamojoPaymentId);
                } else {
                    // No result data is only logged.
                    RentOnGoLog.e("PAYMENT", "Online payment failed");
                }

            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }

    }

    /**
     * Cancels the event bus registration
     */
    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the guarded register in onStart, so OTP events are not received while
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFinish(Bundle bundle, Exception e) {
        // Required by JusPayRequestCallback; here it only logs the error and the bundle.
        if (e != null) {
            e.printStackTrace();

        }
        RentOnGoLog.e(":#@$#@@$#", "" + bundle);
    }
}
