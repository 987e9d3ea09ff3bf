/*
 * Stand-in for the phone platform (ActionResolver) on the desktop start: there is no Play Games,
 * Facebook, Firebase, ad or billing service here. What is local is done for real, the way
 * AndroidLauncher does it: the fonts and strings, the locale, the game and settings saves and the
 * screenshots. The online services answer as for an offline, signed-out player who is shown no ads.
 */
package com.torrenix.island.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.I18NBundle;
import com.torrenix.island.ActionResolver;
import com.torrenix.island.IslandGame;
import com.torrenix.island.ShopDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import javax.imageio.ImageIO;

public class DesktopActionResolver implements ActionResolver {

    private IslandGame game;

    public void setGame(IslandGame game) {
        this.game = game;
    }

    @Override public void shareOnFacebook() {}
    @Override public void signIn() {}
    @Override public void signOut() {}
    @Override public boolean isSignedIn() { return false; }
    @Override public void rateGame() {}
    @Override public void showAchievements() {}
    @Override public void saveToCloud() {}
    @Override public void loadFromCloud() {}
    @Override public void showAllLeaderboards() {}
    @Override public void showSavedGamesUI() {}
    @Override public boolean isWifiConnected() { return false; }
    @Override public String getDeviceCountryCode() { return Locale.getDefault().getCountry(); }
    @Override public void unlockAchievementWilsonHereWeGo() {}
    @Override public void unlockAchievementWilsonImSorry() {}
    @Override public void unlockAchievementFoundWilson() {}
    @Override public void unlockAchievementCruiseShip() {}
    @Override public void unlockAchievementSmallest() {}
    @Override public void unlockAchievementWhopper() {}
    @Override public void unlockAchievementKraken() {}
    @Override public void unlockAchievementAliens() {}
    @Override public void unlockAchievementPirates() {}
    @Override public void unlockAchievementRaftCompleted() {}
    @Override public void updateAchievementsWood() {}
    @Override public void updateAchievementsBottles() {}
    @Override public void updateAchievementsFish() {}
    @Override public void updateAchievementsSleep() {}
    @Override public void updateAchievementsWater() {}
    @Override public void submitLeaderboardSP(long skillPoints) {}
    @Override public void submitLeaderboardRafts(long logs) {}
    @Override public void submitLeaderboardDays(long days) {}
    @Override public void submitLeaderboardRescues(long rescues) {}
    @Override public void submitLeaderboardEnduranceStreak(long score) {}
    @Override public void submitFacebookSP() {}
    @Override public void getFacebookFriendsSP() {}
    @Override public void getFacebookAllSP() {}
    @Override public boolean isFacebookLoggedIn() { return false; }
    @Override public void logoutFacebook() {}
    @Override public boolean hasPublishPermissions() { return false; }
    @Override public void requestPublishPermissions() {}
    @Override public void loginFacebook() {}
    @Override public void shareScreenshot(String name, String pixmap) {}
    @Override public int getPlatform() { return IslandGame.PLATFORM_DESKTOP; }

    @Override
    public void saveToFile(IslandGame game) {
        game.saveManager.saveToFile();
    }

    @Override
    public void saveSettingsToFile(IslandGame game) {
        game.settingsManager.saveToFile();
    }

    @Override
    public void saveScreenshotPNG(String name, Pixmap pixmap) {
        PixmapIO.writePNG(Gdx.files.external(name), pixmap);
    }

    @Override
    public void saveScreenshotJPG(String name, Pixmap pixmap) {
        BufferedImage image = new BufferedImage(pixmap.getWidth(), pixmap.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < pixmap.getHeight(); y++)
            for (int x = 0; x < pixmap.getWidth(); x++)
                image.setRGB(x, y, pixmap.getPixel(x, y) >>> 8);
        try {
            File file = Gdx.files.external(name).file();
            file.getParentFile().mkdirs();
            ImageIO.write(image, "jpg", file);
        } catch (IOException e) {
            Gdx.app.error("screenshot", "could not write " + name, e);
        }
    }

    @Override public void setupAds() {}
    @Override public void showVideoAd() {}
    @Override public void showInterstitialAd() {}
    @Override public Locale getSystemLocale() { return Locale.getDefault(); }

    @Override
    public void createFonts() {
        game.languageStrings = I18NBundle.createBundle(Gdx.files.internal("strings/strings"), game.getLocale(), "UTF-8");
        FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/NotoSans-Combined.otf"));
        game.fontGooddog20 = gen.generateFont(fontParameter(15, 1));
        game.fontGooddog30 = gen.generateFont(fontParameter(22, 1));
        game.fontGooddog64 = gen.generateFont(fontParameter(50, 2));
        gen.dispose();
    }

    private FreeTypeFontGenerator.FreeTypeFontParameter fontParameter(int size, int border) {
        FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        fontParameter.characters = game.languageStrings.get("characters");
        fontParameter.size = size;
        fontParameter.borderColor = Color.BLACK;
        fontParameter.borderWidth = border;
        return fontParameter;
    }

    @Override public void createFonts(String fontPackName, int minSize) {}
    @Override public void setLanguageLocale(String language, String country, String variant) {}
    @Override public void buyBottles60(ShopDialog shopDialog) {}
    @Override public void buyBottles120(ShopDialog shopDialog) {}
    @Override public void buySpears30(ShopDialog shopDialog) {}
    @Override public void buySpears60(ShopDialog shopDialog) {}
    @Override public void buyCoinStack1(ShopDialog shopDialog) {}
    @Override public void buyCoinStack2(ShopDialog shopDialog) {}
    @Override public void buyCoinStack3(ShopDialog shopDialog) {}
    @Override public void buyCoinStack4(ShopDialog shopDialog) {}
    @Override public void buyCoinStack5(ShopDialog shopDialog) {}
    @Override public void buyCoinStack6(ShopDialog shopDialog) {}
    @Override public void buyCoinStack7(ShopDialog shopDialog) {}
    @Override public void buyNoAds(ShopDialog shopDialog) {}
    @Override public void buyAdFree(ShopDialog shopDialog) {}
    @Override public void getFirebaseDatabaseStatus() {}
    @Override public void getGiftIntervalFromDB() {}
    @Override public void getInbox() {}
    @Override public void sendGift(int selectedIndex) {}
    @Override public void claimGift(int selectedIndex) {}
    @Override public void sendAppInvites() {}
}
