// Stand-in for the AdMob SDK: only the members the app calls; no ads are fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

/** Mobile ads initialisation. */
public class MobileAds {
    public static void initialize(Context context) {
    }
}
