/*
 * Builds the settings window, populating a table of audio controls, a language button with an
 * icon, a privacy-policy link and the "more settings" / exit buttons, then wires listeners that
 * write each change into islandGame.settingsManager and the live sound and music objects. Sound
 * and music checkboxes and their sliders drive one another: a checkbox sets the matching slider,
 * and a slider moves its checkbox to checked when above zero. The loop stops because libGDX fires
 * no change event when setChecked or setValue leaves the state unchanged. Closing goes through
 * remove(), which saves settings before detaching the window.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class SettingsDialog extends Window {
    private IslandGame islandGame;

    /**
     * Cleared by remove() when the window is closed.
     */
    public boolean isShowing;
    
    public ImgBtn btnClose;
    public TextButton 
    btnOptOut,
    btnCredits,
    btnStats,
    btnLanguage,
    btnBack,
    btnPrivacyPolicy,
    btnScreenCalibration,
    btnInventory,
    btnMoreSettings;
    
    private Image languageIcon;
    /**
     * Checked means not muted, so it is the inverse of the settings manager's muted flag.
     */
    public CheckBox checkBoxSounds;
    public CheckBox checkBoxMusic;
    CheckBox checkBoxVibration;
    CheckBox checkBoxSharkIndicators;
    CheckBox checkBoxRandomDreams;
    CheckBox checkBoxShowHelpButtons;
    
    /**
     * Both sliders run 0 to 100 in steps of 10; the SFX setting is stored as a 0 to 1 fraction,
     * the music setting as the 0 to 100 slider value itself.
     */
    public Slider sliderSfxVolume;
    public Slider sliderMusicVolume;
    
    public SettingsDialog(IslandGame he, String title, Skin skin, String windowStyleName, boolean from_menu) {
        super(title, skin, windowStyleName);
        
        islandGame = he;
        
        setMovable(false);
        
        btnClose = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(0.4f);
        
        btnCredits = new TextButton(islandGame.languageStrings.get("credits"), skin, "default");
        btnCredits.setHeight(100);
        btnCredits.padLeft(55);
        btnCredits.padRight(55);
        btnCredits.padBottom(55);
        
        btnBack = new TextButton(islandGame.languageStrings.get("exitGame"), skin, "default");
        btnBack.padBottom(55);
        
        btnStats = new TextButton(islandGame.languageStrings.get("statistics"), skin, "default");
        btnStats.setHeight(100);
        btnStats.padLeft(55);
        btnStats.padRight(55);
        btnStats.padBottom(55);
        
        btnMoreSettings = new TextButton(islandGame.languageStrings.get("moreSettings"), skin, "default");
        btnMoreSettings.setHeight(100);
        btnMoreSettings.padLeft(55);
        btnMoreSettings.padRight(55);
        btnMoreSettings.padBottom(55);
        
        btnOptOut = new TextButton(islandGame.languageStrings.get("interestBasedAds"), skin, "default");
        btnOptOut.setHeight(100);
        btnOptOut.padLeft(55);
        btnOptOut.padRight(55);
        btnOptOut.padBottom(55);
        
        btnScreenCalibration = new TextButton(islandGame.languageStrings.get("screenCalibration"), skin, "default");
        btnScreenCalibration.setHeight(100);
        btnScreenCalibration.padLeft(55);
        btnScreenCalibration.padRight(55);
        btnScreenCalibration.padBottom(55);
        
        btnInventory = new TextButton(islandGame.languageStrings.get("inventory"), skin, "default");
        btnInventory.setHeight(100);
        btnInventory.padLeft(55);
        btnInventory.padRight(55);
        btnInventory.padBottom(55);
        
        btnPrivacyPolicy = new TextButton(islandGame.languageStrings.get("privacyPolicy"), skin, "default");
        btnPrivacyPolicy.setHeight(100);
        btnPrivacyPolicy.padLeft(55);
        btnPrivacyPolicy.padRight(55);
        btnPrivacyPolicy.padBottom(55);
        
        btnLanguage = new TextButton(islandGame.languageStrings.get("txtlanguage"), skin, "default");
        btnLanguage.setHeight(100);
        btnLanguage.padLeft(55);
        btnLanguage.padRight(55);
        btnLanguage.padBottom(55);
        
        languageIcon = new Image(islandGame.assetManager.get("data/common/languageIcon4.png", Texture.class));
        
        // Every checkbox is initialised before any listener is attached, so these setChecked calls
        // and the slider setValue calls below do not write back into the settings manager.
        checkBoxSounds = new CheckBox("   " + islandGame.languageStrings.get("soundsVolume"), skin);
        checkBoxSounds.setChecked(!islandGame.settingsManager.getSoundsMuted());
        
        checkBoxMusic = new CheckBox("   " + islandGame.languageStrings.get("musicVolume"), skin);
        checkBoxMusic.setChecked(!islandGame.settingsManager.getMusicMuted());
        
        checkBoxVibration = new CheckBox("   " + "Vibration", skin);
        checkBoxVibration.setChecked(islandGame.settingsManager.getVibration());
        
        checkBoxSharkIndicators = new CheckBox("   " + "Shark Warning Indicators", skin);
        checkBoxSharkIndicators.setChecked(islandGame.settingsManager.getSharkIndicators());
        
        checkBoxRandomDreams = new CheckBox("   " + "Random Dreams", skin);
        checkBoxRandomDreams.setChecked(islandGame.settingsManager.getRandomDreams());
        
        checkBoxShowHelpButtons = new CheckBox("   " + islandGame.languageStrings.get("showHelpButtons"), skin);
        checkBoxShowHelpButtons.setChecked(islandGame.settingsManager.getShowHelpButtons());
        
        sliderSfxVolume = new Slider(0.00f, 100.00f, 10.0f, false, skin);
        
        // The stored fraction is scaled to the slider's range and snapped to the step size; for
        // example 0.35 becomes 35, rounds to step 4, and shows as 40.
        sliderSfxVolume.setValue(islandGame.settingsManager.getSfxVolume() * 100);
        
        sliderMusicVolume = new Slider(0.00f, 100.00f, 10.0f, false, skin);
        
        // Unlike the SFX slider, the music setting is already on the 0 to 100 scale, so it is
        // passed through unscaled.
        sliderMusicVolume.setValue(islandGame.settingsManager.getMusicVolume());
        
        defaults().pad(2);
        
        row();
        add(checkBoxSounds).left();
        add(sliderSfxVolume).fill();
        
        row();
        add(checkBoxMusic).left();
        add(sliderMusicVolume).fill();
        
        row().colspan(2).align(Align.center).height(100).padBottom(0);
        
        row().colspan(2).align(Align.center).height(100).padBottom(0);
        // A nested table lets the language button sit centered as one cell of the two-column
        // layout.
        Table languageTable = new Table();
        languageTable.row().align(Align.center).height(100).pad(0);
        // The Group does not lay out its children, so the icon keeps the texture size its Image
        // was given, while the group's cell is stretched with fillY inside the button.
        Group iconGroup = new Group();
        iconGroup.addActor(languageIcon);
        iconGroup.setSize(languageIcon.getWidth(), languageIcon.getHeight());
        languageTable.add(btnLanguage);
        // TextButton is itself a Table, so the icon is added as a cell to the right of the
        // button's label.
        btnLanguage.add(iconGroup).fillY().right().padLeft(10).padTop(8).align(Align.right);
        add(languageTable);
        
        row().colspan(2).align(Align.center).height(100).padBottom(0);
        add(btnPrivacyPolicy);
        
        // From the menu, more settings and the exit button share one row side by side; otherwise
        // only more settings is shown, spanning both columns.
        if (from_menu == true) {
            row().colspan(1).height(100).padBottom(0);
            
            add(btnMoreSettings);
            add(btnBack).right().pad(0);
        } else {
            row().colspan(2).align(Align.center).height(100).padBottom(0);
            add(btnMoreSettings);
        }
        
        // Until pack() sizes the window, getWidth() is not final, and the close button placement
        // below depends on it.
        pack(); // needed to calculate bounds
        
        // Coordinates are relative to the title table; getWidth() on the button is its unscaled
        // width, so the 0.4 scale is not reflected in this offset.
        btnClose.setPosition(getWidth() - btnClose.getWidth() / 2f - 15, 0);
        
        btnClose.setTouchable(Touchable.enabled);
        
        this.getTitleTable().addActor(btnClose);
        
        btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                // Resolves to SettingsDialog.remove(), so closing also clears isShowing and saves
                // settings.
                remove();
            }
        });
        
        btnPrivacyPolicy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                
                Gdx.net.openURI("http://www.studio.example/privacy_policy.html");
            }
        });
        
        checkBoxSharkIndicators.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                islandGame.settingsManager.setSharkIndicators(checkBoxSharkIndicators.isChecked());
            }
        });
        
        checkBoxRandomDreams.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                islandGame.settingsManager.setRandomDreams(checkBoxRandomDreams.isChecked());
            }
        });
        
        checkBoxShowHelpButtons.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                islandGame.settingsManager.setShowHelpButtons(checkBoxShowHelpButtons.isChecked());
            }
        });
        
        checkBoxSounds.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Setting the checkbox changes the muted flag, then the loop volumes and the
                // slider are reread from the manager so they match whatever getSfxVolume now
                // reports.
                islandGame.settingsManager.setSoundsMuted(!checkBoxSounds.isChecked());
                
                islandGame.rain_loop.setVolume(islandGame.settingsManager.getSfxVolume());
                islandGame.fire_loop.setVolume(islandGame.settingsManager.getSfxVolume());
                // Moving the slider here fires the slider's listener, which stores the value,
                // plays a click and sets this checkbox again; setChecked with an unchanged state
                // fires nothing, ending the chain.
                sliderSfxVolume.setValue(islandGame.settingsManager.getSfxVolume() * 100);
            }
        });
        
        checkBoxMusic.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                islandGame.settingsManager.setMusicMuted(!checkBoxMusic.isChecked());
                
                // The music object takes a 0 to 1 volume, hence the division of the 0 to 100
                // setting.
                islandGame.music.setVolume(islandGame.settingsManager.getMusicVolume() / 100f);
                sliderMusicVolume.setValue(islandGame.settingsManager.getMusicVolume());
            }
        });
        
        sliderSfxVolume.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The slider value is divided by 100 so the stored SFX volume is a fraction; for
                // example 70 is stored as 0.7.
                islandGame.settingsManager.setSfxVolume(sliderSfxVolume.getValue() / 100);
                // The click plays on every step change, including changes caused by the sounds
                // checkbox listener.
                islandGame.playMenuClick();
                
                islandGame.rain_loop.setVolume(sliderSfxVolume.getValue() / 100);
                islandGame.fire_loop.setVolume(sliderSfxVolume.getValue() / 100);
                
                // A value of exactly 0 unchecks the sounds checkbox, whose listener then sets the
                // muted flag; any nonzero value checks it.
                if (sliderSfxVolume.getValue() > 0) {
                    checkBoxSounds.setChecked(true);
                } else {
                    checkBoxSounds.setChecked(false);
                }
            }
        });
        
        sliderMusicVolume.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Unlike the SFX slider, the music volume is stored as the raw slider value while
                // the playing music gets the 0 to 1 fraction.
                islandGame.music.setVolume(sliderMusicVolume.getValue() / 100);
                islandGame.settingsManager.setMusicVolume(sliderMusicVolume.getValue());
                
                // Zero volume unchecks the music checkbox, which in turn sets the music-muted flag
                // through that checkbox's listener.
                if (sliderMusicVolume.getValue() > 0) {
                    checkBoxMusic.setChecked(true);
                } else {
                    checkBoxMusic.setChecked(false);
                }
            }
        });
        
        checkBoxVibration.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
            }
        });
    }
    
    /**
     * Order matters: the flag is cleared and settings are saved before the snappable-actor list is
     * rebuilt and the window is detached from its stage.
     */
    @Override
    public boolean remove() {
        isShowing = false;
        
        if (islandGame != null) {
            islandGame.actionResolver.saveSettingsToFile(islandGame);

            islandGame.repopulateSnappableActors();
        }
        
        return super.remove();
    }
    
    /**
     * These two constructors build only the base window; they create no widgets or listeners and
     * leave islandGame unset.
     */
    public SettingsDialog(String title, Skin skin) {
        super(title, skin);
    }
    
    public SettingsDialog(String title, WindowStyle style) {
        super(title, style);
    }
}
