// Stand-in for play-services-analytics' Tracker, which is not served here: it takes the screen name
// and the hits the app builds with HitBuilders; the analytics service is not reached, so hits go nowhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
