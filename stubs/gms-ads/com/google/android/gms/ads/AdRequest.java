// Stand-in for Google Mobile Ads (not served on Maven Central): AdRequest, a request for an ad.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
