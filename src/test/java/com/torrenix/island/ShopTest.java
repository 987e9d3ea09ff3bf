/*
 * Plays the title screen's shop end to end: buying items with a held button, unlocking, buying,
 * wearing and removing hats, running short of coins, and how in-app purchases, rewarded videos,
 * interstitial timing and store transactions affect coins and ad-free. field reads private members
 * by reflection, title makes sure a title screen with its menu is in place, and openShop opens the
 * shop from it. touch and clickIn fire synthetic input events at an actor's centre, which reaches
 * buttons that hit-testing would miss and makes holds possible. Other test classes reuse these
 * helpers.
 */
package com.torrenix.island;

import static com.torrenix.island.GameHarness.click;
import static com.torrenix.island.GameHarness.onGL;
import static com.torrenix.island.GameHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import java.util.Date;
import org.junit.Test;

public class ShopTest {

    /**
     * getDeclaredField only looks at the object's own class. A field declared in a superclass
     * throws NoSuchFieldException here.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The title screen with its menu in; a fresh one if another screen is up. */
    static TitleMenuScreen title(IslandGame game) throws Exception {
        // A new title is shown only if another screen is up. Waiting for the play button to have a
        // parent means the menu has actually come in.
        if (!(game.getScreen() instanceof TitleMenuScreen)) onGL(() -> game.ShowTitleMenuScreen(false, false));
        waitFor(() -> game.getScreen() instanceof TitleMenuScreen && ((TitleMenuScreen) game.getScreen()).btnTitlePlay.hasParent(), 30);
        return (TitleMenuScreen) game.getScreen();
    }

    static TitleMenuClass menu(TitleMenuScreen title) throws Exception {
        return (TitleMenuClass) field(title, "titleMenu");
    }

    static ShopDialog openShop(IslandGame game) throws Exception {
        TitleMenuScreen title = title(game);
        // The shop button is clicked only if the shop is not already showing, so a second call
        // returns the open dialog instead of clicking again.
        if (!title.shopDlg.isShowing) click(menu(title).btnShop);
        assertTrue(title.shopDlg.hasParent());
        return title.shopDlg;
    }

    /** Touches an actor as on the given stage: for buttons the desktop layout leaves out, and for holds. */
    static void touch(Actor actor, com.badlogic.gdx.scenes.scene2d.Stage stage, InputEvent.Type... types) throws Exception {
        onGL(() -> {
            // Every type becomes its own event at the actor's centre in stage coordinates. fire
            // delivers it to the actor and its ancestors without any hit test, so passing only
            // touchDown leaves the button held down until a later touchUp.
            for (InputEvent.Type type : types) {
                InputEvent e = new InputEvent();
                Vector2 c = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
                e.setStage(stage);
                e.setStageX(c.x);
                e.setStageY(c.y);
                e.setType(type);
                actor.fire(e);
            }
        });
    }

    static void clickIn(Actor actor, com.badlogic.gdx.scenes.scene2d.Stage stage) throws Exception {
        touch(actor, stage, InputEvent.Type.touchDown, InputEvent.Type.touchUp);
    }

    static ShopClothingItemBtn hat(ShopDialog shop, int id) {
        // Linear search by clothing id. An unknown id fails the test with that id in the message.
        for (ShopClothingItemBtn b : shop.btnHats) if (b.itemClothing.getId() == id) return b;
        throw new AssertionError("no hat " + id);
    }

    @Test
    public void buyItemsByTheHandfulThenUnlockBuyAndWearAHat() throws Exception {
        IslandGame game = GameHarness.start();
        // SP 0 followed by syncUnlockables drops the level-based unlocks. The 35 coins and 3
        // spears are the base for the sums below.
        onGL(() -> { game.saveManager.setSP(0); game.saveManager.syncUnlockables(); game.saveManager.setCoins(35); game.saveManager.setNumSpears(3); });
        ShopDialog shop = openShop(game);
        click(shop.btnNavItems);
        click(shop.btnBuyItemSpear);
        ShopConfirmItemBuyDialog buy = shop.confirmBuyItemDlg;
        assertTrue(buy.isShowing);
        touch(buy.btnMore, buy.getStage(), InputEvent.Type.touchDown);
        waitFor(() -> buy.getNumItems() == 3, 5);
        Thread.sleep(400); // held on: a fourth spear (40) is more than the 35 coins
        // Releasing the button stops the count at 3. Three spears cost 30 coins, which leaves 35 −
        // 30 = 5 coins and 3 + 3 = 6 spears after the confirm.
        touch(buy.btnMore, buy.getStage(), InputEvent.Type.touchUp);
        assertEquals(3, buy.getNumItems());
        click(buy.btnConfirm);
        assertEquals(5, (int) game.saveManager.getCoins());
        assertEquals(6, (int) game.saveManager.getNumSpears());
        assertFalse(buy.hasParent());

        // the Big Cheese hat (800 coins) wants level 50: unlock it for 300, buy it, it is worn, a click takes it off
        onGL(() -> game.saveManager.setCoins(1200));
        click(shop.btnNavHats);
        click(hat(shop, 1002));
        click(shop.unlockDlg.btnPayCoins);
        assertEquals(900, (int) game.saveManager.getCoins());
        assertTrue(hat(shop, 1002).itemClothing.getUnlockedPaid());
        click(hat(shop, 1002));
        click(shop.confirmBuyClothingDlg.btnConfirm);
        assertEquals(100, (int) game.saveManager.getCoins());
        assertTrue(hat(shop, 1002).itemClothing.getOwned());
        assertEquals("hat_bigcheese", game.saveManager.getEquipedHatSkin());
        click(hat(shop, 1002));
        assertEquals("", game.saveManager.getEquipedHatSkin());

        TitleMenuScreen title = (TitleMenuScreen) game.getScreen();
        // The inventory button is reached with clickIn on the title's UI stage, and its dialog is
        // read from the title's private field.
        clickIn(shop.btnInventory, title.stageUI);
        InventoryDialog inventory = (InventoryDialog) field(title, "inventoryDlg");
        assertTrue(inventory.isShowing && inventory.hasParent());
        click(inventory.btnClose);
        click(shop.btnClose);
        assertFalse(shop.isShowing);
    }

    @Test
    public void inAppPurchaseIsAnsweredUnpaidSoNothingIsGranted() throws Exception {
        IslandGame game = GameHarness.start();
        onGL(() -> game.saveManager.setCoins(100));
        ShopDialog shop = openShop(game);
        // Without store prices the coin stack shows N/A. Its purchase button neither shows a
        // pending label nor changes the coins.
        assertEquals("N/A", ((Label) field(shop.btnCoinStack1, "lblCost")).getText().toString());
        clickIn((ImgBtn) field(shop.btnCoinStack1, "btnIap"), ((TitleMenuScreen) game.getScreen()).stageUI);
        assertFalse(((Label) field(shop.btnCoinStack1, "lblPending")).isVisible());
        assertEquals(100, (int) game.saveManager.getCoins());
        click(shop.btnClose);
    }

    @Test
    public void rewardedVideoHasNoFillAndTheInterstitialClockRestarts() throws Exception {
        IslandGame game = GameHarness.start();
        onGL(() -> { game.saveManager.setCoins(100); game.saveManager.setAdFree(false); });
        ShopDialog shop = openShop(game);
        TitleMenuScreen title = (TitleMenuScreen) game.getScreen();
        // The watch-ad prompt does not open here, so its yes button is pressed directly. After
        // waiting longer than the 0.7 s reward delay, the flag is still 0 and the coins are
        // unchanged.
        clickIn(shop.btnWatchVideoAd, title.stageUI);
        YesNoDialog watchAd = (YesNoDialog) field(title, "watchAdYesNoDlg");
        assertFalse(watchAd.isShowing); // the prompt is for Android and iOS only
        clickIn(watchAd.btnYes, title.stageUI);
        Thread.sleep(1200); // the reward would come 0.7 s after the ad
        assertEquals(0, game.watchAdRewardStepFlag);
        assertEquals(100, (int) game.saveManager.getCoins());
        // Once the flag is set, the game pays AD_REWARD_COINS and sets the flag back to 0, which
        // is what the wait checks for.
        onGL(() -> game.watchAdRewardStepFlag = 3); // what a filled ad's reward callback sets
        waitFor(() -> game.saveManager.getCoins() == 100 + IslandGame.AD_REWARD_COINS && game.watchAdRewardStepFlag == 0, 5);
        click(shop.btnClose);

        // five minutes played: leaving a screen that shows ads asks for an interstitial, unless ad-free
        java.lang.reflect.Field start = IslandGame.class.getDeclaredField("startTime");
        start.setAccessible(true);
        // The game's start time is moved five minutes back. setLong throws a checked exception, so
        // it is wrapped for the lambda.
        onGL(() -> { try { start.setLong(game, System.currentTimeMillis() - 300000); } catch (Exception e) { throw new RuntimeException(e); } });
        for (boolean adFree : new boolean[] {true, false}) {
            onGL(() -> { game.saveManager.setAdFree(adFree); game.ShowCalibrationScreen(ScreenCalibrationScreen.SCREEN_TITLE_MENU); });
            // The ad-free pass runs first. The wait in the second pass can only succeed if the
            // clock was not restarted in the first. In the second pass ad-free is off, so leaving
            // the calibration screen restarts the clock, and the final wait sees an elapsed time
            // under 5 s.
            waitFor(() -> game.getElapsedTime() >= 213000, 5); // the title screen shows no ads on hide
            onGL(() -> game.ShowTitleMenuScreen(false, false));
        }
        waitFor(() -> game.getElapsedTime() > 0 && game.getElapsedTime() < 5000, 5);
    }

    @Test
    public void shortOfCoinsNothingIsBoughtAndLevelsUnlockClothes() throws Exception {
        IslandGame game = GameHarness.start();
        onGL(() -> { game.saveManager.setSP(0); game.saveManager.syncUnlockables(); game.saveManager.setCoins(5); });
        ShopDialog shop = openShop(game);
        click(shop.btnNavItems);
        click(shop.btnBuyItemSpear);
        // With 5 coins a 10-coin spear is refused. The not-enough-coins dialog shows, and the
        // confirm dialog is either not yet created or not showing.
        assertTrue(shop.notEnoughCoinsDlg.isShowing);
        assertTrue(shop.confirmBuyItemDlg == null || !shop.confirmBuyItemDlg.isShowing);
        click(shop.notEnoughCoinsDlg.btnClose);
        click(shop.btnNavHats);
        click(hat(shop, 1000));
        // Paying coins to unlock with only 5 coins also gets the not-enough dialog, leaving the
        // hat locked and the coins at 5.
        click(shop.unlockDlg.btnPayCoins);
        assertTrue(shop.notEnoughCoinsDlg.isShowing);
        assertFalse(hat(shop, 1000).itemClothing.getUnlockedPaid());
        assertEquals(5, (int) game.saveManager.getCoins());
        click(shop.notEnoughCoinsDlg.btnClose);

        // level 3 (6000 SP) unlocks the bucket hat (level 3) but not the fedora (level 5); the shop button shows the news
        onGL(() -> {
            game.saveManager.setSP(6000);
            // syncUnlockables returns the clothing just unlocked, which is passed on so the shop
            // button shows its badge. A new title is shown so the menu picks it up.
            game.updateRecentlyUnlockedClothing(game.saveManager.syncUnlockables());
            game.saveManager.setCoins(300);
            game.ShowTitleMenuScreen(false, false);
        });
        shop = openShop(game);
        assertTrue(menu((TitleMenuScreen) game.getScreen()).btnShop.badge.hasParent());
        click(shop.btnNavHats);
        assertFalse(hat(shop, 1001).itemClothing.getUnlocked());
        // Hat 1000 is unlocked by level now, so a click goes straight to the buy confirmation. At
        // 300 coins the price uses up all of them, and the hat is worn.
        click(hat(shop, 1000));
        assertTrue(shop.confirmBuyClothingDlg.isShowing);
        click(shop.confirmBuyClothingDlg.btnConfirm);
        assertEquals(0, (int) game.saveManager.getCoins());
        assertEquals("hat_bucket_white", game.saveManager.getEquipedHatSkin());
        // Clears the recently-unlocked list so the badge does not carry over.
        onGL(() -> game.updateRecentlyUnlockedClothing(null));
        click(shop.btnClose);
    }

    @Test
    public void paidStoreTransactionsGrantCoinsAndAdFree() throws Exception {
        IslandGame game = GameHarness.start();
        onGL(() -> { game.saveManager.setCoins(0); game.saveManager.setAdFree(false); });
        ShopDialog shop = openShop(game);
        // The observer is an inner class whose constructor is not accessible here.
        // getDeclaredConstructor takes the outer ShopDialog as its parameter, and the shop is
        // passed as the enclosing instance.
        java.lang.reflect.Constructor<ShopDialog.MyPurchaseObserver> make = ShopDialog.MyPurchaseObserver.class.getDeclaredConstructor(ShopDialog.class);
        make.setAccessible(true);
        ShopDialog.MyPurchaseObserver observer = make.newInstance(shop);
        Transaction refunded = transaction("coinstack7");
        refunded.setReversalTime(new Date());
        // A transaction with a reversal time grants nothing. Coinstack2 then brings the coins from
        // 0 to 600, and restoring ad_free sets ad-free without adding coins.
        observer.handlePurchase(refunded);
        observer.handlePurchase(transaction("coinstack2"));
        observer.handlePurchase(transaction("ad_free"), true); // a restore gives only the ad freedom
        waitFor(() -> game.saveManager.getAdFree(), 5);
        assertEquals(600, (int) game.saveManager.getCoins());
        // A fresh ad_free purchase, not a restore, also adds coins: 600 + 1000 = 1600.
        observer.handlePurchase(transaction("ad_free"));
        waitFor(() -> game.saveManager.getCoins() == 1600, 5);
        click(shop.btnClose);
        onGL(() -> game.saveManager.setAdFree(false));
    }

    /**
     * A transaction with only an identifier and a purchase time, and no reversal time, which
     * counts as a paid purchase.
     */
    static Transaction transaction(String sku) {
        Transaction t = new Transaction();
        t.setIdentifier(sku);
        t.setPurchaseTime(new Date());
        return t;
    }
}
