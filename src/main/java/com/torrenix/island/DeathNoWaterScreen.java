/*
 * Shows the game-over screen for dehydration: each frame it paints a weather-tinted sand backdrop
 * with skull and coconut overlays, plays the death sound once, fades a blackout away on the first
 * frame and slides a summary panel in after five seconds. The action button, the confirm keys or a
 * touch first bring the summary in; once it is in, the next confirm fades the blackout to opaque
 * and sets screenToLoad. render then waits for the inherited stageUIDoneActing flag, records the
 * death in the save data and opens the congratulations screen. show must run before render, since
 * it creates the sprites, sound and actors.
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

public class DeathNoWaterScreen extends AbstractScreen
{
	/**
	 * screenToLoad is checked against this value only; zero means no screen switch is pending.
	 */
	public static final int SCREEN_TITLE = 6;
	
	/**
	 * Cleared on the first render after the opening fade is set up, so that the fade happens once.
	 */
	private boolean addButtons = true;
	
	private int screenToLoad = 0;
	/**
	 * Accumulated delta in seconds since rendering began, used for the five-second summary delay.
	 */
	private float elapsedTime;
	private boolean showSummary = false;
	
	Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1f);
	Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1f);

	/**
	 * Captured in the constructor and never refreshed; both switches in render unbox it, so a null
	 * value would throw there.
	 */
	private Integer curWeatherIndex;
	
	private Sprite sandBackground;
	private Sprite deathSkull;
	private Sprite deathCoconuts;
	private Image blackout;
	/**
	 * Stays -1 until the death sound has started.
	 */
	private long playedSound = -1;
	private Sound deathTheme;
	
	SummaryImgBtnDeath deathSummary;
	
    /**
     * Only the weather is read here; the assets and the summary panel are built later in show.
     */
    public DeathNoWaterScreen(IslandGame islandGame)
    {
    	this.islandGame = islandGame;
    	this.curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();
    }
    
    @Override
    public void dispose()
    {
    	super.dispose();
    	
    	// This screen's assets are unloaded after the super cleanup.
    	unloadDeathNoWaterAssets();
    }

    @Override
    public void hide()
    {
    	super.hide();
    }

    @Override
    public void onReleasedACTIONBUTTON()
    {
    	// Nothing happens until the flag is true. With the summary still out, a press slides it
    	// in; with it in, a press begins the exit.
    	if (stageUIDoneActing)
    	{
    		boolean windowIn = deathSummary.windowIn;
    		
    		if (windowIn)
    		{
    			// Opaque white gives the blackout full alpha; reversing the fade runs alpha from 0
    			// up to that 1 over 1.5 seconds, so the screen goes dark before render switches
    			// screens.
    			blackout.setColor(Color.WHITE);
    			stageUI.addActor(blackout);
    			
    			AlphaAction fade = new AlphaAction() {
    				public void end () {
    					super.end();
    				}
    			};
    			fade.setAlpha(0f);
    			fade.setReverse(true);
    			fade.setDuration(1.5f);
    			blackout.addAction(fade);
    			
    			screenToLoad = SCREEN_TITLE;
    		}
    		else
    		{
    			if (!windowIn) deathSummary.SlideIn();
    		}
    	}
    	
    	super.onReleasedACTIONBUTTON();
    }

    @Override
    public void pause()
    {
    	super.pause();
    }

    @Override
    public void populateSnappableActors()
    {
    	// This screen offers nothing to snap to, so the list stays empty.
    	snappableActors.clear();
    }

    @Override
    public void render(float delta)
    {
    	super.render(delta);
    	
    	if (playedSound == -1)
    	{
    		// Sound.play returns -1 when it cannot play, in which case later frames try again
    		// until it starts.
    		playedSound = deathTheme.play(islandGame.settingsManager.getSfxVolume());
    	}
    	
    	elapsedTime += delta;
    	
    	// At 60 frames per second (delta about 0.0167) this becomes true after roughly 300 frames;
    	// showSummary makes the SlideIn call happen once.
    	if (elapsedTime >= 5f)
    	{
    		if (!showSummary)
    		{
    			deathSummary.SlideIn();
    			showSummary = true;
    		}
    	}
			
		if (bUpdateUIData)
		{
			// Clearing the flag before updating means one update per request.
			bUpdateUIData = false;
			updateUIData();
		}		
		
		// Background fill colour depends on the current weather
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		// The fill starts at -horizontalPad and is 1140 + 2*horizontalPad wide, so a pad of 60
		// covers x -60 to 1200 and fills both side margins. Weather 1, 4 and 5 use one fill, 2 and
		// 3 the other, and other values draw nothing.
		switch(curWeatherIndex)
		{
			case 1:
				shapeRenderer.rect(0f-horizontalPad, 0f, 1140f+(horizontalPad*2f), 720f, Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b") );
				break;
			case 2:
				shapeRenderer.rect(0f-horizontalPad, 0f, 1140f+(horizontalPad*2f), 720f, Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964") );
				break;
			case 4:
				shapeRenderer.rect(0f-horizontalPad, 0f, 1140f+(horizontalPad*2f), 720f, Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b") );
				break;
			case 3:
				shapeRenderer.rect(0f-horizontalPad, 0f, 1140f+(horizontalPad*2f), 720f, Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964") );
				break;
			case 5:
				shapeRenderer.rect(0f-horizontalPad, 0f, 1140f+(horizontalPad*2f), 720f, Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b") );
				break;
		}
		shapeRenderer.end();
		
		// First frame only: the blackout is placed at the bottom-left of the UI area, faded from
		// its current alpha to 0 over 1.5 seconds, and removed from the stage when the fade ends.
		if (addButtons)
	    {
	    	addButtons = false;
	    	
	    	blackout.setSize(stageUI.screenRight()-stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
	    	blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
			stageUI.addActor(blackout);
			
			AlphaAction fade = new AlphaAction()
		    {
			    public void end ()
			    {
			   		super.end();
			   		blackout.remove();
			    }
		    };
		    fade.setAlpha(0f);
		    fade.setDuration(1.5f);
		    blackout.addAction(fade);
	    }
        
    	batch.begin();
    	
        // The original batch colour is restored after drawing. Weather 1, 4 and 5 tint all three
        // sprites with colorDark (75% grey); every other value leaves them white.
        Color old1 = batch.getColor().cpy();
        Color new1 = Color.WHITE;
	    
		switch (curWeatherIndex)
		{
			case 1:
				batch.setColor(colorDark);
				new1 = colorDark;
				break;
			case 4:
				batch.setColor(colorDark);
				new1 = colorDark;
				break;
			case 5:
				batch.setColor(colorDark);
				new1 = colorDark;
				break;
		}

		sandBackground.setColor(new1);
		sandBackground.draw(batch);
		
		deathSkull.setColor(new1);
		deathSkull.draw(batch);
		
		// The coconut overlay draws after the skull, so it sits on top of it.
		deathCoconuts.setColor(new1);
		deathCoconuts.draw(batch);
		
		batch.setColor(old1);
			
    	batch.end();
    	
		// The stages draw after the batch has ended, in world, UI, UI2 order, so the summary and
		// the blackout cover the sprites.
		stageWorld.act(delta);
	    stageWorld.draw();
	    
	    stageUI.act(delta);
	    stageUI.draw();
	    
	    stageUI2.act(delta);
	    stageUI2.draw();
	    
	    // screenToLoad is zeroed before anything else, so the save updates and the screen switch
	    // happen once per exit.
	    if (screenToLoad != 0 && stageUIDoneActing)
	    {
	    	if (screenToLoad == SCREEN_TITLE)
			{
	    		screenToLoad = 0;
	    		
	    		islandGame.saveManager.setDeathsNoWater(islandGame.saveManager.getDeathsNoWater() + 1);
	    		islandGame.saveManager.setLastGameOver(2);
	    		// The day is kept before it is reset to 0 and is passed to the congratulations
	    		// screen.
	    		int saveDay = islandGame.saveManager.getCurDay();
	    		islandGame.saveManager.setCurDay(0);
				
	    		// The cloud save runs only when signed in, and the score submit only when that
	    		// account is logged in.
	    		if (islandGame.actionResolver.isSignedIn())
				{
					islandGame.actionResolver.saveToCloud();
				}
				if (islandGame.actionResolver.isFacebookLoggedIn())
				{
					islandGame.actionResolver.submitFacebookSP();
				}
				
				islandGame.incrementSessionDeathCount();
				
				islandGame.ShowCongratulationsScreen(saveDay, false, true);
			}
	    }
    }

    @Override
    public void resize(int width, int height)
    {    	
    	super.resize(width, height);
    }

    @Override
    public void resume()
    {
    	super.resume();
    }

    @Override
    public void show()
    {
    	super.show();
    	
    	// The new stage's keyUp and touchDown perform the same confirm steps as
    	// onReleasedACTIONBUTTON.
    	stageWorld = new CustomStage(islandGame, viewport)
    	{
    		@Override
	   		public boolean keyUp(int keyCode)
    		{
    			// Back, D-pad centre, Enter and Space confirm; false is returned, so the key is
    			// not marked handled.
    			if (keyCode == Keys.BACK || keyCode == Keys.DPAD_CENTER || keyCode == Keys.ENTER || keyCode == Keys.SPACE)
    			{
    				if (stageUIDoneActing)
    			    {
    					boolean windowIn = deathSummary.windowIn;
    		    		
    		    		if (windowIn)
    		    		{
    		    			blackout.setColor(Color.WHITE);
    		    			stageUI.addActor(blackout);
    		    			
    		    			AlphaAction fade = new AlphaAction() {
    		    				public void end () {
    		    					super.end();
    		    				}
    		    			};
    		    			fade.setAlpha(0f);
    		    			fade.setReverse(true);
    		    			fade.setDuration(1.5f);
    		    			blackout.addAction(fade);
    		    			
    		    			screenToLoad = SCREEN_TITLE;
    		    		}
    		    		else
    		    		{
    		    			if (!windowIn) deathSummary.SlideIn();
    		    		}
    			    }
    			}
    			
    			return false;
    		}
    		
    		@Override
			public boolean touchDown(int x, int y, int pointer, int button)
			{			
    			if (stageUIDoneActing)
			    {
    				boolean windowIn = deathSummary.windowIn;
		    		
		    		if (windowIn)
		    		{
		    			blackout.setColor(Color.WHITE);
		    			stageUI.addActor(blackout);
		    			
		    			AlphaAction fade = new AlphaAction() {
		    				public void end () {
		    					super.end();
		    				}
		    			};
		    			fade.setAlpha(0f);
		    			fade.setReverse(true);
		    			fade.setDuration(1.5f);
		    			blackout.addAction(fade);
		    			
		    			screenToLoad = SCREEN_TITLE;
		    		}
		    		else
		    		{
		    			if (!windowIn) deathSummary.SlideIn();
		    		}
			    }
    			
    			// After the confirm logic, the touch still goes to the stage's actors through the
    			// super call.
    			return super.touchDown(x, y, pointer, button);
			}
		};
		
		// AssetManager.get throws for assets that are not already loaded, so these must be loaded
		// before show. The sand sprite is centred on (570, 360); a 1140 by 720 texture would sit
		// at (0, 0).
		Texture sandBackgroundTexture = islandGame.assetManager.get("data/common/sandBackground.png", Texture.class);
	    sandBackground = new Sprite(sandBackgroundTexture);
	    sandBackground.setPosition( (570f-(sandBackground.getWidth() / 2f)) , (360f-(sandBackground.getHeight() / 2f)) );
	    
		Texture deathSkullTexture = islandGame.assetManager.get("data/common/death_skull_overlay.png", Texture.class);
		deathSkull = new Sprite(deathSkullTexture);
		
		Texture deathCocoTexture = islandGame.assetManager.get("data/common/death_coco_overlay.png", Texture.class);
		deathCoconuts = new Sprite(deathCocoTexture);

		Texture blackoutTexture = islandGame.assetManager.get("data/common/blackout1x1.png", Texture.class);		
		blackout = new Image(blackoutTexture);
		
		deathTheme = islandGame.assetManager.get("data/sound/death.ogg", Sound.class);
	    
		Object[] params = {islandGame.saveManager.getCurDay()};
		// The current day is supplied as the format parameter of the dehydration summary text.
		deathSummary = new SummaryImgBtnDeath(islandGame, "imgBtnWater", islandGame.languageStrings.get("dehydration"), islandGame.languageStrings.format("dehydrationSummary", params), Color.WHITE, false, false);
		stageUI.addActor(deathSummary);
		
	    // Called once the stages and actors above exist.
	    setupHourglass();
	    setupHandPointer();
	    setupInputMultiplexer();
        
		snappingModeEnabled = false;
    }
    
    @Override
    public void reloadScreen()
    {
    
    }
    
    @Override
    public void updateUIData()
    {
   	
    }
}
