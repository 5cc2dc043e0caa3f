// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAd (not served).
// No native ad ever loads, so no instance is ever made; only the members the app calls.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd pnadNativeAd);
    }
}
