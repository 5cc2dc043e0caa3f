// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdLoader and AdLoader.Builder (not served).
// No ad ever loads: loadAds posts the ad listener's onAdFailedToLoad on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {

    private final AdListener adlListener;

    private AdLoader(AdListener padlListener) {
        adlListener = padlListener;
    }

    /**
     * The real loader requests ads. Here the request and count are ignored, and onAdFailedToLoad
     * is posted every time.
     */
    public void loadAds(AdRequest padrRequest, int pintCount) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adlListener.onAdFailedToLoad(new LoadAdError());
            }
        });
    }

    public static class Builder {

        private AdListener adlListener = new AdListener();

        public Builder(Context pcntContext, String pstrAdUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener plsnListener) {
            return this;
        }

        public Builder withAdListener(AdListener padlListener) {
            adlListener = padlListener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions pnaoOptions) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adlListener);
        }
    }
}
