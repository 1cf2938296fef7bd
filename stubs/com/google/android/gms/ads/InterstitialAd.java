// Stand-in for Google Mobile Ads' full-screen ad: no ad ever loads, as on a phone with no ad to serve,
// so the app goes on by its own not-loaded branches.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Drops the listener, so onAdLoaded and onAdClosed never fire.
     */
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
