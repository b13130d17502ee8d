/*
 * Shows the user's wallet balance, a collapsible transaction history and an add-money flow that
 * pays through the Instamojo SDK. onCreateView reads the first stored customer, binds the views
 * and asks for the balance. Every server call goes through ApiCallAsyncTask, and its result comes
 * back by request name to requestCompleted, errorCallBack or networkError. Adding money runs as a
 * chain: the dialog checks the amount, a token request returns an access token, an Order is
 * validated and submitted, the payment screen opens with request code 9, onActivityResult takes
 * the payment ID, a status check follows, and a walletUpdate call stores the new total. The amount
 * field, customer, accessToken and paymentId carry state from one step to the next, so each must
 * be set before the step that reads it.
 */
package com.lorronia.rentongo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.adapter.WalletHistoryAdapter;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.InstamojoStatusRes;
import com.lorronia.rentongo.model.InstamojoTokenRes;
import com.lorronia.rentongo.model.WalletHistory;
import com.lorronia.rentongo.model.WalletRes;
import com.lorronia.rentongo.model.WalletUpdateInput;
import com.lorronia.rentongo.model.WalletUpdateRes;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CustomTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.instamojo.android.activities.PaymentDetailsActivity;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;
import com.instamojo.android.network.Request;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Results reach the ApiResponse callbacks keyed by request name, so each name handled there must
 * match the string given to ApiCallAsyncTask exactly.
 */
public class WalletFragment extends SuperFragment implements ApiResponse {

    private FloatingActionButton addFab;
    private RelativeLayout walletAnimationLayout, historyAnimationLayout;
    private TextView walletAmountText;
    private TextView noHistoryText;
    /**
     * Holds the last parsed balance response. The walletUpdate branch writes the new total into
     * its payload, so that branch relies on a fetchWalletMsg response having been parsed first.
     */
    private WalletRes walletResponse;
    /**
     * Saved from the instamojoApi response so that the later payment status check can send the
     * same token.
     */
    private String accessToken;
    /**
     * Replaced each time the dialog is built. It is read again when the token arrives and when
     * walletUpdate is built, so the value typed in the most recent dialog is the amount that gets
     * sent.
     */
    private MaterialEditText amountEditText;
    private AlertDialog addMoreDialog;
    private CustomerDetail customer;
    /**
     * Set in onActivityResult from the payment result and sent later in the walletUpdate request
     * body.
     */
    private String paymentId;
    private RecyclerView transactionRecyclerView;
    private RelativeLayout loadHistoryLayout;
    private ImageView historyArrow;
    /**
     * Becomes true only when a history response arrives and false only on collapse; each click on
     * the history row reads it to choose between expanding and collapsing.
     */
    private boolean historyVisible;
    ArrayList<WalletHistory> walletHistories;
    WalletHistoryAdapter historyAdapter;
    /**
     * Kept so that an in-flight history request can be cancelled when the list is expanded again
     * or collapsed.
     */
    private ApiCallAsyncTask historyTask;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Order matters here: loadCustomer must run before callWalletApi, which reads the
            // customer's mobile number, and initViews must run before bindClickListeners, which
            // attaches listeners to the views it finds. If any step throws, the view is still
            // returned, possibly only partly set up.
            rootView = inflater.inflate(R.layout.fragment_wallet, container, false);
            LogEntry.logEvent("Wallet", null, mTracker, true);
            setToolbarTitle();
            loadCustomer();
            initViews();
            bindClickListeners();
            callWalletApi("fetchWalletMsg",null);
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // While the wallet is shown in LandingActivity the toolbar is shown and the hamburger
            // hidden; onStop reverses both.
            if (getActivity() instanceof LandingActivity) {
                ((LandingActivity) getActivity()).hideToolBar(false);
                ((LandingActivity) getActivity()).hideHamburger(true);
            }
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setToolbarTitle() {
        // Only these three host types get the title; any other host activity keeps its current
        // toolbar text.
        if (getActivity() instanceof CommuteActivity) {
            ((CommuteActivity) getActivity()).setToolbarText(getResources().getString(R.string.wallet));
        }
        else if (getActivity() instanceof LandingActivity) {
            ((LandingActivity) getActivity()).setToolbarText(getResources().getString(R.string.wallet));
        }
        else if (getActivity() instanceof TravelActivity) {
            ((TravelActivity) getActivity()).setToolbarText(getResources().getString(R.string.wallet));
        }
    }

    private void bindClickListeners() {
        try {
            // Method references send the clicks to the private handlers below.
            loadHistoryLayout.setOnClickListener(this::onLoadHistoryClicked);
            addFab.setOnClickListener(this::onAddFabClicked);
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void onLoadHistoryClicked(View view) {
        try {
            // The expand path shows cached rows from the local store straight away, then asks the
            // server for a fresh list.
            if (!historyVisible) {
                walletHistories = (ArrayList<WalletHistory>) new WalletHistory().listAll();
                if (walletHistories != null && walletHistories.size() > 0) {
                    updateHistoryView();
                }
                else
                    setHistoryAnimationVisible(true);
                // A history task that is still pending or running is cancelled, so only the
                // request started below remains tracked in historyTask.
                if (historyTask != null && historyTask.getStatus() != null && (historyTask.getStatus().equals(AsyncTask.Status.RUNNING) || historyTask.getStatus().equals(AsyncTask.Status.PENDING)))
                    historyTask.cancel(true);

                // Rotation 180 marks the expanded state and 0 the collapsed one.
                historyArrow.setRotation(180);
                callWalletApi("fetchWalletHistoryMsgs",null);
            }
            else {
                // historyVisible only turns true after a history response, so historyTask has
                // always been assigned by an expand before this branch runs; cancelling a task
                // that has already finished does nothing.
                historyVisible = false;
                noHistoryText.setVisibility(View.GONE);
                transactionRecyclerView.setVisibility(View.GONE);
                historyArrow.setRotation(0);
                historyTask.cancel(true);
            }
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void onAddFabClicked(View view) {
        showAddMoreDialog();
    }

    private void loadCustomer() {
        try {
            // Uses the first stored row. With no rows, customer stays null, and later code that
            // reads it falls into its catch block.
            ArrayList<CustomerDetail> customers = (ArrayList<CustomerDetail>) new CustomerDetail().listAll();
            if (customers != null && customers.size() > 0)
                customer = customers.get(0);
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    public void showAddMoreDialog() {
        try {
            // A new dialog and a new amount field are built on every FAB tap; the previous dialog
            // is not reused.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            View dialogView = getLayoutInflater().inflate(R.layout.layout_add_more, null);
            dialogBuilder.setView(dialogView);

            ImageView closeImageView = (ImageView) dialogView.findViewById(R.id.image_close);
            amountEditText = (MaterialEditText) dialogView.findViewById(R.id.add_more_edit_text);
            TextView titleTextView = (TextView) dialogView.findViewById(R.id.header_add_text_view);
            titleTextView.setText("Add Money");

            CustomTextView addAmountButton = (CustomTextView) dialogView.findViewById(R.id.add_text_view);

            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // addMoreDialog is assigned further down, before show, so it is set by the
                    // time this listener can run.
                    addMoreDialog.dismiss();
                }
            });

            addAmountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty input and amounts under 10 set an error on the field. For example "5"
                    // shows the minimum-amount error, while "10" goes on to request a token. The
                    // text is parsed as a whole number.
                    if (!amountEditText.getText().toString().equals("")) {
                        if (Long.parseLong(amountEditText.getText().toString()) >= 10) {
                            requestInstamojoToken();
                        } else {
                            amountEditText.setError("Enter the amount greater than Rs 10");
                        }
                    } else {
                        amountEditText.setError("Enter the amount");
                    }
                }
            });

            addMoreDialog = dialogBuilder.create();

            // The transparent window background leaves only the inflated layout visible.
            addMoreDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            addMoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Touches outside the dialog do not close it, but the back key does.
            addMoreDialog.setCanceledOnTouchOutside(false);
            addMoreDialog.setCancelable(true);

            // Showing a dialog on an activity that is finishing fails, so the dialog is skipped in
            // that case.
            if (!getActivity().isFinishing()) {
                addMoreDialog.show();
            }
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void requestInstamojoToken() {
        try {
            // The balance spinner replaces the FAB while the token is fetched. The dialog is
            // dismissed, but the amountEditText field still refers to its input, so the amount can
            // still be read when the token response arrives.
            if (CommonUtil.checkDataConnection(getActivity())) {
                setWalletAnimationVisible(true);
                LogEntry.logEvent("Wallet","Generate instamojo access token",mTracker,false);
                new ApiCallAsyncTask(getActivity(), this, "instamojoApi", null).execute();
                addMoreDialog.dismiss();

            } else {
                setWalletAnimationVisible(false);
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void initViews() {
        try {
            addFab = (FloatingActionButton) rootView.findViewById(R.id.fab_wallet);
            // The FAB icon is centred without scaling.
            addFab.setImageResource(R.drawable.ic_add);
            addFab.setScaleType(ImageView.ScaleType.CENTER);

            walletAmountText = (TextView) rootView.findViewById(R.id.wallet_amt_txt);

            noHistoryText = (TextView) rootView.findViewById(R.id.no_history_text_view);

            historyArrow = (ImageView) rootView.findViewById(R.id.history_image_view);

            loadHistoryLayout = (RelativeLayout) rootView.findViewById(R.id.load_history_layout);

            walletAnimationLayout = (RelativeLayout) rootView.findViewById(R.id.wallet_animation);

            historyAnimationLayout = (RelativeLayout) rootView.findViewById(R.id.history_animation);

            transactionRecyclerView = (RecyclerView) rootView.findViewById(R.id.transaction_recycler_view);
            // The history rows are laid out as a vertical, non-reversed list.
            transactionRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void callWalletApi(String method,String status) {

        try {
            // Two checks guard every request: a valid mobile number on the stored customer, then a
            // data connection. Inside them, the method string picks one of three requests, and an
            // unknown string sends nothing.
            if (CommonUtil.isValidMobileNumber(customer.getMobileNum())) {
                if (CommonUtil.checkDataConnection(getActivity())) {
                    switch (method) {
                        case "fetchWalletMsg":
                            LogEntry.logEvent("Wallet","fetch wallet detail",mTracker,false);
                            new ApiCallAsyncTask(getActivity(), this, "fetchWalletMsg", customer.getMobileNum(), null).execute();
                            // The balance spinner hides the FAB until requestCompleted or an error
                            // callback hides the spinner again.
                            setWalletAnimationVisible(true);
                            break;

                        case "fetchWalletHistoryMsgs":
                            LogEntry.logEvent("Wallet","Fetch transaction history",mTracker,false);
                            // Stored in the field so that onLoadHistoryClicked can cancel it.
                            historyTask = new ApiCallAsyncTask(getActivity(), this, "fetchWalletHistoryMsgs", customer.getMobileNum(), null);
                            historyTask.execute();
                            break;

                        case "walletUpdate":
                            LogEntry.logEvent("Wallet","Wallet amount updated",mTracker,false);
                            WalletUpdateInput walletUpdateInput = new WalletUpdateInput();
                            // The amount is parsed again from the dialog field. The status string
                            // comes from the caller (PP or PS in the status branches), paymentId
                            // comes from onActivityResult, and the mobile number is sent as the
                            // user name. The whole body is sent as Gson JSON.
                            walletUpdateInput.setAmmount(Long.parseLong(amountEditText.getText().toString()));
                            walletUpdateInput.setPaymentStatus(status);
                            walletUpdateInput.setPaymentId(paymentId);
                            walletUpdateInput.setUserName(customer.getMobileNum());
                            new ApiCallAsyncTask(getActivity(), this, "walletUpdate", new Gson().toJson(walletUpdateInput)).execute();
                            break;
                    }
                }
                else {
                    setWalletAnimationVisible(false);
                    startActivity(new Intent(getActivity(), NoInternetActivity.class));
                }
            }
            else {
                // Without a valid mobile number the spinner is hidden and a toast is shown; no
                // request is made.
                setWalletAnimationVisible(false);
                CommonUtil.showToast(getActivity(), "Not logged in");

            }
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    private void setWalletAnimationVisible(boolean visible) {
        try {
            // The view is looked up lazily in case it has not been bound yet.
            if (walletAnimationLayout == null)
                walletAnimationLayout = (RelativeLayout) rootView.findViewById(R.id.wallet_animation);
            if (visible) {
                // The FAB and the spinner are never shown together, so no second add-money can
                // start while a request is running.
                addFab.setVisibility(View.GONE);
                walletAnimationLayout.setVisibility(View.VISIBLE);
            }
            else {
                addFab.setVisibility(View.VISIBLE);
                walletAnimationLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setHistoryAnimationVisible(boolean visible) {
        try {
            if (historyAnimationLayout == null)
                historyAnimationLayout = (RelativeLayout) rootView.findViewById(R.id.history_animation);
            if (visible) {
                historyAnimationLayout.setVisibility(View.VISIBLE);
            }
            else {
                historyAnimationLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * The first non-empty list creates the adapter and later lists refresh it; a null or empty
     * list shows the no-history text instead.
     */
    private void updateHistoryView() {
        try {
            if (walletHistories != null && walletHistories.size() > 0) {
                transactionRecyclerView.setVisibility(View.VISIBLE);
                noHistoryText.setVisibility(View.GONE);
                if (historyAdapter == null) {
                    historyAdapter = new WalletHistoryAdapter(getActivity(), walletHistories);
                    transactionRecyclerView.setAdapter(historyAdapter);
                }
                else {
                    historyAdapter.refresh(walletHistories);
                }
            }
            else {
                noHistoryText.setVisibility(View.VISIBLE);
                transactionRecyclerView.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void validateAndSubmitOrder(Order order) {
        try {
            // Every failing field is logged, not just the first. The spinner is then hidden and no
            // network call is made.
            if (!order.isValid()) {
                if (!order.isValidName()) {
                    RentOnGoLog.e("REQUEST_ORDER", "Buyer name is invalid");
                }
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

                setWalletAnimationVisible(false);
                return;
            }

            // The order is submitted only while the fragment is attached; the SDK calls
            // onOrderResponse with either the created order or an error.
            if (getActivity() != null)
                new Request(order, this::onOrderResponse).execute();
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void onOrderResponse(Order order, Exception error) {
        // The work is posted to the main looper because it updates views, and the SDK callback may
        // arrive on another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (error instanceof Errors.ConnectionError) {
                        RentOnGoLog.e("REQUEST_ORDER", "No internet connection");
                    } else if (error instanceof Errors.ServerError) {
                        RentOnGoLog.e("REQUEST_ORDER", "Server error. Try again");
                    } else if (error instanceof Errors.AuthenticationError) {
                        RentOnGoLog.e("REQUEST_ORDER", "Access token is invalid or expired. Please Update the token.");
                    } else if (error instanceof Errors.ValidationError) {
                        // Cast object to validation to pinpoint the issue
                        Errors.ValidationError validationError = (Errors.ValidationError) error;
                        // Only the first failing field in this order is logged. Each of these
                        // returns skips the setWalletAnimationVisible(false) call below.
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
                        // Any other error type logs its message and then falls through to hide the
                        // spinner.
                        RentOnGoLog.e("REQUEST_ORDER", error.getMessage());
                    }
                    setWalletAnimationVisible(false);
                    return;
                }
                // With no error, the order returned by the SDK is passed on to the payment screen.
                openPaymentActivity(order);
            }
        });
    }

    private void openPaymentActivity(Order order) {
        try {
            Intent intent = new Intent(getActivity(), PaymentDetailsActivity.class);
            intent.putExtra("order", order);
            // The screen is started from the host activity with request code 9. The result
            // therefore goes to the activity first, and reaches this fragment's onActivityResult
            // only if the host passes it on.
            getActivity().startActivityForResult(intent, 9);
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void checkPaymentStatus(String paymentId) {
        try {
            if (CommonUtil.checkDataConnection(getActivity())) {
                setWalletAnimationVisible(true);
                LogEntry.logEvent("Wallet","Payment status check",mTracker,false);
                // Uses the access token saved from the instamojoApi response together with the
                // payment ID from the payment result.
                new ApiCallAsyncTask(getActivity(), this, "instamojoStatusCheckApi", this.accessToken, paymentId).execute();
            }
            else {
                CommonUtil.showToast(getActivity(), "No internet connection");
                setWalletAnimationVisible(false);
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void requestCompleted(String requestName, Object responseData) {
        try {
            // Responses that arrive after the fragment has been detached are ignored.
            if (getActivity() != null) {
                if (requestName.equals("fetchWalletMsg")) {
                    setWalletAnimationVisible(false);
                    setHistoryAnimationVisible(false);

                    try {
                        // If the JSON cannot be parsed, walletResponse keeps its earlier value,
                        // and that earlier value is what gets checked below.
                        walletResponse = new Gson().fromJson(((ApiCallback) responseData).getResponse(), WalletRes.class);
                    } catch (JsonSyntaxException e) {
                        RentOnGoLog.printStackTrace(e);
                    }
                    if (walletResponse != null) {
                        if (walletResponse.isSuccess() && walletResponse.getPayload() != null) {
                            // A zero balance is shown as "0.0"; any other value is shown as its
                            // string form, for example 250.5 becomes "250.5".
                            if (walletResponse.getPayload().getAmount() != 0) {
                                walletAmountText.setText(walletResponse.getPayload().getAmount() + "");
                            }
                            else {
                                walletAmountText.setText("0.0");
                            }
                        }
                    }
                }
                else if (requestName.equals("fetchWalletHistoryMsgs")) {
                    setWalletAnimationVisible(false);
                    setHistoryAnimationVisible(false);

                    if (responseData instanceof ApiCallback) {
                        // The list is taken from the callback. The view is refreshed only on the
                        // first arrival, which also marks the history as visible; while it is
                        // already visible, the new list is stored but not redrawn.
                        walletHistories = ((ApiCallback) responseData).getWalletHistory();
                        if (!historyVisible) {
                            historyVisible = true;
                            updateHistoryView();
                        }
                    }
                }
                else if (requestName.equals("instamojoApi")) {
                    if (responseData instanceof ApiCallback) {
                        String amount;
                        InstamojoTokenRes.InstamojoToken instamojoToken = ((ApiCallback) responseData).getInstamojoToken();
                        // The trimmed text of the amount field is sent as the order amount. A
                        // random UUID gives each attempt its own transaction ID, and the
                        // customer's name, email and mobile number fill in the buyer fields.
                        amount = amountEditText.getText().toString().trim();
                        accessToken = instamojoToken.getAccess_token();
                        validateAndSubmitOrder(new Order(instamojoToken.getAccess_token(), UUID.randomUUID().toString(), customer.getName(),
                                customer.getEmail(), customer.getMobileNum(), amount, "Wallet"));

                    }
                }
                else if (requestName.equals("instamojoStatusCheckApi")) {
                    if (responseData instanceof ApiCallback) {
                        InstamojoStatusRes instamojoStatusRes = ((ApiCallback) responseData).getInstamojoStatus();
                        // The status is a Boolean with three outcomes. null records PP through
                        // walletUpdate, true records PS, and false only shows toasts, with no
                        // wallet update.
                        if (instamojoStatusRes.isStatus() == null) {
                            RentOnGoLog.e("WALLET", "Payment is pending. Please wait for a while");
                            CommonUtil.showToast(getActivity(), "Payment is pending. Please wait for a while");
                            setWalletAnimationVisible(false);
                            setHistoryAnimationVisible(false);
                            callWalletApi("walletUpdate","PP");
                        } else if (instamojoStatusRes.isStatus() != null && instamojoStatusRes.isStatus()) {
                            RentOnGoLog.e("WALLET", "Payment is successful");
                            CommonUtil.showToast(getActivity(), "Payment is successful");
                            callWalletApi("walletUpdate","PS");

                        } else {
                            setWalletAnimationVisible(false);
                            setHistoryAnimationVisible(false);
                            CommonUtil.showToast(getActivity(), "Payment failed, please try again");
                            CommonUtil.showToast(getActivity(), "Payment failed, please try again");
                        }
                    }
                }
                else if (requestName.equals("walletUpdate")) {
                    // The new total from the server is written into the cached balance payload,
                    // and the text is then drawn from that payload using the same zero rule as the
                    // balance fetch.
                    setWalletAnimationVisible(false);
                    if (responseData instanceof ApiCallback) {
                        WalletUpdateRes.WalletUpdate walletUpdate =((ApiCallback) responseData).getWalletUpdate();
                        if (walletUpdate != null) {
                            walletResponse.getPayload().setAmount(walletUpdate.getTotalWalletAmmount());
                        }
                        if (walletResponse.getPayload().getAmount() != 0) {
                            walletAmountText.setText(walletResponse.getPayload().getAmount() + "");
                        }
                        else {
                            walletAmountText.setText("0.0");
                        }
                    }

                }
            }
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void errorCallBack(String requestName, Object responseData) {
        // The balance spinner is always hidden. A history failure also hides the history spinner
        // and shows a toast, while status-check and update failures are only logged.
        setWalletAnimationVisible(false);
        if (requestName.equals("fetchWalletHistoryMsgs")) {
            setHistoryAnimationVisible(false);
            CommonUtil.showToast(getActivity(), "Could not load transaction history");
        }
        else if (requestName.equals("instamojoStatusCheckApi")) {
            RentOnGoLog.e("PAYMENT", "Could not fetch payment status");
        }
        else if (requestName.equals("walletUpdate")) {
            RentOnGoLog.e("Add-amount-wallet-update","Could not fetch wallet update status");
        }
    }


    @Override
    public void networkError(Context context, String requestName, int statusCode) {
        // The superclass handles the network error, and then both spinners are hidden.
        super.networkError(context,requestName, statusCode);
        setWalletAnimationVisible(false);
        setHistoryAnimationVisible(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 9, the code used when opening the payment screen, are
        // handled here.
        if(requestCode == 9) {
            try {
                setWalletAnimationVisible(false);
                if (requestCode == 9 && data != null) {
                    String orderId = data.getStringExtra("orderId");
                    String transactionId = data.getStringExtra("transactionID");
                    // Only the payment ID drives the next step; with no payment ID, no status
                    // check is made.
                    paymentId = data.getStringExtra("paymentID");
                    if (paymentId != null) {
                        checkPaymentStatus(paymentId);
                    }
                }
                else {
                    // A null result intent is logged as a failed payment, and the spinner has
                    // already been hidden above.
                    RentOnGoLog.e("PAYMENT", "Online payment failed");
                }
            }
            catch (Exception e) {
                RentOnGoLog.printStackTrace(e);
            }
        }
    }

    @Override
    public void onStop() {
        // Leaving the screen hides LandingActivity's toolbar again and shows its hamburger,
        // reversing what onStart did.
        super.onStop();
        try {
            if (getActivity() instanceof LandingActivity) {
                ((LandingActivity) getActivity()).hideToolBar(true);
                ((LandingActivity) getActivity()).hideHamburger(false);
            }
        }
        catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }
}
