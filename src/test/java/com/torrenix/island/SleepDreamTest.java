/*
 * Drives the island's sleep flow from start to finish. The helpers open the island with fixed
 * stats, press sleep, pick a dream, tap through its round, tap its summary away and wake. Each
 * helper takes the screen the one before it returned, so they must be called in that order. Each
 * step waits for the screen or widget the previous step leads to. The get and set helpers read
 * round totals from private screen fields and write forced scores into them. The tests check the
 * sleep counters and SP, a free dream started from the island, and the juice cost and payouts of
 * paid dreams.
 */
package com.torrenix.island;

import static com.torrenix.island.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import org.junit.Test;

/** Sleep and the four dream minigames, each reached from the island's sleep button. */
public class SleepDreamTest {

    /** Opens the island in the given mode on day 3 with full stats, as the title screen's handler does. */
    static IslandMainScreen island(int mode) throws Exception {
        IslandGame game = start();
        onGL(() -> {
            SaveManager sm = game.saveManager;
            game.gameMode = mode;
            sm.setCurDay(3);
            sm.setCurWater(5f);
            sm.setCurFishKG(5f);
            sm.setFirePercent(0.5f);
            sm.setDaysWithoutSleep(1);
            sm.setCurBottleSOS(0);
            sm.setCurBottleHelp(0);
            sm.setCurBottleRescueMe(0);
            game.settingsManager.setRandomDreams(false);
            game.ShowIslandMainScreen(0, false, false, 0);
        });
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        IslandMainScreen s = (IslandMainScreen) game.getScreen();
        // The sleep helper clicks this button, so the test waits until the toolbar is on stage,
        // the button is touchable and the toolbar's actions are done.
        waitFor(() -> s.toolbar.hasParent() && s.toolbar.btnSleep.isTouchable() && !s.toolbar.hasActions(), 30);
        return s;
    }

    /**
     * The field is looked up with getDeclaredField on the object's runtime class, so a field
     * declared only on a superclass throws NoSuchFieldException; setAccessible opens private
     * fields.
     */
    static Object get(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Uses the same lookup as get; for a primitive field, Field.set unwraps the boxed value, so
     * set(d4, "totalCoins", 3) stores the int 3.
     */
    static void set(Object o, String name, Object value) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /**
     * Waiting for btnWake to be added makes sure the sleep screen's UI is built before the caller
     * uses it.
     */
    static SleepScreen sleep(IslandMainScreen s) throws Exception {
        click(s.toolbar.btnSleep);
        waitFor(() -> s.islandGame.getScreen() instanceof SleepScreen, 30);
        SleepScreen sl = (SleepScreen) s.islandGame.getScreen();
        waitFor(() -> sl.btnWake.hasParent(), 10);
        return sl;
    }

    /** Picks the dream in the sleep screen's dialog and waits for its screen. */
    static AbstractScreen dream(SleepScreen sl, int n, Class<?> type) throws Exception {
        IslandGame game = sl.islandGame;
        onGL(() -> { // as the instructions' "don't show again" box does
            game.settingsManager.setShowInstructionsDream1(false);
            game.settingsManager.setShowInstructionsDream2(false);
            game.settingsManager.setShowInstructionsDream3(false);
            game.settingsManager.setShowInstructionsDream4(false);
        });
        click(sl.btnDream);
        DreamSelectDialog d = sl.dreamSelectDlg;
        // n counts from 1, so n = 2 picks index 1, which is btnDream2; an n outside 1 to 4 throws
        // ArrayIndexOutOfBoundsException.
        click(new ImageButton[] {d.btnDream1, d.btnDream2, d.btnDream3, d.btnDream4}[n - 1]);
        waitFor(() -> type.isInstance(game.getScreen()), 30);
        return (AbstractScreen) game.getScreen();
    }

    /** Taps at x now and then (the dream's own touch handler) until the round's summary is in. */
    static void play(AbstractScreen dr, int tapX) throws Exception {
        // The counter sits in a one-element array because the lambda can only capture effectively
        // final locals; a tap is sent on checks 0, 6, 12 and so on.
        int[] frame = {0};
        waitFor(() -> {
            if (frame[0]++ % 6 == 0) {
                // A touchDown followed by a touchUp at y 360 with pointer 0 and button 0 makes one
                // full tap.
                dr.stageWorld.touchDown(tapX, 360, 0, 0);
                dr.stageWorld.touchUp(tapX, 360, 0, 0);
            }
            try {
                // dreamSummary is null until the round ends, so a null counts as not done;
                // reflection errors are rethrown unchecked because the lambda cannot throw checked
                // exceptions.
                SummaryImgBtn sum = (SummaryImgBtn) get(dr, "dreamSummary");
                return sum != null && sum.windowIn;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 40);
    }

    /** Taps the summary away and waits for the next sleep screen. */
    static SleepScreen wakeFromDream(AbstractScreen dr) throws Exception {
        waitFor(() -> dr.stageUIDoneActing, 10);   // a touch counts once the UI has stopped moving
        onGL(() -> { dr.stageWorld.touchDown(0, 0, 0, 0); });
        waitFor(() -> dr.islandGame.getScreen() instanceof SleepScreen, 30);
        SleepScreen sl = (SleepScreen) dr.islandGame.getScreen();
        waitFor(() -> sl.btnWake.hasParent(), 10);
        return sl;
    }

    static IslandMainScreen wake(SleepScreen sl) throws Exception {
        click(sl.btnWake);
        // The summary must be fully in and the UI still before the touch below leads back to the
        // island.
        waitFor(() -> sl.sleepSummary.windowIn && sl.stageUIDoneActing, 10);
        onGL(() -> { sl.stageWorld.touchDown(0, 0, 0, 0); });
        waitFor(() -> sl.islandGame.getScreen() instanceof IslandMainScreen, 30);
        return (IslandMainScreen) sl.islandGame.getScreen();
    }

    @Test
    public void sleepingCountsTheSleepResetsTheNightsAwakeAndGivesSP() throws Exception {
        IslandGame game = start();
        IslandMainScreen s = island(IslandGame.GAMEMODE_ESCAPE);
        // Four nights without sleep go in first, so the reset after sleeping shows up in the
        // assertion.
        onGL(() -> game.saveManager.setDaysWithoutSleep(4));
        // Baselines are read before sleeping; the checks below compare against them.
        int sleeps = onGL(() -> game.saveManager.getTotalSleeps()), sp = onGL(() -> game.saveManager.getSP());
        wake(sleep(s));
        assertEquals(sleeps + 1, (int) onGL(() -> game.saveManager.getTotalSleeps()));
        assertEquals("reset, then one new day", 1, (int) onGL(() -> game.saveManager.getDaysWithoutSleep()));
        // The island was opened on day 3, so one sleep makes it day 4.
        assertEquals(4, (int) onGL(() -> game.saveManager.getCurDay()));
        assertEquals(sp + 100, (int) onGL(() -> game.saveManager.getSP()));
    }

    @Test
    public void aFreeDreamFromTheIslandEndsBackOnTheIslandWithItsCoinsFound() throws Exception {
        IslandGame game = start();
        IslandMainScreen s = island(IslandGame.GAMEMODE_ESCAPE);
        // With no dream juice left, the dream still runs, because a dream reached from the
        // island's sleep is free.
        onGL(() -> game.saveManager.setNumDreams(0));
        AbstractScreen dr = dream(sleep(s), 2, DreamScreen2.class);
        play(dr, 570);
        IslandMainScreen back = wake(wakeFromDream(dr));
        // The dream screen object can still be read after the game has moved on, so its coin total
        // is taken here.
        int coins = (int) get(dr, "totalCoins");
        assertEquals("the island's sleep gives a free dream", 0, (int) onGL(() -> game.saveManager.getNumDreams()));
        assertEquals(2, (int) onGL(() -> game.settingsManager.getDreamSelectOrder().first()));
        assertEquals(coins, get(back, "numFoundCoins"));
    }

    @Test
    public void paidDreamsChargeJuiceAndPayTheirTotalsAndCoinsThroughTheSleep() throws Exception {
        IslandGame game = start();
        IslandMainScreen s = island(IslandGame.GAMEMODE_ESCAPE);
        SaveManager sm = game.saveManager;
        // The dream-4 record of 1 lets 3 coins beat it, and the dream-3 record of 10 stays above 2
        // coins.
        onGL(() -> { sm.setNumDreams(2); sm.setDream4MaxCoins(1); sm.setDream3MaxCoins(10); });
        int sp = onGL(() -> sm.getSP()), spears = onGL(() -> sm.getNumSpears()), dynamite = onGL(() -> sm.getNumDynamite());
        int coins = onGL(() -> sm.getCoins());

        AbstractScreen d4 = dream(sleep(s), 4, DreamScreen4.class);
        play(d4, 900);
        set(d4, "totalCoins", 3); // as if the castaway had hopped onto three coins
        SleepScreen sl = wakeFromDream(d4);
        int sp4 = (Integer) get(d4, "totalSP"); // read once handed over: flying pieces still score until then
        assertEquals("free dream", 2, (int) onGL(() -> sm.getNumDreams()));
        assertEquals(3, (int) onGL(() -> sm.getDream4MaxCoins()));

        // This second dream starts from the sleep screen, not the island, so it costs one juice: 2
        // becomes 1.
        AbstractScreen d3 = dream(sl, 3, DreamScreen3.class);
        play(d3, 900);
        set(d3, "totalCoins", 2);
        sl = wakeFromDream(d3);
        int sp3 = (Integer) get(d3, "totalSP");
        assertEquals(1, (int) onGL(() -> sm.getNumDreams()));
        assertEquals("a lower round keeps the record", 10, (int) onGL(() -> sm.getDream3MaxCoins()));

        AbstractScreen d1 = dream(sl, 1, DreamScreen.class);
        set(d1, "timerCounter", 1f); // the last second of the round
        play(d1, 570);
        set(d1, "totalSpears", 2);
        set(d1, "totalDynamite", 1);
        sl = wakeFromDream(d1);
        int sp1 = (Integer) get(d1, "totalSP");
        // The third dream uses the last juice: 1 becomes 0.
        assertEquals(0, (int) onGL(() -> sm.getNumDreams()));
        assertFalse("no juice left, no dream button", sl.btnDream.hasParent());
        // Spears and dynamite are paid when waking from the dream, before the sleep ends.
        assertEquals(spears + (int) get(d1, "totalSpears"), (int) onGL(() -> sm.getNumSpears()));
        assertEquals(dynamite + (int) get(d1, "totalDynamite"), (int) onGL(() -> sm.getNumDynamite()));

        IslandMainScreen back = wake(sl);
        // The expected SP is the baseline plus each dream's total plus 100 for the sleep itself.
        assertEquals(sp + sp4 + sp3 + sp1 + 100, (int) onGL(() -> sm.getSP()));
        // The expected 5 coins are the 3 and 2 set on dreams 4 and 3.
        assertEquals(5, get(back, "numFoundCoins"));
        // The dialog field can be null before it is made, so a lookup error counts as not shown
        // yet and the wait goes on.
        waitFor(() -> { try { return ((FoundCoinsDialog) get(back, "foundCoinsDlg")).hasParent(); } catch (Exception e) { return false; } }, 20);
        click(((FoundCoinsDialog) get(back, "foundCoinsDlg")).btnClose);
        // The coins are awaited after the close, when the found 5 coins have reached the save.
        waitFor(() -> sm.getCoins() == coins + 5, 10);
    }
}
