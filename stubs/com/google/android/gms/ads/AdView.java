// Stand-in for the ad service (Google Mobile Ads) in stubs/: serves no ad, reaches no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Banner that stays empty and takes no space. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int w, int h) {
        // Always 0x0; the real banner measures to its ad size.
        setMeasuredDimension(0, 0);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String id) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
