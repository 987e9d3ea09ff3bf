/*
 * Drives the island's main game screen: it holds the dialogs, toolbar buttons, raft state and
 * rain, and simulates the raft floating in water with Box2D. Each frame, doRaftSpecificChecks
 * walks fixturePairs, clips the two overlapping polygons with findIntersectionOfFixtures, and gets
 * the overlap's area and centroid from ComputeCentroid. It then applies buoyancy, linear drag and
 * angular drag at that centroid. After that it caps and pushes the raft and drives the looping
 * scrape sound. The geometry helpers cross, inside and intersection do the vector math for the
 * clipping and centroid steps, and dispose releases the screen's state and the physics world.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

public class IslandMainScreen extends AbstractScreen {

    public ToolbarVerticalClass toolbar;
    public ShopDialog shopDlg;

    private LocalAchievementsDialog localAchievementsDlg;
    private InventoryDialog inventoryDlg;
    private StatisticsDialog statsDlg;
    private SettingsDialog settingsDlg;
    private CreditsDialog creditsDlg;
    private MoreHelpNavDialog moreHelpNavDlg;
    private NoLogsDialog noLogsDlg;
    private LanguageDialog languageDlg;
    private FoundCoinsDialog foundCoinsDlg;
    private UnlockedItemsDialog unlockedItemsDlg;
    private MoreSettingsDialog moreSettingsDlg;
    private ScreenshotReviewDialog screenshotReviewDlg;
    private FireFullyStokedDialog fireFullyStokedDlg;
    private ObjectiveDialog objectiveDlg;
    private Runnable actionShowObjectiveDlg;
    private YesNoDialog shopYesNoDlg;
    private YesNoDialog coinsYesNoDlg;
    private YesNoDialog watchAdYesNoDlg;
    private OptOutDialog optOutDlg;
    private ShopConfirmItemBuyDialog confirmBuyItemDlg;

    private ImgBtn btnCrafting;
    private ImgBtn btnRafts;
    private ImgBtn btnBuildHut;
    private ImgBtn btnBeardShave;

    /**
     * Mirrors the toolbar state: disableButtons sets it to true and enableButtons sets it to
     * false.
     */
    private boolean buttonsDisabled;
    private Array<ImgBtn> buttonArray1;
    private Array<ImgBtn> buttonArray2;

    /**
     * Ad reward task scheduled on the shared libGDX Timer; dispose cancels it if it is present.
     */
    private Timer.Task adRewardTask;

    // Raft
    private RaftObject raft;
    private boolean raftInWater;
    private boolean raftTouchingLand;
    private boolean pushRaft;
    /**
     * Horizontal impulse applied each step while the raft is in the water; it grows by 0.01 per
     * call while pushRaft is set.
     */
    private float raftInWaterPushVelocity;
    /**
     * Speed limit used both to cap the raft's velocity and to decide whether the in-water push
     * still applies.
     */
    private float maxRaftVelocity;
    private Sound scrapeSound;
    /**
     * -1 means no scrape loop is playing; any other value is the id returned by scrapeSound.loop.
     */
    private long scrapeSoundID;

    // Rain
    private Array<RainDrop> rainDrops;

    /**
     * Overlapping fixture pairs processed by doRaftSpecificChecks; in each pair, first supplies
     * the density and second is the body that receives the forces.
     */
    Array<FixturePair> fixturePairs;
    private final Array<Integer> itemPool;
    /**
     * Gravity vector used for the buoyancy force; its y component is expected to point down
     * (negative) so that buoyancy comes out upward.
     */
    private Vector2 gravity;

    @Override
    public void dispose() {
        foundCoinsDlg = null;
        shopDlg = null;
        inventoryDlg = null;
        statsDlg = null;
        creditsDlg = null;
        moreHelpNavDlg = null;
        actionShowObjectiveDlg = null;
        coinsYesNoDlg = null;
        confirmBuyItemDlg = null;
        fireFullyStokedDlg = null;
        languageDlg = null;
        localAchievementsDlg = null;
        moreSettingsDlg = null;
        noLogsDlg = null;
        objectiveDlg = null;
        optOutDlg = null;
        screenshotReviewDlg = null;
        settingsDlg = null;
        shopYesNoDlg = null;
        unlockedItemsDlg = null;
        watchAdYesNoDlg = null;

        // The arrays are emptied rather than nulled, so the references stay valid but empty after
        // dispose.
        buttonArray1.clear();
        buttonArray2.clear();

        itemPool.clear();

        if (adRewardTask != null) {
            adRewardTask.cancel();
            adRewardTask = null;
        }
        // Clears every task on the shared Timer instance, not only this screen's, so any task
        // other code scheduled there is dropped too.
        Timer.instance().clear();
        
        if (rainDrops != null) rainDrops.clear();
        
        // Destroys the physics world and every body and fixture in it, so the Fixture references
        // held in fixturePairs must not be used afterwards.
        world.dispose();

        super.dispose();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void pause() {
        super.pause();
    }

    /**
     * Only writes output when the application's log level lets debug messages through; it reads
     * every value from saveManager and changes nothing.
     */
    public void DebugPrintSaveGameVariables() {
        Gdx.app.debug("-----SAVED GAME VARIABLES", "-----");
        Gdx.app.debug("curDay", ""+this.islandGame.saveManager.getCurDay());
        Gdx.app.debug("curWeatherIndex", ""+this.islandGame.saveManager.getCurWeatherIndex());
        Gdx.app.debug("curWater", ""+this.islandGame.saveManager.getCurWater());
        Gdx.app.debug("curFishKG", ""+this.islandGame.saveManager.getCurFishKG());
        Gdx.app.debug("curLogs", ""+this.islandGame.saveManager.getCurLogs());
        Gdx.app.debug("curBottleSOS", ""+this.islandGame.saveManager.getCurBottleSOS());
        Gdx.app.debug("curBottleRescueMe", ""+this.islandGame.saveManager.getCurBottleRescueMe());
        Gdx.app.debug("curBottleHelp", ""+this.islandGame.saveManager.getCurBottleHelp());
        Gdx.app.debug("daysWithoutSleep", ""+this.islandGame.saveManager.getDaysWithoutSleep());
        Gdx.app.debug("foundWilson", ""+this.islandGame.saveManager.getFoundWilson());
        Gdx.app.debug("-------------------------", "");
        Gdx.app.debug("totalDays", ""+this.islandGame.saveManager.getTotalDays());
        Gdx.app.debug("totalWater", ""+this.islandGame.saveManager.getTotalWater());
        Gdx.app.debug("totalFishKG", ""+this.islandGame.saveManager.getTotalFishKG());
        Gdx.app.debug("totalLogs", ""+this.islandGame.saveManager.getTotalLogs());
        Gdx.app.debug("totalBottleSOS", ""+this.islandGame.saveManager.getTotalBottleSOS());
        Gdx.app.debug("totalBottleRescueMe", ""+this.islandGame.saveManager.getTotalBottleRescueMe());
        Gdx.app.debug("totalBottleHelp", ""+this.islandGame.saveManager.getTotalBottleHelp());
        Gdx.app.debug("totalSleeps", ""+this.islandGame.saveManager.getTotalSleeps());
        Gdx.app.debug("totalWhoppers", ""+this.islandGame.saveManager.getTotalWhoppers());
        Gdx.app.debug("totalWilsons", ""+this.islandGame.saveManager.getTotalWhoppers());
        Gdx.app.debug("-------------------------", "");
        Gdx.app.debug("rescuedShip", ""+this.islandGame.saveManager.getRescuedShip());
        Gdx.app.debug("rescuedPirates", ""+this.islandGame.saveManager.getRescuedPirates());
        Gdx.app.debug("rescuedAliens", ""+this.islandGame.saveManager.getRescuedAliens());
        Gdx.app.debug("rescuedMermaid", ""+this.islandGame.saveManager.getRescuedMermaid());
        Gdx.app.debug("rescuedRaft", ""+this.islandGame.saveManager.getRescuedRaft());
        Gdx.app.debug("-------------------------", "");
        Gdx.app.debug("deathsShark", ""+this.islandGame.saveManager.getDeathsShark());
        Gdx.app.debug("deathsNoWater", ""+this.islandGame.saveManager.getDeathsNoWater());
        Gdx.app.debug("deathsNoFood", ""+this.islandGame.saveManager.getDeathsNoFood());
        Gdx.app.debug("deathsNoSleep", ""+this.islandGame.saveManager.getDeathsNoSleep());
        Gdx.app.debug("deathsHurricane", ""+this.islandGame.saveManager.getDeathsHurricane());
        Gdx.app.debug("-------------------------", "");
    }

    /**
     * Calculate cross-product between two 2d vectors
     * @param va first vector
     * @param vb second vector
     * @return cross-product
     */
    public float cross(Vector2 va, Vector2 vb) {
        // The z component of the 3D cross product; it is positive when vb turns counter-clockwise
        // from va, e.g. (1,0) and (0,1) give 1.
        return va.x * vb.y - va.y * vb.x;
    }

    /**
     * Find the centroid of a polygon and its area
     * @param poly Vector2 array
     * @param area one-element array that receives the polygon's area
     * @return centroid, or the origin if the area is too small
     */
    public Vector2 ComputeCentroid(Array<Vector2> poly, Array<Float> area) {
        // Splits the polygon into a triangle fan from the origin, sums the signed triangle areas
        // and the area-weighted triangle centroids, then divides by the total; e.g. the
        // counter-clockwise unit square (0,0),(1,0),(1,1),(0,1) gives area 1 and centroid
        // (0.5,0.5).
        int numPoints = poly.size;

        Vector2 s = new Vector2();
        s.setZero();

        // Reference point of the triangle fan
        Vector2 pRef = new Vector2();
        pRef.setZero();
        // The caller must pass an array that already has element 0, since set does not grow the
        // array.
        area.set(0, 0f);

        int j = 0;

        // Triangle vertices
        Vector2 p1 = new Vector2();
        p1.setZero();

        Vector2 p2 = new Vector2();
        p2.setZero();

        Vector2 p3;

        Vector2 e1;
        Vector2 e2;

        float D;
        float triangleArea;
        float weight;

        float inv3 = 1.0f / 3.0f;

        for (int i = 0; i < numPoints; ++i)
        {
            // Triangle vertices.
            p1 = poly.get(i);

            if ((i + 1) < numPoints) {
                p2 = poly.get(i + 1);
            }
            else {
                // j stays 0, so the last edge closes the polygon back to the first vertex.
                p2 = poly.get(j);
            }

            p3 = pRef;

            e1 = (p1.sub(p3));
            e2 = (p2.sub(p3));

            // Twice the signed area of the triangle (p1, p2, origin); it is negative for clockwise
            // winding.
            D = cross(e1, e2);

            triangleArea = 0.5f * D;

            area.set(0, area.get(0) + triangleArea);

            // Area weighted centroid
            s.x = (p1.x + p3.x + p2.x) * (triangleArea * inv3) + s.x;
            s.y = (p1.y + p3.y + p2.y) * (triangleArea * inv3) + s.y;
        }

        // A clockwise polygon has a negative total area, so it takes this branch's else path and
        // gets the origin, just like a degenerate one.
        if (area.get(0) > 1e-07) {
            s.x = (float) ((1.0 / area.get(0)) * s.x);
            s.y = (float) ((1.0 / area.get(0)) * s.y);

            Vector2 centroid = new Vector2(s.x, s.y);
            return centroid;
        }
        else
        {
            return (new Vector2(0,0));
        }
    }

    /**
     * Check whether c lies on the inner (left) side of the line from a to b
     * @param a begin vector2
     * @param b end vector2
     * @param c current vector2
     * @return whether c lies strictly to the left of the line a-b
     */
    public boolean inside(Vector2 a, Vector2 b, Vector2 c) {
        // Tests the sign of the cross product of (b-a) and (c-a); e.g. a=(0,0), b=(1,0), c=(0,1)
        // gives 1 > 0, so it returns true. Points exactly on the line count as outside.
        return (b.x - a.x) * (c.y - a.y) > (b.y - a.y) * (c.x - a.x);
    }

    /**
     * From the line end points calculate the intersection point of the two lines
     * @param a begin vector2 point 1
     * @param b end vector2 point 1
     * @param c begin vector2 point 2
     * @param d end vector2 point 2
     * @return vector 2 intersection of src and clip line
     */
    public Vector2 intersection(Vector2 a, Vector2 b, Vector2 c, Vector2 d) {
        // Solves the two infinite lines with Cramer's rule; e.g. a=(0,0), b=(2,0), c=(1,-1),
        // d=(1,1) gives det 1/4 and the point (1,0).
        Vector2 ab = new Vector2(a.x - b.x, a.y - b.y);
        Vector2 cd = new Vector2(c.x - d.x, c.y - d.y);

        float abCross = a.x * b.y - a.y * b.x;
        float cdCross = c.x * d.y - c.y * d.x;

        // Inverse of the determinant
        float det = (float) (1.0 / (ab.x * cd.y - ab.y * cd.x));

        float x = (abCross * cd.x - cdCross * ab.x) * det;
        float y = (abCross * cd.y - cdCross * ab.y) * det;

        return new Vector2(x, y);
    }

    /**
     * Sutherland–Hodgman clipping: it starts from fA's world-space vertices and clips them against
     * each edge of fB in turn, keeping the part on the inner side. This relies on fB being convex
     * and counter-clockwise, as Box2D polygons are. Results are appended to outputVertices, so the
     * caller should pass an empty array. It returns false when either shape is not a polygon or
     * the polygon empties before an edge is processed.
     */
    public boolean findIntersectionOfFixtures(Fixture fA, Fixture fB, Array<Vector2> outputVertices)
    {
        if(fA.getShape().getType() == Shape.Type.Polygon &&
           fB.getShape().getType() == Shape.Type.Polygon)
        {
            // It's ok to cast as polygon shape because we checked for it above
            PolygonShape polyA = (PolygonShape)fA.getShape();
            PolygonShape polyB = (PolygonShape)fB.getShape();
            // Just temp vertices to store points as we retrieve them from the polygon
            Vector2 vertexA = new Vector2();
            Vector2 vertexB = new Vector2();

            // the output list starts with all of fA's vertices
            // in world coordinates
            for (int i = 0; i < polyA.getVertexCount(); i++)
            {
                // Retrieve the i-th vertex of polygon A
                polyA.getVertex(i, vertexA);
                // Translate vertex to world coordinates
                outputVertices.add(new Vector2(fA.getBody().getWorldPoint(vertexA)));
            }

            // the list of vertices to clip fA's vertices against
            // (box2d returns the vertices in a ccw order)
            Array<Vector2> clipVertices = new Array<Vector2>();

            for (int i = 0; i < polyB.getVertexCount(); i++)
            {
                // Retrieve the i-th vertex of polygon B
                polyB.getVertex(i, vertexB);
                // Translate vertex to world coordinates
                clipVertices.add(new Vector2(fB.getBody().getWorldPoint(vertexB)));
            }

            // Starts with the closing edge, from the last vertex back to the first, so that all
            // edges are covered.
            Vector2 cp1 = clipVertices.get(clipVertices.size - 1);
            for (int j = 0; j < clipVertices.size; j++)
            {
                Vector2 cp2 = clipVertices.get(j);
                // This check runs before each edge, so if the last edge clips everything away, the
                // method still returns true with an empty list, and ComputeCentroid then yields
                // area 0 and the origin.
                if (outputVertices.size == 0)
                {
                    return false;
                }

                Array<Vector2> inputList = new Array<Vector2>();
                // Snapshot of the current polygon; outputVertices is refilled from it for this
                // edge.
                inputList.addAll(outputVertices);

                // make sure outputVertices is empty,
                // as we will be filling it with the result
                // of the next clipping operation
                outputVertices.clear();

                // s is the last point in the input list
                Vector2 s = inputList.peek();
                for (int i = 0; i < inputList.size; i++)
                {
                    Vector2 e = inputList.get(i);
                    // Four cases per input edge s to e: both points inside keeps e; entering keeps
                    // the crossing point and then e; leaving keeps only the crossing point; both
                    // outside keeps nothing.
                    if (inside(cp1, cp2, e))
                    {
                        if (!inside(cp1, cp2, s))
                        {
                            outputVertices.add(new Vector2(intersection(cp1, cp2, s, e)));
                        }

                        // Stores the same Vector2 instance, not a copy, so these output points
                        // share objects with earlier lists.
                        outputVertices.add(e);
                    } else if (inside(cp1, cp2, s))
                    {
                        outputVertices.add(new Vector2(intersection(cp1, cp2, s, e)));
                    }

                    s = e;
                }

                cp1 = cp2;
            }

            // both fixtures are polygons; outputVertices holds the clipped polygon
            return true;
        }

        // not both polygons
        return false;
    }

    /**
     * Pairs two fixtures, with order significant: equals needs first to match first and second to
     * match second.
     */
    public class FixturePair {
        Fixture first;
        Fixture second;

        public FixturePair(Fixture first, Fixture second) {
            this.first = first;
            this.second = second;
        }

        public Fixture getFirst() {
            return this.first;
        }

        public Fixture getSecond() {
            return this.second;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof  FixturePair)) {
                return false;
            }

            FixturePair p = (FixturePair) o;
            return (this.first.equals(p.getFirst()) && this.second.equals(p.getSecond()));
        }

        @Override
        public int hashCode() {
            // XOR is symmetric, so (a,b) and (b,a) hash alike but are not equal; equal pairs still
            // hash equally, as HashMap requires. A null fixture throws here and in equals.
            return first.hashCode() ^ second.hashCode();
        }
    }

    public void doRaftSpecificChecks() {
        // Buoyancy and drag for every pair of overlapping fixtures
        if (fixturePairs.size > 0) {
            for (FixturePair fixturePair : fixturePairs) {
                Fixture fixtureRaft = fixturePair.getFirst();
                Fixture fixtureOther = fixturePair.getSecond();

                // Get intersection points
                Array<Vector2> offsetVertices = new Array<>();
                // The raft fixture is clipped against the other fixture, so the resulting polygon
                // lies in world coordinates.
                if (findIntersectionOfFixtures(fixtureRaft, fixtureOther, offsetVertices)) {
                    // Centroid and area of the overlapping polygon
                    Array<Float> area = new Array<>();
                    area.add(0f);
                    Vector2 centroid = ComputeCentroid(offsetVertices, area);

                    float density = fixtureRaft.getDensity();
                    // Upward force equals the overlap area times the density times -gravity.y;
                    // e.g. gravity (0,-10), area 2 and density 1 give (0,20). Applying it at the
                    // centroid, not the body centre, makes a partly submerged body tilt.
                    Vector2 buoyancyVector = new Vector2(gravity.x, area.get(0) * density * -gravity.y);
                    fixtureOther.getBody().applyForce(buoyancyVector, centroid, true);

                    // Linear drag, from the relative velocity of both bodies at the centroid
                    Vector2 relativeVelocity = fixtureOther.getBody()
                            .getLinearVelocityFromWorldPoint(centroid)
                        .sub(
                            fixtureRaft.getBody()
                                .getLinearVelocityFromWorldPoint(centroid)
                        );

                    float forwardVelocity = relativeVelocity.nor().len();
                    Vector2 dragVector = relativeVelocity.mulAdd(
                        relativeVelocity,
                        -density * forwardVelocity * forwardVelocity
                    );
                    fixtureOther.getBody().applyForce(dragVector, centroid, true);

                    BodyUserData userData = (BodyUserData) fixtureOther.getBody().getUserData();

                    // Angular drag, scaled by area
                    float force = -fixtureOther.getBody().getAngularVelocity() * area.get(0);
                    fixtureOther.getBody().applyTorque(force, true);
                }
            }
        }

        // Cap the raft's speed while it is in the water
        if (raftInWater && raft.getBody().getLinearVelocity().len() >= maxRaftVelocity) {
            Vector2 curVelocity = raft.getBody().getLinearVelocity();
            Vector2 newVelocity = new Vector2(maxRaftVelocity, curVelocity.y);

            raft.getBody().setLinearVelocity(newVelocity);
        }

        // Increase or decrease raft in water push velocity based on raftInWater
        if (raftInWater && pushRaft) {
            raftInWaterPushVelocity += 0.01f;
        }
        else if (!raftInWater && pushRaft) {
            // On land, each call applies an impulse of 0.7 in x. Recording the resulting speed
            // means the in-water push starts from the speed the raft had on entering the water.
            raft.getBody().applyLinearImpulse(new Vector2(0.7f, 0), raft.getBody().getPosition(), true);
            raftInWaterPushVelocity = raft.getBody().getLinearVelocity().len();
        }

        // This push applies whenever the raft is in the water and under the cap, even when
        // pushRaft is false.
        if (raftInWater && !(raft.getBody().getLinearVelocity().len() >= maxRaftVelocity)) {
            raft.getBody().applyLinearImpulse(new Vector2(raftInWaterPushVelocity, 0), raft.getBody().getPosition(), true);
        }

        if (raftTouchingLand && raft.getBody().getLinearVelocity().len2() > 0f) {
            // Play scrape sound
            float volume = 1.f;
            // Volume scales with squared speed below 10; e.g. a squared speed of 5 gives 0.5, and
            // it is then multiplied by the sound-effects volume setting.
            if (raft.getBody().getLinearVelocity().len2() < 10) {
                volume = raft.getBody().getLinearVelocity().len2() / 10f;
            }

            // The loop starts only once; later calls just adjust the volume of the same instance.
            if (scrapeSoundID == -1) {
                scrapeSoundID = scrapeSound.loop(volume * this.islandGame.settingsManager.getSfxVolume());
            }
            scrapeSound.setVolume(scrapeSoundID, volume * this.islandGame.settingsManager.getSfxVolume());
        }
        else if (raftTouchingLand && raft.getBody().getLinearVelocity().len2() <= 0f) {
            // Stop sound
            scrapeSound.stop(scrapeSoundID);
            scrapeSoundID = -1;
        }
    }

    /**
     * Stops input on the seven toolbar buttons and the four screen buttons; every one of them must
     * already be created, or a NullPointerException follows.
     */
    public void disableButtons() {
        this.toolbar.btnWater.setTouchable(Touchable.disabled);
        this.toolbar.btnFish.setTouchable(Touchable.disabled);
        this.toolbar.btnBottle.setTouchable(Touchable.disabled);
        this.toolbar.btnBottleOutline.setTouchable(Touchable.disabled);
        this.toolbar.btnFire.setTouchable(Touchable.disabled);
        this.toolbar.btnWood.setTouchable(Touchable.disabled);
        this.toolbar.btnSleep.setTouchable(Touchable.disabled);
        btnBuildHut.setTouchable(Touchable.disabled);
        btnCrafting.setTouchable(Touchable.disabled);
        btnBeardShave.setTouchable(Touchable.disabled);
        btnRafts.setTouchable(Touchable.disabled);

        this.buttonsDisabled = true;
    }

    /**
     * Reverses disableButtons for the same eleven buttons.
     */
    public void enableButtons() {
        this.toolbar.btnWater.setTouchable(Touchable.enabled);
        this.toolbar.btnFish.setTouchable(Touchable.enabled);
        this.toolbar.btnBottle.setTouchable(Touchable.enabled);
        this.toolbar.btnBottleOutline.setTouchable(Touchable.enabled);
        this.toolbar.btnFire.setTouchable(Touchable.enabled);
        this.toolbar.btnWood.setTouchable(Touchable.enabled);
        this.toolbar.btnSleep.setTouchable(Touchable.enabled);
        btnBuildHut.setTouchable(Touchable.enabled);
        btnCrafting.setTouchable(Touchable.enabled);
        btnBeardShave.setTouchable(Touchable.enabled);
        btnRafts.setTouchable(Touchable.enabled);

        this.buttonsDisabled = false;
    }

    /**
     * Returns a new Pixmap flipped vertically, leaving src unchanged; row y takes row height-1-y,
     * so with height 4 row 0 comes from row 3. The caller owns the result and must dispose it.
     */
    public Pixmap flipPixmap(Pixmap src) {
        final int width = src.getWidth();
        final int height = src.getHeight();
        Pixmap flipped = new Pixmap(width, height, src.getFormat());

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                flipped.drawPixel(x, y, src.getPixel(x, height - y - 1));
            }
        }

        return flipped;
    }

}
