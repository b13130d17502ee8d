/*
 * Tests ApiCallAsyncTask requests against TestServer, using a ContextWrapper that is also the
 * ApiResponse so each callback is recorded as a string in calls. setUp starts the server, runs
 * preAuthentication to store the tokens, runs the main looper's queued work and clears the record,
 * so each test sees only its own callbacks. The tests then check both calls and the rows the task
 * writes to ServiceProvidedCity and RentOnGoDesc.
 */
package com.lorronia.rentongo.asyncTasks;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import com.lorronia.rentongo.TestServer;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.lorronia.rentongo.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background work that SplashActivity starts through ApiCallAsyncTask, against the stand-in
 * server; the context is also the callback, as the splash passes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallAsyncTaskTest {

    /** A context that records the callbacks, as an activity implementing ApiResponse would. */
    static class Screen extends ContextWrapper implements ApiResponse {
        /**
         * One entry per callback in call order, for example "completed fetchServiceProvidedCities"
         * or "network" followed by the request name and status code.
         */
        final List<String> calls = new ArrayList<>();

        Screen(Context base) {
            super(base);
        }

        @Override
        public void requestCompleted(String requestName, Object response) {
            calls.add("completed " + requestName);
        }

        @Override
        public void errorCallBack(String requestName, Object errorObject) {
            calls.add("error " + requestName);
        }

        @Override
        public void networkError(Context context, String requestName, int statusCode) {
            calls.add("network " + requestName + " " + statusCode);
        }
    }

    private Screen screen;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        screen = new Screen(RuntimeEnvironment.getApplication());
        // As SplashActivity.preAuthenticate: blocking, on the thread pool.
        new ApiCallAsyncTask(screen, screen, "preAuthentication", null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        // Idling the main looper delivers the callbacks preAuthentication posted, so clearing the
        // record afterwards removes them instead of leaving them for the test.
        shadowOf(Looper.getMainLooper()).idle();
        screen.calls.clear();
    }

    private void run(ApiCallAsyncTask task) throws Exception {
        // get() waits for the background work, and idling the main looper then runs the posted
        // callback, so calls holds the outcome when run returns.
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void preAuthenticationStoresTheTokensThatTheServerIssues() {
        SharedPreferences pref = CommonUtil.getSharedPref(screen);
        assertNotNull(pref.getString("access_token", null));
        assertNotNull(pref.getString("refresh_token", null));
        // The expiry is compared with the current time in seconds, the current milliseconds
        // divided by 1000.
        assertTrue(pref.getLong("token_expires_in", 0) > System.currentTimeMillis() / 1000);
    }

    @Test
    public void citiesFetchFillsServiceProvidedCity() throws Exception {
        run(new ApiCallAsyncTask(screen, screen, "fetchServiceProvidedCities", null));

        assertEquals("[completed fetchServiceProvidedCities]", screen.calls.toString());
        List<String> cities = new ArrayList<>();
        for (ServiceProvidedCity city : (List<ServiceProvidedCity>) new ServiceProvidedCity().listAll()) {
            // Each city is flattened to its id, name, commute flag and picture URL, so the check
            // matches whole rows.
            cities.add(city.getCityId() + " " + city.getCityName() + " " + city.isCommute() + " " + city.getPicUrl());
        }
        assertEquals(3, cities.size());
        assertTrue(cities.toString(), cities.contains("1 Bangalore true https://images.example/cities/bangalore.png"));
        assertTrue(cities.toString(), cities.contains("3 Goa false https://images.example/cities/goa.png"));
    }

    @Test
    public void contentFetchFillsRentOnGoDesc() throws Exception {
        run(new ApiCallAsyncTask(screen, screen, "fetchRentOnGoDescription", null));

        assertEquals("[completed fetchRentOnGoDescription]", screen.calls.toString());
        List<RentOnGoDesc> rows = (List<RentOnGoDesc>) new RentOnGoDesc().listAll();
        assertEquals(1, rows.size());
        assertEquals("+915550100123", rows.get(0).getPhone_number());
        // end_time is stored as a string that must parse to 21.
        assertEquals(21, Integer.parseInt(rows.get(0).getEnd_time()));
        assertTrue(rows.get(0).getCommute_faqs().startsWith("<p>"));
    }

    @Test
    public void refusedCancelReachesErrorCallBack() throws Exception {
        // Order 424242 is one the server refuses to cancel, so the reply reaches errorCallBack and
        // not networkError.
        run(new ApiCallAsyncTask(screen, screen, "cancelCommuteRide", 424242L));

        assertEquals("[error cancelCommuteRide]", screen.calls.toString());
    }

    @Test
    public void centresFetchBeforeACityIsChosenReachesErrorCallBack() throws Exception {
        // No city has been chosen in this test, so the centres request ends in errorCallBack.
        run(new ApiCallAsyncTask(screen, screen, "fetchServiceProvidedLocations", null));

        assertEquals("[error fetchServiceProvidedLocations]", screen.calls.toString());
    }
}
