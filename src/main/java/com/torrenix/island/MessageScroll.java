/*
 * Shows a message scroll as a scene2d actor driven by a skeletal animation that opens and rolls
 * closed. The constructor loads the skeleton data and scroll sound from the game's asset manager,
 * starts track 0 on the looping "idleClosed" animation and picks the message image from the scroll
 * type. ScrollUp and Unscroll put the one-shot "scrollup" or "unscroll" on track 0, queue the
 * matching idle loop and raise the playing flags. The event listener clears those flags when the
 * animation emits "closed" or "open". act feeds frame time to the animation state, draw renders
 * the skeleton centred on the actor, and positionChanged keeps the collision rectangle in step
 * with the actor's position.
 */
package com.torrenix.island;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class MessageScroll extends Actor {

    // region Fields

    private IslandGame islandGame;

    private SkeletonRenderer skeletonRenderer;
    private PolygonSpriteBatch polyBatch;
    private ShapeRenderer shapeRenderer;
    private Skeleton skeleton;
    public AnimationState animationState;
    private Sound scrollSound;

    // keeping track of elapsed time and speed of the animations
    private float elapsedTime = 0.0f;
    private float animationSpeed = 1.0f;

    // animation state checks
    private boolean isPlaying = false;
    private boolean isPlayingScrollUp = false;
    private boolean isPlayingUnscroll = false;
    /**
     * Set by the "open" event and cleared by "closed"; isUnscrolled reads the track-0 animation
     * name instead of this field.
     */
    private boolean unscrolled = false;
    private boolean isGrabbed = false;
    private boolean isHidden = false;

    /** The message the scroll contains:
     *
     * 1 SOS
     * 2 HELP
     * 3 RESCUE ME
     **/
    public static final int SOS = 1;
    public static final int HELP = 2;
    public static final int RESCUEME = 3;
    public static final int SCROLL_BOTTLED = 4;    // if the scroll is in its "BOTTLED" state
    private int scrollType;
    /**
     * Kept so resetToInitialScrollType can restore the constructor's value after setScrollType
     * changes it.
     */
    private int initialScrollType;

    /**
     * Read once from the skeleton data. It serves as the actor size and the collision rectangle
     * size, and draw halves it to find the centre.
     */
    float animationWidth;
    float animationHeight;

    private float initialX;
    private float initialY;

    /**
     * positionChanged replaces this with a new Rectangle on every move, so a reference taken
     * earlier from getBounds keeps the old position.
     */
    private Rectangle collisionBounds;

    public AnimationState.AnimationStateAdapter animationStateAdapter;

    // endregion

    // region Constructor

    public MessageScroll(
            IslandGame game, SkeletonRenderer skeletonRenderer, PolygonSpriteBatch polyBatch,
            ShapeRenderer shapeRenderer, float x, float y, int scrollType) {
        islandGame = game;
        this.scrollType = scrollType;
        this.initialScrollType = scrollType;
        this.skeletonRenderer = skeletonRenderer;
        this.polyBatch = polyBatch;
        this.shapeRenderer = shapeRenderer;

        SkeletonData skeletonData =
                game.assetManager.get("data/bottle/messageScroll.json", SkeletonData.class);
        AnimationStateData animationStateData = new AnimationStateData(skeletonData);

        this.skeleton = new Skeleton(skeletonData);

        this.animationState = new AnimationState(animationStateData);

        // Mixes
        this.animationState.getData().setMix("unscroll", "scrollup", 0.1f);
        // Both orderings of the "unscroll"/"scrollup" pair are registered, each with 0.1, so a
        // switch in either direction gets the same value.
        this.animationState.getData().setMix("scrollup", "unscroll", 0.1f);

        // 2x speed
        this.animationState.setTimeScale(2);

        // "idleClosed" is one of the two names Unscroll accepts, so a new scroll can be opened
        // straight away.
        this.animationState.setAnimation(0, "idleClosed", true);

        // Any other type, SCROLL_BOTTLED included, matches no case, so setSkin is never called and none
        // of the three message images is selected.
        switch(scrollType)
        {
            case SOS:
                this.skeleton.setSkin("en_SOS");  // specify the SOS image as the initial image
                break;
            case HELP:
                this.skeleton.setSkin("en_Help");    // specify the HELP image as the initial image
                break;
            case RESCUEME:
                this.skeleton.setSkin("en_RescueMe");  // specify the RESCUE ME image as the initial image
                break;
        }

        this.scrollSound = islandGame.assetManager.get("data/sound/scroll.ogg",
                Sound.class);

        // Size taken from the skeleton data
        animationWidth = this.skeleton.getData().getWidth();
        animationHeight = this.skeleton.getData().getHeight();

        // sets the values for the boundary as well as the x/y/width/height for the actor

        setPosition(x, y);
        // Remembered so resetToInitialPosition can return here.
        this.initialX = x; this.initialY = y;
        collisionBounds = new Rectangle(x, y, animationWidth, animationHeight);
        setBounds(x, y, animationWidth, animationHeight);
        setTouchable(Touchable.enabled);

        // Animation event listener
        animationStateAdapter = new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
            super.event(entry, event);
            // Both events clear all three playing flags and reset elapsedTime. The flags therefore
            // stay true from the ScrollUp or Unscroll call until the animation reaches its event.
            if (event.getData().getName().equals("open")) {
                unscrolled = true; isPlaying = false;
                isPlayingScrollUp = false; isPlayingUnscroll = false; elapsedTime = 0;
            } else if (event.getData().getName().equals("closed")) {
                unscrolled = false; isPlaying = false;
                isPlayingScrollUp = false; isPlayingUnscroll = false; elapsedTime = 0;
            }
            }
        };
        animationState.addListener(animationStateAdapter);
    }

    // endregion

    public void Hide() {isHidden = true;}

    // region Scroll States

    /**
     * Scroll State Actions
     */

    public void ScrollUp()
    {
        // only allow from the unscroll or open state
        if (animationState.getCurrent(0).getAnimation().getName().equals("unscroll") ||
                animationState.getCurrent(0).getAnimation().getName().equals("idleOpen")) {
            // Runs only from the open side: the track-0 name must be "unscroll" (still opening) or
            // "idleOpen". From a closed state the call does nothing, so repeated taps do not
            // replay the sound.
            scrollSound.play(islandGame.settingsManager.getSfxVolume());
            isPlaying = true;
            isPlayingScrollUp = true;
            isPlayingUnscroll = false;
            // Track 0 gets the one-shot "scrollup" through setAnimation, then "idleClosed" with looping true
            // through addAnimation. Unscroll accepts either name, so the scroll can be reopened while it is
            // still rolling up.
            animationState.setAnimation(0, "scrollup", false);
            animationState.addAnimation(0, "idleClosed", true, 0f);
        }
    }

    public void Unhide() {isHidden = false;}

    public void Unscroll()
    {
        // only allow from the scrollup or closed state
        if(animationState.getCurrent(0).getAnimation().getName().equals("scrollup") ||
                animationState.getCurrent(0).getAnimation().getName().equals("idleClosed")) {
            // Mirror of ScrollUp: runs only when the track-0 name is "scrollup" or "idleClosed".
            // The names it leaves behind, "unscroll" and "idleOpen", are the two that ScrollUp
            // accepts, so the two calls alternate.
            scrollSound.play(islandGame.settingsManager.getSfxVolume());
            isPlaying = true;
            isPlayingScrollUp = false;
            isPlayingUnscroll = true;
            animationState.setAnimation(0, "unscroll", false);
            animationState.addAnimation(0, "idleOpen", true, 0f);
        }
    }

    // endregion

    // region Act

    /**
     * ACT
     */

    @Override
    public void act(float delta)
    {
        // Called every frame by the stage. It passes delta to update and then the skeleton to apply, in
        // that order, before draw runs for the frame.
        super.act(delta);

        // update and apply the current animation
        animationState.update(delta); animationState.apply(skeleton);
    }

    // endregion

    // region Draw

    /**
     * DRAW
     */

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // nothing is drawn while hidden
        if (!isHidden) {
            // End and unbind the SpriteBatch, then start it back up with the PolygonSpriteBatch
            batch.end();
            polyBatch.begin();
            // The skeleton is placed at the actor's centre, not its corner. An actor at (100, 50)
            // with a 200 by 120 animation gives 200 and 110.
            skeleton.setX(getX() + animationWidth / 2);
            skeleton.setY(getY() + animationHeight / 2);
            // Actor rotation and a white tint are copied every frame, then updateWorldTransform is called before the
            // renderer draws.
            skeleton.getRootBone().setRotation(getRotation());
            skeleton.setColor(Color.WHITE);
            skeleton.updateWorldTransform();
            skeletonRenderer.draw(polyBatch, skeleton);
            // unbind the PolygonSpriteBatch again and rebind the SpriteBatch
            polyBatch.end();
            // The stage goes on drawing other actors with the caller's batch after this returns,
            // so it must be begun again here.
            batch.begin();
        }
    }

    // endregion

    // region Getters/Setters

    public Rectangle getBounds() {
        // Returns the current rectangle object. Since positionChanged swaps in a new one, callers
        // should fetch it again after a move.
        return collisionBounds;
    }

    public boolean isGrabbed() { return isGrabbed; }

    public boolean isHidden() { return isHidden; }

    public boolean isPlaying() { return isPlaying; }

    public boolean isPlayingScrollUp() { return isPlayingScrollUp; }

    public boolean isPlayingUnscroll() { return isPlayingUnscroll; }

    public boolean isUnscrolled() {
        // True only while "idleOpen" is the track-0 animation, so it is false during the
        // "unscroll" animation itself.
        if ( animationState.getCurrent(0).getAnimation().getName().equals("idleOpen") ) return true;
        return false;
    }

    @Override
    public void positionChanged() {
        super.positionChanged();
        // setBounds sees the same x and y, so positionChanged is not re-entered; only the size is
        // reasserted.
        setBounds(getX(), getY(), animationWidth, animationHeight);
        collisionBounds = new Rectangle(getX(), getY(), animationWidth, animationHeight);
    }

    public void resetToInitialPosition() {
        // Goes through setPosition, so positionChanged moves collisionBounds as well.
        setPosition(initialX, initialY);
    }

    public void resetToInitialScrollType() {
        scrollType = initialScrollType;
        applyScrollTypeSkin();
    }

    private void applyScrollTypeSkin() {
        switch (scrollType) {
            case SOS: skeleton.setSkin("en_SOS"); break;
            case HELP: skeleton.setSkin("en_Help"); break;
            case RESCUEME: skeleton.setSkin("en_RescueMe"); break;
        }
    }

    public void setGrabbed(boolean grab) {
        isGrabbed = grab;
    }

    public void setScrollType(int scrollType) {this.scrollType = scrollType; applyScrollTypeSkin(); }

    // endregion
}
