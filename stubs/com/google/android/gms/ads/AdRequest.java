// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (not served).
// Written from the app's calls: new AdRequest.Builder().build(). It carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
