/*
 * Represents one pickup on the island as a scene2d actor: a coconut, seashell, starfish or log
 * (types 1 to 4) or an item (types 50 to 56), each drawn through an Image and hit-tested through a
 * Polygon body. The full constructor picks the texture, scale, origin, rotation, collision margin
 * and lifetime from the type. act() then copies the actor's transform onto the sprite every frame,
 * onto the body while the actor has a parent, and copies the body's bounding box onto a separate
 * shadow actor. Age grows through ageOneTick, and once it passes lifetime a type 1 to 4 object is
 * queued on its island's pendingCollectibles, as collect() also does after crediting saveManager.
 * write and read save and restore the type, position and age through libGDX Json.
 */
package com.torrenix.island;

import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

public class CollectibleObject extends Actor implements Json.Serializable {
    /**
     * Drawn in place of the actor: draw() places it so its origin sits at the actor's x and y, and
     * act() copies color, rotation and scale onto it every frame.
     */
    public Image sprite;
    /**
     * Collision shape in the parent's coordinates, built in the constructor from the sprite's
     * unscaled size and kept in line with the actor by act() while it has a parent; getBounds
     * hands out this same instance.
     */
    private Polygon body;
    private int itemType;
    /**
     * Result of the last parent-coordinate conversion in act(), replaced with a fresh vector each
     * time.
     */
    private Vector2 localPoint;
    /**
     * Reported by isCollectable: true after construction, false while a dragToY move runs and
     * after a type 1 to 4 collect, and true again when the move's callback runs.
     */
    private boolean ready;
    private IslandGame screen;
    /**
     * targetY is the height last passed to dragToY and what getGroundY returns, 0 before any drag.
     * The outline fields keep the collision margin chosen in the constructor.
     */
    private float targetY, outlineX, outlineY;
    /**
     * age counts ageOneTick calls on top of the starting age. lifetime is set per type in the
     * constructor and stays 0 for types without one, so those expire once age reaches 1.
     */
    private int age, lifetime;
    /**
     * dragging is what isUngrounded reports. expired latches: once isExpired sets it, nothing here
     * clears it, even if read later lowers age.
     */
    private boolean dragging, expired;
    private Vector2 dropPoint, snapPoint;
    private IslandObject island;
    /**
     * Built in the full constructor and run at the end of every dragToY move.
     */
    private Runnable resetCallback;
    /**
     * Separate actor whose bounds act() keeps equal to the axis-aligned box around body; handed
     * out by getInvisibleSnappableActor.
     */
    private Actor shadow;
    private Sound pickupSound;
    /**
     * Read from the settings once in the constructor, so a later change of the effects volume does
     * not reach the drag-end sound.
     */
    private float soundVolume;
    private ShapeRenderer tileMap;

    /**
     * Scales the float drawn from screen.randomzier onto the span from a to b: with a = -35, b =
     * 35 and a draw of 0.25 the result is -35 + 0.25 * 70 = -17.5. screen must be set first.
     */
    private float randomBetween(float a, float b) {
        return a + screen.randomzier.nextFloat() * (b - a);
    }

    /**
     * Shared by both random type pickers; each call clears and refills it, so a result depends
     * only on the counts added in that call.
     */
    static Array<Integer> weightedTypes = new Array<Integer>();

    /**
     * Picks 0, 3 or 2 from 40, 20 and 25 of 85 entries, so about 47, 24 and 29 percent of draws.
     */
    public static int randomSeaItemType() {
        weightedTypes.clear();
        for (int i = 0; i < 40; i++)
            weightedTypes.add(0);
        for (int i = 0; i < 20; i++)
            weightedTypes.add(3);
        for (int i = 0; i < 25; i++)
            weightedTypes.add(2);
        weightedTypes.shuffle();

        // random() takes one entry uniformly, so each value's chance equals its share of the
        // entries.
        return weightedTypes.random();
    }

    /**
     * Returns 0 or 4, each from 50 of the 100 entries, so one half each.
     */
    public static int randomBeachItemType() {
        weightedTypes.clear();
        for (int i = 0; i < 50; i++)
            weightedTypes.add(0);
        for (int i = 0; i < 50; i++)
            weightedTypes.add(4);
        weightedTypes.shuffle();

        return weightedTypes.random();
    }

    /**
     * Runs first in the full constructor through this(), and libGDX Json creates objects this way
     * before calling read; an object made only this way has no screen, sprite, body, shadow or
     * resetCallback.
     */
    public CollectibleObject() {
        ready = true;
        outlineX = 0;
        outlineY = 0;
        localPoint = new Vector2();
    }

    /**
     * The batch color is set to the actor's color and is not restored afterwards.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(getColor());
        // Puts the sprite's origin on the actor's position: for a coconut with a bottom-centre
        // origin on a 64-wide texture and the actor at x = 100, the image's unscaled left edge
        // goes to 68, and scaling around the origin keeps x = 100 fixed.
        sprite.setPosition(getX() - sprite.getOriginX(), getY() - sprite.getOriginY());
        sprite.draw(batch, parentAlpha);
    }

    /**
     * Types 1 to 4 award 10 survival points, mark the object not ready and queue it on the
     * island's pendingCollectibles. Types 50 to 56 only bump one stock and call remove() straight
     * away. Any other type does nothing. island must be set before types 1 to 4 are collected.
     */
    public void collect() {
        switch (itemType) {
            case 1:
                screen.seagull.play(screen.settingsManager.getSfxVolume());
                screen.showHeadsUp(screen.languageStrings.get("oneCoconutAdded"));
                // Converts the actor's position from the world stage to screen pixels and then
                // into the UI stage, so the points popup appears over the object on the UI layer.
                // The object must be on a stage and the current screen must be an AbstractScreen.
                dropPoint = getStage().stageToScreenCoordinates(new Vector2(getX(), getY()));
                snapPoint = ((AbstractScreen) screen.getScreen()).stageUI.screenToStageCoordinates(dropPoint);
                screen.showSPHeadsUp(10,
                        snapPoint.x, snapPoint.y);
                // Points and the coconut count are each read from saveManager and written back
                // with the increment added.
                screen.saveManager.setSP(screen.saveManager.getSP() + 10);
                screen.saveManager.setNumCoconuts(screen.saveManager.getNumCoconuts() + 1);
                // The object is not removed here, only queued; from this point isCollectable
                // reports false.
                ready = false;
                island.pendingCollectibles.add(this);
                return;
            case 2:
                screen.seagull.play(screen.settingsManager.getSfxVolume());
                screen.showHeadsUp(screen.languageStrings.get("oneSeashellAdded"));
                dropPoint = getStage().stageToScreenCoordinates(new Vector2(getX(), getY()));
                snapPoint = ((AbstractScreen) screen.getScreen()).stageUI.screenToStageCoordinates(dropPoint);
                screen.showSPHeadsUp(10,
                        snapPoint.x, snapPoint.y);
                screen.saveManager.setSP(screen.saveManager.getSP() + 10);
                screen.saveManager.setNumSeashells(screen.saveManager.getNumSeashells() + 1);
                ready = false;
                island.pendingCollectibles.add(this);
                return;
            case 3:
                screen.seagull.play(screen.settingsManager.getSfxVolume());
                screen.showHeadsUp(screen.languageStrings.get("oneStarfishAdded"));
                dropPoint = getStage().stageToScreenCoordinates(new Vector2(getX(), getY()));
                snapPoint = ((AbstractScreen) screen.getScreen()).stageUI.screenToStageCoordinates(dropPoint);
                screen.showSPHeadsUp(10,
                        snapPoint.x, snapPoint.y);
                screen.saveManager.setSP(screen.saveManager.getSP() + 10);
                screen.saveManager.setNumStarfish(screen.saveManager.getNumStarfish() + 1);
                ready = false;
                island.pendingCollectibles.add(this);
                return;
            case 4:
                screen.seagull.play(screen.settingsManager.getSfxVolume());
                screen.showHeadsUp(screen.languageStrings.get("oneLogAdded"));
                dropPoint = getStage().stageToScreenCoordinates(new Vector2(getX(), getY()));
                snapPoint = ((AbstractScreen) screen.getScreen()).stageUI.screenToStageCoordinates(dropPoint);
                screen.showSPHeadsUp(10,
                        snapPoint.x, snapPoint.y);
                screen.saveManager.setSP(screen.saveManager.getSP() + 10);
                // A beach log adds to the same log count as item type 54.
                screen.saveManager.setCurLogs(screen.saveManager.getCurLogs() + 1);
                ready = false;
                island.pendingCollectibles.add(this);
                return;
            case 50:
                // Item types credit one stock directly and skip the sound, heads-up and points
                // that types 1 to 4 get.
                screen.saveManager.setNumSpears(screen.saveManager.getNumSpears() + 1);
                // remove() detaches the actor from its parent, so act()'s hasParent branch stops
                // syncing the body from here on.
                remove();
                return;
            case 51:
                screen.saveManager.setNumDynamite(screen.saveManager.getNumDynamite() + 1);
                remove();
                return;
            case 52:
                screen.saveManager.setNumBottles(screen.saveManager.getNumBottles() + 1);
                remove();
                return;
            case 53:
                screen.saveManager.setNumPoisonBottles(screen.saveManager.getNumPoisonBottles() + 1);
                remove();
                return;
            case 54:
                screen.saveManager.setCurLogs(screen.saveManager.getCurLogs() + 1);
                remove();
                return;
            case 55:
                // Water grows by 0.6 per pickup, so five pickups add 3.0.
                screen.saveManager.setCurWater(screen.saveManager.getCurWater() + 0.6f);
                remove();
                return;
            case 56:
                // Fish grows by 2 per pickup.
                screen.saveManager.setCurFishKG(screen.saveManager.getCurFishKG() + 2);
                remove();
                return;
            default:
                return;
        }
    }

    /**
     * Only types 1 to 4 are queued on expiry. Types 50 to 56 are never removed this way, even
     * though isExpired reports true for them once age passes 0. This runs every frame from act() and
     * after every ageOneTick.
     */
    public void removeIfExpired() {
        // isExpired also latches the expired flag, so later calls stay expired.
        if (!isExpired()) return;
        switch (itemType) {
            case 1:
                // Nothing records that the object was queued, so each later call while it stays
                // expired calls add again.
                island.pendingCollectibles.add(this);
                break;
            case 2:
                island.pendingCollectibles.add(this);
                break;
            case 3:
                island.pendingCollectibles.add(this);
                break;
            case 4:
                island.pendingCollectibles.add(this);
                break;
            default:
                return;
        }
    }

    /**
     * ready and dragging stay at these values until resetCallback runs at the end of the move.
     */
    public void dragToY(float y) {
        ready = false;
        targetY = y;
        dragging = true;
        Vector2 current = new Vector2(getX(), getY());
        Vector2 dest = new Vector2(getX(), y);
        // Only y changes, so dist is the height difference; the duration is dist * 0.0011111111
        // seconds, about one second per 900 units, so a 450-unit drop takes about 0.5 seconds, and
        // sineIn starts slow and speeds up.
        float dist = current.dst(dest);
        // move to the target height, then run the reset callback
        addAction(Actions.sequence(Actions.moveTo(getX(), targetY, dist * 0.0011111111F, Interpolation.sineIn), Actions.run(resetCallback)));
    }

    public int getAge() {
        return age;
    }

    /**
     * Returns the live body rather than a copy, so a caller that moves it changes this object's
     * collision shape until the next act() with a parent resets it.
     */
    public Polygon getBounds() {
        return body;
    }

    /**
     * Only the four keys written by write are read back. lifetime, sprite and body stay as the
     * constructor built them, so a changed itemType does not rebuild them. If a key fails with
     * IllegalArgumentException, the fields read before it keep their new values.
     */
    @Override
    public void read(Json json, JsonValue jsonValue) {
        try {
            itemType = jsonValue.getInt("itemType");
            setX(jsonValue.getFloat("x"));
            setY(jsonValue.getFloat("y"));
            age = jsonValue.getInt("age");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last height passed to dragToY, 0 before any drag; read does not restore it.
     */
    public float getGroundY() {
        return targetY;
    }

    /**
     * Its bounds match body's bounding box as of the last act(), or as of construction before any
     * act() has run.
     */
    public Actor getInvisibleSnappableActor() {
        return shadow;
    }

    public int getItemType() {
        return itemType;
    }

    @Override
    public void write(Json json) {
        json.writeValue("itemType", itemType);
        json.writeValue("x", getX());
        json.writeValue("y", getY());
        json.writeValue("age", age);
    }

    /**
     * With lifetime 3 and a starting age of 0, the fourth call makes age 4 > 3 and queues the
     * object in this call rather than on the next frame.
     */
    public void ageOneTick() {
        age++;
        removeIfExpired();
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
    }

    public boolean isCollectable() {
        return ready;
    }

    /**
     * The test is strictly greater: a coconut (lifetime 20) is still live at age 20 and expires at
     * 21, and a log (lifetime 0) expires at age 1.
     */
    public boolean isExpired() {
        if (age > lifetime)
            expired = true;
        return expired;
    }

    /**
     * The sprite copies this actor's values every frame. The body does so only when hasParent() holds:
     * the first value is added to the parent's and the other two are multiplied by the parent's.
     * The shadow bounds are refreshed from body either way.
     */
    @Override
    public void act(float delta) {
        // super.act runs queued actions first, so any drag step this frame has already moved the
        // actor before the sprite and body copy its values.
        super.act(delta);
        removeIfExpired();
        sprite.setColor(getColor());
        sprite.setRotation(getRotation());
        sprite.setScaleX(getScaleX());
        sprite.setScaleY(getScaleY());

        // Without a parent the body keeps its last position, rotation and scale.
        if (hasParent()) {
            // Maps the actor's local (0,0) into the parent's coordinates; subtracting the sprite
            // origin puts the body's origin on that point, as draw() does for the sprite.
            localPoint = localToParentCoordinates(new Vector2());
            body.setPosition(localPoint.x - sprite.getOriginX(), localPoint.y - sprite.getOriginY());
            body.setRotation(getRotation() + getParent().getRotation());
            body.setScale(getScaleX() * getParent().getScaleX(), getScaleY() * getParent().getScaleY());
        }

        // getBoundingRectangle is the axis-aligned box around the transformed body, so for a
        // seashell tilted 35 degrees the shadow is wider and taller than the body's own rectangle.
        shadow.setBounds(body.getBoundingRectangle().x, body.getBoundingRectangle().y, body.getBoundingRectangle().width, body.getBoundingRectangle().height);
    }

    /**
     * True from dragToY until the move's callback runs.
     */
    public boolean isUngrounded() {
        return dragging;
    }

    public void setOutlineX(float outlineX) {
        this.outlineX = outlineX;
    }

    public void setOutlineY(float outlineY) {
        this.outlineY = outlineY;
    }

    /**
     * The two-argument constructor leaves island null, so an object of type 1 to 4 built that way
     * needs this call before act() finds it expired or collect() runs.
     */
    public void setIsland(IslandObject island) {
        this.island = island;
    }

    /**
     * Places the object at (0,0) with age 0, a white color and no island.
     */
    public CollectibleObject(IslandGame screen, int ItemType) {
        this(screen, ItemType, 0f, 0f, 0, Color.WHITE, null);
    }

    public CollectibleObject(IslandGame screen, int ItemType, float startX, float startY, int age, Color color, IslandObject island) {
        // The no-argument constructor must run first. It sets ready to true and creates
        // localPoint, which act() replaces.
        this();

        // These locals hide the outline fields of the same name, which is why each case stores
        // them through setOutlineX and setOutlineY.
        float width, height, outlineX, outlineY; //for collision shape
        this.screen = screen;
        tileMap = screen.getShapeRenderer();
        this.itemType = ItemType;
        setColor(color);
        this.island = island;
        this.age = age;
        // AssetManager.get only returns assets that are already loaded; the same holds for each
        // texture and atlas requested below.
        pickupSound = screen.assetManager.get("data/sound/wilson_hit.ogg", Sound.class);

        // Each case sets the image with its origin, scale and rotation, builds the body from them
        // and copies them onto the actor; only types 1 to 4 set lifetime.
        switch (ItemType) {
            case 1:
                sprite = new Image(screen.assetManager.get("data/collectibles/coconutCollectible.png", Texture.class));
                // A bottom-centre origin makes the coconut scale and turn around the point where
                // it rests.
                sprite.setOrigin(sprite.getWidth() / 2f, 0);
                sprite.setScale(0.5f);
                sprite.setRotation(0);
                outlineX = 0;
                outlineY = 0;
                setOutlineX(outlineX);
                setOutlineY(outlineY);
                // Rectangle of the unscaled sprite grown by the outline on every side; with an
                // outline of 0 it is just the sprite's rectangle.
                body = new Polygon(new float[]{
                        0 - outlineX, 0 - outlineY,
                        sprite.getWidth() + outlineX, 0 - outlineY,
                        sprite.getWidth() + outlineX, sprite.getHeight() + outlineY,
                        0 - outlineX, sprite.getHeight() + outlineY
                });
                body.setOrigin(sprite.getOriginX(), sprite.getOriginY());
                body.setRotation(sprite.getRotation());
                body.setScale(sprite.getScaleX(), sprite.getScaleY());
                // getX() and getY() are still 0 here because setPosition follows, so the body
                // starts around (0,0) until act() runs with a parent.
                body.setPosition(getX() - sprite.getOriginX(), getY() - sprite.getOriginY());
                setPosition(startX, startY);
                setScaleX(sprite.getScaleX());
                setScaleY(sprite.getScaleY());
                // Actor size is the scaled sprite size: a 64 by 64 texture at scale 0.5 gives a 32
                // by 32 actor.
                width = sprite.getWidth() * getScaleX();
                height = sprite.getHeight() * getScaleY();
                setSize(width, height);
                setRotation(sprite.getRotation());
                lifetime = 20;
                break;
            case 2:
                sprite = new Image(screen.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnSeashell"));
                // Align.top puts the origin at the top centre, so the random tilt below turns the
                // shell around that point.
                sprite.setOrigin(Align.top);
                sprite.setScaleX(0.25F);
                sprite.setScaleY(0.25F);
                // Tilt lies between -35 and 35 degrees; body and actor take the same angle further
                // down.
                sprite.setRotation(randomBetween(-35f, 35f));
                // The margin is scaled with the body, so 16 units at scale 0.25 add 4 units on
                // each side in the parent's space.
                outlineX = 16f;
                outlineY = 16f;
                setOutlineX(outlineX);
                setOutlineY(outlineY);
                body = new Polygon(new float[]{
                        0 - outlineX, 0 - outlineY,
                        sprite.getWidth() + outlineX, 0 - outlineY,
                        sprite.getWidth() + outlineX, sprite.getHeight() + outlineY,
                        0 - outlineX, sprite.getHeight() + outlineY
                });
                body.setOrigin(sprite.getOriginX(), sprite.getOriginY());
                body.setRotation(sprite.getRotation());
                body.setScale(sprite.getScaleX(), sprite.getScaleY());
                body.setPosition(getX() - sprite.getOriginX(), getY() - sprite.getOriginY());
                setPosition(startX, startY);
                setScaleX(sprite.getScaleX());
                setScaleY(sprite.getScaleY());
                width = sprite.getWidth() * getScaleX();
                height = sprite.getHeight() * getScaleY();
                setSize(width, height);
                setRotation(sprite.getRotation());
                // A seashell expires once age reaches 6.
                lifetime = 5;
                break;
            case 3:
                sprite = new Image(screen.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnStarfish"));
                sprite.setOrigin(Align.top);
                sprite.setScaleX(0.4F);
                // Unequal scales also squash the margin: 5 units become 2 across and 1.5 up and
                // down.
                sprite.setScaleY(0.3F);
                sprite.setRotation(randomBetween(-35f, 35f));
                outlineX = 5f;
                outlineY = 5f;
                setOutlineX(outlineX);
                setOutlineY(outlineY);
                body = new Polygon(new float[]{
                        0 - outlineX, 0 - outlineY,
                        sprite.getWidth() + outlineX, 0 - outlineY,
                        sprite.getWidth() + outlineX, sprite.getHeight() + outlineY,
                        0 - outlineX, sprite.getHeight() + outlineY
                });
                body.setOrigin(sprite.getOriginX(), sprite.getOriginY());
                body.setRotation(sprite.getRotation());
                body.setScale(sprite.getScaleX(), sprite.getScaleY());
                body.setPosition(getX() - sprite.getOriginX(), getY() - sprite.getOriginY());
                setPosition(startX, startY);
                setScaleX(sprite.getScaleX());
                setScaleY(sprite.getScaleY());
                width = sprite.getWidth() * getScaleX();
                height = sprite.getHeight() * getScaleY();
                setSize(width, height);
                setRotation(sprite.getRotation());
                // The starfish expires once age reaches 4.
                lifetime = 3;
                break;
            case 4:
                sprite = new Image(screen.assetManager.get("data/collectibles/log1.png", Texture.class));
                sprite.setOrigin(sprite.getWidth() / 2f, 0);
                sprite.setScale(0.25f);
                sprite.setRotation(0);
                outlineX = 0;
                outlineY = 0;
                setOutlineX(outlineX);
                setOutlineY(outlineY);
                body = new Polygon(new float[]{
                        0 - outlineX, 0 - outlineY,
                        sprite.getWidth() + outlineX, 0 - outlineY,
                        sprite.getWidth() + outlineX, sprite.getHeight() + outlineY,
                        0 - outlineX, sprite.getHeight() + outlineY
                });
                body.setOrigin(sprite.getOriginX(), sprite.getOriginY());
                body.setRotation(sprite.getRotation());
                body.setScale(sprite.getScaleX(), sprite.getScaleY());
                body.setPosition(getX() - sprite.getOriginX(), getY() - sprite.getOriginY());
                setPosition(startX, startY);
                setScaleX(sprite.getScaleX());
                setScaleY(sprite.getScaleY());
                width = sprite.getWidth() * getScaleX();
                height = sprite.getHeight() * getScaleY();
                setSize(width, height);
                setRotation(sprite.getRotation());
                // With lifetime 0 a log expires at age 1, after a single ageOneTick.
                lifetime = 0;
                break;
            case 50:
                sprite = new Image(screen.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemSpear"));
                // Item bodies come from screen.makePolyFromRect with the sprite's size and no
                // margin; the sprite keeps its default origin, scale and rotation, and lifetime
                // stays 0.
                body = screen.makePolyFromRect(0, 0, sprite.getWidth(), sprite.getHeight());
                body.setOrigin(sprite.getOriginX(), sprite.getOriginY());
                body.setRotation(sprite.getRotation());
                body.setScale(sprite.getScaleX(), sprite.getScaleY());
                body.setPosition(getX() - sprite.getOriginX(), getY() - sprite.getOriginY());
                setPosition(startX, startY);
                setScaleX(sprite.getScaleX());
                setScaleY(sprite.getScaleY());
                width = sprite.getWidth() * getScaleX();
                height = sprite.getHeight() * getScaleY();
                setSize(width, height);
                setRotation(sprite.getRotation());
                break;
            case 51:
                sprite = new Image(screen.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemDynamite"));
                body = screen.makePolyFromRect(0, 0, sprite.getWidth(), sprite.getHeight());
                body.setOrigin(sprite.getOriginX(), sprite.getOriginY());
                body.setRotation(sprite.getRotation());
                body.setScale(sprite.getScaleX(), sprite.getScaleY());
                body.setPosition(getX() - sprite.getOriginX(), getY() - sprite.getOriginY());
                setPosition(startX, startY);
                setScaleX(sprite.getScaleX());
                setScaleY(sprite.getScaleY());
                width = sprite.getWidth() * getScaleX();
                height = sprite.getHeight() * getScaleY();
                setSize(width, height);
                setRotation(sprite.getRotation());
                break;
            case 52:
                sprite = new Image(screen.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemBottle"));
                body = screen.makePolyFromRect(0, 0, sprite.getWidth(), sprite.getHeight());
                body.setOrigin(sprite.getOriginX(), sprite.getOriginY());
                body.setRotation(sprite.getRotation());
                body.setScale(sprite.getScaleX(), sprite.getScaleY());
                body.setPosition(getX() - sprite.getOriginX(), getY() - sprite.getOriginY());
                setPosition(startX, startY);
                setScaleX(sprite.getScaleX());
                setScaleY(sprite.getScaleY());
                width = sprite.getWidth() * getScaleX();
                height = sprite.getHeight() * getScaleY();
                setSize(width, height);
                setRotation(sprite.getRotation());
                break;
            case 53:
                sprite = new Image(screen.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemPoisonBottle"));
                body = screen.makePolyFromRect(0, 0, sprite.getWidth(), sprite.getHeight());
                body.setOrigin(sprite.getOriginX(), sprite.getOriginY());
                body.setRotation(sprite.getRotation());
                body.setScale(sprite.getScaleX(), sprite.getScaleY());
                body.setPosition(getX() - sprite.getOriginX(), getY() - sprite.getOriginY());
                setPosition(startX, startY);
                setScaleX(sprite.getScaleX());
                setScaleY(sprite.getScaleY());
                width = sprite.getWidth() * getScaleX();
                height = sprite.getHeight() * getScaleY();
                setSize(width, height);
                setRotation(sprite.getRotation());
                break;
            case 54:
                sprite = new Image(screen.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemWood"));
                body = screen.makePolyFromRect(0, 0, sprite.getWidth(), sprite.getHeight());
                body.setOrigin(sprite.getOriginX(), sprite.getOriginY());
                body.setRotation(sprite.getRotation());
                body.setScale(sprite.getScaleX(), sprite.getScaleY());
                body.setPosition(getX() - sprite.getOriginX(), getY() - sprite.getOriginY());
                setPosition(startX, startY);
                setScaleX(sprite.getScaleX());
                setScaleY(sprite.getScaleY());
                width = sprite.getWidth() * getScaleX();
                height = sprite.getHeight() * getScaleY();
                setSize(width, height);
                setRotation(sprite.getRotation());
                break;
            case 55:
                sprite = new Image(screen.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemWater"));
                body = screen.makePolyFromRect(0, 0, sprite.getWidth(), sprite.getHeight());
                body.setOrigin(sprite.getOriginX(), sprite.getOriginY());
                body.setRotation(sprite.getRotation());
                body.setScale(sprite.getScaleX(), sprite.getScaleY());
                body.setPosition(getX() - sprite.getOriginX(), getY() - sprite.getOriginY());
                setPosition(startX, startY);
                setScaleX(sprite.getScaleX());
                setScaleY(sprite.getScaleY());
                width = sprite.getWidth() * getScaleX();
                height = sprite.getHeight() * getScaleY();
                setSize(width, height);
                setRotation(sprite.getRotation());
                break;
            case 56:
                sprite = new Image(screen.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemFish"));
                body = screen.makePolyFromRect(0, 0, sprite.getWidth(), sprite.getHeight());
                body.setOrigin(sprite.getOriginX(), sprite.getOriginY());
                body.setRotation(sprite.getRotation());
                body.setScale(sprite.getScaleX(), sprite.getScaleY());
                body.setPosition(getX() - sprite.getOriginX(), getY() - sprite.getOriginY());
                setPosition(startX, startY);
                setScaleX(sprite.getScaleX());
                setScaleY(sprite.getScaleY());
                width = sprite.getWidth() * getScaleX();
                height = sprite.getHeight() * getScaleY();
                setSize(width, height);
                setRotation(sprite.getRotation());
                break;
        }

        // Touchable, so the stage can deliver input events to this actor.
        setTouchable(Touchable.enabled);
        soundVolume = screen.settingsManager.getSfxVolume();
        // Runs at the end of every dragToY move: plays the pickup sound at the volume captured
        // above and makes the object collectable and grounded again.
        resetCallback = new Runnable() {
            @Override
            public void run() {
                pickupSound.play(soundVolume);
                ready = true;
                dragging = false;
            }
        };

        shadow = new Actor();
        shadow.setSize(20, 20);
        // The shadow starts at the body's bounds, and act() keeps it matched every frame.
        shadow.setBounds(body.getBoundingRectangle().x, body.getBoundingRectangle().y, body.getBoundingRectangle().width, body.getBoundingRectangle().height);
        // The origin is computed from the size at this moment; the later setBounds calls in act()
        // change the size but not the origin.
        shadow.setOrigin(Align.center);
    }
}
