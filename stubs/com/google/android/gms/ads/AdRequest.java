// Stand-in for the AdMob SDK: only the members the app calls; no ads are fetched or shown.
package com.google.android.gms.ads;

/** An ad request, made by its builder. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
