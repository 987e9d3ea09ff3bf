/*
 * A Group that builds a strip of land from a left end piece, a stretchable middle piece and a
 * mirrored copy of the end, all tinted one color. It offers two outline polygons and Box2D static
 * bodies for the same shape. The constructor lays out the images and builds both polygons in
 * unscaled local pixels. getBounds and getBoundsWalkable move and scale the stored polygon to the
 * actor's current transform on every call. setMiddleSize re-lays out the pieces and rebuilds both
 * polygons; createLandBody must be called separately to get physics bodies, and those do not
 * follow later size changes.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Land extends Group
{
    /**
     * Divides pixel lengths to get Box2D meters, so 200 pixels become 2 meters.
     */
    public static final float PIXELS_TO_METERS = 100f;

    private IslandGame islandGame;

    private Image landLeft,
                  landRight,
                  landMiddle;

    private Polygon polyBounds,
                    polyBoundsWalkable;

    private float middleSize;

    private ShapeRenderer shapeRenderer;

    private Body landBody, landBodyRight, landBodyMid;
    private World world;

    public Land(IslandGame is, Color color, float middleSize, float scale)
    {
        super();

        islandGame = is;

        world = islandGame.getAbstractScreen().world;

        this.middleSize = middleSize;

        shapeRenderer = is.getShapeRenderer();

        landLeft = new Image(is.assetManager.get("data/common/landLeft.png", Texture.class));
        landRight = new Image(is.assetManager.get("data/common/landLeft.png", Texture.class));
        landMiddle = new Image(is.assetManager.get("data/common/landMiddle.png", Texture.class));

        landMiddle.setWidth(middleSize);
        landMiddle.setX(landLeft.getWidth());
        landRight.setScaleX(-1);
        // With scaleX -1 and the default origin at 0, the right piece draws leftward from its x.
        // With 400-wide end pieces and a 200 middle, x is 1000 and the piece covers 600 to 1000.
        landRight.setX(landRight.getWidth() + landLeft.getWidth() + landMiddle.getWidth());

        addActor(landLeft);
        addActor(landMiddle);
        addActor(landRight);

        // The total width is two end widths plus the middle: 1000 in the same example.
        setSize(landLeft.getWidth() + landLeft.getWidth() + landMiddle.getWidth(), landLeft.getHeight());

        polyBounds = is.makePolyFromRect(getX(), getY(), getWidth(), getHeight());

        // Outline in unscaled local pixels. The side vertices mirror each other around the
        // horizontal center. The two top vertices sit half the middle size either side of that
        // center, so the top edge grows with the middle piece.
        polyBoundsWalkable = new Polygon(new float[]{270,258,
                270 + getWidth() - 540,258,
                270 + getWidth() - 540 - 200,258 + getHeight() - 258 - 10 - 83,
                270 + getWidth() - 540 - 340,258 + getHeight() - 258 - 10 - 40,
                270 + getWidth() - 540 - 550,258 + getHeight() - 258 - 10 - 15,
                270 + (getWidth() - 540) / 2 + middleSize / 2,258 + getHeight() - 258 - 10,
                270 + (getWidth() - 540) / 2 - middleSize / 2,258 + getHeight() - 258 - 10,
                820,258 + getHeight() - 258 - 10 - 15,
                610,258 + getHeight() - 258 - 10 - 40,
                470,258 + getHeight() - 258 - 10 - 83});

        // Scale is also stored on the polygons, though getBounds and getBoundsWalkable overwrite
        // it with the actor's current scale.
        setScale(scale);
        polyBounds.setScale(scale, scale);
        polyBoundsWalkable.setScale(scale, scale);

        // Goes through the override below so the three children receive the tint too.
        setColor(color);
    }

    public void createLandBody(World world)
    {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // All three bodies come from this one definition and share its position; their shapes
        // differ only by local offsets.
        bodyDef.position.set(8.5f, 1.3f);

        landBody = world.createBody(bodyDef);
        landBody.setUserData(new BodyUserData(0, "LandBodyLeft"));
        landBody.setFixedRotation(true);

        // Create our fixture and attach it to the body
        Vector2[] vectorsLeft = new Vector2[6];
        // The left shape spans x from -2.4 to 1.1 and y from -0.5 to 0, relative to the body.
        vectorsLeft[0] = new Vector2(1.1f, -0.5f);
        vectorsLeft[1] = new Vector2(-2.4f, -0.5f);
        vectorsLeft[2] = new Vector2(-2.2f, -0.35f);
        vectorsLeft[3] = new Vector2(-1.5f, -0.1f);
        vectorsLeft[4] = new Vector2(0,0);
        vectorsLeft[5] = new Vector2(1.1f,0);

        PolygonShape polygonShapeLeft = new PolygonShape();
        polygonShapeLeft.set(vectorsLeft);
        FixtureDef fixtureDefLeft = new FixtureDef();
        fixtureDefLeft.shape = polygonShapeLeft;
        fixtureDefLeft.density = 15f;
        fixtureDefLeft.restitution = 0.0f;
        fixtureDefLeft.friction = 0.1f;

        // Box2D lets two fixtures collide only when each one's category bits overlap the other's
        // mask bits; all three land fixtures use these same values.
        fixtureDefLeft.filter.categoryBits = 2;
        fixtureDefLeft.filter.maskBits = 9;
        landBody.createFixture(fixtureDefLeft);

        landBodyRight = world.createBody(bodyDef);
        landBodyRight.setUserData(new BodyUserData(0, "LandBodyRight"));
        landBodyRight.setFixedRotation(true);

        // Create our fixture and attach it to the body
        Vector2[] vectorsRight = new Vector2[6];
        // Each right vertex is the left shape mirrored about x = 1.1, then shifted by half the
        // middle size in meters. For example, -2.4 becomes 4.6, and a middleSize of 200 adds 1.0.
        vectorsRight[0] = new Vector2(1.1f + (middleSize/2) / PIXELS_TO_METERS, -0.5f);
        vectorsRight[1] = new Vector2(4.6000004f + (middleSize/2) / PIXELS_TO_METERS, -0.5f);
        vectorsRight[2] = new Vector2(4.4f + (middleSize/2) / PIXELS_TO_METERS, -0.35f);
        vectorsRight[3] = new Vector2(3.7f + (middleSize/2) / PIXELS_TO_METERS, -0.1f);
        vectorsRight[4] = new Vector2(2.2f + (middleSize/2) / PIXELS_TO_METERS, 0);
        vectorsRight[5] = new Vector2(1.1f + (middleSize/2) / PIXELS_TO_METERS, 0);

        PolygonShape polygonShapeRight = new PolygonShape();
        polygonShapeRight.set(vectorsRight);
        FixtureDef fixtureDefRight = new FixtureDef();
        fixtureDefRight.shape = polygonShapeRight;
        fixtureDefRight.density = 15f;
        fixtureDefRight.restitution = 0.0f;
        fixtureDefRight.friction = 0.1f;

        fixtureDefRight.filter.categoryBits = 2;
        fixtureDefRight.filter.maskBits = 9;
        landBodyRight.createFixture(fixtureDefRight);

        landBodyMid = world.createBody(bodyDef);
        landBodyMid.setUserData(new BodyUserData(0, "LandBodyMid"));
        landBodyMid.setFixedRotation(true);
        PolygonShape polygonShapeMid = new PolygonShape();
        // The half-width is a quarter of middleSize in meters, and the center sits that far past
        // 1.1. For a middleSize of 200 the box covers x from 1.1 to 2.1, filling the gap between
        // the left edge at 1.1 and the shifted right edge at 2.1. In y it runs from -0.5 to 0,
        // like the end shapes.
        polygonShapeMid.setAsBox((middleSize/2) / PIXELS_TO_METERS / 2f, 0.25f, new Vector2(1.1f + ((middleSize/2) / PIXELS_TO_METERS / 2f), -0.25f), 0.0f);

        FixtureDef fixtureDefMid = new FixtureDef();
        fixtureDefMid.shape = polygonShapeMid;
        fixtureDefMid.density = 15f;
        fixtureDefMid.restitution = 0.0f;
        fixtureDefMid.friction = 0.1f;

        fixtureDefMid.filter.categoryBits = 2;
        fixtureDefMid.filter.maskBits = 9;
        landBodyMid.createFixture(fixtureDefMid);

        // Each fixture holds its own copy of the shape, so the native shapes can be freed once all
        // fixtures exist.
        polygonShapeLeft.dispose();
        polygonShapeRight.dispose();
        polygonShapeMid.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public void drawBounds()
    {
        // Debug view: the whole-rectangle bounds in yellow and a red dot at the actor position. It
        // opens and closes its own shape passes, so it must not run inside another begin/end on
        // the same renderer.
        polyBounds.setPosition(getX(), getY());
        polyBounds.setScale(getScaleX(), getScaleY());

        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(Color.YELLOW);
        shapeRenderer.polygon(polyBounds.getTransformedVertices());
        shapeRenderer.end();

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.RED);
        shapeRenderer.circle(getX(), getY(), 2);
        shapeRenderer.end();
    }

    @Override
    public void drawDebug(ShapeRenderer shapes) {
        super.drawDebug(shapes);
    }

    public Polygon getBounds()
    {
        // The same polygon instance is returned each time, so a caller holding it sees it move
        // when it is fetched again.
        polyBounds.setPosition(getX(), getY());
        polyBounds.setScale(getScaleX(), getScaleY());

        return polyBounds;
    }

    public Polygon getBoundsWalkable()
    {
        polyBoundsWalkable.setPosition(getX(), getY());
        polyBoundsWalkable.setScale(getScaleX(), getScaleY());

        return polyBoundsWalkable;
    }

    public float getMiddleSize()
    {
        return middleSize;
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);

        // A Group does not hand its color to its children when drawing, so each child is given the
        // color directly.
        for (int i = 0; i < getChildren().size; i++){
            getChildren().get(i).setColor(color);
        }
    }

    public void setMiddleSize(float size)
    {
        // A negative size keeps the old middle width, but the layout and polygons below are still
        // rebuilt.
        if(size >= 0)
        {
            middleSize = size;
            landMiddle.setWidth(middleSize);
        }

        landRight.setX(landRight.getWidth() + landLeft.getWidth() + landMiddle.getWidth());
        setSize(landLeft.getWidth() + landLeft.getWidth() + landMiddle.getWidth(), landLeft.getHeight());

        // Built at 0,0 with default scale; getBounds applies position and scale when it is asked
        // for the polygon.
        polyBounds = islandGame.makePolyFromRect(0, 0, getWidth(), getHeight());

        // Rebuilt from the new width so the mirrored sides and the top edge follow the resized
        // middle.
        polyBoundsWalkable = new Polygon(new float[]{270,258,
                270 + getWidth() - 540,258,
                270 + getWidth() - 540 - 200,258 + getHeight() - 258 - 10 - 83,
                270 + getWidth() - 540 - 340,258 + getHeight() - 258 - 10 - 40,
                270 + getWidth() - 540 - 550,258 + getHeight() - 258 - 10 - 15,
                270 + (getWidth() - 540) / 2 + middleSize / 2,258 + getHeight() - 258 - 10,
                270 + (getWidth() - 540) / 2 - middleSize / 2,258 + getHeight() - 258 - 10,
                820,258 + getHeight() - 258 - 10 - 15,
                610,258 + getHeight() - 258 - 10 - 40,
                470,258 + getHeight() - 258 - 10 - 83});
    }
}
