/*
 * Plays the title screen's Play button and its game-mode dialog on the GL thread, then checks what
 * the save manager holds once a run has started. The helpers chain: toTitle shows a fresh title
 * screen and waits for its Play button, openModes clicks that button, and find picks the dialog
 * off the UI stage. Each test first plants stale or edge-case values in game.saveManager inside
 * onGL, clicks through the real dialogs, and then asserts which values the new run reset and which
 * it kept.
 */
package com.torrenix.island;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import org.junit.Test;

public class GameModesTest {

    /** The dialog of that type on the current screen's UI stage, or null. */
    static <T> T find(Class<T> type) throws Exception {
        return GameHarness.onGL(() -> {
            // Only the top-level actors of the current screen's UI stage are scanned, and the
            // first one of the requested type is returned.
            for (Actor a : ((AbstractScreen) GameHarness.game.getScreen()).stageUI.getActors())
                if (type.isInstance(a)) return type.cast(a);
            return null;
        });
    }

    /** Back to a fresh title screen, as the island's BACK leads there. */
    static TitleMenuScreen toTitle(IslandGame game) throws Exception {
        GameHarness.onGL(() -> game.ShowTitleMenuScreen(false, false));
        // Showing the title screen does not put its Play button on the stage at once, so the
        // method waits until the button has a parent before it hands the screen back.
        GameHarness.waitFor(() -> game.getScreen() instanceof TitleMenuScreen && ((TitleMenuScreen) game.getScreen()).btnTitlePlay.hasParent(), 20);
        return (TitleMenuScreen) game.getScreen();
    }

    /** Play on a fresh title screen: returns the game-mode dialog. */
    static GameModeSelectDialog openModes(IslandGame game) throws Exception {
        GameHarness.click(toTitle(game).btnTitlePlay);
        // A null result here means Play did not open the mode dialog, and the click that follows
        // would fail on it.
        return find(GameModeSelectDialog.class);
    }

    /**
     * Clears all seven rescue counters so the run counts as a player's first escape, which the
     * weather assertion below depends on.
     */
    static void noRescues(SaveManager s) {
        s.setRescuedRaft(0); s.setRescuedShip(0); s.setRescuedPirates(0); s.setRescuedAliens(0);
        s.setRescuedKraken(0); s.setRescuedMermaid(0); s.setRescuedLuckDragon(0);
    }

    @Test
    public void escapeStartsAFreshRunOnTheIsland() throws Exception {
        IslandGame game = GameHarness.start();
        SaveManager s = game.saveManager;
        GameHarness.onGL(() -> {
            game.gameMode = IslandGame.GAMEMODE_ESCAPE;
            noRescues(s);
            // These are stale values: the new run must reset day, water, spears and SOS count (0.1
            // l becomes 1.5, 1 spear becomes 3, SOS 5 becomes 0) while keeping the 7 bottles.
            s.setCurDay(1); s.setCurWater(0.1f); s.setNumSpears(1); s.setNumBottles(7); s.setCurBottleSOS(5);
        });
        GameHarness.click(openModes(game).btnEscape);
        GameHarness.waitFor(() -> game.getScreen() instanceof IslandMainScreen, 20);
        GameHarness.onGL(() -> {
            assertEquals((int) IslandGame.GAMEMODE_ESCAPE, game.gameMode);
            assertEquals(1, (int) s.getCurDay());
            assertEquals(1.5f, s.getCurWater(), 0.001f);
            assertEquals(4.5f, s.getCurFishKG(), 0.001f);
            assertEquals(3, (int) s.getCurWeatherIndex()); // the first escape ever
            assertEquals(3, (int) s.getNumSpears());
            assertEquals(7, (int) s.getNumBottles());
            assertEquals(0, (int) s.getCurBottleSOS());
            // The save's checksum must still match after the run has rewritten these fields.
            assertTrue(s.isCheckSumValid());
        });
    }

    @Test
    public void enduranceIsUnlockedFor100CoinsThenStarts() throws Exception {
        IslandGame game = GameHarness.start();
        SaveManager s = game.saveManager;
        GameHarness.onGL(() -> {
            game.gameMode = IslandGame.GAMEMODE_ENDURANCE;
            noRescues(s);
            // 60 coins is below the 100-coin price, and fire at 0.2 lets the test show that the
            // run refills it to 1.
            s.setCurDay(0); s.setUnlockedEnduranceMode(false); s.setCoins(60); s.setFirePercent(0.2f);
        });
        GameModeSelectDialog modes = openModes(game);
        GameHarness.click(modes.btnEndurance);
        GameHarness.click(find(UnlockDialog.class).btnPayCoins);
        // Paying without enough coins replaces the unlock dialog with the not-enough-coins dialog,
        // and leaves both the coins and the unlock flag unchanged.
        NotEnoughCoinsDialog short1 = find(NotEnoughCoinsDialog.class);
        assertNotNull(short1);
        assertNull(find(UnlockDialog.class));
        assertEquals(60, (int) s.getCoins());
        assertFalse(s.getUnlockedEnduranceMode());
        GameHarness.click(short1.btnClose);
        assertNull(find(NotEnoughCoinsDialog.class));

        GameHarness.onGL(() -> s.setCoins(130));
        GameHarness.click(modes.btnEndurance);
        GameHarness.click(find(UnlockDialog.class).btnPayCoins);
        // The price is taken from the new balance: 130 - 100 = 30.
        assertEquals(30, (int) s.getCoins());
        assertTrue(s.getUnlockedEnduranceMode());

        // The same mode dialog is still open, and now that endurance is unlocked this click starts
        // the run instead of asking for payment.
        GameHarness.click(modes.btnEndurance);
        GameHarness.waitFor(() -> game.getScreen() instanceof IslandMainScreen, 20);
        GameHarness.onGL(() -> {
            assertEquals((int) IslandGame.GAMEMODE_ENDURANCE, game.gameMode);
            assertEquals(1, (int) s.getCurDay());
            assertEquals(1f, s.getFirePercent(), 0.001f);
            assertEquals(1.5f, s.getCurWater(), 0.001f);
        });
    }
}
