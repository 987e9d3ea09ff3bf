/*
 * Moves a single rain-drop sprite to a new random spot and tilt every tenth of a second. The
 * constructor takes the current screen as a GameScreen, whose background stage bounds give the
 * horizontal spawn range, and places the first drop immediately.
 */
package app.game;

import drawing.Batch;
import drawing.Sprite;
import graphics.Color;
import graphics.Texture;
import scene.Actor;
import scene.ButtonState;

public class RainSpawner extends Actor
{
	
	private Game game;
	boolean fromLeft;
	private float timer = 0;
	private GameScreen landscape;
	
	Sprite rainDrop;
	
	public RainSpawner( Game game, boolean fromLeft )
	{
		this.game = game;
		this.fromLeft = fromLeft;
		rainDrop = new Sprite( game.componentRegistry.get("data/rain/rainDrop.png", Texture.class) );
		setBounds( rainDrop.getX(), rainDrop.getY(), rainDrop.getWidth(), rainDrop.getHeight() );
		setTouchable( ButtonState.enabled );
		
		try
		{
			// If the screen is not a GameScreen, the exception is printed and landscape stays
			// null. spawnDrop then catches its own NullPointerException and keeps its default
			// range.
			landscape = (GameScreen)game.getScreen();
		}
		catch (ClassCastException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		spawnDrop();
	}
	
	@Override
	public void draw( Batch batch, float alpha )
	{
		rainDrop.setColor( Color.WHITE );
		rainDrop.draw( batch );
	}
	
	public void spawnDrop()
	{
		// These defaults are used when the landscape lookup throws; right holds the minimum x and
		// left the maximum x.
		float left = 1140;
		float right = 0;
		try
		{
			right = landscape.backgroundStage.getMinX();
			left = landscape.backgroundStage.getMaxX();
		}
		catch (ClassCastException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		
		float drumXspeed;
		float speedFrom = 0;
		float speedTo = 10;
		// The tilt range is 0 to 10 degrees, or -10 to 0 when fromLeft is set.
		if ( fromLeft )
		{
			speedFrom = -10;
			speedTo = 0;
		}
		
		float spawnAtX = game.random.nextFloat() * ( left - right ) + right;
		float spawnAtY = game.random.nextFloat() * ( 720 - 0 ) + 0;
		drumXspeed = game.random.nextFloat() * ( speedTo - speedFrom ) + speedFrom;
		
		setPosition( spawnAtX, spawnAtY );
		setRotation( drumXspeed );
	}
	
	@Override
	protected void transformChanged()
	{
		// draw uses only the sprite, so the actor's position and rotation must be copied onto it
		// here.
		rainDrop.setPosition( getX(), getY() );
		rainDrop.setRotation( getRotation() );
		super.transformChanged();
	}
	
	@Override
	public void act( float delta )
	{
		super.act( delta );
		
		timer += delta;
		if ( timer >= 0.1f )
		{
			spawnDrop();
			// The timer is reset to zero rather than reduced by 0.1, so any overshoot is dropped.
			// With 0.016 frames, a respawn comes on the seventh frame, at 0.112.
			timer = 0;
		}
	}
}
