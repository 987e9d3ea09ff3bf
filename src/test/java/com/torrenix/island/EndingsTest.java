/*
 * Checks that a new day on the island ends the run in the right death or rescue screen, using the
 * one game that GameHarness shares across tests. newDay runs dawn on the render thread: dawn sets
 * the kraken counter, moves the save to day 10, resets it to a well-kept state, applies the case's
 * night and then shows the island with the end-of-day check on. tapThrough then taps past the
 * ending and checks the congratulations screen and the day reset, while death and rescue check the
 * counters each ending raises. The game must already be on the island (IslandActionsTest.toIsland)
 * before any newDay.
 */
package com.torrenix.island;

import static com.torrenix.island.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import java.util.function.Consumer;
import java.util.function.Supplier;
import org.junit.Test;

public class EndingsTest {

    /** Sets the save as the night before (day 10 of a run in the given mode) and lets a new day come. */
    static void newDay(IslandGame game, int mode, Consumer<SaveManager> night) throws Exception {
        // Passes a kraken counter of 0 and no coins, so only the night's changes can end the run.
        onGL(() -> dawn(game, mode, night, 0, 0));
    }

    /** krakenDays: endurance days since the last kraken attack (it needs 5, so 0 keeps it away); coins: found overnight. */
    static void dawn(IslandGame game, int mode, Consumer<SaveManager> night, int krakenDays, int coins) {
        SaveManager sm = game.saveManager;
        try {
            java.lang.reflect.Field days = IslandGame.class.getDeclaredField("dayCounterKrakenAttack");
            // setAccessible lets the test write the field even though it is not accessible from
            // this class.
            days.setAccessible(true);
            days.setInt(game, krakenDays);
        } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
        // The order matters: wellKept first resets every value a case could change, then the night
        // overrides just its own values; swapped, wellKept would erase the case.
        game.gameMode = mode; sm.setCurDay(10); wellKept(sm);
        night.accept(sm);
        // The third argument turns the end-of-day check on; endingOrderAndModes shows that passing
        // false ends nothing.
        game.ShowIslandMainScreen(coins, true, true, 0);
    }

    /** A run in the current mode with nothing running out and no rescue near (also left behind for other tests). */
    static void wellKept(SaveManager sm) {
        // Five water, five kilos of fish, one day without sleep, a full fire and no bottles keep
        // every death and rescue threshold out of reach.
        sm.setCurWater(5f); sm.setCurFishKG(5f); sm.setDaysWithoutSleep(1); sm.setFirePercent(1f);
        sm.setCurBottleSOS(0); sm.setCurBottleRescueMe(0); sm.setCurBottleHelp(0);
    }

    /** The player taps the ending screen until the congratulations screen shows. */
    static void tapThrough(IslandGame game, Class<?> ending, boolean escaped) throws Exception {
        // The ending screen must already be showing; the taps only move it on.
        assertEquals(ending, game.getScreen().getClass());
        // Each poll taps the window centre once through the live input processor, so a screen that
        // needs several taps moves one step per poll, for up to 40 seconds.
        waitFor(() -> {
            if (game.getScreen() instanceof CongratulationsScreen) return true;
            int x = Gdx.graphics.getWidth() / 2, y = Gdx.graphics.getHeight() / 2;
            Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
            Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
            return false;
        }, 40);
        // Deaths must report escaped as false and rescues as true, and the day back at 0 shows
        // that the run was reset.
        assertEquals(escaped, ((CongratulationsScreen) game.getScreen()).escaped);
        assertEquals(0, (int) game.saveManager.getCurDay());
    }

    /**
     * A null night means the caller has already put the ending screen up (the shark). The counters
     * are read after the new day and before the taps, so each must rise by exactly one during the
     * tap-through.
     */
    static void death(IslandGame game, int mode, Consumer<SaveManager> night, Class<?> screen, Supplier<Integer> count) throws Exception {
        if (night != null) newDay(game, mode, night);
        int before = count.get(), deaths = game.getSessionDeathCount();
        tapThrough(game, screen, false);
        assertEquals(before + 1, (int) count.get());
        assertEquals(deaths + 1, game.getSessionDeathCount());
    }

    /**
     * Rescues always run in mode 0 and must pay exactly 500 SP on top of the count.
     */
    static void rescue(IslandGame game, Consumer<SaveManager> night, Class<?> screen, Supplier<Integer> count) throws Exception {
        newDay(game, 0, night);
        int before = count.get();
        long sp = game.saveManager.getSP();
        tapThrough(game, screen, true);
        assertEquals(before + 1, (int) count.get());
        assertEquals(sp + 500, (long) game.saveManager.getSP());
    }

    @Test
    public void escapeDeaths() throws Exception {
        IslandGame game = start();
        SaveManager sm = game.saveManager;
        IslandActionsTest.toIsland(game, 0, 10);
        // Each death reuses the same game: tapThrough leaves it on the congratulations screen, and
        // the next newDay shows the island again from there.
        death(game, 0, s -> s.setCurDay(30), DeathHurricaneScreen.class, sm::getDeathsHurricane);
        death(game, 0, s -> s.setCurWater(0.3f), DeathNoWaterScreen.class, sm::getDeathsNoWater);
        death(game, 0, s -> s.setCurFishKG(1f), DeathNoFoodScreen.class, sm::getDeathsNoFood);
    }

    @Test
    public void enduranceDeathsAndShark() throws Exception {
        IslandGame game = start();
        SaveManager sm = game.saveManager;
        IslandActionsTest.toIsland(game, 1, 10);
        death(game, 1, s -> s.setDaysWithoutSleep(7), DeathNoSleepScreen.class, sm::getDeathsNoSleep);
        death(game, 1, s -> s.setFirePercent(0.15f), DeathNoFireScreen.class, sm::getDeathsNoFire);
        // the shark comes from the wood screen's jaws, not from a new day
        IslandActionsTest.toIsland(game, 1, 10);
        onGL(game::ShowDeathSharkScreen);
        death(game, 1, null, DeathSharkScreen.class, sm::getDeathsShark);
    }

    @Test
    public void shipAndUfoRescues() throws Exception {
        IslandGame game = start();
        SaveManager sm = game.saveManager;
        IslandActionsTest.toIsland(game, 0, 10);
        rescue(game, s -> s.setCurBottleSOS(6), RescueShipScreen.class, sm::getRescuedShip);
        rescue(game, s -> s.setCurBottleHelp(6), RescueUFOScreen.class, sm::getRescuedAliens);
    }

    @Test
    public void piratesAndKrakenRescues() throws Exception {
        IslandGame game = start();
        SaveManager sm = game.saveManager;
        IslandActionsTest.toIsland(game, 0, 10);
        rescue(game, s -> s.setCurBottleRescueMe(6), RescuePiratesScreen.class, sm::getRescuedPirates);
        // Two bottles of each kind bring the kraken rescue, while six of a single kind bring the
        // ship, the UFO or the pirates.
        rescue(game, s -> { s.setCurBottleSOS(2); s.setCurBottleRescueMe(2); s.setCurBottleHelp(2); }, RescueKrakenScreen.class, sm::getRescuedKraken);
    }

    /** Which ending a new day brings when several could apply, and which mode allows which. */
    @Test
    public void endingOrderAndModes() throws Exception {
        IslandGame game = start();
        IslandActionsTest.toIsland(game, 0, 10);
        // Each row is mode, night and the screen expected. For example, day 30 with 0.3 water
        // gives the hurricane, so the hurricane is checked before thirst. Six RescueMe bottles
        // alone bring the pirates, but with three SOS bottles they give the ship. In escape mode
        // an empty fire ends nothing. In endurance, day 30 and six bottles end nothing, and fire
        // at 0.16 survives where 0.15 killed.
        Object[][] cases = {
            {0, (Consumer<SaveManager>) s -> { s.setCurDay(30); s.setCurWater(0.3f); }, DeathHurricaneScreen.class},
            {0, (Consumer<SaveManager>) s -> { s.setCurWater(0.3f); s.setCurFishKG(1f); s.setDaysWithoutSleep(7); }, DeathNoWaterScreen.class},
            {0, (Consumer<SaveManager>) s -> { s.setDaysWithoutSleep(7); s.setCurBottleSOS(6); }, DeathNoSleepScreen.class},
            {0, (Consumer<SaveManager>) s -> { s.setCurBottleSOS(3); s.setCurBottleRescueMe(6); }, RescueShipScreen.class},
            {0, (Consumer<SaveManager>) s -> { s.setCurBottleRescueMe(3); s.setCurBottleHelp(3); }, RescueShipScreen.class},
            {0, (Consumer<SaveManager>) s -> { s.setCurBottleSOS(5); s.setCurBottleRescueMe(2); s.setCurBottleHelp(1); s.setFirePercent(0f); }, IslandMainScreen.class},
            {1, (Consumer<SaveManager>) s -> { s.setCurDay(30); s.setCurBottleSOS(6); s.setCurBottleHelp(6); }, IslandMainScreen.class},
            {1, (Consumer<SaveManager>) s -> { s.setFirePercent(0.16f); }, IslandMainScreen.class},
        };
        // The cases run one after another on the same game; dawn resets the save each time, so no
        // case inherits another's values.
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked") Consumer<SaveManager> night = (Consumer<SaveManager>) c[1];
            newDay(game, (int) c[0], night);
            assertEquals(c[2], game.getScreen().getClass());
        }
        // without the death check (a day that is not over) nothing ends
        onGL(() -> { game.saveManager.setCurWater(0f); game.ShowIslandMainScreen(0, true, false, 0); });
        assertEquals(IslandMainScreen.class, game.getScreen().getClass());
        // The water is put back, so later tests on the shared game do not start at zero.
        onGL(() -> wellKept(game.saveManager));
    }

    /** Endurance, day 10, a finished and completed hut02 and a new day on which the kraken's 3 % roll comes up. */
    static void krakenNight(IslandGame game, Consumer<SaveManager> night) throws Exception {
        // Sets up endurance mode, a hut through IslandActionsTest.hut, four spears to fight with
        // and no bottles or coconuts to lose; each night can change these.
        onGL(() -> { SaveManager sm = game.saveManager;
            game.gameMode = 1; sm.setCurDay(10);
            IslandActionsTest.hut(sm, 99, 0);
            sm.setHutCompleted("hut02");
            sm.setNumSpears(4); sm.setNumBottles(0); sm.setNumCoconuts(0);
            java.util.Random random = game.randomzier;
            // Only calls whose direct caller (stack frame 1) is a method named getRandomBoolean
            // get 0.01, under the 3 % chance, so the kraken roll succeeds while every other roll
            // stays random.
            game.randomzier = new java.util.Random() { public float nextFloat() {   // getRandomBoolean's rolls come up
                return new Throwable().getStackTrace()[1].getMethodName().equals("getRandomBoolean") ? 0.01f : super.nextFloat(); } };
            // Passes 4 as the kraken counter rather than the 0 that newDay uses to keep the kraken
            // away.
            dawn(game, 1, night, 4, 0);
            // The original generator is put back in the same render-thread call, so the forced
            // rolls cannot leak into later frames.
            game.randomzier = random; });
    }

    @Test
    public void krakenAttack() throws Exception {
        IslandGame game = start();
        SaveManager sm = game.saveManager;
        IslandActionsTest.toIsland(game, 1, 10);
        krakenNight(game, s -> { });
        KrakenAttackScreen k = (KrakenAttackScreen) game.getScreen();
        int coins = sm.getCoins();
        // The spear button only works once the private startAttackMode flag turns true.
        waitFor(() -> (boolean) IslandActionsTest.get(k, "startAttackMode"), 10);
        ImgBtn spear = (ImgBtn) IslandActionsTest.get(k, "btnSpear");
        // Each of the four throws waits until the spear actor leaves the stage, so the next throw
        // starts after the last one lands.
        for (int i = 0; i < 4; i++) {
            click(spear);
            waitFor(() -> !((com.badlogic.gdx.scenes.scene2d.Actor) IslandActionsTest.get(k, "spear")).hasParent(), 5);
        }
        assertEquals(0, (int) sm.getNumSpears());
        // For example, four hits at 250 each plus 1000 for driving the kraken off come to 2000
        // more coins.
        assertEquals(coins + 4 * 250 + 1000, (int) sm.getCoins());
        ImgBtn done = (ImgBtn) IslandActionsTest.get(k, "btnDone");
        waitFor(done::hasParent, 10);
        click(done);
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 10);
        // Puts the hut back through IslandActionsTest.hut so later tests on the shared game do not
        // find it built.
        onGL(() -> IslandActionsTest.hut(sm, -1, 0));
    }

    /** No kraken without anything to lose or with a hut under 80 % built; left unfought, it wrecks the hut and pays nothing. */
    @Test
    public void krakenRules() throws Exception {
        IslandGame game = start();
        SaveManager sm = game.saveManager;
        IslandActionsTest.toIsland(game, 1, 10);
        // With no spears and nothing else to lose, no attack comes even on a forced roll.
        krakenNight(game, s -> s.setNumSpears(0));
        assertEquals(IslandMainScreen.class, game.getScreen().getClass());
        krakenNight(game, s -> IslandActionsTest.hut(s, 14, 0));
        assertEquals(IslandMainScreen.class, game.getScreen().getClass());
        // One coconut gives the kraken something to take, while no spears means the player cannot
        // fight; afterwards the coins are unchanged and the hut is below phase 18.
        krakenNight(game, s -> { s.setNumCoconuts(1); s.setNumSpears(0); });
        KrakenAttackScreen k = (KrakenAttackScreen) game.getScreen();
        int coins = sm.getCoins();
        ImgBtn done = (ImgBtn) IslandActionsTest.get(k, "btnDone");
        waitFor(done::hasParent, 15);
        click(done);
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 10);
        assertEquals(coins, (int) sm.getCoins());
        assertTrue(onGL(() -> sm.getCurIsland().getHut().getCurPhase()) < 18);
        onGL(() -> IslandActionsTest.hut(sm, -1, 0));
    }
}
