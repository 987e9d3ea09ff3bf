package com.torrenix.island;

import app.game.LevelScreen;

import f2.b_2;

import g3.d_2;

import h3.o_2;

import i3.g_2;

import k2.p_2;

import k3.a0_2;
import k3.c_2;
import k3.y_2;

import x2.q_2;

import z2.e_2;
import z2.j_2;
import z2.n_2;

public class CollectibleObject extends d_2 implements y_2.c_2 {
    public g_2 sprite;
    private j_2 body;
    private int itemType;
    private n_2 localPoint;
    private boolean ready;
    private LevelScreen screen;
    private float targetY, outlineX, outlineY;
    private int age, lifetime;
    private boolean dragging, expired;
    private n_2 dropPoint, snapPoint;
    private IslandObject island;
    private Runnable resetCallback;
    private d_2 shadow;
    private b_2 pickupSound;
    private float soundVolume;
    private q_2 tileMap;

    /**
     * nextFloat is in [0, 1), so the result lies in [a, b). For (-35, 35), a draw of 0.5 gives 0.
     */
    private float randomBetween(float a, float b) {
        return a + screen.random.nextFloat() * (b - a);
    }

    static c_2<Integer> weightedTypes = new c_2<Integer>();

    /**
     * The list is static and shared with randomBeachItemType, so it is cleared first. Otherwise
     * entries from an earlier call would skew the weights.
     */
    public static int randomSeaItemType() {
        // After filling, the list holds 85 entries: 40 of type 0, 25 of type 2 and 20 of type 3.
        // That is about 47%, 29% and 24%.
        weightedTypes.clear();
        for (int i = 0; i < 40; i++)
            weightedTypes.a(0);
        for (int i = 0; i < 20; i++)
            weightedTypes.a(3);
        for (int i = 0; i < 25; i++)
            weightedTypes.a(2);
        weightedTypes.u();

        return weightedTypes.l();
    }

    public static int randomBeachItemType() {
        // This reuses the same static list as the sea method. After filling, it holds 100 entries
        // split evenly between type 0 and type 4.
        weightedTypes.clear();
        for (int i = 0; i < 50; i++)
            weightedTypes.a(0);
        for (int i = 0; i < 50; i++)
            weightedTypes.a(4);
        weightedTypes.u();

        return weightedTypes.l();
    }

    public CollectibleObject() {
        ready = true;
        outlineX = 0;
        outlineY = 0;
        localPoint = new n_2();
    }

    @Override
    public void A(l2.b_2 batch, float parentAlpha) {
        batch.L(F());
        // The sprite is repositioned on every draw, so it follows this actor after any move.
        sprite.C0(U() - sprite.J(), W() - sprite.K());
        sprite.A(batch, parentAlpha);
    }

    /**
     * Types 1 to 4 award 10 survival points, mark the object not ready and queue it on the
     * island's pendingCollectibles. Types 50 to 56 only bump one stock and call m0() straight
     * away. Any other type does nothing. island must be set before types 1 to 4 are collected.
     */
    public void collect() {
        switch (itemType) {
            case 1:
                screen.warningSound.E(screen.settings.getSoundVolume());
                screen.showToast(screen.gestureHandler.getString("oneCoconutAdded"));
                // The sound position is taken from this object's position, converted through the
                // parent and then the current screen's stage.
                dropPoint = Q().O0(new n_2(U(), W()));
                snapPoint = screen.getCurrentScreen().stage.L0(dropPoint);
                screen.playSoundEffect(10,
                        snapPoint.a, snapPoint.b);
                screen.playerData.setSurvivalPoints(screen.playerData.getSurvivalPoints() + 10);
                screen.playerData.setNumCoconuts(screen.playerData.getNumCoconuts() + 1);
                ready = false;
                island.pendingCollectibles.a(this);
                return;
            case 2:
                screen.warningSound.E(screen.settings.getSoundVolume());
                screen.showToast(screen.gestureHandler.getString("oneSeashellAdded"));
                dropPoint = Q().O0(new n_2(U(), W()));
                snapPoint = screen.getCurrentScreen().stage.L0(dropPoint);
                screen.playSoundEffect(10,
                        snapPoint.a, snapPoint.b);
                screen.playerData.setSurvivalPoints(screen.playerData.getSurvivalPoints() + 10);
                screen.playerData.setNumSeashells(screen.playerData.getNumSeashells() + 1);
                ready = false;
                island.pendingCollectibles.a(this);
                return;
            case 3:
                screen.warningSound.E(screen.settings.getSoundVolume());
                screen.showToast(screen.gestureHandler.getString("oneStarfishAdded"));
                dropPoint = Q().O0(new n_2(U(), W()));
                snapPoint = screen.getCurrentScreen().stage.L0(dropPoint);
                screen.playSoundEffect(10,
                        snapPoint.a, snapPoint.b);
                screen.playerData.setSurvivalPoints(screen.playerData.getSurvivalPoints() + 10);
                screen.playerData.setNumStarfish(screen.playerData.getNumStarfish() + 1);
                ready = false;
                island.pendingCollectibles.a(this);
                return;
            case 4:
                screen.warningSound.E(screen.settings.getSoundVolume());
                screen.showToast(screen.gestureHandler.getString("oneLogAdded"));
                dropPoint = Q().O0(new n_2(U(), W()));
                snapPoint = screen.getCurrentScreen().stage.L0(dropPoint);
                screen.playSoundEffect(10,
                        snapPoint.a, snapPoint.b);
                screen.playerData.setSurvivalPoints(screen.playerData.getSurvivalPoints() + 10);
                screen.playerData.setCurLogs(screen.playerData.getCurLogs() + 1);
                ready = false;
                island.pendingCollectibles.a(this);
                return;
            case 50:
                screen.playerData.setNumSpears(screen.playerData.getNumSpears() + 1);
                m0();
                return;
            case 51:
                screen.playerData.setNumDynamite(screen.playerData.getNumDynamite() + 1);
                m0();
                return;
            case 52:
                screen.playerData.setNumBottles(screen.playerData.getNumBottles() + 1);
                m0();
                return;
            case 53:
                screen.playerData.setNumPoisonBottles(screen.playerData.getNumPoisonBottles() + 1);
                m0();
                return;
            // This adds to the same log count as type 4, but without points or sound.
            case 54:
                screen.playerData.setCurLogs(screen.playerData.getCurLogs() + 1);
                m0();
                return;
            case 55:
                // Water rises by a fractional 0.6 per pickup. Fish rises by 2 kg.
                screen.playerData.setCurWater(screen.playerData.getCurWater() + 0.6f);
                m0();
                return;
            case 56:
                screen.playerData.setCurFishKg(screen.playerData.getCurFishKg() + 2);
                m0();
                return;
            default:
                return;
        }
    }

    /**
     * Only types 1 to 4 are queued on expiry. Types 50 to 56 are never removed this way, even
     * though isExpired reports true for them once age passes 0. This runs every frame from n() and
     * after every ageOneTick.
     */
    public void removeIfExpired() {
        if (!isExpired()) return;
        switch (itemType) {
            case 1:
                island.pendingCollectibles.a(this);
                break;
            case 2:
                island.pendingCollectibles.a(this);
                break;
            case 3:
                island.pendingCollectibles.a(this);
                break;
            case 4:
                island.pendingCollectibles.a(this);
                break;
            default:
                return;
        }
    }

    public void dragToY(float y) {
        ready = false;
        targetY = y;
        dragging = true;
        n_2 current = new n_2(U(), W());
        n_2 dest = new n_2(U(), y);
        float dist = current.d(dest);
        // move to the target height, then run the reset callback
        o(o_2.K(o_2.q(U(), targetY, dist * 0.0011111111F, e_2.y), o_2.D(resetCallback)));
    }

    public int getAge() {
        return age;
    }

    public j_2 getBody() {
        return body;
    }

    /**
     * Only the four keys written by j are read back. lifetime, sprite and body stay as the
     * constructor built them, so a changed itemType does not rebuild them. If a key fails with
     * IllegalArgumentException, the fields read before it keep their new values.
     */
    @Override
    public void e(y_2 json, a0_2 jsonValue) {
        try {
            itemType = jsonValue.r("itemType");
            O0(jsonValue.p("x"));
            P0(jsonValue.p("y"));
            age = jsonValue.r("age");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public float getTargetY() {
        return targetY;
    }

    public d_2 getShadow() {
        return shadow;
    }

    public int getItemType() {
        return itemType;
    }

    @Override
    public void j(y_2 json) {
        json.M("itemType", itemType);
        json.M("x", U());
        json.M("y", W());
        json.M("age", age);
    }

    /**
     * Expiry is checked right after the increment, so the tick that pushes age past lifetime also
     * queues the object.
     */
    public void ageOneTick() {
        age++;
        removeIfExpired();
    }

    @Override
    protected void l0() {
        super.l0();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Expiry needs age strictly greater than lifetime, and the flag sticks once set. With lifetime
     * 3, age 3 is still live and age 4 expires. A log has lifetime 0, so it expires after its
     * first tick.
     */
    public boolean isExpired() {
        if (age > lifetime)
            expired = true;
        return expired;
    }

    /**
     * The sprite copies this actor's values every frame. The body does so only when b0() holds:
     * the first value is added to the parent's and the other two are multiplied by the parent's.
     * The shadow bounds are refreshed from body either way.
     */
    @Override
    public void n(float delta) {
        super.n(delta);
        removeIfExpired();
        sprite.v0(F());
        sprite.E0(N());
        sprite.H0(O());
        sprite.I0(P());

        if (b0()) {
            localPoint = h0(new n_2());
            body.i(localPoint.a - sprite.J(), localPoint.b - sprite.K());
            body.j(N() + L().N());
            body.k(O() * L().O(), P() * L().P());
        }

        shadow.t0(body.d().a, body.d().b, body.d().c, body.d().d);
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setOutlineX(float outlineX) {
        this.outlineX = outlineX;
    }

    public void setOutlineY(float outlineY) {
        this.outlineY = outlineY;
    }

    public void setIsland(IslandObject island) {
        this.island = island;
    }

    /**
     * This starts at 0,0 with age 0 and a null island, so setIsland is needed before types 1 to 4
     * are collected or expire.
     */
    public CollectibleObject(LevelScreen screen, int ItemType) {
        this(screen, ItemType, 0f, 0f, 0, k2.b_2.e, null);
    }

    public CollectibleObject(LevelScreen screen, int ItemType, float startX, float startY, int age, k2.b_2 color, IslandObject island) {
        // The no-argument constructor must run first. It sets ready to true and creates
        // localPoint, which n() replaces.
        this();

        // These locals hide the fields of the same name. The setOutline calls below copy them
        // across.
        float width, height, outlineX, outlineY; //for collision shape
        this.screen = screen;
        tileMap = screen.getSceneCamera();
        this.itemType = ItemType;
        v0(color);
        this.island = island;
        this.age = age;
        // This sound is loaded for every type but is only played by resetCallback after a drag.
        pickupSound = screen.componentRegistry.D("data/sound/wilson_hit.ogg", b_2.class);

        // ItemType must be one of the cases below. Any other value leaves body null, and the
        // shadow setup at the end then throws NullPointerException.
        switch (ItemType) {
            case 1:
                sprite = new g_2(screen.componentRegistry.D("data/collectibles/coconutCollectible.png", p_2.class));
                sprite.z0(sprite.T() / 2f, 0);
                sprite.F0(0.5f);
                sprite.E0(0);
                outlineX = 0;
                outlineY = 0;
                setOutlineX(outlineX);
                setOutlineY(outlineY);
                // The collision polygon is the sprite rectangle grown by outlineX on the left and
                // right, and by outlineY at the bottom and top. A zero outline gives the plain
                // rectangle.
                body = new j_2(new float[]{
                        0 - outlineX, 0 - outlineY,
                        sprite.T() + outlineX, 0 - outlineY,
                        sprite.T() + outlineX, sprite.H() + outlineY,
                        0 - outlineX, sprite.H() + outlineY
                });
                body.h(sprite.J(), sprite.K());
                body.j(sprite.N());
                body.k(sprite.O(), sprite.P());
                body.i(U() - sprite.J(), W() - sprite.K());
                C0(startX, startY);
                H0(sprite.O());
                I0(sprite.P());
                width = sprite.T() * O();
                height = sprite.H() * P();
                J0(width, height);
                E0(sprite.N());
                // Each lifetime counts ageOneTick calls: 20 for a coconut, 5 for a seashell, 3 for
                // a starfish and 0 for a log.
                lifetime = 20;
                break;
            case 2:
                sprite = new g_2(screen.componentRegistry.D("data/imgbtn/imgbtns.atlas", l2.q_2.class).k("imgBtnSeashell"));
                sprite.A0(2);
                sprite.H0(0.25F);
                sprite.I0(0.25F);
                // Seashells and starfish get a random tilt in [-35, 35).
                sprite.E0(randomBetween(-35f, 35f));
                // With 16 on each side, the seashell's polygon is 32 units wider and taller than
                // its sprite.
                outlineX = 16f;
                outlineY = 16f;
                setOutlineX(outlineX);
                setOutlineY(outlineY);
                body = new j_2(new float[]{
                        0 - outlineX, 0 - outlineY,
                        sprite.T() + outlineX, 0 - outlineY,
                        sprite.T() + outlineX, sprite.H() + outlineY,
                        0 - outlineX, sprite.H() + outlineY
                });
                body.h(sprite.J(), sprite.K());
                body.j(sprite.N());
                body.k(sprite.O(), sprite.P());
                body.i(U() - sprite.J(), W() - sprite.K());
                C0(startX, startY);
                H0(sprite.O());
                I0(sprite.P());
                width = sprite.T() * O();
                height = sprite.H() * P();
                J0(width, height);
                E0(sprite.N());
                lifetime = 5;
                break;
            case 3:
                sprite = new g_2(screen.componentRegistry.D("data/imgbtn/imgbtns.atlas", l2.q_2.class).k("imgBtnStarfish"));
                sprite.A0(2);
                sprite.H0(0.4F);
                sprite.I0(0.3F);
                sprite.E0(randomBetween(-35f, 35f));
                outlineX = 5f;
                outlineY = 5f;
                setOutlineX(outlineX);
                setOutlineY(outlineY);
                body = new j_2(new float[]{
                        0 - outlineX, 0 - outlineY,
                        sprite.T() + outlineX, 0 - outlineY,
                        sprite.T() + outlineX, sprite.H() + outlineY,
                        0 - outlineX, sprite.H() + outlineY
                });
                body.h(sprite.J(), sprite.K());
                body.j(sprite.N());
                body.k(sprite.O(), sprite.P());
                body.i(U() - sprite.J(), W() - sprite.K());
                C0(startX, startY);
                H0(sprite.O());
                I0(sprite.P());
                width = sprite.T() * O();
                height = sprite.H() * P();
                J0(width, height);
                E0(sprite.N());
                lifetime = 3;
                break;
            case 4:
                sprite = new g_2(screen.componentRegistry.D("data/collectibles/log1.png", p_2.class));
                sprite.z0(sprite.T() / 2f, 0);
                sprite.F0(0.25f);
                sprite.E0(0);
                outlineX = 0;
                outlineY = 0;
                setOutlineX(outlineX);
                setOutlineY(outlineY);
                body = new j_2(new float[]{
                        0 - outlineX, 0 - outlineY,
                        sprite.T() + outlineX, 0 - outlineY,
                        sprite.T() + outlineX, sprite.H() + outlineY,
                        0 - outlineX, sprite.H() + outlineY
                });
                body.h(sprite.J(), sprite.K());
                body.j(sprite.N());
                body.k(sprite.O(), sprite.P());
                body.i(U() - sprite.J(), W() - sprite.K());
                C0(startX, startY);
                H0(sprite.O());
                I0(sprite.P());
                width = sprite.T() * O();
                height = sprite.H() * P();
                J0(width, height);
                E0(sprite.N());
                lifetime = 0;
                break;
            case 50:
                sprite = new g_2(screen.componentRegistry.D("data/items/items.atlas", l2.q_2.class).k("itemSpear"));
                // Types 50 to 56 use a plain rectangle with no outline and never set lifetime, so
                // it stays 0.
                body = screen.makeRectPolygon(0, 0, sprite.T(), sprite.H());
                body.h(sprite.J(), sprite.K());
                body.j(sprite.N());
                body.k(sprite.O(), sprite.P());
                body.i(U() - sprite.J(), W() - sprite.K());
                C0(startX, startY);
                H0(sprite.O());
                I0(sprite.P());
                width = sprite.T() * O();
                height = sprite.H() * P();
                J0(width, height);
                E0(sprite.N());
                break;
            case 51:
                sprite = new g_2(screen.componentRegistry.D("data/items/items.atlas", l2.q_2.class).k("itemDynamite"));
                body = screen.makeRectPolygon(0, 0, sprite.T(), sprite.H());
                body.h(sprite.J(), sprite.K());
                body.j(sprite.N());
                body.k(sprite.O(), sprite.P());
                body.i(U() - sprite.J(), W() - sprite.K());
                C0(startX, startY);
                H0(sprite.O());
                I0(sprite.P());
                width = sprite.T() * O();
                height = sprite.H() * P();
                J0(width, height);
                E0(sprite.N());
                break;
            case 52:
                sprite = new g_2(screen.componentRegistry.D("data/items/items.atlas", l2.q_2.class).k("itemBottle"));
                body = screen.makeRectPolygon(0, 0, sprite.T(), sprite.H());
                body.h(sprite.J(), sprite.K());
                body.j(sprite.N());
                body.k(sprite.O(), sprite.P());
                body.i(U() - sprite.J(), W() - sprite.K());
                C0(startX, startY);
                H0(sprite.O());
                I0(sprite.P());
                width = sprite.T() * O();
                height = sprite.H() * P();
                J0(width, height);
                E0(sprite.N());
                break;
            case 53:
                sprite = new g_2(screen.componentRegistry.D("data/items/items.atlas", l2.q_2.class).k("itemPoisonBottle"));
                body = screen.makeRectPolygon(0, 0, sprite.T(), sprite.H());
                body.h(sprite.J(), sprite.K());
                body.j(sprite.N());
                body.k(sprite.O(), sprite.P());
                body.i(U() - sprite.J(), W() - sprite.K());
                C0(startX, startY);
                H0(sprite.O());
                I0(sprite.P());
                width = sprite.T() * O();
                height = sprite.H() * P();
                J0(width, height);
                E0(sprite.N());
                break;
            case 54:
                sprite = new g_2(screen.componentRegistry.D("data/items/items.atlas", l2.q_2.class).k("itemWood"));
                body = screen.makeRectPolygon(0, 0, sprite.T(), sprite.H());
                body.h(sprite.J(), sprite.K());
                body.j(sprite.N());
                body.k(sprite.O(), sprite.P());
                body.i(U() - sprite.J(), W() - sprite.K());
                C0(startX, startY);
                H0(sprite.O());
                I0(sprite.P());
                width = sprite.T() * O();
                height = sprite.H() * P();
                J0(width, height);
                E0(sprite.N());
                break;
            case 55:
                sprite = new g_2(screen.componentRegistry.D("data/items/items.atlas", l2.q_2.class).k("itemWater"));
                body = screen.makeRectPolygon(0, 0, sprite.T(), sprite.H());
                body.h(sprite.J(), sprite.K());
                body.j(sprite.N());
                body.k(sprite.O(), sprite.P());
                body.i(U() - sprite.J(), W() - sprite.K());
                C0(startX, startY);
                H0(sprite.O());
                I0(sprite.P());
                width = sprite.T() * O();
                height = sprite.H() * P();
                J0(width, height);
                E0(sprite.N());
                break;
            case 56:
                sprite = new g_2(screen.componentRegistry.D("data/items/items.atlas", l2.q_2.class).k("itemFish"));
                body = screen.makeRectPolygon(0, 0, sprite.T(), sprite.H());
                body.h(sprite.J(), sprite.K());
                body.j(sprite.N());
                body.k(sprite.O(), sprite.P());
                body.i(U() - sprite.J(), W() - sprite.K());
                C0(startX, startY);
                H0(sprite.O());
                I0(sprite.P());
                width = sprite.T() * O();
                height = sprite.H() * P();
                J0(width, height);
                E0(sprite.N());
                break;
        }

        L0(g3.p_2.enabled);
        // The volume is read once here. Later changes to the sound setting do not reach
        // resetCallback.
        soundVolume = screen.settings.getSoundVolume();
        // This runs when a dragToY move ends. It makes the object ready again and clears dragging.
        resetCallback = new Runnable() {
            @Override
            public void run() {
                pickupSound.E(soundVolume);
                ready = true;
                dragging = false;
            }
        };

        shadow = new d_2();
        shadow.J0(20, 20);
        // The shadow starts at the body's bounds, and n() keeps it matched every frame.
        shadow.t0(body.d().a, body.d().b, body.d().c, body.d().d);
        shadow.A0(1);
    }
}
