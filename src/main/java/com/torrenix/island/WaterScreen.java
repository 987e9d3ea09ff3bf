/*
 * Runs the water-collecting screen. The constructor picks a water amount from the saved weather
 * index, and show() must run before render() because it builds the stage, sprites, coconuts and
 * summary window. show() starts a chain of three coconut fill animations, each playing the fill
 * sound and starting the next when it completes. render() advances a half-speed timer until it
 * passes the water amount, then stops all sounds and shows the SP heads-up and summary once.
 * Dismissing the summary sets screenToLoad, and render() then credits water and SP to the save and
 * returns to the island main screen.
 */
package com.torrenix.island;

import com.esotericsoftware.spine.AnimationState.AnimationStateListener;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.Event;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;

public class WaterScreen extends AbstractScreen {

	private Sprite sandBackground;

	private Sound waterFill;

	/**
	 * Pending transition: 0 means stay, 1 means save the results and return to the island main
	 * screen once stageUI has finished acting.
	 */
	private int screenToLoad = 0;
	/**
	 * Overwritten in the constructor; it is both the amount credited and the half-speed seconds
	 * the filling lasts.
	 */
	private float waterAmt = 1.75f;
	private float totalElapsedTime = 0;
	private float elapsedTime1 = 0;
	private float elapsedTime2 = 0;
	private float elapsedTime3 = 0;

	Color colorDark, colorDarkest;

	/**
	 * waterDone is set again every frame after the timer passes waterAmt; showSummary makes sure
	 * the heads-up and summary are added only once.
	 */
	private boolean waterDone = false;
	private boolean showSummary = false;

	private long waterFillId = -1;

	private Array<RainDrop> rainDrops;

	/**
	 * Selects the water range, background fill, batch tint and rain drop count for this screen.
	 */
	private Integer curWeatherIndex;

	private CocoWater cocoWater1;
	private CocoWater cocoWater2;
	private CocoWater cocoWater3;

	SummaryImgBtn waterSummary;


	public WaterScreen(final IslandGame inputIslandGame) {
		super();

		colorDark = new Color(0.75f, 0.75f, 0.75f, 1);
		colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1);

		islandGame = inputIslandGame;

		curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();

		//determine amount of water from the weather
		float offset = 0;
		float baseAmt = 0;
		// Weather indexes outside 1 to 5, including 0, use base 0 with offset 3.
		switch(curWeatherIndex) {
		case 1:
			baseAmt = 0.75f;
			offset = 2.75f;
			break;
		case 2:
			baseAmt = 0.4f;
			offset = 1;
			break;
		case 3:
			baseAmt = 0.3f;
			offset = 0.75f;
			break;
		case 4:
			baseAmt = 2f;
			offset = 3;
			break;
		case 5:
			baseAmt = 2.85f;
			offset = 3;
			break;
		default:
			baseAmt = 0;
			offset = 3;
			break;
		}

		// A random amount between the base and the offset replaces the 1.75 default.
		waterAmt = (offset - baseAmt) * islandGame.randomzier.nextFloat() + baseAmt;
	}

	/**
	 * Replaces any earlier array, and every drop shares one flipX drawn from a 50% chance so all
	 * rain slants the same way.
	 */
	private void addRainDrops(int count) {

		boolean flipX = islandGame.getRandomBoolean(0.5f);

		rainDrops = new Array<RainDrop>();

		for(int i = 0; i < count; i++) {
			RainDrop rainDrop = new RainDrop(islandGame, flipX);
			rainDrops.add(rainDrop);
			stageWorld.addActor(rainDrops.get(i));
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		unloadWaterAssets();
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void onReleasedACTIONBUTTON() {
		// Dismissal only records the request; render() does the save and screen change once
		// stageUIDoneActing is true, so the summary can slide out first.
		if(waterSummary.windowIn) {
			waterSummary.SlideOut();
			screenToLoad = 1;
		}
		super.onReleasedACTIONBUTTON();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void populateSnappableActors() {
		snappableActors.clear();
	}

	@Override
	public void render(float delta) {
		super.render(delta);

		Gdx.gl.glClearColor(255, 0, 255, 1);

		// The flag is consumed before the call so the update runs once per request.
		if(bUpdateUIData) {
			bUpdateUIData = false;
			updateUIData();
		}

		// Fills the whole visible world area behind the sand sprite with a weather-specific
		// colour; weather 0 and unknown indexes draw nothing.
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		switch(curWeatherIndex) {
		case 0:
			break;
		case 1:
			shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(),
					stageWorld.screenRight()-stageWorld.screenLeft(),
					stageWorld.screenTop()-stageWorld.screenBottom(),
					Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
			break;
		case 2:
			shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(),
					stageWorld.screenRight()-stageWorld.screenLeft(),
					stageWorld.screenTop()-stageWorld.screenBottom(),
					Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"));
			break;
		case 3:
			shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(),
					stageWorld.screenRight()-stageWorld.screenLeft(),
					stageWorld.screenTop()-stageWorld.screenBottom(),
					Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"));
			break;
		case 4:
			shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(),
					stageWorld.screenRight()-stageWorld.screenLeft(),
					stageWorld.screenTop()-stageWorld.screenBottom(),
					Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
			break;
		case 5:
			shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(),
					stageWorld.screenRight()-stageWorld.screenLeft(),
					stageWorld.screenTop()-stageWorld.screenBottom(),
					Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
			break;
		}
		shapeRenderer.end();

		batch.begin();

		// The batch colour is saved here and restored before end() so the weather tint does not
		// leak into later drawing.
		Color originalBatchColor = batch.getColor().cpy();
		Color backgroundColor = Color.WHITE;

		// Weathers 1, 4 and 5 tint the batch, background and coconuts with colorDark (0.75 grey);
		// the others stay white.
		switch(curWeatherIndex) {
		case 0:
			break;
		case 1:
			batch.setColor(colorDark);
			backgroundColor = colorDark;
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			batch.setColor(colorDark);
			backgroundColor = colorDark;
			break;
		case 5:
			batch.setColor(colorDark);
			backgroundColor = colorDark;
			break;
		}

		sandBackground.setColor(backgroundColor);
		sandBackground.draw(batch);

		cocoWater1.setColor(backgroundColor);
		cocoWater2.setColor(backgroundColor);
		cocoWater3.setColor(backgroundColor);

		// The timer runs at half speed, so a waterAmt of 1.5 ends the filling after 3 real
		// seconds.
		totalElapsedTime += delta/2;
		if(totalElapsedTime > waterAmt) {
			waterDone = true;
			waterFill.stop(waterFillId);

			cocoWater1.stop();
			cocoWater2.stop();
			cocoWater3.stop();

			// The coconut sounds were started through waterFill, so their stored ids are stopped
			// on the same Sound.
			waterFill.stop(cocoWater1.soundId);
			waterFill.stop(cocoWater2.soundId);
			waterFill.stop(cocoWater3.soundId);
		}


		batch.setColor(originalBatchColor);
		batch.end();

		// The amount is rounded to one decimal and scaled by 100 for the SP shown; 1.47 becomes
		// round(14.7)=15, then 1.5 and 150 SP. The heads-up position depends on whether the
		// rounded amount is at most 1, at most 2, or above 2.
		if(waterDone && !showSummary) {
			if((((float)Math.round((waterAmt*10))/10)) <= 1)
				stageUI.addActor(new SPHeadsUp(islandGame,(int)((((float)Math.round((waterAmt*10))/10))*100),300,456,"default"));
			else if((((float)Math.round((waterAmt*10))/10)) > 1 && (((float)Math.round((waterAmt*10))/10)) <= 2)
				stageUI.addActor(new SPHeadsUp(islandGame,(int)((((float)Math.round((waterAmt*10))/10))*100),570,236,"default"));
			else
				stageUI.addActor(new SPHeadsUp(islandGame,(int)((((float)Math.round((waterAmt*10))/10))*100),800,486,"default"));

			showSummary = true;
			waterSummary.SlideIn();
		}


		stageWorld.act(delta);
		stageWorld.draw();

		stageUI.act(delta);
		stageUI.draw();

		stageUI2.act(delta);
		stageUI2.draw();

		// screenToLoad is reset first so the save runs only once; water gets the unrounded
		// waterAmt while SP gets the same rounded value times 100 shown in the heads-up.
		if(screenToLoad != 0 && stageUIDoneActing) {
			switch(screenToLoad) {
			case 1:
				screenToLoad = 0;
				islandGame.saveManager.setCurWater(islandGame.saveManager.getCurWater() + waterAmt);
				islandGame.saveManager.setTotalWater(islandGame.saveManager.getTotalWater() + waterAmt);

				islandGame.saveManager.setSP(islandGame.saveManager.getSP() + (int)((((float)Math.round((waterAmt*10))/10))*100));
				islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());

				islandGame.actionResolver.updateAchievementsWater();

				islandGame.ShowIslandMainScreen(0, true, true, IslandMainScreen.FLAG_NONE);
				break;
			}
		}
	}

	@Override
	public void reloadScreen() {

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

		//working in world coordinates now
		stageWorld = new CustomStage(islandGame, viewport) {
			@Override
			public boolean keyUp(int keyCode) {
				if (keyCode == Keys.BACK || keyCode == Keys.DPAD_CENTER || keyCode == Keys.ENTER || keyCode == Keys.SPACE) {
					if(waterSummary.windowIn) {
						waterSummary.SlideOut();
						screenToLoad = 1;
					}
				}

				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				if(waterSummary.windowIn) {
					waterSummary.SlideOut();
					screenToLoad = 1;
				}

				return super.touchDown(screenX, screenY, pointer, button);
			}
		};

		//Create a sprite from the loaded texture
		sandBackground = new Sprite(islandGame.assetManager.get("data/common/sandBackground.png", Texture.class));
		sandBackground.setPosition(570 - sandBackground.getWidth()/2,
				360 - sandBackground.getHeight()/2);

		waterFill = islandGame.assetManager.get("data/sound/water_fill.ogg", Sound.class);

		cocoWater1 = new CocoWater(islandGame, skeletonRenderer, polyBatch, shapeRenderer);

		stageWorld.addActor(cocoWater1);
		cocoWater1.setVisible(true);
		cocoWater1.setPosition(130+cocoWater1.getWidth()/2, 270+cocoWater1.getHeight()/2);

		cocoWater2 = new CocoWater(islandGame, skeletonRenderer, polyBatch, shapeRenderer);

		stageWorld.addActor(cocoWater2);
		cocoWater2.setVisible(true);
		cocoWater2.setPosition(400+cocoWater2.getWidth()/2, 50+cocoWater2.getHeight()/2);

		cocoWater3 = new CocoWater(islandGame, skeletonRenderer, polyBatch, shapeRenderer);

		stageWorld.addActor(cocoWater3);
		cocoWater3.setVisible(true);
		cocoWater3.setPosition(630+cocoWater3.getWidth()/2, 300+cocoWater3.getHeight()/2);


		// Each listener's start stores the sound id so render() can stop it; coconut 1 completing
		// starts coconut 2, which in turn starts coconut 3.
		cocoWater1.animationState.addListener(new AnimationStateListener() {
			@Override
			public void complete(TrackEntry entry) {

				cocoWater2.playFill();

			}
			@Override public void dispose(TrackEntry entry) {}
			@Override public void end(TrackEntry entry) {}
			@Override public void event(TrackEntry entry, Event event) {}
			@Override public void interrupt(TrackEntry entry) {}
			@Override public void start(TrackEntry entry) {

				cocoWater1.soundId = waterFill.play(islandGame.settingsManager.getSfxVolume());

			}
		});

		cocoWater2.animationState.addListener(new AnimationStateListener() {
			@Override
			public void complete(TrackEntry entry) {

				cocoWater3.playFill();

			}
			@Override public void dispose(TrackEntry entry) {}
			@Override public void end(TrackEntry entry) {}
			@Override public void event(TrackEntry entry, Event event) {}
			@Override public void interrupt(TrackEntry entry) {}
			@Override public void start(TrackEntry entry) {

				cocoWater2.soundId = waterFill.play(islandGame.settingsManager.getSfxVolume());

			}
		});

		// The last coconut starts no further fill, so the chain ends here.
		cocoWater3.animationState.addListener(new AnimationStateListener() {
			@Override
			public void complete(TrackEntry entry) {


			}
			@Override public void dispose(TrackEntry entry) {}
			@Override public void end(TrackEntry entry) {}
			@Override public void event(TrackEntry entry, Event event) {}
			@Override public void interrupt(TrackEntry entry) {}
			@Override public void start(TrackEntry entry) {

				cocoWater3.soundId = waterFill.play(islandGame.settingsManager.getSfxVolume());

			}
		});


		// The summary text shows the amount rounded to one decimal, matching the heads-up.
		waterSummary = new SummaryImgBtn(islandGame, "imgBtnWater", islandGame.languageStrings.format("waterSummary", (float)Math.round((waterAmt*10))/10), "", Color.WHITE, false, false);
		stageUI.addActor(waterSummary);

		// Rain drops go into stageWorld after the coconuts, so scene2d draws them on top.
		if(curWeatherIndex == 4) {
			addRainDrops(5);
		}else if(curWeatherIndex == 5) {
			addRainDrops(20);
		}

		setupHourglass();
		setupHandPointer();

		// Called after both stages and their actors exist so the input routing includes them.
		setupInputMultiplexer();

		snappingModeEnabled = false;

		// Starts the fill chain; it must come after the listeners above are registered, or the
		// sound and the next fill would not start.
		cocoWater1.playFill();
	}

	@Override
	public void updateUIData() {

	}
}
