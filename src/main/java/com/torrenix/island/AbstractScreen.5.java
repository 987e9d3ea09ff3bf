/*
 * Base class for the game's libGDX screens, holding the shared cameras, stages, batches, wave
 * layers and key/hand-pointer state. Each frame, render pins the UI camera, moves the world camera
 * to follow cameraActor, and stores how far it moved in camMoveAmtX/Y so the six wave layers can
 * scroll at different rates. It then handles one-time achievement sync, queued heads-up notices
 * and the snapping flags set by other code. The setup methods and the stage, camera, batch,
 * vfxManager and lastCamPos fields must all be ready before render runs, and setupHandPointer must
 * run before the directional press handlers.
 */
package com.torrenix.island;
import N0.u_2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public abstract class AbstractScreen implements Screen{
	public IslandGame islandGame;
	public InputMultiplexer inputMultiplexer;
	MyCustomGestureDetector myGestureDetector;
	public OrthographicCamera camera;
	public ShapeRenderer shapeRenderer;
	public PolygonSpriteBatch polyBatch;
	public u_2 skeletonRenderer;
	public SpriteBatch batch;
	public Group hourglassGroup;
	public TextButton lblProgress;
	private Label lblFPS, lblBottles;
	
	
	
	/**
	 * Shared by all screens; onReleasedACTIONBUTTON resets it to -1.
	 */
	public static int activePointer = -1;
	
	// Camera/Stages
	public CustomStage stageUI;
	public CustomStage stageUI2;
	public CustomStage stageWorld;
	

	// Wave layers
	public Array<Group> waveLayers = new Array<Group>();
	/**
	 * Child index of the first wave piece in each sprite wave layer, one slot per layer (0 to 5).
	 * setupWaveLayers sets these only when shader waves are off.
	 */
	public Array<Integer> waveLayerLeftIndex = new Array<Integer>();
	/**
	 * Child index of the last wave piece in each sprite wave layer, written once a layer has been
	 * tiled.
	 */
	public Array<Integer> waveLayerRightIndex = new Array<Integer>();
	public float waveBoundLeft, waveBoundRight;
	/**
	 * render reads waveLayers1D entries 0 to 5 once this is true, so set it only after
	 * setupWaveLayers has built all six shader layers.
	 */
	public boolean wavesInitiallySetup = false; // Check if we've run our initial setup stuff
	public boolean shaderWavesEnabled = true;

	// Post-FX
	public boolean isCinematicMode = true;
	public J0.a_2 vfxManager;
	
	// Waves (next gen)
	public com.badlogic.gdx.utils.Array<WaveLayer> waveLayers1D = new Array<WaveLayer>();
	/**
	 * How far cameraActor moved since the previous frame. For example, if the actor is now at x
	 * 690 and was last at 570, camMoveAmtX is 120.
	 */
	public float camMoveAmtX, camMoveAmtY;
	/**
	 * Not created here and dereferenced in every render, so a subclass must assign it before the
	 * first frame.
	 */
	public Vector3 lastCamPos;
	
	// Heads/Up Achievement notification
	public Group headsUpAchievementGroup = new Group();
	public boolean achievementsSyncd = false;
	
	// Camera Pan stuff;
	public Actor cameraActor = new Actor();
	/**
	 * Reset to 0 whenever the player pans the camera or snaps to a world actor; nothing in this
	 * class advances it.
	 */
	public float autoCamTimeoutElapsed = 0f;
	
	// Clear color
	public float defaultRed = 0f;
	public float defaultGreen = 0f;
	public float defaultBlue = 0f;
	public float defaultAlpha = 0f;
	
	// Key mapping
	public boolean RIGHTPressed = false;
	public boolean LEFTPressed = false;
	public boolean UPPressed = false;
	public boolean DOWNPressed = false;
	public boolean ACTIONBUTTONPressed = false;
	/**
	 * These timers are reset to 0 on press and release; nothing in this class counts them up.
	 */
	public float RIGHTPressedElapsedTime = 0f;
	public float LEFTPressedElapsedTime = 0f;
	public float UPPressedElapsedTime = 0f;
	public float DOWNPressedElapsedTime = 0f;
	
	// Hand pointer snapping
	public HandPointer handPointer;
	public boolean snappingModeEnabled = true;
	public Array<Actor> snappableActors = new Array<Actor>();
	/**
	 * These flags are requests that render handles on its next frame and then clears.
	 */
	public boolean repopulateSnappableActors = false;
	public boolean snapToFirstSnappableActorIndex = false;
	public boolean snapToNearestSnappableActor = false;
	
	private boolean showFPS = false;
	private boolean showBottleCount = false;
	/**
	 * Reused holder for the hand pointer's screen position when a release is forwarded.
	 */
	private Vector2 bop = new Vector2();
	
	/**
	 * Shows the pointer and tries a snap in direction 2. When that finds no actor, and outside
	 * cinematic mode, it pans the camera right instead. A pan already in progress has its most
	 * recently added action dropped and replaced with a 120-unit ease-out, so repeated presses
	 * keep the pan going. Otherwise a fresh ease-in plus ease-out moves 240 units over 1.5
	 * seconds. handPointer is dereferenced without a null check here.
	 */
	public void onPressedRIGHT(){
		showHandPointer();
		
		RIGHTPressed = true;
		RIGHTPressedElapsedTime = 0;
		
		if(snappingModeEnabled && handPointer.isVisible() && snapToNearestSnappableActor(2) == null){
			if(!isCinematicMode){
				autoCamTimeoutElapsed = 0;
				if(cameraActor.hasActions()){
					cameraActor.getActions().pop();
					cameraActor.addAction(Actions.moveBy(120f, 0f, 0.75f, Interpolation.sineOut));
				}else{
					cameraActor.addAction(Actions.sequence(Actions.moveBy(120f, 0f, 0.75f, Interpolation.sineIn), Actions.moveBy(120f, 0f, 0.75f, Interpolation.sineOut)));
				}
			}
		}
	}
	
	/**
	 * Only tries a snap in direction 3; it never pans the camera.
	 */
	public void onPressedUP(){
		showHandPointer();
		
		UPPressed = true;
		UPPressedElapsedTime = 0;
		
		if(snappingModeEnabled && handPointer.isVisible()){
			snapToNearestSnappableActor(3);
		}
	}
	
	/**
	 * Forwards a touch-up at the hand pointer's position through the multiplexer as pointer 0, so
	 * stages see a finger lift where the pointer sits. ACTIONBUTTONPressed is only cleared when
	 * the pointer is visible and stageUI exists.
	 */
	public void onReleasedACTIONBUTTON(){
		AbstractScreen.activePointer = -1;
		if(snappingModeEnabled && handPointer != null && handPointer.isVisible()){
			if(stageUI != null){
				bop = stageUI.stageToScreenCoordinates(handPointer.getVectorPosition());
				if(inputMultiplexer != null){
					inputMultiplexer.touchUp(Math.round(bop.x), Math.round(bop.y), 0, 0);
				}
				ACTIONBUTTONPressed = false;
			}
		}
		
		showHandPointer();
	}
	
	public void onReleasedDOWN(){
		DOWNPressed = false;
		DOWNPressedElapsedTime = 0;
	}
	
	public void onReleasedLEFT(){
		LEFTPressed = false;
		LEFTPressedElapsedTime = 0;
	}
	
	public void onReleasedRIGHT(){
		RIGHTPressed = false;
		RIGHTPressedElapsedTime = 0;
	}
	
	/**
	 * Release handlers only clear the flag and timer, undoing what the press handlers set.
	 */
	public void onReleasedUP() {
		UPPressed = false;
		UPPressedElapsedTime = 0;
	}

	@Override
	public void render(float delta) {
		// Set up our camera view properly before we do anything
		// Keep the UI camera at a fixed position
		stageUI.getCamera().position.set(570f, 360f, 0f);
		
		// The UI batch needs the fresh combined matrix, so update must come before
		// setProjectionMatrix.
		stageUI.getCamera().update();
		stageUI.getBatch().setProjectionMatrix(stageUI.getCamera().combined);
		
		// Get difference between where camera actor is now, and where it was last time
		// so we can nudge stuff appropriately.
		if(!cameraActor.hasParent()){
			// On the first frame the camera actor joins the world stage, so its move actions
			// advance with that stage, and starts at the same centre as the UI camera.
			stageWorld.addActor(cameraActor);
			cameraActor.setPosition(570,360);
		}
		camMoveAmtX = cameraActor.getX() - lastCamPos.x;
		camMoveAmtY = cameraActor.getY() - lastCamPos.y;
		
		// Move main (World) camera according to the actor.
		camera.position.set(cameraActor.getX(), cameraActor.getY(), 0f);
		// The actor's X scale doubles as the zoom, so scaling the actor zooms the world view.
		camera.zoom = cameraActor.getScaleX();
		camera.update();
		
		// Keep track of the last camera position so we can see how much our camera has moved between frames.
		// This will allow us to do nudge camera movement effects.
		lastCamPos.x = cameraActor.getX();
		lastCamPos.y = cameraActor.getY();
		
		vfxManager.b();
		
		// OpenGL
		Gdx.gl.glClearColor(defaultRed, defaultGreen, defaultBlue, defaultAlpha);
		// Blending is set on both GL and the sprite batch. The batch, shape renderer and polygon
		// batch all draw in world-camera space, while the UI stage uses its own batch.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		batch.enableBlending();
		batch.getProjectionMatrix().set(camera.combined);
		shapeRenderer.setProjectionMatrix(camera.combined);
		polyBatch.setProjectionMatrix(camera.combined);
		
		updateHourglass();
		
		// Used to check on achievement flag data and fire off notifs if needed
		if(!achievementsSyncd){
			// The flag is set before syncing, so the sync and the endurance-streak notice run once
			// per screen instance.
			achievementsSyncd = true;
			islandGame.saveManager.syncAchievements();
			
			if(islandGame.newEnduranceStreak && !islandGame.newSessionEnduranceStreakShown){
				islandGame.newSessionEnduranceStreakShown = true;
				islandGame.showHeadsUpNewEnduranceStreak();
			}
		}
		
		// Show queued up achievements in the heads-up achievement display
		if(islandGame.queuedHeadsUpAchievements.size > 0 && !headsUpAchievementGroup.hasParent()){
			// Only the first queued achievement is shown, and only while no notice is on stage, so
			// notices appear one at a time.
			showHeadsUpAchievement(islandGame.queuedHeadsUpAchievements.first());
		}
		
		// Snap the hand pointer to the first snappable actor that is on a stage.
		// The rest of this frame is skipped once it has been found.
		if(snapToFirstSnappableActorIndex){
			snapToFirstSnappableActorIndex = false;
			for(int i = 0; i < snappableActors.size; i++){
				if(snappableActors.get(i) != null && snappableActors.get(i).getStage() != null){
					Vector2 tempCoordHolder = getCenterOfActor(snappableActors.get(i));
					Vector2 worldCoord = stageUI.screenToStageCoordinates(tempCoordHolder);
					handPointer.setPosition(worldCoord.x, worldCoord.y);
					
					// Clearing camera actions here only happens for world-stage actors outside
					// cinematic mode, so a snap cancels any pan in progress.
					if(snappableActors.get(i).getStage().equals(stageWorld) && !isCinematicMode){
						autoCamTimeoutElapsed = 0;
						cameraActor.clearActions();
					}
					// Returning ends the whole frame, which also skips nearest-actor snapping,
					// repopulation, wave scrolling and the debug labels for this frame.
					return;
				}
			}
		}
		
		// Snap the hand pointer to the nearest snappable actor when requested.
		if(snapToNearestSnappableActor){
			snapToNearestSnappableActor = false;
			snapToNearestSnappableActor(0);
		}
		
		// We need to repopulate the snappable actors? Do it.
		if(repopulateSnappableActors){
			repopulateSnappableActors = false;
			// Repopulating after the snaps means any snap this frame still uses the previous list.
			populateSnappableActors();
		}
		
		// Shift the six 1D wave layers by the camera movement, scaled per layer for parallax.
		if(wavesInitiallySetup){
			// Each layer's offset accumulates camera movement at its own rate. With camMoveAmtX =
			// 10, layer 0 moves 0.6 and layer 5 moves 15, so nearer layers scroll faster.
			waveLayers1D.get(0).setxOffset(waveLayers1D.get(0).getxOffset() + (camMoveAmtX * 0.06f));
			waveLayers1D.get(1).setxOffset(waveLayers1D.get(1).getxOffset() + (camMoveAmtX * 0.12f));
			waveLayers1D.get(2).setxOffset(waveLayers1D.get(2).getxOffset() + (camMoveAmtX * 0.25f));
			waveLayers1D.get(3).setxOffset(waveLayers1D.get(3).getxOffset() + (camMoveAmtX * 0.5f));
			waveLayers1D.get(4).setxOffset(waveLayers1D.get(4).getxOffset() + (camMoveAmtX * 1f));
			waveLayers1D.get(5).setxOffset(waveLayers1D.get(5).getxOffset() + (camMoveAmtX * 1.5f));
			
			// Unlike the offset, xAdjust holds only this frame's shift.
			waveLayers1D.get(0).setxAdjust(camMoveAmtX*0.06f);
			waveLayers1D.get(1).setxAdjust(camMoveAmtX*0.12f);
			waveLayers1D.get(2).setxAdjust(camMoveAmtX*0.25f);
			waveLayers1D.get(3).setxAdjust(camMoveAmtX*0.5f);
			waveLayers1D.get(4).setxAdjust(camMoveAmtX*1.f);
			waveLayers1D.get(5).setxAdjust(camMoveAmtX*1.5f);
		}
		
		// FPS display if this is set to true
		if(showFPS){
			lblFPS.setText("FPS:" + Gdx.graphics.getFramesPerSecond());
			lblFPS.pack();
			lblFPS.setPosition(stageUI.screenRight() - lblFPS.getWidth(), stageUI.screenTop() - lblFPS.getHeight());
			lblFPS.toFront();
		}
		if(showBottleCount){
			lblBottles.setText("Bottles:" + islandGame.saveManager.getCurBottleSOS() + "," + islandGame.saveManager.getCurBottleHelp() + "," + islandGame.saveManager.getCurBottleRescueMe());
			lblBottles.pack();
			lblBottles.setPosition(stageUI.screenRight() - lblBottles.getWidth(), stageUI.screenTop() - lblBottles.getHeight());
			lblBottles.toFront();
		}
	}

	@Override
	public void resize(int width, int height) {
		// Calculate new viewport with our new screen width & height
		stageWorld.getViewport().update(width, height, true);
		stageUI.getViewport().update(width, height, true);
		
		// Update vfx manager with new viewport resolution
		if((width > 0) && (height > 0)){
			vfxManager.resize(width, height);
		}
		
		// Updating 1D wave layer resolutions
		for(int i = 0; i < waveLayers1D.size; i++){
			waveLayers1D.get(i).resize(width, height);
			// Update to current camera viewport resolution
			waveLayers1D.get(i).setResolution(camera.viewportWidth, camera.viewportHeight);
		}
	}
	
	// This sets up the hand pointer Actor on the UI layer. 
	// Doesn't show the hand pointer itself.
	public void setupHandPointer(){
		// The pointer goes on stageUI2 and starts hidden at the fixed UI centre; showHandPointer
		// makes it visible later.
		handPointer = new HandPointer(islandGame, skeletonRenderer, polyBatch, shapeRenderer);
		stageUI2.addActor(handPointer);
		handPointer.setVisible(false);
		handPointer.setPosition(570f, 360f);
	}
	/* A simple spinning hourglass group with a loading label */
	public void setupHourglass(){
		// Builds the group but does not add it to any stage.
		hourglassGroup = new Group();
		lblProgress = new TextButton(islandGame.languageStrings.format("loading"), islandGame.uiSkin, "default");
		lblProgress.setHeight(100f);
		lblProgress.padBottom(55f);
		lblProgress.setTouchable(Touchable.disabled);
		Image hourglassImg = new Image(islandGame.assetManager.get("data/common/hourglass.png", Texture.class));
		Image hourglassBgImg = new Image(islandGame.assetManager.get("data/common/hourglassBack.png", Texture.class));
		// The hourglass is centred vertically on its background image.
		hourglassImg.setPosition(com.google.android.gms.internal.measurement.a_2.a(hourglassImg, 2f, hourglassBgImg.getWidth()/2f), hourglassBgImg.getHeight()/2f - hourglassImg.getHeight()/2f);
		hourglassImg.setOrigin(Align.center);
		// Repeat count -1 means forever: 120 degrees every 0.4 seconds, which is one full turn
		// every 1.2 seconds.
		hourglassImg.addAction(Actions.repeat(-1, Actions.rotateBy(120f, 0.4f)));
		lblProgress.setPosition(hourglassBgImg.getWidth() - 10f, -2f);
		// The label is widened before the group size is taken, so the extra 50 units are counted
		// in the group width.
		lblProgress.setWidth(lblProgress.getWidth() + 50f);
		hourglassGroup.addActor(hourglassBgImg);
		hourglassGroup.addActor(hourglassImg);
		hourglassGroup.addActor(lblProgress);
		// The width is the background plus the label, less the 10-unit overlap from the label's x
		// of bg width - 10.
		hourglassGroup.setSize(hourglassBgImg.getWidth() + lblProgress.getWidth() - 10f, hourglassBgImg.getHeight());
	}
	/* General purpose input multiplexer for input on all stages */
	public void setupInputMultiplexer(){
		inputMultiplexer = new InputMultiplexer();
		// The multiplexer offers each event to processors in this order and stops at the first
		// that handles it, so both UI stages take priority over the world.
		inputMultiplexer.addProcessor(stageUI);
		inputMultiplexer.addProcessor(stageUI2);
		inputMultiplexer.addProcessor(stageWorld);
		
		// The fling callbacks only write debug logs.
		myGestureDetector = new MyCustomGestureDetector(new MyCustomGestureDetector.DirectionListener() {
			
			@Override
			public void onUp(float amount) {
				Gdx.app.debug("Gesture", "Fling Upwards:" + amount);
			}
			
			@Override
			public void onRight(float x) {
				Gdx.app.debug("Gesture", "Fling Right" + x);
			}
			
			@Override
			public void onLeft(float amount) {
				Gdx.app.debug("Gesture", "Fling Left" + amount);
			}
			
			@Override
			public void onDown(float y) {
				Gdx.app.debug("Gesture", "Fling Downwards" + y);
			}
		});
		
		// Replaces whatever input processor was active, so every stage receives input only through
		// this multiplexer.
		Gdx.input.setInputProcessor(inputMultiplexer);
	}
	/**
	 * Builds six wave layers from back (0) to front (5) into the existing waveLayers groups, so
	 * those six groups must exist beforehand. In sprite mode the left/right index arrays also need
	 * six slots, because Array.set does not grow them. worldID picks the drift speed and tint, and
	 * any ID other than 1 to 4 uses a move rate of 3.
	 */
	public void setupWaveLayers(int worldID, float baseY){
		// Prepare the World-specific wave stuff
		float moveRate;
		float colorFactor;
		switch(worldID){
			case 1:
				moveRate = 1.0f;
				colorFactor = 1.0f;
				break;
			case 2:
				moveRate = 1.5f;
				colorFactor = 1.f;
				break;
			case 3:
				moveRate = 1.0f;
				colorFactor = 0.5f;
				break;
			case 4:
				moveRate = 2.0f;
				colorFactor = 1.f;
				break;
			default:
				moveRate = 3.0f;
				colorFactor = 1.0f;
				break;
		}
		
		// Create Wave Layers - bottom to top.
		float currentWavePos = waveBoundLeft;
		if(!shaderWavesEnabled){
			
			// Assigning the initial left index value to our array
			waveLayerLeftIndex.set(0, 0);
			do{
				// The do-while tiles pieces left to right, each starting where the last one ended,
				// until the bound is passed. At least one piece is placed even if waveBoundLeft is
				// not below waveBoundRight.
				WavePiece wave = new WavePiece(islandGame, skeletonRenderer, polyBatch, shapeRenderer, 0, waveLayers.get(0).getChildren().size, worldID, "wind01", 0.9f * colorFactor);
				wave.animationState.l(0).k = 2.5f;
				wave.setPosition(currentWavePos, baseY + 175f);
				wave.setScale(0.5f);
				waveLayers.get(0).addActor(wave);
				currentWavePos += wave.getWidth();
				
				// moveBy with no duration finishes on every act, so forever makes the piece drift
				// by 0.1 × moveRate each frame. For world 4 that is 0.2 per frame.
				wave.addAction(Actions.forever(Actions.moveBy(0.1f * moveRate, 0f)));
			}while(currentWavePos < waveBoundRight);
			waveLayerRightIndex.set(0, waveLayers.get(0).getChildren().size - 1);
		}else{
			// get(0) right after add assumes waveLayers1D was empty on entry. Calling this twice
			// would attach the earlier layer again.
			waveLayers1D.add(new WaveLayer(islandGame, baseY + 175f, 0.25f, 0.9f, 15f, 0f, 0.5f, worldID));
			waveLayers.get(0).addActor(waveLayers1D.get(0));
		}
		
		if(!shaderWavesEnabled){
			// Assigning the initial left index value to our array
			waveLayerLeftIndex.set(1, 0);
			currentWavePos = waveBoundLeft;
			do{
				// Each layer further forward sits lower, is drawn larger, drifts faster and gets a
				// tint factor nearer 1.
				WavePiece wave = new WavePiece(islandGame, skeletonRenderer, polyBatch, shapeRenderer, 1, waveLayers.get(1).getChildren().size, worldID, "wind01", 0.92f * colorFactor);
				wave.animationState.l(0).k = 2.0f;
				wave.setPosition(currentWavePos, baseY + 158f);
				wave.setScale(0.6f);
				waveLayers.get(1).addActor(wave);
				currentWavePos += wave.getWidth();
				
				wave.addAction(Actions.forever(Actions.moveBy(0.2f * moveRate, 0f)));
			}while(currentWavePos < waveBoundRight);
			waveLayerRightIndex.set(1, waveLayers.get(1).getChildren().size - 1);
		}else{
			waveLayers1D.add(new WaveLayer(islandGame, baseY + 158f, 0.3f, 0.9f, 10f, 0f, 0.6f, worldID));
			waveLayers.get(1).addActor(waveLayers1D.get(1));
		}
		
		if(!shaderWavesEnabled){
			// Assigning the initial left index value to our array
			waveLayerLeftIndex.set(2, 0);
			currentWavePos = waveBoundLeft;
			do{
				WavePiece wave = new WavePiece(islandGame, skeletonRenderer, polyBatch, shapeRenderer, 2, waveLayers.get(2).getChildren().size, worldID, "wind01", 0.94f * colorFactor);
				wave.animationState.l(0).k = 1.5f;
				wave.setPosition(currentWavePos, baseY + 135f);
				wave.setScale(0.7f);
				waveLayers.get(2).addActor(wave);
				currentWavePos += wave.getWidth();
				
				wave.addAction(Actions.forever(Actions.moveBy(0.3f * moveRate, 0f)));
			}while(currentWavePos < waveBoundRight);
			waveLayerRightIndex.set(2, waveLayers.get(2).getChildren().size - 1);
		}else{
			waveLayers1D.add(new WaveLayer(islandGame, baseY + 135f, 0.6f, 0.9f, 7f, 0f, 0.7f, worldID));
			waveLayers.get(2).addActor(waveLayers1D.get(2));
		}
		
		if(!shaderWavesEnabled){
			// Assigning the initial left index value to our array
			waveLayerLeftIndex.set(3, 0);
			currentWavePos = waveBoundLeft;
			do{
				WavePiece wave = new WavePiece(islandGame, skeletonRenderer, polyBatch, shapeRenderer, 3, waveLayers.get(3).getChildren().size, worldID, "wind01", 0.96f * colorFactor);
				wave.animationState.l(0).k = 1.0f;
				wave.setPosition(currentWavePos, baseY + 105f);
				wave.setScale(0.8f);
				waveLayers.get(3).addActor(wave);
				currentWavePos += wave.getWidth();
				
				wave.addAction(Actions.forever(Actions.moveBy(0.4f * moveRate, 0f)));
			}while(currentWavePos < waveBoundRight);
			waveLayerRightIndex.set(3, waveLayers.get(3).getChildren().size - 1);
		}else{
			waveLayers1D.add(new WaveLayer(islandGame, baseY + 105f, 0.8f, 0.7f, 5f, 0f, 0.8f, worldID));
			waveLayers.get(3).addActor(waveLayers1D.get(3));
		}
		
		if(!shaderWavesEnabled){
			// Assigning the initial left index value to our array
			waveLayerLeftIndex.set(4, 0);
			// This layer alone starts 50 units left of the bound.
			currentWavePos = waveBoundLeft - 50f;
			do{
				WavePiece wave = new WavePiece(islandGame, skeletonRenderer, polyBatch, shapeRenderer, 4, waveLayers.get(4).getChildren().size, worldID, "wind01", 0.98f * colorFactor);
				wave.animationState.l(0).k = 0.5f;
				wave.setPosition(currentWavePos, baseY + 75f);
				wave.setScale(0.9f);
				waveLayers.get(4).addActor(wave);
				currentWavePos += wave.getWidth();
				
				wave.addAction(Actions.forever(Actions.moveBy(0.45f * moveRate, 0f)));
			}while(currentWavePos < waveBoundRight);
			waveLayerRightIndex.set(4, waveLayers.get(4).getChildren().size - 1);
		}else{
			waveLayers1D.add(new WaveLayer(islandGame, baseY + 75f, 1.0f, 0.8f, 4f, 0f, 0.9f, worldID));
			waveLayers.get(4).addActor(waveLayers1D.get(4));
		}
		
		if(!shaderWavesEnabled){
			// Assigning the initial left index value to our array
			waveLayerLeftIndex.set(5, 0);
			currentWavePos = waveBoundLeft;
			do{
				WavePiece wave = new WavePiece(islandGame, skeletonRenderer, polyBatch, shapeRenderer, 5, waveLayers.get(5).getChildren().size, worldID, "wind01", 1.f * colorFactor);
				wave.animationState.l(0).k = 0f;
				// The front layer uses full scale and full tint, and its k value is 0.
				wave.setPosition(currentWavePos, baseY + 35f);
				wave.setScale(1.f);
				waveLayers.get(5).addActor(wave);
				currentWavePos += wave.getWidth();
				
				wave.addAction(Actions.forever(Actions.moveBy(0.5f * moveRate, 0f)));
			}while(currentWavePos < waveBoundRight);
			waveLayerRightIndex.set(5, waveLayers.get(5).getChildren().size - 1);
		}else{
			waveLayers1D.add(new WaveLayer(islandGame, baseY + 35f, 1.2f, 0.9f, 3f, 0f, 1.f, worldID));
			waveLayers.get(5).addActor(waveLayers1D.get(5));
		}
	}
}
