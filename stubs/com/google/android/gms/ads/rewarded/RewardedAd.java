// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardedAd (not served).
// No ad ever loads: load posts the callback's onAdFailedToLoad on the main thread.
// No instance is ever made, so show never runs and no reward is ever granted.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private RewardedAd() {
    }

    public static void load(Context pcntContext, String pstrAdUnitId, AdRequest padrRequest, final RewardedAdLoadCallback prlcCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                prlcCallback.onAdFailedToLoad(new LoadAdError());
            }
        });
    }

    public void show(Activity pactActivity, OnUserEarnedRewardListener plsnListener) {
    }
}
