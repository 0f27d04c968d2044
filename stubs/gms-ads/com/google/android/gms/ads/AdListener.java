// Stand-in for Google Mobile Ads (not served on Maven Central): AdListener, what hears about an ad's life.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad loaded. */
    public void a() {
    }

    /** The ad failed to load, with this error code. */
    public void a(int errorCode) {
    }

    /** The ad opened. */
    public void b() {
    }

    /** The ad closed. */
    public void c() {
    }

    /** The user left the app through the ad. */
    public void d() {
    }
}
