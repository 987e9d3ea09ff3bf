/*
 * Runs a closing scene on the player's current island, driving ufoSprite and the castaway with
 * scene2d actions, then grants rewards and advances the level. create builds backgroundStage,
 * calls setupIsland and gives the Ufo a two-step SequenceAction. render then moves the scene on
 * through boolean flags: it queues the castaway's abduct sequence when the Ufo reports 780 and
 * 500, and shows summaryPanel once onUfoArrived has run. Key input, touch input and endWindHold
 * share one rule: with summaryPanel in place they prepare blackoutSprite and set pendingState to
 * 6, otherwise they show the panel once ufoReached is set. render consumes state 6 while
 * firstFrame is true.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.torrenix.island.IslandObject;
import com.torrenix.island.TreeObject;

public class IslandScreen2 extends GameScreen
{
    private IslandPart islandSceneBody;
	private Sprite sunSprite;
	private Image blackoutSprite;
	private Ufo ufoSprite;
	private Image islandSprite;
	private CastawayCharacter islandTable;
	private IslandObject islandObject;
	private CampfireGroup islandBackdrop;
	private Raft islandGround;
	/**
	 * Read once from playerData in the constructor; setupIsland uses it to decide whether
	 * islandSprite gets a second action.
	 */
	private boolean hasUpgrade;
	/**
	 * Its inPlace flag decides what input does: true queues the exit through pendingState, false
	 * may show the panel instead.
	 */
	SlideButton summaryPanel;
	/**
	 * Guards render so summaryPanel.show() is called there only once after ufoArrivedFlag is set.
	 */
	private boolean summaryShown;
	/**
	 * Both runnables are built in create; onUfoLeave hands onUfoArrived to the Ufo's final action,
	 * and onUfoArrived only sets ufoArrivedFlag.
	 */
	private Runnable onUfoArrived;
	private Runnable onUfoLeave;
	/**
	 * 0 means nothing pending; input sets 6, and render handles 6 only while firstFrame is true,
	 * resetting it to 0.
	 */
	private int pendingState = 0;
	private Music ufoSound;
	/**
	 * True until the first render, which uses it to size and attach blackoutSprite once.
	 */
	private boolean firstFrame6 = true;
	Color lightTint = new Color(0.75F, 0.75F, 0.75F, 1.0F);
	Color darkTint = new Color(0.5F, 0.5F, 0.5F, 1.0F);
	/**
	 * Set by render whenever ufoSprite.U() equals 780 and never cleared; input needs it before it
	 * may show the summary panel.
	 */
	private boolean ufoReached = false;
	private boolean ufoArrivedFlag = false;
	/**
	 * ufoStarted makes the abduction start run once; ufoVisible is true from that start until
	 * onUfoLeave runs and controls the beam drawing.
	 */
	private boolean ufoStarted = false;
	private boolean ufoVisible = false;
	
	public IslandScreen2(Game game)
	{
		app = game;
		hasUpgrade = game.playerData.hasUpgrade();
	}
	
	@Override
	public void endWindHold()
	{
		// Same rule as the key and touch handlers in create, applied before super.endWindHold()
		// runs; a change here must be copied to both handlers.
		if (firstFrame)
		{
			if (summaryPanel.inPlace)
			{
				blackoutSprite.v0(Color.e);
				uiStage.n0(blackoutSprite);
				
					// Unlike the action render builds, this one calls l(true), and its i() adds a
					// FloatingText after super.i() instead of calling m0().
					h3.p_2 fadeOut = new h3.p_2()
					{
						@Override
						public void i()
						{
							super.i();
							uiStage.n0(new FloatingText(app, 500, 570.0F, 360.0F, "large"));
						}
					};
					
					fadeOut.n(0);
					fadeOut.l(true);
					fadeOut.j(1.5f);	
					blackoutSprite.o(fadeOut);
				
				// Only records the exit; the rewards, saving and advanceLevel happen in render on
				// a frame where firstFrame is true.
				pendingState = 6;
			}
			else if (!summaryPanel.inPlace && ufoReached && !summaryPanel.inPlace)
			{
				// Reached only while the panel is not in place; until ufoReached is set, input in
				// that state does nothing here.
				summaryPanel.show();
			}
		}
		super.endWindHold();
	}
	
	/**
	 * Left empty; render still calls it each time updatePending is set.
	 */
	@Override
	public void updateGame()
	{
	}
	
	@Override
	public void onRound()
	{
		windLayers.clear();
	}

	@Override
	public void resize(int width, int height)
	{
		super.resize(width, height);
	}

	@Override
	public void create()
	{
		super.create();

		// backgroundStage must exist before setupIsland, which passes the island object and the
		// castaway to backgroundStage.n0.
		backgroundStage = new ViewBounds(app, mainCamera)
		{
			@Override
			public boolean O(int keycode)
			{
				// Only BACK, DPAD_CENTER, ENTER and SPACE reach the firstFrame block, which is
				// this if's whole body; the method returns false for every key.
				if(keycode == Keys.BACK || keycode == Keys.DPAD_CENTER || keycode == Keys.ENTER || keycode == Keys.SPACE)
				if (firstFrame)
				{	
					if (summaryPanel.inPlace)
					{
						blackoutSprite.v0(Color.e);
						uiStage.n0(blackoutSprite);
						
							h3.p_2 fadeOut = new h3.p_2()
							{
								@Override
								public void i()
								{
									super.i();
									uiStage.n0(new FloatingText(app, 500, 570.0F, 360.0F, "large"));
								}
							};
							
							fadeOut.n(0);
							fadeOut.l(true);
							fadeOut.j(1.5f);	
							blackoutSprite.o(fadeOut);
						
						pendingState = 6;
					}
					else if (!summaryPanel.inPlace && ufoReached && !summaryPanel.inPlace)
					{
						summaryPanel.show();
					}
				}
				return false;
			}

			@Override
			public boolean e(int screenX, int screenY, int pointer, int button)
			{
				// Every touch, with any pointer or button, runs the same rule as the key handler
				// before being passed on to super.e.
				viewport.b(new Vector3(screenX, screenY, 0));
				
				if (firstFrame)
				{	
					if (summaryPanel.inPlace)
					{
						blackoutSprite.v0(Color.e);
						uiStage.n0(blackoutSprite);
						
							h3.p_2 fadeOut = new h3.p_2()
							{
								@Override
								public void i()
								{
									super.i();
									uiStage.n0(new FloatingText(app, 500, 570.0F, 360.0F, "large"));
								}
							};
							
							fadeOut.n(0);
							fadeOut.l(true);
							fadeOut.j(1.5f);	
							blackoutSprite.o(fadeOut);
						
						pendingState = 6;
					}
					else if (!summaryPanel.inPlace && ufoReached && !summaryPanel.inPlace)
					{
						summaryPanel.show();
					}
				}
				
				return super.e(screenX, screenY, pointer, button);
			}
		};
		
		// Created before setupIsland, which sets its start position, and before moveUFO reads
		// ufoSprite.U().
		ufoSprite = new Ufo(app);
	    ufoSound = app.componentRegistry.get("data/sound/ufo.ogg", Music.class);
		blackoutSprite = new Image(app.componentRegistry.get("data/common/blackout1x1.png", Texture.class));
		sunSprite = new Sprite(app.componentRegistry.get("data/common/sun.png", Texture.class));
								
		sunSprite.H(80, 230);
		
		// setupIsland later replaces islandSprite with the island object's wilsonSprite, so the
		// two calls below affect only this first Image.
		islandSprite = new Image(app.componentRegistry.get("data/common/wilsonIslandObject.png", Texture.class));
		islandSprite.z0(islandSprite.T() / 2.0F, 0);
		islandSprite.C0(900, 170);
		// The current day is formatted into the UFOSummary text shown on the panel.
		Integer currentModePosition = app.playerData.getCurDay();
		summaryPanel = new SlideButton(app, "", app.tileRenderer, "default", app.gestureHandler.format("UFOSummary", currentModePosition),true, true);
		setupIsland();
		uiStage.n0(summaryPanel);
		
		onUfoArrived = new Runnable()
		{
			@Override
			public void run()
			{
				ufoArrivedFlag = true;
			}
							
		};
		
		onUfoLeave = new Runnable()
		{
			@Override
			public void run()
			{
				// Clears the beam first, then gives the Ufo an action ending in onUfoArrived; its
				// target H() / 2 + 720 is the same value setupIsland uses for the start.
				ufoVisible = false;
				islandTable.m0();
				ufoSprite.o(
					Actions.K(
						Actions.q(ufoSprite.U(), ufoSprite.H() / 2 + 720, 5, Interpolation.z),
						Actions.D(onUfoArrived))
				);
			}
		};
		
		// The second step's 780 and 500 are the exact values render compares ufoSprite.U() and W()
		// against; the first step keeps the current U() and uses 500.
		SequenceAction moveUFO = Actions.K(
			Actions.q(ufoSprite.U(), 500f, 5, Interpolation.z),
			Actions.q(780f, 500f, 5, Interpolation.z)
		);

		ufoSprite.o(moveUFO);
		
		ufoSound.W();
		ufoSound.R(app.settings.getVolume());
		ufoSound.A(true);

		createLoadingBar();
		createIslandStage();
		setupGestures();

		initDone = false;
	}

	@Override
	public void dispose()
	{
		super.dispose();
        unloadUfoAssets();
	}
	
	@Override
	public void render(float delta)
	{
		super.render(delta);

		// Runs only while windDisabled is false and sets it true; with fallSpeed 50, windStartX is
		// -150 and windEndX is 1190, margins on both sides of 1080.
		if(!windDisabled)
		{
			windDisabled = true;
			windStartX = -fallSpeed-100;
			windEndX = 1080+60+fallSpeed;
			
			spawnWindRows(4, 0);
		}
		
		if(updatePending)
		{
			// The flag is cleared before updateGame, which does nothing in this class.
			updatePending = false;
			updateGame();
		}

		drawTideLayers(200, 5);

		// blackoutSprite is sized here from the uiStage edges, and the input rule reuses the same
		// Image later, so this size carries over.
		if(firstFrame6)
		{
			firstFrame6 = false;
			blackoutSprite.q0(uiStage.getRight() - uiStage.getLeft(), uiStage.getBottom() - uiStage.getTop());
			blackoutSprite.C0(uiStage.getLeft(), uiStage.getTop());
			uiStage.n0(blackoutSprite);
			
			h3.p_2 fadeOut = new h3.p_2()
			{
				@Override
				public void i()
				{
					super.i();
					blackoutSprite.m0();
				}
			};
			
			fadeOut.n(0);
			fadeOut.j(1.5f);			
			blackoutSprite.o(fadeOut);			
		};
		
		backgroundStage.k0(delta);
		backgroundStage.v0();

		// Translucent beam below the UFO
		if (ufoVisible)
		{
			// Source-alpha blending lets the 0.1-alpha colours passed to worldRenderer.m0 show the
			// scene through; blending is disabled again afterwards.
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			worldRenderer.e(ShapeType.Filled);
			worldRenderer.m0(ufoSprite.U() - 50, ufoSprite.W() - 120, 100, -230, Color.e, Color.e, new Color(1f,1f,1f, 0.1f), new Color(1f, 1f, 1f, 0.1f));
			worldRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
		
		// Exact float equality, so this is true only when U() and W() equal the values passed to
		// moveUFO's second step; ufoStarted stops the abduct sequence from being queued again.
		if (ufoSprite.U() == 780 && ufoSprite.W() == 500 && !ufoStarted)
        {
			ufoStarted = true;
			ufoVisible = true;
			islandTable.abduct();
			// onUfoLeave is the last argument to Actions.L, after Actions.h(1f) and a step using
			// the castaway's W() plus 220.
			islandTable.o(Actions.L(
				Actions.h(1f),
				Actions.q(islandTable.U(), islandTable.W() + 220, 10, Interpolation.z),
				Actions.D(onUfoLeave))
			);
        }

		shapeDrawer.c0();
     
		ufoSprite.n(delta);
		ufoSprite.A(shapeDrawer, 1.0f);
		shapeDrawer.end();
		uiStage.k0(delta);
		uiStage.v0();
		overlayStage.k0(delta);
		overlayStage.v0();

		// Checked every frame; ufoReached stays true once set because nothing clears it.
		if (ufoSprite.U() == 780)
        {
			ufoReached = true;
        }
		
		// ufoArrivedFlag is set only by onUfoArrived, which runs after onUfoLeave; summaryShown
		// limits this show() to one call.
		if (!summaryShown && ufoArrivedFlag)
        {      	
			 summaryShown = true;
			 summaryPanel.show();
        }
			
		if(pendingState != 0 && firstFrame)
		{
			// Only case 6 exists; any other non-zero value would stay pending and be checked again
			// each frame.
			int state = pendingState;
			
			switch(state)
			{
				// Summary dismissed: record the rescue and move on to the next level
				case 6:
				{				
					// Stopping the sound and resetting pendingState first means this block runs
					// once, even though advanceLevel follows.
					ufoSound.stop();
					pendingState = 0;			
					IslandSave playerData = app.playerData;
					// One more rescued alien, then 500 survival points: 1200 points become 1700
					// before submitScore receives them.
					playerData.setRescuedAliens(playerData.getRescuedAliens()+1);		
					app.playerData.setLastGameOver(10);
					playerData = app.playerData;
					playerData.setSurvivalPoints(playerData.getSurvivalPoints() + 500);
					app.game.submitScore(app.playerData.getSurvivalPoints());
					app.game.refresh();			
					// The total sums six counters, including the alien count incremented just
					// above.
					app.game.submitRescueCount(app.playerData.getRescuedAliens()+app.playerData.getRescuedKraken()+app.playerData.getBaseCount() + app.playerData.getRescuedMermaid() + app.playerData.getRescuedPirates() + app.playerData.getRescuedShip());
					// The day is read before setCurDay(0), so with day 3, advanceLevel gets 3
					// while the saved data holds 0.
					int nextDay = app.playerData.getCurDay();
					app.playerData.setCurDay(0);
					
					// Save and sync are gated independently; either may be skipped while
					// advanceLevel still runs.
					if(app.game.canSaveGame())
						app.game.saveGame();
					if(app.game.canSyncGame())
						app.game.syncGame();
					app.advanceLevel(nextDay, true, false);
				}
			}
		}		
	}
	
	/**
	 * Called from create after backgroundStage and ufoSprite exist; every scene piece comes from
	 * playerData.getCurrentIsland().
	 */
	void setupIsland()
	{
		this.islandObject = this.app.playerData.getCurrentIsland();		
		this.islandSprite = this.islandObject.wilsonSprite;
		this.islandBackdrop = this.islandObject.stone;
		// spawnParticles receives the player's saved fire percent.
		this.islandBackdrop.spawnParticles(this.app.playerData.getFirePercent());
		this.islandGround = this.islandObject.cloud;
        this.islandSceneBody = this.islandObject.ground;

		// Each tree is cast to TreeObject and given applyWind(0, 0.5F); the loop bound is the
		// trees container's b field.
		for (int i = 0; i < this.islandObject.trees.b; i++)
		{
			((TreeObject)this.islandObject.trees.get(i)).applyWind(0, 0.5F);
		}
		
		islandObject.v0(darkTint);
		
		// The castaway shares darkTint with the island object, which was passed to v0 just above.
		this.islandTable = new CastawayCharacter(this.app, this.darkTint, 0.166666672F, null);

		// Only these two modes set a beard style; in any other mode none is set here.
		if(this.app.currentMode == Game.MODE_ELEVEN)
			this.islandTable.setBeardStyle(this.app.playerData.getBeardStyle());
		else if(this.app.currentMode == Game.ZERO)
			this.islandTable.setBeardStyle(this.app.playerData.getDefaultBeardStyle());

		this.islandSprite.o(Actions.b(0));
		this.islandBackdrop.o(Actions.b(0));
		this.islandGround.o(Actions.b(0));
		this.islandGround.sail.o(Actions.b(0));
		this.islandObject.decoration.o(Actions.b(0));

		// hasUpgrade, cached in the constructor, adds a second action on islandSprite after the
		// Actions.b(0) one.
		if(hasUpgrade)
		  this.islandSprite.o(Actions.b(1));

		if(this.app.currentMode == Game.MODE_ELEVEN)
		{
			this.islandBackdrop.o(Actions.b(1));
			this.app.applyMusicVolume();
		}

		this.islandTable.faceRight();
		// 780 is also the U() value render waits for on ufoSprite.
		this.islandTable.C0(780, 160);		
		
		this.islandTable.setState(5);
		
		if(this.app.currentMode == Game.MODE_ELEVEN)
		{
			// Only MODE_ELEVEN resets the hut, and only when the island, its hut and the hut's
			// image are all non-null.
			if((this.islandObject != null) && (this.islandObject.getHut() != null) && (this.islandObject.getHut().getImage() != null))
			{
				this.islandObject.getHut().v0(backgroundColor());
				this.islandObject.getHut().setProgress(0);
				this.islandObject.getHut().rebuild();
				this.islandObject.getHut().setDamage(0);
			}
		}		
		
		// rebuildLayers runs after all per-mode changes and before the island is passed to
		// backgroundStage.
		this.islandObject.rebuildLayers();
		backgroundStage.n0(this.islandObject);
		backgroundStage.n0(this.islandTable);
		
		// The start value H() / 2 + 720 is the same target onUfoLeave gives the Ufo's last action.
		ufoSprite.C0(570, ufoSprite.H() / 2 + 720);					
		
		this.islandObject.attachChildren(this.sceneGroup);
	}

	/**
	 * onHide, pause and resume only delegate to GameScreen.
	 */
	@Override
	public void onHide()
	{
		super.onHide();
	}

	@Override
	public void pause()
	{
		super.pause();
	}

	@Override
	public void resume()
	{
		super.resume();
	}
}
