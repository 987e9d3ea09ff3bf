/*
 * Runs a physics scene in which a bottle body falls into a static sea body, lifts its sprite in
 * step with that body, and plays splash sounds and particle effects. The contact listener keeps a
 * list of sea–bottle fixture pairs. On every physics step, onStep clips each pair's polygons
 * against each other, takes the overlap's area and centroid, and pushes forces and a torque into
 * the bottle from them. create() must run before rendering because it builds the stages, sprites,
 * sounds and bodies that the listener, onStep and render read. Input handlers and endWindHold
 * toggle the message overlay, and render turns a pending request into app.advanceTurn once.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class BottleScreen2 extends GameScreen
{
	private Integer level;
	/**
	 * The same vector feeds the World and the force built in onStep, so changing it changes both
	 * together.
	 */
	Vector2 gravity;
	
	private Image bottleSprite;
	private Sound  splashSound;
	private Sound  splashSound2;
	private int pendingTransition = 0; // 0=none, 1=bottle sent
	private boolean messageReady = false;
	private boolean messageStarted = false;
	SlideButton messageOverlay;
	private Array<RainSpawner> floatingObjects;
	
	Body bottleBody;
	Body seaBody;
	/**
	 * Only callback d sets this, and nothing here sets it back to false, so once true it stays
	 * true for the screen's life.
	 */
	boolean bottleInWater = false;
	
	/**
	 * Each pair is stored sea fixture first and bottle fixture second, and onStep relies on that
	 * order.
	 */
	Array<ContactPair> contacts = new Array<BottleScreen2.ContactPair>();
	
	public BottleScreen2(LevelScreen game) {
		app = game;
		level = app.playerData.getLevel();
		
		gravity = new Vector2(0f, -10f);
        world = new World(gravity,true);		
        
        setupContactListener();

	}

	private void spawnObjects(int num)
	{
		// One coin flip is shared by every spawner in a call, so all objects start on the same
		// side.
		boolean leftSide = app.rollChance(0.5f);
		
		// A new array replaces any earlier one, so the spawners from a previous call are no longer
		// tracked here (their actors stay on the stage).
		floatingObjects = new Array<RainSpawner>();
		
		for(int i=0;i<num;i++)
		{
			floatingObjects.a(new RainSpawner(app, leftSide));
			backgroundStage.n0(floatingObjects.get(i));
		}
	}

    private void setupContactListener()
    {
        world.U(new ContactListener() {

            @Override
            public void b(Contact contact)
            {
                Fixture fa, fb;
                fa = contact.a();
                fb = contact.b();
                Body b1 = fa.a();
                Body b2 = fb.a();
                // Every body that takes part in a contact must carry a BodyUserData, because the
                // cast and the name check run on both bodies. The name "SeaBottomBody" matches
                // neither branch, so contacts with the sea bottom are ignored.
                BodyUserData a = (BodyUserData)b1.p();
                BodyUserData b = (BodyUserData)b2.p();
                if(a.name.equals("SeaWaterBody") && b.name.equals("BottleBody"))
                {
                	// The pair is built in the same sea-first order that d stores it in, because
                	// ContactPair.equals compares fixtureA with fixtureA and fixtureB with
                	// fixtureB, so a swapped pair would not be equal.
                	contacts.o(new ContactPair(fa, fb), false);
                	splashSound2.E(app.settings.getSoundVolume());
                }
                else if(a.name.equals("BottleBody") && b.name.equals("SeaWaterBody"))
                {
                  	contacts.o(new ContactPair(fb, fa), false);
                	splashSound2.E(app.settings.getSoundVolume());
                }
            }

            @Override
            public void c(Contact contact, ContactImpulse contactImpulse)
            {
            }
            
            @Override
            public void a(Contact contact, Manifold manifold)
            {
            }

            @Override
            public void d(Contact contact)
            {
                Fixture fa, fb;
                fa = contact.a();
                fb = contact.b();
                Body b1 = fa.a();
                Body b2 = fb.a();
                BodyUserData a = (BodyUserData)b1.p();
                BodyUserData b = (BodyUserData)b2.p();
                if(a.name.equals("SeaWaterBody") && b.name.equals("BottleBody"))
                {
                  	contacts.a(new ContactPair(fa, fb));
                	bottleInWater = true;
                	// If the value from b2.l().i() is above 20, the louder sound plays scaled by
                	// that value divided by 100. For example, 40 gives 0.4 of the sound setting.
                	// Otherwise the softer sound plays at full setting.
                	if(b2.l().i() > 20)
                	{
                		splashSound.E(app.settings.getSoundVolume() * (b2.l().i() / 100f));
                	}
                	else
                	{
                		splashSound2.E(app.settings.getSoundVolume());
                	}
                }
                else if(a.name.equals("BottleBody") && b.name.equals("SeaWaterBody"))
                {
                   	contacts.a(new ContactPair(fb, fa));
                   	bottleInWater = true;
                	if(b1.l().i() > 20)
                	{
                		splashSound.E(app.settings.getSoundVolume() * (b1.l().i() / 100f));
                	}
                	else
                	{
                		splashSound2.E(app.settings.getSoundVolume());
                	}
                }
            }

        });
    }

	/**
	 * Holds an ordered fixture pair. Equality depends on order, while the XOR hash is the same
	 * either way, so equal pairs always hash alike.
	 */
	public class ContactPair
    { 
        Fixture fixtureA, fixtureB;
        
        public ContactPair(Fixture a, Fixture b)
        {
            fixtureA = a;
            fixtureB = b;
        }
     
        public Fixture getFixtureA()
        {
            return fixtureA;
        }
     
        public Fixture getFixtureB()
        {
            return fixtureB;
        }
     
        @Override
        public boolean equals(Object obj)
        {
            if (obj instanceof ContactPair)
            {
                ContactPair c = (ContactPair)obj;
                return fixtureA.equals(c.getFixtureA()) && fixtureB.equals(c.getFixtureB());
            }
            else
            {
                return false;
            }
        }
     
        @Override
        public int hashCode()
        {
            int hash = fixtureA.hashCode() ^ fixtureB.hashCode();
            return hash;
        }
    }
    
	@Override
	public void endWindHold()
	{
		// The same dismiss-or-show toggle also sits in the stage's key and touch handlers.
		// Dismissing only sets pendingTransition, and render acts on it after drawing.
		if(firstFrame)
		{
			if (messageOverlay.inPlace)
			{
				messageOverlay.dismiss();						
				pendingTransition = 1;
			}
			else if (!messageOverlay.inPlace)
			{
				messageOverlay.show();				
			}			
		}
		
		super.endWindHold();
	}
	
	@Override
	public void updateGame() {
		
	}

	@Override
	public void onRound() {
		windLayers.clear();
	}

	Color lightColor = new Color(0.75f, 0.75f, 0.75f, 1f);
	Color darkColor = new Color(0.5f, 0.5f, 0.5f, 1f);
	
	/**
	 * Splits the polygon into a fan of triangles that share the origin. It sums their signed areas
	 * into areaOut[0] and weights each triangle's centroid, (0 + t0 + t1) / 3, by its area. Parts
	 * of the fan that fall outside the polygon cancel through their sign. For the unit square
	 * (0,0),(1,0),(1,1),(0,1), two triangles of area 0.5 give total area 1 and centroid (0.5,
	 * 0.5).
	 */
	Vector2 computeCentroid(Array<Vector2> poly, Array<Float> areaOut) {

	    int N = poly.b;
	    
	    if(N >= 3) {
	    System.out.println("Vector pts: " + N);
	    }
	    
	    Vector2 center = new Vector2();
	    
	    // The caller must already have put one element in areaOut so that index 0 exists. onStep
	    // clears it and adds 0f before each call.
	    areaOut.r(0, 0f);
	    
	    for (int i = 0, j = 1; i < N; ++i, ++j) {
	    	
	        Vector2 t0 = poly.get(i);
	        Vector2 t1;

	        // When j runs past the end, the last edge closes back to vertex 0.
	        if(j < N)
	        {
	        	t1 = poly.get(j);
	        }
	        else
	        {
	        	 t1 = poly.get(0);
	        }

	        float ar = triangleArea(0f,0f, t0.a, t0.b, t1.a, t1.b);

	        areaOut.r(0, areaOut.get(0) + ar);

	        center.a += ar * (1f / 3f) * (0f + t0.a + t1.a);
	        center.b += ar * (1f / 3f) * (0f + t0.b + t1.b);
	    }

	    // A total at or below 1e-7, which includes the negative total of clockwise input or an
	    // empty polygon, is reported as zero area with the origin as centroid.
	    if ( areaOut.get(0) > 0.0000001)
	    {   
	        center.a *= 1.0 / areaOut.get(0);
	        center.b *= 1.0 / areaOut.get(0);
	        return new Vector2(center.a, center.b);
	    }
	    else
	    {
	    	areaOut.r(0, 0f);
	    	return new Vector2( 0f,0f);
	        
	    }

	}

	// Signed area of the triangle ABC
	float triangleArea(float Ax, float Ay, float Bx, float By, float Cx, float Cy) {

	    // Half the 2D cross product of AB and AC, so the result is positive for counterclockwise
	    // order. For example, A(0,0), B(1,0), C(0,1) gives (1·1 − 0·0)·0.5 = 0.5.
	    return ((Bx - Ax)*(Cy - Ay) - (Cx - Ax)*(By - Ay)) * 0.5f;
	}

	
	/**
	 * A new SplashEffect is appended on every step that meets the threshold in onStep.
	 */
	Array<SplashEffect> splashEffects = new Array<SplashEffect>();
	
	@Override
	public void onStep(float deltaT) {
		super.onStep(deltaT);
		
		int num = contacts.b;
		
		if(num > 0)
		{
			for(ContactPair k : contacts)
			{
				Fixture fb1 = k.fixtureA;
				Fixture fb2 = k.fixtureB;
			
				clippedPolygon.clear();
				
				// clippedPolygon and areaOut are shared scratch arrays, cleared before each pair
				// is used, so results never carry over from one pair to the next.
				boolean intersects = clipFixtures(fb1, fb2, clippedPolygon);
				
				if(intersects)
				{
					areaOut.clear();
					areaOut.a(0f);
					Vector2 centroid = computeCentroid(clippedPolygon, areaOut);
					
					
					// fb2 is the bottle fixture because pairs are stored sea first, and a splash
					// is started only when this value is at least 2.
					if(fb2.a().l().i() >= 2f)
					{
						splashEffects.a(new SplashEffect(centroid, fb2.a().l().i()));
					}
					// volume is fb1.b() times the overlap area. With the sea fixture set to 15 in
					// create() and an overlap of 0.02, it is 0.3.
					float volume = fb1.b() * areaOut.get(0);
					
					// With gravity (0, −10), this vector is (0, 10 × volume), so the volume of 0.3
					// above gives (0, 3). It is passed to the bottle body at the overlap centroid.
					Vector2 buoyancyForce = new Vector2(gravity.a, volume * (-gravity.b));
					fb2.a().b(buoyancyForce, centroid, true);

					Vector2 diff = fb2.a().m(centroid).w(fb1.a().m(centroid));
					
					float dist = diff.g();
					diff.k();
					
					// The vector is diff scaled by −(fb1.b() × area × dist²), so its size grows
					// with the square of dist and with the overlap area.
					Vector2 dragForce = new Vector2(0, 0).j(diff, -(fb1.b()*areaOut.get(0)*dist*dist));
					
					fb2.a().b(dragForce, centroid, true);
					
					// This value has the opposite sign to fb2.a().h() and grows with the overlap
					// area.
					float rotationalForce = -areaOut.get(0) * fb2.a().h();
					
					fb2.a().e(rotationalForce, true);
				
				}
			}
		}
		
		if(bottleInWater)
		{
			// While the value from bottleBody.l().g() is below 0.4, the same d call that create()
			// uses with (8, 0) is made with (0.30, 0) on every step.
			if(bottleBody.l().g() < 0.4f)
			{
				bottleBody.d(new Vector2(0.30f,0f), bottleBody.o(), true);
			}
		}
	}
	
    /**
     * Scratch storage that onStep reuses for every pair, which avoids new arrays for the polygon
     * and the one-element area output.
     */
    Array<Vector2> clippedPolygon = new Array<Vector2>();
    Array<Float> areaOut = new Array<Float>();
    
    /**
     * Clips 2 polygon fixtures against each other and stores the clipped vertices in the Array passed in,
     * in World coordinates. Returns false when a fixture is not a polygon or the clipped polygon
     * becomes empty, true otherwise.
     */
    boolean clipFixtures(Fixture fA1, Fixture fA2, Array<Vector2> out)
    {
        Shape shape1 = fA1.d();
        Shape shape2 = fA2.d();
        
        // Clipping in the Sutherland–Hodgman style: the subject polygon is fA1's shape and it is
        // cut by each edge of fA2's shape in turn. Both are first turned into coordinates by each
        // fixture's a().r(t).
        if(shape1.e() == Shape.Type.Polygon && shape2.e() == Shape.Type.Polygon)
        {
            PolygonShape pA = (PolygonShape) shape1;
            PolygonShape pB = (PolygonShape) shape2;
         
            Vector2 t = new Vector2();
            
            for(int i = 0; i < pA.l(); i++)
            {
                pA.k(i, t);
                out.a(new Vector2(fA1.a().r(t)));
            }
            
            Array<Vector2> pBverts = new Array<Vector2>();
            for(int i = 0; i < pB.l(); i++)
            {
               pB.k(i, t);
               pBverts.a(new Vector2(fA2.a().r(t)));
            }
            
            // The first clip edge runs from fA2's last vertex to its first, so the polygon wraps
            // all the way round.
            Vector2 clipVertex1 = pBverts.get(pBverts.b - 1);
            
            for (int i = 0; i < pBverts.b; i++)
            {
            	Vector2 clipVertex2 = pBverts.get(i);
            	
                // Emptiness is checked only before each edge. If the last edge empties out, the
                // method still returns true with out empty, and computeCentroid then reports zero
                // area.
                if(out.b <= 0) 
                {
                	return false;
                }
                // `clipVertex1` and `clipVertex2` represent a clip edge
                Array<Vector2> out2 = new Array<Vector2>();
                // The current polygon is moved into out2 before out is cleared, because out2 is
                // read during this pass while out collects the result.
                out2.b(out);
                out.clear(); 

                // edgeStart starts at the last vertex, so the first subject edge runs from the
                // last vertex to the first.
                Vector2 edgeStart = out2.peek();

                for (int j = 0; j < out2.b; j++)
                {
                	Vector2 edgeEnd = out2.get(j); 
                    // Four cases: both ends inside keeps the end point; entering adds the crossing
                    // and then the end point; leaving adds only the crossing; both outside adds
                    // nothing.
                    if (isInside(clipVertex1, clipVertex2, edgeEnd)) 
                    { 
                        if (!isInside(clipVertex1, clipVertex2, edgeStart))
                        {
                            out.a((new Vector2(computeIntersection(clipVertex1, clipVertex2, 
                                       edgeStart, edgeEnd))));
                        }
                        out.a(edgeEnd);
                    }
                    else if (isInside(clipVertex1, clipVertex2, edgeStart)) 
                    {
                        out.a(new Vector2(computeIntersection(clipVertex1, clipVertex2, 
                                             edgeStart, edgeEnd)));
                    }
                    edgeStart = edgeEnd;
                }
                clipVertex1 = clipVertex2;
            }
            return true;            
        }
        return false;
    }
	
    // Determines if 'p' lies "inside" 
    // the clipping edge defined by 'a' and 'b'
    boolean isInside(Vector2 a, Vector2 b, Vector2 p)
    {
        // Inside means strictly left of the line from a to b, where the cross product is positive.
        // That is the polygon's interior when the clip vertices run counterclockwise, and points
        // exactly on the edge count as outside.
        return (b.a - a.a) * (p.b - a.b) > 
                   (b.b - a.b) * (p.a - a.a);
    }

    Vector2 computeIntersection(Vector2 a, Vector2 b, Vector2 c, Vector2 d) 
    { 
        Vector2 abVec = new Vector2(a.a - b.a, a.b - b.b);
	    Vector2 cdVec = new Vector2(c.a - d.a, c.b - d.b);
	    float ar = a.a * b.b - a.b * b.a;
	 	float cr = c.a * d.b - c.b * d.a;
	
	    // The determinant is zero when the two lines are parallel, and the division then gives an
	    // infinite factor. For a=(0,0), b=(2,0), c=(1,−1), d=(1,1) the determinant is 4, ar is 0,
	    // cr is 2, and the result is (1, 0).
	    float invDet = (float) (1.0 / ((abVec.a * cdVec.b) - (abVec.b * cdVec.a)));
	
	    return new Vector2( invDet * (cdVec.a * ar - abVec.a * cr),
	                        invDet * (ar * cdVec.b - cr * abVec.b));
    }
   	
	@Override
	public void resize(int width, int height)
	{
		super.resize(width, height);

	}
	
	@Override
	public void create () {
		super.create();
		
		backgroundStage = new ViewBounds(app, mainCamera) {
			
			@Override
			public boolean O(int keyCode) {
								
				// BACK, ENTER and SPACE fall through to DPAD_CENTER, so all four keys share one
				// toggle. The handler returns false whatever the key.
				switch(keyCode)
				{
					case Input.Keys.BACK:		
					case Input.Keys.ENTER:		

					case Input.Keys.SPACE:		

					case Input.Keys.DPAD_CENTER:	
					if(firstFrame)
					{					
						if(messageOverlay.inPlace)
						{
							messageOverlay.dismiss();						
							
							pendingTransition = 1;
						}
						else if(!messageOverlay.inPlace)
						{
							messageOverlay.show();
						}							
					}
				}	
				
				return false;
			}

			@Override
			public boolean e(int x, int y, int pointer, int button) {

				if(firstFrame)
				{
					if(messageOverlay.inPlace)
					{
						messageOverlay.dismiss();																	
						pendingTransition = 1;
					}
					else if(!messageOverlay.inPlace)
					{
						messageOverlay.show();
					}		
				}
				
							
				return super.e(x, y, pointer, button);
			}
			
			@Override
			public void k0(float delta){
				super.k0(delta);
				
				bottleSprite.E0((float) Math.toDegrees(bottleBody.g()));
				// Physics positions are scaled by 100 to get pixels, and half the sprite's size is
				// subtracted so the sprite is centred on the body. bottleBody.g() is taken as
				// radians and turned into degrees.
				bottleSprite.C0(bottleBody.o().a * 100f - bottleSprite.T() / 2f, bottleBody.o().b * 100f - bottleSprite.H() / 2f);
			}
		};		
	
		Texture bottleTexture = app.componentRegistry.get("data/bottle/bottle_toss.png", Texture.class);
	   		
		bottleSprite = new Image(bottleTexture);
		
		// The origin is set to the sprite's centre so that the rotation from k0 turns it about the
		// same point as the body.
		bottleSprite.z0(bottleSprite.T() / 2f, bottleSprite.H() / 2f);
		
		splashSound = app.componentRegistry.get("data/sound/bottle_splash.ogg", Sound.class);
		splashSound2 = app.componentRegistry.get("data/sound/bottle_splash2.ogg", Sound.class);
		
		messageOverlay = new SlideButton(app, "", app.tileRenderer, "default",app.gestureHandler.get("messageSent"), true, true);
		uiStage.n0(messageOverlay);
		
		addActors();
		

		// Level 4 adds 5 floating objects, level 5 adds 20, and other levels add none.
		if(level == 4)
		{
			spawnObjects(5);
		}
		else if(level == 5)
		{
			spawnObjects(20);
		}
		
		
		
		BodyDef bd = new BodyDef();
		bd.a = BodyDef.BodyType.DynamicBody;
		// The bottle starts at (0, 5.4) in physics units, which is 540 pixels above the origin at
		// the 100-pixels-per-unit scale.
		bd.b.p(0.0f, 5.4f);
		bd.c = (float) Math.toRadians(0.0f);
		bottleBody = world.k(bd);	
		
		PolygonShape poly = new PolygonShape();		
		Vector2[]  vertices = new Vector2[6];
		// The hull's half-sizes come from the sprite at 100 pixels per unit, so a sprite 60 pixels
		// wide gives hw = 0.3.
		float hw = (bottleSprite.T() / 2f) / 100f;
		float hh = (bottleSprite.H() / 2f) / 100f;
		// Six points trace the outline: a full-width base, straight sides up to 0.22, then a taper
		// to a 0.2-wide neck at the top.
		vertices[0] = new Vector2(-hw, -hh);
    	vertices[1] = new Vector2(hw, -hh);
    	vertices[2] = new Vector2(hw, 0.22f);
    	vertices[3] = new Vector2(0.1f, hh);
    	vertices[4] = new Vector2(-0.1f, hh);
    	vertices[5] = new Vector2(-hw, 0.22f);
  
    	poly.B(vertices);	

		FixtureDef bottleFixture = new FixtureDef();
		bottleFixture.a = poly;
		bottleFixture.d = 4f;
		bottleFixture.c = 0f;
		bottleFixture.b = 0.1f;
		bottleBody.f(bottleFixture);
		// The listener and onStep find the bottle by this name, and the sea by "SeaWaterBody"
		// below.
		bottleBody.B(new BodyUserData(0, "BottleBody"));
		poly.dispose();
		
		BodyDef bd2 = new BodyDef();
		bd2.a = BodyDef.BodyType.StaticBody;
		bd2.b.p(5.7f, -3.4f);
		seaBody = world.k(bd2);
		PolygonShape polydead = new PolygonShape();		
		polydead.D(14.7f, 4.8f);
		
		FixtureDef deadFixture = new FixtureDef();
		deadFixture.a = polydead;
		deadFixture.d = 15.00f;
		deadFixture.c = 0f;
		deadFixture.b = 1.0f;
		deadFixture.e = true;
		
		seaBody.w(true);
		
		seaBody.f(deadFixture);
		seaBody.B(new BodyUserData(0, "SeaWaterBody"));
		polydead.dispose();
		
		BodyDef bd3 = new BodyDef();
		bd3.a = BodyDef.BodyType.StaticBody;
		bd3.b.p(5.7f, -0.80f);
		Body seaBottom = world.k(bd3);
		PolygonShape polyhp = new PolygonShape();		
		polyhp.D(14.7f, 0.5f);
		
		FixtureDef hpFixture = new FixtureDef();
		hpFixture.a = polyhp;
		hpFixture.d = 15.00f;
		hpFixture.c = 0f;
		hpFixture.b = 1.0f;
		
		seaBottom.w(true);
		
		seaBottom.f(hpFixture);
		seaBottom.B(new BodyUserData(0, "SeaBottomBody"));
		polyhp.dispose();
		
		// The screen ends by calling bottleBody.a(4.8) and then d with (8, 0) at the body's o()
		// point.
		bottleBody.a(4.8f, true);
		
		bottleBody.d(new Vector2(8.0f, 0f), bottleBody.o(), true);
		
		createLoadingBar();
		createIslandStage();
		setupGestures();
		loading = false;
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		
		// Each splash's particle effects are released before world.dispose.
		for( int i=0;i<splashEffects.b;i++)
		{
			for( int j=0;j<splashEffects.get(i).actors.b;j++)
			{
				splashEffects.get(i).actors.get(j).particleRenderer.dispose();
			}
		}

		// Goes from the last index down to 0, calling m on each, while the fixtures in the pairs
		// still belong to a live world.
		for(int i=contacts.b-1;i>=0;i--)
		{
			contacts.m(i);
		}
		
		world.dispose();
		
		unloadBottleList();
	}
	
	void addActors()
	{
		Color c = new Color(Color.WHITE);
		
		if(level == 1)
		{		
		}
		else if(level == 2)
		{
		} 
		else if(level == 3)
		{
		}
		else if(level == 4)
		{
		} 
		else if(level == 5)
		{		
		}
			
		backgroundStage.n0(sceneLayers.get(0));
		backgroundStage.n0(sceneLayers.get(1));
		backgroundStage.n0(sceneLayers.get(2));
		backgroundStage.n0(bottleSprite);
		backgroundStage.n0(sceneLayers.get(3));
		backgroundStage.n0(sceneLayers.get(4));
		backgroundStage.n0(sceneLayers.get(5));		
	}
	
	public class SplashEffect extends Actor
	{
		/**
		 * Builds one EffectActor from data/effects/splash2.txt and places it at the centroid times
		 * 100 pixels. It is this inner actor that goes onto backgroundStage, not the SplashEffect
		 * itself.
		 */
		public SplashEffect(Vector2 centroid, float accelStrength)
		{	
			actors = new Array<EffectActor>();
			actors.a(new EffectActor());
			actors.peek().particleRenderer.l(Gdx.files.a("data/effects/splash2.txt"), Gdx.files.a("data/effects"));
			
			actors.peek().C0(centroid.a * 100f, centroid.b * 100f);
			// The first emitter's array is rewritten: every entry becomes 0.95 on level 1 and 0.75
			// on levels 4 and 5, and other levels leave it as loaded before f(s) writes it back.
			final float[] s = actors.peek().particleRenderer.j().get(0).k().e();
					
			for(int i=0; i<s.length; i++)
			{ 
				if(level == 1)
				{
					s[i] = 0.95f;
				}
				else if(level == 4 || level == 5)
				{
					s[i] = 0.75f;
				}
			}
			
			actors.peek().particleRenderer.j().get(0).k().f(s);
			
			// The cap of 50 limits the scale factor below to 50 × 0.025 = 1.25. A strength of 20
			// gives 0.5.
			if(accelStrength >= 50f)
			{
				accelStrength = 50f;
			}
		
			ParticleEmitter.ScaledNumericValue particleWidth = ((ParticleEmitter) actors.peek().particleRenderer.j().get(0)).l();
			
			float particleWidthValue = ((ParticleEmitter) actors.peek().particleRenderer.j().get(0)).l().g();
			
			// The two values of the first emitter's l() are each multiplied by the same factor.
			particleWidth.l(particleWidthValue * (accelStrength * 0.025f));
		    ((ParticleEmitter) actors.peek().particleRenderer.j().get(0)).l().k((((ParticleEmitter) actors.peek().particleRenderer.j().get(0)).l().f() * (accelStrength * 0.025f)));
			    	    
			actors.peek().particleRenderer.n0();

			
			backgroundStage.n0(actors.peek());						
		}
		
		Array<EffectActor> actors;
		
	}
	

	@Override
	public void render(float deltaT) {
		super.render(deltaT);
		
		// windDisabled works as a one-time guard for the setup below. With fallSpeed 50, the span
		// runs from −150 to 1190.
		if(!windDisabled)
		{
			windDisabled = true;

			windStartX = 0f - fallSpeed - 100f;
			windEndX = fallSpeed + 1140f;	
		
						
			spawnWindRows(level, 0);			
		}
		
		if(needsUpdate)
		{
			needsUpdate = false;
			
			updateGame();
		}	
			
		// Physics steps before the drawing, so the sprite's k0 reads this frame's body state.
		stepPhysics(world, deltaT);

		drawTideLayers(200f, level);
		
		if(messageReady)
		{
			if(!messageStarted)
			{
				messageStarted = true;
				messageOverlay.show();
			}
		}
		
		
		sceneLayers.get(3).U0();
		sceneLayers.get(4).U0();
		sceneLayers.get(5).U0();
		
		backgroundStage.k0(deltaT);
		backgroundStage.v0();
		
		uiStage.k0(deltaT);
		uiStage.v0();
		
		topStage.k0(deltaT);
		topStage.v0();
		
		// pendingTransition is reset before advanceTurn is called, so one dismissal advances only
		// one turn.
		if(pendingTransition != 0 && firstFrame)
		{
			int t = pendingTransition;
			pendingTransition = 0;
			if(t == 1)
			{
				app.advanceTurn(0, true, true, 0);
			}
		}
		
		
	}


	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}
	
	public class EffectActor extends Actor
	{			
		public EffectActor()
		{
			particleRenderer = new ParticleEffect();			
		}
		
		@Override
		public void draw(Batch black, float alpha)
		{
			// The batch colour is reset to white and the standard alpha blend is set before the
			// effect draws.
			black.L(Color.WHITE);
			black.q();
			black.m(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			particleRenderer.e(black);
		}
		
		@Override
		public void n(float delta)
		{
			// The effect is moved to the actor's current U()/W() values before o0(delta), so it
			// follows the actor.
			particleRenderer.m0(U(), W());
			particleRenderer.o0(delta);
			super.n(delta);
		}
		
		ParticleEffect particleRenderer;
	}
	
	@Override
    public void checkUnlockAchievements()
    {
        super.checkUnlockAchievements();

    }

}
