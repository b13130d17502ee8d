/*
 * Walks a new mobile number through sign-up on SignInActivity. The steps are OTP verification via
 * the SignInTest helpers, then the form with name, email, birth date, gender and photo. After that
 * comes a two-step document stepper for the licence and the address proof, ending in registerUser.
 * Pictures are flat-colour bitmaps passed through the image crop library's photo helper. One test
 * checks the stored customer and the token saved in shared preferences; the other checks each
 * field's error message.
 */
package com.lorronia.rentongo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.SignInActivity;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.server.Start;
import com.lorronia.rentongo.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.belrolio.imagecrop.activity.ImageCropTest.photo;
import static com.lorronia.rentongo.activity.SignInTest.signInFromLanding;
import static com.lorronia.rentongo.activity.SignInTest.until;
import static com.lorronia.rentongo.activity.SignInTest.verifiedOtp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up of a new number: the form, the documents on the stepper, and registerUser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {

    @Test
    public void newNumberSignsUpWithDocumentsOnTheStepperAndIsSignedIn() throws Exception {
        SignInActivity signIn = signInFromLanding();
        // registerForm leaves the screen on the document stepper, which starts at step 1 of 2.
        registerForm(signIn, "9812300005", "asha@example.com");
        TextView step = signIn.findViewById(R.id.step_text_view);
        assertEquals("Step 1 of 2", step.getText().toString());

        type(signIn, R.id.license_num_edit_text, "KA0120150001234");
        signIn.findViewById(R.id.state_spinner_image).performClick();
        ((Spinner) signIn.findViewById(R.id.state_spinner)).setSelection(2);
        signIn.findViewById(R.id.continue_dl_text_view).performClick();
        // Continue is refused with a toast while no licence picture is uploaded, even with the
        // number and state filled in.
        assertEquals("Please upload driving license", ShadowToast.getTextOfLatestToast());
        signIn.findViewById(R.id.upload_dl_image).performClick();
        photo(signIn, false, picture(Color.YELLOW), 0);
        // The licence layout shows only after the upload finishes, so the test waits for it before
        // reading the toast.
        until(() -> signIn.findViewById(R.id.license_image_layout).isShown());
        assertEquals("DL uploaded successfully", ShadowToast.getTextOfLatestToast());
        signIn.findViewById(R.id.continue_dl_text_view).performClick();
        // One clock step after a passing Continue lets the stepper move to step 2.
        Start.advance(1);
        assertEquals("Step 2 of 2", step.getText().toString());

        address(signIn);
        type(signIn, R.id.pincode_address_edit_text, "560001");
        type(signIn, R.id.emergency_address_edit_text, "9876512345");
        signIn.findViewById(R.id.upload_address_text_view).performClick();
        photo(signIn, true, picture(Color.CYAN), 0);
        until(() -> signIn.findViewById(R.id.address_image_layout).isShown());
        signIn.findViewById(R.id.register_upload_text_view).performClick();
        // Register sends the details, and the finishing activity marks the end of sign-up.
        until(signIn::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        // The first stored customer is taken as the one just registered.
        CustomerDetail customer = ((List<CustomerDetail>) new CustomerDetail().listAll()).get(0);
        assertEquals("Asha Rao", customer.getName());
        assertEquals("Goa", customer.getLicenseState());
        assertEquals("560001", customer.getAddressPincode());
        // The token kept in shared preferences must equal the registered customer's token.
        assertEquals(customer.getToken(), CommonUtil.getSharedPref(signIn).getString("user_token", null));
    }

    @Test
    public void wrongEmailLicenceAndPincodeAreRefusedWithTheirMessages() throws Exception {
        SignInActivity signIn = signInFromLanding();
        // This email has no domain suffix, so the Continue inside registerForm is refused and the
        // form stays on screen.
        registerForm(signIn, "9812300006", "asha@example");
        EditText email = signIn.findViewById(R.id.reg_email_edit_text);
        // The assertion is exact, so the message's wording and capitals must match.
        assertEquals("Enter valid Email ID", email.getError().toString());
        email.setText("asha@example.com");
        // After the email is corrected, Continue is tapped again to reach the stepper.
        signIn.findViewById(R.id.continue_text_view).performClick();
        Start.advance(1);

        signIn.findViewById(R.id.continue_dl_text_view).performClick();
        // An empty licence number gives a field error before any check for a picture.
        assertEquals("Enter license number", ((EditText) signIn.findViewById(R.id.license_num_edit_text)).getError().toString());
        // Moves the pager straight to the address page, skipping the licence step, so the address
        // checks are tested alone.
        signIn.viewPager.setCurrentItem(1);
        address(signIn);
        signIn.findViewById(R.id.register_upload_text_view).performClick();
        assertEquals("Please enter the pincode", ((EditText) signIn.findViewById(R.id.pincode_address_edit_text)).getError().toString());
        type(signIn, R.id.pincode_address_edit_text, "560001");
        // A five-digit emergency number gets the same message as an empty one.
        type(signIn, R.id.emergency_address_edit_text, "98765");
        signIn.findViewById(R.id.register_upload_text_view).performClick();
        assertEquals("Please enter the emergency number", ((EditText) signIn.findViewById(R.id.emergency_address_edit_text)).getError().toString());
    }

    /** Verifies the new number, fills the sign-up form with a photo and taps Continue. */
    private static void registerForm(SignInActivity signIn, String mobile, String email) throws Exception {
        // For a number not yet registered, the test taps manual_text_view after the OTP to open
        // the sign-up form.
        verifiedOtp(signIn, mobile);
        signIn.findViewById(R.id.manual_text_view).performClick();
        Start.advance(1);
        type(signIn, R.id.reg_name_edit_text, "Asha Rao");
        type(signIn, R.id.reg_email_edit_text, email);
        signIn.findViewById(R.id.reg_date_edit_text).performClick();
        // The date field opens a dialog holding a DatePicker. updateDate takes a zero-based month.
        AlertDialog dates = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dates.findViewById(R.id.date_picker)).updateDate(1990, 4, 17);
        dates.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        signIn.findViewById(R.id.female_linear_layout).performClick();
        signIn.findViewById(R.id.reg_person_image_view).performClick();
        photo(signIn, true, picture(Color.BLUE), 0);
        // The upload prompt hides once the photo is in, so Continue is tapped only after that.
        until(() -> !signIn.findViewById(R.id.upload_text_view).isShown());
        signIn.findViewById(R.id.continue_text_view).performClick();
        Start.advance(1);
    }

    /**
     * Fills the three address text fields both tests share. The pincode and emergency number are
     * left to each test.
     */
    private static void address(Activity screen) {
        type(screen, R.id.address_edit_text, "12, MG Road");
        type(screen, R.id.locality_address_edit_text, "Ashok Nagar");
        type(screen, R.id.city_address_edit_text, "Bangalore");
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Builds a 320 by 240 ARGB picture of one colour for the crop helper.
     */
    private static Bitmap picture(int colour) {
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        return picture;
    }
}
