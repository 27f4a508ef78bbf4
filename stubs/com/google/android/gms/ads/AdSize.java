// Stand-in for the ad service (Google Mobile Ads) in stubs/: serves no ad, reaches no network.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }

    /** Height in dp. */
    public int getHeight() {
        return 50;
    }
}
