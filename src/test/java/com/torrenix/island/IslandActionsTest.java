package com.torrenix.island;

import static com.torrenix.island.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Rectangle;
import org.junit.Test;

public class IslandActionsTest {

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** field() for use inside waitFor conditions. */
    static Object get(Object o, String name) {
        try { return field(o, name); } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** Title -> Play -> the mode's button -> the island, with the save already on day {@code day}. */
    static IslandMainScreen toIsland(IslandGame game, int mode, int day) throws Exception {
        onGL(() -> { if (!(game.getScreen() instanceof TitleMenuScreen)) game.ShowTitleMenuScreen(false, false); });
        TitleMenuScreen title = (TitleMenuScreen) game.getScreen();
        onGL(() -> { game.gameMode = mode; game.saveManager.setUnlockedEnduranceMode(true); game.saveManager.setCurDay(day); });
        waitFor(() -> title.btnTitlePlay.hasParent() && title.btnTitlePlay.isTouchable(), 30);
        click(title.btnTitlePlay);
        GameModeSelectDialog dlg = (GameModeSelectDialog) field(title, "gameModeSelectDlg");
        click(mode == 0 ? dlg.btnEscape : dlg.btnEndurance);
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        return ready((IslandMainScreen) game.getScreen());
    }

    static IslandMainScreen ready(IslandMainScreen s) throws Exception {
        waitFor(() -> s.toolbar.hasParent() && s.toolbar.getActions().size == 0 && !s.isCinematicMode, 60);
        return s;
    }

    /** A player's tap at a world point, through the screen's input processor. */
    static void tapWorld(AbstractScreen s, float x, float y) throws Exception {
        onGL(() -> {
            Vector3 v = s.camera.project(new Vector3(x, y, 0));
            int sx = Math.round(v.x), sy = Gdx.graphics.getHeight() - 1 - Math.round(v.y);
            Gdx.input.getInputProcessor().touchDown(sx, sy, 0, 0);
            Gdx.input.getInputProcessor().touchUp(sx, sy, 0, 0);
        });
    }

    @Test
    public void islandActions() throws Exception {
        IslandGame game = start();
        SaveManager sm = game.saveManager;
        IslandMainScreen s0 = toIsland(game, 0, 5);
        // wake up on a new day with 7 found coins, as the sleep screen does
        onGL(() -> EndingsTest.dawn(game, 0, m -> { m.setFoundWilson(true); m.setWilsonWiggleReward(false); m.setNumGifts(1); m.setCoins(100); }, 0, 7));
        IslandMainScreen s = ready((IslandMainScreen) game.getScreen());
        assertNotSame(s0, s);
        FoundCoinsDialog coins = (FoundCoinsDialog) field(s, "foundCoinsDlg");
        waitFor(() -> coins.hasParent(), 5);
        click(coins.btnClose);
        waitFor(() -> sm.getCoins() == 107, 5);

        // the palm tree ripened overnight: tap its fruit, then the fallen coconut
        IslandObject island = (IslandObject) field(s, "myIsland");
        TreeObject tree = island.trees.first();
        assertTrue(tree.isFruitPickable());
        int nuts = sm.getNumCoconuts();
        Rectangle fb = onGL(() -> new Rectangle(tree.getFruitBounds()));
        java.util.List<CollectibleObject> lying = onGL(() -> new java.util.ArrayList<>(java.util.Arrays.asList(island.collectibleObjects.toArray(CollectibleObject.class))));
        tapWorld(s, fb.x + 40, fb.y + 40);
        CollectibleObject nut = onGL(() -> { for (CollectibleObject c : island.collectibleObjects) if (!lying.contains(c)) return c; return null; });
        assertEquals(1, nut.getItemType());
        waitFor(nut::isCollectable, 5);
        long sp = sm.getSP();
        tapWorld(s, nut.getX(), nut.getY() + 5);
        assertEquals(nuts + 1, (int) sm.getNumCoconuts());
        assertEquals(sp + 10, (long) sm.getSP());
        waitFor(() -> !island.collectibleObjects.contains(nut, true), 5);

        // Wilson: 35 taps give 1980 SP once
        Rectangle wb = (Rectangle) field(s, "wilsonBounds");
        for (int i = 0; i < 35; i++) tapWorld(s, wb.x + wb.width / 2, wb.y + wb.height / 2);
        assertTrue(sm.getWilsonWiggleReward());
        assertEquals(sp + 10 + 1980, (long) sm.getSP());
        for (int i = 0; i < 35; i++) tapWorld(s, wb.x + wb.width / 2, wb.y + wb.height / 2);
        assertEquals(sp + 10 + 1980, (long) sm.getSP());

        // a gift from the inbox opens into 2-4 items
        float before = items(sm);
        click((ImgBtn) field(s, "btnActions"));
        click((ImgBtn) field(s, "btnGifts"));
        assertEquals(0, (int) sm.getNumGifts());
        waitFor(() -> items(sm) >= before + 2, 10);

        // endurance: a finished hut gets mail on its third day; tapping the mailbox opens a parcel
        toIsland(game, 1, 5);
        EndingsTest.newDay(game, 1, m -> hut(m, 99, 2));
        IslandMainScreen e = ready((IslandMainScreen) game.getScreen());
        Mailbox box = ((IslandObject) field(e, "myIsland")).getHut().getMailbox();
        assertTrue(box.hasMail());
        int read = sm.getMailReadCount();
        float[] before2 = {0};
        Rectangle mb = onGL(() -> box.getPolyBounds().getBoundingRectangle());
        for (int i = 0; i < 3 && box.hasMail(); i++) {   // a shell washed up on the mailbox is picked up first
            before2[0] = items(sm);
            tapWorld(e, mb.x + mb.width / 2, mb.y + mb.height / 2);
        }
        assertFalse(box.hasMail());
        assertEquals(read + 1, (int) sm.getMailReadCount());
        waitFor(() -> items(sm) >= before2[0] + 1, 10);
        onGL(() -> hut(sm, -1, 0));
    }

    /** Puts hut02 at the given phase (18 or more: finished; -1: no hut) and mail counter on the current island. */
    static void hut(SaveManager sm, int phase, int mail) {
        IslandObject isl = sm.getCurIsland();
        if (phase < 0) isl.setHut(new BuildableObject());
        else { isl.setHut("hut02"); isl.getHut().setCurPhase(phase); isl.getHut().setMailCounter(mail); }
        sm.commitIslandChanges();
    }

    /** Parcel items (types 50-56) each add one spear, dynamite, bottle, poison bottle or log, 0.6 l water or 2 kg fish. */
    static float items(SaveManager sm) {
        return sm.getNumSpears() + sm.getNumDynamite() + sm.getNumBottles() + sm.getNumPoisonBottles() + sm.getCurLogs()
                + sm.getCurWater() / 0.6f + sm.getCurFishKG() / 2f;
    }

    @Test
    public void hintAndHelpTour() throws Exception {
        IslandGame game = start();
        SaveManager sm = game.saveManager;
        onGL(() -> { game.gameMode = 0; sm.setCurWater(0.2f); sm.setCurFishKG(5f); sm.setDaysWithoutSleep(1); });
        IslandMainScreen s = toIsland(game, 0, 5);
        ObjectiveDialog obj = (ObjectiveDialog) field(s, "objectiveDlg");
        click((ImgBtn) field(s, "btnActions"));
        click((ImgBtn) field(s, "btnHelp"));
        assertTrue(obj.hasParent());
        assertEquals(game.languageStrings.get("objDescEscape"), obj.lblObjective.getText().toString());
        click(obj.btnHint);
        BouncyArrow arrow = (BouncyArrow) field(s, "bouncyArrow");
        assertTrue(arrow.hasParent());
        assertEquals(600f, arrow.getY(), 0f);   // water runs out first

        // "more help": the tour walks the toolbar, escape shows the bottles page, and ends on coins
        click(obj.btnMoreHelp);
        MoreHelpNavDialog nav = (MoreHelpNavDialog) field(s, "moreHelpNavDlg");
        assertFalse(obj.hasParent());
        assertTrue(nav.hasParent() && game.settingsManager.getShowHelpButtons());
        String[] pages = {"waterDesc", "fishDesc", "messageBottlesDesc", "woodDescEscape", "restDesc", "coinsDesc"};
        for (String page : pages) {
            click(nav.btnNext);
            assertTrue(onGL(() -> ((com.badlogic.gdx.scenes.scene2d.ui.Label) nav.getCells().first().getActor()).getText().toString()).endsWith(game.languageStrings.get(page)));
        }
        assertFalse(nav.btnNext.isVisible());
        click(nav.btnClose);
        assertFalse(nav.hasParent());
        onGL(() -> EndingsTest.wellKept(sm));
    }

    /** Coins found overnight are banked even when the player leaves without closing the dialog. */
    @Test
    public void foundCoinsAreBankedOnTheWayOut() throws Exception {
        IslandGame game = start();
        SaveManager sm = game.saveManager;
        toIsland(game, 0, 5);
        onGL(() -> EndingsTest.dawn(game, 0, m -> m.setCoins(10), 0, 5));
        IslandMainScreen s = ready((IslandMainScreen) game.getScreen());
        assertTrue(((FoundCoinsDialog) field(s, "foundCoinsDlg")).hasParent());
        click(s.toolbar.btnWater);
        waitFor(() -> game.getScreen() instanceof WaterScreen, 15);
        assertEquals(15, (int) sm.getCoins());
    }

    /** Overnight a starfish past its 3 days is gone while a younger seashell stays; an unfinished hut gets no mail. */
    @Test
    public void islandObjectsAgeOvernight() throws Exception {
        IslandGame game = start();
        toIsland(game, 0, 5);
        EndingsTest.newDay(game, 0, m -> {
            IslandObject isl = m.getCurIsland();
            isl.collectibleObjects.add(new CollectibleObject(game, 3, 800f, 140f, 3, com.badlogic.gdx.graphics.Color.WHITE, isl));
            isl.collectibleObjects.add(new CollectibleObject(game, 2, 820f, 140f, 3, com.badlogic.gdx.graphics.Color.WHITE, isl));
            m.commitIslandChanges(); });
        IslandObject island = (IslandObject) field(ready((IslandMainScreen) game.getScreen()), "myIsland");
        String left = onGL(() -> { String t = ""; for (CollectibleObject c : island.collectibleObjects) if (c.getX() == 800f || c.getX() == 820f) t += c.getItemType(); return t; });
        assertEquals("2", left);

        toIsland(game, 1, 5);
        EndingsTest.newDay(game, 1, m -> hut(m, 17, 2));
        IslandObject e = (IslandObject) field(ready((IslandMainScreen) game.getScreen()), "myIsland");
        assertEquals(2, e.getHut().getMailCounter());
        assertFalse(e.getHut().getMailbox().hasMail());
        onGL(() -> hut(game.saveManager, -1, 0));
    }

    /** The hint (H key) points at the need that runs out first; fire comes first only in endurance. */
    @Test
    public void hintPriorities() throws Exception {
        IslandGame game = start();
        SaveManager sm = game.saveManager;
        IslandMainScreen s = toIsland(game, 0, 5);
        float[][] cases = {{5f, 0.5f, 1, 480}, {0.2f, 0.5f, 7, 600}, {5f, 5f, 7, 120}};
        for (float[] c : cases) {
            onGL(() -> { sm.setCurWater(c[0]); sm.setCurFishKG(c[1]); sm.setDaysWithoutSleep((int) c[2]); sm.setFirePercent(0f);
                Gdx.input.getInputProcessor().keyUp(com.badlogic.gdx.Input.Keys.H); });
            assertEquals(c[3], ((BouncyArrow) field(s, "bouncyArrow")).getY(), 0f);
        }
        IslandMainScreen e = toIsland(game, 1, 5);
        onGL(() -> { sm.setCurWater(0.2f); sm.setCurFishKG(5f); sm.setDaysWithoutSleep(1); sm.setFirePercent(0.1f);
            Gdx.input.getInputProcessor().keyUp(com.badlogic.gdx.Input.Keys.H); });
        assertEquals(360f, ((BouncyArrow) field(e, "bouncyArrow")).getY(), 0f);
        onGL(() -> { EndingsTest.wellKept(sm); game.gameMode = 0; EndingsTest.wellKept(sm); });
    }

    /** After two deaths in a session the island offers more help once; yes opens the tour. */
    @Test
    public void moreHelpAfterTwoDeaths() throws Exception {
        IslandGame game = start();
        onGL(() -> { game.resetSessionDeathCount(); game.incrementSessionDeathCount(); game.incrementSessionDeathCount();
            game.settingsManager.setShowHelpButtons(false); });
        IslandMainScreen s = toIsland(game, 0, 5);
        YesNoDialog ask = (YesNoDialog) field(s, "moreHelpYesNoDlg");
        assertTrue(ask.hasParent());
        assertEquals(0, game.getSessionDeathCount());
        click(ask.btnYes);
        assertTrue(((MoreHelpNavDialog) field(s, "moreHelpNavDlg")).hasParent() && game.settingsManager.getShowHelpButtons());
        assertFalse(ask.hasParent());
    }

    /** A raft push that the player cancels can be started again, with the world's physics running. */
    @Test
    public void aCancelledRaftPushCanBeStartedAgain() throws Exception {
        IslandGame game = start();
        SaveManager sm = game.saveManager;
        onGL(() -> sm.setNumRafts(1));
        IslandMainScreen s = toIsland(game, 1, 5);
        ImgBtn actions = (ImgBtn) field(s, "btnActions"), rafts = (ImgBtn) field(s, "btnRafts"), cancel = (ImgBtn) field(s, "btnCancelRaftLaunch");
        for (int push = 0; push < 2; push++) {
            // the actions button toggles the row that holds the raft button
            waitFor(() -> { if (!rafts.isVisible()) tap(actions); return rafts.isVisible() && rafts.isTouchable(); }, 10);
            click(rafts);
            waitFor(() -> cancel.hasParent() && cancel.isTouchable(), 15);
            if (push == 0) {
                click(cancel);
                waitFor(() -> s.toolbar.hasParent() && !s.cameraActor.hasActions(), 20);   // the toolbar comes back once the camera is home
                ready(s);
            }
        }
        assertTrue((boolean) field(s, "enableWorldPhysics"));
        onGL(() -> { sm.setNumRafts(0); EndingsTest.wellKept(sm); game.gameMode = 0; });
    }
}
