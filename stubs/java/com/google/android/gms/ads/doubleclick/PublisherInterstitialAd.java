// Stand-in for play-services-ads' doubleclick PublisherInterstitialAd, which is not served here.
// The ad service is not reached: an ad never loads, isLoaded() stays false and show() shows nothing.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

public final class PublisherInterstitialAd {
    public PublisherInterstitialAd(Context context) {
    }

    public void loadAd(PublisherAdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
