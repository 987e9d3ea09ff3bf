/*
 * Runs the sleep screen, where the castaway sleeps on the current island and the player either
 * confirms waking or enters a dream. create loads assets from the component registry, places the
 * island actors through placeWilson and wires the button listeners. render plays the snore loop,
 * lays out the buttons and drifting Z images on its first pass, and draws the three stages.
 * Listeners only set shared flags (sleepStarted, dreamRequested, selectedOption, juiceBonus), and
 * render acts on them later on a frame where firstFrame holds. create must run before render,
 * because render reads confirmButton, dreamJuiceButton and the wilsonActor set by placeWilson.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import render.tiled.ClickListener;
import com.torrenix.island.IslandObject;
import com.torrenix.island.TreeObject;

public class SleepScene extends GameScreen
{
	// Dynamic variables
	private Image wilsonImage;
	/**
	 * Taken from the current island in placeWilson; render's first layout pass places the Z group
	 * relative to it.
	 */
	private CastawayCharacter wilsonActor;
	private IslandObject islandObject;
	private Raft wilsonShadow;
	/**
	 * Arrow buttons that fling the dream menu's scroll pane; they are added to the stage only when
	 * the dream menu opens.
	 */
	IconButton playReverseButton;
	IconButton playButton;
	private PhysicsLandscape dreamBar;
	private Image shrubImage;
	private Image zSmallImage;
	private Image zMediumImage;
	private Image zLargeImage;
	private Image whiteoutImage;
	private Group zGroup = new Group();
	/**
	 * The most recent slide action given to confirmButton; its end() clears fadeInActive.
	 */
	private MoveToAction fadeAction;
	private FireObject fire;
	
	// Textures
	private TextureAtlas dreamAtlas;
	private Texture bigFrame;
	
	// GUI elements
	PopupPanel sleepButton2;
	SlideButton dreamButton;
	DreamSelectDialog dreamMenu;
	/**
	 * render reads this when finishing a sleep to award 150 points instead of 100.
	 */
	boolean juiceChosen;
	IconButton dreamJuiceButton;
	IconButton confirmButton;
	Label countLabel;
	
	// Miscellaneous
	private Music snoreSound;
	/**
	 * Request flag handled in render: 0 means nothing pending, 1 means finish the sleep and
	 * advance the turn, 3 means start the chosen dream.
	 */
	private int selectedOption = 0;
	/**
	 * Starts at 0, so the constructor's += leaves it equal to the day argument; render passes it
	 * to advanceTurn and to the dream event calls.
	 */
	private int dayCount;
	/**
	 * When true, dreams are not deducted from the player's count, the dream button uses another
	 * icon, and no count label is shown.
	 */
	private boolean juiceMode = false;
	/**
	 * Filled from getFoundWilson; placeWilson unboxes it in an if, so it must be non-null by then.
	 */
	private Boolean pendingAction;
	/**
	 * Filled from the current weather index; render passes it to spawnWindRows and
	 * showHighScoreCoins.
	 */
	private Integer maxEnergy;
	/**
	 * Set by the first confirm click; it stops the snore restart and makes render show
	 * sleepButton2 once.
	 */
	private boolean sleepStarted = false;
	/**
	 * Set on any dream button click so render stops restarting the snore loop.
	 */
	private boolean dreamRequested = false;
	/**
	 * Guards render so the dream button is dismissed and sleepButton2 shown only once after sleep
	 * starts.
	 */
	private boolean actionsShown = false;
	Color lightColor = new Color(0.75f,0.75f,0.75f,1);
	Color darkColor = new Color(0.5f,0.5f,0.5f,1);
	/**
	 * Cleared when a confirm-button slide action ends.
	 */
	boolean fadeInActive = true;
	/**
	 * True until render's first pass, which adds the buttons and starts the Z animation.
	 */
	boolean needsLayout = true;
	/**
	 * Dream number 1 to 4, picked at random or from the menu; in render it chooses the settings
	 * mode and which event to show.
	 */
	private int juiceBonus = 1;
	/**
	 * Empty placeholder actors placed at fixed coordinates when the dream menu opens and listed in
	 * windLayers by onRound.
	 */
	private Actor leftButtonGroup = new Actor();
	private Actor rightButtonGroup = new Actor();

	/**
	 * Reads the found flag and weather index from player data here, before create, so placeWilson
	 * and render use the values from when the screen was built.
	 */
	public SleepScene(Game g, int i, boolean b)
	{
		app = g;
		dayCount += i;
		juiceMode = b;
		pendingAction = app.playerData.getFoundWilson();
		maxEnergy = app.playerData.getCurWeatherIndex();
	}

	@Override
	public void updateGame()
	{

	}

	/**
	 * Rebuilds windLayers from scratch on each round; clearing first keeps the six actors from
	 * being added again every round.
	 */
	@Override
	public void onRound()
	{
		windLayers.clear();
		windLayers.add(leftButtonGroup);
		windLayers.add(rightButtonGroup);
		windLayers.add(confirmButton);
		windLayers.add(dreamJuiceButton);
		windLayers.add(playReverseButton);
		windLayers.add(playButton);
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
		
		// Both the Back key and any touch-up collapse sleepButton2 when it is expanded: they set
		// selectedOption to 1 so the next suitable frame finishes the sleep, slide confirmButton
		// down to just below the screen (y equals minus its height) over half a second, and
		// dismiss the dream button.
		backgroundStage = new GameInput(app, mainCamera)
				{						
					@Override
					public boolean keyUp(final int keycode)
					{
						if (keycode == Keys.BACK)
						{
							Gdx.app.log("KEY UP", "Back");
	    					if (sleepButton2.expanded)
	    					{	
	    						sleepButton2.hide();
	    						selectedOption = 1;
	    						fadeAction = new MoveToAction()
	    						{
	    							@Override
	    							public void end()
	    							{
	    								super.end();
	    								fadeInActive = false;
	    							}
	    						};
	    						fadeAction.setPosition(confirmButton.getX(), -confirmButton.getHeight());
	    						fadeAction.setDuration(0.5f);
	    						confirmButton.addAction(fadeAction);
	    						dreamButton.dismiss();
	    						
	    	            	}
						}
						// Returning false reports the key as unhandled, so the Back key still
						// reaches any later input processors.
						return false;
					}
		            
		            @Override
		            public boolean touchUp(int screenX, int screenY, int pointer, int button)
		            {
		            	if (sleepButton2.expanded)
    					{	
    						sleepButton2.hide();
    						selectedOption = 1;
    						fadeAction = new MoveToAction()
    						{
    							@Override
    							public void end()
    							{
    								super.end();
    								fadeInActive = false;
    							}
    						};
    						fadeAction.setPosition(confirmButton.getX(), -confirmButton.getHeight());
    						fadeAction.setDuration(0.5f);
    						confirmButton.addAction(fadeAction);
    						dreamButton.dismiss();
    						
    	            	}
		            	// The touch is still passed to the stage so its own listeners receive it.
		            	return super.touchUp(screenX, screenY, pointer, button);
		            }
				};
	
	
		// Set up GUI elements
		wilsonImage = new Image(app.componentRegistry.get("data/wood/wilson_sacrifice.png", Texture.class));
		wilsonImage.setScale(0.45f);
		wilsonImage.setOrigin(wilsonImage.getWidth()/2, 0);
		wilsonImage.setPosition(570, 95);
		dreamBar = new PhysicsLandscape(app, Color.e, 0, 1);
		dreamBar.setPosition(-150,-258);
		shrubImage = new Image(app.componentRegistry.get("data/common/shrubs.png", Texture.class));
		dreamAtlas = new TextureAtlas();
		dreamAtlas = app.componentRegistry.get("data/sleep/bigDreamBtnAtlas.atlas", TextureAtlas.class);
		bigFrame = app.componentRegistry.get("data/ui/bigFrame.png", Texture.class);
		
		// Z images
		zSmallImage = new Image(app.componentRegistry.get("data/sleep/Z.png", Texture.class));
		zMediumImage = new Image(app.componentRegistry.get("data/sleep/Z.png", Texture.class));
		zLargeImage = new Image(app.componentRegistry.get("data/sleep/Z.png", Texture.class));
		
		whiteoutImage = new Image(app.componentRegistry.get("data/common/whiteout1x1.png", Texture.class));
		
		// load the dream enter sound
		if(app.dreamEnterSound == null)
			app.dreamEnterSound = app.componentRegistry.get("data/sound/dream_enter.ogg", Sound.class);
		
		// sound
		snoreSound = app.componentRegistry.get("data/sound/snore_loop3.ogg", Music.class);
		snoreSound.setLooping(true);
		
		// Confirmation popup button
		sleepButton2 = new PopupPanel(app, "imgBtnSleep", app.bundle.get("fullyRested"), "", Color.e, false, false);
		
		// Dream button
		dreamButton = new SlideButton(app, "", app.skin, "default", "<Generated dream>", false, false);
		
		// Confirm button
		confirmButton = new IconButton(app, "btnBlank1", "imgBtnConfirm", false, new Color(Color.i(0, 1, 0, 1)));
		confirmButton.setScale(0.75f);
		// Acts only on the first click, because sleepStarted stays true afterwards. It wakes the
		// character, removes the Z images, stops the snore loop, and slides the confirm button up
		// until three quarters of its height sits above the top edge. It also clears the dream
		// menu and its arrows, after which render shows sleepButton2.
		confirmButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				if (!sleepStarted)
				{
					wilsonActor.sitAwake();
					sleepStarted = true;
					zLargeImage.remove();
					zMediumImage.remove();
					zSmallImage.remove();
					snoreSound.stop();
					app.playButtonSound();
					
					fadeAction = new MoveToAction()
					{
						@Override
						public void end()
						{
							super.end();
							fadeInActive = false;
						}
					};
					fadeAction.setPosition(confirmButton.getX(), uiStage.getHeight() - confirmButton.getHeight() * .75f);
					fadeAction.setDuration(0.5f);
					// Wrapping the slide in a sequence delays removal until the half-second move
					// ends.
					confirmButton.addAction(Actions.sequence(fadeAction,Actions.removeActor()));
					
					if (dreamMenu != null)
						dreamMenu.remove();
					playReverseButton.remove();
					playButton.remove();
					leftButtonGroup.remove();
					rightButtonGroup.remove();
					
					// Move the dream button away
					bannerActor.setPosition(570, 360);
					dreamJuiceButton.addAction(Actions.sequence(Actions.moveTo(dreamJuiceButton.getX(), uiStage.getHeight() - dreamJuiceButton.getHeight() * .75f, 0.5f), Actions.removeActor()));
					// Spawns floating text with the value 100 at the top centre of the confirm
					// button.
					uiStage.addActor(new FloatingText(app, 100, confirmButton.getX() + confirmButton.getWidth()/2, confirmButton.getY() + confirmButton.getHeight(), "default"));
				}
			}
		});
		
		// Dream juice button
		if (!juiceMode)
			dreamJuiceButton = new IconButton(app, "btnBlank5", "imgBtnDreamJuice", false, Color.e);
		else
			dreamJuiceButton = new IconButton(app, "btnBlank5", "imgBtnDream", false, Color.e);
		
		dreamJuiceButton.setScale(0.75f);
		// Handles both dream paths. When the settings check is enabled, a dream is picked at
		// random and started at once. Otherwise the button is replaced by a menu of four dream
		// choices with scroll arrows.
		dreamJuiceButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				dreamRequested = true;
				app.playButtonSound();
				if(app.settings.isEnabled())
				{
					// Pick a random dream
					app.dreamEnterSound.play(app.settings.getVolume());
					// Sizes and places the whiteout from the uiStage bounds so it covers the area
					// the dream transition fades.
					whiteoutImage.setSize(uiStage.getWidth() - uiStage.getX(), uiStage.getTop() - uiStage.getHeight());
					whiteoutImage.setPosition(uiStage.getX(), uiStage.getHeight());
					uiStage.addActor(whiteoutImage);
					AlphaAction tween = new AlphaAction()
					{
						@Override
						public void end()
						{
							super.end();
							snoreSound.stop();
						}
						
					};
					// With reverse set, the tween runs from the end alpha back to the start, so
					// the whiteout fades in from fully transparent over one second; when it ends,
					// the snore stops.
					tween.setAlpha(0.0f);
					tween.setReverse(true);
					tween.setDuration(1f);
					whiteoutImage.addAction(tween);
					
					// Makes render start the dream once the registry finishes loading.
					selectedOption = 3;
					
					// nextInt(4) returns 0 to 3, so juiceBonus is 1, 2, 3 or 4.
					juiceBonus = 1 + app.random.nextInt(4);		
					// Each case deducts one dream unless juiceMode is set, then calls finishSleep
					// and the matching start method; for example, nextInt returning 2 gives
					// juiceBonus 3, startDream3, and in render mode 3 with showEventC.
					switch(juiceBonus)
					{
					case 1:
						if(!juiceMode)
							app.playerData.setNumDreams(app.playerData.getNumDreams() - 1);
						finishSleep();
						startDream1();
						break;
					case 2:
						if(!juiceMode)
							app.playerData.setNumDreams(app.playerData.getNumDreams() - 1);
						finishSleep();
						startDream2();
						break;
					case 3:
						if(!juiceMode)
							app.playerData.setNumDreams(app.playerData.getNumDreams() - 1);
						finishSleep();
						startDream3();
						break;
					case 4:
						if(!juiceMode)
							app.playerData.setNumDreams(app.playerData.getNumDreams() - 1);
						finishSleep();
						startDream4();
						break;
					}
					// Skips the manual menu that would otherwise be opened below.
					return;
				}
				
				// Let the player pick a dream from the menu
				dreamJuiceButton.remove();
				dreamMenu = new DreamSelectDialog(app);
				dreamMenu.setPosition(uiStage.getCenterX() - dreamMenu.getWidth() / 2, uiStage.getCenterY() - dreamMenu.getHeight() / 2);
				dreamMenu.firstDreamButton.addListener(new ClickListener()
				{
					@Override
					public void clicked(InputEvent event, float x, float y)
					{
						app.playButtonSound();
						if(!juiceMode)
							app.playerData.setNumDreams(app.playerData.getNumDreams() - 1);
						app.dreamEnterSound.play(app.settings.getVolume());
						whiteoutImage.setSize(uiStage.getWidth() - uiStage.getX(), uiStage.getTop() - uiStage.getHeight());
						whiteoutImage.setPosition(uiStage.getX(), uiStage.getHeight());
						uiStage.addActor(whiteoutImage);
						AlphaAction tween = new AlphaAction()
						{
							@Override
							public void end()
							{
								snoreSound.stop();
							}
						};
						tween.setAlpha(0.0f);
						tween.setReverse(true);
						tween.setDuration(1f);
						whiteoutImage.addAction(tween);
						selectedOption = 3;
						juiceBonus = 1;
						finishSleep();
						startDream1();
					}
				});
				dreamMenu.secondDreamButton.addListener(new ClickListener()
				{
					@Override
					public void clicked(InputEvent event, float x, float y)
					{
						app.playButtonSound();
						if(!juiceMode)
							app.playerData.setNumDreams(app.playerData.getNumDreams() - 1);
						app.dreamEnterSound.play(app.settings.getVolume());
						whiteoutImage.setSize(uiStage.getWidth() - uiStage.getX(), uiStage.getTop() - uiStage.getHeight());
						whiteoutImage.setPosition(uiStage.getX(), uiStage.getHeight());
						uiStage.addActor(whiteoutImage);
						AlphaAction tween = new AlphaAction()
						{
							@Override
							public void end()
							{
								snoreSound.stop();
							}
						};
						tween.setAlpha(0.0f);
						tween.setReverse(true);
						tween.setDuration(1f);
						whiteoutImage.addAction(tween);
						selectedOption = 3;
						juiceBonus = 2;
						finishSleep();
						startDream2();
					}
				});
				dreamMenu.thirdDreamButton.addListener(new ClickListener()
				{
					@Override
					public void clicked(InputEvent event, float x, float y)
					{
						app.playButtonSound();
						if(!juiceMode)
							app.playerData.setNumDreams(app.playerData.getNumDreams() - 1);
						app.dreamEnterSound.play(app.settings.getVolume());
						whiteoutImage.setSize(uiStage.getWidth() - uiStage.getX(), uiStage.getTop() - uiStage.getHeight());
						whiteoutImage.setPosition(uiStage.getX(), uiStage.getHeight());
						uiStage.addActor(whiteoutImage);
						AlphaAction tween = new AlphaAction()
						{
							@Override
							public void end()
							{
								snoreSound.stop();
							}
						};
						tween.setAlpha(0.0f);
						tween.setReverse(true);
						tween.setDuration(1f);
						whiteoutImage.addAction(tween);
						selectedOption = 3;
						juiceBonus = 3;
						finishSleep();
						startDream3();
					}
				});
				dreamMenu.fourthDreamButton.addListener(new ClickListener()
				{
					@Override
					public void clicked(InputEvent event, float x, float y)
					{
						app.playButtonSound();
						if(!juiceMode)
							app.playerData.setNumDreams(app.playerData.getNumDreams() - 1);
						app.dreamEnterSound.play(app.settings.getVolume());
						whiteoutImage.setSize(uiStage.getWidth() - uiStage.getX(), uiStage.getTop() - uiStage.getHeight());
						whiteoutImage.setPosition(uiStage.getX(), uiStage.getHeight());
						uiStage.addActor(whiteoutImage);
						AlphaAction tween = new AlphaAction()
						{
							@Override
							public void end()
							{
								snoreSound.stop();
							}
						};
						tween.setAlpha(0.0f);
						tween.setReverse(true);
						tween.setDuration(1f);
						whiteoutImage.addAction(tween);
						selectedOption = 3;
						juiceBonus = 4;
						finishSleep();
						startDream4();
					}
				});
				uiStage.addActor(dreamMenu);
				// The left arrow overlaps the menu's left edge by half its width and the right
				// arrow starts at the menu's right edge; both are vertically centred using half
				// their height, to match the 0.5 scale.
				playReverseButton.setPosition(dreamMenu.getX() - playReverseButton.getWidth() * 0.5f, uiStage.getCenterY() - playReverseButton.getHeight() / 2 * 0.5f);
				uiStage.addActor(playReverseButton);
				playButton.setPosition(dreamMenu.getX() + dreamMenu.getWidth(), uiStage.getCenterY() - playButton.getHeight() / 2 * 0.5f);
				uiStage.addActor(playButton);
				leftButtonGroup.setPosition(411, 342);
				rightButtonGroup.setPosition(693, 342);
				uiStage.addActor(leftButtonGroup);
				uiStage.addActor(rightButtonGroup);
				// Inherited flags, set once the arrows are visible.
				rightPressed = true;
				leftPressed = true;
			}
		});
		
		playReverseButton = new IconButton(app, "btnBlank1", "imgBtnPlayReverse", false, Color.e);
		playReverseButton.setScale(0.5f);
		playReverseButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				app.playButtonSound();
				// Flings the menu for one second at 550 horizontally; playButton uses -550, so the
				// two arrows scroll in opposite directions.
				dreamMenu.scrollPane.fling(1,550,0);
			}
		});
		
		playButton = new IconButton(app, "btnBlank1", "imgBtnPlay", false, Color.e);
		playButton.setScale(0.5f);
		playButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				app.playButtonSound();
				dreamMenu.scrollPane.fling(1,-550,0);
			}
		});
		
		// Needs backgroundStage, created above, since placeWilson adds the bubble and island
		// actors to it.
		placeWilson();
		uiStage.addActor(dreamButton);
		uiStage.addActor(sleepButton2);
		
		// Loading bar
		createLoadingBar();
		createIslandStage();
		
        // Set up gestures
        setupGestures(); 
	}
	
	/**
	 * Stops the looping snore before its assets are unloaded.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		snoreSound.stop();
		unloadSleepAssets();
	}

	@Override
	public void render(float delta)
	{
		super.render(delta);
		
		// Restarts the loop whenever it is not playing, at the current volume setting, until sleep
		// is confirmed or a dream is requested.
		if (!snoreSound.isPlaying() && !sleepStarted && !dreamRequested)
		{
			snoreSound.setVolume(app.settings.getVolume());
			snoreSound.play();
			snoreSound.setLooping(true);
		}
		
		// Runs once: the wind spans from fallSpeed plus 100 left of zero to 1140 plus fallSpeed;
		// for example, a fallSpeed of 50 gives -150 to 1190.
		if (!windInitialized)
		{
			windInitialized = true;
			windStartX = -fallSpeed - 100;
			windEndX = 1280 - 140 + fallSpeed;
			spawnWindRows(maxEnergy, 0);
		}
		
		if (pendingUpdate)
		{
			pendingUpdate = false;
			updateGame();
		}
		
		// First pass only. confirmButton is placed at the right edge at the stage's top; the dream
		// button is added only while dreams remain or in juiceMode, and outside juiceMode it
		// carries a count label that ignores touches so clicks reach the button.
		if (needsLayout)
		{
			needsLayout = false;
			
			// Place buttons
			confirmButton.setPosition(uiStage.getWidth() - confirmButton.getWidth() * .75f, uiStage.getHeight());
			uiStage.addActor(confirmButton);
			
			if (app.playerData.getNumDreams() > 0 || juiceMode)
			{
				dreamJuiceButton.setPosition(uiStage.getX(), uiStage.getHeight());
				if (!juiceMode)
				{
					countLabel = new Label(String.valueOf(app.playerData.getNumDreams()), app.skin, "default");
					countLabel.pack();
					// The label's right edge sits at three quarters of the button's width, 30
					// units up.
					countLabel.setPosition(dreamJuiceButton.getWidth() * 0.75f - countLabel.getWidth(), 30);
					countLabel.setTouchable(Touchable.disabled);
					dreamJuiceButton.addActor(countLabel);
				}
				uiStage.addActor(dreamJuiceButton);
			}
			
			// Z's
			zLargeImage.setColor(1,1,1,0.5f);
			zLargeImage.setScale(0.5f);
			zMediumImage.setPosition(zLargeImage.getX() + 80, zLargeImage.getY() + 20);
			zMediumImage.setColor(1,1,1,0.9f);
			zMediumImage.setScale(0.9f);
			zSmallImage.setColor(Color.e);
			zSmallImage.setPosition(zMediumImage.getX() + 130, zMediumImage.getY() + 40);
			zGroup.addActor(zLargeImage);
			zGroup.addActor(zMediumImage);
			zGroup.addActor(zSmallImage);
			// Places the group 20 right of and 150 above the sleeping character, which placeWilson
			// must already have positioned.
			zGroup.setPosition(wilsonActor.getX() + 20, wilsonActor.getY() + 150);
			zGroup.addAction(Actions.G(0.5f, 0.5f));
			backgroundStage.addActor(zGroup);
			SequenceAction actions = Actions.sequence(Actions.moveTo(zSmallImage.getX() + 10, zSmallImage.getY(), 1.0f, Interpolation.e),Actions.moveTo(zSmallImage.getX() - 10, zSmallImage.getY(), 1.0f, Interpolation.e));
			zSmallImage.addAction(Actions.repeat(-1, actions));
			actions = Actions.sequence(Actions.moveTo(zMediumImage.getX() - 8, zMediumImage.getY(), 0.9f, Interpolation.e),Actions.moveTo(zMediumImage.getX() + 8, zMediumImage.getY(), 0.9f, Interpolation.e));
			zMediumImage.addAction(Actions.repeat(-1, actions));
			actions = Actions.sequence(Actions.moveTo(zLargeImage.getX() + 5, zLargeImage.getY(), 0.8f, Interpolation.e),Actions.moveTo(zLargeImage.getX() - 5, zLargeImage.getY(), 0.8f, Interpolation.e));
			zLargeImage.addAction(Actions.repeat(-1, actions));
			
		    rightPressed = true;
		}
		showHighScoreCoins(200, maxEnergy);
		if (sleepStarted && !actionsShown)
		{
			dreamButton.dismiss();
			actionsShown = true;
			sleepButton2.show();
		}
		
    	// Draws background, then UI, then overlay, so each later stage draws on top.
    	backgroundStage.act(delta);
		backgroundStage.draw();
	
		uiStage.act(delta);
		uiStage.draw();
		
		overlayStage.act(delta);
		overlayStage.draw();
		
		// Each case first resets selectedOption to 0 so it runs once. Case 1 counts a sleep,
		// resets days without sleep and adds 100 points (150 with juiceChosen), so 400 points
		// become 500 or 550, then submits the score, syncs achievements and advances the turn.
		switch (selectedOption)
		{
		case 1:
			if (firstFrame)
			{
				selectedOption = 0;
				app.playerData.setTotalSleeps(app.playerData.getTotalSleeps()+1);
				app.playerData.setDaysWithoutSleep(0);
				Integer mult = 100;
				if (juiceChosen)
					mult = 150;
				app.playerData.setSurvivalPoints(app.playerData.getSurvivalPoints() + mult);
				app.game.submitScore(app.playerData.getSurvivalPoints());
				app.game.syncAchievements();
				app.advanceTurn(dayCount, true, true, 0);
			}
			break;
		case 3: // dream
			// Stays at 3 across frames until the registry reports everything loaded, then sets the
			// mode that matches juiceBonus and shows its event.
			if (firstFrame && app.componentRegistry.isLoaded())
			{
				selectedOption = 0;
				switch(juiceBonus)
				{
				case 1:
					app.settings.setMode(1);
					app.showEventA(dayCount);
					break;
				case 2:
					app.settings.setMode(2);
					app.showEventB(dayCount);
					break;
				case 3:
					app.settings.setMode(3);
					app.showEventC(dayCount);
					break;
				case 4:
					app.settings.setMode(4);
					app.showEventD(dayCount);
					break;
				}
			}
			
			break;
		}
	
	}
	
	@Override
	public void checkUnlockAchievements()
	{
		super.checkUnlockAchievements();
		
		
	}
	
	
	
	/**
	 * Pulls the castaway, image, fire and raft from the current island, sets the fire heat,
	 * applies wind to the trees and the ambient tint, then dresses the castaway according to the
	 * game mode. It starts the looping sitting-sleep animation on track 0 and hides the image,
	 * fire, raft and overlay. The image comes back when pendingAction is set, and the fire in
	 * MODE_ELEVEN.
	 */
	void placeWilson()
	{	
		islandObject = app.playerData.getCurrentIsland();
		wilsonActor = islandObject.castaway;
		wilsonImage = islandObject.wilsonImage;
		fire = islandObject.fire;
		fire.setFireHeat(app.playerData.getFirePercent());
		wilsonShadow = islandObject.raft;
		
		// Each tree entry is cast to TreeObject, so the list must hold only that type.
		for (int i = 0; i < islandObject.trees.size; i++)
		{
			((TreeObject) islandObject.trees.get(i)).applyWind(2, 1.0f);
		}
		islandObject.setColor(getAmbientColor());
		
		if (app.currentMode == Game.MODE_ELEVEN)
			wilsonActor.applyPlayerOutfit(app.playerData.getBeardStyle());
		else if (app.currentMode == Game.ZERO)
			wilsonActor.applyPlayerOutfit(app.playerData.getDefaultBeardStyle());
		
		wilsonActor.animationState.clearTracks();
		wilsonActor.faceRight();
		wilsonActor.animationState.setAnimation(0, "sitting_sleep01", true);
		wilsonActor.setState(9);
		// Reads the first tree, so the island needs at least one; the castaway sits 15 units left
		// of it and 15.01 below.
		wilsonActor.setPosition(islandObject.trees.get(0).getX() - 15, islandObject.trees.get(0).getY() - 15.01f);
	
		backgroundStage.addActor(bubbleActor);
		bubbleActor.H0(0.5f);
		bubbleActor.setPosition(wilsonActor.getX(), wilsonActor.getY() + 130);
		wilsonImage.addAction(Actions.alpha(0));
		fire.addAction(Actions.alpha(0));
		wilsonShadow.addAction(Actions.alpha(0));
		wilsonShadow.overlay.addAction(Actions.alpha(0));
		// The earlier alpha 0 and this alpha 1 are queued in order, so when both apply the image
		// ends up visible.
		if (pendingAction)
			wilsonImage.addAction(Actions.alpha(1));
		if (app.currentMode == Game.MODE_ELEVEN.intValue())
		{
			fire.addAction(Actions.alpha(1));
			app.applyMusicVolume();
		}
		// The companion is tinted and halted only when it and its body both exist.
		if(islandObject.getCompanion() != null && islandObject.getCompanion().getBody() != null)
		{
			islandObject.getCompanion().setColor(getAmbientColor());
			islandObject.getCompanion().setVelocity(0);
			islandObject.getCompanion().stopMoving();
			islandObject.getCompanion().setHeading(0);
		}
		// The island is prepared before it joins the stage and receives the screen's weather.
		islandObject.prepare();
		backgroundStage.addActor(islandObject);
		islandObject.setWeather(weather);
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
