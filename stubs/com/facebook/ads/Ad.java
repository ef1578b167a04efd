// Stand-in for the Facebook Audience Network SDK: only the members the app calls; no ads are fetched or shown.
package com.facebook.ads;

public interface Ad {
}
