/*
 * An actor tied to a Box2D dynamic body. The constructor builds the island image and the body,
 * converting pixels to metres at 100 pixels per metre. Each act() copies the body's angle and
 * position back onto the group, so physics drives where it is drawn. The collision shape is a
 * fixed octagon in metres, not derived from the image. setColor passes a tint down to the
 * children.
 */
package app.game;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class WilsonIslandObject extends Group {

    private World physicsWorld;
    Body body;
    private LevelScreen game;

    private boolean locked = false;
    /**
     * The initial body angle, in degrees. It is never changed here, so bodies start unrotated.
     */
    private float rotation = 0f;

    private Image islandImage;


    public WilsonIslandObject(LevelScreen game, World world, float x, float y) {

        this.islandImage = new Image(game.componentRegistry.get("data/common/wilsonIslandObject.png", Texture.class));
        this.islandImage.setOrigin(Align.center);

        // Offsets the image by its origin, so its centre lands on the group's (0, 0).
        this.islandImage.setPosition(
                -this.islandImage.getOriginX(),
                -this.islandImage.getOriginY());
        addActor(this.islandImage);
        // The group's own size is never set here, so its width and height stay 0. act() therefore
        // places the group's origin, and with it the image centre, right on the body position.
        setScale(0.25f);

        setOrigin(Align.center);

        this.game = game;
        physicsWorld = world;
        BodyDef bodyDef = new BodyDef();

        bodyDef.type = BodyDef.BodyType.DynamicBody;

        // Converts pixels to metres: x = 250 becomes 2.5.
        bodyDef.position.set(x / 100, y / 100);
        bodyDef.angle = (float) Math.toRadians(rotation);
        body = world.createBody(bodyDef);

        double boxWidth = getWidth();
        double boxHeight = getHeight();

        PolygonShape octo_poly = new PolygonShape();
        // Eight vertices in metres, centred about 0.3 below the body origin, spanning x ±0.29 and
        // y from −0.01 to −0.59.
        octo_poly.set(new Vector2[] {
                new Vector2(0.29f, -0.3f),
                new Vector2(0.203f, -0.503f),
                new Vector2(0f, -0.59000003f),
                new Vector2(-0.203f, -0.503f),
                new Vector2(-0.29f, -0.3f),
                new Vector2(-0.203f, -0.09700002f),
                new Vector2(0f, -0.01000002f),
                new Vector2(0.203f, -0.09700002f)});

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = octo_poly;
        fixtureDef.density = 0.7f;
        fixtureDef.restitution = 0.25f;
        // Friction this high keeps the body from sliding on contacts.
        fixtureDef.friction = 15;

        fixtureDef.filter.categoryBits = 8;
        // Category bit 8 with mask 15 (bits 1, 2, 4, 8) lets it collide only with fixtures in
        // those four categories whose own masks include 8.
        fixtureDef.filter.maskBits = 15;
        body.setUserData(new BodyData(8888, "WilsonBody"));

        body.createFixture(fixtureDef);

        // Box2D copies the shape into the fixture, so the native shape can be freed right after
        // createFixture.
        octo_poly.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Each frame converts the body angle from radians to degrees and the position from metres
        // back to pixels, minus half the group size.
        setRotation((float) Math.toDegrees(body.getAngle()));
        setPosition(body.getPosition().x * 100 - getWidth() / 2, body.getPosition().y * 100 - getHeight() / 2);
    }

    @Override
    public void setColor(Color tint) {
        // Passes the tint to each direct child as well as the group, so the image takes the colour
        // too.
        super.setColor(tint);
        for (int i = 0; i < getChildren().size; ++i) {
            ((Actor) (getChildren().get(i))).setColor(tint);
        }
    }

    public Body getBody() {
        return body;
    }
}
