// Stand-in for the StartApp SDK: only the members the app calls; no ads are fetched or shown.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

/** Banner view: an empty view that can be placed in a layout. */
public class Banner extends View {
    public Banner(Context context) {
        super(context);
    }

    public void loadAd() {
    }
}
