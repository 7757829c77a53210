/*
 * Holds one Google Analytics tracker for the app behind a process-wide singleton. initialize must
 * run before getInstance, which otherwise throws IllegalStateException, and each call to
 * initialize replaces the instance. get creates the tracker on its first call and returns that
 * same tracker afterwards.
 */
package com.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Keeps the Google Analytics trackers of the app.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static final String APP_TRACKING_ID = "UA-00000000-0";

    private static AnalyticsTrackers sInstance;

    private Tracker mTracker;
    private final Context mContext;

    private AnalyticsTrackers(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    public synchronized Tracker get(Target target) {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(mContext).newTracker(APP_TRACKING_ID);
        }
        return mTracker;
    }
}
