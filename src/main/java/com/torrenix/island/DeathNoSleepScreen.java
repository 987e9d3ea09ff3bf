/*
 * Shows the game-over screen for exhaustion: each frame it paints a weather-tinted sand backdrop
 * and a skull overlay, plays the death sound once, fades a blackout away on the first frame and
 * slides in a summary panel after five seconds. Confirm input from the action button, the confirm
 * keys or a touch first slides the summary in; once it is in, the same input fades the blackout
 * back to opaque and sets screenToLoad. render watches screenToLoad and, when the inherited
 * stageUIDoneActing flag is true, records the death in the save data and opens the congratulations
 * screen. show must run before render, because it creates every sprite, sound and actor that
 * render uses.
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

public class DeathNoSleepScreen extends AbstractScreen
{
	/**
	 * The only value screenToLoad is compared against; zero means no transition is pending.
	 */
	public static final int SCREEN_TITLE = 6;
	
	/**
	 * True until the first render, which sets up the opening fade and then clears it so that the
	 * fade runs once.
	 */
	private boolean addButtons = true;
	
	private int screenToLoad = 0;
	/**
	 * Seconds since the first render, summed from delta; it drives the five-second delay before
	 * the summary appears.
	 */
	private float elapsedTime;
	private boolean showSummary = false;
	
	Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1f);
	Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1f);

	/**
	 * Read once at construction, so later weather changes in the save are not seen here; render
	 * switches on it, and unboxing means it must not be null.
	 */
	private Integer curWeatherIndex;
	
	private Sprite sandBackground;
	private Sprite deathSkull;
	private Image blackout;
	/**
	 * Holds -1 until the death sound has started.
	 */
	private long playedSound = -1;
	private Sound deathTheme;
	
	SummaryImgBtnDeath deathSummary;
	
    /**
     * Only the weather is captured here; sprites, sound and the summary are created in show.
     */
    public DeathNoSleepScreen(IslandGame islandGame)
    {
    	this.islandGame = islandGame;
    	this.curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();
    }
    
    @Override
    public void dispose()
    {
    	super.dispose();
    	
    	// The super cleanup runs first, then this screen's own assets are unloaded.
    	unloadDeathNoSleepAssets();
    }

    @Override
    public void hide()
    {
    	super.hide();
    }

    @Override
    public void onReleasedACTIONBUTTON()
    {
    	// Input is ignored while the flag is false. A first press with the summary still out
    	// slides it in; a press with the summary in starts the exit.
    	if (stageUIDoneActing)
    	{
    		boolean windowIn = deathSummary.windowIn;
    		
    		if (windowIn)
    		{
    			// Opaque white makes the blackout fully visible; the reversed fade below moves
    			// alpha from 0 back up to this 1 over 1.5 seconds, so the screen darkens before
    			// render switches screens.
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
    	// Nothing on this screen takes part in snapping, so the list is left empty.
    	snappableActors.clear();
    }

    @Override
    public void render(float delta)
    {
    	super.render(delta);
    	
    	// Sound.play returns -1 when the sound could not be played, so the check repeats on later
    	// frames until it starts.
    	if (playedSound == -1)
    	{
    		playedSound = deathTheme.play(islandGame.settingsManager.getSfxVolume());
    	}
    	
    	elapsedTime += delta;
    	
    	// At 60 frames per second, with delta near 0.0167, this passes after about 300 frames;
    	// showSummary keeps SlideIn from being called again on every later frame.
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
			// The flag is cleared before the update, so each request causes one update.
			bUpdateUIData = false;
			updateUIData();
		}		
		
		// Background fill colour depends on the current weather
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		// The rectangle starts horizontalPad left of zero and is 2*horizontalPad wider than 1140,
		// so a pad of 60 spans x -60 to 1200 and covers both side margins. Weather 1, 4 and 5 use
		// one fill, 2 and 3 the other, and any other index draws nothing.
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
		
		// First frame only: the blackout is placed at the bottom-left of the UI area, then faded
		// from its current alpha to 0 over 1.5 seconds and removed from the stage when the fade
		// ends.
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
    	
        // The batch colour is saved here and restored after the sprites are drawn. Weather 1, 4
        // and 5 tint the sprites with colorDark (75% grey); every other index leaves them white.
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
		
		batch.setColor(old1);
			
    	batch.end();
    	
		// The stages draw after the batch ends, in world, UI, UI2 order, so the summary and the
		// blackout sit above the sprites.
		stageWorld.act(delta);
	    stageWorld.draw();
	    
	    stageUI.act(delta);
	    stageUI.draw();
	    
	    stageUI2.act(delta);
	    stageUI2.draw();
	    
	    // screenToLoad is reset before any other step, so this block runs once per confirmed exit.
	    if (screenToLoad != 0 && stageUIDoneActing)
	    {
	    	if (screenToLoad == SCREEN_TITLE)
			{
	    		screenToLoad = 0;
	    		
	    		islandGame.saveManager.setDeathsNoSleep(islandGame.saveManager.getDeathsNoSleep() + 1);
	    		islandGame.saveManager.setLastGameOver(6);
	    		// The day is read before it is reset to 0, so the congratulations screen gets the
	    		// day the player reached.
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
    	
    	// stageWorld is replaced with a stage whose keyUp and touchDown repeat the confirm logic
    	// of onReleasedACTIONBUTTON.
    	stageWorld = new CustomStage(islandGame, viewport)
    	{
    		@Override
	   		public boolean keyUp(int keyCode)
    		{
    			// Back, D-pad centre, Enter and Space all confirm; returning false leaves the key
    			// event unhandled for other input processors.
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
    			
    			// The touch is passed on after the confirm logic, so the stage's actors still
    			// receive it.
    			return super.touchDown(x, y, pointer, button);
			}
		};
		
		// AssetManager.get throws if the asset is not yet loaded, so these assets must be loaded
		// before show. Subtracting half the size from (570, 360) centres the sprite; a 1140 by 720
		// texture would land at (0, 0).
		Texture sandBackgroundTexture = islandGame.assetManager.get("data/common/sandBackground.png", Texture.class);
	    sandBackground = new Sprite(sandBackgroundTexture);
	    sandBackground.setPosition( (570f-(sandBackground.getWidth() / 2f)) , (360f-(sandBackground.getHeight() / 2f)) );
	    
	    Texture deathSkullTexture = islandGame.assetManager.get("data/common/death_skull_overlay.png", Texture.class);
		deathSkull = new Sprite(deathSkullTexture);

		Texture blackoutTexture = islandGame.assetManager.get("data/common/blackout1x1.png", Texture.class);		
		blackout = new Image(blackoutTexture);
		
		deathTheme = islandGame.assetManager.get("data/sound/death.ogg", Sound.class);
	    
		Object[] params = {islandGame.saveManager.getCurDay()};
		// The current day is the only format parameter of the summary text.
		deathSummary = new SummaryImgBtnDeath(islandGame, "imgBtnSleep", islandGame.languageStrings.get("exhaustion"), islandGame.languageStrings.format("exhaustionSummary", params), Color.WHITE, false, false);
		stageUI.addActor(deathSummary);
		
	    // These run after the stages and actors above have been created.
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
