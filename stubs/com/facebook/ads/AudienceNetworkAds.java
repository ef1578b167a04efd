// Stand-in for the Facebook Audience Network SDK: only the members the app calls; no ads are fetched or shown.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
