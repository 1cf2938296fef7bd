// Stand-in for AppAche's ad dialog: no ad ever loads, so each load fails and nothing is shown.
package com.appache.appacheads;

import android.content.Context;
import android.support.v4.app.FragmentManager;

public class AdsDialog {
    private AppAcheAdsListener listener;

    public void setListener(AppAcheAdsListener listener) {
        this.listener = listener;
    }

    public void LoadAd(String adId, Context context) {
        listener.onFailed();
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(FragmentManager manager, String tag) {
    }
}
