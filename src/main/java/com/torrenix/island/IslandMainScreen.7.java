/*
 * Builds the island scene from the saved island. setupIslandStage takes the island and its
 * castaway, Wilson, campfire, raft and land from the save manager, tints and animates them for the
 * weather index, and shows or hides props by game mode. It then uses flag to place the castaway
 * and the camera. After that it calls setupBox2DBodies, which adds land, raft and a sea-water
 * sensor body to the shared physics world. Last, it adds the island, rain and wave layers to the
 * stage.
 */
package com.torrenix.island;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class IslandMainScreen extends AbstractScreen{
	private IslandObject myIsland ;
	private CampireObject campfire ;
	private Image sun;
	private Image wilson;
	private RaftObject raft;
	private Land land;
	private Body seaWaterBody;
	/**
	 * Picks the opening layout in setupIslandStage: 1, 4, 5, 6 and 7 each place actors their own
	 * way, 2 and 3 change nothing, and any other value gives the standard layout with the castaway
	 * at a random spot.
	 */
	private int flag;
	private boolean startCinematic;
	private boolean dayCallToAction;
	private boolean parallaxSun;
	/**
	 * Boxed, like foundWilson, so both must be set before setupIslandStage runs: the switch, the
	 * if and intValue unbox them, and a null value throws NullPointerException.
	 */
	private Integer curWeatherIndex;
	private Boolean foundWilson;
	private Rectangle wilsonBounds;
	public Castaway castaway;

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void resume() {
		super.resume();
	}
	
	/**
	 * Needs land and raft already taken from the island, which setupIslandStage does before
	 * calling this after the castaway and camera are placed.
	 */
	public void setupBox2DBodies(){
		land.createLandBody(world);
		
		raft.createRaftBody(world);
		
		// Create a seawaterBody and transform (also sets position):	
	      BodyDef bdef = new BodyDef();
	      
	      bdef.type = BodyDef.BodyType.StaticBody;
	      bdef.position.set(5.7f,-1.4f);
	      seaWaterBody = world.createBody(bdef);
	      
	   // Create a seawaterShape and transform (also sets width & height):
	      PolygonShape seaWaterShape = new PolygonShape();
	      // setAsBox takes half extents, so the box is 19.4 by 4.8 world units centred on the body
	      // at 5.7, -1.4: x runs from -4.0 to 15.4 and y from -3.8 to 1.0.
	      seaWaterShape.setAsBox(9.7f, 2.4f);
	 
	      // Create a seawaterFixtureDef with shape and physics properties:
	      FixtureDef seaWaterFixtureDef = new FixtureDef();
	      seaWaterFixtureDef.shape = seaWaterShape;
	      seaWaterFixtureDef.density = 15f;
	      seaWaterFixtureDef.restitution = 0f;
	      seaWaterFixtureDef.friction = 1f;
	      seaWaterFixtureDef.isSensor = true;  // sensor: reports contacts instead of physical collisions
	      // Box2D lets two fixtures touch only when each one's category bits share a bit with the
	      // other's mask bits, so this sensor reports only fixtures whose mask has bit value 4 and
	      // whose category overlaps 9.
	      seaWaterFixtureDef.filter.categoryBits = 4;			// I am a contact object
		  seaWaterFixtureDef.filter.maskBits = 9;
	      seaWaterBody.setFixedRotation(true);
	      seaWaterBody.createFixture(seaWaterFixtureDef);
	      
	      // Don't forget the user data...
	      BodyUserData seaWaterData = new BodyUserData(0, "SeaWaterBody");
	      seaWaterBody.setUserData(seaWaterData);
	}
	
	public void setupIslandStage() {
		
		// Runs before the current island is read, so save changes it makes are in place when
		// getCurIsland returns.
		islandGame.saveManager.portOverOldHutSaves();
		
		myIsland = islandGame.saveManager.getCurIsland();
		
		castaway = myIsland.castaway;	// set up a global Castaway for convenience
		
		wilson = myIsland.wilson;
		wilsonBounds = myIsland.getWilsonBounds();
		campfire = myIsland.campfire;
		
		campfire.setFirePercentSilently(islandGame.saveManager.getFirePercent());
		
		raft = myIsland.raft;
		land = myIsland.land;
		
		
		// Apply weather effects to objects:
		switch (curWeatherIndex){
		case 0:
			break;
		case 1:
			for (int i = 0; i < myIsland.trees.size; i++) {
				((TreeObject) myIsland.trees.get(i)).setAnimation(0, 0.5f);
			}
			break;
		case 2:
			for (int i = 0; i < myIsland.trees.size; i++) {
				((TreeObject) myIsland.trees.get(i)).setAnimation(0, 1.0f);
			}
			break;
		case 3:
			stageWorld.addActor(sun);
			for (int i = 0; i < myIsland.trees.size; i++) {
				((TreeObject) myIsland.trees.get(i)).setAnimation(0, 0.5f);
			}
			break;
		case 4:
			for (int i = 0; i < myIsland.trees.size; i++) {
				((TreeObject) myIsland.trees.get(i)).setAnimation(0, 1.0f);
			}
			break;
		case 5:
			for (int i = 0; i < myIsland.trees.size; i++) {
				((TreeObject) myIsland.trees.get(i)).setAnimation(1, 1.0f);
			}
			break;
		}
		
		myIsland.setColor(this.getWeatherTintColor());
		
		// Endurance takes the beard from days of growth, escape takes a fixed one, and any other
		// mode leaves the castaway as loaded.
		if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
			castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
		} else if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
			castaway.getDressed(islandGame.saveManager.getBeardStaticState());
		}
		
		// Every prop starts transparent. Wilson's two alpha actions run in order on the same
		// actor, so when foundWilson is true the later value 1 wins.
		wilson.addAction(Actions.alpha(0f));  // start off invisible...
		campfire.addAction(Actions.alpha(0f));
		raft.addAction(Actions.alpha(0f));
		raft.castaway.addAction(Actions.alpha(0f));
		if (foundWilson) wilson.addAction(Actions.alpha(1f));
		
		// Only endurance shows the campfire and starts the fire loop; in other modes it stays
		// transparent.
		if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
			campfire.addAction(Actions.alpha(1f));
			islandGame.startFireLoop();
		}

		switch(flag){
		case 1:  // START CINEMATIC, CAMERA ON THE SUN:
			startCinematic = true;
			dayCallToAction = false;
			
			castaway.setPosition(720f, 145f);
			cameraActor.setPosition(sun.getX()+sun.getWidth()/2, sun.getY()+sun.getHeight()/2);
			cameraActor.setScale(0.25f);
			stageWorld.addActor(cameraActor);
			
			castaway.animationState.clearTracks();
			castaway.faceLeft();
			castaway.setActionMode(0);
			castaway.animationState.setAnimation(0, "prone", true);		// prone in the sand...
			parallaxSun = false;
			
			break;
		case 7:  // START CINEMATIC, CAMERA ON THE CASTAWAY:
			startCinematic = true;
			dayCallToAction = false;
			
			castaway.setPosition(720f, 145f);
			castaway.animationState.clearTracks();
			castaway.faceLeft();
			castaway.setActionMode(0);
			castaway.animationState.setAnimation(0, "prone", true);		// prone in the sand...
			
			cameraActor.setPosition(castaway.getX()+80, castaway.getY()+20);
			cameraActor.setScale(0.09f);
			stageWorld.addActor(cameraActor);
			
			break;
		case 2:
		case 3:
			break;
		case 4:
			this.isCinematicMode = false;
			
			castaway.setPosition(690f, 120f);
			castaway.animationState.clearTracks();
			castaway.faceLeft();
			castaway.setActionMode(0);
			castaway.animationState.setAnimation(0, "spear_play02", false);
			// delay wraps the idle action, so actionPlayIdleShort runs once the animation's
			// duration has passed, and actionSetModeRandom follows it. getCurrent(0) is the entry
			// just set on track 0, so it is not null here.
			castaway.addAction(Actions.sequence(Actions.delay(castaway.animationState.getCurrent(0).duration,
					Actions.run(castaway.actionPlayIdleShort)),
					Actions.run(castaway.actionSetModeRandom)
					));
			
			cameraActor.setPosition(castaway.getX(), 360f);
			cameraActor.setScale(1.0f);
			stageWorld.addActor(cameraActor);
			break;
		case 5:  // castaway warms his hands at the campfire
			this.isCinematicMode = false;
			
			// Worked example: a campfire at x 400, y 100 and width 60 puts the castaway at 362,
			// 81.25, left of the fire and facing right toward it.
			castaway.setPosition(campfire.getX() - campfire.getWidth()/2 - 8, campfire.getY()-38.75f+20);
			castaway.animationState.clearTracks();
			castaway.faceRight();
			castaway.setActionMode(0);
			castaway.animationState.setAnimation(0, "warm_hands02", false);
			castaway.addAction(Actions.sequence(Actions.delay(castaway.animationState.getCurrent(0).duration,
					Actions.run(castaway.actionPlayIdleShort)),
					Actions.run(castaway.actionSetModeRandom)
					));
			
			cameraActor.setPosition(castaway.getX(), 360f);
			cameraActor.setScale(1.0f);
			stageWorld.addActor(cameraActor);
			break;
		case 6:
			startCinematic = true;
			dayCallToAction = false;
			
			castaway.setPosition(campfire.getX() - campfire.getWidth()/2 - 8, campfire.getY()-38.75f+20);
			castaway.animationState.clearTracks();
			castaway.faceRight();
			castaway.setActionMode(0);
			castaway.animationState.setAnimation(0, "idle01", true);
			cameraActor.setPosition(campfire.getX(), campfire.getY()+16);
			cameraActor.setScale(0.05f);
			stageWorld.addActor(cameraActor);
			break;
		// Turns cinematic mode off, puts the castaway at a random spot in action mode 1, and sets
		// the camera to full scale at his x and a height of 360.
		default:  // STANDARD DISPLAY INITIALIZATION
			isCinematicMode = false;
			
			castaway.setRandomPosition();
			castaway.setActionMode(1);
			cameraActor.setPosition(castaway.getX(), 360f);
			cameraActor.setScale(1.0f);
			stageWorld.addActor(cameraActor);
		}
		

		setupBox2DBodies();
		
		if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
			// Only a hut with a unique ID is tinted and reset; any other hut is left as loaded.
			if (myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
				// tint what hut is there to match the curWeather environment:
				myIsland.getHut().setColor(this.getWeatherTintColor());
				myIsland.getHut().setXOffset(0f);
				myIsland.getHut().resetPositions();
				myIsland.getHut().phasePieces(0f);
			}
		}
		
		
		myIsland.populateIslandLayers();
		// Added after the camera actor and any sun, so it draws above them.
		stageWorld.addActor(myIsland);		// make sure it's on top via Z-order

		// Update weather effects:
		if (islandGame.saveManager.getCurWeatherIndex() == 4) {
			myIsland.addRainDropHits(10);
		}  else if (islandGame.saveManager.getCurWeatherIndex() == 5) {
			myIsland.addRainDropHits(20);
		}
		
		// Let's control the rain loop, depending which curWeatherIndex is playing currently:
		if (this.curWeatherIndex.intValue() == 4) {
			addRainDrops(5);
		} else if (this.curWeatherIndex.intValue() == 5) {
			addRainDrops(20);
		} else {
			islandGame.stopRainLoop();
		}
		
		myIsland.addWaveLayers(waveLayers);
	}

}
