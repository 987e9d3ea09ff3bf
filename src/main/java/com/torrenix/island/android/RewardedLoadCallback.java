/*
 * Receives the result of a rewarded ad load started by AndroidLauncher.loadRewardedAd and stores
 * the ad on the launcher through its static accessors, where showVideoAd finds it. After the ad is
 * dismissed, the reference is cleared and a new load begins.
 */
package com.torrenix.island.android;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class RewardedLoadCallback extends RewardedAdLoadCallback {
    final AndroidLauncher launcher;

    RewardedLoadCallback(AndroidLauncher launcher) {
        super();
        this.launcher = launcher;
    }
    @Override
    public void onAdLoaded(RewardedAd ad) {
        AndroidLauncher.setRewardedAd(launcher, ad);
        Gdx.app.log("AdMob", "Ad was loaded.");
        AndroidLauncher.getRewardedAd(launcher).setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Gdx.app.log("AdMob", "Ad was dismissed.");

                // Clear the reference so the ad isn't shown a second time, then load a new one.
                AndroidLauncher.setRewardedAd(launcher, null);
                AndroidLauncher.reloadRewardedAd(launcher);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show keeps the ad stored, so a later showVideoAd can try it again.
                Gdx.app.log("AdMob", "Ad failed to show.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Gdx.app.log("AdMob", "Ad was shown.");
            }
        });
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Gdx.app.log("AdMob", loadAdError.getMessage());
        // A failed load leaves the field null until the next load call, and showVideoAd then
        // starts one.
        AndroidLauncher.setRewardedAd(launcher, null);
    }
}
