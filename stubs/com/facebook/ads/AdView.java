// Stand-in for the Facebook Audience Network SDK: only the members the app calls; no ads are fetched or shown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Banner view: an empty view that can be placed in a layout. */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
