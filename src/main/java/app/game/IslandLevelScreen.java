/*
 * Runs the hurricane sequence for the current island. create() builds the island scene, a large
 * wave with nine particle splashes given the same action arguments, a hurricane dialog and a fade
 * from black. Each render draws the background, UI and overlay stages, then compares bigWave.U()
 * against rising thresholds to trigger the hit sound, m0 on island pieces and finally
 * hurricane.start(). Once hurricane.hasHit is true and firstFrame holds, a key press, a touch or
 * handleInput sets pendingLevelChange to 6. The next render with firstFrame consumes it, records
 * the hurricane death and passes the saved day to app.advanceLevel.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.torrenix.island.IslandObject;
import com.torrenix.island.TreeObject;

public class IslandLevelScreen extends GameScreen {
	private IslandPart islandPart;
	private Image blackout;
	private Image bigWave;
	private Image islandSprite;
	private CastawayCharacter castaway;
	private IslandObject island;
	private Shore shore;
	private RaftController raft;
	private Array<Bird> birds;
	Hurricane hurricane;
	private boolean hurricaneHit;
	private Music wavesSound;
	private Sound hitSound;
	private boolean waveSoundPlayed;
	/**
	 * 0 means no change pending; 6 is the only value set, by the three input paths, and render
	 * reads it back.
	 */
	private int pendingLevelChange = 0;
	/**
	 * Makes the fade block in render run on the first render call only.
	 */
	private boolean fadeInPending = true;
	Color lightTint = new Color(0.75f, 0.75f, 0.75f, 1.0f);
	Color darkTint = new Color(0.5f, 0.5f, 0.5f, 1.0f);
	Array<WaveSplash> waveSplashes = new Array<WaveSplash>();
	/**
	 * Read once here; setupIsland uses it to decide whether islandSprite gets the extra
	 * Actions.b(1).
	 */
	private boolean tideEnabled;

	public IslandLevelScreen(Game app) {
		this.app = app;
		tideEnabled = app.playerData.isTideEnabled();
	}

	private void spawnClouds(int amount) {
		// One coin flip is shared by every Bird made in this call. birds is replaced by a fresh
		// array on each call.
		boolean flip = app.rollChance(0.5f);
		
		birds = new Array<Bird>();
		for(int i=0; i<amount; i++) {
			birds.a(new Bird(app, flip));
			backgroundStage.n0(birds.get(i));
		} 
		
		app.applySoundVolume();
	}
	
	@Override
	public void handleInput() {
		// Same exit trigger as the key and touch handlers in create(). This fade sets l(true), and
		// its i() adds nothing to super.i(), whereas the entering fades call blackout.m0() from
		// i().
		if (firstFrame && hurricane.hasHit == true) {
			//Fade out and leave this screen.
			blackout.v0(Color.e);
			uiStage.n0(blackout);
			h3.p_2 blackoutFade = new h3.p_2() {

				@Override
				public void i() {
					super.i();
				}
				
			};
			blackoutFade.n(0);
			blackoutFade.l(true);
			blackoutFade.j(1.5f);
			blackout.o(blackoutFade);
			pendingLevelChange = 6;
		}
		
		super.handleInput();

	}
	
	@Override
	public void updateGame() {
	}

	@Override
	public void onRound() {
		windLayers.clear();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}
	
	/**
	 * Takes castaway, shore, raft, ground and islandSprite from the current island, so these
	 * fields point at that island's objects. Must run after backgroundStage is assigned, because
	 * it ends by adding the island to that stage.
	 */
	void setupIsland() {
		island = app.playerData.getCurrentIsland();
		castaway = island.castaway;
		islandSprite = island.wilsonSprite;
		shore = island.stone;
		shore.setFireHeat(app.playerData.getFirePercent());
		raft = island.cloud;
		islandPart = island.ground;
		
		// Every tree gets applyWind(1, 1.0f) before the island is given darkTint.
		for(int i=0; i<island.trees.b; i++) {
			((TreeObject) island.trees.get(i)).applyWind(1, 1.0f);
		}
		
		island.v0(darkTint);
		// Only MODE_ELEVEN (the player's beard style) and ZERO (the default style) change the
		// outfit; other modes leave the castaway unchanged.
		if(app.currentMode == Game.MODE_ELEVEN) {
			castaway.applyPlayerOutfit(app.playerData.getBeardStyle());
		} else if(app.currentMode == Game.ZERO) {
			castaway.applyPlayerOutfit(app.playerData.getDefaultBeardStyle());
		}
		
		// All four start with Actions.b(0). islandSprite also gets b(1) only when tide is enabled,
		// and shore only in MODE_ELEVEN.
		islandSprite.o(Actions.b(0));
		shore.o(Actions.b(0));
		raft.o(Actions.b(0));
		raft.sail.o(Actions.b(0));
		
		if(tideEnabled) {
			islandSprite.o(Actions.b(1));
		}
		
		if(app.currentMode == Game.MODE_ELEVEN) {
			shore.o(Actions.b(1));
			app.applyMusicVolume();
		}
		
		castaway.faceRight();
		castaway.C0(800, 140);
		castaway.setState(6);
		
		// The hut is reset only in MODE_ELEVEN, and only when both the hut and its content are
		// non-null.
		if(app.currentMode == Game.MODE_ELEVEN) {
			if(island.getHut() != null) {
				if(island.getHut().getContent() != null) {
					island.getHut().v0(backgroundColor());
					island.getHut().setProgress(0f);
					island.getHut().resetState();
					island.getHut().setLevel(0.0f);
				}
			}
		}
		
		// Layers are rebuilt before the island is added to backgroundStage, and before the 40
		// particles and the islandLayer children are attached.
		island.rebuildLayers();
		backgroundStage.n0(island);
		
		island.spawnParticles(40);
		island.attachChildren(islandLayer);
	}

	@Override
	public void create() {
		super.create();
		// The O override returns false for every keycode, so key events are never reported as
		// handled here.
		backgroundStage = new GameInput(app, mainCamera) {

			@Override
			public boolean O(int keycode) {
				// These four keys all run the same exit trigger, and only once firstFrame and
				// hurricane.hasHit hold.
				if (keycode == Input.Keys.BACK || keycode == Input.Keys.DPAD_CENTER || keycode == Input.Keys.ENTER || keycode == Input.Keys.SPACE) {
					if (firstFrame && hurricane.hasHit == true) {
						//Fade out and leave this screen.
						blackout.v0(Color.e);
						uiStage.n0(blackout);
						h3.p_2 blackoutFade = new h3.p_2() {

							@Override
							public void i() {
								super.i();
							}
							
						};
						blackoutFade.n(0);
						blackoutFade.l(true);
						blackoutFade.j(1.5f);
						blackout.o(blackoutFade);
						pendingLevelChange = 6;
					}
				}

				return false;
			}
			
			@Override
			public boolean e(int screenX, int screenY, int pointer, int button){
				//Converts coordinates to world coordinates.
				viewport.b(new Vector3(screenX, screenY, 0));

				if (firstFrame && hurricane.hasHit == true) {
					//Fade out and leave this screen.
					blackout.v0(Color.e);
					uiStage.n0(blackout);
					h3.p_2 blackoutFade = new h3.p_2() {

						@Override
						public void i() {
							super.i();
						}
						
					};
					blackoutFade.n(0);
					blackoutFade.l(true);
					blackoutFade.j(1.5f);
					blackout.o(blackoutFade);
					pendingLevelChange = 6;
				}
				// Whether or not the exit trigger ran, the touch is still passed on to GameInput's
				// own e().
				return super.e(screenX, screenY, pointer, button);
			}
			
		};
		
		bigWave = new Image(app.componentRegistry.D("data/common/bigWave.png", Texture.class));
		blackout = new Image(app.componentRegistry.D("data/common/blackout1x1.png", Texture.class));
		wavesSound = app.componentRegistry.D("data/sound/waves.ogg", Music.class);
		hitSound = app.componentRegistry.D("data/sound/island_hit.ogg", Sound.class);
		
		islandSprite = new Image(app.componentRegistry.D("data/common/wilsonIslandObject.png", Texture.class));
		islandSprite.z0(islandSprite.T()/2, 0);
		islandSprite.C0(900, 170);
		
		Integer curDay = app.playerData.getCurDay();
		hurricane = new Hurricane(app, "", app.tileRenderer, "default", app.gestureHandler.e("deathHurricane", curDay), true, true);
		
		//Setup the island.
		setupIsland();
		
		bigWave.C0(-bigWave.T(), 0);
		backgroundStage.n0(bigWave);
		
		// Splash coordinates are computed once from bigWave's U() and T() right after the C0 call
		// above. Indices 0-4 and 5-8 are handled as the same two groups when added and when given
		// actions.
		waveSplashes.a(new WaveSplash(bigWave.U() + bigWave.T() -200, 0));
		waveSplashes.a(new WaveSplash(bigWave.U() + 130, 0));
		waveSplashes.a(new WaveSplash(bigWave.U() + 150, 50));
		waveSplashes.a(new WaveSplash(bigWave.U() + 250, 50));
		waveSplashes.a(new WaveSplash(bigWave.U() + bigWave.T() - 600, 150));
		
		waveSplashes.a(new WaveSplash(bigWave.U() + bigWave.T() - 150, 350));
		waveSplashes.a(new WaveSplash(bigWave.U() + bigWave.T() - 100, 250));
		waveSplashes.a(new WaveSplash(bigWave.U() + bigWave.T() - 500, 0));
		waveSplashes.a(new WaveSplash(bigWave.U() + bigWave.T() - 700, 0));
		backgroundStage.n0(waveSplashes.get(0));
		backgroundStage.n0(waveSplashes.get(1));
		backgroundStage.n0(waveSplashes.get(2));
		backgroundStage.n0(waveSplashes.get(3));
		backgroundStage.n0(waveSplashes.get(4));
		
		backgroundStage.n0(waveSplashes.get(5));
		backgroundStage.n0(waveSplashes.get(6));
		backgroundStage.n0(waveSplashes.get(7));
		backgroundStage.n0(waveSplashes.get(8));
		
		uiStage.n0(hurricane);
		
		uiStage.n0(blackout);
		
		//Initialize and fade in from black.
		h3.p_2 blackoutFade = new h3.p_2() {

			@Override
			public void i() {
				super.i();
				blackout.m0();
			}
			
		};
		blackoutFade.n(0);
		blackoutFade.j(1.5f);
		blackout.o(blackoutFade);
		
		//Setup the clouds.
		spawnClouds(20);
		
		// bigWave and all nine splashes receive identical action arguments: -1, then 1500, 0,
		// 10.0f and Interpolation.a.
		bigWave.o(Actions.x(-1, Actions.n(1500, 0, 10.0f, Interpolation.a)));
		wavesSound.W();
		wavesSound.R(app.audioSettings.getSoundVolume());
		
		waveSplashes.get(0).o(Actions.x(-1, Actions.n(1500, 0, 10.0f, Interpolation.a)));
		waveSplashes.get(1).o(Actions.x(-1, Actions.n(1500, 0, 10.0f, Interpolation.a)));
		waveSplashes.get(2).o(Actions.x(-1, Actions.n(1500, 0, 10.0f, Interpolation.a)));
		waveSplashes.get(3).o(Actions.x(-1, Actions.n(1500, 0, 10.0f, Interpolation.a)));
		waveSplashes.get(4).o(Actions.x(-1, Actions.n(1500, 0, 10.0f, Interpolation.a)));
		
		waveSplashes.get(5).o(Actions.x(-1, Actions.n(1500, 0, 10.0f, Interpolation.a)));
		waveSplashes.get(6).o(Actions.x(-1, Actions.n(1500, 0, 10.0f, Interpolation.a)));
		waveSplashes.get(7).o(Actions.x(-1, Actions.n(1500, 0, 10.0f, Interpolation.a)));
		waveSplashes.get(8).o(Actions.x(-1, Actions.n(1500, 0, 10.0f, Interpolation.a)));
		
		createLoadingBar();
		createIslandStage();
		
		setupGestures();
		
		// loading is cleared only after the loading bar, island stage and gestures are set up.
		loading = false;
	}

	/**
	 * A particle actor given a fixed pair through C0. On each act it passes its U() and W() to the
	 * effect, then calls o0 with the frame delta.
	 */
	public class WaveSplash extends Actor {
		
		ParticleEffect particles;
		
		public WaveSplash(float x, float y) {
			particles = new ParticleEffect();
			particles.l(Gdx.files.a("data/effects/waveSplash.txt"), Gdx.files.a("data/effects"));
			C0(x, y);
			particles.n0();
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			
			// Before every effect draw, the batch gets L(Color.e), q() and the source-alpha /
			// one-minus-source-alpha blend pair.
			batch.L(Color.e);
			batch.q();
			
			batch.m(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			
			particles.e(batch);
		}
		
		@Override
		public void act(float delta) {
			super.act(delta);
			particles.m0(U(), W());
			particles.o0(delta);
		}
	}

	@Override
	public void dispose() {
		// Each splash owns its ParticleEffect, so each one is disposed here after
		// unloadWaveAssets.
		super.dispose();
		unloadWaveAssets();
		for(int i=0; i<waveSplashes.b; i++) {
			waveSplashes.get(i).particles.dispose();
		}
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		
		// windDisabled acts as a one-shot flag. The first render sets the wind span from
		// sideMargin (a sideMargin of 60 gives -160 to 1200) and spawns five rows.
		if(!windDisabled) {
			windDisabled = true;
			windStartX = 0 - sideMargin - 100;
			windEndX = sideMargin + 1140;
			
			spawnWindRows(5, 0);
		}
		
		// updateRequested defers an updateGame call to the next frame; updateGame is empty in this
		// class.
		if(updateRequested) {
			updateRequested = false;
			updateGame();
		}

		if (fadeInPending) {
			fadeInPending = false;
			// Sizes blackout from uiStage's V0()-S0() and W0()-R0() on the first render, and
			// passes S0(), R0() to C0.
			blackout.q0(uiStage.V0() - uiStage.S0(), uiStage.W0() - uiStage.R0());
			blackout.C0(uiStage.S0(), uiStage.R0());
			uiStage.n0(blackout);
						
			h3.p_2 blackoutFade = new h3.p_2() {
				@Override
				public void i() {
					super.i();
					blackout.m0();
				}
				
			};
			blackoutFade.n(0);
			blackoutFade.j(1.5f);
			blackout.o(blackoutFade);
		}
		
		drawTideLayers(200, 5);
				
		shapeDrawer.c0();
		shapeDrawer.end();
		
		//Render the stages
		backgroundStage.k0(delta);
		backgroundStage.v0();
		
		uiStage.k0(delta);
		uiStage.v0();
		
		overlayStage.k0(delta);
		overlayStage.v0();
		
		
		// Checked every frame in rising order: -150, -100, 30, 1140. Only the hit sound and
		// hurricane.start are guarded to fire once; the m0 calls repeat on every frame past their
		// threshold. For example, at U()=50 the first three blocks run and the hurricane does not
		// start yet.
		if (bigWave.U() >= -150) {
			if (waveSoundPlayed == false) {
				hitSound.E(app.audioSettings.getSoundVolume());
				waveSoundPlayed = true;
			}
		}
		
		if (bigWave.U() >= -100) {
			for(int i=0; i<island.trees.b; i++) {
				((TreeObject) island.trees.get(i)).m0();
			}
			islandSprite.m0();
			castaway.m0();
		}
		
		if (bigWave.U() >= 30) {
			island.getGroundLayer().m0();
			island.getMainLayer().m0();
		}
		
		if (bigWave.U() >= 1140) {
			if (hurricaneHit == false) {
				hurricaneHit = true;
				hurricane.start();
			}
		}
		
 		// Consumed only on a firstFrame render. pendingLevelChange is reset to 0 before advancing,
 		// so the exit runs once per trigger.
 		if (pendingLevelChange != 0) {
			if (firstFrame) {
				if (pendingLevelChange == 6) {					
					wavesSound.stop();
					hitSound.stop();
					
					pendingLevelChange = 0;
					app.playerData.setDeathsHurricane(app.playerData.getDeathsHurricane() + 1);
					app.playerData.setLastGameOver(7);
					
					//Save temporarily.
					int curDayVal = app.playerData.getCurDay();
					app.playerData.setCurDay(0);
					
					// app.game is hidden only if visible and stopped only if running.
					if (app.game.isVisible()) {
						app.game.hide();
					}
					if (app.game.isRunning() == true) {
						app.game.stop();
					}
					
					app.incrementCounter();
					app.advanceLevel(curDayVal, false, true);
				}
			}
		}
	}

	@Override
	public void checkUnlockAchievements() {
		super.checkUnlockAchievements();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}
}
