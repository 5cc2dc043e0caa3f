// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardItem (not served).
// The stand-in never grants a reward, so nothing implements it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
}
