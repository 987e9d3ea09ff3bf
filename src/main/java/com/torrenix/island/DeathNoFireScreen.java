/*
 * Shows the death screen for a run where the fire went out, then records the death and hands off
 * to the congratulations screen. show() loads the sprites, sound and summary window, and builds a
 * world stage whose key and touch handlers behave like onReleasedACTIONBUTTON. On the first press
 * the summary slides in; once it is shown, a press fades a full-screen blackout back in and sets
 * screenToLoad. render() plays the death sound once, slides the summary in after five seconds,
 * draws the weather-tinted background, fades the blackout out on the first frame, and finally runs
 * the save-and-leave step. show() must run before render(), because every asset and actor used
 * there is created in show().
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

public class DeathNoFireScreen extends AbstractScreen {
	/**
	 * Value of screenToLoad that makes render() run the save-and-leave step; 0 means nothing is
	 * pending.
	 */
	public final static int SCREEN_TITLE = 6;
	private Sprite sandBackground, deathSkull, deathFire;
	/**
	 * Its windowIn flag decides whether a press slides the summary in or starts the exit fade.
	 */
	SummaryImgBtnDeath deathSummary;
	private Image blackout;
	private Sound deathTheme;
	/**
	 * Seconds since the first render; the summary slides in on its own once this reaches 5.
	 */
	private float elapsedTime;
	/**
	 * True only until the first render, which sizes the blackout and starts its opening fade
	 * exactly once.
	 */
	private boolean addButtons = true;
	private int screenToLoad = 0;
	private boolean showSummary = false;
	
	Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1.0f);
	Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1.0f);
	/**
	 * Read once in the constructor, so later weather changes do not reach this screen; values
	 * outside 1 to 5 get no fill and no tint, and a null would throw when the switch statements
	 * unbox it.
	 */
	private Integer curWeatherIndex;
	/**
	 * Holds -1 until render() starts the death sound, then holds the id returned by play().
	 */
	private long playedSound = -1;
	
	public DeathNoFireScreen(IslandGame islandGame){
		this.islandGame = islandGame;
		this.curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();
	}
	
	@Override
	public void dispose(){
		super.dispose();
		unloadDeathNoFireAssets();
	}
	
	@Override
	public void hide(){
		super.hide();
	}
	
	@Override
	public void onReleasedACTIONBUTTON(){
		// Presses are ignored while stageUIDoneActing is false.
		if(stageUIDoneActing){
			if(deathSummary.windowIn){
				// The blackout is reset to an opaque white tint and added back to the UI stage,
				// because the opening fade removed it.
				blackout.setColor(Color.WHITE);
				stageUI.addActor(blackout);
				
				AlphaAction fadeOut = new AlphaAction(){
					@Override
					public void end(){
						super.end();
					}
				};
				
				fadeOut.setAlpha(0f);
				// Reversed with a target alpha of 0, the action runs from 0 back up to the
				// starting alpha of 1: 0 at the start, 0.5 after 0.75 s, fully opaque at 1.5 s.
				fadeOut.setReverse(true);
				fadeOut.setDuration(1.5f);
				blackout.addAction(fadeOut);
				
				// render() acts on this only when stageUIDoneActing also holds.
				screenToLoad = SCREEN_TITLE;
			} else if(!deathSummary.windowIn){
				// A press while the summary is hidden shows it early instead of waiting for the 5
				// second timer.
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
		// No snappable actors are offered, and show() also turns snapping mode off.
		snappableActors.clear();
	}
	
	@Override
	public void render(float delta){
		super.render(delta);
		
		if(playedSound == -1){
			playedSound = deathTheme.play(islandGame.settingsManager.getSfxVolume());
		}
		
		// elapsedTime keeps growing after 5, so showSummary is what stops the timed slide-in from
		// repeating every frame.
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
		// The rectangle reaches horizontalPad beyond both sides of the 1140-wide area: with a pad
		// of 50 it spans x from -50 to 1190 over the full height of 720.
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
			
			// The 1x1 blackout texture is stretched to the UI stage's visible bounds, so it covers
			// the whole screen including the padding; later exit fades reuse this size.
			Image img = blackout;
			img.setSize(stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
			blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
			stageUI.addActor(blackout);
			
			// Fades the blackout from opaque to transparent over 1.5 s, then removes it so it no
			// longer covers the scene.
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
		// The batch colour is restored after drawing so that later batch users are not tinted.
		Color savedColor = batch.getColor().cpy();
		Color desiredColor = Color.WHITE;
		// Weathers 1, 4 and 5 dim the sprites to 75 percent grey to match the darker fill; every
		// other value draws them in plain white.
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
		// Sprite.draw uses each sprite's own colour, so the tint is set on every sprite and not
		// only on the batch.
		sandBackground.setColor(desiredColor);
		sandBackground.draw(batch);
		deathSkull.setColor(desiredColor);
		deathSkull.draw(batch);
		deathFire.setColor(desiredColor);
		deathFire.draw(batch);
		batch.setColor(savedColor);
		batch.end();
		
		// Stages are drawn after the sprites and in this order, so UI stage actors appear over
		// world actors.
		stageWorld.act(delta);
		stageWorld.draw();
		stageUI.act(delta);
		stageUI.draw();
		stageUI2.act(delta);
		stageUI2.draw();

		if(screenToLoad != 0 && stageUIDoneActing){
			switch(screenToLoad){
			case SCREEN_TITLE:
				// Cleared first, so the counters and the screen change run once even though
				// render() keeps being called.
				this.screenToLoad = 0;
					islandGame.saveManager.setDeathsNoFire(islandGame.saveManager.getDeathsNoFire() + 1);
					islandGame.saveManager.setLastGameOver(4);
					// The day reached is read before the save resets it to 0 and is passed to the
					// next screen; a death on day 12 shows 12 there.
					int curDay = islandGame.saveManager.getCurDay();
					islandGame.saveManager.setCurDay(0);
					// The cloud save and the score submit run only when their checks succeed;
					// otherwise they are skipped.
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
				// Back, D-pad centre, Enter and Space all act as confirm; the method returns
				// false, so the key is never reported as handled.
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
				// The touch is still passed to the base stage after this screen's own response.
				return super.touchDown(screenX, screenY, pointer, button);
			}
		};
		
		// The asset manager must already hold these assets, because get() throws for anything not
		// loaded.
		Texture txTmp = islandGame.assetManager.get("data/" + "common" + "/" + "sandBackground" + ".png", Texture.class);
		sandBackground = new Sprite(txTmp);
		// Centred on (570, 360), the middle of the 1140 by 720 area; a 1024 by 512 texture lands
		// at (58, 104).
		sandBackground.setPosition((570f - sandBackground.getWidth() / 2f), (360f - sandBackground.getHeight() / 2f));
		
		txTmp = islandGame.assetManager.get("data/" + "common" + "/" + "death_skull_overlay" + ".png", Texture.class);
		deathSkull = new Sprite(txTmp);
		
		txTmp = islandGame.assetManager.get("data/" + "common" + "/" + "death_fire_overlay" + ".png", Texture.class);
		deathFire = new Sprite(txTmp);
		
		txTmp = islandGame.assetManager.get("data/" + "common" + "/" + "blackout1x1" + ".png", Texture.class);
		blackout = new Image(txTmp);
		
		deathTheme = islandGame.assetManager.get("data/" + "sound" + "/" + "death" + ".ogg", Sound.class);
		
		// The summary text is formatted with the current day at the moment the screen is shown.
		deathSummary = new SummaryImgBtnDeath(islandGame, "imgBtnFire",
				islandGame.languageStrings.get("noFire"), 
				islandGame.languageStrings.format("noFireSummary", islandGame.saveManager.getCurDay()), Color.WHITE, false, false);
		stageUI.addActor(deathSummary);
		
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
