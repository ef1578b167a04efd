// Stand-in for the AdMob SDK, under the shrunk names the app calls; no ads are fetched or shown.
package e3;

import android.content.Context;

/** Mobile ads initialisation. */
public class l_2 {
    public static void a(Context context) {
    }
}
