/*
 * Android runs onCreate before any activity. So WaveORM is started here with the five model
 * classes whose tables it keeps, and Branch is set up. Screens reach this object through
 * getInstance and share one Tracker.
 */
package com.lorronia.rentongo.application;

import android.app.Application;

import com.belrolio.Util.WaveORMContext;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.model.RidesModel;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.lorronia.rentongo.model.WalletHistory;

import io.branch.referral.Branch;

/**
 * Starts the local database and Branch before any screen, and holds the analytics tracker.
 */
public class RentOnGoApplication extends Application {

    private static final String DB_NAME = "rentongo.db";
    /**
     * Raising this makes WaveORMDB drop and recreate every listed table, losing their stored rows.
     */
    private static final int DB_VERSION = 1;

    private static RentOnGoApplication instance;
    private Tracker mTracker;

    public static RentOnGoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other calls, so getInstance works as soon as onCreate starts.
        instance = this;
        WaveORMContext.init(this, DB_NAME, DB_VERSION, RentOnGoDesc.class, CustomerDetail.class,
                RidesModel.class, ServiceProvidedCity.class, WalletHistory.class);
        Branch.getAutoInstance(this);
    }

    /**
     * The tracker is made on first use and shared by every screen.
     */
    synchronized public Tracker getDefaultTracker() {
        // synchronized keeps two threads from each making a tracker on first use.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return mTracker;
    }
}
