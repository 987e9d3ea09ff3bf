/*
 * Plays a looping flame animation whose drawn size follows a heat value, and plays a sound when
 * the heat rises. The constructor loads the sound and atlas from the game's component registry and
 * builds an animation from the atlas regions at 1/12 second per frame. act advances the clock that
 * draw uses to pick the frame. setHeat and setHeatRaw both store the heat, but only setHeat can
 * play a sound.
 */
package app.game;

import audio.Sound;
import drawing.Animation;
import drawing.Batch;
import drawing.Climber;
import drawing.TextureAtlas;
import geometry.Rectangle;
import graphics.Color;
import scene.Actor;
import scene.ButtonState;

public class FireActor extends Actor
{
	
	private Game game;
	private float heat, flameScale;
	private Sound increaseSound;
	private float elapsed = 0f;
	
	private TextureAtlas animationData;
	private Animation<Climber> animation;
	private Color tint;
	
	float startX,startY;
	float frameWidth,frameHeight;
		
	public Rectangle bounds;
	
	public FireActor( Game game, Color tint, float heat, float scale )
	{
		this.game = game;
		this.tint = tint;
		this.heat = heat;
		setScale(scale);
		
		increaseSound = game.componentRegistry.get( "data/sound/fire_increase.ogg", Sound.class );
		animationData = game.componentRegistry.get( "data/fire/fire.txt", TextureAtlas.class );
		animation = new Animation<>( 1 / 12f, animationData.getRegions() );
		
		startX = getX();
		startY = getY();
		// Frame size is the first atlas region times the scale, while the bounds below use the
		// unscaled region size.
		frameWidth = ((TextureAtlas.AtlasRegion)animationData.getRegions().get(0)).getRegionWidth()*scale;
		frameHeight = ((TextureAtlas.AtlasRegion)animationData.getRegions().get(0)).getRegionHeight()*scale;
		setOrigin(4);
		setBounds(startX,startY,((TextureAtlas.AtlasRegion)animationData.getRegions().get(0)).getRegionWidth(),((TextureAtlas.AtlasRegion)animationData.getRegions().get(0)).getRegionHeight());
		
		bounds = new Rectangle(startX,startY,((TextureAtlas.AtlasRegion)animationData.getRegions().get(0)).getRegionWidth(),((TextureAtlas.AtlasRegion)animationData.getRegions().get(0)).getRegionHeight());
		setTouchable( ButtonState.enabled );
		
	}
	
	@Override
	public void draw( Batch batch, float parentAlpha )
	{
		final Color color = batch.getColor();
		final Color fadeColor = new Color( Color.WHITE );
		// Only the parent's alpha is applied, and the batch color is put back afterwards so later
		// actors are unaffected.
		fadeColor.alpha *= parentAlpha;
		batch.setColor( fadeColor );
		
		float usedHeat = heat;
		// Heat at or below 0.10 after rounding to hundredths draws at 0.1. For example, 0.104
		// rounds to 10 and draws at 0.1, while 0.106 rounds to 11 and draws at 0.106; zero or
		// negative heat also draws at 0.1.
		if ( Math.round( heat * 100 ) <= 10 )
			usedHeat = 0.1f;
		
		Climber frame = animation.getKeyFrame( elapsed * 1f, true );
		
		// The origin is at half the frame width and zero height, so scaling by heat grows the
		// flame from its bottom center.
		batch.drawRegion( frame, getX(),
			getY(), frameWidth / 2, 0, frameWidth, frameHeight, usedHeat, usedHeat, 0 );
		
		batch.setColor( color );
	}
	
	public float getHeat()
	{
		return heat;
	}
	
	public void setHeat( float heat )
	{
		// The sound plays only when heat strictly rises, at the sound setting times heat capped at
		// 1; raising the heat to 1.5 plays at the full setting volume.
		if ( heat > this.heat )
		{
			flameScale = heat;
			if ( heat > 1 )
				flameScale = 1;
			increaseSound.play( game.settings.getSoundVolume() * flameScale );
		}
		this.heat = heat;
	}
	
	/**
	* Sets the heat without playing the increase sound.
	*/
	public void setHeatRaw( float heat )
	{
		this.heat = heat;
	}
	
	@Override
	protected void transformChanged()
	{
		super.transformChanged();
	}
	
	@Override
	public void act( float delta )
	{
		super.act( delta );
		elapsed += delta;
	}
	
	@Override
	public void setColor( Color tint )
	{
		super.setColor( tint );
		this.tint = tint;
	}
}
