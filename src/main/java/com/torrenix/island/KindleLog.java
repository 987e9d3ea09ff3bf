/*
 * A draggable scene2d actor that draws one of two textures depending on a chopped flag. It keeps a
 * collision rectangle in step with its position, and can be hidden or sent back to a stored start
 * point. The constructor loads both sprites and the chop sound from the game's asset manager, so
 * those assets must already be loaded. Each frame, act copies the actor position into the
 * rectangle, and draw positions the sprites and picks one.
 */
package com.torrenix.island;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class KindleLog extends Actor
{
    private IslandGame islandGame;

    private Sprite kindleLog;
    private Sprite kindleLogChopped;
    private Sound kindleChopSound;

    private Rectangle collisionBounds;

    private float initialX,
                  initialY;

    private boolean isGrabbed = false;
    private boolean bHidden = false;
    private boolean bChopped = false;

    public KindleLog(IslandGame is, float x, float y, float scale)
    {
        super();

        islandGame = is;

        kindleLog =  new Sprite(is.assetManager.get("data/fire/kindleLog.png", Texture.class));
        kindleLogChopped =  new Sprite(is.assetManager.get("data/fire/kindleLogChopped.png", Texture.class));

        kindleChopSound = is.assetManager.get("data/sound/kindle_chop.ogg", Sound.class);

        // Sized from the unscaled texture times scale, before the sprites themselves are resized
        // further down.
        collisionBounds = new Rectangle(x, y, kindleLog.getWidth() * scale, kindleLog.getHeight() * scale);

        initialX = x;
        initialY = y;

        setSize(kindleLog.getWidth() * scale, kindleLog.getHeight() * scale);
        setBounds(0, 0, kindleLog.getWidth() * scale, kindleLog.getHeight() * scale);
        setPosition(x, y);

        collisionBounds.setPosition(x, y);

        // From here on, kindleLog.getWidth() already includes the scale, so draw works with scaled
        // sizes.
        kindleLog.setSize(kindleLog.getWidth() * scale, kindleLog.getHeight() * scale);
        kindleLogChopped.setSize(kindleLogChopped.getWidth() * scale, kindleLogChopped.getHeight() * scale);

        setTouchable(Touchable.enabled);
    }

    public void Hide()
    {
        bHidden = true;
    }

    public void Unhide()
    {
        bHidden = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Only the rectangle's corner follows the actor; its size stays as built. A setPosition
        // made after act shows up in the bounds on the next frame.
        collisionBounds.setPosition(getX(), getY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // parts of super() that we care about
        kindleLog.setPosition(getX(), getY());

        // Centers the chopped sprite over the whole log: a 100-wide log and a 60-wide chopped
        // sprite give an x offset of 20.
        kindleLogChopped.setPosition(getX() + kindleLog.getWidth()/2 - kindleLogChopped.getWidth()/2,
                getY() + + kindleLog.getHeight()/2 - kindleLogChopped.getHeight()/2);

        kindleLog.setAlpha(getColor().a);
        kindleLogChopped.setAlpha(getColor().a);

        // Hiding only skips drawing; the actor stays touchable and act keeps updating its bounds.
        if(!bHidden)
        {
            if (!bChopped) {
                kindleLog.draw(batch);
            } else {
                kindleLogChopped.draw(batch);
            }
        }
    }

    /**
     * Bounds used for collision detection, kept at this Actor's position.
     */
    public Rectangle getBounds()
    {
        return collisionBounds;
    }

    public boolean getChopped()
    {
        return bChopped;
    }

    public float getInitialX()
    {
        return initialX;
    }

    public boolean isGrabbed()
    {
        return isGrabbed;
    }

    public boolean isHidden()
    {
        return bHidden;
    }

    /**
     * Only the actor moves here; the collision rectangle catches up on the next act.
     */
    public void resetToInitialPosition()
    {
        setPosition(initialX, initialY);
    }

    public void setChopped(boolean bNewChopped)
    {
        // The sound plays only on an actual change, so calling with true twice plays it once.
        if(bNewChopped != bChopped)
        {
            kindleChopSound.play(islandGame.settingsManager.getSfxVolume());
        }

        bChopped = bNewChopped;
    }

    /**
     * Same state change as setChopped but always silent, for setting the flag without a chop.
     */
    public void setChoppedNoChopSound(boolean bNewChopped)
    {
        bChopped = bNewChopped;
    }

    public void setGrabbed(boolean bNewGrabbed) { isGrabbed = bNewGrabbed; }

    public void setInitialX(float x)
    {
        initialX = x;
    }

}
