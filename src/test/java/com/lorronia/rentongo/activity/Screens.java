/*
 * Shared routes for the activity tests. One path goes from the splash through the get-started city
 * choice to the landing. Another opens the side menu from either entry point. The last signs a
 * registered customer in on this device through the sign-in screen.
 */
package com.lorronia.rentongo.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.server.Start;

import org.robolectric.Robolectric;

/** Test helper: the way to the landing screen, its side menu, and a signed-in customer. */
final class Screens {

    private Screens() {
    }

    /** From the launcher to the landing screen of the city chosen on the get-started screen. */
    static LandingActivity landing(String city) throws Exception {
        Activity start = Start.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 7);
        TravelSteps.tap(start, city);
        return (LandingActivity) Start.follow(start, 2);
    }

    /** Opens the side menu: the hamburger, or the toolbar's icon where the hamburger is hidden. */
    static void openMenu(LandingActivity landing) throws Exception {
        // The hamburger is hidden while a fragment such as the travel picker is shown. In that
        // case every ImageButton child of the toolbar is clicked, and this includes the navigation
        // icon.
        if (landing.findViewById(R.id.hamburger_image_view).isShown()) {
            landing.findViewById(R.id.hamburger_image_view).performClick();
        } else {
            Toolbar toolbar = landing.findViewById(R.id.action_bar_landing);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
        }
        // The single tick lets the menu open before the caller reads it.
        Start.advance(1);
    }

    /** A customer of the server, signed in on this device through the sign-in screen. */
    static void signIn(String mobile) throws Exception {
        SignInTest.customer(mobile, "Ravi Kumar");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class,
                new Intent().putExtra("signInActionType", "landingActivity")).setup().get();
        SignInTest.verifiedOtp(signIn, mobile);
        // The sign-in screen finishing is the sign that the OTP sign-in completed.
        SignInTest.until(signIn::isFinishing);
    }
}
