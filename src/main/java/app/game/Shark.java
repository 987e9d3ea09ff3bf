/*
 * Models one swimming shark as a Box2D dynamic body built from circles and fin triangles, paired
 * with a static sensor circle that marks the point it swims toward. Each frame the caller is
 * expected to call updateTime to advance the animation clock and effects, update to steer the body
 * with torque and forward impulses, and the render methods to draw it. The render methods draw the
 * shadow, sprite, ripples, alert icon and spear at the body position, scaled by 100 from world
 * units to pixels. Steering reacts to reachedTarget and hitObstacle flags on the body's
 * BodyUserData and clears them once handled. onCaught switches to a dead state that stops
 * steering, freezes the animation and lets the body coast to a stop.
 */
package app.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.color;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Shark{

    TextureRegion currentFrame;
    /**
     * Animation time, recomputed as elapsedTime times animSpeed on each render while alive and
     * left frozen once dead.
     */
    private float stateTime;
    /**
     * Scales elapsed time before frame lookup; with 1/28 s frames, 0.3 plays about 8.4 frames per
     * real second.
     */
    private float animSpeed = 0.3f;
    /**
     * Advanced only by updateTime, so the animation stands still unless that method is called.
     */
    private float elapsedTime = 0;
    public boolean facingRight = true;
    private float targetAngle = 0;
    /**
     * Speed cap in world units per second, applied at the start of each living update.
     */
    private float maxSpeed = 1;
    private float startAngle = 0;
    /**
     * While false, every reached target is replaced by a random one; when true the target stays
     * where it is.
     */
    boolean spawned = false;
    boolean dead = false;
    boolean alerted = false;
    public boolean flagged = false;
    /**
     * A positive value shows the blinking alert icon in render; nothing here counts it down, and
     * it is zeroed on capture and on every dead update.
     */
    public int alertTimer = 0;

    private Game game;
    private World world;
    private Vector2 startPos;
    private Vector2 targetPos;
    private int index;
    
    private TextureRegion deadTexture;
    private TextureRegion deadShadowTexture;
    private TextureAtlas swimAtlas;
    private Animation<TextureRegion> swimAnimation;
    private TextureAtlas shadowAtlas;
    private Animation<TextureRegion> shadowAnimation;
    /**
     * Pixel size of the first swim atlas region; dividing by 100 gives the size in world units.
     */
    private float frameWidth;
    private float frameHeight;
    private float halfWidth;
    private float halfHeight;
    public Image alertIcon;
    public Image spearEffect;
    /**
     * Random degrees added to the spear rotation so each caught shark shows its own stab angle.
     */
    Float spinOffset;
    public ParticleEffect ripples;
    /**
     * Offset in world units subtracted from every fixture's x so the collision shapes line up with
     * where the sprite is drawn.
     */
    public float shapeShift;
    private Body body;
    private Body sensorBody;

    public Shark(Game game, float x, float y, int index) {
        this.game = game;
        // Both bodies are created in the current screen's world, so that screen must already exist
        // when a Shark is built.
        this.world = game.getCurrentScreen().world;
        this.startPos = new Vector2(x,y);
        this.index = index;

        // Overwrites the x and y just stored with a random start and heading; it must run before
        // the body definition reads startPos and startAngle.
        this.randomizePosition();

        // Initial swim target; the sensor body is placed here below until setTarget or
        // randomizeTarget moves it.
        this.targetPos = new Vector2(8.329999f, 5.359999f);
        
        this.deadTexture = new TextureRegion(game.componentRegistry.get("data/wood/sharkDead.png", Texture.class));
        this.deadShadowTexture = new TextureRegion(game.componentRegistry.get("data/wood/sharkDeadShadow.png", Texture.class));
        this.swimAtlas = game.componentRegistry.get("data/wood/sharkAnimation.txt", TextureAtlas.class);
        // Swim and shadow animations share the 1/28 s frame duration, so the same stateTime picks
        // matching frames from both.
        this.swimAnimation = new Animation<TextureRegion>(1f/28f, this.swimAtlas.getRegions());
        this.shadowAtlas = game.componentRegistry.get("data/wood/sharkAnimationShadow.txt", TextureAtlas.class);
        this.shadowAnimation = new Animation<TextureRegion>(1f/28f, this.shadowAtlas.getRegions());
        
        this.frameWidth = ((TextureAtlas.AtlasRegion)this.swimAtlas.getRegions().get(0)).getRegionWidth();
        this.frameHeight = ((TextureAtlas.AtlasRegion)this.swimAtlas.getRegions().get(0)).getRegionHeight();
        this.halfWidth = frameWidth/2;
        this.halfHeight = frameHeight/2;

        this.alertIcon = new Image(game.componentRegistry.get("data/wood/exclamation.png",Texture.class));
        // Switches the icon tint to white, waits 0.25 s, switches to black, waits 0.5 s, repeating
        // for as long as its actions are run by updateTime.
        this.alertIcon.addAction(forever
        (
            sequence
            (
                color(Color.WHITE),
                delay(0.25f),
                color(Color.BLACK),
                delay(0.5f)
            )
        ));

        spearEffect = new Image(game.componentRegistry.get("data/wood/spearStab.png",Texture.class));
        // Pivot at the right edge, vertically centred; renderSpear subtracts this origin so the
        // pivot lands on the body centre.
        spearEffect.setOrigin(spearEffect.getWidth(), spearEffect.getHeight()/2f);
        // Uniform value from 0 up to 359 degrees.
        spinOffset = 0f+(game.random.nextFloat())*(359f-0f);
        
        // The effect is loaded and started once, then advanced by updateTime and positioned on
        // each render.
        this.ripples = new ParticleEffect();
        this.ripples.load(Gdx.files.internal("data/effects/ripples.txt"), Gdx.files.internal("data/effects"));
        this.ripples.start();

        // When facing right the sprite is drawn with its right edge on the body position, so the
        // fixtures move left by half the frame width in world units.
        if(this.facingRight) {
            this.shapeShift = this.frameWidth/2/100;
        } else {
            this.shapeShift = 0;
        }

        BodyDef bdef = new BodyDef();
        // Dynamic body placed at the randomized start and heading; the fixtures below are
        // positioned relative to its origin.
        bdef.type = BodyDef.BodyType.DynamicBody;
        bdef.position.set(startPos);
        bdef.angle = (float)Math.toRadians(startAngle);
        this.body = world.createBody(bdef);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox((this.frameWidth/2)/100,(this.frameHeight/2)/100);
        // Tagged with the same index as the sensor body so the two can be matched through their
        // user data.
        body.setUserData(new BodyUserData(index, "shark"));

        // Head circle; every shark fixture uses category 1, and the head mask 17 is bits 16 and 1.
        CircleShape headCircle = new CircleShape();
        headCircle.setPosition(new Vector2(0.45f-this.shapeShift, 0));
        headCircle.setRadius(0.13f);
        FixtureDef headCircleFixtureDef = new FixtureDef();
        headCircleFixtureDef.shape = headCircle;
        headCircleFixtureDef.friction = 0.0f;
        // Zero friction and 0.5 restitution let the shark slide along and bounce off whatever it
        // hits.
        headCircleFixtureDef.restitution = 0.5f;
        headCircleFixtureDef.density = 0.1f;
        headCircleFixtureDef.filter.categoryBits = 1;
        headCircleFixtureDef.filter.maskBits = 17;
        body.createFixture(headCircleFixtureDef);

        CircleShape bodyCircle = new CircleShape();
        bodyCircle.setPosition(new Vector2(0.3f-this.shapeShift, 0));
        bodyCircle.setRadius(0.18f);
        FixtureDef bodyCircleFixtureDef = new FixtureDef();
        bodyCircleFixtureDef.shape = bodyCircle;
        bodyCircleFixtureDef.friction = 0.0f;
        bodyCircleFixtureDef.restitution = 0.5f;
        bodyCircleFixtureDef.density = 0.1f;
        bodyCircleFixtureDef.filter.categoryBits = 1;
        bodyCircleFixtureDef.filter.maskBits = 12857;
        body.createFixture(bodyCircleFixtureDef);

        CircleShape tailCircle = new CircleShape();
        tailCircle.setPosition(new Vector2(0.1f-this.shapeShift, 0));
        tailCircle.setRadius(0.13f);
        FixtureDef tailCircleFixtureDef = new FixtureDef();
        tailCircleFixtureDef.shape = tailCircle;
        tailCircleFixtureDef.friction = 0.0f;
        tailCircleFixtureDef.restitution = 0.5f;
        tailCircleFixtureDef.density = 0.1f;
        tailCircleFixtureDef.filter.categoryBits = 1;
        tailCircleFixtureDef.filter.maskBits = 12857;
        body.createFixture(tailCircleFixtureDef);

        // Fins are triangles above and below the body; with mask 16 they only touch category 16
        // fixtures such as the sensor.
        PolygonShape topFin = new PolygonShape();
        topFin.set(new Vector2[] {new Vector2(0.27f-this.shapeShift, 0.18f), new Vector2(0.27f-this.shapeShift, 0.35f), new Vector2(0.35f-this.shapeShift, 0.18f)});
        FixtureDef topFinFixtureDef = new FixtureDef();
        topFinFixtureDef.shape = topFin;
        topFinFixtureDef.density = 0.1f;
        topFinFixtureDef.friction = 0.0f;
        topFinFixtureDef.restitution = 0.5f;
        topFinFixtureDef.filter.categoryBits = 1;
        topFinFixtureDef.filter.maskBits = 16;
        body.createFixture(topFinFixtureDef);

        PolygonShape bottomFin = new PolygonShape();
        bottomFin.set(new Vector2[] {new Vector2(0.27f-this.shapeShift, -0.18f), new Vector2(0.27f-this.shapeShift, -0.35f), new Vector2(0.35f-this.shapeShift, -0.18f)});
        FixtureDef bottomFinFixtureDef = new FixtureDef();
        bottomFinFixtureDef.shape = bottomFin;
        bottomFinFixtureDef.density = 0.1f;
        bottomFinFixtureDef.friction = 0.0f;
        bottomFinFixtureDef.restitution = 0.5f;
        bottomFinFixtureDef.filter.categoryBits = 1;
        bottomFinFixtureDef.filter.maskBits = 16;
        body.createFixture(bottomFinFixtureDef);

        PolygonShape tailFin = new PolygonShape();
        // Tail fin triangle extends backward from the tail circle to x of minus 0.2 before the
        // shift.
        tailFin.set(new Vector2[] {new Vector2(0.00f-this.shapeShift, 0.10f), new Vector2(0.00f-this.shapeShift, -0.10f), new Vector2(-0.20f-this.shapeShift, 0.00f)});
        FixtureDef tailFinFixtureDef = new FixtureDef();
        tailFinFixtureDef.shape = tailFin;
        tailFinFixtureDef.density = 0.1f;
        tailFinFixtureDef.friction = 0.0f;
        tailFinFixtureDef.restitution = 0.5f;
        tailFinFixtureDef.filter.categoryBits = 1;
        tailFinFixtureDef.filter.maskBits = 12857;
        body.createFixture(tailFinFixtureDef);

        //add variable body - sensor
        BodyDef bdefS = new BodyDef();
        // Static body that only marks the target; setTarget moves it with setTransform rather than
        // through physics.
        bdefS.type = BodyDef.BodyType.StaticBody;
        bdefS.position.set(targetPos);
        bdefS.angle = (float)Math.toRadians(0);
        this.sensorBody = world.createBody(bdefS);

        CircleShape sensorCircle = new CircleShape();
        sensorCircle.setPosition(new Vector2(0f, 0));
        sensorCircle.setRadius(0.2f);

        FixtureDef sensorCircleFixtureDef = new FixtureDef();
        sensorCircleFixtureDef.shape = sensorCircle;
        sensorCircleFixtureDef.friction = 0.0f;
        sensorCircleFixtureDef.restitution = 0.5f;
        sensorCircleFixtureDef.density = 0.1f;
        // Category 16 with mask 1 means it only reports contacts with category 1 fixtures, which
        // every shark fixture uses; isSensor reports overlap without pushing the shark.
        sensorCircleFixtureDef.filter.categoryBits = 16;
        sensorCircleFixtureDef.filter.maskBits = 1;
        sensorCircleFixtureDef.isSensor = true;
        this.sensorBody.createFixture(sensorCircleFixtureDef);
        this.sensorBody.setUserData(new BodyUserData(index, "sensor"));
        
        // Box2D copies shape data into each fixture, so the native shapes can be freed once all
        // fixtures exist.
        shape.dispose();
        headCircle.dispose();
        bodyCircle.dispose();
        tailCircle.dispose();
        topFin.dispose();
        bottomFin.dispose();
        tailFin.dispose();
        sensorCircle.dispose();

    }

    public void render(Batch batch) {
        // Resets the batch tint so a colour left by earlier drawing does not tint the sprite.
        batch.setColor(Color.WHITE);
        if(!dead) {
            // Skipped when dead so the frame stays on the pose it had when caught.
            this.stateTime = elapsedTime * this.animSpeed;
        }
        this.currentFrame = swimAnimation.getKeyFrame(stateTime,true);
        
        if(!dead) {
            if(facingRight) {
                // Rotation origin is the sprite's right-middle point, which sits on the body
                // position; the left-facing branch pivots on the sprite centre instead.
                batch.draw(currentFrame, this.body.getPosition().x*100-(this.frameWidth),this.body.getPosition().y*100-(this.frameHeight/2),this.frameWidth, this.frameHeight/2,this.frameWidth, this.frameHeight, 1, 1, (float)Math.toDegrees(this.body.getAngle()));
            } else {
                batch.draw(currentFrame, this.body.getPosition().x*100-(this.frameWidth/2),this.body.getPosition().y*100-(this.frameHeight/2),this.frameWidth/2, this.frameHeight/2,this.frameWidth, this.frameHeight, 1, 1, (float)Math.toDegrees(this.body.getAngle()));
            }
        } else {
            // The dead texture always uses the right-facing placement regardless of facingRight.
            batch.draw(this.deadTexture, this.body.getPosition().x*100-(this.frameWidth),this.body.getPosition().y*100-(this.frameHeight/2),this.frameWidth, this.frameHeight/2,this.frameWidth, this.frameHeight, 1, 1, (float)Math.toDegrees(this.body.getAngle()));
        }
            Vector2 gridPos = new Vector2(0, 0);
            gridPos.rotateDeg((float)Math.toDegrees(this.body.getAngle()));
            // Ripples and the alert icon follow the body's world centre converted to pixels.
            ripples.setPosition((this.body.getWorldCenter().x+gridPos.x)*100,(this.body.getWorldCenter().y+gridPos.y)*100);
            ripples.draw(batch);

            // Icon is drawn only while the timer is positive, the settings flag is enabled and the
            // shark is alive.
            if(this.alertTimer > 0 && game.settings.isEnabled() && !dead) {
                this.alertIcon.setPosition((this.body.getWorldCenter().x+gridPos.x)*100,(this.body.getWorldCenter().y+gridPos.y)*100);
                this.alertIcon.draw(batch, 1);
            }
    }

    /**
     * Draws the shadow with the same placement rules as render, offset 30 pixels left and down; it
     * also refreshes stateTime, so either render call keeps the frame current.
     */
    public void renderShadow(Batch batch) {
        batch.setColor(Color.WHITE);
        if(!dead) {
            this.stateTime = elapsedTime * this.animSpeed;
        }
        this.currentFrame = shadowAnimation.getKeyFrame(stateTime,true);
        
        if(!dead) {
            if(facingRight) {
                batch.draw(currentFrame, this.body.getPosition().x*100-(this.frameWidth)-30,this.body.getPosition().y*100-(this.frameHeight/2)-30, this.frameWidth, this.frameHeight/2,this.frameWidth, this.frameHeight, 1, 1, (float)Math.toDegrees(this.body.getAngle()));
            } else {
                batch.draw(currentFrame, this.body.getPosition().x*100-(this.frameWidth/2)-30,this.body.getPosition().y*100-(this.frameHeight/2)-30, this.frameWidth/2, this.frameHeight/2,this.frameWidth, this.frameHeight, 1, 1, (float)Math.toDegrees(this.body.getAngle()));
            }
        } else {
            batch.draw(this.deadShadowTexture, this.body.getPosition().x*100-(this.frameWidth)-30,this.body.getPosition().y*100-(this.frameHeight/2)-30,this.frameWidth, this.frameHeight/2,this.frameWidth, this.frameHeight, 1, 1, (float)Math.toDegrees(this.body.getAngle()));
        }
    }

    /**
     * Draws the spear stab only after capture, rotated with the body plus this shark's spinOffset.
     */
    public void renderSpear(Batch batch) {
        batch.setColor(Color.WHITE);
        Vector2 gridPos = new Vector2(0, 0);
        gridPos.rotateDeg((float)Math.toDegrees(this.body.getAngle()));
        if(this.dead) {
            spearEffect.setPosition((this.body.getWorldCenter().x+gridPos.x)*100-spearEffect.getOriginX(),(this.body.getWorldCenter().y+gridPos.y)*100-spearEffect.getOriginY());
            spearEffect.setRotation((float)Math.toDegrees(this.body.getAngle())+spinOffset);
            spearEffect.draw(batch, 1);
        }
    }

    public Body getBody() {
        return this.body;
    }

    public boolean isAlerted() {
        return alerted;
    }
    
    /**
     * Runs once: later calls change nothing; damping 0.85 adds to the manual slowdown in update.
     */
    public void onCaught() {
        if(!this.dead) {
            this.dead = true;
            this.alertTimer = 0;
            this.body.setLinearDamping(0.85f);
        }
    }

    /**
     * Start x lies in 0.9 to 10.5, y in 1.5 to 6.8 and heading in 0 to 360 degrees.
     */
    public void randomizePosition() {
        float x = 0.9f+(game.random.nextFloat())*9.6f;
        float y = 1.5f+(game.random.nextFloat())*5.3f;
        float angle = 0f+(game.random.nextFloat())*360f;

        this.startPos.x = x;
        this.startPos.y = y;
        this.startAngle = angle;
    }

    /**
     * Uses the same area as the start position, so targets stay inside that region.
     */
    public void randomizeTarget() {
        float x = 0.9f+(game.random.nextFloat())*9.6f;
        float y = 1.5f+(game.random.nextFloat())*5.3f;
        setTarget(x, y);
    }

    public void setAlerted(boolean alerted) {
        this.alerted = alerted;
    }

    /**
     * Moves the sensor with the target so sensor contacts always mark the current goal.
     */
    public void setTarget(float x, float y) {
        this.targetPos.x = x;
        this.targetPos.y = y;
        this.sensorBody.setTransform(new Vector2(x,y), 0);
    }

    public void update(float delta) {
		if(!this.dead) {

			BodyUserData bd = (BodyUserData)this.body.getUserData();
			// Flags on the user data are cleared here after handling so each contact is acted on
			// once.
			if(bd.reachedTarget) {
				if(!spawned) {
					randomizeTarget();
				}
				bd.reachedTarget = false;
				this.body.setUserData(bd);
			} else if(bd.hitObstacle) {
				float force = 0.8f*delta;
				// Pushes opposite to the heading; at delta 1/60 the impulse is about 0.0133.
				body.applyLinearImpulse(new Vector2((float)Math.cos(body.getAngle()+Math.toRadians(180))*force, (float)Math.sin(body.getAngle()+Math.toRadians(180))*force), body.getPosition(), true);
				bd.hitObstacle = false;
				this.body.setUserData(bd);
			}

			// Clamps speed to maxSpeed while keeping direction, so repeated impulses never push it
			// faster.
			if(body.getLinearVelocity().len() >= maxSpeed) {
				Vector2 vel = body.getLinearVelocity();
				vel.setLength(maxSpeed);
				body.setLinearVelocity(vel);
			}
			
			// Center minus target rotated by 180 degrees points at the target: centre (1,1) and
			// target (2,1) give (-1,0), then (1,0), angle 0 degrees.
			Vector2 rel = new Vector2(body.getWorldCenter().x-targetPos.x, body.getWorldCenter().y-targetPos.y);
			rel.rotate(180);
			targetAngle = rel.angle();

			// turn toward the target with a torque proportional to the heading error
			float bodyAngle = (float)(body.getAngle()+(body.getAngularVelocity()/2.0));
			float angleError = 0;

			angleError = (float)(Math.toRadians((targetAngle))-bodyAngle);
			// Wraps into minus 180 to 180 degrees: target 350 with heading 10 gives about 340,
			// wrapped to minus 20 so it turns the short way.
			while(angleError < Math.toRadians(-180))
				angleError += Math.toRadians(360);
			while(angleError > Math.toRadians(180))
				angleError -= Math.toRadians(360);

			// Gain of one degree in radians, about 0.01745 per radian of error.
			double gain = 1*Math.toRadians(1);
				
			float desiredTorque = (float)(gain*angleError);
			// Scales by inertia and divides by a fixed 1/60 s step, so torque does not depend on
			// the actual delta.
			float impTorque = (float)(body.getInertia()*desiredTorque/(1/60.0));
			body.applyTorque(impTorque, true);

			// Forward push along the current heading; at delta 1/60 the impulse is about 0.00167.
			float forceMagnitude = delta*0.1f;
			float xForce = (float)Math.cos(body.getAngle())*forceMagnitude;
			float yForce = (float)Math.sin(body.getAngle())*forceMagnitude;

			body.applyLinearImpulse(new Vector2(xForce, yForce), body.getPosition(), true);

		} else {
            // A dead shark never shows the alert icon.
            this.alertTimer = 0;

			if(this.body.getLinearVelocity().len() > 0) {
				Vector2 vel = this.body.getLinearVelocity();
				// Speed drops by 0.25 per second and never goes below zero: speed 0.5 with delta
				// 0.1 becomes 0.475.
				vel.setLength(Math.max(0f, this.body.getLinearVelocity().len()-(delta*0.25f)));
				this.body.setLinearVelocity(vel);
			} else {
				this.body.setLinearVelocity(new Vector2(0,0));
			}

			float angVel = this.body.getAngularVelocity();

		}

    }

    /**
     * Called once per frame before rendering; it is the only place that advances the animation
     * clock, the ripple particles and both Image actions.
     */
    void updateTime(float delta) {
        this.elapsedTime += delta;
        this.ripples.update(delta);
        this.alertIcon.act(delta);
        this.spearEffect.act(delta);
    }

}
