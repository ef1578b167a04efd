// Stand-in for the StartApp SDK: only the members the app calls; no ads are fetched or shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
