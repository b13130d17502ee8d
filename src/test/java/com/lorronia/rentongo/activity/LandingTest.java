/*
 * Covers the landing screen that Screens.landing reaches. It checks the stored city, which cards
 * each city and location state shows, the side menu for signed-out and signed-in users, and the
 * FAQ tabs. The tests read fragment state through shown, which gives whatever fragment sits in the
 * landing frame, or null when only the cards are visible. Every test calls Start.device() before
 * it builds any screen. It advances the clock after each click so that the resulting screens and
 * fragments are in place before the assertions read them.
 */
package com.lorronia.rentongo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.fragment.FaqFragment;
import com.lorronia.rentongo.fragment.ProfileFragment;
import com.lorronia.rentongo.fragment.ReferAndEarnFragment;
import com.lorronia.rentongo.fragment.TravelTimePickerFragment;
import com.lorronia.rentongo.fragment.WalletFragment;
import com.lorronia.rentongo.fragment.YourRidesFragment;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.lorronia.rentongo.server.Start;
import com.lorronia.rentongo.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city choice, the landing screen's travel and commute cards, its side menu and the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class LandingTest {

    /**
     * A null result means nothing covers the landing cards.
     */
    private static Fragment shown(LandingActivity landing) {
        return landing.getSupportFragmentManager().findFragmentById(R.id.frame_landing_activity);
    }

    /** A signed-out user reaches the side menu from the travel picker's toolbar; the landing hides the hamburger. */
    private static LandingActivity signedOutMenu() throws Exception {
        Start.device();
        LandingActivity landing = Screens.landing("Bangalore");
        // For Bangalore the travel card opens the time picker fragment; openMenu then finds the
        // toolbar icon instead of the hamburger.
        landing.findViewById(R.id.ripple_travel).performClick();
        Start.advance(1);
        Screens.openMenu(landing);
        return landing;
    }

    /**
     * Collects the texts of the whole window, including the side menu and any fragment shown in
     * it.
     */
    private static List<String> texts(Activity screen) {
        return Start.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void theChosenCityIsKeptAndLandingShowsItsCards() throws Exception {
        Start.device();
        LandingActivity bangalore = Screens.landing("Bangalore");
        // The city is stored as JSON under current_location_of_user, so this reads back what the
        // app saved rather than what it displays.
        ServiceProvidedCity kept = new Gson().fromJson(CommonUtil.getSharedPref(bangalore)
                .getString("current_location_of_user", null), ServiceProvidedCity.class);
        assertEquals("Bangalore", kept.getCityName());
        assertTrue(texts(bangalore).containsAll(Arrays.asList("Rent for a day or more", "Pick up at the owner's place or get it delivered",
                "Rs.2.5/km + Rs.0.5/min", "Drop at any service centre")));
        // Bangalore offers commute, so both cards are visible and no fragment is open.
        assertTrue(bangalore.findViewById(R.id.ripple_commute).isShown());
        assertNull(shown(bangalore));

        // Goa has no commute: the travel time picker opens at once; with location off the commute card is gone.
        LandingActivity goa = Screens.landing("Goa");
        assertTrue(shown(goa) instanceof TravelTimePickerFragment);
        assertTrue(texts(goa).contains("Goa"));
        // Location is switched off before the next Goa landing is built, so that landing starts
        // with location off.
        shadowOf((LocationManager) goa.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        LandingActivity goaOff = Screens.landing("Goa");
        // With location off, Goa's automatic travel picker does not open either.
        assertNull(shown(goaOff));
        assertFalse(goaOff.findViewById(R.id.ripple_commute).isShown());
        assertTrue(texts(goaOff).contains("Rent for a day or more"));
    }

    @Test
    public void travelOpensThePickerCommuteTheMapAndLocationOffAsksFirst() throws Exception {
        Start.device();
        LandingActivity landing = Screens.landing("Pune");
        // The commute card starts CommuteActivity rather than placing a fragment.
        landing.findViewById(R.id.ripple_commute).performClick();
        Start.advance(1);
        assertEquals(CommuteActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        landing.findViewById(R.id.ripple_travel).performClick();
        Start.advance(1);
        assertTrue(shown(landing) instanceof TravelTimePickerFragment);
        assertTrue(texts(landing).contains("Pune"));
        // Back closes the picker and leaves the bare cards.
        landing.onBackPressed();
        Start.advance(1);
        assertNull(shown(landing));

        // With location off, the travel card first starts the system location settings for a
        // result and does not open the picker.
        shadowOf((LocationManager) landing.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        landing.findViewById(R.id.ripple_travel).performClick();
        Start.advance(1);
        ShadowActivity.IntentForResult ask = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, ask.intent.getAction());
        assertNull(shown(landing));
        // Location is turned on before the result arrives, so the landing's result handling finds
        // it enabled and opens the picker.
        shadowOf((LocationManager) landing.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(landing).receiveResult(ask.intent, Activity.RESULT_OK, null);
        Start.advance(1);
        assertTrue(shown(landing) instanceof TravelTimePickerFragment);
    }

    @Test
    public void sideMenuSignsInThenOpensTheUsersScreensFaqCallAndHome() throws Exception {
        LandingActivity landing = signedOutMenu();
        assertTrue(texts(landing).contains("Sign In"));
        // For a signed-out user the wallet item opens nothing; the picker opened by signedOutMenu
        // stays in the frame.
        landing.findViewById(R.id.menu_wallet_ripple).performClick();
        Start.advance(1);
        assertTrue(shown(landing) instanceof TravelTimePickerFragment);
        landing.findViewById(R.id.menu_head_container).performClick();
        // The header starts sign-in for a result with request code 1991. The test drives that
        // screen itself and then hands its RESULT_OK back to the landing.
        ShadowActivity.IntentForResult signIn = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(1991, signIn.requestCode);
        SignInActivity signInScreen = Robolectric.buildActivity(SignInActivity.class, signIn.intent).setup().get();
        // The number is registered with the server first, so the OTP sign-in finds an existing
        // customer.
        SignInTest.customer("9876511111", "Ravi Kumar");
        SignInTest.verifiedOtp(signInScreen, "9876511111");
        SignInTest.until(signInScreen::isFinishing);
        shadowOf(landing).receiveResult(signIn.intent, Activity.RESULT_OK, null);

        // Each row pairs a menu item's view id with the fragment class that item must place in the
        // frame.
        Object[][] items = {{R.id.menu_rides_ripple, YourRidesFragment.class}, {R.id.menu_wallet_ripple, WalletFragment.class},
                {R.id.menu_refer_ripple, ReferAndEarnFragment.class}, {R.id.menu_faq_ripple, FaqFragment.class}};
        for (Object[] item : items) {
            Screens.openMenu(landing);
            // Each time the menu opens, the header must show the welcome and the customer's name,
            // which proves the signed-in state has held.
            assertTrue(texts(landing).containsAll(Arrays.asList("Welcome", "Ravi Kumar")));
            landing.findViewById((Integer) item[0]).performClick();
            Start.advance(2);
            assertEquals(item[1], shown(landing).getClass());
        }
        Screens.openMenu(landing);
        // Dialling needs no call permission: the dialer opens though the user denied it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        landing.findViewById(R.id.menu_call_us_ripple).performClick();
        Intent dial = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+915550100123", dial.getDataString());
        // Ride plan starts LandingActivity again with FLAG_ACTIVITY_CLEAR_TOP, which brings the
        // existing landing back to the top instead of stacking a new one.
        landing.findViewById(R.id.menu_ride_plan_ripple).performClick();
        Intent home = shadowOf(landing).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Screens.openMenu(landing);
        // Once signed in, the header opens the profile fragment instead of sign-in.
        landing.findViewById(R.id.menu_head_container).performClick();
        Start.advance(1);
        assertTrue(shown(landing) instanceof ProfileFragment);
    }

    @Test
    public void faqListsTheContentsQuestionsByTabAndShowsAnAnswer() throws Exception {
        LandingActivity landing = signedOutMenu();
        landing.findViewById(R.id.menu_faq_ripple).performClick();
        Start.advance(1);
        // Tabs and questions are looked up only inside the FAQ fragment's own view.
        View faq = shown(landing).getView();
        TabLayout tabs = faq.findViewById(R.id.faq_tabs);
        String[][] questions = {{"General", "What is RentOnGo?", "What do I need to ride?"},
                {"Commute", "How is a commute ride charged?", "Where can I drop the vehicle?"},
                {"Travel", "Can I get the vehicle delivered?", "How do refunds work?"}};
        for (int i = 0; i < 3; i++) {
            // The tab label is trimmed and cut to the expected title's length, so for "General"
            // only its first 7 characters are compared.
            assertEquals(questions[i][0], tabs.getTabAt(i).getText().toString().trim().substring(0, questions[i][0].length()));
            tabs.getTabAt(i).select();
            Start.advance(1);
            assertTrue(Start.texts(faq).containsAll(Arrays.asList(questions[i][1], questions[i][2])));
        }
        TravelSteps.tap(landing, "How do refunds work?");
        Start.advance(1);
        // The newest dialog is the answer popup, and its texts must be exactly the question
        // followed by the answer.
        Dialog answer = ShadowDialog.getLatestDialog();
        assertTrue(answer.isShowing());
        assertEquals(Arrays.asList("How do refunds work?", "The refund depends on how many days before pickup you cancel."),
                Start.texts(answer.getWindow().getDecorView()));
    }
}
