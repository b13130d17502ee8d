/*
 * Follows the whole launch from SplashActivity to GetStartedActivity and checks that the city
 * names the server returns appear among the texts of the get-started screen's views.
 */
package com.lorronia.rentongo.activity;

import android.app.Activity;

import com.lorronia.rentongo.server.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: from the launcher activity to the get-started screen's city list from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesTheCityListOfTheServer() throws Exception {
        Start.device();
        Activity screen = Start.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 8);

        assertEquals(GetStartedActivity.class, screen.getClass());
        List<String> texts = Start.texts(screen.getWindow().getDecorView());
        // The full text list is the failure message, so a missing city shows what the screen did
        // show instead.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Bangalore", "Pune", "Goa")));
    }
}
