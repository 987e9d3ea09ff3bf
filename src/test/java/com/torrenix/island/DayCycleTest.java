/*
 * Tests the end of a game day. Each step runs on the GL thread through GameHarness.onGL, which
 * returns the block's value. Every test writes save values directly and then triggers a step. It
 * either shows the island screen so a day ends, calls incrementDay, or calls isDeathRescue. It
 * then checks the stats, the stored preferences, the checksum and the shown screen.
 */
package com.torrenix.island;

import static org.junit.Assert.*;

import org.junit.Test;

public class DayCycleTest {

    /** A running escape game on day 3 with every stat healthy and no bottles sent. */
    static void healthyEscapeDay3(IslandGame game) {
        SaveManager s = game.saveManager;
        game.gameMode = IslandGame.GAMEMODE_ESCAPE;
        s.setCurDay(3); s.setCurWater(1.0f); s.setCurFishKG(3f); s.setDaysWithoutSleep(2); s.setCurDaysBeardGrowth(10); s.setCurWeatherIndex(2);
        s.setCurBottleSOS(0); s.setCurBottleRescueMe(0); s.setCurBottleHelp(0);
        s.getCurIsland();   // loaded as the island screen loads it before any day ends
    }

    @Test
    public void aNewDayDropsTheStatsSavesAndChecksDeaths() throws Exception {
        IslandGame game = GameHarness.start();
        SaveManager s = game.saveManager;
        // Read before the day ends, so the assertion below can expect exactly one more.
        int totalDays = GameHarness.onGL(() -> {
            healthyEscapeDay3(game);
            return s.getTotalDays();
        });
        GameHarness.onGL(() -> game.ShowIslandMainScreen(0, true, true, 0));
        GameHarness.onGL(() -> {
            assertTrue(game.getScreen() instanceof IslandMainScreen);
            // Traced day cost: water 1.0 to 0.7, fish 3 to 2, sleepless days 2 to 3, beard 10 to
            // 11.
            assertEquals(4, (int) s.getCurDay());
            assertEquals(0.7f, s.getCurWater(), 0.001f);
            assertEquals(2f, s.getCurFishKG(), 0.001f);
            assertEquals(3, (int) s.getDaysWithoutSleep());
            assertEquals(11, (int) s.getCurDaysBeardGrowth());
            assertEquals(4, SaveTest.fromDisk(s.prefs).getInteger("curDay"));   // saved to the device
            assertEquals(totalDays + 1, SaveTest.fromDisk(s.prefs).getInteger("totalDays"));
            // The checksum must still match after the stored values changed.
            assertTrue(s.isCheckSumValid());

            // With 0.2 water the next day ends on the no-water death screen, where 1.0 did not.
            s.setCurWater(0.2f);
            game.ShowIslandMainScreen(0, true, true, 0);
            assertTrue(game.getScreen() instanceof DeathNoWaterScreen);
            return null;
        });
    }

    @Test
    public void deathsAndRescuesAreCheckedInOrder() throws Exception {
        IslandGame game = GameHarness.start();
        SaveManager s = game.saveManager;
        // The rows show which check wins. Row one has no water or food but day 31, and still
        // expects the hurricane. The last row triggers no death and gets no rescue from bottle
        // counts 2, 5 and 1.
        Object[][] cases = {
            // day, water, fish, days without sleep, SOS, RescueMe, Help -> screen
            {31, 0f, 0f, 9, 6, 0, 0, DeathHurricaneScreen.class},
            {30, 0.04f, 0f, 9, 6, 0, 0, DeathNoWaterScreen.class},
            {30, 0.3f, 0.04f, 9, 6, 0, 0, DeathNoFoodScreen.class},
            {30, 0.3f, 1f, 8, 6, 0, 0, DeathNoSleepScreen.class},
            {30, 0.3f, 1f, 7, 3, 6, 0, RescueShipScreen.class},
            {30, 0.3f, 1f, 7, 0, 6, 2, RescuePiratesScreen.class},
            {30, 0.3f, 1f, 7, 2, 2, 6, RescueUFOScreen.class},
            {30, 0.3f, 1f, 7, 2, 2, 2, RescueKrakenScreen.class},
            {30, 0.3f, 1f, 7, 2, 5, 1, null},
        };
        for (Object[] c : cases) {
            // Each row overwrites the same seven values on the one shared game before checking.
            Class<?> screen = GameHarness.onGL(() -> {
                game.gameMode = IslandGame.GAMEMODE_ESCAPE;
                s.setCurDay((Integer) c[0]); s.setCurWater((Float) c[1]); s.setCurFishKG((Float) c[2]); s.setDaysWithoutSleep((Integer) c[3]);
                s.setCurBottleSOS((Integer) c[4]); s.setCurBottleRescueMe((Integer) c[5]); s.setCurBottleHelp((Integer) c[6]);
                // On true the current screen's class is compared; on false the row expects null.
                return game.isDeathRescue() ? game.getScreen().getClass() : null;
            });
            assertEquals(c[7], screen);
        }
        // endurance: no hurricane and no rescue, but the fire must not go out
        Class<?> screen = GameHarness.onGL(() -> {
            // Endurance day 40 with healthy stats does not end the run, though escape day 31 did.
            // Only fire 0.004 gives the no-fire death.
            game.gameMode = IslandGame.GAMEMODE_ENDURANCE;
            s.setCurDay(40); s.setCurWater(1f); s.setCurFishKG(1f); s.setDaysWithoutSleep(1); s.setFirePercent(0.2f);
            assertFalse(game.isDeathRescue());
            s.setFirePercent(0.004f);
            return game.isDeathRescue() ? game.getScreen().getClass() : null;
        });
        assertEquals(DeathNoFireScreen.class, screen);
    }

    @Test
    public void aDayAgesOnlyTheModeBeingPlayed() throws Exception {
        IslandGame game = GameHarness.start();
        SaveManager s = game.saveManager;
        GameHarness.onGL(() -> {
            healthyEscapeDay3(game);
            game.gameMode = IslandGame.GAMEMODE_ENDURANCE;
            s.setCurDay(5); s.setCurWater(1.2f); s.setCurFishKG(2f); s.setFirePercent(0.5f); s.setDaysWithoutSleep(1);
            s.getCurIsland();
            // In endurance mode the day changes only endurance values: water 1.2 to 0.9, fish 2 to
            // 1, fire 0.5 to 0.35, sleepless days 1 to 2.
            s.incrementDay();
            assertEquals(6, (int) s.getCurDay());
            assertEquals(0.9f, s.getCurWater(), 0.001f);
            assertEquals(1f, s.getCurFishKG(), 0.001f);
            assertEquals(0.35f, s.getFirePercent(), 0.001f);
            assertEquals(2, (int) s.getDaysWithoutSleep());
            game.gameMode = IslandGame.GAMEMODE_ESCAPE;
            // Back in escape mode, day 3 becomes 4 and water 1.0 becomes 0.7 from the earlier
            // escape values. Fire and the endurance day stay unchanged, so each mode keeps its own
            // counters.
            s.incrementDay();
            assertEquals(4, (int) s.getCurDay());
            assertEquals(0.7f, s.getCurWater(), 0.001f);
            assertEquals(0.35f, s.getFirePercent(), 0.001f);
            assertEquals(6, (int) s.getCurDayEndurance());
            assertTrue(s.isCheckSumValid());
        });
    }
}
