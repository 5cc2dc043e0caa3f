// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError (not served).
// The app only receives it in its failure callbacks; the stand-ins hand one over for every load.
package com.google.android.gms.ads;

public class LoadAdError {

    public LoadAdError() {
    }
}
