/*
 * An Image that flashes white for a tenth of a second after each takeDamage call. It also keeps an
 * axis-aligned rectangle of its position and unscaled size, plus the pose it was created with.
 * takeDamage sets the flash flag and zeroes a timer, act clears the flag once the timer reaches
 * 0.1, and draw swaps in the game's white shader only while the flag is set.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class KrakenPiece extends Image
{
    private Rectangle rectBounds;

    private float startX,
            startY,
            startRotation,
            startScaleX,
            startScaleY,
            elapsedTime = 0;

    private boolean drawWhite = false;

    private ShaderProgram defaultShader;

    private IslandGame islandGame;

    public KrakenPiece(IslandGame islandGame, String texturePath, float startX, float startY, float startRotation, float startScaleX, float startScaleY)
    {
        super(islandGame.assetManager.get(texturePath, Texture.class));

        this.islandGame = islandGame;

        this.startX = startX;
        this.startY = startY;
        this.startRotation = startRotation;
        this.startScaleX = startScaleX;
        this.startScaleY = startScaleY;

        setX(startX);
        setY(startY);

        // The origin is set first so the rotation and scale below turn and grow the image about
        // its center.
        setOrigin(Align.center);
        setRotation(startRotation);
        setScale(startScaleX, startScaleY);

        rectBounds = new Rectangle(getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // getWidth and getHeight ignore scale and rotation, so the rectangle covers the unscaled
        // image.
        rectBounds.set(getX(), getY(), getWidth(), getHeight());

        elapsedTime += delta;

        // Hits 0.05 s apart keep the flash going until 0.1 s after the last one, since each hit
        // restarts the timer.
        if(elapsedTime >= 0.1f)
        {
            drawWhite = false;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(drawWhite)
        {
            // The batch's current shader is saved and put back so the actors drawn afterwards are
            // not whitened.
            defaultShader = batch.getShader();
            batch.setShader(islandGame.shaderWhiteTexture);
            super.draw(batch, parentAlpha);
            batch.setShader(defaultShader);
        }
        else
        {
            super.draw(batch, parentAlpha);
        }
    }

    public Rectangle getBounds()
    {
        return rectBounds;
    }

    public float getStartRotation() {
        return startRotation;
    }

    public float getStartScaleX()
    {
        return startScaleX;
    }

    public float getStartScaleY()
    {
        return startScaleY;
    }

    public float getStartX()
    {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public void takeDamage()
    {
        elapsedTime = 0;
        drawWhite = true;
    }
}
