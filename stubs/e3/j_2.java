// Stand-in for the AdMob SDK, under the shrunk names the app calls; no ads are fetched or shown.
package e3;

import android.content.Context;

/** Interstitial ad: never reports itself loaded, so it is never shown. */
public class j_2 {
    public j_2(Context context) {
    }

    /** Sets the ad unit id. */
    public void f(String adUnitId) {
    }

    /** Loads a request. */
    public void c(d_2 request) {
    }

    /** Sets the listener. */
    public void d(b_2 listener) {
    }

    /** Whether an ad is loaded. */
    public boolean b() {
        return false;
    }

    /** Shows the loaded ad. */
    public void i() {
    }
}
