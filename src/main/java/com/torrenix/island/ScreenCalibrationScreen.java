/*
 * Runs an overscan calibration screen. Two L-shaped corner markers are drawn at the top-left and
 * bottom-right of the UI stage, and the arrow keys nudge the selected corner's offset in the
 * settings manager by one unit, kept within -30 to 30. Enter or center first moves the selection
 * from the top-left marker to the bottom-right one. A second press shows a completion message and
 * fades the hint, and the end of that fade sets calibrationComplete. Each frame, render reads
 * these flags to refresh the label, colour the selected marker green and pick the pending screen.
 * Once the UI stage has finished acting, it saves settings and switches to the main island or
 * title menu screen; back or escape queues the same switch without completing.
 */
package com.torrenix.island;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;

public class ScreenCalibrationScreen extends AbstractScreen {
	/**
	 * The SCREEN_ constants are the values for both returnToScreen and the pending screenToLoad,
	 * where SCREEN_NONE means no switch is pending.
	 */
	public static final int SCREEN_NONE = 0;
	public static final int SCREEN_ISLAND_MAIN = 1;
	public static final int SCREEN_TITLE_MENU = 2;
	
	ImgBtn btnSkip;
	
	private Polygon polygonTopLeft;
	private Polygon polygonBottomRight;
	
	private Image blackout;
	
	private Label descriptionText1;
	private Label descriptionText2;
	
	private Array<RainDrop> rainDrops;
	private Integer curWeatherIndex;
	private Array <RainDropHit> rainDropHits;

	boolean scrollsRolledOut = false;
	float elapsedTime = 0.0f;

	/**
	 * The pending screen switch, which render acts on only once the UI stage has finished acting.
	 */
	private int screenToLoad = SCREEN_NONE;
	
	private boolean bottlingDone = false;
	private boolean showSummary = false;
	
	Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1.0f);
	Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1.0f);
	
	boolean doneButtonIn = false;
	boolean backButtonIn = true;
	boolean bottleSent = false;
	boolean bottleFlyingOff = false;
	boolean addButtons = true;
	
	/**
	 * Where to go after calibration or on back. The constructor replaces this default, and any
	 * value other than the two screen constants leaves nothing to load.
	 */
	private int returnToScreen = SCREEN_TITLE_MENU;
	
	private Runnable actionFadeToBlack;
	private EarClippingTriangulator triangulator = new EarClippingTriangulator();
	
	/**
	 * Exactly one of these is true while calibrating. Both are false after the second Enter, so
	 * the arrow and Enter keys then have no effect and render stops rewriting the completion text.
	 */
	private boolean topLeftSelected = true;
	private boolean bottomRightSelected = false;
	
	private Runnable actionSetCalibrationComplete;
	/**
	 * Set only by actionSetCalibrationComplete at the end of the hint fade-out; render then turns
	 * it into a screenToLoad.
	 */
	private boolean calibrationComplete = false;

	public ScreenCalibrationScreen (IslandGame game, int screenToLoadAfterCalib) {
		this.islandGame = game;
		this.returnToScreen = screenToLoadAfterCalib;
	}
	
	/**
	 * Builds count hit actors on the world stage and replaces the rainDropHits array. For count 5,
	 * count/2 gives 2 hits with a 1140 by 100 region, and the second loop continues from i = 2, so
	 * the other 3 get 570 by 200.
	 */
	private void addRainDropHits(int count)
	{
		rainDropHits = new Array<RainDropHit>();
		int i;
		
		// Half of the hits use a wide region, the rest a narrower, taller one
		for (i = 0; i < count / 2; i++)
		{
			rainDropHits.add(new RainDropHit(islandGame, 0.5f, 0.5f, null));
			rainDropHits.get(i).setHitRegion(new Rectangle(0, 0, 1140, 100));
			stageWorld.addActor(rainDropHits.get(i));
		}
		for (; i < count; i++)
		{
			rainDropHits.add(new RainDropHit(islandGame, 0.5f, 0.5f, null));
			rainDropHits.get(i).setHitRegion(new Rectangle(0, 0, 570, 200));
			stageWorld.addActor(rainDropHits.get(i));
		}
	}
	
	private void addRainDrops(int count)
	{
		// One coin flip is shared by every drop in the batch, so all drops get the same flag.
		boolean randomBoolean = islandGame.getRandomBoolean(0.5f);
		rainDrops = new Array<RainDrop>();
		for (int i = 0; i < count; i++)
		{
			rainDrops.add(new RainDrop(islandGame, randomBoolean));
			stageWorld.addActor(rainDrops.get(i));
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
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
		// Remove all snappable actors
		snappableActors.clear();
	}

	@Override
	public void render (float delta) {
		super.render(delta);
		
		// Sync UI from game data
		if (bUpdateUIData == true) {
			bUpdateUIData = false;
			updateUIData();
		}
		
		// One-time setup on the first frame. The labels are created in show, and the polygons must
		// exist before they are drawn further down this method.
		if (addButtons)
		{
			addButtons = false;
			
			// Each outline is a corner bracket with 100-unit arms and 20-unit thickness, built
			// outward from the origin. The top-left one runs right and down (negative y), and the
			// bottom-right one mirrors it to the left and up.
			polygonTopLeft = new Polygon(new float[] {0,0, 100,0, 80,-20, 20,-20, 20,-80, 0,-100});
			polygonBottomRight = new Polygon(new float[] {0,0, -100,0, -80,20, -20,20, -20,80, 0,100});
			
			// The cast binds before the multiply, so the whole-number x is negated for display: an
			// x of -5 shows as 5.
			descriptionText1.setText(islandGame.languageStrings.get("topLeftOverscan") + " (" + (int)islandGame.settingsManager.getScreenCalibTopLeft().x * (-1) + "," + (int)islandGame.settingsManager.getScreenCalibTopLeft().y + ")");
			descriptionText1.pack();
			descriptionText1.setPosition(stageUI.screenMiddleX() - (descriptionText1.getWidth() / 2f), stageUI.screenMiddleY());
			
			descriptionText2.setText(islandGame.languageStrings.get("adjustArrow"));
			descriptionText2.pack();
			descriptionText2.setPosition(stageUI.screenMiddleX() - (descriptionText2.getWidth() / 2f), (descriptionText1.getY() - descriptionText2.getHeight()));
			stageUI.addActor(descriptionText1);
			stageUI.addActor(descriptionText2);
		}
		
		// Rebuilt every frame so the shown offsets follow key presses. Only text1 is repacked;
		// text2's text stays the same and it only needs to follow text1's new position.
		if (topLeftSelected)
		{
			descriptionText1.setText(islandGame.languageStrings.get("topLeftOverscan") + " (" + (int)islandGame.settingsManager.getScreenCalibTopLeft().x * (-1) + "," + (int)islandGame.settingsManager.getScreenCalibTopLeft().y + ")");
			descriptionText1.pack();
			descriptionText1.setPosition(stageUI.screenMiddleX() - (descriptionText1.getWidth() / 2f), stageUI.screenMiddleY());
			
			descriptionText2.setPosition(stageUI.screenMiddleX() - (descriptionText2.getWidth() / 2f), (descriptionText1.getY() - descriptionText2.getHeight()));
		}
		else if (bottomRightSelected)
		{
			// For the bottom-right corner it is y that gets negated, so a y of 3 shows as -3.
			descriptionText1.setText(islandGame.languageStrings.get("bottomRightOverscan") + " (" + (int)islandGame.settingsManager.getScreenCalibBottomRight().x + "," + (int)islandGame.settingsManager.getScreenCalibBottomRight().y * (-1) + ")");
			descriptionText1.pack();
			descriptionText1.setPosition(stageUI.screenMiddleX() - (descriptionText1.getWidth() / 2f), stageUI.screenMiddleY());
			
			descriptionText2.setPosition(stageUI.screenMiddleX() - (descriptionText2.getWidth() / 2f), (descriptionText1.getY() - descriptionText2.getHeight()));
		}
		
		// The screenToLoad check keeps this from overwriting a request that is already pending
		// while the switch waits.
		if (calibrationComplete && screenToLoad == SCREEN_NONE)
		{
			if (returnToScreen == SCREEN_ISLAND_MAIN)
			{
				screenToLoad = SCREEN_ISLAND_MAIN;
			}
			else if (returnToScreen == SCREEN_TITLE_MENU)
			{
				screenToLoad = SCREEN_TITLE_MENU;
			}
		}
		
		// The markers are drawn with the shape renderer before the stages, so stage actors draw
		// over them.
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		
		if (topLeftSelected)
			shapeRenderer.setColor(Color.GREEN);
		else
			shapeRenderer.setColor(Color.WHITE);
		
		// Repositioned every frame so the marker tracks the current stage edges, for example after
		// a resize; getTransformedVertices applies this offset.
		polygonTopLeft.setPosition(stageUI.screenLeft(), stageUI.screenTop());
		float[] topLeftTransformedVertices = polygonTopLeft.getTransformedVertices();
		// Ear clipping splits the concave outline into triangles for the filled renderer. Each
		// index names a vertex, so doubling it gives that vertex's x slot, and the next slot holds
		// y: index 3 maps to floats 6 and 7.
		ShortArray topLeftArray = triangulator.computeTriangles(topLeftTransformedVertices);
		
		for (int i = 0; i < topLeftArray.size; i += 3)
		{
			int p1 = topLeftArray.get(i) * 2;
			int p2 = topLeftArray.get(i+1) * 2;
			int p3 = topLeftArray.get(i+2) * 2;
			shapeRenderer.triangle
			(
				topLeftTransformedVertices[p1], topLeftTransformedVertices[p1+1],
				topLeftTransformedVertices[p2], topLeftTransformedVertices[p2+1],
				topLeftTransformedVertices[p3], topLeftTransformedVertices[p3+1]
			);
		}
		
		if (bottomRightSelected)
			shapeRenderer.setColor(Color.GREEN);
		else
			shapeRenderer.setColor(Color.WHITE);
		polygonBottomRight.setPosition(stageUI.screenRight(), stageUI.screenBottom());
		float[] bottomRightTransformedVertices = polygonBottomRight.getTransformedVertices();
		// libGDX's triangulator returns an array it reuses between calls, which is why the
		// top-left triangles are fully drawn before this second call.
		ShortArray bottomRightArray = triangulator.computeTriangles(bottomRightTransformedVertices);
		
		for (int i = 0; i < bottomRightArray.size; i += 3)
		{
			int p1 = bottomRightArray.get(i) * 2;
			int p2 = bottomRightArray.get(i+1) * 2;
			int p3 = bottomRightArray.get(i+2) * 2;
			shapeRenderer.triangle
			(
					bottomRightTransformedVertices[p1], bottomRightTransformedVertices[p1+1],
					bottomRightTransformedVertices[p2], bottomRightTransformedVertices[p2+1],
					bottomRightTransformedVertices[p3], bottomRightTransformedVertices[p3+1]
			);
		}
		
		shapeRenderer.end();
		
		stageWorld.act(delta);
		stageWorld.draw();
		
		stageUI.act(delta);
		stageUI.draw();
		
		stageUI2.act(delta);
		stageUI2.draw();

		// Load screens
		if ((screenToLoad != SCREEN_NONE) && (stageUIDoneActing)) {
			// Before scene changes, save settings to disk
			islandGame.actionResolver.saveSettingsToFile(islandGame);
			// screenToLoad is cleared before each Show call so later frames cannot trigger the
			// switch a second time.
			switch (screenToLoad)
			{
				case SCREEN_ISLAND_MAIN:
					screenToLoad = SCREEN_NONE;
					islandGame.ShowIslandMainScreen(0, false, false, IslandMainScreen.FLAG_NONE);
					break;
				case SCREEN_TITLE_MENU:
					screenToLoad = SCREEN_NONE;
					islandGame.ShowTitleMenuScreen(false, false);
					break;
			}
		}
	}
	
	@Override
	public void reloadScreen() {}
	
	@Override
	public void resize (int width, int height) { super.resize(width, height); }
	
	@Override
	public void resume() { super.resume(); }
	
	@Override
	public void show () {
		super.show();
		
		blackout = new Image(islandGame.assetManager.get("data/common/blackout1x1.png", Texture.class));
		blackout.setTouchable(Touchable.disabled);
		
		descriptionText1 = new Label("", islandGame.uiSkin, "default");
		descriptionText2 = new Label("", islandGame.uiSkin, "default");
		
		// Runs at the end of the hint fade on the second Enter, so the switch to the next screen
		// starts only after the fade finishes.
		actionSetCalibrationComplete = new Runnable() { @Override public void run() { calibrationComplete = true; }};

		// Setup the main stage
		stageWorld = new CustomStage (islandGame, viewport) {
			@Override public boolean keyUp(int keycode)
			{
				// Detect if back/escape is pressed
				if (keycode == Keys.BACK || keycode == Keys.ESCAPE)
				{
					// Back or escape queues the return directly and skips the completion step; any
					// offsets changed so far are still saved when the switch happens.
					if (returnToScreen == SCREEN_ISLAND_MAIN)
					{
						screenToLoad = SCREEN_ISLAND_MAIN;
					}
					else if (returnToScreen == SCREEN_TITLE_MENU)
					{
						screenToLoad = SCREEN_TITLE_MENU;
					}
				}
				else if (keycode == Keys.LEFT)
				{
					if (topLeftSelected)
					{
						// Each arrow moves the selected corner's x or y by 1, clamped to [-30,
						// 30]: at x = -30, -31 < -30, so x stays -30. The vector returned by the
						// getter is written to directly.
						if (ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibTopLeft().x - 1 < -30f)
							ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibTopLeft().x = -30f;
						else
							ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibTopLeft().x -= 1f;
					}
					else if (bottomRightSelected)
					{
						if (ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibBottomRight().x - 1 < -30f)
							ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibBottomRight().x = -30f;
						else
							ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibBottomRight().x -= 1f;
					}
				}
				else if (keycode == Keys.RIGHT)
				{
					if (topLeftSelected)
					{
						if (ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibTopLeft().x + 1 > 30f)
							ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibTopLeft().x = 30f;
						else
							ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibTopLeft().x += 1f;
					}
					else if (bottomRightSelected)
					{
						if (ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibBottomRight().x + 1 > 30f)
							ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibBottomRight().x = 30f;
						else
							ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibBottomRight().x += 1f;
					}
				}
				else if (keycode == Keys.UP)
				{
					if (topLeftSelected)
					{
						if (ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibTopLeft().y + 1 > 30f)
							ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibTopLeft().y = 30f;
						else
							ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibTopLeft().y += 1f;
					}
					else if (bottomRightSelected)
					{
						if (ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibBottomRight().y + 1 > 30f)
							ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibBottomRight().y = 30f;
						else
							ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibBottomRight().y += 1f;
					}
				}
				else if (keycode == Keys.DOWN)
				{
					if (topLeftSelected)
					{
						if (ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibTopLeft().y - 1 < -30f)
							ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibTopLeft().y = -30f;
						else
							ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibTopLeft().y -= 1f;
					}
					else if (bottomRightSelected)
					{
						if (ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibBottomRight().y - 1 < -30f)
							ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibBottomRight().y = -30f;
						else
							ScreenCalibrationScreen.this.islandGame.settingsManager.getScreenCalibBottomRight().y -= 1f;
					}
				}
				else if (keycode == Keys.CENTER || keycode == Keys.ENTER)
				{
					// The first press hands selection to the bottom-right marker. The second
					// clears both flags, shows the completion text and fades the hint over 0.75 s
					// before calibrationComplete is set.
					if (topLeftSelected)
					{	
						bottomRightSelected = true;
						topLeftSelected = false;
					}
					else if (bottomRightSelected)
					{
						bottomRightSelected = false;
						descriptionText1.setText(ScreenCalibrationScreen.this.islandGame.languageStrings.get("screenCalibrationComplete"));
						descriptionText1.pack();
						descriptionText1.setPosition(stageUI.screenMiddleX() - (descriptionText1.getWidth() / 2f), stageUI.screenMiddleY());
						descriptionText2.addAction(Actions.sequence
						(
							Actions.alpha(0f, 0.75f),
							Actions.run(actionSetCalibrationComplete)
						));
					}
				}
				// Returning false reports the key as unhandled, so a later input processor can
				// still receive it.
				return false;
			}
			
			@Override public boolean touchDown(int screenX, int screenY, int pointer, int button) { return super.touchDown(screenX, screenY, pointer, button); }
		};
		
		new Color(Color.WHITE);
		
		// Add the waves
		for (int i = 0; i < 6; i++)
			stageWorld.addActor(waveLayers.get(i));

		btnSkip = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.RED);
		btnSkip.setScale(0.75f);
		// A click slides the button below the bottom edge over 0.5 s and queues the main island
		// screen, whatever returnToScreen holds.
		btnSkip.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				islandGame.playMenuClick();
				islandGame.playMenuSlideOut();
				
				// Drop the button off the screen
				btnSkip.addAction
				(
					Actions.sequence(
						Actions.moveTo(btnSkip.getX(), stageUI.screenBottom() - btnSkip.getHeight() * 0.75f, 0.5f, Interpolation.sineIn),
						Actions.run(actionFadeToBlack)
					)
				);
				
				screenToLoad = SCREEN_ISLAND_MAIN;
			}
		});
		
		setupHourglass();
		setupHandPointer();
		setupInputMultiplexer();
		
		// Snapping is off here, matching the empty snappable list.
		snappingModeEnabled = false;
	}
	
	@Override
	public void updateUIData() {	}
}
