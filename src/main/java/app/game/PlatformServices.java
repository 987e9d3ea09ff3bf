/*
 * An interface with no logic, whose implementation must supply every method. Most methods take no
 * arguments and return void. Any data they need must come from the implementation's own state,
 * such as the LevelScreen handed over through setGame or attachGame.
 */
package app.game;

import java.util.Locale;

public interface PlatformServices {
    public void onBackPressed();
    public void hideKeyboard();
    public void openWebsite();
    public void openStore();
    public void shareGame();
    public void rateApp();

    /**
     * setGame and attachGame both take a LevelScreen; the interface does not say which one is
     * called first.
     */
    public void setGame(LevelScreen game);
    public void showLoading();
    public void hideLoading();

    public void trackScreen();
    public void logEvent();
    public void reportError();
    public void setOrientation(int orientation);

    public void showToast();

    public void loadSettings();
    public void saveSettings();
    public void getName();
    /**
     * getLocale, getVersionCode, isSoundEnabled and isSignedIn are the only methods that return a
     * value; getName returns void.
     */
    public Locale getLocale();
    public int getVersionCode();

    public void flushData();
    public void clearCache();
    public boolean isSoundEnabled();
    public void toggleMusic();
    public void checkUpdate();
    public void setVolume(int volume);
    public void openSettings();
    public void pauseMusic();
    public void resumeMusic();

    public boolean isSignedIn();

    public void showLeaderboard();
    public void showAchievements();

    public void loadAds();
    public void showInterstitial();
    public void showRewardedAd();
    public void showBanner();
    public void hideBanner();

    public void initialize();
    public void signIn();
    public void signOut();
    public void submitScore();
    /**
     * Every numeric reporting method from setScore through setDelay takes a long.
     */
    public void setScore(long newScore);
    public void setPlayTime(long playTime);
    public void unlockAchievement(long playTime);
    public void saveProgress(long playTime);
    public void setDelay(long delay);

    public void notifyReady();

    public void restorePurchases();
    public void requestReview();

    public void attachGame(LevelScreen game);
}
