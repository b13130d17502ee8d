/*
 * Starts the splash either from a push, through the pushNotificationType extra, or from a Branch
 * link. It then follows the get-started city choice and checks which activity or landing fragment
 * the route ends on. Branch's initSession is replaced so that launch itself can answer the
 * captured listener with JSON built from key and value pairs. Signed-out routes that need sign-in
 * stop at the sign-in screen. The test then forwards sign-in's actual result to the splash and
 * follows the route on from there.
 */
package com.lorronia.rentongo.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.fragment.ReferAndEarnFragment;
import com.lorronia.rentongo.fragment.TravelTimePickerFragment;
import com.lorronia.rentongo.fragment.WalletFragment;
import com.lorronia.rentongo.fragment.YourRidesFragment;
import com.lorronia.rentongo.server.Start;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import io.branch.referral.Branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launches from a push notification or a Branch link: each reaches its screen, through sign-in
 * first when signed out. Branch's part, answering the session with the clicked link's data, is
 * played by the test through the listener that the splash gives to initSession.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoutesTest.BranchSession.class, instrumentedPackages = "io.branch")
public class RoutesTest {

    @Implements(Branch.class)
    public static class BranchSession {
        /**
         * The listener field is static and every initSession overwrites it, so launch must answer
         * it right after building its own splash.
         */
        static Branch.BranchReferralInitListener listener;

        @Implementation
        protected boolean initSession(Branch.BranchReferralInitListener listener) {
            // Returning true reports a started session; onInitFinished is never called here, only
            // from launch.
            BranchSession.listener = listener;
            return true;
        }
    }

    private static SplashActivity launch(String pushType, String... link) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        if (pushType != null) {
            intent.putExtra("pushNotificationType", pushType);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The link flag is true only when pairs were passed. For example, launch("RogRide") sends
        // false, which makes it a plain push start, while launch(null, "actionType",
        // "action_home") sends true.
        JSONObject data = new JSONObject().put("+clicked_branch_link", link.length > 0);
        // Pairs are read two at a time; the i + 1 bound drops an odd trailing key. For example,
        // ("productId", "7") puts productId = "7".
        for (int i = 0; i + 1 < link.length; i += 2) {
            data.put(link[i], link[i + 1]);
        }
        // The error argument is null, so the splash sees a successful session.
        BranchSession.listener.onInitFinished(data, null);
        return splash;
    }

    /** From the get-started screen's city to the screen that the launch asked for. */
    private static Activity choose(Activity getStarted, String city) throws Exception {
        // Every route must pass through the get-started screen before the city tap leads on.
        assertEquals(GetStartedActivity.class, getStarted.getClass());
        TravelSteps.tap(getStarted, city);
        return Start.follow(getStarted, 2);
    }

    private static Fragment shown(Activity landing) {
        return ((LandingActivity) landing).getSupportFragmentManager().findFragmentById(R.id.frame_landing_activity);
    }

    @Test
    public void signedOutLinksNeedSignInExceptHome() throws Exception {
        Start.device();
        // The home link needs no sign-in; a link without an action is a plain start, where Goa opens the travel picker.
        assertNull(shown(choose(Start.follow(launch(null, "actionType", "action_home"), 7), "Goa")));
        // A link without an actionType counts as a plain start, so Goa opens its travel picker.
        assertEquals(TravelTimePickerFragment.class, shown(choose(Start.follow(launch(null, "productId", "7"), 7), "Goa")).getClass());

        SplashActivity splash = launch(null, "actionType", "action_wallet");
        // The wallet link needs sign-in, so following a signed-out splash ends on the sign-in
        // screen.
        SignInActivity signIn = (SignInActivity) Start.follow(splash, 7);
        SignInTest.customer("9876521111", "Ravi Kumar");
        SignInTest.verifiedOtp(signIn, "9876521111");
        SignInTest.until(signIn::isFinishing);
        ShadowActivity.IntentForResult asked = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(54546, asked.requestCode);
        // The sign-in screen's own result code and intent are forwarded unchanged, so the splash
        // receives exactly what sign-in set.
        shadowOf(splash).receiveResult(asked.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        // After the result arrives, one more step reaches get-started, and the wallet route
        // finishes there.
        assertEquals(WalletFragment.class, shown(choose(Start.follow(splash, 1), "Pune")).getClass());
    }

    @Test
    public void signedInLaunchesReachTheirScreens() throws Exception {
        Start.device();
        Screens.signIn("9876522222");
        assertEquals(YourRidesFragment.class, shown(choose(Start.follow(launch("RogRide"), 7), "Bangalore")).getClass());
        // A RogOffer push and an action_referAndEarn link both end on refer and earn.
        assertEquals(ReferAndEarnFragment.class, shown(choose(Start.follow(launch("RogOffer"), 7), "Goa")).getClass());
        assertEquals(ReferAndEarnFragment.class, shown(choose(Start.follow(launch(null, "actionType", "action_referAndEarn"), 7), "Pune")).getClass());

        // For a commute link, the locationId value reaches CommuteActivity as the string extra
        // branchLocationId.
        Activity commute = choose(Start.follow(launch(null, "actionType", "action_book_commute", "productId", "1", "cityId", "1",
                "locationId", "2", "userLatitude", "12.97", "userLongitude", "77.59"), 7), "Bangalore");
        assertEquals(CommuteActivity.class, commute.getClass());
        assertEquals("2", commute.getIntent().getStringExtra("branchLocationId"));
        // For a travel link, the dropTime value reaches TravelActivity unchanged as the string
        // extra branchDropTime.
        Activity travel = choose(Start.follow(launch(null, "actionType", "action_book_travel", "productId", "1", "ownerId", "1",
                "pickupType", "1", "pickupTime", "1797400000000", "dropTime", "1797500000000", "cityName", "Bangalore",
                "userLatitude", "12.97", "userLongitude", "77.59"), 7), "Bangalore");
        assertEquals(TravelActivity.class, travel.getClass());
        assertEquals("1797500000000", travel.getIntent().getStringExtra("branchDropTime"));
    }
}
