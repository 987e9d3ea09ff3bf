/*
 * Draws a registry texture as an image through the game's star shader, passing it a fixed percent.
 * draw swaps that shader into the batch, sets the u_percent uniform, draws the image, then
 * restores the batch's previous shader. act keeps a bounds rectangle matching the actor's current
 * position and size.
 */
package app.game;

import drawing.Batch;
import geometry.Rectangle;
import glutils.ShaderProgram;
import graphics.Texture;
import widgets.Image;

public class PercentShaderActor extends Image
{
	private Game game;
	private ShaderProgram shader;
	private float time = 0;
	private float x, y, rotation, scaleX, scaleY, percent;
	
	private Rectangle bounds;
	
	public PercentShaderActor( Game game, String textureName, float x, float y, float rotation, float scaleX, float scaleY, float percent )
	{
		super( game.componentRegistry.get( textureName, Texture.class ) );
		this.game = game;
		this.x = x;
		this.y = y;
		this.rotation = rotation;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.percent = percent;
		
		setX( x );
		setY( y );
		
		setOrigin( 4 );
		
		setRotation(rotation);
		setScaleXY(scaleX, scaleY);
		
		bounds = new Rectangle(getX(),getY(),getWidth(),getHeight());
	}

	@Override
	public void draw( Batch batch, float parentAlpha )
	{
		shader = batch.getShader();
		batch.setShader( game.starSprite );
		
		game.starSprite.setUniformf( "u_percent", percent );
		
		super.draw( batch , parentAlpha );
		
		batch.setShader( shader );
	}
	
	@Override
	public void act( float delta )
	{
		super.act( delta );
		bounds.set(getX(),getY(),getWidth(),getHeight());
		time += delta;
	}
}
