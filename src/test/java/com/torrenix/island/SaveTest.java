/*
 * Checks that the game's save and settings stores reach their preference files and load back
 * unchanged, that a cloud save happens only while signed in, and that a save edited outside the
 * game is reset by its checksum unless its version is older than the check. fromDisk rereads a
 * store from the file behind it, so a test can compare what is in memory with what was written.
 * loadedFrom hands a chosen copy of the store to a fresh SaveManager, so a test can edit that copy
 * without touching the live save.
 */
package com.torrenix.island;

import static org.junit.Assert.*;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.torrenix.island.desktop.DesktopActionResolver;
import java.lang.reflect.Field;
import org.junit.Test;

public class SaveTest {

    /** The store as it is on disk now, read from its file. */
    static Preferences fromDisk(Preferences prefs) throws Exception {
        // Lwjgl3Preferences keeps its file handle in a private field, so reflection fetches it. A
        // new Lwjgl3Preferences built on that handle reads the file again, so values that were
        // only put in memory and never flushed do not show up in the result.
        Field file = Lwjgl3Preferences.class.getDeclaredField("file");
        file.setAccessible(true);
        return new Lwjgl3Preferences((FileHandle) file.get(prefs));
    }

    /** A second SaveManager that loads the given copy of the store. */
    static SaveManager loadedFrom(IslandGame game, Preferences prefs) {
        SaveManager loaded = new SaveManager(game);
        // The store is swapped in before loadFromPrefs, so the load reads this copy and not the
        // game's live store.
        loaded.prefs = prefs;
        loaded.loadFromPrefs(false);
        return loaded;
    }

    @Test
    public void theDayIsSavedOnLeavingTheIslandAndLoadsBackTheSame() throws Exception {
        IslandGame game = GameHarness.start();
        SaveManager s = game.saveManager;
        // Sets up day 3 with 321 coins and 4 spears before the island is shown, so those values
        // are in place before any save happens on the island.
        GameHarness.onGL(() -> {
            DayCycleTest.healthyEscapeDay3(game);
            s.setCoins(321); s.setNumSpears(4);
            game.ShowIslandMainScreen(0, false, false, 0);
        });
        GameHarness.waitFor(() -> game.getScreen() instanceof IslandMainScreen && ((IslandMainScreen) game.getScreen()).toolbar.hasParent(), 30);
        // Coins change to 333 while the island is up. The later check for 333 shows that the save
        // made on leaving picked up this value and not the 321 from before. Settings are saved
        // here by an explicit call.
        GameHarness.onGL(() -> { s.setCoins(333); game.settingsManager.setMusicVolume(42f); game.actionResolver.saveSettingsToFile(game); });
        GameHarness.waitFor(() -> {   // the player presses BACK until the island slides out
            // BACK is sent again on every poll for as long as the island is the current screen,
            // and the loop stops once the title screen has taken over.
            if (game.getScreen() instanceof IslandMainScreen) ((IslandMainScreen) game.getScreen()).stageWorld.keyUp(Input.Keys.BACK);
            return game.getScreen() instanceof TitleMenuScreen;
        }, 30);
        GameHarness.onGL(() -> {
            // get() returns every key and value, so comparing the two maps checks the whole store
            // and not just a few fields.
            assertEquals(fromDisk(s.prefs).get(), s.prefs.get());   // all of it is on disk
            SaveManager loaded = new SaveManager(game);               // loaded as at start
            assertTrue(loaded.isCheckSumValid());
            assertEquals(333, (int) loaded.getCoins());
            assertEquals(3, (int) loaded.getCurDay());
            assertEquals(s.getCurWater(), loaded.getCurWater());
            assertEquals(4, (int) loaded.getNumSpears());
            // Equal checksums mean the reloaded values hash the same as the live ones, which is
            // why isCheckSumValid held above.
            assertEquals(s.calcCheckSumNumeric(), loaded.calcCheckSumNumeric());
            assertEquals(fromDisk(game.settingsManager.prefs).get(), game.settingsManager.prefs.get());
            assertEquals(42f, new SettingsManager(game).getMusicVolume(), 0.001f);
            return null;
        });
    }

    /** The desktop stand-in, with a switchable Play Games sign-in and counted cloud calls. */
    static class CloudCounter extends DesktopActionResolver {
        /**
         * signedIn drives isSignedIn, and the counters record each cloud call and file save. Cloud
         * calls only count and never reach a service.
         */
        boolean signedIn;
        int cloudSaves, cloudLoads, fileSaves;
        @Override public boolean isSignedIn() { return signedIn; }
        @Override public void saveToCloud() { cloudSaves++; }
        @Override public void loadFromCloud() { cloudLoads++; }
        @Override public void saveToFile(IslandGame game) { fileSaves++; super.saveToFile(game); }
    }

    @Test
    public void signedOutTheGameSavesOnlyLocallySignedInEveryFifthDayToTheCloud() throws Exception {
        IslandGame game = GameHarness.start();
        ActionResolver desktop = game.actionResolver;
        CloudCounter cloud = new CloudCounter();
        cloud.setGame(game);
        try {
            GameModesTest.toTitle(game);
            assertFalse(GameModesTest.find(TitleMenuClass.class).btnTitleGooglePlay.hasParent()); // no Play Games on desktop
            // The game clears loadFromCloud once it has handled the request. Waiting for the flag
            // to drop and then expecting one load shows a single loadFromCloud call per request.
            GameHarness.onGL(() -> { game.actionResolver = cloud; game.loadFromCloud = true; });
            GameHarness.waitFor(() -> !game.loadFromCloud, 10);
            assertEquals(1, cloud.cloudLoads);
            // Signed out on days 1 to 5 and signed in on days 6 to 10. Every day saves to file,
            // which gives ten file saves, while only one cloud save comes in the signed-in half,
            // and none by day 5.
            for (int day = 1; day <= 10; day++) {
                cloud.signedIn = day > 5;
                GameHarness.onGL(() -> { DayCycleTest.healthyEscapeDay3(game); game.ShowIslandMainScreen(0, true, true, 0); });
                if (day == 5) assertEquals(0, cloud.cloudSaves);
            }
            assertEquals(1, cloud.cloudSaves);
            assertEquals(10, cloud.fileSaves);
            assertTrue(game.getScreen() instanceof IslandMainScreen);
        } finally {
            // Runs in finally, so the original resolver is put back even when an assertion fails.
            GameHarness.onGL(() -> game.actionResolver = desktop);
        }
    }

    @Test
    public void aTamperedSaveIsResetUnlessItPredatesTheChecksum() throws Exception {
        IslandGame game = GameHarness.start();
        GameHarness.onGL(() -> {
            SaveManager s = game.saveManager;
            s.setCoins(500); s.setSP(900);
            game.actionResolver.saveToFile(game);
            Preferences copy = fromDisk(s.prefs);
            assertEquals(500, (int) loadedFrom(game, copy).getCoins());

            // The coin count is changed without updating the stored checksum. On load the mismatch
            // resets coins and SP to 0, and the reset state then passes the checksum check.
            copy.putInteger("coins", 99999);          // edited outside the game
            SaveManager tampered = loadedFrom(game, copy);
            assertEquals(0, (int) tampered.getCoins());
            assertEquals(0, (int) tampered.getSP());
            assertTrue(tampered.isCheckSumValid());

            // The copy is read again from disk so that nothing the previous load may have written
            // into it carries over into this case.
            copy = fromDisk(s.prefs);
            copy.putInteger("coins", 99999);
            copy.putInteger("version", 33);           // saves before version 34 had no checksum check
            assertEquals(99999, (int) loadedFrom(game, copy).getCoins());
            return null;
        });
    }
}
