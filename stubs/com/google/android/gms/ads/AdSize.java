// Stand-in for the AdMob SDK: only the members the app calls; no ads are fetched or shown.
package com.google.android.gms.ads;

/** A banner size. */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
