// Stand-in for the AdMob SDK, under the shrunk names the app calls; no ads are fetched or shown.
package e3;

/** Ad listener: g failed to load, j loaded, f closed. The stand-in never calls them. */
public class b_2 {
    public void g(int errorCode) {
    }

    public void j() {
    }

    public void f() {
    }
}
