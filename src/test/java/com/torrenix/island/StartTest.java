package com.torrenix.island;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void theLoaderShowsTheTitleScreenWithFontsStringsAndShaders() throws Exception {
        IslandGame game = GameHarness.start();
        assertTrue(game.getScreen() instanceof TitleMenuScreen);
        assertNotNull(game.languageStrings.get("characters"));
        assertNotNull(game.fontGooddog64);
        assertTrue(game.shaderOutline.isCompiled());
    }
}
