/*
 * Runs a phone-number sign-in screen with an OTP step and a Google sign-in option, then sends the
 * signed-in user onward. initViews binds the views, and the listeners pass the mobile number or
 * the OTP to ApiCallAsyncTask. The outcome comes back through requestCompleted, errorCallBack or
 * networkError. The text on receiveOtpTextView is the shared state that switches the submit button
 * from requesting an OTP to verifying one; it changes once a receiveOtp response succeeds. onStart
 * registers with EventBus and builds the Google client, and onStop unregisters, clears the OTP
 * field and disconnects the client, so the client is rebuilt on each start.
 */
package com.lorronia.rentongo.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appsflyer.AppsFlyerLib;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.GetStartedActivity;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.activity.SignInActivity;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.constants.RentOnGoConstants;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.ReceiveOtpRes;
import com.lorronia.rentongo.model.RegisterUserInput;
import com.lorronia.rentongo.model.VerifyOtpRes;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoEvent;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CustomTextView;
import com.lorronia.rentongo.views.CustomTextViewBold;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Each ApiCallAsyncTask started here is given this fragment as its listener, and requestCompleted
 * dispatches on the action name, "receiveOtp" or "verifyOtp".
 */
public class SignInFragment extends SuperFragment implements ApiResponse {

    /**
     * Built anew in signInGoogle on every onStart and disconnected in onStop; startGoogleSignIn
     * reads it, so it must be set before the Google button is used.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Request code for the GET_ACCOUNTS permission. Being final and set from a constant, it can
     * serve as the case label in onRequestPermissionsResult.
     */
    final int permissionRequestCode = 12;
    MaterialEditText mobileEditText;
    MaterialEditText otpEditText;
    CustomTextView receiveOtpTextView;
    CustomTextView resendOtpTextView;
    CustomTextViewBold headerTextView;
    LinearLayout regLayout, otpLayout;
    LinearLayout googleLayout;
    RelativeLayout greyLayout;
    CustomTextView manualTextView;
    boolean isSignIn;
    /**
     * Set only after isValidMobileNumber accepts the input; copied into a new RegisterUserInput
     * when the verified number belongs to a new customer.
     */
    String mobileNumber = null;
    View rootView;
    /**
     * Used as the log tag in onActivityResult.
     */
    String tag = SignInFragment.class.getName();


    public SignInFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false. rootView must be assigned before initViews and
        // showProgress, both of which find views through it.
        this.rootView = inflater.inflate(R.layout.layout_sign_in_up, container, false);
        LogEntry.logEvent("SignIn/Register", null, mTracker, true);
        // isSignIn stays false when the bundle or the "IS_SIGNIN" key is absent.
        readArguments();
        // Must run before setupListeners, which dereferences the views bound here.
        initViews();
        setupListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //eventbus register
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //Google sign-in client
        signInGoogle();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("IS_SIGNIN")) {
            isSignIn = args.getBoolean("IS_SIGNIN");
        }
    }

    private void setupListeners() {
        receiveOtpTextView.setOnClickListener(v -> onSubmitClicked(v));
        // Resend sends the receiveOtp request again whatever the button text says, so it works in
        // both modes, and it leaves the button text unchanged.
        resendOtpTextView.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isValidMobileNumber(mobileEditText.getText().toString())) {
                    // mobileNumber is captured before the connection check, so it holds the latest
                    // valid number even when no request is sent.
                    mobileNumber = mobileEditText.getText().toString();
                    if (CommonUtil.checkDataConnection(getActivity())) {
                        // The overlay shown here is hidden again in requestCompleted,
                        // errorCallBack or networkError.
                        showProgress(true);
                        LogEntry.logEvent("SignIn/Register", "Resend OTP", mTracker, false);
                        // This constructor takes the action and the number before the context and
                        // the listener; the verifyOtp call uses a different argument order.
                        new ApiCallAsyncTask("receiveOtp", mobileEditText.getText().toString(),
                                getActivity(), SignInFragment.this).execute();
                    } else {
                        showProgress(false);
                        // With no connection the user is sent to the no-internet screen instead of
                        // making the request.
                        Intent intent = new Intent(getActivity(), NoInternetActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // The error is shown on the number field and no request is sent.
                    mobileEditText.setError("Invalid Mobile Number");
                }
            }
        }));
        // Reacts to each edit of the number. Example: "4123" (four digits, starts with 4) hides
        // the submit button, "4123456789" marks the field invalid, and "9876543210" shows the
        // button and hides the keyboard.
        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field puts the button back into receive mode, so the next submit
                // requests a new OTP.
                if (s.toString().length() == 0) {
                    receiveOtpTextView.setText(getResources().getString(R.string.receive_otp));
                } else if (s.toString().length() < 10 && (s.toString().startsWith("0") || s.toString().startsWith
                        ("1") || s.toString().startsWith("2") || s.toString().startsWith("3") || s.toString().startsWith
                        ("4") || s.toString().startsWith("5"))) {
                    // A partial number starting with 0 to 5 hides the submit button until the
                    // input changes.
                    receiveOtpTextView.setVisibility(View.GONE);
                } else if (s.toString().length() == 10 && (s.toString().startsWith("0") || s.toString().startsWith
                        ("1") || s.toString().startsWith("2") || s.toString().startsWith("3") || s.toString().startsWith
                        ("4") || s.toString().startsWith("5"))) {
                    // Ten digits starting with 0 to 5 are flagged as invalid, and the button's
                    // visibility is left unchanged.
                    mobileEditText.setError("Invalid mobile number");
                } else if (mobileEditText.getText().toString().length() == 10) {
                    receiveOtpTextView.setVisibility(View.VISIBLE);
                    CommonUtil.hideSoftKeyboard(getActivity());
                }
            }
        });

        manualTextView.setOnClickListener(v -> openRegister(v));
        googleLayout.setOnClickListener(v -> onGoogleClicked(v));
    }

    private void onSubmitClicked(View v) {
        // The button text picks the mode: the receive string means no OTP has been requested yet,
        // and any other text means verify. Example: after a successful receiveOtp response the
        // text becomes verify_otp, so the next click sends verifyOtp with the number and the typed
        // OTP.
        if (receiveOtpTextView.getText().toString().equals(getResources().getString(R.string.receive_otp))) {
            if (CommonUtil.isValidMobileNumber(mobileEditText.getText().toString())) {
                mobileNumber = mobileEditText.getText().toString();
                if (CommonUtil.checkDataConnection(getActivity())) {
                    showProgress(true);
                    LogEntry.logEvent("SignIn/Register", "Receive OTP", mTracker, false);
                    new ApiCallAsyncTask("receiveOtp", mobileEditText.getText().toString(),
                            getActivity(), SignInFragment.this).execute();
                } else {
                    showProgress(false);
                    Intent intent = new Intent(getActivity(), NoInternetActivity.class);
                    startActivity(intent);
                }
            } else {
                mobileEditText.setError("Invalid Mobile Number");
            }
        } else {
            if (CommonUtil.isValidOtp(otpEditText.getText().toString())) {
                if (CommonUtil.checkDataConnection(getActivity())) {
                    showProgress(true);
                    LogEntry.logEvent("SignIn/Register", "verify OTP", mTracker, false);
                    // Here the context and the listener come first, followed by the action, the
                    // mobile number and the OTP.
                    new ApiCallAsyncTask(getActivity(), this,
                            "verifyOtp", mobileEditText.getText().toString(),
                            otpEditText.getText().toString()).execute();
                } else {
                    showProgress(false);
                    Intent intent = new Intent(getActivity(), NoInternetActivity.class);
                    startActivity(intent);
                }
            } else {
                // An OTP rejected by isValidOtp is flagged on its field, and nothing is sent.
                otpEditText.setError("Invalid OTP");
            }
        }
    }

    private void openRegister(View v) {
        RegisterFragment fragment = new RegisterFragment();
        // Added to the back stack so that Back returns to this screen; the Google path in
        // handleGoogleSignInResult replaces this fragment without a back-stack entry.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_sign_in, fragment)
                .addToBackStack("RegisterFragment").commit();
    }

    private void onGoogleClicked(View v) {
        // If GET_ACCOUNTS is already granted, sign-in starts at once. Otherwise, on API 23 and
        // above, the permission is requested and onRequestPermissionsResult carries on.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            startGoogleSignIn();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, permissionRequestCode);
        }
    }

    private void initViews() {
        // Each view is found and reset to the receive-OTP state: registration layout shown, grey
        // overlay and OTP row hidden, OTP cleared and editable, and submit text set to receive. An
        // exception is logged and swallowed, and the fields after the failing step stay null.
        try {
            resendOtpTextView = (CustomTextView) rootView.findViewById(R.id.resend_otp_text_view);
            regLayout = (LinearLayout) rootView.findViewById(R.id.reg_layout);
            regLayout.setVisibility(View.VISIBLE);
            greyLayout = (RelativeLayout) rootView.findViewById(R.id.grey_layout);
            greyLayout.setVisibility(View.GONE);
            receiveOtpTextView = (CustomTextView) rootView.findViewById(R.id.receive_otp_text_view);
            receiveOtpTextView.setText(getResources().getString(R.string.receive_otp));
            receiveOtpTextView.setVisibility(View.VISIBLE);
            mobileEditText = (MaterialEditText) rootView.findViewById(R.id.mobile_num_edit_text);
            mobileEditText.setEnabled(true);
            otpLayout = (LinearLayout) rootView.findViewById(R.id.otp_linear_layout);
            otpEditText = (MaterialEditText) rootView.findViewById(R.id.otp_edit_text);
            otpEditText.setText("");
            otpEditText.setEnabled(true);
            otpLayout.setVisibility(View.GONE);
            manualTextView = (CustomTextView) rootView.findViewById(R.id.manual_text_view);
            googleLayout = (LinearLayout) rootView.findViewById(R.id.google_linear_layout);
            headerTextView = (CustomTextViewBold) rootView.findViewById(R.id.header_text_view);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // Only the first result is checked, since a single permission was requested; a
                // denial leaves the screen as it is.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGoogleSignIn();
                }
            }
        }
    }

    private void startGoogleSignIn() {
        // The progress overlay stays up while the Google screen is open, and onActivityResult
        // hides it first.
        showProgress(true);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // onActivityResult matches 9001 to recognise the Google sign-in result.
        startActivityForResult(signInIntent, 9001);
    }

    private void showProgress(boolean show) {
        // The overlay is looked up on every call, which needs rootView to be set.
        RelativeLayout progress = (RelativeLayout) rootView.findViewById(R.id.sign_in_animation);
        if (show) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    public void signInGoogle() {
        // Asks for an ID token for the configured client ID and for the email;
        // handleGoogleSignInResult treats a missing or empty token as a failure.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getResources().getString(R.string.GOOGLE_CLIENT_ID))
                .requestEmail()
                .build();
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        googleApiClient.connect();
    }

    private void handleGoogleSignInResult(GoogleSignInResult result) {
        // A failed result does nothing. On success, with an account and a non-empty ID token, the
        // name and email go into the host SignInActivity's RegisterUserInput, and the photo URL,
        // if present, goes to RegisterFragment under "google_image". A missing account or token
        // shows the error dialog.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            try {
                if (acct != null) {
                    String idToken = acct.getIdToken();
                    Log.d("%^$&^%$GMAIL", " email " + acct.getEmail() + " ID " + acct.getId() +
                            "Photo url " + acct.getPhotoUrl());
                    if (idToken != null && !idToken.equals("")) {
                        ((SignInActivity) getActivity()).getRegisterUserInput().setName(acct.getDisplayName());
                        ((SignInActivity) getActivity()).getRegisterUserInput().setEmail(acct.getEmail());
                        Bundle bundle = new Bundle();
                        if (acct.getPhotoUrl() != null) {
                            bundle.putString("google_image", acct.getPhotoUrl().toString());
                        }
                        RegisterFragment registerFragment = new RegisterFragment();
                        registerFragment.setArguments(bundle);
                        // Replaces this fragment in frame_sign_in with no back-stack entry, so
                        // Back does not return to the sign-in form.
                        getFragmentManager().beginTransaction().replace(R.id.frame_sign_in, registerFragment)
                                .commit();
                    } else {
                        displayGoogleError();
                    }
                } else {
                    displayGoogleError();
                }
            } catch (Exception e) {
                RentOnGoLog.printStackTrace(e);
            }

        }
    }

    /**
     * Shows a non-cancelable "Error Login" dialog whose only button dismisses it; any exception
     * while building or showing it is logged.
     */
    public void displayGoogleError() {
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(),
                    android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle("Alert");
            builder.setMessage("Error Login");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Showing a dialog on a finishing activity can fail with a bad window token, so the
            // dialog is skipped in that case.
            if (!getActivity().isFinishing()) {
                builder.show();
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Progress is hidden for every result, including cancellations and unrelated request
            // codes.
            showProgress(false);
            if (getActivity() != null) {
                Log.d(tag, "onActivityResult()> requestCode: " + requestCode + " ResultCode: " + resultCode);
                //Result of the Google sign-in activity
                if (resultCode == Activity.RESULT_OK && requestCode == 9001) {
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                    handleGoogleSignInResult(result);
                    RentOnGoLog.d("signinresult: ", "" + result);
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Because the parameter type is Object, EventBus delivers every posted event here, and the
     * code below filters them.
     */
    @Subscribe
    public void onMessageEvent(Object event) {
        //fill the OTP field from the posted event
        if (event instanceof RentOnGoEvent) {
            RentOnGoEvent threadEvent = (RentOnGoEvent) event;
            if (threadEvent != null) {
                // Only OTP login events fill the OTP field. All other events are ignored.
                if (threadEvent.getType() == RentOnGoConstants.EVENT_OTP_LOGIN) {
                    otpEditText.setText(threadEvent.getText());
                }
            }
        }
    }

    @Override
    public void requestCompleted(String action, Object response) {
        try {
            showProgress(false);
            if (action.equals("receiveOtp")) {
                ApiCallback apiCallback = (ApiCallback) response;
                ReceiveOtpRes receiveOtpRes = new Gson().fromJson(apiCallback.getResponse(), ReceiveOtpRes.class);
                // On success the OTP row appears and the button switches to the verify text, which
                // moves onSubmitClicked into verify mode.
                if (receiveOtpRes.isStatusMessage()) {
                    RentOnGoLog.e("API_RECEIVE_OTP", receiveOtpRes.getPayload());
                    otpLayout.setVisibility(View.VISIBLE);
                    receiveOtpTextView.setText(getResources().getString(R.string.verify_otp));
                }
            } else if (action.equals("verifyOtp")) {
                ApiCallback apiCallback = (ApiCallback) response;
                VerifyOtpRes verifyOtpRes = new Gson().fromJson(apiCallback.getResponse(), VerifyOtpRes.class);
                if (verifyOtpRes.isStatusMessage()) {
                    if (verifyOtpRes.isStatusMessage() && verifyOtpRes.getPayload() != null) {
                        CommonUtil.hideSoftKeyboard(getActivity());
                        // An existing customer (details present and not new) is marked as logged
                        // in. The details are stored, the token is saved under "user_token", and
                        // AppsFlyer is given the mobile number as the customer ID before the user
                        // is routed by the host's actionType.
                        if (verifyOtpRes.getPayload().getCustomerDetails() != null && !verifyOtpRes.getPayload().isNewCustomer()) {
                            CommonUtil.setUserLoggedIn(getActivity());
                            CommonUtil.saveCustomerDetail(verifyOtpRes.getPayload().getCustomerDetails());
                            CommonUtil.getSharedPref(getActivity()).edit().putString("user_token", verifyOtpRes.getPayload().getCustomerDetails().getToken()).apply();
                            RentOnGoLog.e("setCustomerUserId", verifyOtpRes.getPayload().getCustomerDetails().getMobileNum());
                            AppsFlyerLib.getInstance().setCustomerUserId(verifyOtpRes.getPayload().getCustomerDetails().getMobileNum());
                            // commuteFlow, travelFlow, notification, branch, landingActivity and
                            // travel_signin return RESULT_OK to the caller and finish. signIn and
                            // register start GetStartedActivity with CLEAR_TOP and NEW_TASK.
                            // commute_signin opens CommuteActivity and finishes. Any other value
                            // leaves the screen as it is.
                            if (((SignInActivity) getActivity()).actionType.equals("commuteFlow")) {
                                getActivity().setResult(Activity.RESULT_OK, new Intent());
                                getActivity().finish();
                            } else if (((SignInActivity) getActivity()).actionType.equals("travelFlow")) {
                                getActivity().setResult(Activity.RESULT_OK, new Intent());
                                getActivity().finish();
                            } else if (((SignInActivity) getActivity()).actionType.equals("signIn") ||
                                    ((SignInActivity) getActivity()).actionType.equals("register")) {
                                Intent getStartedIntent = new Intent(getActivity(), GetStartedActivity.class);
                                getStartedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(getStartedIntent);
                            } else if (((SignInActivity) getActivity()).actionType.equals("commute_signin")) {
                                Intent launchIntent = new Intent(getActivity(),CommuteActivity.class);
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(launchIntent);
                                getActivity().finish();
                            } else if (((SignInActivity) getActivity()).actionType.equals(RentOnGoConstants.NOTIFICATION_SIGN_IN)
                                    || ((SignInActivity) getActivity()).actionType.equals(RentOnGoConstants.BRANCH_SIGN_IN)
                                    || ((SignInActivity) getActivity()).actionType.equals("landingActivity")
                                    || ((SignInActivity) getActivity()).actionType.equals("travel_signin")) {
                                getActivity().setResult(Activity.RESULT_OK, new Intent());
                                getActivity().finish();
                            }

                        } else {
                            // A new customer, or one without details, gets a fresh
                            // RegisterUserInput holding the verified number on the host activity,
                            // and the grey overlay is shown and made clickable.
                            RegisterUserInput registerUserInput = new RegisterUserInput();
                            registerUserInput.setMobileNum(mobileNumber);
                            ((SignInActivity) getActivity()).setRegisterUserInput(registerUserInput);
                            greyLayout.setVisibility(View.VISIBLE);
                            greyLayout.setClickable(true);
                        }
                    }
                } else {
                    // An "invalidotp" message clears the OTP field and marks it invalid, so the
                    // user can type a new code without resending.
                    if (!verifyOtpRes.isStatusMessage() && verifyOtpRes.getMessage().equals("invalidotp")) {
                        otpEditText.setText("");
                        otpEditText.setError("Invalid OTP");
                    } else if (action.equals("customer-image")) {
                        CommonUtil.showToast(getActivity(), "google+ success");
                    }
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void errorCallBack(String action, Object response) {
        // Progress is hidden for every action; only customer-image also shows a toast.
        showProgress(false);
        if (action.equals("customer-image")) {
            CommonUtil.showToast(getActivity(), "google+ failed");
        }
    }

    @Override
    public void networkError(Context context, String action, int errorCode) {
        // The base class opens the server-error or no-internet screen according to the error code;
        // this override also hides the progress overlay.
        super.networkError(context, action, errorCode);
        showProgress(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the registration in onStart. Clearing the OTP here means a code filled in from
        // an event does not carry over when the screen is reopened.
        EventBus.getDefault().unregister(this);
        otpEditText.setText("");
        // Disconnects the client built in onStart; the next onStart builds a new one.
        googleApiClient.disconnect();
    }
}
