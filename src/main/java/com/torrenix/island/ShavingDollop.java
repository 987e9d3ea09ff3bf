/*
 * Draws a shaving-cream dollop image that is turned upside down about its own center. An owner
 * marks it for removal and checks the flag later, instead of removing it directly.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class ShavingDollop extends Image {

    private Rectangle bounds;

    private boolean markedForRemoval = false;

    public boolean isMarkedForRemoval() {
        return markedForRemoval;
    }

    /**
     * Only sets the flag; the actor stays on the stage until whatever polls isMarkedForRemoval
     * removes it.
     */
    public void markForRemoval(){
        markedForRemoval = true;
    }

    private IslandGame islandGame;

    public ShavingDollop(IslandGame islandGame) {

        super(islandGame.assetManager.get("data/shave/dollop.png", Texture.class));

        bounds = new Rectangle();

        this.islandGame = islandGame;

        setOrigin(Align.center);
        setRotation(180f);
    }

    public ShavingDollop(IslandGame islandGame, float x, float y) {
        super(islandGame.assetManager.get("data/shave/dollop.png", Texture.class));

        bounds = new Rectangle();

        this.islandGame = islandGame;

        setOrigin(Align.center);
        setRotation(180f);

        // Centers the image on (x, y) rather than placing its bottom-left corner there.
        setPosition(x, y, Align.center);
    }
}
