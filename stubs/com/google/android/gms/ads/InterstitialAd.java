// Stand-in for the ad service (Google Mobile Ads) in stubs/: serves no ad, reaches no network.
package com.google.android.gms.ads;

import android.content.Context;

/** Never loads, so callers go straight on. */
public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        // Always false; the real ad reports true once loaded.
        return false;
    }

    public void show() {
    }
}
