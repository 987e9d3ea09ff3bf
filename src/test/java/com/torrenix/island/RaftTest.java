package com.torrenix.island;

import static com.torrenix.island.GameHarness.*;
import static com.torrenix.island.IslandActivitiesTest.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import org.junit.Test;

/** The tenth log completes the raft, the player pushes it off and the run ends in congratulations. */
public class RaftTest {

    /** Collects one log from the island's wood screen, taps on to the raft screen and opens the launch. */
    static RaftLaunchScreen launchScreen(boolean wilson) throws Exception {
        IslandGame game = start();
        IslandMainScreen island = island();
        // once in escape mode: the save keeps these per game mode
        onGL(() -> { game.saveManager.setCurLogs(9); game.saveManager.setFoundWilson(wilson); });
        click(island.toolbar.btnWood);
        waitFor(() -> game.getScreen() instanceof WoodScreen, 30);
        collectOneLog((WoodScreen) game.getScreen());
        waitFor(() -> game.getScreen() instanceof RaftScreen, 30);
        RaftScreen raft = (RaftScreen) game.getScreen();
        waitFor(() -> raft.raftSummary.windowIn && raft.stageUIDoneActing, 20);   // a touch counts once the UI has stopped moving
        onGL(() -> touch(raft, "down", 570, 360));
        waitFor(() -> game.getScreen() instanceof RaftLaunchScreen, 30);
        return (RaftLaunchScreen) game.getScreen();
    }

    @Test
    public void theTenthLogCompletesTheRaftWhichIsPushedOffToEndTheRun() throws Exception {
        IslandGame game = start();
        int rafts = game.saveManager.getRescuedRaft(), sp = game.saveManager.getSP();
        RaftLaunchScreen launch = launchScreen(false);
        onGL(() -> touch(launch, "down", 570, 360));   // the player holds a finger down to push
        waitFor(() -> game.getScreen() instanceof CongratulationsScreen, 50);
        assertEquals(rafts + 1, (int) game.saveManager.getRescuedRaft());
        assertEquals(sp + 100 + 1000, (int) game.saveManager.getSP());
        assertEquals(10, (int) game.saveManager.getCurLogs());
        assertEquals(0, (int) game.saveManager.getCurDay());
    }

    @Test
    public void wilsonAboardPaysFiveThousandIfHeStaysDryAndTwoAndAHalfIfHeGotWet() throws Exception {
        IslandGame game = start();
        int sp = game.saveManager.getSP(), dry = game.saveManager.getTotalHereWeGoWilsons(), wet = game.saveManager.getTotalImSorryWilsons();
        RaftLaunchScreen launch = launchScreen(true);
        onGL(() -> touch(launch, "down", 570, 360));
        waitFor(() -> game.getScreen() instanceof CongratulationsScreen, 50);
        boolean keptDry = game.saveManager.getTotalHereWeGoWilsons() == dry + 1;
        assertEquals(keptDry ? wet : wet + 1, (int) game.saveManager.getTotalImSorryWilsons());
        assertEquals(sp + 100 + (keptDry ? 5000 : 2500), (int) game.saveManager.getSP());
    }

    @Test
    public void leavingTheLaunchFreesTheCoconutSplashTextures() throws Exception {
        IslandGame game = start();
        RaftLaunchScreen launch = launchScreen(false);
        ParticleEffect splash = (ParticleEffect) get(get(launch, "coco1"), "explosion");
        onGL(() -> touch(launch, "down", 570, 360));
        waitFor(() -> game.getScreen() instanceof CongratulationsScreen, 50);
        assertEquals(0, splash.getEmitters().first().getSprites().first().getTexture().getTextureObjectHandle());
    }
}
