/*
 * Draws a textured scene2d image that follows a static Box2D body sized to the texture. The
 * constructor builds the body and a single box fixture in the current screen's world. act copies
 * the body's rotation and pixel position onto the image every frame, so the body, not the actor,
 * decides where the column appears.
 */
package app.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Column extends Image
{
    // Pixels per Box2D meter
    private static final float RATIO = 100f;

    private Game game;
    private World world;
    
    private int columnId;
    Body body;
    
    public Column(Game game, float x, float y, String texture, int columnId)
    {
        // The texture must be loaded before the body is built, because the box below is sized from
        // this image's T() and H().
        super( game.assetManager.D(texture, Texture.class ));
        
        this.game = game;
        world = game.getCurrentScreen().world;
        this.columnId = columnId;
        
        // body definition
        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.a = BodyDef.BodyType.StaticBody;
        groundBodyDef.b.p(x / RATIO, y / RATIO);
        groundBodyDef.c = (float)Math.toRadians( 0.0 );
        body = world.k(groundBodyDef);
        
        // shape definition
        PolygonShape poly = new PolygonShape();
        // Half extents in meters: for example, a 60 by 400 pixel image gives 0.3 by 2.0.
        poly.D(T() / 2 / RATIO, H() / 2 / RATIO);

        FixtureDef groundFix = new FixtureDef();
        groundFix.a = poly;
        groundFix.d = 35f;
        groundFix.b = 1f;
        groundFix.c = 0.1f;

        // columnId travels in the body's user data; no setData call is made here, so the data
        // holds no reference back to this Column.
        BodyUserData bud = new BodyUserData(columnId, "ColumnBody");

        // finish it off
        body.B(bud);
        body.f(groundFix);
        poly.dispose();
    }
    @Override
    public void draw(Batch batch, float f)
    {
        super.draw(batch, f);
    }
    public Body getBody()
    {
        return body;
    }
    @Override
    public void act(float delta)
    {
        super.act(delta);
        // Subtracting half of T() and H() from the body.o() coordinates scaled to pixels turns the
        // body's center into the offset passed to C0.
        E0((float)Math.toDegrees( body.g() ));
        C0(body.o().a * RATIO - T() / 2, body.o().b * RATIO - H() / 2);
    }
}
