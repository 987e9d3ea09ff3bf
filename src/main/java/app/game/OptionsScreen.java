/*
 * Builds a fixed-position settings dialog whose five check boxes mirror flags in the game's
 * settings object. Each box writes its value back as soon as it toggles. The layout puts one
 * left-aligned box on each row, followed by full-width button rows; the screen-calibration row
 * appears only in isSpecialMode. The back button calls saveSettings and then removes the dialog,
 * and remove() clears isShowing and calls onDialogClosed.
 */
package app.game;

import scene.Actor;
import scene.Button;
import scene.ButtonState;
import ui.CheckBox;
import ui.Dialog;
import ui.Label2;
import ui.Skin;
import graphics.Color;
import render.tiled.ChangeListener;
import render.tiled.ClickListener;

public class OptionsScreen extends Dialog {
	private Game gameContext;
	public IconButton backButton;

	public Label2 screenCalibrationButton;

	public Label2 creditsButton;

	CheckBox vibrationBox;

	CheckBox sharkWarningBox;
	CheckBox randomDreamsBox;
	CheckBox specialAbilityBox;
	CheckBox helpButtonsBox;

	public Label2 statisticsButton;
	public boolean isShowing;

	public OptionsScreen(Game game, String str, Skin skin, String styleName) {
		super(str, skin, styleName);
		this.gameContext = game;
		setMovable(false);
		this.backButton = new IconButton(this.gameContext, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
		this.backButton.setScale(0.4F);

		// Each box takes its checked state from the current setting here; listeners are attached
		// only after every box is set up, so these initial setChecked calls reach no listener.
		this.vibrationBox = new CheckBox("   Vibration", skin);
		this.vibrationBox.setChecked(this.gameContext.settings.isVibrationEnabled());

		this.sharkWarningBox = new CheckBox("   " + this.gameContext.strings.get("sharkWarningIndicators"), skin);
		this.sharkWarningBox.setChecked(this.gameContext.settings.isSharkWarningEnabled());

		this.randomDreamsBox = new CheckBox("   " + this.gameContext.strings.get("randomDreams"), skin);
		this.randomDreamsBox.setChecked(this.gameContext.settings.isRandomDreamsEnabled());
				
		this.specialAbilityBox = new CheckBox("   " + "Special Ability Notifications", skin);
		this.specialAbilityBox.setChecked(this.gameContext.settings.isSpecialAbilityNotificationsEnabled());

		this.helpButtonsBox = new CheckBox("   " + this.gameContext.strings.get("showHelpButtons"), skin);
		this.helpButtonsBox.setChecked(this.gameContext.settings.isHelpButtonsEnabled());
				
		// The three text buttons share a height of 100 and 55 units of left, right and bottom
		// padding.
		this.screenCalibrationButton = new Label2(this.gameContext.strings.get("screenCalibration"), skin, "default");
		this.screenCalibrationButton.setHeight(100.0F);
		this.screenCalibrationButton.setPadLeft(55.0F);
		this.screenCalibrationButton.setPadRight(55.0F);
		this.screenCalibrationButton.setPadBottom(55.0F);

		this.statisticsButton = new Label2(this.gameContext.strings.get("statistics"), skin, "default");
		this.statisticsButton.setHeight(100.0F);
		this.statisticsButton.setPadLeft(55.0F);
		this.statisticsButton.setPadRight(55.0F);
		this.statisticsButton.setPadBottom(55.0F);

		this.creditsButton = new Label2(this.gameContext.strings.get("credits"), skin, "default");
		this.creditsButton.setHeight(100.0F);
		this.creditsButton.setPadLeft(55.0F);
		this.creditsButton.setPadRight(55.0F);
		this.creditsButton.setPadBottom(55.0F);
		defaults().pad(2.0F);
		row();
		add(this.helpButtonsBox).left();
		row();
		add(this.sharkWarningBox).left();
		row();
		add(this.randomDreamsBox).left();
		row();
		add(this.vibrationBox).left();
		row();
		add(this.specialAbilityBox).left();
		
		// The calibration row is added only in special mode, so without it the statistics row
		// directly follows the check boxes.
		if (this.gameContext.isSpecialMode){
			row().colspan(2).align(1).height(100.0F).padTop(0.0F);
			add(this.screenCalibrationButton);
		}
		row().colspan(2).align(1).height(100.0F).padTop(0.0F);
		add(this.statisticsButton);
		row().colspan(2).align(1).height(100.0F).padTop(0.0F);
		add(this.creditsButton);
		// pack() fixes the dialog width that the back button's position is computed from further
		// down.
		pack();
		// Each listener reads isChecked() when the change fires and passes it to the matching
		// settings setter; saveSettings is called only from the back button below.
		this.vibrationBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				OptionsScreen.this.gameContext.settings.setVibrationEnabled(OptionsScreen.this.vibrationBox.isChecked());
			}
		});
		this.sharkWarningBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				OptionsScreen.this.gameContext.settings.setSharkWarningEnabled(OptionsScreen.this.sharkWarningBox.isChecked());
			}
		});
		this.randomDreamsBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				OptionsScreen.this.gameContext.settings.setRandomDreamsEnabled(OptionsScreen.this.randomDreamsBox.isChecked());
			}
		});
		this.specialAbilityBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				OptionsScreen.this.gameContext.settings.setSpecialAbilityNotificationsEnabled(OptionsScreen.this.specialAbilityBox.isChecked());
			}
		});
		this.helpButtonsBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				OptionsScreen.this.gameContext.settings.setHelpButtonsEnabled(OptionsScreen.this.helpButtonsBox.isChecked());
			}
		});
		// Places the back button in the title bar from the packed width: width minus half the
		// button width minus 15, so 500 and 80 give 445.
		this.backButton.setPosition(getWidth() - this.backButton.getWidth() / 2.0F - 15.0F, 0.0F);
		this.backButton.setState(ButtonState.enabled);
		getTitleTable().addActor(this.backButton);
		this.backButton.addListener(new ClickListener() {
			@Override
			public void clicked(Button button, float x, float y) {
				OptionsScreen.this.gameContext.playClickSound();
				// Saving happens before remove(), which in turn triggers onDialogClosed.
				OptionsScreen.this.gameContext.game.saveSettings(OptionsScreen.this.gameContext);
				OptionsScreen.this.remove();
			}
		});
	}

	@Override
	public boolean remove() {
		// Clears isShowing and notifies the game before the dialog detaches.
		this.isShowing = false;
		this.gameContext.onDialogClosed();
		return super.remove();
	}
}
