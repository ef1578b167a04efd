// Stand-in for the AdMob SDK: only the members the app calls; no ads are fetched or shown.
package com.google.android.gms.ads;

/** Ad listener. The stand-in never calls it. */
public class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
