package com.elralix.dogcommander;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application object named in the manifest. It holds the app's one analytics tracker, to
 * which DogCommander and DogCommanderService send their hits.
 */
public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    /**
     * Returns the tracker, making it on the first call.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
