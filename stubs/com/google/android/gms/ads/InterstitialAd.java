/*
 * Stand-in for Google Mobile Ads' full-screen ad (Play services are not served here): loading
 * always succeeds and showing puts up a plain "Advertisement" toast; no ad network is asked.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Toast.makeText(context, "Advertisement " + adUnitId, Toast.LENGTH_SHORT).show();
        loaded = false;
    }
}
