// Stand-in for play-services-analytics' GoogleAnalytics, which is not served here (its -impl is missing).
// It makes the app's Tracker; no hit is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker for a property id ("UA-..."). */
    public synchronized Tracker newTracker(String trackingId) {
        // The id is ignored here, unlike the SDK, whose tracker belongs to that property.
        return new Tracker();
    }

    public void dispatchLocalHits() {
    }
}
