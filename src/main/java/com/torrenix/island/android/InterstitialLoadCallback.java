package com.torrenix.island.android;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Stores a loaded interstitial on the launcher. If showInterstitialAd asked for an ad while none was
 * loaded, it shows this one at once.
 */
class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final AndroidLauncher launcher;

    InterstitialLoadCallback(AndroidLauncher launcher) {
        super();
        this.launcher = launcher;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        launcher.interstitialAd = interstitialAd;
        Gdx.app.log("AdMob", "onAdLoaded");
        launcher.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Clear the reference so the ad isn't shown a second time.
                if (launcher.interstitialAd == interstitialAd) { launcher.interstitialAd = null; }
                Gdx.app.log("AdMob", "The ad was dismissed.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Clear the reference so the ad isn't shown a second time.
                launcher.interstitialAd = null;
                Gdx.app.log("AdMob", "The ad failed to show.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // watchAdRewardStepFlag moves from 2, set by showInterstitialAd, to 3 only once the
                // ad is actually on screen.
                if (AndroidLauncher.gameStateOf(launcher).watchAdRewardStepFlag == 2) { AndroidLauncher.gameStateOf(launcher).watchAdRewardStepFlag = 3; }
                AndroidLauncher.gameStateOf(launcher).resetElapsedTime();
                // The next interstitial loads as soon as this one shows, so one is ready for the
                // following call.
                AndroidLauncher.reloadInterstitialAd(launcher);
                Gdx.app.log("AdMob", "The ad was shown.");
            }
        });
        if (AndroidLauncher.isInterstitialShowPending(launcher)) {
            // Shown before the flag is cleared, while the ad reference is already set.
            launcher.showInterstitialAd();
            Gdx.app.log("AdMob", "Showing Interstitial");
            AndroidLauncher.setInterstitialShowPending(launcher, false);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Gdx.app.log("AdMob", loadAdError.getMessage());
        launcher.interstitialAd = null;
    }
}
