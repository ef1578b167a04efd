// Stand-in for the AdMob SDK: only the members the app calls; no ads are fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

/** Interstitial ad: never reports itself loaded, so it is never shown. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
