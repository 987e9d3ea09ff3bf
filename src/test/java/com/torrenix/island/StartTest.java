package com.torrenix.island;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void theLoaderShowsTheTitleScreenWithFontsStringsAndShaders() throws Exception {
        // start() waits for the title screen, which the loader shows once its assets are in
        IslandGame game = GameHarness.start();
        assertNotNull(game.languageStrings.get("characters"));
        assertNotNull(game.fontGooddog64);
        assertTrue(game.shaderOutline.isCompiled());
    }

    @Test
    public void aCounterSavedPastItsTargetStartsToTheTitleWithItsAchievement() throws Exception {
        IslandGame game = GameHarness.start();
        SaveManager s = game.saveManager;
        float water = s.getTotalWater();
        boolean had = s.getAchievementLiquidator();
        GameHarness.onGL(() -> {   // the day's save holds 5.5 of the Liquidator's 5 litres, its flag not yet set; started again
            s.setTotalWater(5.5f); s.setAchievementLiquidator(false);
            game.setScreen(new AssetsLoaderScreen(game));
        });
        GameHarness.waitFor(() -> game.getScreen() instanceof TitleMenuScreen && ((TitleMenuScreen) game.getScreen()).headsUpAchievementGroup.hasParent()
                && TitleExtrasTest.shows(((TitleMenuScreen) game.getScreen()).headsUpAchievementGroup, "Liquidator Unlocked!"), 60);
        assertTrue(s.getAchievementLiquidator());
        GameHarness.onGL(() -> { s.setTotalWater(water); s.setAchievementLiquidator(had); });
    }
}
