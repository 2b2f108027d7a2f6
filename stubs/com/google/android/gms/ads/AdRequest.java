/*
 * Stand-in for Google Mobile Ads (Play services are not served by any registry reachable here):
 * a plain request with nothing in it; no ad network is asked.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
