package com.torrenix.island.android;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Stores a loaded interstitial on the launcher. If flushData asked for an ad while none was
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
        Gdx.app.b("AdMob", "onAdLoaded");
        launcher.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Clear the reference so the ad isn't shown a second time.
                launcher.interstitialAd = null;
                Gdx.app.b("AdMob", "The ad was dismissed.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Clear the reference so the ad isn't shown a second time.
                launcher.interstitialAd = null;
                Gdx.app.b("AdMob", "The ad failed to show.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // clickCount moves from 2, set by flushData, to 3 only once the ad is actually on
                // screen.
                if (AndroidLauncher.gameStateOf(launcher).clickCount == 2) { AndroidLauncher.gameStateOf(launcher).clickCount = 3; }
                AndroidLauncher.gameStateOf(launcher).resetStartTime();
                // The next interstitial loads as soon as this one shows, so one is ready for the
                // following call.
                AndroidLauncher.reloadInterstitialAd(launcher);
                Gdx.app.b("AdMob", "The ad was shown.");
            }
        });
        if (AndroidLauncher.isInterstitialShowPending(launcher)) {
            // Shown before the flag is cleared, while the ad reference is already set.
            launcher.flushData();
            Gdx.app.b("AdMob", "Showing Interstitial");
            AndroidLauncher.setInterstitialShowPending(launcher, false);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Gdx.app.b("AdMob", loadAdError.getMessage());
        launcher.interstitialAd = null;
    }
}
