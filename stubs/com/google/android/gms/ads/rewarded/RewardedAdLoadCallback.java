// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardedAdLoadCallback (not served).
// The app subclasses it and calls super in both overrides, so both methods are concrete.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public class RewardedAdLoadCallback {

    public void onAdLoaded(RewardedAd pradRewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError pladError) {
    }
}
