// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAdOptions (not served).
// Written from the app's call: new NativeAdOptions.Builder().build(). It carries nothing.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
