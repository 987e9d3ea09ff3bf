/*
 * Runs the island hub screen frame by frame. render drifts the camera back to the castaway when
 * idle, keeps the sea body and optionally the sun in step with camera moves, builds the wave
 * layers once, pays out ad rewards, handles queued UI-refresh and reload requests, steps physics
 * and starts the intro cinematic picked by flag. When dayCallToAction is set it plays the
 * day-indicator animation, whose end slides in the toolbar, coin button and action buttons. Screen
 * changes are deferred: screenToLoad holds the target, and render switches only once
 * stageUIDoneActing is true and, for most targets, assets have finished loading.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

public class IslandMainScreen extends AbstractScreen {

	public ShopDialog shopDlg;
	/**
	 * When this dialog is still on stage at reload time, actionBankCoins runs before everything
	 * slides out.
	 */
	private FoundCoinsDialog foundCoinsDlg;
	
	public Castaway castaway;
	public ToolbarVerticalClass toolbar;
	
	private ImgBtn btnCoins;
	private ImgBtn btnActions;
	/**
	 * Hidden buttons laid out in a row along the bottom, to the left of btnActions.
	 */
	private Array<ImgBtn> buttonArray1;
	/**
	 * Hidden buttons stacked upward above btnActions.
	 */
	private Array<ImgBtn> buttonArray2;
	
	private Body seaWaterBody;
	private Image sun;
	private Image whiteout;
	
	/**
	 * When true, the sun moves with the camera at 0.9 of its horizontal speed.
	 */
	private boolean parallaxSun;
	private Sound waterSplashSound;
	/**
	 * Stopped and set to -1 whenever render leaves this screen.
	 */
	private long waterSplashSoundID;
	private TextButton prevDayIndicator;
	private Table prevDayIndicatorHolder;
	
	private MoveToAction dayToTopMiddle;
	private boolean dayCallToAction;
	private Runnable actionSlideEverythingOut;
	private Runnable actionShowVariousCallToActionPopups;
	private Table dayIndicatorHolder;
	
	/**
	 * Pending screen switch; 0 means none. render reads it after the UI stage has finished acting.
	 */
	private int screenToLoad;
	private boolean enableWorldPhysics;
	private boolean bTouchdown;
	InfoWindowClass daySummary;
	
	private int numFoundCoins;
	private Timer.Task adRewardTask;
	
	private Runnable actionBankCoins;
	
	/**
	 * Picks the intro cinematic in render: 1, 6 or 7. Any other value plays none.
	 */
	private int flag;
	private boolean startCinematic;
	private Runnable actionPanDownFromSun;
	private Runnable actionCastawaySitUpFromWashedUp;
	private Runnable actionZoomOutFromCampfire;
	private Runnable actionZoomOutFromFace;
	
	private Runnable actionCastawaySitUpFromWashedUp2;
	
	private Integer curDay;
	
	private Integer curWeatherIndex;
	
	private boolean animateDayIncrement;
	
	@Override
	public void reloadScreen() {
		// Slides the toolbar off the left edge over 0.5 s and then removes it from the stage.
		toolbar.addAction(Actions.sequence(Actions.moveTo(stageUI.screenLeft() - toolbar.getWidth(), toolbar.getY(), 0.5f), Actions.removeActor()));
		daySummary.SlideOut();
		
		showHourglass();
		
		// reload this screen once the UI has finished acting
		screenToLoad = 7;
		
		// bank any found coins before sliding everything out
		if(foundCoinsDlg != null && foundCoinsDlg.hasParent())
			stageUI.addAction(Actions.sequence(Actions.run(actionBankCoins),Actions.delay(0.5f),Actions.run(actionSlideEverythingOut)));
		else
			stageUI.addAction(Actions.run(actionSlideEverythingOut));
	}
	
	@Override
	public void render (float delta) {
		super.render(delta);
		
		// drift the camera back to the castaway when idle
		autoCamTimeoutElapsed += delta;
		// Checked every 4 seconds; the timer resets whether or not the camera moves.
		if(autoCamTimeoutElapsed > 4f) {
			autoCamTimeoutElapsed = 0f;
			// Drifts only when no touch is active or pending and no cinematic is playing. It moves
			// to the castaway's x at a fixed height of 360 over 2.5 s.
			if(!bTouchdown && !isCinematicMode && !Gdx.input.isTouched())
				cameraActor.addAction(Actions.moveTo(castaway.getX(), 360f, 2.5f, Interpolation.sine));
		}
		
		if(camMoveAmtX != 0f || camMoveAmtY != 0f) {
			// Shifts the body by a hundredth of the camera move, e.g. camMoveAmtX 50 gives +0.5.
			// Zeroing both velocities stops the physics step from adding drift on top of the
			// teleport.
			seaWaterBody.setTransform(new Vector2(0f + seaWaterBody.getPosition().x + camMoveAmtX/100f, seaWaterBody.getPosition().y), 0f);
			seaWaterBody.setLinearVelocity(new Vector2(0f,0f));
			seaWaterBody.setAngularVelocity(0f);

			// Parallax: a 50-unit camera move shifts the sun by 45.
			if(parallaxSun)
				sun.setX(sun.getX() + camMoveAmtX*0.9f);
		}
		
		
		//Waves
		if(!wavesInitiallySetup) {
		
			// One-time setup on the first frame; the bounds reach 100 beyond the left padding and
			// extend to 1140 plus the padding on the right.
			wavesInitiallySetup = true;
			waveBoundLeft = 0f-horizontalPad-100f;
			waveBoundRight = horizontalPad + 1140f;
			
			setupWaveLayers(curWeatherIndex, 0f);
			
			Gdx.app.debug("prevWeather,curWeather:", ""+islandGame.saveManager.getPrevWeatherIndex()+","+islandGame.saveManager.getCurWeatherIndex());
			
		}
		
		// Step 3 is consumed and reset to 0 here, so each reward is granted once. Any reward still
		// pending is cancelled, so at most one is waiting.
		if(islandGame.watchAdRewardStepFlag == 3) {
			islandGame.watchAdRewardStepFlag = 0;
    		if(adRewardTask != null)
	    		adRewardTask.cancel();
			// After a 0.7 s delay it adds AD_REWARD_COINS, shows a notice and refreshes an open
			// shop so its coin total stays current.
			adRewardTask = Timer.schedule(new Timer.Task() {
	    		@Override
	    		public void run() {
	    			
	    			islandGame.playCoinSound();
	    			islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + IslandGame.AD_REWARD_COINS);
	    			
	    			islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded",IslandGame.AD_REWARD_COINS));
    				
	    			if(shopDlg != null) shopDlg.updateDialog();
				
	    			adRewardTask = null;
	    		}
	    	}, 0.7f);
			
		}


		// Each flag is cleared before its handler runs, so a request set once is handled once.
		if(bUpdateUIData) {
			bUpdateUIData = false;
			updateUIData();
		}
		
		if(bReloadScreen) {
			bReloadScreen = false;
			reloadScreen();
		}

		if(enableWorldPhysics)
			stepWorld(world, delta);
		
		
		// One-shot trigger; cleared here so the cinematic starts on only one frame.
		if(startCinematic) {
			startCinematic = false;
			switch(flag) {
				case 1: { // fade in from white, pan down from the sun, then sit up
					
					// The white overlay is stretched to the full visible width and anchored at the
					// bottom-left, so it covers the view.
					WhiteoutFitter.fit(stageUI, stageUI.screenTop(), whiteout, stageUI.screenRight()-stageUI.screenLeft());
					whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
					// Starts opaque, fades over 1.8 s, then runs the pan and the sit-up in that
					// order.
					whiteout.addAction(Actions.sequence(Actions.alpha(1f),Actions.alpha(0f,1.8f),Actions.run(actionPanDownFromSun),Actions.run(actionCastawaySitUpFromWashedUp)));
					stageUI.addActor(whiteout);
					
				}	break;
				case 6: { // fade in from white, then zoom out from the campfire
					
					WhiteoutFitter.fit(stageUI, stageUI.screenTop(), whiteout, stageUI.screenRight()-stageUI.screenLeft());
					whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
					// Uses a longer 2.1 s fade with fade easing before the zoom-out.
					whiteout.addAction(Actions.sequence(Actions.alpha(1f),Actions.alpha(0f,2.1f,Interpolation.fade),Actions.run(actionZoomOutFromCampfire)));
					stageUI.addActor(whiteout);
					
				}	break;
				case 7: { // fade in from white, zoom out from the face, then sit up
					
					WhiteoutFitter.fit(stageUI, stageUI.screenTop(), whiteout, stageUI.screenRight()-stageUI.screenLeft());
					whiteout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
					whiteout.addAction(Actions.sequence(Actions.alpha(1f),Actions.alpha(0f,1.8f),Actions.run(actionZoomOutFromFace),Actions.run(actionCastawaySitUpFromWashedUp2)));
					stageUI.addActor(whiteout);
					
				}	break;
				default:
					break;
			
			}
		
		}

		
		// One-shot; set again later if the day intro should replay.
		if(dayCallToAction) {
			dayCallToAction = false;
			
			enableButtons();
			
			
			// end is overridden so the rest of the UI slides in exactly when the day indicator
			// reaches the top.
			dayToTopMiddle = new MoveToAction() {
				@Override
				public void end() {
					super.end();
					
					islandGame.playMenuSlideIn();
					
					// Starts just off the left edge, vertically centred. Once it has slid in, the
					// call-to-action popups run.
					toolbar.setPosition(stageUI.screenLeft() - toolbar.getWidth(), stageUI.screenMiddleY() - toolbar.getHeight()/2f);
	    			stageUI.addActor(toolbar);

	    			toolbar.addAction(Actions.sequence(Actions.moveTo(stageUI.screenLeft(), toolbar.getY(), 0.5f),
	    					Actions.run(actionShowVariousCallToActionPopups)));
	    			
	    			// Starts at the top edge and drops to 0.65 of its height plus 5 below the top.
	    			btnCoins.setPosition(stageUI.screenRight() - btnCoins.getWidth()*0.65f, stageUI.screenTop());
            		stageUI.addActor(btnCoins);
	    			btnCoins.addAction(Actions.moveTo(btnCoins.getX(), stageUI.screenTop() - btnCoins.getHeight()*0.65f - 5f, 0.5f));
	    			
	    			// first row: along the bottom, left of the actions button
	    			for (int i = buttonArray1.size-1; i >= 0; i--) {
	            		// With size 3 and a scaled width of 100, index 2 sits at right−200 and
	            		// index 0 at right−400, so index 0 is farthest left.
	            		buttonArray1.get(i).setPosition(stageUI.screenRight() - btnActions.getWidth()*btnActions.getScaleX() - btnActions.getWidth()*btnActions.getScaleX() * (buttonArray1.size-i), stageUI.screenBottom());
	            		buttonArray1.get(i).setVisible(false);
	            		stageUI.addActor(buttonArray1.get(i));
	        		}
	    			
	    			// second row: stacked upwards above the actions button
	    			for (int i = 0; i < buttonArray2.size; i++) {
	            		// y grows as the index falls: with size 2 and a scaled height of 80, index
	            		// 0 is at bottom+160 and index 1 at bottom+80.
	            		buttonArray2.get(i).setPosition(ButtonFitter.fit(buttonArray2.get(i), 0.65f, stageUI.screenRight()), stageUI.screenBottom() + btnActions.getHeight()*btnActions.getScaleY() * (buttonArray2.size-i));
	            		buttonArray2.get(i).setVisible(false);
	            		stageUI.addActor(buttonArray2.get(i));
	        		}
	    			
	    			// Starts 0.65 of its height below the bottom edge and rises to it over 0.5 s.
	    			btnActions.setPosition(stageUI.screenRight() - btnActions.getWidth()*0.65f, stageUI.screenBottom() - btnActions.getHeight()*0.65f);
            		stageUI.addActor(btnActions);
	    			btnActions.addAction(Actions.moveTo(btnActions.getX(), stageUI.screenBottom(), 0.5f));
				}
			};
			
			dayToTopMiddle.setDuration(0.5f);
			// Target is centred horizontally, 10 below the top edge.
			dayToTopMiddle.setPosition(stageUI.screenMiddleX() - dayIndicatorHolder.getWidth()/2f, stageUI.screenTop() - dayIndicatorHolder.getHeight() - 10f);
			
			// Day 1 has no previous day, so the flip animation is skipped there.
			if(animateDayIncrement && curDay != 1) {
				prevDayIndicator = new TextButton(islandGame.languageStrings.format("dayIndicator", curDay-1), islandGame.uiSkin, "large");
				prevDayIndicator.padBottom(55f);
				prevDayIndicator.setTouchable(Touchable.disabled);
				prevDayIndicatorHolder.add(prevDayIndicator).maxHeight(115f);
				// Transform must be on for the scale action to show on a Table; height excludes
				// the 55 bottom padding.
				prevDayIndicatorHolder.setTransform(true);
				prevDayIndicatorHolder.setSize(prevDayIndicator.getWidth(), prevDayIndicator.getHeight()-55f);
				// Top-left origin makes the Y-scale collapse toward the top edge.
				prevDayIndicatorHolder.setOrigin(Align.topLeft);
				prevDayIndicatorHolder.setPosition(stageUI.screenMiddleX() - prevDayIndicatorHolder.getWidth()/2f, stageUI.screenMiddleY() - prevDayIndicatorHolder.getHeight()/2f);
				stageUI.addActor(prevDayIndicatorHolder);
			
				// The new indicator starts collapsed and grows in over the old one.
				dayIndicatorHolder.setScaleY(0f);
				dayIndicatorHolder.setPosition(stageUI.screenMiddleX() - dayIndicatorHolder.getWidth()/2f, stageUI.screenMiddleY() - dayIndicatorHolder.getHeight()/2f);
				stageUI.addActor(dayIndicatorHolder);

				prevDayIndicatorHolder.addAction(Actions.sequence(Actions.delay(0.5f), Actions.scaleTo(1f, 0f,0.25f)));
				// Both start after 0.5 s: the old one collapses over 0.25 s while the new one
				// expands. After another 0.5 s the new one moves to the top.
				dayIndicatorHolder.addAction(Actions.sequence(Actions.delay(0.5f), Actions.scaleTo(1f, 1f,0.25f), Actions.delay(0.5f), dayToTopMiddle));
			
			
			} else {
				dayIndicatorHolder.setPosition(stageUI.screenMiddleX() - dayIndicatorHolder.getWidth()/2f, stageUI.screenMiddleY() - dayIndicatorHolder.getHeight()/2f);
				stageUI.addActor(dayIndicatorHolder);

				dayIndicatorHolder.addAction(Actions.sequence(Actions.delay(0.5f), dayToTopMiddle));
			}

		}
		
		// The sky is drawn first; the stages then draw world, UI and UI2 in that order, so each
		// layer covers the one before.
		drawSkyBackground(200f, curWeatherIndex);
		
		stageWorld.act( delta );
		stageWorld.draw();
		
		stageUI.act( delta );
		stageUI.draw();
		
		stageUI2.act( delta );
		stageUI2.draw();
		
		
		// Waits for every UI slide-out to finish before leaving.
		if(screenToLoad != 0 && stageUIDoneActing) {
			
			// Commits again on every frame spent waiting for assets.
			islandGame.saveManager.commitIslandChanges();
			
			waterSplashSound.stop(waterSplashSoundID);
			waterSplashSoundID = -1;
			
			switch(screenToLoad) {
			case 1: //water screen
				// update() returns true only once loading is complete. Until then screenToLoad
				// stays set and this block repeats on the next frame.
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowWaterScreen();
				}
				break;
			case 2: //fish screen
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowFishScreen();
				}
				break;
			case 3: //bottle screen
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowBottleScreen();
				}
				break;
			case 4: //wood screen
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowWoodScreen();
				}
				break;
			case 5: //sleep screen
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowSleepScreen(0, true);
				}
				break;
			case 6: //title screen
					// The title screen does not wait for assets. It saves locally, then to the
					// cloud and the social service only when the player is signed in to each.
					islandGame.actionResolver.saveToFile(islandGame);
					if(islandGame.actionResolver.isSignedIn())
					islandGame.actionResolver.saveToCloud();
					if(islandGame.actionResolver.isFacebookLoggedIn())
					islandGame.actionResolver.submitFacebookSP();
					screenToLoad = 0;
					islandGame.ShowTitleMenuScreen(false, false);
				break;
			case 7: //reload this screen
				screenToLoad = 0;
				// Found coins are passed on so the reloaded screen keeps them.
				islandGame.ShowIslandMainScreen(numFoundCoins, false, false, 0);
				
				break;
			case 8: //stoke fire screen
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowStokeFireScreen();
				}
			
				break;
			case 20: //build hut screen
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowBuildHutScreen();
				}
			
				break;
			case 21: //crafting screen
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowCraftingScreen();
				}
			
				break;
			case 22: //beard screen
				if(islandGame.assetManager.update()) {
					screenToLoad = 0;
					islandGame.ShowBeardShaveScreen();
				}
			
				break;
			}
			
		}
	}
	
}
