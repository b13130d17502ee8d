/*
 * Drives the landing screen's travel time picker under Robolectric at a fixed screen size.
 * TravelSteps opens the picker and sets dates, clicks on the confirm buttons submit them, and
 * Start advances the main looper between steps. One test picks a city and valid times, then
 * follows the started TravelActivity to check the exact times it received. The other walks through
 * each refused time, reads the latest toast, and checks that no activity starts.
 */
package com.lorronia.rentongo.fragment;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.activity.TravelSteps;
import com.lorronia.rentongo.server.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The travel time picker: pickup and drop-off on the calendar, the city, and the times it refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TravelTimePickerTest {

    /**
     * Returns the start of the given hour, daysAhead days from today in the default time zone. For
     * example, at(2, 11) is 11:00:00.000 two days from now, and adding 30 minutes gives the first
     * test's pickup.
     */
    private static long at(int daysAhead, int hourOfDay) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Setting the date fields again from the shifted calendar keeps the day that add landed
        // on, including a month or year rollover, while minutes and seconds become zero.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), hourOfDay, 0, 0);
        // The six-argument set leaves milliseconds at their current value, which would break the
        // exact equality checks below.
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    @Test
    public void pickupAndDropOffInAnotherCityOpenTheTravelMap() throws Exception {
        LandingActivity landing = TravelSteps.timePicker();
        List<String> texts = Start.texts(landing.getWindow().getDecorView());
        // Before any choice, the picker shows the default city and its hours notice.
        assertTrue(texts.toString(), texts.contains("Bangalore") && texts.contains("any vehicle between 9 am to 9 pm"));

        landing.findViewById(R.id.picker_user_location_layout).performClick();
        // The first advance lets the city list open; the second, after the tap, applies the chosen
        // city.
        Start.advance(2);
        TravelSteps.tap(landing, "Pune");
        Start.advance(2);
        assertEquals("Pune", ((android.widget.TextView) landing.findViewById(R.id.travel_pickup_city)).getText().toString());

        // The last argument selects the afternoon half: 6 with true becomes 18:00, as the drop-off
        // assertion below expects.
        TravelSteps.pick(landing, 2, 11, 30, false);
        landing.findViewById(R.id.confirm_pickup).performClick();
        Start.advance(1);
        String pickupLabel = ((android.widget.TextView) landing.findViewById(R.id.travel_pickup_date)).getText().toString();
        assertTrue(pickupLabel, pickupLabel.endsWith(", 11 : 30 AM"));
        TravelSteps.pick(landing, 4, 6, 0, true);
        landing.findViewById(R.id.confirm_dropoff).performClick();

        // Following three steps reaches the TravelActivity, whose fields carry what the picker
        // chose.
        TravelActivity travel = (TravelActivity) Start.follow(landing, 3);
        assertEquals(at(2, 11) + 30 * 60000, travel.pickupTime);
        assertEquals(at(4, 18), travel.dropoffTime);
        assertEquals("Pune", travel.currentCity.getCityName());
        assertEquals("Select Location", travel.actionBarTravelMap.getTitle().toString());
    }

    @Test
    public void refusedTimesSayWhyAndKeepThePicker() throws Exception {
        LandingActivity landing = TravelSteps.timePicker();
        // The pickers start at the present time, under two hours ahead.
        landing.findViewById(R.id.confirm_pickup).performClick();
        // The first refusal comes from the two-hour lead rule, before the opening hours are
        // checked.
        assertEquals("Pickup time must be at least 2 hours from now", ShadowToast.getTextOfLatestToast());
        TravelSteps.pick(landing, 2, 8, 30, false);
        landing.findViewById(R.id.confirm_pickup).performClick();
        // 8:30 AM two days ahead passes the lead rule and fails only the 9 am to 9 pm window.
        assertEquals("Please select a time between 9 am to 9 pm", ShadowToast.getTextOfLatestToast());
        TravelSteps.pick(landing, 2, 10, 0, false);
        // 10:00 AM two days ahead is accepted and becomes the pickup that the drop-off checks
        // compare against.
        landing.findViewById(R.id.confirm_pickup).performClick();

        TravelSteps.pick(landing, 2, 9, 0, false);
        // 9:00 AM on the same day lies before the 10:00 pickup.
        landing.findViewById(R.id.confirm_dropoff).performClick();
        assertEquals("Drop off time should be more than pickup time", ShadowToast.getTextOfLatestToast());
        TravelSteps.pick(landing, 2, 10, 15, false);
        // 10:15 is after the pickup but only 15 minutes later, under the 30-minute minimum.
        landing.findViewById(R.id.confirm_dropoff).performClick();
        assertEquals("Drop off time should be atleast 30 mins after pickup time", ShadowToast.getTextOfLatestToast());
        TravelSteps.pick(landing, 3, 9, 30, true);
        // 9:30 PM the next day is far enough after pickup but past the 9 pm end of the window.
        landing.findViewById(R.id.confirm_dropoff).performClick();
        assertEquals("Please select a time between 9 am to 9 pm", ShadowToast.getTextOfLatestToast());
        // None of the refusals may start the next screen.
        assertNull(shadowOf(landing).getNextStartedActivity());
    }
}
