// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (not served).
// The app subclasses it and overrides onAdFailedToLoad, calling super, so the method is concrete.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdFailedToLoad(LoadAdError pladError) {
    }
}
