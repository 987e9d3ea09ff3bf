/*
 * Declares one call that draws a patch with a position, size, origin, rotation and per-axis scale.
 */
package render.tiled;

import drawing.Batch;

public interface PatchRenderer extends BodyData
{
	void drawPatch( Batch batch, float x, float y, float width, float height, float originX, float originY,
		float rotation, float scaleX, float scaleY );
}
