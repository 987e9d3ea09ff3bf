/*
 * Drives the title screen's settings dialogs the way a player would and checks that
 * SettingsManager and its stored preferences follow. The cases cover music and sound toggles and
 * sliders, a language change and the reload it causes, the More Settings window with screen
 * calibration, help buttons, vibration and notifications, and SettingsManager saving and reading
 * back through its file. press sends a key straight to the current input processor, and
 * openSettings clicks the menu's settings button and reads the title's private dialog field, using
 * ShopTest's reflection and title helpers. Most cases put the settings they changed back at the
 * end so the stored values do not carry over.
 */
package com.torrenix.island;

import static com.torrenix.island.GameHarness.click;
import static com.torrenix.island.GameHarness.onGL;
import static com.torrenix.island.GameHarness.waitFor;
import static com.torrenix.island.ShopTest.field;
import static com.torrenix.island.ShopTest.menu;
import static com.torrenix.island.ShopTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.utils.I18NBundle;
import java.util.Locale;
import org.junit.Test;

public class SettingsTest {

    /**
     * keyDown and keyUp go to whatever input processor is current, on the GL thread, so a key
     * reaches whichever screen is showing at that moment.
     */
    static void press(int key) throws Exception {
        onGL(() -> { Gdx.input.getInputProcessor().keyDown(key); Gdx.input.getInputProcessor().keyUp(key); });
    }

    static SettingsDialog openSettings(TitleMenuScreen title) throws Exception {
        click(menu(title).btnTitleSettings);
        return (SettingsDialog) field(title, "settingsDlg");
    }

    @Test
    public void soundAndMusicSettingsGoLiveAndAreSavedOnClose() throws Exception {
        IslandGame game = GameHarness.start();
        // Both are unmuted first, so the first click on the music box mutes and the second
        // unmutes.
        onGL(() -> { game.settingsManager.setMusicMuted(false); game.settingsManager.setSoundsMuted(false); });
        SettingsDialog settings = openSettings(title(game));
        click(settings.checkBoxMusic);
        assertTrue(game.settingsManager.getMusicMuted());
        assertEquals(0f, game.music.getVolume(), 0f);
        assertEquals(0f, settings.sliderMusicVolume.getValue(), 0f);
        // Unmuting sets the slider to 10, not back to the earlier value.
        click(settings.checkBoxMusic);
        assertEquals(10f, settings.sliderMusicVolume.getValue(), 0f);
        // The slider runs on a 0 to 100 scale while the volume runs from 0 to 1, so 60 gives 0.6
        // and 30 gives 0.3.
        onGL(() -> settings.sliderMusicVolume.setValue(60)); // a drag of the slider
        assertEquals(0.6f, game.music.getVolume(), 0.001f);
        onGL(() -> settings.sliderSfxVolume.setValue(30));
        assertEquals(0.3f, game.settingsManager.getSfxVolume(), 0.001f);
        // Bringing the sound effects slider to 0 mutes the sounds and unchecks their box, the same
        // as a click on that box would.
        onGL(() -> settings.sliderSfxVolume.setValue(0));
        assertTrue(game.settingsManager.getSoundsMuted());
        assertFalse(settings.checkBoxSounds.isChecked());
        click(settings.btnClose);
        assertFalse(settings.hasParent());
        // Closing the dialog writes the settings. musicVolume is stored on the slider's scale, as
        // 60 and not 0.6.
        assertTrue(game.settingsManager.prefs.getBoolean("soundsMuted"));
        assertEquals(60f, game.settingsManager.prefs.getFloat("musicVolume"), 0f);
        // Unmutes both again so later cases start with sound on.
        onGL(() -> { game.settingsManager.setSoundsMuted(false); game.settingsManager.setMusicMuted(false); });
    }

    @Test
    public void aNewLanguageReloadsTheTitleWithNewStringsAndIsSaved() throws Exception {
        IslandGame game = GameHarness.start();
        TitleMenuScreen title = title(game);
        I18NBundle strings = game.languageStrings;
        click(openSettings(title).btnLanguage);
        LanguageDialog languages = (LanguageDialog) field(title, "languageDlg");
        assertTrue(languages.isShowing);
        click(languages.btnFrench);
        // Choosing French replaces the title screen, so the test waits for a different screen
        // instead of a fixed delay.
        waitFor(() -> game.getScreen() != title, 10);
        assertEquals(new Locale("fr", "FR"), game.getLocale());
        assertNotSame(strings, game.languageStrings);
        // The French button stores country "FR", and the locale built from the settings is fr_FR.
        assertEquals("FR", game.settingsManager.prefs.getString("country"));
        TitleMenuScreen reloaded = title(game);
        SettingsDialog settings = openSettings(reloaded);
        assertEquals("fr", game.languageStrings.getLocale().getLanguage()); // strings_fr.properties, not the English fallback
        // The language button's label no longer matches the English text for the same key, which
        // shows the reloaded title uses the new bundle.
        assertNotEquals(strings.get("txtlanguage"), settings.btnLanguage.getText().toString());
        click(settings.btnLanguage);
        click(((LanguageDialog) field(reloaded, "languageDlg")).btnEnglish);
        waitFor(() -> game.getScreen() != reloaded, 10);
        // Choosing English again stores language "en" and reloads once more, which leaves the
        // stored settings in English.
        assertEquals("en", game.settingsManager.prefs.getString("language"));
    }

    @Test
    public void moreSettingsCalibrationAndInstructions() throws Exception {
        IslandGame game = GameHarness.start();
        // Help buttons off and both calibration corners at 0. A new title is then shown so its
        // dialogs pick up these values.
        onGL(() -> { game.settingsManager.setShowHelpButtons(false); game.settingsManager.setScreenCalibTopLeft(0, 0); game.settingsManager.setScreenCalibBottomRight(0, 0);
            game.ShowTitleMenuScreen(false, false); });   // a new title, whose dialogs read these settings
        TitleMenuScreen title = title(game);
        click(openSettings(title).btnMoreSettings);
        MoreSettingsDialog more = (MoreSettingsDialog) field(title, "moreSettingsDlg");
        // One click turns help buttons on, since they were off.
        click(more.checkBoxShowHelpButtons);
        assertTrue(game.settingsManager.getShowHelpButtons());

        // the calibration button is laid out on Android TV only
        ShopTest.clickIn(more.btnScreenCalibration, title.stageUI);
        waitFor(() -> game.getScreen() instanceof ScreenCalibrationScreen, 10);
        // The expected string is exactly what these five presses leave in the calibration screen,
        // and the second ENTER returns to the title.
        press(Input.Keys.RIGHT); press(Input.Keys.RIGHT); press(Input.Keys.ENTER); press(Input.Keys.DOWN); press(Input.Keys.ENTER);
        waitFor(() -> game.getScreen() instanceof TitleMenuScreen, 10);
        assertEquals("2.0,0.0,0.0,-1.0", game.settingsManager.prefs.getString("screenCalibration"));
        // Sets the bottom-right corner back to 0 and writes it out, since the calibration screen
        // saved the changed value.
        onGL(() -> { game.settingsManager.setScreenCalibBottomRight(0, 0); game.settingsManager.saveToFile(); });

        // with help buttons on, a minigame's help button opens its instructions
        title = title(game);
        // Help buttons are on now, so the crafting screen shows its help button. Clicking it
        // pauses the screen under the instructions, and closing them resumes it.
        click(title.btnTitlePlay);
        click(((GameModeSelectDialog) field(title, "gameModeSelectDlg")).btnEscape);
        waitFor(() -> game.getScreen() instanceof IslandMainScreen, 30);
        IslandMainScreen island = (IslandMainScreen) game.getScreen();
        ImgBtn crafting = (ImgBtn) field(island, "btnCrafting");
        waitFor(crafting::hasParent, 30);
        // The crafting button is only reached through the actions button, so that is clicked
        // first.
        click((ImgBtn) field(island, "btnActions"));
        click(crafting);
        waitFor(() -> game.getScreen() instanceof CraftingScreen, 30);
        CraftingScreen screen = (CraftingScreen) game.getScreen();
        ImgBtn help = (ImgBtn) field(screen, "btnHelp");
        waitFor(help::hasParent, 10);
        click(help);
        InstructionsDialog instructions = (InstructionsDialog) field(screen, "instructionsDlg");
        assertTrue(instructions.isShowing && screen.isPaused);
        click(instructions.btnClose);
        assertFalse(instructions.hasParent() || screen.isPaused);
        // The help-button toggle from the More Settings window was stored, not only kept in
        // memory.
        assertTrue(game.settingsManager.prefs.getBoolean("showHelpButtons"));
    }

    @Test
    public void muteRestoresDefaultsAndSettingsComeBackFromTheFile() throws Exception {
        IslandGame game = GameHarness.start();
        onGL(() -> {
            SettingsManager s = game.settingsManager;
            s.setMusicVolume(70f);
            s.setMusicMuted(true);
            // Muting sets the volume to 0, and unmuting restores the defaults of 10 for music and
            // 1 for sounds, not the earlier 70 and 0.3.
            assertEquals(0f, s.getMusicVolume(), 0f);
            s.setMusicMuted(false);
            assertEquals(10f, s.getMusicVolume(), 0f);
            s.setSfxVolume(0.3f);
            s.setSoundsMuted(true);
            assertEquals(0f, s.getSfxVolume(), 0f);
            s.setSoundsMuted(false);
            assertEquals(1f, s.getSfxVolume(), 0f);

            s.setScreenCalibTopLeft(3, -4);
            // Each call puts that dream at the front of the order. Setting 4, then 2, then 1, then
            // 3 gives [4], [2,4], [1,2,4] and finally [3,1,2,4], which is what the reloaded order
            // shows.
            for (int dream : new int[] {4, 2, 1, 3}) s.setMostRecentDream(dream);
            s.setLocale("pt", "BR", "");
            s.saveToFile();
            // A new SettingsManager reads from the file, so its values show what saveToFile wrote.
            SettingsManager loaded = new SettingsManager(game);
            assertEquals(-4f, loaded.getScreenCalibTopLeft().y, 0f);
            assertEquals("3,1,2,4", loaded.getDreamSelectOrder().toString(","));
            assertEquals(new Locale("pt", "BR"), loaded.getLocale());

            // An empty language makes the game use the system locale that the action resolver
            // reports.
            s.setLanguage("");
            assertEquals(game.actionResolver.getSystemLocale(), game.getLocale());
            // Puts calibration and locale back to zero and English, and saves, for the cases that
            // follow.
            s.setScreenCalibTopLeft(0, 0);
            s.setLocale("en", "", "");
            s.saveToFile();
        });
    }

    @Test
    public void pickingTheLanguageInUseKeepsTheScreen() throws Exception {
        IslandGame game = GameHarness.start();
        // The language in use is made English, so the English button picks the current language.
        onGL(() -> game.settingsManager.setLocale("en", "", ""));
        TitleMenuScreen title = title(game);
        I18NBundle strings = game.languageStrings;
        click(openSettings(title).btnLanguage);
        click(((LanguageDialog) field(title, "languageDlg")).btnEnglish);
        // A reload would swap the screen and the bundle, but nothing can be waited on if no reload
        // happens, so a fixed pause gives one time to show.
        Thread.sleep(500);
        assertSame(title, game.getScreen());
        assertSame(strings, game.languageStrings);
    }

    @Test
    public void vibrationAndSpecialAbilityNotificationsAreOnTheMoreSettingsWindowAndToggle() throws Exception {
        IslandGame game = GameHarness.start();
        // Vibration off and special-ability notifications on, then a new title so the More
        // Settings window reads these values. Each click below should flip both.
        onGL(() -> { game.settingsManager.setVibration(false); game.settingsManager.setNotifySpecialAbility(true);
            game.ShowTitleMenuScreen(false, false); });   // a new title, whose dialogs read these settings
        TitleMenuScreen title = title(game);
        click(openSettings(title).btnMoreSettings);
        MoreSettingsDialog more = (MoreSettingsDialog) field(title, "moreSettingsDlg");
        for (CheckBox box : new CheckBox[] {more.checkBoxVibration, more.checkBoxNotifySpecialAbility}) {
            assertTrue(onGL(() -> {   // a touch on the box lands on it
                // Hit-tests the stage at the box's centre, which fails if another actor lies on
                // top of the box.
                Vector2 c = box.localToStageCoordinates(new Vector2(box.getWidth() / 2, box.getHeight() / 2));
                Actor hit = title.stageUI.hit(c.x, c.y, true);
                return hit != null && hit.isDescendantOf(box); }));
            click(box);
        }
        assertTrue(game.settingsManager.getVibration());
        assertFalse(game.settingsManager.getNotifySpecialAbility());
        // Puts both settings back to how this case found them.
        onGL(() -> { game.settingsManager.setVibration(false); game.settingsManager.setNotifySpecialAbility(true); });
    }
}
