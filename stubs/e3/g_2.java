// Stand-in for the AdMob SDK, under the shrunk names the app calls; no ads are fetched or shown.
package e3;

import android.content.Context;
import android.view.View;

/** Banner view: an empty view that can be placed in a layout. */
public class g_2 extends View {
    public g_2(Context context) {
        super(context);
    }

    public void setAdSize(e_2 size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads a request. */
    public void b(d_2 request) {
    }

    public void setAdListener(b_2 listener) {
    }

    /** Destroys the banner. */
    public void a() {
    }
}
