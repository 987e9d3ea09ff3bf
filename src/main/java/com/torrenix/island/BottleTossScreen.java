/*
 * Runs a physics scene in which a bottle is thrown sideways into the sea, floats, drifts and makes
 * splashes, then shows a summary window that leads back to the island main screen. show() builds
 * the stages, sprite, sounds and three Box2D bodies and gives the bottle its initial spin and
 * push. While the bottle overlaps the water sensor, the contact listener keeps a (water, bottle)
 * fixture pair and plays a splash sound. After each physics step, postStepRoutines clips the
 * bottle polygon against the water box, takes the submerged area and centroid, and applies
 * buoyancy, drag and damping torque there. render steps the world, draws the stages, and switches
 * screens once the UI has finished acting.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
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

public class BottleTossScreen extends AbstractScreen {
	
	/**
	 * World units are meters; multiplying by this gives stage pixels, e.g. a body at x = 2.5 m is
	 * drawn at 250 px.
	 */
	public static final float PIXELS_TO_METERS = 100f;
	
    /**
     * Pending screen switch: 0 means none and 1 means the island main screen; render acts on it
     * only once stageUIDoneActing is true, then resets it to 0.
     */
    private int screenToLoad = 0; 
    
    /**
     * render slides the summary in once when bottleTossDone is true, and showSummary keeps that
     * from happening again on later frames.
     */
    private boolean bottleTossDone = false;
    private boolean showSummary = false;
    
    //bottle
    private Image bottleSprite;
    private Sound bottleSplashSound;
    private Sound bottleSplashSound2;
    
    //Summary Screen
    InfoWindowClass bottleTossSummary;
    
    //weather variables
    private Integer curWeatherIndex;
    private Array<RainDrop> rainDrops;
    
    /**
     * Set by beginContact when the bottle first touches the water, and nothing in this class
     * resets it; postStepRoutines uses it to give the bottle its drift impulse.
     */
    boolean bottleInWater = false;
    
    Body bottleBody;
    Body seaWaterBody;
    
    /**
     * Every entry is ordered as (water fixture, bottle fixture), whichever order Box2D reports,
     * because postStepRoutines reads the water density from first and applies forces to second's
     * body.
     */
    Array<FixturePair> fixturePairs = new Array<FixturePair>();

    Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1.0f);
    Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1.0f);
    
    /**
     * Every splash created in postStepRoutines is appended here, so dispose can free each particle
     * effect.
     */
    Array<SplashInfo> collisionsToMakeSplashes = new Array<SplashInfo>();
    
    /**
     * One-slot out-parameter for ComputeCentroid; slot 0 must exist before the call and then holds
     * the submerged area in square meters.
     */
    Array<Float> area = new Array<Float>();
    
    /**
     * Reused every step to hold the clipped polygon of one fixture pair, and cleared before each
     * use.
     */
    Array<Vector2> intersectionPoints = new Array<Vector2>();
    
    Vector2 buoyancyForce = new Vector2();
    Vector2 velDir = new Vector2();
    Vector2 dragForce = new Vector2();
    Vector2 centroid = new Vector2();
    
    /**
     * Kept as a field because postStepRoutines derives the upward buoyancy force from gravity.y.
     */
    Vector2 gravity;
	
	//-------------------------------------------------------------------------
    // Overriding Methods
    //-------------------------------------------------------------------------

	public BottleTossScreen(IslandGame islandGame) {
		super();
		this.islandGame = islandGame;

        this.curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();
        
        //box2d stuff
        gravity = new Vector2(0, -10);
        // The second argument lets bodies sleep; the listener is registered here, before show()
        // creates any body, so the first bottle-to-water contact is already seen.
        world = new World(gravity, true);
        createCollisionListener();
	}
	
	/**
	 * Every drop is given the same random flip choice, made with probability 0.5, so all the drops
	 * in one visit agree.
	 */
	private void addRainDrops(int numRaindrops) {
    	boolean changeBackgroundToFlipped = islandGame.getRandomBoolean(0.5f);
    	
        rainDrops = new Array<RainDrop>();
        for (int i = 0; i < numRaindrops; i++) {
        	rainDrops.add(new RainDrop(islandGame, changeBackgroundToFlipped));
        	stageWorld.addActor(rainDrops.get(i));
        }
    }
	
	/**
	 * Both callbacks cast each body's user data to BodyUserData and read its name, so every body
	 * in this world must carry one; show() gives one to each body it creates.
	 */
	private void createCollisionListener() {
		world.setContactListener(new ContactListener() {
		    @Override
		    public void beginContact (Contact contact) {
		    	Fixture A = contact.getFixtureA();
		    	Fixture B = contact.getFixtureB();
		    	Body bodyA = A.getBody();
		    	Body bodyB = B.getBody();
		    	
		    	BodyUserData userDataA = ((BodyUserData)bodyA.getUserData());
		    	BodyUserData userDataB = ((BodyUserData)bodyB.getUserData());
		    	
		    	// Box2D may report either fixture as A, so both orders are tested and the pair is
		    	// stored as (water, bottle) either way.
		    	if (userDataA.name.equals("SeaWaterBody") && userDataB.name.equals("BottleBody")) {
		    		fixturePairs.add(new FixturePair(A, B));
		    		
		    		bottleInWater = true;
		    		
		    		// Splash volume follows squared speed: a bottle hitting at 6 m/s gives len2 =
		    		// 36 and plays at 0.36 times the sfx volume, and at len2 of 20 or less the
		    		// second splash sound is used instead.
		    		if (bodyB.getLinearVelocity().len2() > 20) {
		    			bottleSplashSound.play(bodyB.getLinearVelocity().len2() / 100f * islandGame.settingsManager.getSfxVolume());
		    		}
		    		else {
		    			bottleSplashSound2.play(islandGame.settingsManager.getSfxVolume());
		    		}
		    		
		    		
		    	}
		    	else if (userDataA.name.equals("BottleBody") && userDataB.name.equals("SeaWaterBody")) {
		    		// Same handling as above with the roles swapped, so the water fixture still
		    		// goes first in the pair.
		    		fixturePairs.add(new FixturePair(B, A));
		    		
		    		bottleInWater = true;
		    		
		    		if (bodyA.getLinearVelocity().len2() > 20) {
		    			bottleSplashSound.play(bodyA.getLinearVelocity().len2() / 100f * islandGame.settingsManager.getSfxVolume());
		    		}
		    		else {
		    			bottleSplashSound2.play(islandGame.settingsManager.getSfxVolume());
		    		}
		    		
		    	}
		    	
		    }

		    @Override
		    public void endContact (Contact contact) {
		    	Fixture A = contact.getFixtureA();
		    	Fixture B = contact.getFixtureB();
		    	Body bodyA = A.getBody();
		    	Body bodyB = B.getBody();
		    	
		    	BodyUserData userDataA = ((BodyUserData)bodyA.getUserData());
		    	BodyUserData userDataB = ((BodyUserData)bodyB.getUserData());
		    	
				
		    	// removeValue with identity false compares with FixturePair.equals, so a new pair
		    	// built in the same (water, bottle) order finds and removes the stored one.
		    	if (userDataA.name.equals("SeaWaterBody") && userDataB.name.equals("BottleBody")) {
		    		fixturePairs.removeValue(new FixturePair(A, B), false);
		    		bottleSplashSound2.play(islandGame.settingsManager.getSfxVolume());
		    		
		    	}
		    	else if (userDataA.name.equals("BottleBody") && userDataB.name.equals("SeaWaterBody")) {
		    		fixturePairs.removeValue(new FixturePair(B, A), false);
		    		bottleSplashSound2.play(islandGame.settingsManager.getSfxVolume());
		    		
		    	}
		    	
		    }

		    @Override
		    public void preSolve (Contact contact, Manifold oldManifold) {

		    }

		    @Override
		    public void postSolve (Contact contact, ContactImpulse impulse) {

		    }
		});
	}
	
	/**
	 * Returns the area-weighted centroid of the polygon vs and writes its area into area slot 0.
	 * Each edge from vertex i to the next, wrapping from the last back to vertex 0, adds a
	 * triangle area to the running total and a weighted term to c. The sum is then divided by the
	 * total area. Callers must put an element in slot 0 beforehand, because the first step
	 * overwrites it with 0.
	 */
	public Vector2 ComputeCentroid( Array<Vector2> vs, Array<Float> area)
	{
	    int count = vs.size;
	    if(count >= 3)
	    	System.out.println("Vector pts: " + count);

	    Vector2 c = new Vector2();
	    // Resets the running area so a value left from an earlier polygon is not carried over.
	    area.set(0, 0.0f);
	    float inv3 = 1.0f / 3.0f;

	    for (int i = 0; i < count; ++i)
	    {
	        // Triangle vertices.
	        Vector2 p1 = vs.get(i);
	        // The last vertex pairs with vertex 0, which closes the polygon.
	        Vector2 p2 = i + 1 < count ? vs.get(i+1) : vs.get(0);

	        float D = ((p2.y - 0.0f) * (p1.x - 0.0f) - (p1.y - 0.0f) * (p2.x - 0.0f)) * 0.5f;
	        float triangleArea = D;
	        area.set(0, area.get(0) + triangleArea);
	        
	        // Use area to weight the centroid average, not just vertex position
	        c.x = (p1.x + 0.0f + p2.x) * triangleArea * inv3 + c.x;
	        c.y = (p1.y + 0.0f + p2.y) * triangleArea * inv3 + c.y;
	    }

	    // Areas at or below 1e-7 square meters are treated as no overlap, which also keeps the
	    // division below from blowing up on a zero area.
	    if (area.get(0) > 1e-07)
	    {
	    	c.x = (float) (1.0 / area.get(0) * c.x);
	    	c.y = (float) (1.0 / area.get(0) * c.y);
	        return new Vector2( c.x, c.y);
	    }
	    else
	    {
	        // Centroid is not well-defined for zero area:
	        area.set(0, 0.0f);
	        // With zero area the caller gets the origin and an area of 0, so the buoyancy force it
	        // then computes is zero.
	        return new Vector2(0, 0);
	    }
	}

	/**
	 * Order of addition sets draw order: layers 0 to 2 go behind the bottle sprite and layers 3 to
	 * 5 in front of it, so the bottle looks partly under the waves.
	 */
	public void addWaves() {
    	Color colorLight = new Color(Color.WHITE);
    	
    	int weatherIndex = curWeatherIndex;
        
        stageWorld.addActor(waveLayers.get(0));
        stageWorld.addActor(waveLayers.get(1));
        stageWorld.addActor(waveLayers.get(2));
        
        stageWorld.addActor(bottleSprite);
        
        stageWorld.addActor(waveLayers.get(3));
        stageWorld.addActor(waveLayers.get(4));
        stageWorld.addActor(waveLayers.get(5));
	}
	
	/**
	 * Z component of the 2D cross product; for example (1,0) crossed with (0,1) gives 1, and a
	 * positive value means vB is counter-clockwise from vA.
	 */
	public float cross(Vector2 vA, Vector2 vB)
	{
	    return(vA.x*vB.y - vA.y * vB.x);
	}


	@Override
	public void dispose() {
		super.dispose();
		
		// Disposes the particle effect of every splash created during the scene.
		for (int i = 0; i < collisionsToMakeSplashes.size; i++) {
			for (int j = 0; j < collisionsToMakeSplashes.get(i).splashes.size; j++) {
				collisionsToMakeSplashes.get(i).splashes.get(j).splash.dispose();
			}
		}
		
		for (int i = fixturePairs.size - 1; i >= 0; i--) {
			fixturePairs.removeIndex(i);
		}
			
		// The world is disposed after the fixture pairs have been dropped, since the pairs hold
		// that world's fixtures.
		world.dispose();
		
		unloadBottleAssets();
	}
	
	/**
	* Clips the polygon of one fixture against the polygon of another.
	* @param fixtureA The fixture whose polygon gets clipped
	* @param fixtureB The fixture whose polygon is the clip region
	* @param out_intersectionPolygon Receives the intersection polygon's vertices in world coordinates
	* @return false if a fixture is not a polygon or the clipped polygon ran empty
	*/
	public boolean findIntersectionOfFixtures(Fixture fixtureA, Fixture fixtureB, Array<Vector2> out_intersectionPolygon){  
	    // Only polygon shapes can be clipped here, so any other shape type gives false.
	    if(fixtureA.getShape().getType() != Shape.Type.Polygon || fixtureB.getShape().getType() != Shape.Type.Polygon )
	        return false;

	    final PolygonShape polygonA = (PolygonShape)fixtureA.getShape();
	    final PolygonShape polygonB = (PolygonShape)fixtureB.getShape();
	    // One scratch vector receives each local vertex, and a new Vector2 is made per world
	    // point, so the stored points never share an instance.
	    Vector2 vec = new Vector2();

	    for(int i=0;i<polygonA.getVertexCount();i++){
	        polygonA.getVertex(i,  vec);
	        // The subject polygon starts as all of fixtureA's vertices in world space and is cut
	        // down by one clip edge at a time.
	        out_intersectionPolygon.add(new Vector2(fixtureA.getBody().getWorldPoint(vec)));
	    }

	    Array<Vector2> clipPolygon = new Array<Vector2>();

	    for(int i=0;i<polygonB.getVertexCount();i++){
	        polygonB.getVertex(i, vec);
	        clipPolygon.add(new Vector2(fixtureB.getBody().getWorldPoint(vec)));
	    }

	    // Sutherland–Hodgman clipping: for each clip edge cp1 to cp2, starting with the edge from
	    // the last vertex back to the first, only the part of the current polygon on the inner
	    // side of that edge is kept.
	    Vector2 cp1 = clipPolygon.get(clipPolygon.size-1);
	    Vector2 cp2;
	    for(int j=0; j<clipPolygon.size; j++){
	        cp2 = clipPolygon.get(j);
	        // If an earlier edge has cut the polygon away completely there is no overlap, and the
	        // method stops with false.
	        if(out_intersectionPolygon.size <= 0)
	            return false;

	        // The current output becomes this pass's input, and the output is rebuilt from
	        // scratch.
	        Array<Vector2> inputList = new Array<Vector2>();
	        inputList.addAll(out_intersectionPolygon);
	        out_intersectionPolygon.clear();
	        // s starts at the last input vertex so the first segment tested is the closing edge
	        // from last to first.
	        Vector2 s = inputList.peek();
	        for(int i=0; i<inputList.size; i++){
	            Vector2 e = inputList.get(i);
	            // Both ends inside keeps e; crossing from outside to inside adds the crossing
	            // point and then e; crossing from inside to outside adds only the crossing point;
	            // both ends outside adds nothing.
	            if(inside(cp1,cp2,e)){
	                if(!inside(cp1,cp2,s)){
	                    out_intersectionPolygon.add(new Vector2(intersection(cp1, cp2, s, e)));
	                }
	                out_intersectionPolygon.add(e);
	            }
	            else if(inside(cp1,cp2,s)){
	                out_intersectionPolygon.add(new Vector2(intersection(cp1, cp2, s, e)));
	            }
	            s = e;
	        }
	        // The end of this clip edge is the start of the next one, walking the clip polygon in
	        // order.
	        cp1 = cp2;
	    }
	    return true;
	}


	@Override
	public void hide() 
	{
		super.hide();
	}
	
	/**
	 * True when p lies strictly to the left of the directed edge cp1 to cp2, which is the inner
	 * side for a counter-clockwise polygon such as a Box2D polygon; points exactly on the line
	 * count as outside.
	 */
	public boolean inside(Vector2 cp1, Vector2 cp2, Vector2 p){
	    return (cp2.x-cp1.x)*(p.y-cp1.y) > (cp2.y-cp1.y)*(p.x-cp1.x);
	}
	
	/**
	 * Crossing point of the infinite lines through cp1, cp2 and through s, e, found with the
	 * determinant form of line intersection.
	 */
	public Vector2 intersection(Vector2 cp1, Vector2 cp2, Vector2 s, Vector2 e){
	    Vector2 dc = new Vector2(cp1.x - cp2.x, cp1.y - cp2.y);
	    Vector2 dp = new Vector2(s.x - e.x, s.y - e.y);
	    float n1 = cp1.x * cp2.y - cp1.y * cp2.x;
	    float n2 = s.x * e.y - s.y * e.x;
	    // The clipping loop calls this only when s and e lie on different sides of the clip line,
	    // so the segment is not parallel to it and this denominator is not zero.
	    float n3 = (float) (1.0 / (dc.x * dp.y - dc.y * dp.x));
	    return new Vector2((n1*dp.x - n2*dc.x) * n3, (n1*dp.y - n2*dc.y) * n3);
	}
	
    @Override
    public void onReleasedACTIONBUTTON()
    {
    	// The action button toggles the summary: while it is in, the button slides it out and
    	// queues the switch to the island main screen; while it is out, the button slides it in.
    	if (stageUIDoneActing) {
	    	//if the info window is in then slide it out
			if (bottleTossSummary.windowIn) {
				bottleTossSummary.SlideOut();
	            //change screen
	            screenToLoad = 1;
			}
			else if (!bottleTossSummary.windowIn) {
				bottleTossSummary.SlideIn();
			}
    	}
        
        super.onReleasedACTIONBUTTON();
    }


	@Override
	public void pause() 
	{
		super.pause();
	}
	
    @Override
    public void populateSnappableActors()
    {
    	// No actor on this screen takes part in snapping.
    	snappableActors.clear();
    }

	/**
	 * Runs after each physics step and applies fluid forces at the submerged centroid of each
	 * overlapping bottle fixture.
	 */
	@Override
	public void postStepRoutines(float dT) {
		super.postStepRoutines(dT);
		
		if(fixturePairs.size > 0){
            for(FixturePair fPair : fixturePairs){
                Fixture A = fPair.first;
                Fixture B = fPair.second;
                
                intersectionPoints.clear();
                // Both fixtures are polygons, so an empty overlap is the usual way to get false
                // here, and then no force is applied for this pair.
                if(findIntersectionOfFixtures(A, B, intersectionPoints))
                {
                    // Slot 0 must exist before ComputeCentroid writes the area into it.
                    area.clear();
                    area.add(0.0f);
                    Vector2 centroid = ComputeCentroid(intersectionPoints, area);

                    // A splash is made only when the bottle's squared speed is at least 2, that is
                    // about 1.41 m/s, and this check runs on every step the overlap continues.
                    if (B.getBody().getLinearVelocity().len2() >= 2.0f) {
                    	collisionsToMakeSplashes.add(new SplashInfo(centroid, B.getBody().getLinearVelocity().len2()));
                    }
                    
                    // Water density times submerged area gives the displaced mass, e.g. 15 kg/m²
                    // times 0.1 m² is 1.5 kg.
                    float displacedMass = A.getDensity() * area.get(0);
                    // With gravity (0, -10) the 1.5 kg example above gives an upward force of (0,
                    // 15) newtons.
                    Vector2 buoyForce = new Vector2(gravity.x, displacedMass * -gravity.y);
                    
                    // Applying the force at the centroid, not at the bottle's center, also
                    // produces a torque that rights the bottle.
                    B.getBody().applyForce(buoyForce, centroid, true);
                    
                    // Velocity of the bottle relative to the water at the centroid; the water body
                    // is static, so this is the bottle's own velocity at that point.
                    Vector2 velDir = B.getBody().getLinearVelocityFromWorldPoint(centroid).sub(A.getBody().getLinearVelocityFromWorldPoint(centroid));
                    float vel = velDir.len();
                    velDir.nor();
                    
                    float dragMag = A.getDensity() * area.get(0) * vel * vel;
                    Vector2 dragForce = velDir.scl(-dragMag);
                    
                    B.getBody().applyForce(dragForce, centroid, true);
                    
                    // Damping torque grows with the submerged area and works against the current
                    // spin, so the bottle turns more and more slowly while it floats.
                    float torque = area.get(0) * -B.getBody().getAngularVelocity();
                    
                    B.getBody().applyTorque(torque, true);
                }

            }
        }
		
		//if bottle is in water and the velocity is lower than some amount then add an impulse to keep it moving
		if (bottleInWater && bottleBody.getLinearVelocity().len() < 0.4f) {
			// Once the bottle is in the water and its speed drops below 0.4 m/s, a small push to
			// the right is given each step so it keeps drifting.
			bottleBody.applyLinearImpulse(new Vector2(0.3f, 0f), bottleBody.getPosition(), true);
		}
	}

	@Override
	public void render(float dT) 
	{
		super.render(dT);
		
		// Wave layers are set up on the first frame only, from bounds that extend past the padded
		// screen edges on both sides.
		if (!wavesInitiallySetup) {
			wavesInitiallySetup = true;
			
			waveBoundLeft = 0 - horizontalPad - 100;
			waveBoundRight = horizontalPad + 1140f;
			
			setupWaveLayers(curWeatherIndex, 0);
		}
		
    	if (bUpdateUIData)
    	{
			bUpdateUIData = false;

    	    updateUIData();
    	}
    	
    	//draw the stuff
    	stepWorld(world, dT);
    	
    	drawSkyBackground(200f, curWeatherIndex);
    	
    	// The summary slides in once; showSummary keeps this from repeating on every frame.
    	if (bottleTossDone && showSummary == false) {
    		showSummary = true;
    		bottleTossSummary.SlideIn();
    	}
    	
		// Splash actors are added to the stage while the scene runs and so end up on top; pulling
		// the front wave layers forward each frame keeps them drawn over the bottle and the
		// splashes.
		waveLayers.get(3).toFront();
		waveLayers.get(4).toFront();
		waveLayers.get(5).toFront();
    	
		
    	stageWorld.act(dT);
    	stageWorld.draw();
    	
    	stageUI.act(dT);
    	stageUI.draw();
    	
    	stageUI2.act(dT);
        stageUI2.draw();
    	
    	//check if we should load next screen
        if (screenToLoad != 0)
        {
            //wait for the stage actors to finish their actions
            if (stageUIDoneActing)
            {
                // Screen code 1 leads to the island main screen, and it is reset first so the
                // switch happens only once.
                if (screenToLoad == 1){
                    screenToLoad = 0;
                    islandGame.ShowIslandMainScreen(0, true, true, IslandMainScreen.FLAG_NONE);
                }
            }
        }
	}

	@Override
	public void resize(int width, int height) 
	{
		super.resize(width, height);
	}

	@Override
	public void resume()  
	{
		super.resume();
	}
	
	/**
	 * Holds the particle splashes for one contact; each constructor loads, tints, scales and
	 * starts the effects and adds them to stageWorld straight away.
	 */
	public class SplashInfo extends Actor {
		Vector2[] contactPoints;
		Array<ParticleEffectActor> splashes;
		Body Bottle;
		Body Water;
		
    	int numContactPoints;
		
		/**
		 * Makes one splash per contact point, and only when the bottle's squared speed is at least
		 * 2; contactPoints must hold at least numContactPoints entries in meters.
		 */
		public SplashInfo(Body Bottle, Body Water, Vector2[] contactPoints, int numContactPoints) {
			splashes = new Array<ParticleEffectActor>();
			
			this.Bottle = Bottle;
			this.Water = Water;
			this.contactPoints = contactPoints;
			
			if (Bottle.getLinearVelocity().len2() >= 2.0f) {
				
				for (int i = 0; i < numContactPoints; i++) {
					splashes.add(new ParticleEffectActor());
					
					
					splashes.get(i).splash.load(Gdx.files.internal("data/effects/splash2.txt"), Gdx.files.internal("data/effects"));
					// Contact points are in meters and are scaled to stage pixels for the actor.
					splashes.get(i).setPosition(this.contactPoints[i].x * PIXELS_TO_METERS, this.contactPoints[i].y * PIXELS_TO_METERS);
	
					// tint the splash to match the weather
					float[] cols = splashes.get(i).splash.getEmitters().get(0).getTint().getColors();
	
					// Weather index 1 sets every tint value to 0.95 and indexes 4 and 5 set them
					// to 0.75; any other index keeps the tint loaded from the effect file.
					for (int j = 0; j < cols.length; j++) {
						if (curWeatherIndex == 1) {
							cols[j] = 0.95f;
						}
						else if (curWeatherIndex == 4 || curWeatherIndex == 5) {
							cols[j] = 0.75f;
						}
					}
					
					splashes.get(i).splash.getEmitters().get(0).getTint().setColors(cols);
	
					// The splash width grows with impact speed: at 5 m/s the loaded x-scale is
					// multiplied by 0.6.
					splashes.get(i).splash.getEmitters().get(0).getXScale().setHighMin(Bottle.getLinearVelocity().len() * 0.12f * splashes.get(i).splash.getEmitters().get(0).getXScale().getHighMin());
					splashes.get(i).splash.getEmitters().get(0).getXScale().setHighMax(Bottle.getLinearVelocity().len() * 0.12f * splashes.get(i).splash.getEmitters().get(0).getXScale().getHighMax());
	
					splashes.get(i).splash.start();
					
					//so that it isn't invisible
					stageWorld.addActor(splashes.get(i));
					
				}
			}
		}

		
		
		/**
		 * poit is the splash position in meters; len is the bottle's squared speed, which sets how
		 * wide the splash is.
		 */
		public SplashInfo(Vector2 poit, float len) {
			
			// Squared-speed cap, so very fast impacts do not make splashes wider than 1.25 times
			// the loaded x-scale.
			float currentMaxLength = 50f;
			
			splashes = new Array<ParticleEffectActor>();
			splashes.add(new ParticleEffectActor());
			splashes.peek().splash.load(Gdx.files.internal("data/effects/splash2.txt"), Gdx.files.internal("data/effects"));
			splashes.peek().setPosition(poit.x * PIXELS_TO_METERS, poit.y * PIXELS_TO_METERS);

			// tint the splash to match the weather
			float[] cols = splashes.peek().splash.getEmitters().get(0).getTint().getColors();

			for (int j = 0; j < cols.length; j++) {
				if (curWeatherIndex == 1) {
					cols[j] = 0.95f;
				}
				else if (curWeatherIndex == 4 || curWeatherIndex == 5) {
					cols[j] = 0.75f;
				}
			}
			
			splashes.peek().splash.getEmitters().get(0).getTint().setColors(cols);
			
			//cap the length
			if (len >= currentMaxLength) {
				// For example, len2 = 80 is cut to 50, giving a factor of 50 × 0.025 = 1.25; len2
				// = 20 gives 0.5.
				len = currentMaxLength;
			}
			
			//it will be sized based on the length or speed the object hits the water
			splashes.peek().splash.getEmitters().get(0).getXScale().setHighMin(len * 0.025f * splashes.peek().splash.getEmitters().get(0).getXScale().getHighMin());
			splashes.peek().splash.getEmitters().get(0).getXScale().setHighMax(len * 0.025f * splashes.peek().splash.getEmitters().get(0).getXScale().getHighMax());

			splashes.peek().splash.start();
			
			//so that it isn't invisible
			stageWorld.addActor(splashes.peek());
			
		}
		
		/**
		 * Sums the live particles of the first emitter of each splash; a total of 0 means every
		 * splash has finished.
		 */
		public int getNumParticles() {
			int totalParticles = 0;
			for (int i = 0; i < splashes.size; i++) {
				totalParticles += splashes.get(i).splash.getEmitters().get(0).getActiveCount();
			}
			return totalParticles;
		}
    }
	
	
	/**
	 * Wraps a ParticleEffect so the stage updates and draws it, and the effect follows the actor's
	 * position.
	 */
	public class ParticleEffectActor extends Actor
    {
        ParticleEffect splash = new ParticleEffect();
        
        @Override
        public void act(float dT) {
        	// The effect position is taken from the actor before updating, so new particles spawn
        	// where the actor is now.
        	splash.setPosition(this.getX(), this.getY());
            splash.update(dT);
            super.act(dT);
        }
        
        @Override
        public void draw (Batch batch, float parentAlpha) 
        {
            // The colour and blend state are set each draw so a tint or blend mode left by an
            // earlier actor does not affect the splash.
            batch.setColor(Color.WHITE);
            batch.enableBlending();
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            splash.draw(batch);
        }
    }
	
	/**
	 * Ordered pair of fixtures whose equality lets endContact find the pair that beginContact
	 * stored.
	 */
	public class FixturePair {
		Fixture first, second;

		public FixturePair(Fixture first, Fixture second) {
			this.first = first;
			this.second = second;
		}
		
		@Override
	    public boolean equals(Object o) {
	        if (o instanceof FixturePair) {
	        	FixturePair pp = (FixturePair) o;
	            // Equality depends on order, so (water, bottle) never equals (bottle, water).
	            return (first.equals(pp.getFirst()) && second.equals(pp.getSecond()));
	        } else {
	            return false;
	        }
	    }
		
		public Fixture getFirst() {
			return first;
		}

		public Fixture getSecond() {
			return second;
		}
		
		@Override
	    public int hashCode() {
			// XOR gives the same hash for either order, which stays consistent with the ordered
			// equals because equal pairs always hash the same.
			return first.hashCode() ^ second.hashCode();
		}
	}
	
	@Override
	public void updateUIData()
	{

	}

	@Override
	public void reloadScreen() {
		
	}

	/**
	 * Creates everything the scene needs each time it is shown: the world stage, bottle sprite,
	 * sounds, summary window, waves, rain, and the bottle, water and sea-bottom bodies, then gives
	 * the bottle its throw.
	 */
	@Override
	public void show() {
		super.show();
		
		// The world stage repeats the action-button toggle for keys and taps, and keeps the sprite
		// on the bottle body each frame.
		stageWorld = new CustomStage(this.islandGame, this.viewport)
        {
			@Override
			public boolean keyUp(int keyCode)
	        {
				// Back, D-pad center, Enter and Space all work as the action button.
				if (keyCode == Keys.BACK || keyCode == Keys.DPAD_CENTER || keyCode == Keys.ENTER || keyCode == Keys.SPACE) 
				{
					if (stageUIDoneActing) {
				    	//if the info window is in then slide it out
						if (bottleTossSummary.windowIn) {
							bottleTossSummary.SlideOut();
				            //change screen
				            screenToLoad = 1;
						}
						else if (!bottleTossSummary.windowIn) {
							bottleTossSummary.SlideIn();
						}
			    	}
				}
				
				// Returning false leaves the key event unhandled, so other input processors still
				// get it.
				return false;
	        }

        	
        	@Override
        	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        		if (stageUIDoneActing) {
			    	//if the info window is in then slide it out
					if (bottleTossSummary.windowIn) {
						bottleTossSummary.SlideOut();
			            //change screen
			            screenToLoad = 1;
					}
					else if (!bottleTossSummary.windowIn) {
						bottleTossSummary.SlideIn();
					}
		    	}
        		
        		// The tap is still passed to the stage so its actors receive it.
        		return super.touchDown(screenX, screenY, pointer, button);
        	}

			@Override
			public void act (float delta)
			{
				super.act(delta);

				// Box2D angles are in radians and actor rotation is in degrees.
				bottleSprite.setRotation((float) Math.toDegrees(bottleBody.getAngle()));
				// The body position is its center in meters; it is turned into pixels and moved by
				// half the sprite size because the actor is placed by its lower-left corner.
				bottleSprite.setPosition(bottleBody.getPosition().x * PIXELS_TO_METERS - bottleSprite.getWidth() / 2f, bottleBody.getPosition().y * PIXELS_TO_METERS - bottleSprite.getHeight() / 2f);
			}
		};
		
		

		//bottle
    	bottleSprite = new Image(islandGame.assetManager.get("data/bottle/bottle_toss.png", Texture.class));
    	// Rotating about the center matches the body, whose position is its center.
    	bottleSprite.setOrigin(bottleSprite.getWidth() / 2f, bottleSprite.getHeight() / 2f);
        
    	// Both sounds must already be loaded in the asset manager, because get does not load them.
    	bottleSplashSound = islandGame.assetManager.get("data/sound/bottle_splash.ogg", Sound.class);
    	bottleSplashSound2 = islandGame.assetManager.get("data/sound/bottle_splash2.ogg", Sound.class);
    	
    	bottleTossSummary = new InfoWindowClass(islandGame,
												"",
												 islandGame.uiSkin,
												 "default",
												 islandGame.languageStrings.get("messageSent"),
												 true, true);
    	
    	stageUI.addActor(bottleTossSummary);
    	
    	// addWaves needs bottleSprite, so the sprite is created first.
    	addWaves();
    	
    	//add raindrops if necessary
        //weather variables
        if (curWeatherIndex == 4) {
        	//light rain
            addRainDrops(5);
        }
        else if (curWeatherIndex == 5) {
        	//heavy rain
            addRainDrops(20);
        }
		
		
		//box2d stuff
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		// The bottle starts 5.4 m up at x = 0, above the water surface.
		bodyDef.position.set(0, 5.4f); 
		bodyDef.angle = (float) Math.toRadians(0);
		// bottleBody must exist before the stage first acts, since act reads its angle and
		// position.
		bottleBody = world.createBody(bodyDef);
		
		
		PolygonShape shape = new PolygonShape();
		
		// Half-extents in meters taken from the sprite: a 40 by 80 px sprite gives 0.2 by 0.4 m.
		float width =  bottleSprite.getWidth() / 2f / PIXELS_TO_METERS;
		float height =  bottleSprite.getHeight() / 2f / PIXELS_TO_METERS;
		// Counter-clockwise outline of six points: a full-width body up to y = 0.22 m, then
		// narrowing to a 0.2 m wide neck at the top.
		Vector2[] vertices = { new Vector2(-width, -height), 
								new Vector2(width, -height), 
								new Vector2(width, 0.22f), 
								new Vector2(0.1f, height), 
								new Vector2(-0.1f, height), 
								new Vector2(-width, 0.22f) };
		
		shape.set(vertices); 
		
		FixtureDef fixtureDef = new FixtureDef(); 
		fixtureDef.shape = shape;
		// At 4 kg/m² against the water's 15 the bottle is lighter than the water it displaces, so
		// the buoyancy calculation makes it float.
		fixtureDef.density = 4.0f;  
		fixtureDef.restitution = 0.0f;
		fixtureDef.friction = 0.1f;
		
		bottleBody.createFixture(fixtureDef);
		
		// The contact listener recognizes the bottle by this name.
		bottleBody.setUserData(new BodyUserData(0, "BottleBody"));
		
		shape.dispose();
		
		//Water Body Box
		BodyDef bodyDef2 = new BodyDef();
		bodyDef2.type = BodyDef.BodyType.StaticBody;
		// The water box spans y from -8.2 to 1.4 m, so its surface is at 1.4 m, and x from -9 to
		// 20.4 m.
		bodyDef2.position.set(5.7f, -3.4f); 
		seaWaterBody = world.createBody(bodyDef2);
		
		
		PolygonShape shape2 = new PolygonShape();
		shape2.setAsBox(14.7f, 4.8f); 

		FixtureDef fixtureDef2 = new FixtureDef();
		fixtureDef2.shape = shape2;
		fixtureDef2.density = 15f; 
		fixtureDef2.restitution = 0.0f;
		fixtureDef2.friction = 1.0f; 
		// As a sensor the water creates no collision response and only reports contacts; all
		// floating comes from the forces in postStepRoutines.
		fixtureDef2.isSensor = true;
		
		seaWaterBody.setFixedRotation(true);
		
		seaWaterBody.createFixture(fixtureDef2);
		
		seaWaterBody.setUserData(new BodyUserData(0, "SeaWaterBody"));

		shape2.dispose();
		
		//world bottom Water Body Box
		BodyDef bodyDef3 = new BodyDef();
		bodyDef3.type = BodyDef.BodyType.StaticBody;
		// This solid slab spans y from -1.3 to -0.3 m, inside the water, and gives the bottle
		// something to come to rest on.
		bodyDef3.position.set(5.7f, -0.8f); 
		Body worldBottomBody = world.createBody(bodyDef3);
		
		
		PolygonShape shape3 = new PolygonShape();
		// Same width as the water box and 1 m thick.
		shape3.setAsBox(14.7f, 0.5f); 

		FixtureDef fixtureDef3 = new FixtureDef();
		fixtureDef3.shape = shape3;
		fixtureDef3.density = 15f; 
		fixtureDef3.restitution = 0.0f;
		fixtureDef3.friction = 1.0f; 
		
		worldBottomBody.setFixedRotation(true);
		
		worldBottomBody.createFixture(fixtureDef3);
		
		worldBottomBody.setUserData(new BodyUserData(0, "SeaBottomBody"));

		shape3.dispose();
		
		// The throw: a spin together with a push of 8 N·s to the right from the start position.
		bottleBody.applyAngularImpulse(4.8f, true);
		bottleBody.applyLinearImpulse(new Vector2(8, 0), bottleBody.getPosition(), true);
		
		setupHourglass();

		setupHandPointer();
		
		setupInputMultiplexer();
		
		// Snapping is turned off because this screen has no snappable actors.
		this.snappingModeEnabled = false;
	}
	
	

}
