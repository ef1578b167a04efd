// Stand-in for the AdMob SDK, under the shrunk names the app calls; no ads are fetched or shown.
package e3;

/** A banner size; m is the standard banner. */
public class e_2 {
    public static final e_2 m = new e_2();
}
