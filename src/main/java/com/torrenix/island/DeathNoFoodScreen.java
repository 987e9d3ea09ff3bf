/*
 * Shows the death screen for a run lost to starvation, with the same flow as the fire version but
 * different counters, overlay and summary. The constructor captures the weather index, and show()
 * builds the assets, the summary window and a world stage whose key and touch input behaves like
 * onReleasedACTIONBUTTON. Each render plays the death theme once, slides the summary in after five
 * seconds or on the first press, and draws the tinted background. After the summary is shown, a
 * press fades the blackout in and sets screenToLoad. The next render in which stageUIDoneActing
 * holds then counts the death, resets the day and opens the congratulations screen.
 */
package com.torrenix.island;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class DeathNoFoodScreen extends AbstractScreen {
	private Sprite sandBackground, deathSkull, deathFish;
	/**
	 * Created in show(); input checks windowIn to choose between sliding it in and starting the
	 * exit.
	 */
	SummaryImgBtnDeath deathSummary;
	private Image blackout;
	private Sound deathTheme;
	/**
	 * Accumulated from render deltas; at 5 seconds the summary is slid in if it has not been
	 * already.
	 */
	private float elapsedTime;
	/**
	 * addButtons makes the first render set up the blackout fade once; showSummary makes the timed
	 * slide-in happen once.
	 */
	private boolean addButtons = true, showSummary = false;
	
	Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1.0f),
			colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1.0f);
	/**
	 * Captured at construction and used by both switch statements in render(), so later weather
	 * changes do not affect this screen.
	 */
	private Integer curWeatherIndex;
	/**
	 * Set to the id from play() on the first render, so -1 means the sound has not been started
	 * yet.
	 */
	private long playedSound = -1;
	public final static int SCREEN_TITLE = 6;
	/**
	 * Stays 0 until a confirming press sets it to SCREEN_TITLE.
	 */
	private int screenToLoad = 0;
	
	public DeathNoFoodScreen(IslandGame islandGame){
		this.islandGame = islandGame;
		this.curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();
	}
	
	@Override
	public void dispose(){
		super.dispose();
		unloadDeathNoFoodAssets();
	}
	
	@Override
	public void hide(){
		super.hide();
	}
	
	@Override
	public void onReleasedACTIONBUTTON(){
		// While stageUIDoneActing is false, a press only reaches the base handler below.
		if(stageUIDoneActing){
			if(deathSummary.windowIn){
				// The opening fade removed the blackout and left it transparent, so it is reset to
				// opaque white and re-added before fading in.
				blackout.setColor(Color.WHITE);
				stageUI.addActor(blackout);
				
				AlphaAction fadeOut = new AlphaAction(){
					@Override
					public void end(){
						super.end();
					}
				};
				
				fadeOut.setAlpha(0f);
				// Reverse playback with a target of 0 raises alpha from 0 to 1 over 1.5 s, so the
				// screen turns black instead of clearing.
				fadeOut.setReverse(true);
				fadeOut.setDuration(1.5f);
				blackout.addAction(fadeOut);
				
				screenToLoad = SCREEN_TITLE;
			} else if(!deathSummary.windowIn){
				// Lets the player bring the summary in before the 5 second timer does.
				deathSummary.SlideIn();
			}
		}
		super.onReleasedACTIONBUTTON();
	}
	
	@Override
	public void pause(){
		super.pause();
	}

	@Override
	public void populateSnappableActors(){
		// Nothing here takes part in snapping; show() disables snapping mode as well.
		snappableActors.clear();
	}
	
	@Override
	public void render(float delta){
		super.render(delta);
		
		if(playedSound == -1){
			playedSound = deathTheme.play(islandGame.settingsManager.getSfxVolume());
		}
		
		// The delta is added every frame before the test, so the summary appears on the first
		// frame at or past 5 seconds.
		if((elapsedTime += delta) >= 5f){
			if(!showSummary){
				deathSummary.SlideIn();
				showSummary = true;
			}
		}
		
		if(bUpdateUIData){
			bUpdateUIData = false;
			updateUIData();
		}
		
		// Background fill colour depends on the current weather
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		// Fill width is 1140 plus twice horizontalPad, starting at -horizontalPad, so a pad of 40
		// covers x from -40 to 1180; indices 1, 4 and 5 use one colour and 2 and 3 another.
		switch(curWeatherIndex){
		case 1:
			shapeRenderer.rect(0 - horizontalPad, 0, 1140f + (2 * horizontalPad), 720f,
					Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
			break;
		case 2:
			shapeRenderer.rect(0 - horizontalPad, 0, 1140f + (2 * horizontalPad), 720f,
					Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"));
			break;
		case 3:
			shapeRenderer.rect(0 - horizontalPad, 0, 1140f + (2 * horizontalPad), 720f,
					Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"));
			break;
		case 4:
			shapeRenderer.rect(0 - horizontalPad, 0, 1140f + (2 * horizontalPad), 720f,
					Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
			break;
		case 5:
			shapeRenderer.rect(0 - horizontalPad, 0, 1140f + (2 * horizontalPad), 720f,
					Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
			break;
		}
		shapeRenderer.end();
		
		if(addButtons){
			addButtons = false;
			
			// The blackout starts at full opacity and is stretched over the whole visible UI area,
			// so the screen opens from black.
			Image img = blackout;
			img.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
			blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
			stageUI.addActor(blackout);
			
			// After 1.5 s the blackout is fully transparent and is removed from the stage; the
			// size set here remains for the later exit fade.
			AlphaAction fadeOut = new AlphaAction(){
				@Override
				public void end(){
					super.end();
					blackout.remove();
				}
			};
			fadeOut.setAlpha(0f);
			fadeOut.setDuration(1.5f);
			blackout.addAction(fadeOut);
		}
		
		batch.begin();
		Color savedColor = batch.getColor().cpy();
		Color desiredColor = Color.WHITE;
		// Indices 1, 4 and 5 apply the 0.75 grey tint; any other index keeps the sprites at full
		// brightness.
		switch(curWeatherIndex){
		case 1: batch.setColor(colorDark);
			desiredColor = colorDark;
			break;
		case 4: batch.setColor(colorDark);
			desiredColor = colorDark;
			break;
		case 5: batch.setColor(colorDark);
			desiredColor = colorDark;
			break;
		}
		// The background is drawn first and the overlays after it, so the skull and fish sit on
		// top.
		sandBackground.setColor(desiredColor);
		sandBackground.draw(batch);
		deathSkull.setColor(desiredColor);
		deathSkull.draw(batch);
		deathFish.setColor(desiredColor);
		deathFish.draw(batch);
		batch.setColor(savedColor);
		batch.end();
		
		// Stages are drawn after the sprites, so their actors, including the blackout, cover them.
		stageWorld.act(delta);
		stageWorld.draw();
		stageUI.act(delta);
		stageUI.draw();
		stageUI2.act(delta);
		stageUI2.draw();

		// Runs only after a confirming press set screenToLoad and while stageUIDoneActing holds.
		if(screenToLoad != 0 && stageUIDoneActing){
			switch(screenToLoad){
			case SCREEN_TITLE:
				// Reset before the save updates so the death is counted once.
				this.screenToLoad = 0;
					islandGame.saveManager.setDeathsNoFood(islandGame.saveManager.getDeathsNoFood() + 1);
					islandGame.saveManager.setLastGameOver(3);
					// The day is captured before it is reset to 0 so the congratulations screen
					// still receives the day reached.
					int curDay = islandGame.saveManager.getCurDay();
					islandGame.saveManager.setCurDay(0);
					// Each remote step runs only when its check succeeds.
					if(islandGame.actionResolver.isSignedIn()) islandGame.actionResolver.saveToCloud();
					if(islandGame.actionResolver.isFacebookLoggedIn()) islandGame.actionResolver.submitFacebookSP();
					islandGame.incrementSessionDeathCount();
					islandGame.ShowCongratulationsScreen(curDay, false, true);

				break;
			default: break;
			}
		}
		}
	
	@Override
	public void resize(int width, int height){
		super.resize(width, height);
	}
	
	@Override
	public void resume(){
		super.resume();
	}
	
	@Override
	public void show(){
		super.show();
		stageWorld = new CustomStage(islandGame, viewport){
			
			@Override
			public boolean keyUp(int keyCode){
				// All four keys confirm in the same way; returning false leaves the key unhandled
				// for anything after this stage.
				switch(keyCode){
				case Keys.BACK:
				case Keys.DPAD_CENTER:
				case Keys.ENTER:
				case Keys.SPACE:
					if(stageUIDoneActing){
						if(deathSummary.windowIn){
							blackout.setColor(Color.WHITE);
							stageUI.addActor(blackout);
							
							AlphaAction fadeOut = new AlphaAction(){
								@Override
								public void end(){
									super.end();
								}
							};
							
							fadeOut.setAlpha(0f);
							fadeOut.setReverse(true);
							fadeOut.setDuration(1.5f);
							blackout.addAction(fadeOut);
							
							screenToLoad = SCREEN_TITLE;
						} else if(!deathSummary.windowIn){
							deathSummary.SlideIn();
						}
					}
					break;
				}
				return false;
			}
			
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button){
				if(stageUIDoneActing){
					if(deathSummary.windowIn){
						blackout.setColor(Color.WHITE);
						stageUI.addActor(blackout);
						
						AlphaAction fadeOut = new AlphaAction(){
							@Override
							public void end(){
								super.end();
							}
						};
						
						fadeOut.setAlpha(0f);
						fadeOut.setReverse(true);
						fadeOut.setDuration(1.5f);
						blackout.addAction(fadeOut);
						
						screenToLoad = SCREEN_TITLE;
					} else if(!deathSummary.windowIn){
						deathSummary.SlideIn();
					}
				}
				// The base stage still receives the touch after this screen's handling.
				return super.touchDown(screenX, screenY, pointer, button);
			}
		};

		Texture txTmp = islandGame.assetManager.get("data/" + "common" + "/" + "sandBackground" + ".png", Texture.class);
		sandBackground = new Sprite(txTmp);
		// Places the sand texture's centre at (570, 360); a 1140 by 720 texture therefore sits at
		// the origin.
		sandBackground.setPosition((570f - sandBackground.getWidth() / 2f), (360f - sandBackground.getHeight() / 2f));
		
		txTmp = islandGame.assetManager.get("data/" + "common" + "/" + "death_skull_overlay" + ".png", Texture.class);
		deathSkull = new Sprite(txTmp);
		
		txTmp = islandGame.assetManager.get("data/" + "common" + "/" + "death_fish_overlay" + ".png", Texture.class);
		deathFish = new Sprite(txTmp);
		
		txTmp = islandGame.assetManager.get("data/" + "common" + "/" + "blackout1x1" + ".png", Texture.class);
		blackout = new Image(txTmp);
		
		deathTheme = islandGame.assetManager.get("data/" + "sound" + "/" + "death" + ".ogg", Sound.class);
		
		// The day in the summary text is read here, when the screen is shown, and is not refreshed
		// afterwards.
		deathSummary = new SummaryImgBtnDeath(islandGame, "imgBtnBaitFish",
					islandGame.languageStrings.get("starvation"), 
					islandGame.languageStrings.format("starvationSummary", islandGame.saveManager.getCurDay()), Color.MAGENTA, false, false);
		stageUI.addActor(deathSummary);
		
		// These run after the world stage is replaced above, so they see the overriding stage.
		setupHourglass();
		setupHandPointer();
		setupInputMultiplexer();
		
		snappingModeEnabled = false;
	}
	
	@Override
	public void updateUIData(){
	}
	
	@Override
	public void reloadScreen(){
	}
	
}
