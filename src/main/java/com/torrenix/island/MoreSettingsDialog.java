/*
 * Builds a settings window of checkboxes and buttons whose states mirror the game's
 * settingsManager, with a close button in the title bar that saves settings before closing. Each
 * checkbox is set from its stored setting first. Only afterwards does it get a ChangeListener that
 * writes new states back, so the initial setChecked calls cause no writes. The statistics, credits
 * and screen-calibration buttons are public and get no listeners here, and the calibration row is
 * added only on Android TV. remove clears isShowing and asks the game to repopulate its snappable
 * actors.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class MoreSettingsDialog extends Window {

    // region Fields

    private IslandGame islandGame;

    public boolean isShowing;

    public ImgBtn btnClose;
    CheckBox checkBoxVibration;
    CheckBox checkBoxSharkIndicators;
    CheckBox checkBoxRandomDreams;
    CheckBox checkBoxNotifySpecialAbility;
    CheckBox checkBoxShowHelpButtons;
    public TextButton btnScreenCalibration;
    public TextButton btnStats;
    public TextButton btnCredits;

    // endregion

    // region Constructor

    public MoreSettingsDialog (IslandGame game, String title,
                               Skin skin, String windowStyleName) {
        super(title, skin, windowStyleName);
        islandGame = game;
        setMovable(false);

        // region Title Buttons

        // close btn
        btnClose = new ImgBtn(islandGame, "btnBlank1",
                "imgBtnCancel",
                false, Color.WHITE);
        btnClose.setScale(0.4f);

        checkBoxVibration = new CheckBox("   Vibration", skin);
        // Each checkbox starts from its stored value. Its listener is attached only after pack.
        checkBoxVibration.setChecked(islandGame.settingsManager.getVibration());
        checkBoxSharkIndicators = new CheckBox("   " +
                islandGame.languageStrings.get("sharkWarningIndicators"), skin);
        checkBoxSharkIndicators.setChecked(islandGame.settingsManager.getSharkIndicators());
        checkBoxRandomDreams = new CheckBox("   " +
                islandGame.languageStrings.get("randomDreams"), skin);
        checkBoxRandomDreams.setChecked(islandGame.settingsManager.getRandomDreams());
        checkBoxNotifySpecialAbility = new CheckBox("   Special Ability Notifications", skin);
        checkBoxNotifySpecialAbility.setChecked(islandGame.settingsManager.getNotifySpecialAbility());
        checkBoxShowHelpButtons = new CheckBox("   " +
                islandGame.languageStrings.get("showHelpButtons"), skin);
        checkBoxShowHelpButtons.setChecked(islandGame.settingsManager.getShowHelpButtons());
        // Each of the three buttons gets height 100 and 55 padding on the left, right and bottom.
        // The rows they are added to also fix the cell height at 100.
        btnScreenCalibration = new TextButton(
                islandGame.languageStrings.get("screenCalibration"), skin, "default");
        btnScreenCalibration.setHeight(100f);
        btnScreenCalibration.padLeft(55f);
        btnScreenCalibration.padRight(55f);
        btnScreenCalibration.padBottom(55f);

        btnStats = new TextButton(
                islandGame.languageStrings.get("statistics"), skin, "default");
        btnStats.setHeight(100f);
        btnStats.padLeft(55f);
        btnStats.padRight(55f);
        btnStats.padBottom(55f);

        btnCredits = new TextButton(
                islandGame.languageStrings.get("credits"), skin, "default");
        btnCredits.setHeight(100f);
        btnCredits.padLeft(55f);
        btnCredits.padRight(55f);
        btnCredits.padBottom(55f);

        // endregion

        defaults().pad(2f);

        this.row();
        this.add(checkBoxShowHelpButtons).left();
        this.row();
        this.add(checkBoxSharkIndicators).left();
        this.row();
        this.add(checkBoxRandomDreams).left();
        this.row();
        this.add(checkBoxVibration).left();
        this.row();
        this.add(checkBoxNotifySpecialAbility).left();

        // The calibration row exists only when isAndroidTV is set, so the window is shorter on
        // other devices.
        if(islandGame.isAndroidTV) {
            this.row().colspan(2).align(Align.center).height(100f).padBottom(0f);
            this.add(btnScreenCalibration);
        }

        // The statistics and credits rows are always added, below the checkboxes and any
        // calibration row.
        this.row().colspan(2).align(Align.center).height(100f).padBottom(0f);
        this.add(btnStats);
        this.row().colspan(2).align(Align.center).height(100f).padBottom(0f);
        this.add(btnCredits);

        // Packed before the close button is placed, so getWidth returns the final width.
        this.pack();

        // Added after setChecked, so building the dialog writes nothing back. Afterwards each
        // toggle updates settingsManager at once.
        checkBoxVibration.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                islandGame.settingsManager.setVibration(checkBoxVibration.isChecked());
            }
        });

        checkBoxSharkIndicators.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                islandGame.settingsManager.setSharkIndicators(checkBoxSharkIndicators.isChecked());
            }
        });

        checkBoxRandomDreams.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                islandGame.settingsManager.setRandomDreams(checkBoxRandomDreams.isChecked());
            }
        });

        checkBoxNotifySpecialAbility.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                islandGame.settingsManager.setNotifySpecialAbility(checkBoxNotifySpecialAbility.isChecked());
            }
        });

        checkBoxShowHelpButtons.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                islandGame.settingsManager.setShowHelpButtons(checkBoxShowHelpButtons.isChecked());
            }
        });

        // Adding ImgBtns to the Window's title
        btnClose.setPosition(getWidth() / 2 - btnClose.getWidth() / 2
                + btnClose.getWidth() / 2 + 15, 0);
        // The formula above reduces to half the window width plus 15, for example 315 for a
        // 600-wide window.
        btnClose.setTouchable(Touchable.enabled);
        this.getTitleTable().addActor(btnClose);

        // region Listeners

        btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Order on close: click sound, then all settings are saved through actionResolver,
                // then remove runs the override below.
                islandGame.playMenuClick();
                islandGame.actionResolver.saveSettingsToFile(islandGame);
                remove();
            }
        });

        // endregion
    }

    /**
     * This constructor and the next one build only the base window, so islandGame, the checkboxes
     * and the buttons stay null.
     */
    public MoreSettingsDialog(String title, Skin skin) {
        super(title, skin);
    }

    public MoreSettingsDialog(String title, Window.WindowStyle style) {
        super(title, style);
    }

    // endregion

    // region Remove

    @Override
    public boolean remove () {
        // Clears isShowing and rebuilds the snappable actors while still attached, then detaches
        // through super.remove.
        isShowing = false;
        if(islandGame != null) islandGame.repopulateSnappableActors();
        return super.remove();
    }

    // endregion
}
