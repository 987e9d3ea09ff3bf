/*
 * Builds the list of actors that may be snapped to, and runs raft checks after each step.
 * populateSnappableActors clears snappableActors and then tests the dialogs in a fixed priority
 * order. The first one found showing contributes only its own controls, so lower dialogs and the
 * game underneath cannot be reached. When no dialog is showing, it collects the game-proper
 * targets: visible buttons, toolbar buttons, pickable trees, collectable objects, a mailbox with
 * mail, and wilson. Several shop sub-dialog branches also switch the shop's touchability, so this
 * method changes shared UI state as well as the list.
 */
package com.torrenix.island;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class IslandMainScreen extends AbstractScreen {
    /**
     * Only the entries whose isVisible() is true at call time become snap targets in the
     * game-proper branch; hidden entries stay in the array but are skipped.
     */
    private Array<ImgBtn> buttonArray1;
    private Array<ImgBtn> buttonArray2;
    private Image wilson;
    /**
     * All three buttons are added as snap targets in the game-proper branch without any visibility
     * test, unlike the entries of buttonArray1 and buttonArray2.
     */
    private ImgBtn btnActions, btnCoins, btnCancelRaftLaunch;
    /**
     * Its group buttons and bottle buttons are added directly as snap targets whenever no dialog
     * is showing, so toolbar must be assigned before populateSnappableActors reaches that branch.
     */
    public ToolbarVerticalClass toolbar;
    private CreditsDialog creditsDlg;
    private LocalAchievementsDialog localAchievementsDlg;
    private YesNoDialog moreHelpYesNoDlg;
    private MoreHelpNavDialog moreHelpNavDlg;
    private NoLogsDialog noLogsDlg;
    private ObjectiveDialog objectiveDlg;
    private FireFullyStokedDialog fireFullyStokedDlg;
    private LanguageDialog languageDlg;
    private StatisticsDialog statsDlg;
    private MoreSettingsDialog moreSettingsDlg;
    private OptOutDialog optOutDlg;
    private SettingsDialog settingsDlg;
    private ScreenshotReviewDialog screenshotReviewDlg;
    private InventoryDialog inventoryDlg;
    /**
     * populateSnappableActors reads shopDlg.notEnoughCoinsDlg, confirmBuyItemDlg,
     * confirmBuyClothingDlg and unlockDlg before its own shopDlg null test. shopDlg must therefore
     * be assigned before any call that gets past the earlier dialog branches.
     */
    public ShopDialog shopDlg;
    private YesNoDialog watchAdYesNoDlg;
    private YesNoDialog shopYesNoDlg;
    private YesNoDialog coinsYesNoDlg;
    private UnlockedItemsDialog unlockedItemsDlg;
    private FoundCoinsDialog foundCoinsDlg;
    /**
     * Unboxed in the game-proper branch, so it must hold a value rather than null by the time no
     * dialog is showing, or the unboxing throws NullPointerException.
     */
    private Boolean foundWilson;
    /**
     * Supplies the trees, collectible objects and hut whose current state decides which world
     * objects become snap targets.
     */
    private IslandObject myIsland;

    @Override
    public void populateSnappableActors() {
        // Clearing first makes the list describe only the present state; without it, controls of a
        // dialog that has since closed would stay snappable alongside the new ones.
        snappableActors.clear();
        // Checked first, so its yes/no buttons take over even while the shop is open. Disabling
        // shop touch here keeps taps from reaching shop controls behind it.
        if (watchAdYesNoDlg != null && watchAdYesNoDlg.isShowing) {
            shopDlg.setTouchable(Touchable.disabled);
            snappableActors.add(watchAdYesNoDlg.btnYes.image);
            snappableActors.add(watchAdYesNoDlg.btnNo.image);
        } else if (screenshotReviewDlg != null && screenshotReviewDlg.isShowing) {
            snappableActors.add(screenshotReviewDlg.btnClose.image);
            snappableActors.add(screenshotReviewDlg.btnShare.image);
        } else if (noLogsDlg != null && noLogsDlg.isShowing) {
            snappableActors.add(noLogsDlg.btnClose.image);
        } else if (fireFullyStokedDlg != null && fireFullyStokedDlg.isShowing) {
            snappableActors.add(fireFullyStokedDlg.btnClose.image);
        } else if (moreHelpNavDlg != null && moreHelpNavDlg.isShowing) {
            // Next and previous are added only while visible, so a hidden navigation button is
            // never a snap target; close is always added.
            if (moreHelpNavDlg.btnNext.isVisible()) {
                snappableActors.add(moreHelpNavDlg.btnNext.image);
            }
            if (moreHelpNavDlg.btnPrev.isVisible()) {
                snappableActors.add(moreHelpNavDlg.btnPrev.image);
            }
            snappableActors.add(moreHelpNavDlg.btnClose.image);
        } else if (objectiveDlg != null && objectiveDlg.isShowing) {
            snappableActors.add(objectiveDlg.btnClose.image);
            snappableActors.add(objectiveDlg.checkBoxDontShowAgain);
            snappableActors.add(objectiveDlg.btnHint.image);
            snappableActors.add(objectiveDlg.btnMoreHelp);
        } else if (moreHelpYesNoDlg != null && moreHelpYesNoDlg.isShowing) {
            snappableActors.add(moreHelpYesNoDlg.btnYes.image);
            snappableActors.add(moreHelpYesNoDlg.btnNo.image);
        } else if (unlockedItemsDlg != null && unlockedItemsDlg.isShowing) {
            snappableActors.add(unlockedItemsDlg.btnClose.image);
        } else if (foundCoinsDlg != null && foundCoinsDlg.isShowing) {
            snappableActors.add(foundCoinsDlg.btnClose.image);
        } else if (shopDlg.notEnoughCoinsDlg != null && shopDlg.notEnoughCoinsDlg.isShowing) {
            shopDlg.setTouchable(Touchable.disabled);
            snappableActors.add(shopDlg.notEnoughCoinsDlg.btnClose.image);
        } else if (shopYesNoDlg != null && shopYesNoDlg.isShowing) {
            snappableActors.add(shopYesNoDlg.btnYes.image);
            snappableActors.add(shopYesNoDlg.btnNo.image);
        } else if (coinsYesNoDlg != null && coinsYesNoDlg.isShowing) {
            snappableActors.add(coinsYesNoDlg.btnYes.image);
            snappableActors.add(coinsYesNoDlg.btnNo.image);
        } else if (shopDlg.confirmBuyItemDlg != null && shopDlg.confirmBuyItemDlg.isShowing) {
            shopDlg.setTouchable(Touchable.disabled);
            snappableActors.add(shopDlg.confirmBuyItemDlg.btnClose.image);
            snappableActors.add(shopDlg.confirmBuyItemDlg.btnConfirm.image);
            snappableActors.add(shopDlg.confirmBuyItemDlg.btnMore.image);
            snappableActors.add(shopDlg.confirmBuyItemDlg.btnLess.image);
        } else if (shopDlg.confirmBuyClothingDlg != null && shopDlg.confirmBuyClothingDlg.isShowing) {
            shopDlg.setTouchable(Touchable.disabled);
            snappableActors.add(shopDlg.confirmBuyClothingDlg.btnClose.image);
            snappableActors.add(shopDlg.confirmBuyClothingDlg.btnConfirm.image);
        } else if (shopDlg.unlockDlg != null && shopDlg.unlockDlg.isShowing) {
            shopDlg.setTouchable(Touchable.disabled);
            snappableActors.add(shopDlg.unlockDlg.btnClose.image);
            snappableActors.add(shopDlg.unlockDlg.btnPayCoins);
        } else if (shopDlg != null && shopDlg.isShowing) {
            shopDlg.setTouchable(Touchable.enabled);
            snappableActors.add(shopDlg.btnClose.image);
            snappableActors.add(shopDlg.btnScrollUp.image);
            snappableActors.add(shopDlg.btnScrollDown.image);
            snappableActors.add(shopDlg.btnWatchVideoAd);
            snappableActors.add(shopDlg.btnCoinStack1);
            snappableActors.add(shopDlg.btnCoinStack2);
            snappableActors.add(shopDlg.btnCoinStack3);
            snappableActors.add(shopDlg.btnCoinStack4);
            snappableActors.add(shopDlg.btnCoinStack5);
            snappableActors.add(shopDlg.btnCoinStack6);
            snappableActors.add(shopDlg.btnCoinStack7);
            snappableActors.add(shopDlg.btnNoAds);
            snappableActors.add(shopDlg.btnBuyItemBottle);
            snappableActors.add(shopDlg.btnBuyItemSpear);
            snappableActors.add(shopDlg.btnBuyItemDream);
            snappableActors.add(shopDlg.btnBuyItemDynamite);
            snappableActors.add(shopDlg.btnBuyItemPoisonBottle);
            snappableActors.add(shopDlg.btnBuyItemWilson);
            // Every entry of the misc, hat, shirt and pants arrays is added with no visibility
            // test, so the list grows with the array sizes. For example, 3 hats and 4 shirts add 7
            // actors.
            for (int i = 0; i < shopDlg.btnMisc.size; i++) {
                snappableActors.add(shopDlg.btnMisc.get(i));
            }
            for (int i = 0; i < shopDlg.btnHats.size; i++) {
                snappableActors.add(shopDlg.btnHats.get(i));
            }
            for (int i = 0; i < shopDlg.btnShirts.size; i++) {
                snappableActors.add(shopDlg.btnShirts.get(i));
            }
            for (int i = 0; i < shopDlg.btnPants.size; i++) {
                snappableActors.add(shopDlg.btnPants.get(i));
            }
            snappableActors.add(shopDlg.btnNavCoins.image);
            snappableActors.add(shopDlg.btnNavHats.image);
            snappableActors.add(shopDlg.btnNavItems.image);
            snappableActors.add(shopDlg.btnNavHats.image);
            snappableActors.add(shopDlg.btnNavShirts.image);
            snappableActors.add(shopDlg.btnNavPants.image);
            snappableActors.add(shopDlg.btnNavEyewear.image);
            snappableActors.add(shopDlg.btnNavFootwear.image);
            snappableActors.add(shopDlg.btnNavMisc.image);
        } else if (localAchievementsDlg != null && localAchievementsDlg.isShowing) {
            snappableActors.add(localAchievementsDlg.btnClose.image);
            snappableActors.add(localAchievementsDlg.btnScrollDown.image);
            snappableActors.add(localAchievementsDlg.btnScrollUp.image);
        } else if (inventoryDlg != null && inventoryDlg.isShowing) {
            snappableActors.add(inventoryDlg.btnClose.image);
        } else if (creditsDlg != null && creditsDlg.isShowing) {
            snappableActors.add(creditsDlg.btnClose.image);
            snappableActors.add(creditsDlg.btnPrivacyPolicy);
            snappableActors.add(creditsDlg.btnScrollUp.image);
            snappableActors.add(creditsDlg.btnScrollDown.image);
        } else if (languageDlg != null && languageDlg.isShowing) {
            snappableActors.add(languageDlg.btnClose.image);
            snappableActors.add(languageDlg.btnEnglish);
            snappableActors.add(languageDlg.btnFrench);
            snappableActors.add(languageDlg.btnIndonesian);
            snappableActors.add(languageDlg.btnPortugueseBR);
            snappableActors.add(languageDlg.btnSpanish);
            snappableActors.add(languageDlg.btnVietnamese);
            snappableActors.add(languageDlg.btnRussian);
            snappableActors.add(languageDlg.btnThai);
            snappableActors.add(languageDlg.btnScrollUp.image);
            snappableActors.add(languageDlg.btnScrollDown.image);
        } else if (statsDlg != null && statsDlg.isShowing) {
            snappableActors.add(statsDlg.btnClose.image);
            snappableActors.add(statsDlg.btnScrollUp.image);
            snappableActors.add(statsDlg.btnScrollDown.image);
            snappableActors.add(statsDlg.btnLocalAchievements);
        } else if (moreSettingsDlg != null && moreSettingsDlg.isShowing) {
            snappableActors.add(moreSettingsDlg.btnClose.image);
            snappableActors.add(moreSettingsDlg.checkBoxShowHelpButtons);
            snappableActors.add(moreSettingsDlg.checkBoxRandomDreams);
            snappableActors.add(moreSettingsDlg.checkBoxSharkIndicators);
            snappableActors.add(moreSettingsDlg.checkBoxVibration);
            snappableActors.add(moreSettingsDlg.checkBoxNotifySpecialAbility);
            snappableActors.add(moreSettingsDlg.btnStats);
            snappableActors.add(moreSettingsDlg.btnScreenCalibration);
            snappableActors.add(moreSettingsDlg.btnCredits);
        } else if (optOutDlg != null && optOutDlg.isShowing) {
            snappableActors.add(optOutDlg.btnClose.image);
            snappableActors.add(optOutDlg.checkBoxOptOut);
            snappableActors.add(optOutDlg.btnPrivacyPolicy);
        } else if (settingsDlg != null && settingsDlg.isShowing) {
            snappableActors.add(settingsDlg.btnClose.image);
            snappableActors.add(settingsDlg.checkBoxSounds);
            snappableActors.add(settingsDlg.checkBoxMusic);
            snappableActors.add(settingsDlg.btnLanguage);
            snappableActors.add(settingsDlg.btnCredits);
            snappableActors.add(settingsDlg.btnPrivacyPolicy);
            snappableActors.add(settingsDlg.btnStats);
            snappableActors.add(settingsDlg.btnMoreSettings);
            snappableActors.add(settingsDlg.btnOptOut);
            snappableActors.add(settingsDlg.btnScreenCalibration);
            snappableActors.add(settingsDlg.checkBoxShowHelpButtons);
            snappableActors.add(settingsDlg.btnBack);
        } else { // game proper
            // Visibility is read on each call, so a button hidden since the last call drops out of
            // the list.
            for (int i = 0; i < buttonArray1.size; i++) {
                if (buttonArray1.get(i).isVisible()) {
                    snappableActors.add(buttonArray1.get(i));
                }
            }
            for (int i = 0; i < buttonArray2.size; i++) {
                if (buttonArray2.get(i).isVisible()) {
                    snappableActors.add(buttonArray2.get(i));
                }
            }

            // add regular buttons
            snappableActors.add(toolbar.btnWaterGroup);
            snappableActors.add(toolbar.btnFishGroup);
            snappableActors.add(toolbar.btnBottle);
            snappableActors.add(toolbar.btnBottleOutline);
            snappableActors.add(toolbar.btnFireGroup);
            snappableActors.add(toolbar.btnWoodGroup);
            snappableActors.add(toolbar.btnSleepGroup);
            snappableActors.add(btnActions);
            snappableActors.add(btnCoins);
            snappableActors.add(btnCancelRaftLaunch);

            // trees, collectibles, etc
            for (int i = 0; i < myIsland.trees.size; i++) {
                if (myIsland.trees.get(i).isFruitPickable()) {
                    snappableActors.add(myIsland.trees.get(i).getInvisibleSnappableActor());
                }
            }
            // Same rule as trees: only objects reporting isCollectable() contribute their
            // invisible actor. For example, 5 objects with 2 collectable add 2 actors.
            for (int i = 0; i < myIsland.collectibleObjects.size; i++) {
                if (myIsland.collectibleObjects.get(i).isCollectable()) {
                    snappableActors.add(myIsland.collectibleObjects.get(i).getInvisibleSnappableActor());
                }
            }

            // The checks are nested so that getUniqueID and getMailbox are called only on a
            // non-null hut with a non-null ID. The mailbox becomes a target only while hasMail()
            // is true.
            if (myIsland.getHut() != null) {
                if (myIsland.getHut().getUniqueID() != null) {
                    if (myIsland.getHut().getMailbox().hasMail()) {
                        snappableActors.add(myIsland.getHut().getMailbox());
                    }
                }
            }

            // if we already found wilson, add a wilson snappableActor
            if (foundWilson) {
                if (wilson != null) {
                    snappableActors.add(wilson);
                }
            }
        }
    } // populateSnappableActors()

    /**
     * The base step routines run first and doRaftSpecificChecks second, so the raft checks see the
     * state the base routines leave behind.
     */
    @Override
    public void postStepRoutines(float delta) {
        super.postStepRoutines(delta);
        doRaftSpecificChecks();
    }
} // class IslandMainScreen
