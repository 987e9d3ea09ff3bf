/*
 * Presents a scrollable list of language buttons in a fixed 700 by 500 dialog and applies the
 * chosen locale when the dialog is removed. The constructor copies the current language, country,
 * variant and index from game.settings into original and selected pairs. Each language button
 * overwrites the selected values and calls remove(), while cancel calls remove() without touching
 * them. remove() compares the two sets, saves the locale and reloads the level only when they
 * differ, then refreshes and notifies the game. Two arrow buttons scroll the list: pressing and
 * releasing them sets hold flags, and draw() flings the list while a flag is set, paced by time
 * accumulated in act().
 */
package app.game;

import scene.InputEvent;
import scene.Touchable;
import ui.Button;
import ui.Dialog;
import ui.Table;
import ui.ScrollPane;
import ui.Skin;
import graphics.Color;
import g2d.Batch;
import render.tiled.ClickListener;

public class LanguageScreen extends Dialog {
	public boolean isShowing;
	/**
	 * Hold flags are set on touchDown and cleared on touchUp of the arrow buttons, and draw()
	 * reads them every frame.
	 */
	private boolean reverseHeld = false;
	private boolean playHeld = false;
	/**
	 * Seconds since the last fling. act() adds each frame's delta, and draw() resets it to zero
	 * only when a fling fires, so it keeps growing while nothing is held.
	 */
	private float elapsed = 0;
	private Game game;
	ScrollPane languageList;
	public IconButton cancelButton;
	IconButton playButton;
	IconButton playReverseButton;
	public Button englishButton;
	public Button frenchButton;
	public Button indonesianButton;
	public Button portugueseButton;
	public Button russianButton;
	public Button spanishButton;
	public Button thaiButton;
	public Button vietnameseButton;
	/**
	 * The original values are captured once in the constructor and compared with the selected
	 * values in remove(). The index is not part of that comparison; it is only passed on to
	 * loadLevel.
	 */
	private String originalLanguage;
	private String selectedLanguage;
	private String originalCountry;
	private String selectedCountry;
	private String originalVariant;
	private String selectedVariant;
	private Integer originalIndex;
	private Integer selectedIndex;

	public LanguageScreen(final Game game, java.lang.String title, final Skin skin, java.lang.String windowStyleName) {
		super(title, skin, windowStyleName);
		this.game = game;
		this.setMovable(false);
		this.setModal(false);
		this.setSize(700, 500);
		// equals() is later called on the original language, country and variant, so settings must
		// return non-null strings for them.
		originalLanguage = game.settings.getLanguage();
		selectedLanguage = originalLanguage;
		originalCountry = game.settings.getCountry();
		selectedCountry = originalCountry;
		originalVariant = game.settings.getVariant();
		selectedVariant = originalVariant;
		originalIndex = game.settings.getIndex();
		selectedIndex = originalIndex;
		cancelButton = new IconButton(game, "btnBlank1", "imgBtnCancel", false, Color.BLACK);
		cancelButton.setScale(0.4f);
		englishButton = new Button(skin, "btnEnglish");
		englishButton.addListener(new ClickListener() {

			@Override
			public void clicked(final InputEvent event, final float x,
					final float y) {
				LanguageScreen.this.game.onButtonClick();
				// Each language listener follows the same order: game.onButtonClick(), then the
				// three locale parts and index 0, then remove(). This order means the new
				// selection is in place before remove() compares it.
				LanguageScreen.this.selectedLanguage = "en";
				LanguageScreen.this.selectedCountry = "";
				LanguageScreen.this.selectedVariant = "";
				LanguageScreen.this.selectedIndex = 0;
				LanguageScreen.this.remove();
			}
		});
		frenchButton = new Button(skin, "btnFrench");
		frenchButton.addListener(new ClickListener() {

			@Override
			public void clicked(final InputEvent event, final float x,
					final float y) {
				LanguageScreen.this.game.onButtonClick();
				LanguageScreen.this.selectedLanguage = "fr";
				LanguageScreen.this.selectedCountry = "FR";
				LanguageScreen.this.selectedVariant = "";
				LanguageScreen.this.selectedIndex = 0;
				LanguageScreen.this.remove();
			}
		});
		indonesianButton = new Button(skin, "btnIndonesian");
		indonesianButton.addListener(new ClickListener() {

			@Override
			public void clicked(final InputEvent event, final float x,
					final float y) {
				LanguageScreen.this.game.onButtonClick();
				LanguageScreen.this.selectedLanguage = "in";
				LanguageScreen.this.selectedCountry = "ID";
				LanguageScreen.this.selectedVariant = "";
				LanguageScreen.this.selectedIndex = 0;
				LanguageScreen.this.remove();
			}
		});
		portugueseButton = new Button(skin, "btnPortugueseBR");
		portugueseButton.addListener(new ClickListener() {

			@Override
			public void clicked(final InputEvent event, final float x,
					final float y) {
				LanguageScreen.this.game.onButtonClick();
				LanguageScreen.this.selectedLanguage = "pt";
				LanguageScreen.this.selectedCountry = "BR";
				LanguageScreen.this.selectedVariant = "";
				LanguageScreen.this.selectedIndex = 0;
				LanguageScreen.this.remove();
			}
		});
		spanishButton = new Button(skin, "btnSpanish");
		spanishButton.addListener(new ClickListener() {

			@Override
			public void clicked(final InputEvent event, final float x,
					final float y) {
				LanguageScreen.this.game.onButtonClick();
				LanguageScreen.this.selectedLanguage = "es";
				LanguageScreen.this.selectedCountry = "ES";
				LanguageScreen.this.selectedVariant = "";
				LanguageScreen.this.selectedIndex = 0;
				LanguageScreen.this.remove();
			}
		});
		russianButton = new Button(skin, "btnRussian");
		russianButton.addListener(new ClickListener() {

			@Override
			public void clicked(final InputEvent event, final float x,
					final float y) {
				LanguageScreen.this.game.onButtonClick();
				LanguageScreen.this.selectedLanguage = "ru";
				LanguageScreen.this.selectedCountry = "RU";
				LanguageScreen.this.selectedVariant = "";
				LanguageScreen.this.selectedIndex = 0;
				LanguageScreen.this.remove();
			}
		});
		thaiButton = new Button(skin, "btnThai");
		thaiButton.addListener(new ClickListener() {

			@Override
			public void clicked(final InputEvent event, final float x,
					final float y) {
				LanguageScreen.this.game.onButtonClick();
				LanguageScreen.this.selectedLanguage = "th";
				LanguageScreen.this.selectedCountry = "TH";
				LanguageScreen.this.selectedVariant = "";
				LanguageScreen.this.selectedIndex = 0;
				LanguageScreen.this.remove();
			}
		});
		vietnameseButton = new Button(skin, "btnVietnamese");
		vietnameseButton.addListener(new ClickListener() {

			@Override
			public void clicked(final InputEvent event, final float x,
					final float y) {
				LanguageScreen.this.game.onButtonClick();
				LanguageScreen.this.selectedLanguage = "vi";
				LanguageScreen.this.selectedCountry = "VN";
				LanguageScreen.this.selectedVariant = "";
				LanguageScreen.this.selectedIndex = 0;
				LanguageScreen.this.remove();
			}
		});
		this.defaults().space(2);
		final Table languageListTable = new Table();
		// Each language sits in its own row with the same settings: it fills horizontally across
		// two columns and has a fixed height of 100. The eight rows make an 800-tall list inside
		// the scroll pane.
		languageListTable.row().fillX().colspan(2).align(1).height(100).pad(0);
		languageListTable.add(englishButton);
		languageListTable.row().fillX().colspan(2).align(1).height(100).pad(0);
		languageListTable.add(frenchButton);
		languageListTable.row().fillX().colspan(2).align(1).height(100).pad(0);
		languageListTable.add(indonesianButton);
		languageListTable.row().fillX().colspan(2).align(1).height(100).pad(0);
		languageListTable.add(portugueseButton);
		languageListTable.row().fillX().colspan(2).align(1).height(100).pad(0);
		languageListTable.add(russianButton);
		languageListTable.row().fillX().colspan(2).align(1).height(100).pad(0);
		languageListTable.add(spanishButton);
		languageListTable.row().fillX().colspan(2).align(1).height(100).pad(0);
		languageListTable.add(thaiButton);
		languageListTable.row().fillX().colspan(2).align(1).height(100).pad(0);
		languageListTable.add(vietnameseButton);
		languageList = new ScrollPane(languageListTable, skin, "default");
		languageList.setHeight(200);
		this.row().expand().fill().colspan(2).expandX().align(1);
		this.add(languageList);
		playButton = new IconButton(game, "btnBlank1", "imgBtnPlay", false, Color.BLACK);
		playButton.setScale(0.5f);
		// flipped and turned so the arrow points down
		playButton.icon.setOrigin(1);
		playButton.icon.setScaleY(-1);
		playButton.icon.setRotation(-90);
		playButton.addListener(new ClickListener() {

			// Left empty because this button acts on press and release, not on click.
			@Override
			public void clicked(final InputEvent event, final float x,
					final float y) {
			}

			@Override
			public boolean touchDown(final InputEvent event, final float x,
					final float y, final int pointer, final int button) {
				LanguageScreen.this.game.onButtonClick();
				LanguageScreen.this.playHeld = true;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(final InputEvent event, final float x,
					final float y, final int pointer, final int button) {
				// Releasing clears the flag, so the next draw() stops flinging.
				LanguageScreen.this.playHeld = false;
				super.touchUp(event, x, y, pointer, button);
			}
		});
		playReverseButton = new IconButton(game, "btnBlank1", "imgBtnPlayReverse", false, Color.BLACK);
		playReverseButton.setScale(0.5f);
		// flipped and turned so the arrow points up
		playReverseButton.icon.setOrigin(1);
		playReverseButton.icon.setScaleY(-1);
		playReverseButton.icon.setRotation(270);
		playReverseButton.addListener(new ClickListener() {

			@Override
			public void clicked(final InputEvent event, final float x,
					final float y) {
			}

			@Override
			public boolean touchDown(final InputEvent event, final float x,
					final float y, final int pointer, final int button) {
				LanguageScreen.this.game.onButtonClick();
				LanguageScreen.this.reverseHeld = true;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(final InputEvent event, final float x,
					final float y, final int pointer, final int button) {
				LanguageScreen.this.reverseHeld = false;
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// With the dialog sized 700 by 500, play sits at (650, 40), the reverse button half a
		// play-button height above it, and cancel at (650, 450). setSize must stay before these
		// lines.
		playButton.setPosition(getWidth() - 50, 40);
		this.addActor(playButton);
		playReverseButton.setPosition(playButton.getX(), playButton.getY() + playButton.getHeight() * 0.5f);
		this.addActor(playReverseButton);
		cancelButton.setPosition(getWidth() - 50, getHeight() - 50);
		cancelButton.setTouchable(Touchable.enabled);
		this.addActor(cancelButton);
		cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x,
					final float y) {
				LanguageScreen.this.game.onButtonClick();
				LanguageScreen.this.remove();
			}
		});

	}

	@Override
	public void draw(final Batch spriteBatch, final float deltaTime) {
		// while an arrow button is held, fling the list again every 0.1 s
		if (reverseHeld && elapsed >= 0.1f) {
			// Because elapsed kept growing while nothing was held, the first fling comes on the
			// first draw after a press. The reverse arrow passes +500 and play passes -500, which
			// gives opposite directions.
			languageList.fling(1, 0, 500);
			elapsed = 0;
		}
		// If both arrows are held, the reverse branch fires first and zeroes elapsed. This check
		// then fails that frame, so the list only moves in the reverse direction.
		if (playHeld && elapsed >= 0.1f) {
			languageList.fling(1, 0, -500);
			elapsed = 0;
		}
		super.draw(spriteBatch, deltaTime);
	}

	@Override
	public boolean remove() {
		// Every exit ends here, whether it comes from a language button or from cancel.
		isShowing = false;
		// the locale is only stored and reloaded when the choice changed it
		if (!originalLanguage.equals(selectedLanguage) || !originalCountry.equals(selectedCountry)
				|| !originalVariant.equals(selectedVariant)) {
			// Example: starting from en with an empty country and variant, the French button
			// leaves fr/FR/empty, so the locale is saved and loadLevel("fr", 0) runs. Choosing
			// English again changes nothing and skips both calls.
			game.settings.setLocale(selectedLanguage, selectedCountry, selectedVariant);
			game.loadLevel(selectedLanguage, selectedIndex);
		}
		// Refresh and the closed notice run on every removal, whether or not the locale changed.
		game.game.refresh(game);
		game.onDialogClosed();
		return super.remove();
	}

	@Override
	public void act(final float f0) {
		// Accumulated here and read by draw() to pace the flings.
		elapsed += f0;
		super.act(f0);
	}

}
