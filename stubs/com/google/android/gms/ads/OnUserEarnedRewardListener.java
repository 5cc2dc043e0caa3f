// Stand-in for Google Mobile Ads' com.google.android.gms.ads.OnUserEarnedRewardListener (not served).
// The stand-in never grants a reward, so this is never called.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem prwdRewardItem);
}
