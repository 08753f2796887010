/* Stand-in for Google Mobile Ads' InterstitialAd: there is no ad network, so loading serves
 * no ad, the listener is never told onAdLoaded, and show() has nothing to show. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // No ad network: nothing is loaded and nothing is reported.
    }

    public void setAdListener(AdListener listener) {
        // No ad is ever loaded, so the listener is never called.
    }

    public void show() {
        // Nothing was loaded, so nothing is shown.
    }
}
