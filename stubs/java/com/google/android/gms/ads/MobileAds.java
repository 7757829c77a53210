// Stand-in for play-services-ads' MobileAds, which is not served here. The ad service is not reached:
// initialize() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
