/*
 * Fills a rectangle by repeating a texture region at a scale, with partial tiles covering what
 * whole tiles leave over. drawTiled first splits each axis into a whole-tile count and leftover
 * edges according to alignment flags. It then draws the left column, bottom row, interior grid,
 * top row and right column in order, carrying the draw position from one pass to the next. draw
 * applies the tint around that call, and copy makes a tinted duplicate.
 */
package render.tiled;

import drawing.Batch;
import drawing.Climber;
import graphics.Color;
import graphics.Texture;
import utils.Align;

public class TiledDrawable extends ItemActor
{
	private final Color tint = new Color( 1, 1, 1, 1 );
	private float scale = 1;
	/**
	 * Passed to drawTiled as its alignment flags, not as a gap between tiles.
	 */
	private int spacing = 12;
	
	public TiledDrawable()
	{}
	
	public static void drawTiled( Batch batch, Climber region, float x, float y, float width, float height, float scale,
		int spacing )
	{
		float regionWidth = region.getRegionWidth() * scale;
		float regionHeight = region.getRegionHeight() * scale;
		
		Texture texture = region.getTexture();
		
		// The names are swapped here: v1/v2 hold the horizontal texture coordinates, u1/u2 the vertical ones
		float textureUnscaledWidth = texture.getWidth();
		float textureUnscaledHeight = texture.getHeight();
		// The scaled texture size turns drawn lengths into texture-coordinate fractions below; a
		// 35-unit edge on a 512-wide texture at scale 1 spans 35/512.
		float textureWidth = textureUnscaledWidth * scale;
		float textureHeight = textureUnscaledHeight * scale;
		
		float v1 = region.getU();
		float v2 = region.getU2();
		float u1 = region.getV();
		float u2 = region.getV2();
		
		float leftWidth = 0, rightWidth = 0;
		float tileWidth = regionWidth;
		float v2tileEdge = v2;
		float vWidth = v1;
		float tempWidth = width;
		int xIncrementNum = 1;
		
		{
			float floatNumberOfTilesX = width / tileWidth;
			// Counts the whole tiles that fit, rounded down: width 250 with tile width 60 gives 4.
			int numberOfTilesX = (int)floatNumberOfTilesX;
			
			// Left alignment puts the leftover on the right, and right alignment puts it on the
			// left.
			if ( Align.isLeft( spacing ) )
			{
				rightWidth = width - numberOfTilesX * tileWidth;
			}
			else if ( Align.isRight( spacing ) )
			{
				leftWidth = width - numberOfTilesX * tileWidth;
			}
			else
			{
				// When centered, an even count is reduced by one so it is odd, and the leftover is
				// halved. For width 250 and tile 60, 4 becomes 3 and each side gets 0.5 × (250 −
				// 180) = 35; with zero tiles both sides stay 0.
				if ( numberOfTilesX != 0 )
				{
					if ( numberOfTilesX % 2 != 1 )
					{
						numberOfTilesX--;
					}
					
					leftWidth = 0.5f * ( width - numberOfTilesX * tileWidth );
				}
				rightWidth = leftWidth;
			}
			xIncrementNum = numberOfTilesX;
		}
		
		float topHeight = 0, bottomHeight = 0;
		float u2tileEdge = u2;
		float tileHeight = regionHeight;
		float tempHeight = height;
		int yIncrementNum = 1;
		
		{
			float floatNumberOfTilesY = height / tileHeight;
			int numberOfTilesY = (int)( floatNumberOfTilesY );
			
			// The same rules apply vertically: top alignment leaves the leftover at the bottom,
			// bottom alignment at the top, and centering splits it around an odd count.
			if ( Align.isTop( spacing ) )
			{
				bottomHeight = height - numberOfTilesY * tileHeight;
			}
			else if ( Align.isBottom( spacing ) )
			{
				topHeight = height - numberOfTilesY * tileHeight;
			}
			else
			{
				if ( numberOfTilesY != 0 )
				{
					if ( numberOfTilesY % 2 != 1 )
					{
						numberOfTilesY--;
					}
					
					bottomHeight = 0.5f * ( height - numberOfTilesY * tileHeight );
				}
				topHeight = bottomHeight;
			}
			yIncrementNum = numberOfTilesY;
		}
		
		float xInitialPos = x;
		// Vertical draw position, carried over between the column and row passes
		float yPos = y;
		if ( leftWidth > 0 )
		{
			// The left column samples the end of the region, so it continues the pattern into the
			// first whole tile.
			float vLeftWidth = v2 - leftWidth / textureWidth;
			if ( bottomHeight > 0 )
			{
				float uBottomHeight = u1 + bottomHeight / textureHeight;
				batch.draw( texture, x, y, leftWidth, bottomHeight, vLeftWidth, uBottomHeight, v2, u1 );
				yPos = y + bottomHeight;
			}
			// With no whole tiles and vertical centering, one cropped piece of the full height
			// replaces the loop. uOffset trims both ends equally: height 30 with tile height 60
			// trims a quarter of the region from each end.
			if ( yIncrementNum == 0 && Align.isCenterVertical( spacing ) )
			{
				float uOffset = 0.5f * ( u2 - u1 ) * ( 1 - tempHeight / tileHeight );
				batch.draw( texture, x, yPos, leftWidth, height, vLeftWidth, u2 - uOffset, v2, u1 + uOffset );
				yPos += height;
			}
			else
			{
				for ( int i = 0; i < yIncrementNum; i++ )
				{
					batch.draw( texture, x, yPos, leftWidth, tileHeight, vLeftWidth, u2, v2, u1 );
					yPos += tileHeight;
				}
			}
			if ( topHeight > 0 )
			{
				batch.draw( texture, x, yPos, leftWidth, topHeight, vLeftWidth, u2tileEdge, v2, u2tileEdge - topHeight
					/ textureHeight );
			}
			xInitialPos = x + leftWidth;
		}
		// The bottom row starts right of the left column and samples only the first bottomHeight /
		// textureHeight of the region from u1.
		if ( bottomHeight > 0 )
		{
			float yInitialPos = y;
			float xPos = xInitialPos;
			float uBottomHeight = u1 + bottomHeight / textureHeight;
			if ( xIncrementNum == 0 && Align.isCenterHorizontal( spacing ) )
			{
				float vOffset = 0.5f * ( v2 - vWidth ) * ( 1 - tempWidth / tileWidth );
				batch.draw( texture, xPos, yInitialPos, width, bottomHeight, vWidth + vOffset, uBottomHeight, v2 - vOffset,
					u1 );
			}
			else
			{
				for ( int i = 0; i < xIncrementNum; i++ )
				{
					batch.draw( texture, xPos, yInitialPos, tileWidth, bottomHeight, vWidth, uBottomHeight, v2tileEdge, u1 );
					xPos += tileWidth;
				}
			}
			yPos = y;
		}
		float xStart = x + leftWidth;
		float xSize = tileWidth;
		float vStart = vWidth;
		float vSize = v2tileEdge;
		int xRemaining = xIncrementNum;
		// With no whole tiles and horizontal centering, the interior becomes one full-width column
		// with its texture range cropped by vOffset on both sides.
		if ( xIncrementNum == 0 && Align.isCenterHorizontal( spacing ) )
		{
			float vOffset = 0.5f * ( v2 - vWidth ) * ( 1 - tempWidth / tileWidth );
			vStart = vWidth + vOffset;
			vSize = v2 - vOffset;
			xSize = width;
			xRemaining = 1;
		}
		float yStart = bottomHeight;
		float ySize = tileHeight;
		float uStart = u2;
		float uSize = u1;
		int yRemaining = yIncrementNum;
		if ( yIncrementNum == 0 && Align.isCenterVertical( spacing ) )
		{
			float uOffset = 0.5f * ( u2 - u1 ) * ( 1 - tempHeight / tileHeight );
			uStart = u2 - uOffset;
			uSize = u1 + uOffset;
			ySize = height;
			yRemaining = 1;
		}
		
		// After this loop, xPos is at the right end of the interior and yPos is above its last
		// row; the top row and right column start from there.
		float xPos = xStart;
		for ( int i = 0; i < xRemaining; i++ )
		{
			yPos = y + yStart;
			for ( int j = 0; j < yRemaining; j++ )
			{
				batch.draw( texture, xPos, yPos, xSize, ySize, vStart, uStart, vSize, uSize );
				yPos += ySize;
			}
			xPos += xSize;
		}
		
		if ( topHeight > 0 )
		{
			float uTopHeight = u2 - topHeight / textureHeight;
			if ( xIncrementNum == 0 && Align.isCenterHorizontal( spacing ) )
			{
				float vOffset = 0.5f * ( v2 - vWidth ) * ( 1 - tempWidth / tileWidth );
				batch.draw( texture, xInitialPos, yPos, width, topHeight, vWidth + vOffset, u2, v2 - vOffset, uTopHeight );
			}
			else
			{
				float xPos2 = xInitialPos;
				for ( int i = 0; i < xIncrementNum; i++ )
				{
					batch.draw( texture, xPos2, yPos, tileWidth, topHeight, vWidth, u2, v2tileEdge, uTopHeight );
					xPos2 += tileWidth;
				}
				xPos = xPos2;
			}
		}
		if ( rightWidth > 0 )
		{
			float xPos2 = xPos;
			// The right column samples the start of the region, so it continues the pattern out of
			// the last whole tile.
			float vRightWidth = vWidth + rightWidth / textureWidth;
			yPos = y;
			if ( bottomHeight > 0 )
			{
				float uBottomHeight = u1 + bottomHeight / textureHeight;
				batch.draw( texture, xPos2, yPos, rightWidth, bottomHeight, vWidth, uBottomHeight, vRightWidth, u1 );
				yPos += bottomHeight;
			}
			if ( yIncrementNum == 0 && Align.isCenterVertical( spacing ) )
			{
				float uOffset = 0.5f * ( u2 - u1 ) * ( 1 - tempHeight / tileHeight );
				batch.draw( texture, xPos2, yPos, rightWidth, height, vWidth, u2 - uOffset, vRightWidth, u1 + uOffset );
				yPos += height;
			}
			else
			{
				for ( int i = 0; i < yIncrementNum; i++ )
				{
					batch.draw( texture, xPos2, yPos, rightWidth, tileHeight, vWidth, u2, vRightWidth, u1 );
					yPos += tileHeight;
				}
			}
			if ( topHeight > 0 )
			{
				float uTopHeight = u2 - topHeight / textureHeight;
				batch.draw( texture, xPos2, yPos, rightWidth, topHeight, vWidth, u2, vRightWidth, uTopHeight );
			}
		}
	}
	
	@Override
	public void draw( Batch batch, float x, float y, float width, float height )
	{
		// The packed color is saved and restored so the tint multiplication affects only this
		// drawing.
		final float previousColor = batch.getPackedColor();
		batch.setColor( batch.getColor().mul( tint ) );
		drawTiled( batch, getRegion(), x, y, width, height, scale, spacing );
		batch.setPackedColor( previousColor );
	}
	
	@Override
	public void drawPatch( Batch batch, float x, float y, float width, float height, float originX, float originY,
		float rotation, float scaleX, float scaleY )
	{
		// Always throws, so this drawable can only be drawn through draw.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public TiledDrawable copy( Color tint )
	{
		// The tint is set on the new instance's own color, and the four edge sizes are then copied
		// across explicitly.
		final TiledDrawable tiledDrawable = new TiledDrawable( this );
		tiledDrawable.tint.set( tint );
		tiledDrawable.setLeftWidth( getLeftWidth() );
		tiledDrawable.setRightWidth( getRightWidth() );
		tiledDrawable.setTopHeight( getTopHeight() );
		tiledDrawable.setBottomHeight( getBottomHeight() );
		return tiledDrawable;
	}
	
	public TiledDrawable( ItemActor drawable )
	{
		super( drawable );
	}
	
}
