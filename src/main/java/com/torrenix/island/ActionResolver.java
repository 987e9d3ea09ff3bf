package com.torrenix.island;

import com.badlogic.gdx.graphics.Pixmap;

import java.util.Locale;

/**
 * Interface between the game and the platform-specific parts of the application.
 *
 * <p>Used for:</p>
 * <ul>
 * <li>Social media features</li>
 * <li>The device's locale</li>
 * <li>Ads</li>
 * <li>In-app purchases</li>
 * <li>Google Play services features</li>
 * <li>Saving screenshots and game data</li>
 * </ul>
 */
public interface ActionResolver {

    /**
     * Shares on Facebook.
     */
    public void shareOnFacebook();
    
    /**
     * Signs the user in.
     */
    public void signIn();
    
    /**
     * Signs the user out.
     */
    public void signOut();
    
    /**
     * Checks if the user is signed in.
     * 
     * @return If the user is signed in.
     */
    public boolean isSignedIn();
    
    /**
     * Lets the user rate the game.
     */
    public void rateGame();
    
    /**
     * Shows all the user's achievements.
     */
    public void showAchievements();
    
    /**
     * Saves the user's game state to the cloud.
     */
    public void saveToCloud();
    
    /**
     * Loads the user's saved game state from the cloud.
     */
    public void loadFromCloud();
    
    /**
     * Shows all the user's leaderboards.
     */
    public void showAllLeaderboards();

    /**
     * Shows the saved games screen.
     */
    public void showSavedGamesUI();
    
    /**
     * Checks if the device is connected to the Wi-Fi.
     * 
     * @return If the device is connected to the Wi-Fi.
     */
    public boolean isWifiConnected();
    
    /**
     * Returns the country code of the device.
     * 
     * @return The device's country code.
     */
    public String getDeviceCountryCode();
	
    /**
     * Unlocks the "Wilson, here we go" achievement.
     */
    public void unlockAchievementWilsonHereWeGo();

    /**
     * Unlocks the "Wilson, I'm sorry" achievement.
     */
    public void unlockAchievementWilsonImSorry();

    /**
     * Unlocks the "Found Wilson" achievement.
     */
    public void unlockAchievementFoundWilson();

    /**
     * Unlocks the cruise ship achievement.
     */
    public void unlockAchievementCruiseShip();
    
    /**
     * Unlocks the smallest achievement.
     */
    public void unlockAchievementSmallest();
    
    /**
     * Unlocks the whopper achievement.
     */
    public void unlockAchievementWhopper();
    
    /**
     * Unlocks the kraken achievement.
     */
    public void unlockAchievementKraken();
    
    /**
     * Unlocks the aliens achievement.
     */
    public void unlockAchievementAliens();
    
    /**
     * Unlocks the pirates achievement.
     */
    public void unlockAchievementPirates();
    
    /**
     * Unlocks the achievement for a completed raft.
     */
    public void unlockAchievementRaftCompleted();
    
    /**
     * Updates the progress towards the wood achievements.
     */
    public void updateAchievementsWood();
    
    /**
     * Updates the progress towards the bottle achievements.
     */
    public void updateAchievementsBottles();
    
    /**
     * Updates the progress towards the fish achievements.
     */
    public void updateAchievementsFish();
    
    /**
     * Updates the progress towards the sleep achievements.
     */
    public void updateAchievementsSleep();
    
    /**
     * Updates the progress towards the water achievements.
     */
    public void updateAchievementsWater();
    
    /**
     * Submits the user's skill points to the skill point leaderboard.
     * 
     * @param skillPoints The user's skill points.
     */
    public void submitLeaderboardSP(long skillPoints);
    
    /**
     * Submits the user's rafts to the rafts leaderboard.
     * 
     * @param logs The value to submit.
     */
    public void submitLeaderboardRafts(long logs);

    /**
     * Submits the user's days to the days leaderboard.
     *
     * @param days The value to submit.
     */
    public void submitLeaderboardDays(long days);

    /**
     * Submits the user's rescues to the rescues leaderboard.
     *
     * @param rescues The value to submit.
     */
    public void submitLeaderboardRescues(long rescues);
    
    /**
     * Submits the user's score to the Endurance streak leaderboard.
     * 
     * @param score The user's score.
     */
    public void submitLeaderboardEnduranceStreak(long score);
    
    /**
     * Submits the user's skill points to the Facebook leaderboard.
     */
    public void submitFacebookSP();
    
    /**
     * Gets the skill points of the user's Facebook friends.
     */
    public void getFacebookFriendsSP();
    
    /**
     * Gets all skill points for the Facebook leaderboard.
     */
    public void getFacebookAllSP();
    
    /**
     * Checks if the device is logged into Facebook.
     * 
     * @return If the device is logged into Facebook.
     */
    public boolean isFacebookLoggedIn();
    
    /**
     * Logs out from the user's Facebook account.
     */
    public void logoutFacebook();
    
    /**
     * Checks if the user has granted app permissions to share on Facebook.
     * 
     * @return If the user has granted app permissions to share on Facebook.
     */
    public boolean hasPublishPermissions();
    
    /**
     * Sends a request to the user for app permissions to share on Facebook.
     */
    public void requestPublishPermissions();
    
    /**
     * Logs into the user's Facebook account.
     */
    public void loginFacebook();
    
    /**
     * Shares a screenshot.
     */
    public void shareScreenshot(String name, String pixmap);
    
    /**
     * Returns the user's device's platform.
     * 
     * @return The platform of the user's device.
     */
    public int getPlatform();
    
    /**
     * Saves the user's game state to a file.
     * 
     * @param game The current game that the user is playing.
     */
    public void saveToFile(IslandGame game);
    
    /**
     * Saves the user's game settings to a file.
     * 
     * @param game The current game that the user is playing.
     */
    public void saveSettingsToFile(IslandGame game);
    
    /**
     * Saves a screenshot's pixmap-based data to a PNG image with a given name.
     *
     * @param name The name to attach to the PNG image file that will contain the screenshot.
     * @param pixmap The pixmap-based data containing the screenshot's image data.
     */
    public void saveScreenshotPNG(String name, Pixmap pixmap);
    
    /**
     * Saves a screenshot's pixmap-based data to a JPEG image with a given name.
     * 
     * @param name The name to attach to the JPEG image file that will contain the screenshot.
     * @param pixmap The pixmap-based data containing the screenshot's image data.
     */
    public void saveScreenshotJPG(String name, Pixmap pixmap);
    
    /**
     * Initializes the app's advertisements.
     */
    public void setupAds();
    
    /**
     * Displays a video advertisement.
     */
    public void showVideoAd();

    /**
     * Displays an interstitial advertisement.
     */
    public void showInterstitialAd();

    /**
     * Gets the system language locale that the user is currently using.
     *
     * @return The locale.
     */
    public Locale getSystemLocale();

    /**
     * Creates the fonts.
     */
    public void createFonts();

    /**
     * Creates the fonts from a given font pack and size.
     */
    public void createFonts(String fontPackName, int minSize);

    /**
     * Configures the application to use a given language-based locale rather than the auto-detected
     * locale for the user's region.
     *
     * @param language String containing the code for the desired language.
     * @param country The desired country's code.
     * @param variant The desired regional variant of the country's language.
     */
    public void setLanguageLocale(String language, String country, String variant);

    /**
     * Starts the purchase of 60 bottles.
     *
     * @param shopDialog The dialog that the user performed the interaction from.
     */
    public void buyBottles60(final ShopDialog shopDialog);

    /**
     * Starts the purchase of 120 bottles.
     *
     * @param shopDialog The dialog that the user performed the interaction from.
     */
    public void buyBottles120(final ShopDialog shopDialog);

    /**
     * Starts the purchase of 30 spears.
     *
     * @param shopDialog The dialog that the user performed the interaction from.
     */
    public void buySpears30(final ShopDialog shopDialog);

    /**
     * Starts the purchase of 60 spears.
     *
     * @param shopDialog The dialog that the user performed the interaction from.
     */
    public void buySpears60(final ShopDialog shopDialog);

    /**
     * Starts the purchase of coin stack 1.
     *
     * @param shopDialog The dialog that the user performed the interaction from.
     */
    public void buyCoinStack1(final ShopDialog shopDialog);

    /**
     * Starts the purchase of coin stack 2.
     *
     * @param shopDialog The dialog that the user performed the interaction from.
     */
    public void buyCoinStack2(final ShopDialog shopDialog);

    /**
     * Starts the purchase of coin stack 3.
     *
     * @param shopDialog The dialog that the user performed the interaction from.
     */
    public void buyCoinStack3(final ShopDialog shopDialog);

    /**
     * Starts the purchase of coin stack 4.
     *
     * @param shopDialog The dialog that the user performed the interaction from.
     */
    public void buyCoinStack4(final ShopDialog shopDialog);

    /**
     * Starts the purchase of coin stack 5.
     *
     * @param shopDialog The dialog that the user performed the interaction from.
     */
    public void buyCoinStack5(final ShopDialog shopDialog);

    /**
     * Starts the purchase of coin stack 6.
     *
     * @param shopDialog The dialog that the user performed the interaction from.
     */
    public void buyCoinStack6(final ShopDialog shopDialog);

    /**
     * Starts the purchase of coin stack 7.
     *
     * @param shopDialog The dialog that the user performed the interaction from.
     */
    public void buyCoinStack7(final ShopDialog shopDialog);

    /**
     * Starts the purchase that removes ads.
     *
     * @param shopDialog The dialog that the user performed the interaction from.
     */
    public void buyNoAds(final ShopDialog shopDialog);

    /**
     * Starts the ad-free purchase.
     *
     * @param shopDialog The dialog that the user performed the interaction from.
     */
    public void buyAdFree(final ShopDialog shopDialog);

    /**
     * Gets the Firebase database status.
     */
    public void getFirebaseDatabaseStatus();

    /**
     * Gets the gift transmission interval from Firebase.
     */
    public void getGiftIntervalFromDB();
    
    /**
     * Gets the inbox where messages are stored.
     */
    public void getInbox();

    /**
     * Sends a gift to the selected friend.
     */
    public void sendGift(int selectedIndex);

    /**
     * Claims a gift from the selected friend.
     */
    public void claimGift(int selectedIndex);

    /**
     * Calls the game app invitations screen.
     */
    public void sendAppInvites();
}
