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
}
