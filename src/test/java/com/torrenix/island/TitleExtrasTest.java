/*
 * Checks the title screen's extras through its menu, using the shared click, field and key
 * helpers. A recursive label search confirms that the achievement and statistics dialogs show
 * saved progress. Other tests cover Google Play and Facebook staying offline, the inbox badge
 * following claimed gifts, and the E and 1 keys opening the buildable editor and the raft launch.
 */
package com.torrenix.island;

import static com.torrenix.island.GameHarness.click;
import static com.torrenix.island.GameHarness.onGL;
import static com.torrenix.island.GameHarness.waitFor;
import static com.torrenix.island.SettingsTest.press;
import static com.torrenix.island.ShopTest.clickIn;
import static com.torrenix.island.ShopTest.field;
import static com.torrenix.island.ShopTest.menu;
import static com.torrenix.island.ShopTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import org.junit.Test;

public class TitleExtrasTest {

    /**
     * Searches the group depth-first and returns at the first match. A Label matches only on exact
     * text equality, and nested groups are searched the same way. Because && binds tighter than
     * ||, each side of the test stands alone.
     */
    static boolean shows(Group group, String text) {
        for (Actor a : group.getChildren())
            if (a instanceof Label && ((Label) a).getText().toString().equals(text) || a instanceof Group && shows((Group) a, text)) return true;
        return false;
    }

    @Test
    public void achievementsAndStatisticsShowProgressAndGooglePlayIsOffline() throws Exception {
        IslandGame game = GameHarness.start();
        // With 2.5 of 5 litres saved, the dialog should read 50%, and the SP of 4321 should appear
        // in the statistics.
        onGL(() -> { game.saveManager.setTotalWater(2.5f); game.saveManager.setSP(4321); });
        TitleMenuScreen title = title(game);
        click(menu(title).btnLocalAchievements);
        LocalAchievementsDialog achievements = (LocalAchievementsDialog) field(title, "localAchievementsDlg");
        assertTrue(achievements.isShowing && shows(achievements.t, "50%")); // 2.5 of the liquidator's 5 litres
        click(achievements.btnClose);

        click(menu(title).btnTitleSettings);
        // Statistics are reached through title settings, then more settings.
        click(((SettingsDialog) field(title, "settingsDlg")).btnMoreSettings);
        click(((MoreSettingsDialog) field(title, "moreSettingsDlg")).btnStats);
        StatisticsDialog stats = (StatisticsDialog) field(title, "statsDlg");
        assertTrue(stats.isShowing && shows(stats, "4321"));
        // The statistics dialog's own achievements button opens the same dialog field as the menu.
        click(stats.btnLocalAchievements);
        assertTrue(((LocalAchievementsDialog) field(title, "localAchievementsDlg")).isShowing);

        // Google Play is not on the desktop menu; its button asks to sign in, which stays offline
        assertFalse(menu(title).btnTitleGooglePlay.hasParent());
        clickIn(menu(title).btnTitleGooglePlay, title.stageUI);
        assertFalse(((GooglePlayDialog) field(title, "googlePlayDlg")).isShowing);
        // Returns to the title screen, so later steps start from a fresh one.
        onGL(() -> game.ShowTitleMenuScreen(false, false));
    }

    @Test
    public void facebookIsOfflineAndLoggedOutSoOnlyTheLoginDialogShows() throws Exception {
        IslandGame game = GameHarness.start();
        TitleMenuScreen title = title(game);
        assertFalse(game.getFirebaseStatus());
        assertFalse(menu(title).btnTitleFacebook.hasParent());
        clickIn(menu(title).btnTitleFacebook, title.stageUI);
        FBLoginDialog login = (FBLoginDialog) field(title, "FBLoginDlg");
        assertTrue(login.isShowing && login.hasParent());
        click(login.btnFacebookLogin);
        // The login button leaves neither dialog showing while offline.
        assertFalse(login.isShowing || title.FBDlg.isShowing);
        onGL(title::showFBDialog); // as the launcher does after a login: still logged out
        assertTrue(login.isShowing && !title.FBDlg.isShowing);
        click(login.btnClose);
    }

    @Test
    public void theInboxBadgeGoesWhenTheLastGiftIsClaimed() throws Exception {
        IslandGame game = GameHarness.start();
        TitleMenuScreen title = title(game);
        InboxUser gift = new InboxUser("u1", "fb1", "Johnny", 0L, false);
        // updateFBDlg is called after each change to the inbox, because the badge is checked only
        // after that call.
        onGL(() -> { game.inboxUsers.add(gift); game.updateFBDlg(); });
        assertTrue(title.FBDlg.btnInbox.badge.hasParent());
        onGL(() -> { gift.setClaimed(true); game.updateFBDlg(); }); // as the launcher does after a claim
        assertFalse(title.FBDlg.btnInbox.badge.hasParent());
        // inboxUsers is cleared because it lives on the game, so later tests start with an empty
        // inbox.
        onGL(() -> game.inboxUsers.clear());
    }

    @Test
    public void keysOpenTheBuildableEditorAndTheRaftLaunch() throws Exception {
        IslandGame game = GameHarness.start();
        title(game);
        press(Input.Keys.E);
        waitFor(() -> game.getScreen() instanceof BuildableEditorScreen, 20);
        BuildableEditorScreen editor = (BuildableEditorScreen) game.getScreen();
        // The editor's current layer is fetched by curLayerIndex, and its piece count is taken
        // before ENTER.
        Group layer = ((BuildableObject) field(editor, "hutObj")).getLayers().get((Integer) field(editor, "curLayerIndex"));
        int pieces = layer.getChildren().size;
        press(Input.Keys.ENTER); // inserts a piece
        assertEquals(pieces + 1, layer.getChildren().size);

        title(game); // the editor has no way back
        // The day is set while the mode is endurance, then the mode goes back to escape. After key
        // 1, the mode is endurance and the day reads 0.
        onGL(() -> { game.gameMode = IslandGame.GAMEMODE_ENDURANCE; game.saveManager.setCurDay(1); game.gameMode = IslandGame.GAMEMODE_ESCAPE; });
        press(Input.Keys.NUM_1);
        waitFor(() -> game.getScreen() instanceof RaftLaunchScreen, 20);
        assertEquals((int) IslandGame.GAMEMODE_ENDURANCE, game.gameMode);
        assertEquals(0, (int) game.saveManager.getCurDay());
    }
}
