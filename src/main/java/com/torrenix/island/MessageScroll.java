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

import N0.c_2;
import N0.h_2;
import N0.p_2;
import N0.r_2;
import N0.u_2;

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

    private u_2 skeletonRenderer;
    private PolygonSpriteBatch polyBatch;
    private ShapeRenderer shapeRenderer;
    private p_2 skeleton;
    public N0.b_2 animationState;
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

    public N0.b_2.b_3 animationStateAdapter;

    // endregion

    // region Constructor

    public MessageScroll(
            IslandGame game, u_2 skeletonRenderer, PolygonSpriteBatch polyBatch,
            ShapeRenderer shapeRenderer, float x, float y, int scrollType) {
        islandGame = game;
        this.scrollType = scrollType;
        this.initialScrollType = scrollType;
        this.skeletonRenderer = skeletonRenderer;
        this.polyBatch = polyBatch;
        this.shapeRenderer = shapeRenderer;

        r_2 skeletonData =
                game.assetManager.get("data/bottle/messageScroll.json", r_2.class);
        c_2 animationStateData = new c_2(skeletonData);

        this.skeleton = new p_2(skeletonData);

        this.animationState = new N0.b_2(animationStateData);

        // Mixes
        this.animationState.a.a("unscroll", "scrollup", 0.1f);
        // Both orderings of the "unscroll"/"scrollup" pair are registered, each with 0.1, so a
        // switch in either direction gets the same value.
        this.animationState.a.a("scrollup", "unscroll", 0.1f);

        // 2x speed
        this.animationState.h = 2;

        // "idleClosed" is one of the two names Unscroll accepts, so a new scroll can be opened
        // straight away.
        this.animationState.o(0, "idleClosed", true);

        // Any other type, SCROLL_BOTTLED included, matches no case, so g is never called and none
        // of the three message images is selected.
        switch(scrollType)
        {
            case SOS:
                this.skeleton.g("en_SOS");  // specify the SOS image as the initial image
                break;
            case HELP:
                this.skeleton.g("en_Help");    // specify the HELP image as the initial image
                break;
            case RESCUEME:
                this.skeleton.g("en_RescueMe");  // specify the RESCUE ME image as the initial image
                break;
        }

        this.scrollSound = islandGame.assetManager.get("data/sound/scroll.ogg",
                Sound.class);

        // Size taken from the skeleton data
        animationWidth = this.skeleton.a.l;
        animationHeight = this.skeleton.a.m;

        // sets the values for the boundary as well as the x/y/width/height for the actor

        setPosition(x, y);
        // Remembered so resetToInitialPosition can return here.
        this.initialX = x; this.initialY = y;
        collisionBounds = new Rectangle(x, y, animationWidth, animationHeight);
        setBounds(x, y, animationWidth, animationHeight);
        setTouchable(Touchable.enabled);

        // Animation event listener
        animationStateAdapter = new N0.b_2.b_3() {
            @Override
            public void event(N0.b_2.f_2 entry, h_2 event) {
            super.event(entry, event);
            // Both events clear all three playing flags and reset elapsedTime. The flags therefore
            // stay true from the ScrollUp or Unscroll call until the animation reaches its event.
            if (event.b.equals("open")) {
                unscrolled = true; isPlaying = false;
                isPlayingScrollUp = false; isPlayingUnscroll = false; elapsedTime = 0;
            } else if (event.b.equals("closed")) {
                unscrolled = false; isPlaying = false;
                isPlayingScrollUp = false; isPlayingUnscroll = false; elapsedTime = 0;
            }
            }
        };
        animationState.d(animationStateAdapter);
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
        if (animationState.l(0).a.a.equals("unscroll") ||
                animationState.l(0).a.a.equals("idleOpen")) {
            // Runs only from the open side: the track-0 name must be "unscroll" (still opening) or
            // "idleOpen". From a closed state the call does nothing, so repeated taps do not
            // replay the sound.
            E.a_2.m(islandGame.settingsManager,
                    scrollSound);
            isPlaying = true;
            isPlayingScrollUp = true;
            isPlayingUnscroll = false;
            // Track 0 gets the one-shot "scrollup" through o, then "idleClosed" with looping true
            // through b. Unscroll accepts either name, so the scroll can be reopened while it is
            // still rolling up.
            animationState.o(0, "scrollup", false);
            animationState.b(0, "idleClosed", true);
        }
    }

    public void Unhide() {isHidden = false;}

    public void Unscroll()
    {
        // only allow from the scrollup or closed state
        if(animationState.l(0).a.a.equals("scrollup") ||
                animationState.l(0).a.a.equals("idleClosed")) {
            // Mirror of ScrollUp: runs only when the track-0 name is "scrollup" or "idleClosed".
            // The names it leaves behind, "unscroll" and "idleOpen", are the two that ScrollUp
            // accepts, so the two calls alternate.
            E.a_2.m(islandGame.settingsManager,
                    scrollSound);
            isPlaying = true;
            isPlayingScrollUp = false;
            isPlayingUnscroll = true;
            animationState.o(0, "unscroll", false);
            animationState.b(0, "idleOpen", true);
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
        // Called every frame by the stage. It passes delta to r and then the skeleton to e, in
        // that order, before draw runs for the frame.
        super.act(delta);

        // update and apply the current animation
        animationState.r(delta); animationState.e(skeleton);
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
            skeleton.l = getX() + animationWidth / 2;
            skeleton.m = getY() + animationHeight / 2;
            // Actor rotation and a white tint are copied every frame, then n is called before the
            // renderer draws.
            skeleton.d().g = getRotation();
            skeleton.e(Color.WHITE);
            skeleton.n();
            skeletonRenderer.a(polyBatch, skeleton);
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
        if ( animationState.l(0).a.a.equals("idleOpen") ) return true;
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
    }

    public void setGrabbed(boolean grab) {
        isGrabbed = grab;
    }

    public void setScrollType(int scrollType) {this.scrollType = scrollType; }

    // endregion
}
