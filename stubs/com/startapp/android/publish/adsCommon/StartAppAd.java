// Stand-in for the StartApp SDK: only the members the app calls; no ads are fetched or shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

/** Interstitial ad. Built in field initialisers, so the constructor leaves the context alone. */
public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void loadAd() {
    }

    /**
     * Always false; the real SDK returns true when it shows an ad.
     */
    public boolean showAd() {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
