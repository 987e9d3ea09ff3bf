/*
 * Drives the island toolbar's four activities (water, spear fishing, message in a bottle and wood)
 * through their real screens, then checks the save's water, fish, logs, bottles, SP and day
 * counter. island(mode) reseeds the save to a known day-5 state and opens the island directly.
 * Each test then clicks a toolbar button, waits for the activity screen, and plays it with touches
 * on the world stage. Box2D positions are in metres and are multiplied by 100 to get stage points.
 * Most rounds end with a tap at the stage centre (570, 360) on the summary, which leaves for the
 * island or the raft and advances the day.
 */
package com.torrenix.island;

import static com.torrenix.island.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Array;
import org.junit.Test;

/** Water, spear-fishing, message in a bottle and wood, each started from the island toolbar. */
public class IslandActivitiesTest {

    /** Brings the game to the island on day 5 of a run, as the title screen's Play handler does. */
    static IslandMainScreen island(int mode) throws Exception {
        // Each call restarts through the harness and reseeds the save, so tests that call island()
        // more than once begin each step from the same baseline.
        IslandGame game = start();
        onGL(() -> {
            SaveManager s = game.saveManager;
            game.gameMode = mode;
            // The baseline is 2 l water, 3 kg fish, weather index 2 and a full fire, together with
            // the per-run bottle counters cleared, so one SOS sent later reads as exactly 1.
            s.setCurDay(5); s.setCurWater(2f); s.setCurFishKG(3f); s.setDaysWithoutSleep(1); s.setCurWeatherIndex(2);
            s.setFirePercent(1f); s.setCurBottleSOS(0); s.setCurBottleHelp(0); s.setCurBottleRescueMe(0);
            game.ShowIslandMainScreen(0, false, false, 0);
        });
        // The island screen can be current before its toolbar is built or staged, so the wait also
        // requires the water button to be on a stage before any click.
        waitFor(() -> game.getScreen() instanceof IslandMainScreen && ((IslandMainScreen) game.getScreen()).toolbar != null
                && ((IslandMainScreen) game.getScreen()).toolbar.btnWater.getStage() != null, 30);
        return (IslandMainScreen) game.getScreen();
    }

    static IslandMainScreen island() throws Exception {
        return island(IslandGame.GAMEMODE_ESCAPE);
    }

    static Object get(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Touches the world stage at a point of the 1140x720 world, as a finger would. */
    static void touch(AbstractScreen screen, String type, float x, float y) {
        // Stage.touchDown and its siblings take screen pixels, so the stage point is converted
        // first and the stage unprojects it back. Any type other than "down" or "drag" is sent as
        // a touch-up.
        Vector2 p = screen.stageWorld.stageToScreenCoordinates(new Vector2(x, y));
        if (type.equals("down")) screen.stageWorld.touchDown((int) p.x, (int) p.y, 0, 0);
        else if (type.equals("drag")) screen.stageWorld.touchDragged((int) p.x, (int) p.y, 0);
        else screen.stageWorld.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    static void frames(int n) throws Exception {
        // The frame id is read on the GL thread, and the wait returns once n more frames have been
        // rendered.
        long end = onGL(() -> Gdx.graphics.getFrameId()) + n;
        waitFor(() -> Gdx.graphics.getFrameId() >= end, 10);
    }

    @Test
    public void collectWaterFillsCoconutsByTheWeatherAndEndsTheDay() throws Exception {
        IslandMainScreen island = island();
        float water = game.saveManager.getCurWater();
        int sp = game.saveManager.getSP(), day = game.saveManager.getCurDay();
        click(island.toolbar.btnWater);
        waitFor(() -> game.getScreen() instanceof WaterScreen, 30);
        WaterScreen screen = (WaterScreen) game.getScreen();
        waitFor(() -> screen.waterSummary.windowIn && screen.stageUIDoneActing, 30);
        onGL(() -> touch(screen, "down", 570, 360));
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        // Moving to the new day deducts consumeWaterAmt, so adding it back isolates what was
        // collected. For example, starting at 2 l and collecting 0.6 l gives 2.6 - c, and 2.6 - c
        // + c - 2 = 0.6.
        float gained = game.saveManager.getCurWater() - water + game.saveManager.consumeWaterAmt;   // the new day drinks its share
        // The 0.001 margins absorb float error at the 0.4 and 1 l bounds.
        assertTrue("weather 2 gives 0.4 to 1 litre: " + gained, gained >= 0.399f && gained <= 1.001f);
        // The SP gain is checked as 100 per litre within 6, so 0.6 l should give about 60 SP.
        assertEquals(gained * 100, game.saveManager.getSP() - sp, 6);
        assertEquals(day + 1, (int) game.saveManager.getCurDay());
    }

    /** A regular fish inside the spear's 110-degree fan, or null. */
    @SuppressWarnings("unchecked")
    static Fish target(FishScreen screen) throws Exception {
        // The spear's origin in world metres, which is stage point (570, 670).
        Vector2 spear = new Vector2(5.7f, 6.7f);
        for (Fish f : (Array<Fish>) get(screen, "fish")) {
            // angleDeg measures counter-clockwise from +x, so 225 to 315 accepts fish within 45
            // degrees either side of straight down from the spear. A fish at (5.7, 3.0) gives the
            // vector (0, -3.7) and an angle of 270.
            float angle = f.getBody().getPosition().cpy().sub(spear).angleDeg();
            if (f.getFishType() == Fish.FISHTYPE_REGULAR && angle > 225 && angle < 315) return f;
        }
        return null;
    }

    @Test
    public void spearFishingAimsAlongTheLineCatchesAFishAndEndsTheDay() throws Exception {
        IslandGame game = start();
        // Item id 9000 is equipped for this test only and is unequipped again before the
        // assertions.
        onGL(() -> game.saveManager.equipMisc(9000));
        IslandMainScreen island = island();
        float kg = game.saveManager.getCurFishKG();
        int sp = game.saveManager.getSP(), day = game.saveManager.getCurDay();
        click(island.toolbar.btnFish);
        waitFor(() -> game.getScreen() instanceof FishScreen, 30);
        // reloadScreen replaces the FishScreen, so the loop waits for the screen object to change
        // before searching again, and repeats until a reachable regular fish exists.
        while (onGL(() -> target((FishScreen) game.getScreen())) == null) {   // all fish poisonous or out of reach: R reloads
            FishScreen old = (FishScreen) game.getScreen();
            onGL(old::reloadScreen);
            waitFor(() -> game.getScreen() != old, 30);
        }
        FishScreen screen = (FishScreen) game.getScreen();
        Fish fish = onGL(() -> target(screen));
        onGL(() -> {   // press and drag onto the fish: the dashed aim line is drawn while held
            // Down and drag both land on the fish's stage point, which is its body position times
            // 100.
            touch(screen, "down", fish.getBody().getPosition().x * 100, fish.getBody().getPosition().y * 100);
            touch(screen, "drag", fish.getBody().getPosition().x * 100, fish.getBody().getPosition().y * 100);
        });
        // A few frames pass with the touch held before the release throws the spear.
        frames(5);
        onGL(() -> touch(screen, "up", fish.getBody().getPosition().x * 100, fish.getBody().getPosition().y * 100));
        waitFor(() -> screen.fishSummary != null && screen.fishSummary.windowIn && screen.stageUIDoneActing, 30);
        @SuppressWarnings("unchecked")
        Fish speared = onGL(() -> ((Array<Fish>) get(screen, "fish")).get(screen.indexOfSpearedFish));
        onGL(() -> touch(screen, "down", 570, 360));
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        onGL(() -> game.saveManager.unequipMisc(9000));
        // As with water, the day's food consumption is added back so that only the catch remains.
        float caught = game.saveManager.getCurFishKG() - kg + game.saveManager.consumeFoodAmt;   // the new day eats its share
        assertEquals(speared.getFishKG(), caught, 0.01f);
        assertEquals(caught * 100, game.saveManager.getSP() - sp, 6);
        assertEquals(day + 1, (int) game.saveManager.getCurDay());
    }

    /** Swings the spear down with a tap while the fish are kept at the top corners, so it hits the seabed. */
    @SuppressWarnings("unchecked")
    static void miss(FishScreen screen) throws Exception {
        onGL(() -> {
            int i = 0;
            // Fish are moved alternately to x = 1 and x = 10.4 m at y = 6.9 m, which lies outside
            // the downward cone, so the tap's throw hits nothing.
            for (Fish f : (Array<Fish>) get(screen, "fish")) f.getBody().setTransform(i++ % 2 == 0 ? 1f : 10.4f, 6.9f, 0);
            touch(screen, "down", 570, 360);
            return null;
        });
        // The spear buttons returning and standing still marks the end of the throw, and the
        // missing fish summary confirms the miss.
        waitFor(() -> screen.btnSpearsGroup.getStage() != null && !screen.btnSpearsGroup.hasActions(), 30);
        assertNull(screen.fishSummary);
    }

    @Test
    public void aMissedSpearCostsNothingFishingAgainCostsASpearAndWithoutSpearsOpensTheShop() throws Exception {
        IslandGame game = start();
        // One spear means the first retry uses it up and the second finds none. The equipped item
        // is removed so this round starts plain.
        onGL(() -> { game.saveManager.unequipMisc(9000); game.saveManager.setNumSpears(1); });
        IslandMainScreen island = island();
        float kg = game.saveManager.getCurFishKG();
        int day = game.saveManager.getCurDay();
        click(island.toolbar.btnFish);
        waitFor(() -> game.getScreen() instanceof FishScreen, 30);
        FishScreen first = (FishScreen) game.getScreen();
        miss(first);
        // After a miss, the spears button starts a new FishScreen that costs one spear (1 to 0)
        // but spends no day.
        click(first.btnSpears);
        waitFor(() -> game.getScreen() instanceof FishScreen && game.getScreen() != first, 30);
        FishScreen second = (FishScreen) game.getScreen();
        assertEquals(0, (int) game.saveManager.getNumSpears());
        assertEquals(day, (int) game.saveManager.getCurDay());
        miss(second);
        // With no spears left, the same button opens the shop dialog and stays on this screen.
        click(second.btnSpears);
        assertTrue(second.shopDlg.isShowing && second.shopDlg.getStage() != null && game.getScreen() == second);
        // The shop dialog is taken off the stage so the cancel button underneath can be clicked.
        onGL(() -> second.shopDlg.remove());
        click((ImgBtn) get(second, "btnCancel"));
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        // Without a catch, the fish only drops by the new day's consumption.
        assertEquals(kg - game.saveManager.consumeFoodAmt, game.saveManager.getCurFishKG(), 0.001f);   // no catch
        assertEquals(day + 1, (int) game.saveManager.getCurDay());
    }

    /** Drags a scroll onto the target point and lets go. */
    static void dragScroll(BottleScreen screen, MessageScroll scroll, float x, float y) throws Exception {
        onGL(() -> {
            // The drag starts at the scroll's centre, so the touch grabs it.
            touch(screen, "down", scroll.getX() + scroll.getWidth() / 2, scroll.getY() + scroll.getHeight() / 2);
            touch(screen, "drag", x, y);
            touch(screen, "up", x, y);
        });
    }

    @Test
    public void aMessageInABottleIsWrittenTossedAndCounted() throws Exception {
        IslandGame game = start();
        onGL(() -> game.saveManager.setNumBottles(2));
        IslandMainScreen island = island();
        int sos = game.saveManager.getTotalBottleSOS(), sp = game.saveManager.getSP(), day = game.saveManager.getCurDay();
        assertTrue(island.toolbar.btnBottle.isVisible());
        click(island.toolbar.btnBottle);
        waitFor(() -> game.getScreen() instanceof BottleScreen, 30);
        BottleScreen screen = (BottleScreen) game.getScreen();
        waitFor(() -> screen.scrollsRolledOut, 30);
        // The drop point is the bottle's position offset by half the scroll's size.
        dragScroll(screen, screen.scrollSOS, screen.bottle.getX() + screen.scrollSOS.getWidth() / 2, screen.bottle.getY() + screen.scrollSOS.getHeight() / 2);
        waitFor(() -> screen.btnSend.getStage() != null, 10);
        click(screen.btnSend);
        waitFor(() -> game.getScreen() instanceof BottleTossScreen, 30);
        // The per-run SOS count goes from 0 to 1, the lifetime total rises by one, 100 SP are
        // awarded and a bottle is used (2 to 1), all before the toss screen is left.
        assertEquals(1, (int) game.saveManager.getCurBottleSOS());
        assertEquals(sos + 1, (int) game.saveManager.getTotalBottleSOS());
        assertEquals(sp + 100, (int) game.saveManager.getSP());
        assertEquals(1, (int) game.saveManager.getNumBottles());
        BottleTossScreen toss = (BottleTossScreen) game.getScreen();
        onGL(() -> touch(toss, "down", 570, 360));   // a first tap brings the summary in, a second one leaves
        waitFor(() -> toss.bottleTossSummary.windowIn && toss.stageUIDoneActing, 10);
        onGL(() -> touch(toss, "down", 570, 360));
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        assertEquals(day + 1, (int) game.saveManager.getCurDay());
    }

    @Test
    public void aScrollDroppedBesideTheBottleIsNotSentAndBackSpendsNoDayWhileNoBottleOffersTheShop() throws Exception {
        IslandGame game = start();
        BottleScreen screen = bottleScreenWithOneBottle(game);
        int day = game.saveManager.getCurDay();
        float x = screen.scrollHelp.getX(), y = screen.scrollHelp.getY();
        // (1000, 650) lies away from the bottle, so the scroll is not placed and springs back to
        // where it started.
        dragScroll(screen, screen.scrollHelp, 1000, 650);
        frames(3);
        assertNull(screen.btnSend.getStage());
        assertEquals(x, screen.scrollHelp.getX(), 0.01f);
        assertEquals(y, screen.scrollHelp.getY(), 0.01f);
        // Backing out before sending keeps the day, the bottle and the help count as they were.
        click(screen.btnBack);
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        assertEquals(day, (int) game.saveManager.getCurDay());
        assertEquals(1, (int) game.saveManager.getNumBottles());
        assertEquals(0, (int) game.saveManager.getCurBottleHelp());

        onGL(() -> game.saveManager.setNumBottles(0));
        // With no bottles, the toolbar hides the bottle button and shows its outline, which offers
        // the shop instead.
        IslandMainScreen empty = island();
        assertFalse(empty.toolbar.btnBottle.isVisible());
        click(empty.toolbar.btnBottleOutline);
        frames(3);
        // The shop question opens as a dialog on the island itself, and the screen stays the same.
        assertTrue(((YesNoDialog) get(empty, "shopYesNoDlg")).isShowing && game.getScreen() == empty);
    }

    @Test
    public void takingAnotherScrollOutOfTheBottleWithdrawsTheSendButton() throws Exception {
        IslandGame game = start();
        BottleScreen screen = bottleScreenWithOneBottle(game);
        int sp = game.saveManager.getSP();
        dragScroll(screen, screen.scrollSOS, screen.bottle.getX() + screen.scrollSOS.getWidth() / 2, screen.bottle.getY() + screen.scrollSOS.getHeight() / 2);
        waitFor(() -> screen.btnSend.getStage() != null, 10);
        // Pulling a second scroll while the SOS is in the bottle withdraws Send, and then Back
        // spends neither a bottle nor SP.
        dragScroll(screen, screen.scrollHelp, 1000, 650);
        frames(3);
        assertNull(screen.btnSend.getStage());
        click(screen.btnBack);
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        assertEquals(1, (int) game.saveManager.getNumBottles());
        assertEquals(sp, (int) game.saveManager.getSP());
    }

    /** Gives the castaway one bottle and opens the bottle screen from the island, once its scrolls are out. */
    static BottleScreen bottleScreenWithOneBottle(IslandGame game) throws Exception {
        onGL(() -> game.saveManager.setNumBottles(1));
        click(island().toolbar.btnBottle);
        waitFor(() -> game.getScreen() instanceof BottleScreen, 30);
        BottleScreen screen = (BottleScreen) game.getScreen();
        waitFor(() -> screen.scrollsRolledOut, 30);
        return screen;
    }

    /** Taps a log that no shark guards, as a careful player does, until the round has taken it. */
    static void tapFreeLog(WoodScreen wood) throws Exception {
        int before = wood.logCount;
        waitFor(() -> {
            // Skips logs already marked for removal or with any shark in their attack zone, and
            // taps only the first free log on each poll. Polling repeats until the log count
            // rises.
            for (Log l : wood.logs) if (!l.isMarkedForRemoval() && l.sharksIndicesInAttackZone.size == 0) {
                touch(wood, "down", l.getBody().getPosition().x * 100, l.getBody().getPosition().y * 100);
                // Only the touch-down lands on the log; the release goes to the stage origin.
                touch(wood, "up", 0, 0);
                break;
            }
            return wood.logCount > before; // taps before the first frame's setup go unheard
        }, 20);
    }

    /** Collects one log and ends the round with Done (or by the last log), then taps the summary. */
    static void collectOneLog(WoodScreen wood) throws Exception {
        tapFreeLog(wood);
        assertEquals(1, (int) wood.logCount);
        // Taking the last log can remove Done, so the wait ends either when Done is gone or when
        // its animation has stopped.
        waitFor(() -> wood.btnDone.getStage() == null || !wood.btnDone.hasActions(), 10);
        // Done is clicked only while it is still on the stage; otherwise the last log has already
        // ended the round.
        if (onGL(() -> wood.btnDone.getStage() != null)) click(wood.btnDone);
        waitFor(() -> wood.woodSummary.windowIn && wood.stageUIDoneActing, 20);
        onGL(() -> touch(wood, "down", 570, 360));
    }

    @Test
    public void collectWoodPutsTheLogOnTheRaftAndUnderTenLogsReturnsToTheIsland() throws Exception {
        IslandGame game = start();
        IslandMainScreen island = island();
        onGL(() -> game.saveManager.setCurLogs(8));   // once in escape mode: the save keeps logs per game mode
        int sp = game.saveManager.getSP(), day = game.saveManager.getCurDay();
        click(island.toolbar.btnWood);
        waitFor(() -> game.getScreen() instanceof WoodScreen, 30);
        collectOneLog((WoodScreen) game.getScreen());
        // In escape mode the collected log goes onto the raft screen first: 8 logs plus 1 makes 9,
        // still under ten, so the raft summary returns to the island.
        waitFor(() -> game.getScreen() instanceof RaftScreen, 30);
        RaftScreen raft = (RaftScreen) game.getScreen();
        waitFor(() -> raft.raftSummary.windowIn && raft.stageUIDoneActing, 20);   // opens by itself once the new log has faded in; a touch counts once the UI has stopped moving
        onGL(() -> touch(raft, "down", 570, 360));
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        // 8 + 1 = 9 logs, with 100 SP for the one log.
        assertEquals(9, (int) game.saveManager.getCurLogs());
        assertEquals(sp + 100, (int) game.saveManager.getSP());
        assertEquals(day + 1, (int) game.saveManager.getCurDay());
    }

    @Test
    public void aChickenGetsNoWoodAndEnduranceBanksLogsWithoutARaft() throws Exception {
        IslandGame game = start();
        IslandMainScreen island = island();
        onGL(() -> game.saveManager.setCurLogs(3));
        int day = game.saveManager.getCurDay();
        click(island.toolbar.btnWood);
        waitFor(() -> game.getScreen() instanceof WoodScreen, 30);
        WoodScreen wood = (WoodScreen) game.getScreen();
        waitFor(() -> wood.btnNope.getStage() != null, 10);
        // Nope ends the round with no log, so the logs stay at 3 while the day still advances.
        click(wood.btnNope);
        waitFor(() -> wood.woodSummary.windowIn && wood.stageUIDoneActing, 20);
        onGL(() -> touch(wood, "down", 570, 360));
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        assertEquals(3, (int) game.saveManager.getCurLogs());
        assertEquals(day + 1, (int) game.saveManager.getCurDay());

        // The endurance island is reseeded, and collecting a log there goes straight back to the
        // island with no raft screen in between.
        island = island(IslandGame.GAMEMODE_ENDURANCE);
        int sp = game.saveManager.getSP(), logs = game.saveManager.getCurLogs();
        click(island.toolbar.btnWood);
        waitFor(() -> game.getScreen() instanceof WoodScreen, 30);
        collectOneLog((WoodScreen) game.getScreen());
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        assertEquals(logs + 1, (int) game.saveManager.getCurLogs());
        assertEquals(sp + 100, (int) game.saveManager.getSP());
    }

    /** Opens the wood screen from the island until a round with two sharks comes up, so one spear leaves work for the other tools. */
    static WoodScreen woodWithShark() throws Exception {
        // Each round with fewer than two sharks is abandoned with Nope, which costs a day, and the
        // loop repeats until a round with at least two sharks comes up.
        while (true) {
            click(island().toolbar.btnWood);
            waitFor(() -> game.getScreen() instanceof WoodScreen, 30);
            WoodScreen wood = (WoodScreen) game.getScreen();
            if (onGL(() -> wood.sharks.size > 1)) return wood;
            waitFor(() -> wood.btnNope.getStage() != null, 10);
            click(wood.btnNope);
            waitFor(() -> wood.woodSummary.windowIn && wood.stageUIDoneActing, 20);
            onGL(() -> touch(wood, "down", 570, 360));
            waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        }
    }

    /** Steers a shark onto the first log and taps that log while the shark guards it. */
    static void tapGuardedLog(WoodScreen wood) throws Exception {
        waitFor(() -> {
            Log log = wood.logs.get(0);
            if (log.sharksIndicesInAttackZone.size == 0) {
                // The shark is moved onto the log and told to swim there, and the poll tries again
                // until the log reports the shark in its attack zone.
                wood.sharks.get(0).getBody().setTransform(log.getBody().getPosition(), 0);
                wood.sharks.get(0).setSwimDestination(log.getBody().getPosition().x, log.getBody().getPosition().y);
                return false;
            }
            // The tap takes the first touch zone found under it: wait until the log's own zone is the only one
            // there (the shark's push can leave the welded zone behind, or bring another item's zone over it).
            Vector2 p = log.getBody().getPosition();
            StringBuilder zones = new StringBuilder();
            // Queries fixtures in a 0.02 m box around the log's centre and records the name plus
            // uniqueID of every hit zone that contains that point.
            wood.world.QueryAABB(f -> {
                BodyUserData ud = (BodyUserData) f.getBody().getUserData();
                if (ud.name.endsWith("MouseHitZone") && f.testPoint(p)) zones.append(ud.name).append(ud.uniqueID).append(' ');
                return true;
            }, p.x - 0.01f, p.y - 0.01f, p.x + 0.01f, p.y + 0.01f);
            // Each recorded name is followed by a space, so this exact string means the log 0 zone
            // is the only one under the point.
            if (!zones.toString().equals("logMouseHitZone0 ")) return false;
            touch(wood, "down", log.getBody().getPosition().x * 100, log.getBody().getPosition().y * 100);
            touch(wood, "up", 0, 0);
            return true;
        }, 20);
    }

    @Test
    public void sharksWarnANewcomerTwiceThenBiteAndWilsonIsSacrificedInsteadOfTheCastaway() throws Exception {
        IslandGame game = start();
        onGL(() -> {
            SaveManager s = game.saveManager;
            // All seven rescue counters are cleared and Wilson is found, so the castaway counts as
            // a newcomer whom the sharks first warn.
            s.setRescuedRaft(0); s.setRescuedAliens(0); s.setRescuedKraken(0); s.setRescuedLuckDragon(0);
            s.setRescuedMermaid(0); s.setRescuedPirates(0); s.setRescuedShip(0);
            s.setFoundWilson(true);
        });
        WoodScreen wood = woodWithShark();
        int day = game.saveManager.getCurDay();
        SharkWarningDialog warning = (SharkWarningDialog) get(wood, "sharkWarningDlg");
        // Twice, tapping the guarded log shows the warning, pauses the round and takes no log.
        // Closing the warning unpauses it.
        for (int i = 0; i < 2; i++) {
            tapGuardedLog(wood);
            assertTrue(warning.isShowing && wood.isPaused);
            assertEquals(0, (int) wood.logCount);
            click(warning.btnClose);
            assertFalse(wood.isPaused);
        }
        // The third tap brings no warning and a shark bites instead. Sacrificing Wilson clears
        // foundWilson, and the round still ends the day.
        tapGuardedLog(wood);
        assertFalse(warning.isShowing);
        ImageButton btnWilson = (ImageButton) get(wood, "btnWilson");
        waitFor(() -> btnWilson.getStage() != null && !btnWilson.hasActions(), 20);
        click(btnWilson);
        waitFor(() -> wood.woodSummary.windowIn && wood.stageUIDoneActing, 20);
        onGL(() -> touch(wood, "down", 570, 360));
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        assertFalse(game.saveManager.getFoundWilson());
        assertEquals(day + 1, (int) game.saveManager.getCurDay());
    }

    @Test
    public void backOnTheSummaryAfterWilsonIsSacrificedAlsoSparesTheCastaway() throws Exception {
        IslandGame game = start();
        // The raft rescue count is saved and restored before the assertions, so later tests see
        // the original value.
        int raftEscapes = game.saveManager.getRescuedRaft();
        onGL(() -> { game.saveManager.setRescuedRaft(1); game.saveManager.setFoundWilson(true); });   // one who has escaped is bitten at once
        WoodScreen wood = woodWithShark();
        int day = game.saveManager.getCurDay();
        tapGuardedLog(wood);
        ImageButton btnWilson = (ImageButton) get(wood, "btnWilson");
        waitFor(() -> btnWilson.getStage() != null && !btnWilson.hasActions(), 20);
        click(btnWilson);
        waitFor(() -> wood.woodSummary.windowIn && wood.stageUIDoneActing, 20);
        // BACK on the summary, sent as a key event to the world stage, has to spare the castaway
        // just as the centre tap does.
        onGL(() -> wood.stageWorld.keyUp(com.badlogic.gdx.Input.Keys.BACK));
        // The wait accepts the death screen too, so the assertion reports which screen followed
        // instead of timing out.
        waitFor(() -> game.getScreen() instanceof IslandMainScreen || game.getScreen() instanceof DeathSharkScreen, 30);
        onGL(() -> game.saveManager.setRescuedRaft(raftEscapes));
        assertTrue(game.getScreen() instanceof IslandMainScreen);
        assertFalse(game.saveManager.getFoundWilson());
        assertEquals(day + 1, (int) game.saveManager.getCurDay());
    }

    @Test
    public void toolsSpendTheirItemsAndDynamiteKillsEverySharkSoAGuardedLogIsSafe() throws Exception {
        IslandGame game = start();
        onGL(() -> {
            SaveManager s = game.saveManager;
            // Two spears, one poison bottle and one dynamite are given, and Wilson is cleared so
            // no sacrifice can stand in.
            s.setNumSpears(2); s.setNumPoisonBottles(1); s.setNumDynamite(1); s.setFoundWilson(false);
        });
        WoodScreen wood = woodWithShark();
        waitFor(() -> wood.btnDynamite.getStage() != null && wood.btnBait.getStage() != null, 10);
        float kg = game.saveManager.getCurFishKG();
        click(wood.btnBait);
        // Bait costs 1.5 kg of the stored fish.
        assertEquals(kg - 1.5f, game.saveManager.getCurFishKG(), 0.001f);
        click(wood.btnSpear);
        assertEquals(1, (int) game.saveManager.getNumSpears());
        // One spear kills exactly one shark, which leaves the remaining sharks for the other
        // tools.
        assertEquals(1, (int) onGL(() -> { int dead = 0; for (Shark s : wood.sharks) if (s.isDead) dead++; return dead; }));
        click(wood.btnPoisonBottle);
        assertEquals(0, (int) game.saveManager.getNumPoisonBottles());
        click(wood.btnDynamite);
        assertEquals(0, (int) game.saveManager.getNumDynamite());
        // Dynamite kills every shark, so the wait ends once none is left alive.
        waitFor(() -> { for (Shark s : wood.sharks) if (!s.isDead) return false; return true; }, 10);
        onGL(() -> {
            Log log = wood.logs.get(0);
            // A dead shark placed on the log no longer guards it, so the tap collects the log at
            // once.
            wood.sharks.get(0).getBody().setTransform(log.getBody().getPosition(), 0);
            touch(wood, "down", log.getBody().getPosition().x * 100, log.getBody().getPosition().y * 100);
            touch(wood, "up", 0, 0);
        });
        assertEquals(1, (int) wood.logCount);
    }
}
