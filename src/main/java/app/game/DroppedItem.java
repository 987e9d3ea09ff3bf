/*
 * Shows an item image from the items atlas, backed by a dynamic Box2D body with one box fixture in
 * the current screen's world. The constructor sets the actor's values through C0, A0 and E0 before
 * createBody, because createBody reads U, W, T, H and N to place the body. While active, n copies
 * the body's position and angle back onto the actor. Pixels and world units differ by a factor of
 * 100.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class DroppedItem extends Image {
	private World world;
	private Game game;
	/**
	 * True from createBody until deactivate. n uses it to choose between following the body and
	 * the superclass update.
	 */
	public boolean active = false;
	private BodyDef bodyDef;
	private FixtureDef fixtureDef;

	private String itemName;
	private Body body;
	private int itemId;
	public DroppedItem(Game game, String itemName,
			float x, float y, float r, int itemId
	) {
		super(game.componentRegistry.D("data/items/items.atlas", TextureAtlas.class)
					  .k(itemName)
				    );
		this.game = game;
		// The world is fixed to the screen that is current at construction; the body stays in it
		// until deactivate or the next createBody.
		this.world = game.getCurrentScreen().world;
		this.itemId = itemId;
		C0(x, y);
		A0(Align.center);
		E0(r);
		 this.itemName = itemName;
        
		this.createBody();
    }

	@Override
	public void A(Batch batch, float parentAlpha) {
				super.A(batch, parentAlpha);
	} // public void A(Batch batch, float parentAlpha)
	

	public void deactivate() {
		// A second call finds body null and only clears active again.
		if (body != null) {
			world.O(body);
			body = null;
		}
		
		active = false;
	} // public void deactivate()

	public String getItemName() {
		return this.itemName;
	}


	public void createBody() {
		// Calling createBody again destroys the previous body, so at most one body per item exists
		// in world.
		if (body != null) {
			world.O(body);
		}
		bodyDef = new BodyDef();
		bodyDef.a = BodyDef.BodyType.DynamicBody;
		// Position is (U() + T()/2) / 100 and (W() + H()/2) / 100. For example, U() 250 with T()
		// 100 gives 3.0.
		bodyDef.b.p(
				(U() + T() / 2f) / 100f, 
				(W() + H() / 2f) / 100f 
		); // Set its world position
		bodyDef.c = (float) Math.toRadians(N());

		body = 
				this.world
		.k(bodyDef);

        PolygonShape square;
		    square = new PolygonShape();
		    // Half extents use the same factor of 100, so a T() of 64 gives 0.32.
		    square.D((T()/2f)
				        / 100f, 
				        (H()/2f)
				        / 100f
				        ); // half-width and half-height

		fixtureDef = new FixtureDef();
		fixtureDef.a = square;
			
		fixtureDef.d = 1f;
		fixtureDef.c = 0.1f;
		fixtureDef.b = 0.1f;
		
		body.f(fixtureDef);
		

		// The body is tagged ItemBody with this item's id, which sets it apart from the SheepBody
		// tag used by Sheep.
		body.B(new BodyUserData(itemId
				, "ItemBody"));
		
		// The shape can be disposed here because Box2D copies it into the fixture.
		square.dispose();
		active = true;
	} // end public void createBody()

	@Override
	public void n(float delta) {
		if (active)
		{
			// This reverses the conversion in createBody: body position times 100, minus half T()
			// or H(). A body x of 3.0 with T() 100 gives 250.
			this.C0(this.body.o().a
					* 100f
					-
					T() / 2f,
					this.body.o().b
					* 100f
					-
					H()/2
					);
	        this.E0((float) Math.toDegrees(body.g()));
		} else {
        	super.n(delta);
		}
	} //end public void n(float delta)
}
