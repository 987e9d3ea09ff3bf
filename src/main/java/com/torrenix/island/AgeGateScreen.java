/*
 * Shows a year-of-birth picker. show builds the assets, the buttons and a horizontal strip of
 * 100-pixel year cells. On its first frame render lays these out; after that it snaps the scroll
 * pane to a cell each frame, steps it while an arrow is held, and dims or enables the confirm
 * button. Confirming stores the chosen year through the settings manager and fades to black; once
 * the UI stage is done acting, the title menu opens. A "----" cell follows the year curYear minus
 * the digital age of consent minus one; it is the starting position and cannot be confirmed.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Calendar;

public class AgeGateScreen extends AbstractScreen{

	private static final int SCREEN_TITLE = 1;

	private Array<RainDrop> rainDrops;

	private Array<RainDropHit> rainDropHits;

	Image bigFrame;
	private Image blackout;
	Image imgBGDialog;
	ImgBtn btnOK;
	private ImgBtn btnScrollLeft, btnScrollRight;

	private ScrollPane scrollpane;
	private Integer curWeatherIndex;
	boolean scrollsRolledOut = false;
	float elapsedTime = 0;
	/** Set to a SCREEN_* constant when next screen is ready **/
	private int screenToLoad = 0;
	private boolean bottlingDone = false, showSummary = false;
	Label lblQuestion;
	public TextButton btnPrivacyPolicy;
	Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1), colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1);

	boolean doneButtonIn = false, backButtonIn = true, bottleSent = false, bottleFlyingOff = false;
	Group questionGroup = new Group();

	boolean addButtons = true;
	/**
	 * Holds one label per scroll cell in order, including the "----" entry but not the empty
	 * leading and trailing cells. Because of the leading spacer, scroll offset k*100 centres
	 * lblYear index k in the 300-wide pane.
	 */
	private Array<Label> lblYear = new Array<Label>();
	private Table yearsTable = new Table();
	private HorizontalGroup hGroup = new HorizontalGroup();

	private float previousVelocity = 0.0f;
	/**
	 * Scroll offset at the end of the previous frame; an unchanged value means the pane is at
	 * rest.
	 */
	private float prevScrollX = 0.0f;
	/**
	 * True right after a snap; render clears it on the next frame that does not snap.
	 */
	private boolean isCentered = false;
	/**
	 * Index in lblYear of the "----" entry. With an age of consent A, blankYear falls at loop
	 * index 99 - A, so this becomes 100 - A.
	 */
	int blankIndice = 0;
	private boolean initialPostionSet = false;
	private int selectedYear = 0;
	private Runnable actionFadeToBlack;
	/**
	 * Held state of the arrow buttons, set on touch down and cleared on touch up; render steps the
	 * pane while either is true.
	 */
	Boolean scrollRight = Boolean.FALSE, scrollLeft = Boolean.FALSE;
	/**
	 * Seconds since the last arrow step, so a held arrow moves one cell every 0.1 seconds.
	 */
	float scrollElapse = 0;

	public AgeGateScreen(IslandGame game) {
		this.islandGame = game;
	}

	/**
	 * The first half of the hits get a wide 1140x100 region and the rest a 570x200 region; an odd
	 * count puts the extra one in the second half, so 5 gives 2 wide and 3 narrow.
	 */
	private void addRainDropHits(int numRainDropHits) {
		rainDropHits = new Array<RainDropHit>();
		int i;
		for (i = 0; i < numRainDropHits / 2; i++) {
			rainDropHits.add(new RainDropHit(islandGame, 0.5f, 0.5f, null));
			rainDropHits.get(i).setHitRegion(new Rectangle(0, 0, 1140, 100));
			stageWorld.addActor(rainDropHits.get(i));
		}
		for (; i < numRainDropHits; i++) {
			rainDropHits.add(new RainDropHit(islandGame, 0.5f, 0.5f, null));
			rainDropHits.get(i).setHitRegion(new Rectangle(0, 0, 570, 200));
			stageWorld.addActor(rainDropHits.get(i));
		}
	}

	private void addRainDrops(int numRainDrops) {
		// One coin flip is shared by every drop, so all drops are built with the same flag.
		boolean curRainCoinFlip = islandGame.getRandomBoolean(0.5f);
		rainDrops = new Array<RainDrop>();
		for (int i = 0; i < numRainDrops; i++) {
			rainDrops.add(new RainDrop(islandGame, curRainCoinFlip));
			stageWorld.addActor(rainDrops.get(i));
		}
	}

	private void centerScrollPane() {
		// Math.ceil yields a double, so the division keeps the fraction and the int cast
		// truncates. For example, scrollX 250.3 becomes 251, then 2.51, then 2, snapping back to
		// 200 and index 2.
		int curX = (int) (Math.ceil(scrollpane.getScrollX()) / 100) * 100;
		scrollpane.setScrollX(curX);
		isCentered = true;
		int indice = curX / 100;
		// The placeholder cell cannot be confirmed, so the button is faded and untouchable while
		// it is centred; any other cell restores full alpha and touch.
		if (lblYear.get(indice).getText().toString().equals("----")) {
			btnOK.setTouchable(Touchable.disabled);
			btnOK.clearActions();
			btnOK.addAction(Actions.alpha(0.25f));
		}else {
			btnOK.clearActions();
			btnOK.addAction(Actions.alpha(1f));
			btnOK.setTouchable(Touchable.enabled);
		}
		
	}

	/**
	 * updateVisualScroll makes the drawn position jump to the placeholder at once rather than
	 * easing toward it.
	 */
	private void setToBlankIndice() {
		scrollpane.setScrollX(blankIndice * 100);
		scrollpane.updateVisualScroll();
		btnOK.clearActions();
		btnOK.addAction(Actions.alpha(0.25f));
	}

	@Override
	public void dispose() {
		super.dispose();
		unloadCinematicPlaneCrashAssets();
	}

	@Override
	public void hide() {
		super.hide();

	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void populateSnappableActors() {
		// Rebuilds, in this order, the actors that snapping mode moves between, starting at the
		// first; render requests a rebuild once these buttons are on the stage.
		snappableActors.clear();
		snappableActors.add(btnOK.image);
		snappableActors.add(btnPrivacyPolicy);
		snappableActors.add(btnScrollLeft);
		snappableActors.add(btnScrollRight);
		snapToFirstSnappableActorIndex = true;
	}

	/** Handles rendering & game logic **/
	@Override
	public void render(float delta) {
		super.render(delta);
		scrollElapse += delta;
		// Layout runs once, on the first render, using the UI stage's screen bounds.
		if (addButtons) {
			addButtons = false;
			imgBGDialog.setSize(360, 200);
			imgBGDialog.setPosition(stageUI.screenMiddleX() - 180, stageUI.screenMiddleY() - 100);
			stageUI.addActor(imgBGDialog);

			btnOK.setPosition(stageUI.screenRight() - btnOK.getWidth() * 0.75f, stageUI.screenBottom());
			stageUI.addActor(btnOK);
			btnPrivacyPolicy.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
			stageUI.addActor(btnPrivacyPolicy);

			blackout.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
			blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
			// Restarts the blackout at alpha 0 and ramps it to 1 over one second, re-adding it so
			// it draws on top.
			actionFadeToBlack = new Runnable() {

				@Override
				public void run() {
					blackout.addAction(Actions.sequence(Actions.alpha(0f), Actions.alpha(1f, 1f)));
					stageUI.addActor(blackout);
				}
			};

			scrollpane = new ScrollPane(hGroup, islandGame.uiSkin, "default");
			scrollpane.setSize(300, 200);
			scrollpane.setPosition(stageUI.screenMiddleX() - 150, stageUI.screenMiddleY() - 100);
			scrollpane.setOverscroll(false, false);
			scrollpane.setFlingTime(2f);
			scrollpane.addListener(new EventListener() {
				@Override
				public boolean handle(Event event) {
					return false;
				}

			});
			stageUI.addActor(scrollpane);
			// The arrows sit at the pane's left and right edges, centred vertically using half
			// their height because they are scaled by 0.5.
			btnScrollLeft.setPosition(scrollpane.getX() - btnScrollLeft.getWidth() * 0.5f,
					scrollpane.getY() + (scrollpane.getHeight() / 2f) - (btnScrollLeft.getHeight() / 2f * 0.5f));
			btnScrollRight.setPosition(scrollpane.getX() + scrollpane.getWidth(),
					scrollpane.getY() + (scrollpane.getHeight() / 2f) - (btnScrollRight.getHeight() / 2f * 0.5f));
			
			stageUI.addActor(btnScrollLeft);
			stageUI.addActor(btnScrollRight);

			questionGroup.setPosition(stageUI.screenMiddleX() - (questionGroup.getWidth() / 2f),
					stageUI.screenTop()-questionGroup.getHeight());
			stageUI.addActor(questionGroup);
			bigFrame.setPosition(
					stageUI.screenMiddleX() - ((bigFrame.getWidth() * bigFrame.getScaleX()) / 2),
					stageUI.screenMiddleY() - ((bigFrame.getHeight() * bigFrame.getScaleY()) / 2));
			stageUI.addActor(bigFrame);
			repopulateSnappableActors = true;

		}
		// Snap to the nearest year once a manual pan has come to rest
		if (scrollpane.getScrollX()== prevScrollX && !isCentered && !scrollpane.isFlinging() && !scrollpane.isPanning() && !scrollpane.isDragging()) {
			centerScrollPane();
		}else {
			// Any change, motion or snap on the previous frame clears the flag, so a pane at rest
			// is snapped again every second frame.
			isCentered = false;
		}
				
		
		
		// A held arrow cancels any touch scroll, syncs the visible position and moves exactly one
		// 100-pixel cell; the button stays disabled until the next snap re-evaluates it.
		if (scrollRight && scrollElapse >= 0.1f) {
			btnOK.setTouchable(Touchable.disabled);

			scrollpane.cancel();
			scrollpane.updateVisualScroll();

			scrollpane.setScrollX(scrollpane.getScrollX() + 100);
			scrollElapse = 0;
		}
		if (scrollLeft && scrollElapse >= 0.1f) {
			btnOK.setTouchable(Touchable.disabled);
			scrollpane.cancel();
			scrollpane.updateVisualScroll();
			scrollpane.setScrollX(scrollpane.getScrollX() - 100);
			scrollElapse = 0;
		}
		// Keeps the confirm button faded while the user is moving the strip.
		if(scrollpane.isDragging()||scrollpane.isFlinging()||scrollpane.isPanning()) {
			btnOK.clearActions();
			btnOK.addAction(Actions.alpha(0.25f));
		}
		prevScrollX = scrollpane.getScrollX();
		//Render sections
		stageWorld.act(delta);
		stageWorld.draw();
		stageUI.act(delta);
		stageUI.draw();
		stageUI2.act(delta);
		stageUI2.draw();

		// Runs once after the stages have acted and drawn, so the pane has been laid out and its
		// scroll range is known before jumping to the placeholder.
		if (!initialPostionSet) {
			initialPostionSet = true;
			setToBlankIndice();
		}

		// Waits for stageUIDoneActing so the fade can play; clearing screenToLoad first makes the
		// switch happen only once.
		if (screenToLoad != 0 && stageUIDoneActing) {
			switch (screenToLoad) {
			case SCREEN_TITLE:
				screenToLoad = 0;
				islandGame.ShowTitleMenuScreen(true, false);
				break;
			}

		}

	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void show() {
		super.show();
		
		blackout =  new Image(islandGame.assetManager.get("data/common/blackout1x1.png", Texture.class));
		blackout.setTouchable(Touchable.disabled);
		bigFrame = new Image(islandGame.assetManager.get("data/ui/bigFrame.png", Texture.class));
		bigFrame.setScale(0.5f);
		bigFrame.setTouchable(Touchable.disabled);
		TextureAtlas pgIntermission = new TextureAtlas();
		pgIntermission = islandGame.assetManager.get("data/ui/ui.atlas", TextureAtlas.class);
		// The dialog region stretches as a nine-patch with fixed borders of 44 left, 44 right, 49
		// top and 44 bottom.
		NinePatch np9 = new NinePatch(pgIntermission.findRegion("dialog"), 44, 44, 49, 44);
		imgBGDialog = new Image(np9);

		// The click sound is fetched once and kept on the game for later screens.
		if (islandGame.menu_click == null) {
			islandGame.menu_click = islandGame.assetManager.get("data/sound/menu_click.ogg", Sound.class);
		}
		// keyUp returns false so this stage consumes no key releases.
		stageWorld = new CustomStage(islandGame, viewport) {
			public boolean touchDown(int x, int y, int pointer, int button) {
				if (super.touchDown(x, y, pointer, button)) {
					return true;
				}
				return false;
			}

			public boolean keyUp(int keyCode) {
				return false;
			}
		};
		Color colorBtn = Color.WHITE;
		btnPrivacyPolicy = new TextButton(islandGame.languageStrings.get("privacyPolicy"), islandGame.uiSkin, "default");
		btnPrivacyPolicy.setHeight(100);
		btnPrivacyPolicy.padLeft(55);
		btnPrivacyPolicy.padRight(55);
		btnPrivacyPolicy.padBottom(55);
		// Opens the privacy policy page through the platform's URI handler.
		btnPrivacyPolicy.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				islandGame.playMenuClick();

				Gdx.net.openURI("http://www.gamestudio.example/privacy_policy.html");

			}
		});
		lblQuestion = new Label("", islandGame.uiSkin,"large");
		lblQuestion.setText(islandGame.languageStrings.get("questionYearOfBirth"));
		lblQuestion.setFillParent(true);
		lblQuestion.setWrap(true);
		lblQuestion.setAlignment(Align.center,Align.center);
		questionGroup.setSize(1090, 250);
		questionGroup.addActor(lblQuestion);

		btnOK = new ImgBtn(islandGame, "btnBlank1", "imgBtnConfirm", false,
				new Color(Color.rgba8888(0, 1, 0, 1f)));
		btnOK.setScale(0.75f);
		
		btnOK.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				islandGame.playMenuClick();
				
				// Repeats the snap so the stored year is the centred cell. Integer.valueOf cannot
				// parse "----", which is why centerScrollPane makes the button untouchable while
				// that cell is centred.
				int curX = (int) (Math.ceil(scrollpane.getScrollX()) / 100) * 100;
				scrollpane.setScrollX(curX);
				isCentered = true;
				int indice = curX / 100;
				if (lblYear.get(indice).getText().toString().equals("----")) {
					return;
				}
				selectedYear = Integer.valueOf(lblYear.get(indice).getText().toString());
				islandGame.settingsManager.setYear(selectedYear);
				btnOK.setTouchable(Touchable.disabled);
				stageUI.addActor(blackout);
				blackout.addAction(Actions.run(actionFadeToBlack));
				btnOK.setTouchable(Touchable.disabled);
				screenToLoad = SCREEN_TITLE;
			}
		});

		btnScrollLeft = new ImgBtn(islandGame, "btnBlank1", "imgBtnPlayReverse", false, colorBtn);
		btnScrollLeft.setScale(0.5f);
		// The held flag drives repeated stepping in render, and clicked is empty so a release adds
		// no extra step.
		btnScrollLeft.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				islandGame.playMenuClick();
				scrollLeft = true ;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				scrollLeft = false;
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				
			}
		});

		btnScrollRight = new ImgBtn(islandGame, "btnBlank1", "imgBtnPlay", false, colorBtn);
		btnScrollRight.setScale(0.5f);
		btnScrollRight.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				scrollRight = true ;
				islandGame.playMenuClick();
				return super.touchDown(event, x, y, pointer, button);
				
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				scrollRight = false;
				super.touchUp(event, x, y, pointer, button);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
			}
		});
		// Builds cells for the 101 years from curYear - 100 through curYear. Empty 100-pixel cells
		// at both ends let the first and last years reach the middle of the pane.
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		int blankYear = (curYear - (islandGame.getDigitalAgeOfConsent() + 1));
		hGroup.space(0);
		hGroup.center();
		Group g = new Group();
		g.setSize(100, 100);
		hGroup.addActor(g);
		int i = 0;

		for (int startYear = (curYear - 100); startYear <= curYear; startYear++) {
			Label lblYear = new Label(Integer.toString(startYear), islandGame.uiSkin, "default");
			lblYear.setFillParent(true);
			 lblYear.setAlignment(Align.center);
			this.lblYear.add(lblYear);

			g = new Group();
			g.setSize(100, 100);
			g.addActor(lblYear);
			
			hGroup.addActor(g);
			// Unselectable placeholder entry following the age-of-consent year
			if (startYear == blankYear) {
				lblYear = new Label("----", islandGame.uiSkin, "default");
				lblYear.setFillParent(true);
				lblYear.setAlignment(Align.center);
				this.lblYear.add(lblYear);

				g = new Group();
				g.setSize(100, 100);
				g.addActor(lblYear);
				
				hGroup.addActor(g);
				blankIndice = i + 1;
			}
			i++;
		}
		g = new Group();
		g.setSize(100, 100);
		hGroup.addActor(g);

		setupHourglass();
		setupHandPointer();
		setupInputMultiplexer();
		snappingModeEnabled = true;
	}

	@Override
	public void reloadScreen() {
	}

	@Override
	public void updateUIData() {
	}
}
