/*
 * Drives the landing screen's rides menu item through two failures, first with no active network
 * and then with the test server down. Each failure must open its own error screen, and pressing
 * back from that screen must lead to a retry. The backFrom helper moves the flow back and forth:
 * it backgrounds the landing, builds the error activity from the recorded intent, collects its
 * texts, presses back, and then restarts the landing and lets time pass. Both failures share one
 * landing controller, so each check depends on the started-activity queue that the step before it
 * left behind.
 */
package com.lorronia.rentongo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.TestServer;
import com.lorronia.rentongo.server.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A server error opens the server-error screen, no connection the no-internet screen; going back retries. */
@RunWith(RobolectricTestRunner.class)
public class ErrorScreensTest {

    /** Opens the error screen that the landing started over it, goes back from it and returns to the landing. */
    private static List<String> backFrom(ActivityController<LandingActivity> landing, Class<? extends Activity> expected) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so a later call sees only
        // activities started after this one.
        Intent next = shadowOf(landing.get()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Pausing and stopping the landing puts it in the background, as the system would, so that
        // restart().resume() later replays a real return to it.
        landing.pause().stop();
        Activity error = Robolectric.buildActivity(expected, next).setup().get();
        List<String> texts = Start.texts(error.getWindow().getDecorView());
        error.onBackPressed();
        assertTrue(error.isFinishing());
        landing.restart().resume();
        // The three ticks give the resumed landing's retry time to finish before the caller reads
        // the screen.
        Start.advance(3);
        return texts;
    }

    @Test
    public void errorScreensOpenAndGoingBackRetries() throws Exception {
        Start.device();
        Screens.signIn("9876531111");
        ActivityController<LandingActivity> landing = Robolectric.buildActivity(LandingActivity.class,
                Screens.landing("Bangalore").getIntent()).setup();
        ConnectivityManager manager = (ConnectivityManager) landing.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // The real network info saved above is put back before backFrom runs, so the retry after
        // back finds a connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        Screens.openMenu(landing.get());
        landing.get().findViewById(R.id.menu_rides_ripple).performClick();
        Start.advance(1);
        // With no network the rides list never loads, so its empty-list message is missing.
        assertFalse(Start.texts(landing.get().getWindow().getDecorView()).contains("You have no rides yet"));
        shadowOf(manager).setActiveNetworkInfo(network);
        assertTrue(backFrom(landing, NoInternetActivity.class).contains("No internet connection"));
        assertTrue(Start.texts(landing.get().getWindow().getDecorView()).contains("You have no rides yet"));
        // An empty queue shows that the successful retry started no further error screen.
        assertNull(shadowOf(landing.get()).getNextStartedActivity());

        Screens.openMenu(landing.get());
        // The finally block brings the server back up even when an assertion fails, so a failure
        // here cannot leave the later steps talking to a downed server.
        TestServer.down(true);
        try {
            landing.get().findViewById(R.id.menu_rides_ripple).performClick();
            Start.advance(2);
            // The retry while the server is still down opens the screen again; the next one gets through.
            assertTrue(backFrom(landing, ServerErrorActivity.class).contains("Something went wrong"));
        } finally {
            TestServer.down(false);
        }
        // This step takes the second error screen, which the retry made while the server was down;
        // its texts are not checked.
        backFrom(landing, ServerErrorActivity.class);
        assertNull(shadowOf(landing.get()).getNextStartedActivity());
    }
}
