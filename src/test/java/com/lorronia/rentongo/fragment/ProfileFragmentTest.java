/*
 * Drives the profile screen of the landing activity under Robolectric for a customer that SignedIn
 * has registered and signed in. Each test opens the profile from the menu header and waits for the
 * upload animation to hide before reading the screen. The tests then check one of four things: the
 * shown details, the save flow with its field errors and toasts, picture uploads through the
 * shared picker helper, or logout. Native graphics mode gives picked bitmaps real pixels, which
 * isRed reads. Each test signs up its own mobile number.
 */
package com.lorronia.rentongo.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.GetStartedActivity;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.model.RidesModel;
import com.lorronia.rentongo.model.WalletHistory;
import com.lorronia.rentongo.server.Start;
import com.lorronia.rentongo.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, from the menu's header: details, edit and save, new pictures, logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileFragmentTest {

    /**
     * Replaces the field's whole text at once. The id must name an EditText in the shown layout,
     * or the cast fails.
     */
    private static void type(LandingActivity landing, int field, String text) {
        ((EditText) landing.findViewById(field)).setText(text);
    }

    private static void save(LandingActivity landing) throws Exception {
        // Clearing earlier toasts first means the latest toast afterwards comes only from this
        // save. The assertNull after the refused pincode depends on this.
        ShadowToast.reset();
        shadowOf(landing).clickMenuItem(R.id.menu_profile_save);
        // One clock step lets the save handler run its checks and start any request before the
        // caller looks at errors or toasts.
        Start.advance(1);
    }

    @Test
    public void profileShowsTheServersDetailsAndSavesEditsThatPassTheChecks() throws Exception {
        LandingActivity landing = SignedIn.landing("9876543210");
        SignedIn.menu(landing, R.id.menu_head_container);
        // The test takes the hidden upload animation as the sign that the server's details are on
        // screen. It waits at most 30 steps.
        SignedIn.until(() -> !landing.findViewById(R.id.profile_upload_animation).isShown());

        // Texts are collected from everything under the landing frame, so each value may sit
        // anywhere in the layout. The list is printed if the assertion fails.
        List<String> texts = Start.texts(landing.findViewById(R.id.frame_landing_activity));
        // These are the values SignedIn.landing registered. The pincode and emergency number, sent
        // as numbers, come back as plain digits.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Asha Rao", "asha@mail.example", "01-01-1990", "9876543210",
                "KA0120150001234", "Karnataka", "12, MG Road", "Ashok Nagar", "Bangalore", "560001", "9876500000")));

        type(landing, R.id.edtxt_profile_name, "Asha R Rao");
        // An address with no domain suffix is refused with an error on the field itself, and the
        // save stops there.
        type(landing, R.id.edtxt_profile_email, "asha@mail");
        save(landing);
        assertEquals("Enter valid Email Id", ((EditText) landing.findViewById(R.id.edtxt_profile_email)).getError().toString());
        type(landing, R.id.edtxt_profile_email, "asha.rao@mail.example");
        // The email is now valid, but a five-digit pincode still blocks the save.
        type(landing, R.id.pincode_address_edit_text, "56003");
        save(landing);
        assertEquals("Enter valid pincode", ((EditText) landing.findViewById(R.id.pincode_address_edit_text)).getError().toString());
        // No toast followed either refused save, so neither reached a success or failure message.
        assertNull(ShadowToast.getTextOfLatestToast());

        type(landing, R.id.pincode_address_edit_text, "560038");
        save(landing);
        // Once the checks pass, the save completes asynchronously, so the clock is stepped until a
        // toast shows.
        SignedIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Successfully saved", ShadowToast.getTextOfLatestToast());
        // The menu header's name follows the saved name without the menu being reopened.
        assertEquals("Asha R Rao", ((TextView) landing.findViewById(R.id.user_name_text_view)).getText().toString());
        // Fetching the customer again from the server shows that all three edits were stored
        // there, not only on screen.
        CustomerDetail fetched = SignedIn.call("customerDetail", "{\"mobileNum\":\"9876543210\"}").getCustomerDetail();
        assertEquals("Asha R Rao asha.rao@mail.example 560038",
                fetched.getName() + " " + fetched.getEmail() + " " + fetched.getAddressPincode());
    }

    @Test
    public void withNoCachedStateListTheProfileStillShowsTheLicenceStateAddressAndEmergencyNumber() throws Exception {
        LandingActivity landing = SignedIn.landing("9876543215");
        // Removes every stored RentOnGoDesc row after sign-in, so the profile opens without them.
        // The licence state, address and emergency number must still appear.
        new RentOnGoDesc().deleteAll();
        SignedIn.menu(landing, R.id.menu_head_container);
        SignedIn.until(() -> !landing.findViewById(R.id.profile_upload_animation).isShown());

        List<String> texts = Start.texts(landing.findViewById(R.id.frame_landing_activity));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Karnataka", "12, MG Road", "Ashok Nagar", "Bangalore", "560001", "9876500000")));
    }

    @Test
    public void newPhotoAndProofsAreCroppedAndUploadedAndTheMenuPhotoFollows() throws Exception {
        LandingActivity landing = SignedIn.landing("9876543213");
        SignedIn.menu(landing, R.id.menu_head_container);

        // Tapping the photo starts the picker for a result. pickPicture then plays the user's part
        // and hands the cropped picture back.
        landing.findViewById(R.id.profile_img).performClick();
        SignedIn.pickPicture(landing, Color.RED);
        // The upload finishes asynchronously, so the test waits on the pixel check itself until
        // the menu photo turns red.
        SignedIn.until(() -> isRed(((ImageView) landing.findViewById(R.id.iv_user)).getDrawable()));
        assertTrue(isRed(((ImageView) landing.findViewById(R.id.iv_user)).getDrawable()));

        landing.findViewById(R.id.license_card_view).performClick();
        SignedIn.pickPicture(landing, Color.BLUE);
        SignedIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Driving license uploaded successfully", ShadowToast.getTextOfLatestToast());
        landing.findViewById(R.id.card_address_card_view).performClick();
        SignedIn.pickPicture(landing, Color.GREEN);
        // The licence toast stays the latest until the address toast appears. Waiting for a
        // non-null toast would return at once, so the count is checked instead.
        SignedIn.until(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("Address proof uploaded successfully", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads only the centre pixel, with loose bounds, so cropping and compression don't break the
     * match. Pure red 255,0,0 passes and the blue licence picture 0,0,255 fails. A drawable that
     * is not a BitmapDrawable counts as not red.
     */
    private static boolean isRed(Drawable photo) {
        if (!(photo instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) photo).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    @Test
    public void logoutClearsTheStoredCustomerRidesAndWalletHistoryAndReturnsToGetStarted() throws Exception {
        LandingActivity landing = SignedIn.landing("9876543214");
        // A ride list and a wallet entry are stored first. The final count then shows that logout
        // emptied all three tables, not that they were empty already.
        CommonUtil.saveRidesDetail("{\"payload\":[]}");
        WalletHistory entry = new WalletHistory();
        entry.setOrderId(1001);
        entry.save();
        SignedIn.menu(landing, R.id.menu_head_container);

        landing.findViewById(R.id.txt_profile_logout).performClick();

        // Logout starts the get-started screen and finishes the landing activity.
        assertEquals(GetStartedActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(landing.isFinishing());
        assertFalse(CommonUtil.isUserLoggedIn(landing));
        assertNull(CommonUtil.getSharedPref(landing).getString("user_token", null));
        // Summing the three counts lets one assertion cover every table: a leftover row in any of
        // them fails it.
        assertEquals(0, new CustomerDetail().listAll().size() + new RidesModel().listAll().size() + new WalletHistory().listAll().size());
    }
}
