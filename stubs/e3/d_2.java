// Stand-in for the AdMob SDK, under the shrunk names the app calls; no ads are fetched or shown.
package e3;

/** An ad request, made by its builder a. */
public class d_2 {
    public static class a {
        public d_2 d() {
            return new d_2();
        }
    }
}
