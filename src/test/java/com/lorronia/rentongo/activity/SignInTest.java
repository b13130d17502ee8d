/*
 * Runs the sign-in screen end to end against TestServer. It covers an existing customer's OTP
 * sign-in and result, the Google sign-up paths, and the errors for a bad mobile number or OTP. The
 * helpers customer, verifiedOtp and until are also used by the other activity tests in this
 * package. Sign-in runs through async calls, so every check after a click waits with until or
 * Start.advance.
 */
package com.lorronia.rentongo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.GoogleSignInActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.TestServer;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.RegisterUserInput;
import com.lorronia.rentongo.server.Start;
import com.lorronia.rentongo.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in with a mobile number and its OTP, the sign-up choices, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {

    @Test
    public void existingCustomerSignsInWithOtpAndGoesBackToWhereSignInWasAsked() throws Exception {
        Start.device();
        String token = customer("9812300001", "Ravi Kumar");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("pushNotificationType", "RogRide");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        SignInActivity signIn = (SignInActivity) Start.follow(splash, 8);

        verifiedOtp(signIn, "9812300001");
        until(signIn::isFinishing);

        // The result must be OK, the token saved in shared preferences must be the one that
        // registration returned, and the stored customer record must carry the name.
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertTrue(CommonUtil.isUserLoggedIn(signIn));
        assertEquals(token, CommonUtil.getSharedPref(signIn).getString("user_token", null));
        assertEquals("Ravi Kumar", ((List<CustomerDetail>) new CustomerDetail().listAll()).get(0).getName());
        // The splash receives RESULT_OK for the sign-in it started; the push type then carries on
        // to get-started.
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Activity next = Start.follow(splash, 2);
        assertEquals(GetStartedActivity.class, next.getClass());
        assertEquals("RogRide", next.getIntent().getStringExtra("pushNotificationType"));
    }

    @Test
    public void googleSignUpAnswersNotSignedInAndTheManualFormGoesOn() throws Exception {
        SignInActivity signIn = signInFromLanding();
        verifiedOtp(signIn, "9812300002");
        // This number was never registered, so a correct OTP leads to the grey sign-up choices.
        assertTrue(signIn.findViewById(R.id.grey_layout).isShown());

        googleSignIn(signIn);

        // Google's answer without an account leaves the choices up and stops the sign-in
        // animation.
        assertTrue(signIn.findViewById(R.id.grey_layout).isShown());
        assertTrue(!signIn.findViewById(R.id.sign_in_animation).isShown());
        signIn.findViewById(R.id.manual_text_view).performClick();
        Start.advance(1);
        EditText name = signIn.findViewById(R.id.reg_name_edit_text);
        assertTrue(name.isShown());
        // The manual form starts empty, but it keeps the verified number in the register input.
        assertEquals("", name.getText().toString());
        assertEquals("9812300002", signIn.getRegisterUserInput().getMobileNum());
    }

    @Test
    public void googleAccountWithNoPhotoOpensTheSignUpFormWithItsNameAndEmail() throws Exception {
        SignInActivity signIn = signInFromLanding();
        verifiedOtp(signIn, "9812300007");
        // The account has a null photo; finally resets the account so later tests get the default
        // answer.
        Auth.GoogleSignInApi.setAccount(new GoogleSignInAccount("g7", "id-token-7", "meera@mail.example", "Meera Iyer", null));
        try {
            googleSignIn(signIn);
        } finally {
            Auth.GoogleSignInApi.setAccount(null);
        }

        // The form is inflated after Google's result, so the test waits for the view to exist.
        until(() -> signIn.findViewById(R.id.reg_name_edit_text) != null);
        assertEquals("Meera Iyer", ((EditText) signIn.findViewById(R.id.reg_name_edit_text)).getText().toString());
        assertEquals("meera@mail.example", ((EditText) signIn.findViewById(R.id.reg_email_edit_text)).getText().toString());
        assertTrue(signIn.findViewById(R.id.upload_text_view).isShown());
    }

    /** Taps Google on the sign-up choices, grants the accounts permission and plays Google's sign-in screen. */
    private static void googleSignIn(SignInActivity signIn) {
        signIn.findViewById(R.id.google_linear_layout).performClick();
        // Tapping Google first asks for GET_ACCOUNTS. Robolectric never answers a permission
        // request, so the test grants the permission and calls the callback itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(signIn).getLastRequestedPermission();
        assertEquals(Manifest.permission.GET_ACCOUNTS, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        signIn.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult google = shadowOf(signIn).getNextStartedActivityForResult();
        Activity account = Robolectric.buildActivity(GoogleSignInActivity.class, google.intent).setup().get();
        // The result code and intent from Google's screen are forwarded to sign-in unchanged.
        shadowOf(signIn).receiveResult(google.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
    }

    @Test
    public void wrongMobileNumberAndOtpAreRefusedWithTheirMessages() throws Exception {
        SignInActivity signIn = signInFromLanding();
        EditText mobile = signIn.findViewById(R.id.mobile_num_edit_text);
        EditText otp = signIn.findViewById(R.id.otp_edit_text);
        TextView submit = signIn.findViewById(R.id.receive_otp_text_view);

        mobile.setText("5812300003");
        submit.performClick();
        Start.advance(2);
        assertEquals("Invalid Mobile Number", mobile.getError().toString());
        // The number is refused before any request is sent, so the server holds no OTP for it.
        assertNull(TestServer.otp("5812300003"));

        mobile.setText("9812300003");
        submit.performClick();
        until(() -> otp.isShown());
        otp.setText("12");
        submit.performClick();
        // A two-digit OTP is refused at once, with no wait for the server.
        assertEquals("Invalid OTP", otp.getError().toString());
        String right = TestServer.otp("9812300003");
        // This picks a full-length OTP that always differs from the real one: 1111 if the real one
        // is 0000, otherwise 0000.
        otp.setText(right.equals("0000") ? "1111" : "0000");
        submit.performClick();
        // A wrong full-length OTP goes to the server, and the refusal clears the field, so the
        // test waits until the field is empty.
        until(() -> otp.getText().length() == 0);
        assertEquals("Invalid OTP", otp.getError().toString());
        assertTrue(!signIn.findViewById(R.id.grey_layout).isShown());

        otp.setText(right);
        submit.performClick();
        // The correct OTP for the unregistered number opens the sign-up choices.
        until(() -> signIn.findViewById(R.id.grey_layout).isShown());
    }

    /** Registers a customer through the app's own calls and gives the customer's token. */
    static String customer(String mobile, String name) throws Exception {
        // The activity is only created, which is enough for it to serve as context and callback
        // for ApiCallAsyncTask.
        SignInActivity host = Robolectric.buildActivity(SignInActivity.class).create().get();
        // Each execute().get() blocks until its call finishes, so the OTP request, the
        // verification with the server's OTP and the registration run in that order.
        new ApiCallAsyncTask("receiveOtp", mobile, host, host).execute().get();
        new ApiCallAsyncTask(host, host, "verifyOtp", mobile, TestServer.otp(mobile)).execute().get();
        RegisterUserInput input = new RegisterUserInput();
        input.setMobileNum(mobile);
        input.setName(name);
        return new ApiCallAsyncTask(host, host, "registerUser", new Gson().toJson(input)).execute().get().getCustomerDetail().getToken();
    }

    /** From the launcher to the landing screen of the first city, then its menu's sign-in. */
    public static SignInActivity signInFromLanding() throws Exception {
        Start.device();
        Activity cities = Start.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 8);
        TravelSteps.tap(cities, "Bangalore");
        Activity landing = Start.follow(cities, 4);
        // For a signed-out user the menu header leads to sign-in.
        landing.findViewById(R.id.menu_head_container).performClick();
        return (SignInActivity) Start.follow(landing, 1);
    }

    /** Asks for an OTP for the number and enters the one that the server sent. */
    public static void verifiedOtp(SignInActivity signIn, String mobile) throws Exception {
        ((EditText) signIn.findViewById(R.id.mobile_num_edit_text)).setText(mobile);
        // The same view first asks for the OTP and then submits it.
        signIn.findViewById(R.id.receive_otp_text_view).performClick();
        until(() -> signIn.findViewById(R.id.otp_linear_layout).isShown());
        ((EditText) signIn.findViewById(R.id.otp_edit_text)).setText(TestServer.otp(mobile));
        signIn.findViewById(R.id.receive_otp_text_view).performClick();
        // The sign-in animation hides once the OTP check has finished.
        until(() -> !signIn.findViewById(R.id.sign_in_animation).isShown());
    }

    /** Runs the clock until the condition holds, for at most a minute. */
    public static void until(BooleanSupplier condition) throws Exception {
        // The condition is checked before each tick, so a condition that already holds costs no
        // ticks.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Start.advance(1);
        }
        // The condition is checked once more after the loop, so the test fails with "timed out" if
        // 60 ticks were not enough.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
