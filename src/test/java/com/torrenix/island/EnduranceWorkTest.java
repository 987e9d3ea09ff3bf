/*
 * Drives the endurance work screens (fire stoking, hut building, crafting and beard shaving) from
 * the island's buttons with synthetic scene2d input on the shared game. open clicks a button and
 * waits for the screen it leads to. drag and fire build touch events in stage coordinates, and
 * private actors and fields are reached through SleepDreamTest.get. Each test starts from
 * SleepDreamTest.island in a given mode, sets the save values it needs on the render thread and
 * checks the saved counts after the screen is left.
 */
package com.torrenix.island;

import static com.torrenix.island.GameHarness.*;
import static com.torrenix.island.SleepDreamTest.get;
import static com.torrenix.island.SleepDreamTest.island;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import org.junit.Test;

/** Stoking the fire, building a hut, crafting and the beard, each reached from the island's buttons. */
public class EnduranceWorkTest {

    /** Touches the actor's centre, drags it to the stage point and lets go there a frame later. */
    static void drag(Actor a, float x, float y) throws Exception {
        // The centre is worked out on the render thread, where the actor's stage transform is
        // current.
        Vector2 c = onGL(() -> a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
        fire(a, InputEvent.Type.touchDown, c.x, c.y);
        fire(a, InputEvent.Type.touchDragged, x, y);
        // The two empty render-thread calls let frames pass between the drag and the release, so
        // the screen can follow the dragged log before it is dropped.
        onGL(() -> {});
        onGL(() -> {});
        fire(a, InputEvent.Type.touchUp, x, y);
    }

    /**
     * Unlike GameHarness.tap, the event sets no pointer or button, only the stage and its
     * coordinates.
     */
    static void fire(Actor a, InputEvent.Type type, float x, float y) throws Exception {
        onGL(() -> {
            InputEvent e = new InputEvent();
            e.setStage(a.getStage());
            e.setStageX(x);
            e.setStageY(y);
            e.setType(type);
            a.fire(e);
        });
    }

    /**
     * Waits up to 30 seconds for a screen of the given type, then returns it cast to that type.
     */
    static <T> T open(IslandMainScreen s, Actor button, Class<T> type) throws Exception {
        click(button);
        waitFor(() -> type.isInstance(s.islandGame.getScreen()), 30);
        return type.cast(s.islandGame.getScreen());
    }

    /** Drops the stoke screen's first log onto the campfire: the log rides 25 above the finger. */
    static void stoke(StokeFireScreen f) throws Exception {
        // The target sits 25 below the centre of the campfire's bounding rectangle, so a log
        // riding 25 above the finger lands on the centre itself.
        Rectangle r = onGL(() -> ((CampireObject) get(f, "campfire")).getBounds().getBoundingRectangle());
        drag((Actor) get(f, "kindleLog1"), r.x + r.width / 2, r.y + r.height / 2 - 25);
    }

    @Test
    public void stokingBurnsALogIntoTheFire() throws Exception {
        IslandGame game = start();
        IslandMainScreen s = island(IslandGame.GAMEMODE_ENDURANCE);
        onGL(() -> game.saveManager.setCurLogs(2));
        StokeFireScreen f = open(s, s.toolbar.btnFire, StokeFireScreen.class);
        waitFor(() -> f.btnBack.hasParent(), 10);
        stoke(f);
        assertEquals(1, (int) onGL(() -> game.saveManager.getCurLogs()));
        assertEquals(0.7f, onGL(() -> game.saveManager.getFirePercent()), 0.001f);
        // The done button must be on stage and finished animating before a click on it counts.
        waitFor(() -> f.btnDone.hasParent() && !f.btnDone.hasActions(), 10);
        click(f.btnDone);
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
    }

    @Test
    public void aLogDraggedOntoTheFireAfterDPadUseBurnsOnce() throws Exception {
        IslandGame game = start();
        IslandMainScreen s = island(IslandGame.GAMEMODE_ENDURANCE);
        onGL(() -> game.saveManager.setCurLogs(2));
        StokeFireScreen f = open(s, s.toolbar.btnFire, StokeFireScreen.class);
        waitFor(() -> f.btnBack.hasParent(), 10);
        // The D-pad flag is set before a touch drag; the same single log and 0.7 fire as in the
        // plain drag show the log is counted once.
        onGL(() -> { f.usingDPad = true; });
        stoke(f);
        waitFor(() -> f.btnDone.hasParent() && !f.btnDone.hasActions(), 10);
        assertEquals(1, (int) onGL(() -> game.saveManager.getCurLogs()));
        assertEquals(0.7f, onGL(() -> game.saveManager.getFirePercent()), 0.001f);
    }

    @Test
    public void theFireButtonIsBlockedWithoutLogsOrWhenFullAndAFullFireEndsTheStoking() throws Exception {
        IslandGame game = start();
        IslandMainScreen s = island(IslandGame.GAMEMODE_ENDURANCE);
        onGL(() -> game.saveManager.setCurLogs(0));
        click(s.toolbar.btnFire);
        NoLogsDialog noLogs = (NoLogsDialog) get(s, "noLogsDlg");
        assertTrue(noLogs.hasParent());
        click(noLogs.btnClose);
        assertFalse(noLogs.hasParent());

        // 0.996 rounds to a full fire, so the fully stoked dialog is shown even though logs
        // remain.
        onGL(() -> { game.saveManager.setCurLogs(3); game.saveManager.setFirePercent(0.996f); });
        click(s.toolbar.btnFire);
        FireFullyStokedDialog full = (FireFullyStokedDialog) get(s, "fireFullyStokedDlg");
        assertTrue("0.996 rounds to 100 %", full.hasParent());
        click(full.btnClose);

        onGL(() -> game.saveManager.setFirePercent(0.9f));
        StokeFireScreen f = open(s, s.toolbar.btnFire, StokeFireScreen.class);
        waitFor(() -> f.btnBack.hasParent(), 10);
        stoke(f);
        // A fire pushed past full ends the stoking: after the bottle summary is in and the UI
        // stage has stopped acting, any touch on the world stage returns to the island.
        waitFor(() -> f.bottleSummary != null && f.bottleSummary.windowIn && f.stageUIDoneActing, 10);
        onGL(() -> { f.stageWorld.touchDown(0, 0, 0, 0); });
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        assertEquals(2, (int) onGL(() -> game.saveManager.getCurLogs()));
        // One log takes the fire from 0.9 to 1.1 and the logs from 3 to 2.
        assertEquals(1.1f, onGL(() -> game.saveManager.getFirePercent()), 0.001f);
    }

    /**
     * A blank BuildableObject replaces the island's hut, so building always starts from phase 0
     * with the given number of logs.
     */
    static BuildHutScreen hutScreen(IslandMainScreen s, int logs) throws Exception {
        onGL(() -> {
            s.islandGame.saveManager.setCurLogs(logs);
            s.islandGame.saveManager.getCurIsland().setHut(new BuildableObject());
        });
        BuildHutScreen b = open(s, (Actor) get(s, "btnBuildHut"), BuildHutScreen.class);
        waitFor(() -> b.hutSelectDialog != null && b.hutSelectDialog.hasParent(), 10);
        return b;
    }

    /** Picks a hut in the dialog and waits for the camera to settle on it (the logs follow the camera). */
    static void pick(BuildHutScreen b, int i) throws Exception {
        click(b.hutSelectDialog.hutButtons.get(i));
        // The logs follow the camera, so dragging before the camera settles would aim at stale
        // positions; the extra frame lets them catch up.
        waitFor(() -> !b.cameraActor.hasActions(), 10);
        onGL(() -> {});
    }

    static void buildWithLog(BuildHutScreen b, int log) throws Exception {
        // The target sits 25 below the centre of the hut's bounds, matching the offset of a log
        // above the finger.
        Rectangle r = ((IslandObject) get(b, "myIsland")).getHut().getBounds();
        drag((Actor) get(b, "kindleLog" + log), r.x + r.width / 2, r.y + r.height / 2 - 25);
        onGL(() -> {});
    }

    @Test
    public void aHutPickedFromTheDialogIsBuiltALogAPhaseUntilComplete() throws Exception {
        IslandGame game = start();
        IslandMainScreen s = island(IslandGame.GAMEMODE_ENDURANCE);
        // Saving first lets the reload keep the rest of the game's state while only the list of
        // completed huts is emptied.
        onGL(() -> { // a hut is paid its completion bonus once: start with none completed
            SaveManager m = game.saveManager;
            m.saveToFile();
            m.prefs.putString("completedHuts", "");
            m.loadFromPrefs(true);
        });
        int sp = onGL(() -> game.saveManager.getSP());
        // Twelve logs and eleven drags: hut00 takes ten phases, so the eleventh log is refused and
        // 12 − 10 = 2 remain. The SP gain is 10 × 10 per phase plus 10 × 100 / 2 on completion,
        // which is 600.
        BuildHutScreen b = hutScreen(s, 12);
        pick(b, 0);
        BuildableObject hut = ((IslandObject) get(b, "myIsland")).getHut();
        assertEquals("hut00", hut.getUniqueID());
        // 1 + i % 3 cycles through the three logs on the screen.
        for (int i = 0; i < 11; i++) buildWithLog(b, 1 + i % 3);
        assertEquals(10, (int) hut.getCurPhase());
        assertEquals("the log after completion is kept", 2, (int) onGL(() -> game.saveManager.getCurLogs()));
        assertTrue(onGL(() -> game.saveManager.isHutAlreadyCompleted("hut00")));
        assertEquals("10 a phase and 10 * 100 / 2 on completion", sp + 600, (int) onGL(() -> game.saveManager.getSP()));
        click(b.btnDone);
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        assertEquals(10, (int) onGL(() -> game.saveManager.getCurIsland().getHut().getCurPhase()));
    }

    @Test
    public void aLogDraggedOntoTheHutAfterDPadUseBuildsOnePhase() throws Exception {
        IslandGame game = start();
        IslandMainScreen s = island(IslandGame.GAMEMODE_ENDURANCE);
        BuildHutScreen b = hutScreen(s, 5);
        pick(b, 0);
        onGL(() -> { b.usingDPad = true; });
        buildWithLog(b, 1);
        Actor log = (Actor) get(b, "kindleLog1");
        waitFor(() -> !log.hasActions(), 10);
        assertEquals(1, (int) ((IslandObject) get(b, "myIsland")).getHut().getCurPhase());
        // One phase built from five logs leaves four.
        assertEquals(4, (int) onGL(() -> game.saveManager.getCurLogs()));
        click(b.btnDone);
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
    }

    @Test
    public void hutLayoutsComeFromTheBuildablesFolderAndChangingHutRefundsHalfItsPhases() throws Exception {
        IslandGame game = start();
        IslandMainScreen s = island(IslandGame.GAMEMODE_ENDURANCE);
        // Three hut layouts are found; hut02 has 18 phases, fixed bounds, three walk points and a
        // mailbox held by the layer whose number it carries.
        assertEquals(3, game.xmlManager.getHutRootStrings().size());
        BuildableObject big = onGL(() -> new BuildableObject(game, "hut02"));
        assertEquals(18, (int) big.getMaxPhase());
        assertEquals(new Rectangle(240, 140, 340, 200), big.getBounds());
        assertEquals(3, big.getWalkPath().size);
        assertSame(big.getMailbox().getParent(), big.getLayer(big.getMailbox().getLayerNum()));

        BuildHutScreen b = hutScreen(s, 5);
        Array<String> names = new Array<>();
        for (Actor a : b.hutSelectDialog.hutButtons) names.add(a.getName());
        assertEquals("fewest phases first", "hut00,hut01,hut02", names.toString(","));
        pick(b, 0);
        IslandObject isl = (IslandObject) get(b, "myIsland");
        for (int i = 1; i <= 3; i++) buildWithLog(b, i);
        assertEquals(3, (int) isl.getHut().getCurPhase());

        // The tap point is turned from stage to screen coordinates because Stage.touchDown expects
        // screen coordinates. Worked: phase 3 drops to 1, and the logs go from 5 − 3 = 2 to 3.
        onGL(() -> { // a tap on the hut pulls two phases down and gives one log back
            Rectangle r = isl.getHut().getBounds();
            Vector2 p = b.stageWorld.stageToScreenCoordinates(new Vector2(r.x + r.width / 2, r.y + r.height / 2));
            b.stageWorld.touchDown((int) p.x, (int) p.y, 0, 0);
        });
        assertEquals(1, (int) isl.getHut().getCurPhase());
        assertEquals(3, (int) onGL(() -> game.saveManager.getCurLogs()));

        // Choosing a different hut asks for confirmation; yes swaps in hut01 at phase 0 and
        // refunds ceil(1 / 2) = 1 log.
        click(b.btnHutSelect);
        waitFor(() -> b.hutSelectDialog.hasParent(), 10);
        click(b.hutSelectDialog.hutButtons.get(1));
        click(b.destroyHutYesNoDlg.btnYes);
        assertEquals("hut01", isl.getHut().getUniqueID());
        assertEquals(0, (int) isl.getHut().getCurPhase());
        assertEquals("ceil(1 / 2) logs back", 4, (int) onGL(() -> game.saveManager.getCurLogs()));
    }

    /**
     * Returns null when no stack has that asset name, which move uses to fall back to the crafting
     * stacks.
     */
    static CraftingItemStackBtn stack(Array<CraftingItemStackBtn> stacks, String name) {
        for (CraftingItemStackBtn st : stacks) if (st.getAssetName().equals(name)) return st;
        return null;
    }

    @SuppressWarnings("unchecked")
    static Array<CraftingItemStackBtn> stacks(CraftingScreen c, String list) throws Exception {
        return (Array<CraftingItemStackBtn>) get(c, list);
    }

    /** Drags an inventory stack into the crafting area (or a crafting stack back out). */
    static void move(CraftingScreen c, String name) throws Exception {
        CraftingItemStackBtn st = stack(stacks(c, "inventoryItems"), name);
        // Every move drops at the same stage point, 200 by 500.
        drag(st != null ? st : stack(stacks(c, "craftingItems"), name), 200, 500);
    }

    static String cooked(CraftingScreen c) throws Exception {
        Array<String> names = new Array<>();
        for (CraftingItemStackBtn st : stacks(c, "cookedItems")) names.add(st.getAssetName());
        return names.toString(",");
    }

    @Test
    public void craftingASpearFromWoodAndASeashellSavesIt() throws Exception {
        IslandGame game = start();
        IslandMainScreen s = island(IslandGame.GAMEMODE_ENDURANCE);
        // The wood stack stands for logs: one log and one seashell make a spear, worth 10 SP.
        onGL(() -> { game.saveManager.setCurLogs(2); game.saveManager.setNumSeashells(1); game.saveManager.setNumSpears(3); });
        int sp = onGL(() -> game.saveManager.getSP());
        CraftingScreen c = open(s, (Actor) get(s, "btnCrafting"), CraftingScreen.class);
        waitFor(() -> c.btnBack.hasParent(), 10);
        move(c, "imgBtnWood");
        move(c, "imgBtnSeashell");
        assertEquals("imgBtnSpear", cooked(c));
        click(stacks(c, "cookedItems").get(0));
        waitFor(() -> c.btnDone.hasParent() && !c.btnDone.hasActions(), 10);
        click(c.btnDone);
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        assertEquals(4, (int) onGL(() -> game.saveManager.getNumSpears()));
        assertEquals(1, (int) onGL(() -> game.saveManager.getCurLogs()));
        assertEquals(0, (int) onGL(() -> game.saveManager.getNumSeashells()));
        assertEquals(sp + 10, (int) onGL(() -> game.saveManager.getSP()));
    }

    @Test
    public void recipesFollowTheModeAndTheirOrderAndBackSavesNothing() throws Exception {
        IslandGame game = start();
        IslandMainScreen s = island(IslandGame.GAMEMODE_ESCAPE);
        SaveManager sm = game.saveManager;
        onGL(() -> { sm.setCurWater(5f); sm.setNumBottles(1); sm.setNumPoisonFish(1); sm.setNumCoconuts(2); sm.setNumStarfish(1); sm.setNumPoisonBottles(0); });
        CraftingScreen c = open(s, (Actor) get(s, "btnCrafting"), CraftingScreen.class);
        waitFor(() -> c.btnBack.hasParent(), 10);
        // The water stack shows half of the saved 5 water, rounded down to 2.
        assertEquals("half the water", 2, stack(stacks(c, "inventoryItems"), "imgBtnWater").getStackAmt());
        move(c, "imgBtnStarfish");
        move(c, "imgBtnWater");
        move(c, "imgBtnBottle");
        // In escape mode starfish, water and a bottle cook nothing. A coconut turns them into
        // dream juice. Adding poison fish as a fifth stack sends the starfish back to the
        // inventory, and the poison bottle then takes the only bottle.
        assertEquals("the beard-grow bottle is for endurance only", "", cooked(c));
        move(c, "imgBtnCoconut");
        assertEquals("imgBtnDreamJuice", cooked(c));
        move(c, "imgBtnPoisonFish");
        assertNotNull("a fifth stack pushes the first one out", stack(stacks(c, "inventoryItems"), "imgBtnStarfish"));
        assertEquals("the poison bottle claims the only bottle", "imgBtnPoisonBottle", cooked(c));
        click(stacks(c, "cookedItems").get(0));
        assertEquals(1, stack(stacks(c, "inventoryItems"), "imgBtnPoisonBottle").getStackAmt());
        // Back discards the crafted poison bottle, so every saved count is as it was before the
        // crafting screen.
        click(c.btnBack);
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        assertEquals(0, (int) onGL(() -> sm.getNumPoisonBottles()));
        assertEquals(1, (int) onGL(() -> sm.getNumBottles()));
        assertEquals(5f, onGL(() -> sm.getCurWater()), 0.001f);
    }

    @Test
    public void latheringAndShavingPayCoinsAndABottleRegrowsTheBeard() throws Exception {
        IslandGame game = start();
        IslandMainScreen s = island(IslandGame.GAMEMODE_ENDURANCE);
        SaveManager sm = game.saveManager;
        onGL(() -> { sm.setCurDaysBeardGrowth(40); sm.setNumBeardGrowBottles(1); });
        int coins = onGL(() -> sm.getCoins());
        BeardShaveScreen b = open(s, (Actor) get(s, "btnBeardShave"), BeardShaveScreen.class);
        Actor back = (Actor) get(b, "btnBack");
        waitFor(() -> back.hasParent(), 10);
        // Lathering with L pays 20 coins and sets the beard-growth days to 0; shaving with S pays
        // 20 more.
        onGL(() -> b.stageWorld.keyUp(Keys.L));
        waitFor(() -> sm.getCoins() == coins + 20, 10);
        assertEquals(0, (int) onGL(() -> sm.getCurDaysBeardGrowth()));
        onGL(() -> b.stageWorld.keyUp(Keys.S));
        waitFor(() -> sm.getCoins() == coins + 40, 10);
        // The grow bottle is used up and sets the beard-growth days to 51.
        click((Actor) get(b, "btnBeardGrow"));
        assertEquals(0, (int) onGL(() -> sm.getNumBeardGrowBottles()));
        waitFor(() -> sm.getCurDaysBeardGrowth() == 51, 10);
        click(back);
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        // Leaving with back keeps the 40 coins already paid.
        assertEquals(coins + 40, (int) onGL(() -> sm.getCoins()));
    }
}
