// Stand-in for play-services-ads' doubleclick PublisherAdRequest, which is not served here:
// an (empty) ad request made by its Builder.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
