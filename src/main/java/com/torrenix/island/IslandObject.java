/*
 * A scene2d group that holds one island scene in three child layers (ground, main, overlay), drawn
 * in that order. loadIsland builds the actors for a known island id, and populateIslandLayers then
 * rebuilds the layer tree from the current fields, so it must run after loadIsland or read.
 * incrementDay advances the trees and collectibles, clears rain hits and spawns items inside
 * spawnRects, which initSpawnRects has to fill first. Each frame, act drops queued collectibles,
 * depth-sorts the main layer and fills the hut mailbox. Json read and write store the id, the hut,
 * the collectibles and the trees.
 */
package com.torrenix.island;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class IslandObject extends Group implements Json.Serializable{
	private IslandGame game;
	private String islandId, islandName;
	public Land land;
	public CampireObject campfire;
	public Image wilson;
	public Castaway castaway;
	public RaftObject raft;
	public Image shrubSprite;
	private BuildableObject hut = new BuildableObject();
	private Rectangle bounds;
	public Array<TreeObject> trees = new Array<TreeObject>();
	public Array<CollectibleObject> collectibleObjects = new Array<CollectibleObject>();
	/**
	 * Items wait here until the next act, which removes each one from collectibleObjects and the
	 * stage and then empties the queue. An item that is no longer in collectibleObjects is
	 * skipped, so duplicates do no harm.
	 */
	public Array<CollectibleObject> pendingCollectibles = new Array<CollectibleObject>();
	/**
	 * Rain hits from addRainDropHits live on the ground layer until incrementDay removes them all.
	 */
	public Array<RainDropHit> particles = new Array<RainDropHit>();
	private BuildableObject buildPreview = new BuildableObject();
	private Vector2 scratchPoint = new Vector2();
	private YSortComparator drawOrder = new YSortComparator();
	private YSortComparatorReverse collectibleOrder = new YSortComparatorReverse();
	private Image overlaySprite;
	
	private Group groundLayer = new Group(){
		@Override
		public void draw(Batch batch_, float parentAlpha_){
			super.draw(batch_, parentAlpha_);
		}
	};
	
	private Group mainLayer = new Group(){
		@Override
		public void draw(Batch batch_, float parentAlpha_){
			super.draw(batch_, parentAlpha_);
		}
		@Override
		protected void drawChildren(Batch batch_, float parentAlpha_){
			super.drawChildren(batch_, parentAlpha_);
		}
	};
	
	private Group overlayLayer = new Group();
	/**
	 * incrementDay picks one of these at random for each spawn.
	 */
	private Array<Polygon> spawnRects = new Array<Polygon>();
	
	/**
	 * game stays null here. Json's read fills only the id, hut, collectibles and trees.
	 */
	public IslandObject(){
		addActor(groundLayer);
		addActor(mainLayer);
		addActor(overlayLayer);
	}
	
	/**
	 * Needs at least six groups. After toBack, groups 0 to 3 sit in that order ahead of the ground
	 * layer. Groups 4 and 5 go at the end of the overlay layer. populateIslandLayers clears the
	 * island's children, which drops groups 0 to 3.
	 */
	public void addWaveLayers(Array<Group> layers_){
		addActor(layers_.get(0));
		layers_.get(0).toBack();
		addActorAfter(layers_.get(0), layers_.get(1));
		addActorAfter(layers_.get(1), layers_.get(2));
		addActorAfter(layers_.get(2), layers_.get(3));
		
		overlayLayer.addActor(layers_.get(4));
		overlayLayer.addActorAfter(layers_.get(4), layers_.get(5));
	}
	
	public Group getBackGroup(){
		return groundLayer;
	}
	
	public Group getFrontGroup(){
		return overlayLayer;
	}
	
	public BuildableObject getHut(){
		return hut;
	}
	
	public Group getMainGroup(){
		return mainLayer;
	}
	
	public String getUniqueID(){
		return islandId;
	}
	
	public Rectangle getWilsonBounds(){
		return bounds;
	}
	
	public void incrementDay(){
		for(int i = 0 ; i < trees.size ; i++){
			trees.get(i).grow();
		}
		
		for(int i = 0 ; i < collectibleObjects.size ; i++){
			collectibleObjects.get(i).ageOneTick();
		}
		
		for(int i = 0 ; i < particles.size ; i ++){
			particles.get(i).remove();
		}
		particles.clear();
		
		// A zero item type spawns nothing for that pick.
		Vector2 point_ = game.getRandomPointInPolygon(spawnRects.random());
		int rando_ = CollectibleObject.randomSeaItemType();
		if(rando_ != 0){
			addCollectible(new CollectibleObject(game, rando_, point_.x, point_.y, 0, getColor(), this));	
		}
		
		// extra beach items in this mode
		if(game.gameMode == IslandGame.GAMEMODE_ENDURANCE.intValue() && game.saveManager.getCurWeatherIndex().equals(5)){
			for(int i = 0 ; i < 2 ; i ++){
				point_ = game.getRandomPointInPolygon(spawnRects.random());
				rando_ = CollectibleObject.randomBeachItemType();
				if(rando_ != 0){
					// Beach items start 20 units below the picked point.
					addCollectible(new CollectibleObject(game, rando_, point_.x, point_.y - 20, 0, getColor(), this));
				}
			}
		}
		if(hut != null){
			if(hut.getUniqueID() != null){	
				// Counts one per day. Once the counter reaches 3, act raises the mailbox flag.
				hut.incrementMailCounter();
			}				
		}
	}
	
	/**
	 * When the registry has no name for the id, loading is skipped and the sprites, castaway and
	 * raft stay null.
	 */
	public IslandObject(IslandGame game_, String id_){
		addActor(groundLayer);
		addActor(mainLayer);
		addActor(overlayLayer);
		
		this.game = game_;
		this.islandId = id_;
		
		// The registry maps the island id to a name.
		islandName = game_.xmlManager.getIslandRootStrings().get(id_);
		if(islandName != null){
			loadIsland(islandName);
		}
	}
	
	/**
	 * Returns true for only two ids. The rest get the common actors and return false.
	 * "christmasIsland" leaves land null, trees empty and spawnRects empty.
	 */
	public boolean loadIsland(String islandName_){
		islandName = islandName_;
		Color overlayColor_ = Color.WHITE;
		castaway = new Castaway(game, overlayColor_, 1f/6f, this);
		wilson = new Image(game.assetManager.get("data/common/wilsonIslandObject.png", Texture.class));
		wilson.setSize(wilson.getWidth() * 0.25f, wilson.getHeight() * 0.25f);
		// A separate Rectangle sized to the quarter-scale image. It is re-positioned after wilson
		// moves, because the rectangle does not follow the image.
		bounds = new Rectangle(wilson.getX(), wilson.getY(), wilson.getWidth(), wilson.getHeight());
		wilson.setOrigin(Align.bottom);
		campfire = new CampireObject(game, 0.1f, 0.25f);
		raft = new RaftObject(game, overlayColor_, 1250, 160, true, this);
		
		shrubSprite = new Image(game.assetManager.get("data/common/shrubs.png", Texture.class));
		shrubSprite.setScale(0.5f);
		
		if(islandId.equals("island127001")){
			land = new Land(game, overlayColor_, 0, 0.5f);
			land.setPosition((float)480, -10);
		
			TreeObject tree_ = new TreeObject(game, 0, 0, overlayColor_, 1, this);
			tree_.setPosition(895, 170);
			trees.add(tree_);
			
			// Centres the half-scale shrub on the tree. For example, a width of 100 gives 895 - 25
			// = 870.
			shrubSprite.setPosition(tree_.getX() - (shrubSprite.getWidth() * shrubSprite.getScaleX() / 2), tree_.getY() - 3);
			campfire.setPosition(1010, 195);
			wilson.setPosition(900, 170);
			
			bounds.setPosition(wilson.getX(), wilson.getY());
			initSpawnRects();
			return true;
		} else if(islandId.equals("christmasIsland")){
			hut = new BuildableObject(game, "hut01");
			hut.setCurPhase(5);
			return true;
		} else{
			return false;
		}
	}

	public void populateIslandLayers(){
		// Clearing everything first also drops the wave layers and hut layers before the rebuild.
		// Child order in the main layer does not matter because act re-sorts it.
		groundLayer.clearChildren();
		mainLayer.clearChildren();
		overlayLayer.clearChildren();
		
		clearChildren();
		addActor(groundLayer);
		addActor(mainLayer);
		addActor(overlayLayer);
		
		groundLayer.addActor(land);
		for(int i = 0 ; i < trees.size ; i ++){
			mainLayer.addActor(trees.get(i));
			mainLayer.addActor(trees.get(i).getInvisibleSnappableActor());
		}
		mainLayer.addActor(shrubSprite);
		mainLayer.addActor(campfire);
		mainLayer.addActor(wilson);
		mainLayer.addActor(castaway);
		mainLayer.addActor(raft);	
		for(int i = 0 ; i < collectibleObjects.size ; i ++){
			// Deserialized collectibles have no island yet, so they are re-bound here.
			collectibleObjects.get(i).setIsland(this);
			mainLayer.addActor(collectibleObjects.get(i));
			mainLayer.addActor(collectibleObjects.get(i).getInvisibleSnappableActor());		
		}
		addHut();
	}
	
	/**
	 * Does nothing without a hut id. Layer 0 goes with the ground layer; the other layers
	 * join the main layer and are depth-sorted with the rest.
	 */
	public void addHut(){
		if(hut == null) return; if (hut.getUniqueID() == null) return;
		overlaySprite = new Image(game.assetManager.get("data/common/wilsonIslandObject.png", Texture.class));
		buildPreview.copyFrom(hut);
		buildPreview.setCurPhase(buildPreview.getCurPhase());
		buildPreview.setScale(1); 
		
		// Goes directly below the ground layer in the island's children, so it draws under the
		// land but above any wave layers added before it.
		addActorBefore(groundLayer, hut.getLayer(0));
		for(int i = 1 ; i < hut.getLayers().size ; i ++){
			mainLayer.addActor(hut.getLayer(i));
		}	
	}
	
	public void addRainDropHits(int count_){
		for(int i = 0 ; i < count_ ; i++){
			RainDropHit drop_ = new RainDropHit(game, 0.5f, 0.5f, this);
			particles.add(drop_);
			// Rain hits draw on the ground layer.
			getBackGroup().addActor(drop_);
		}
	}
	
	public void setHut(BuildableObject hut_){
		hut = hut_;
	}
	
	public void setHut(String buildableID_){
		setHut(new BuildableObject(game, buildableID_));
	}
	
	public void initSpawnRects(){
		spawnRects.clear();
		spawnRects.add(game.makePolyFromRect(640, 132, 110, 20));
		// The second strip is 110 wide and ends 30 units short of the right edge of the land's
		// bounding box.
		spawnRects.add(game.makePolyFromRect(land.getBounds().getBoundingRectangle().getX() + land.getBounds().getBoundingRectangle().getWidth() - 110 - 30, 132, 110, 20));
		raft.setPosition((float)1250, 160);
	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		// JsonValue.getString and get-based reads throw IllegalArgumentException on a missing
		// value. The catch stops all later fields, so a missing uniqueID leaves the hut,
		// collectibles and trees unread. The keys must match write.
		try{
			islandId = jsonData.getString("uniqueID");
			hut = json.readValue(BuildableObject.class, jsonData.get("hut"));
			collectibleObjects = json.readValue(Array.class, CollectibleObject.class, jsonData.get("collectibleOjects"));
			trees = json.readValue(Array.class, TreeObject.class , jsonData.get("trees"));
		} catch(IllegalArgumentException e){
			e.printStackTrace();
		}			
	}

	@Override
	public void write(Json json) {
		json.writeValue("uniqueID", islandId);
		json.writeValue("hut", hut, BuildableObject.class);
		json.writeValue("collectibleOjects", collectibleObjects);
		json.writeValue("trees", trees);
	}

	@Override
	public void act(float dt){
		// Children act first, so removals and sorting work on this frame's positions.
		super.act(dt);	
		
		// drop collectibles queued for removal
		if(pendingCollectibles.size > 0){
			for(int i=0; i<pendingCollectibles.size; i++){
				if(collectibleObjects.contains(pendingCollectibles.get(i), false)){	
					collectibleObjects.removeValue(pendingCollectibles.get(i), false);
					pendingCollectibles.get(i).getInvisibleSnappableActor().remove();
					pendingCollectibles.get(i).remove();
				}
			}
			pendingCollectibles.clear();
		}
		// Sorting every frame puts actors added mid-frame into their draw position.
		mainLayer.getChildren().sort(drawOrder);
		collectibleObjects.sort(collectibleOrder);
		if(hut != null){
			if(hut.getUniqueID() != null){
				// The mailbox fills once the hut's mail counter reaches 3.
				if(hut.getMailCounter() >= 3){
					if(!hut.getMailbox().hasMail()){
						hut.getMailbox().setHasMail(true);	
					}
				}
			}
		}
	}
	
	@Override
	public void setColor(Color c_){
		// Colour goes to every child of the three layers. Wave groups 0 to 3 and hut layer 0,
		// which are direct children of the island, only get it through the group's own colour.
		super.setColor(c_);
		for(int i = 0 ; i < groundLayer.getChildren().size ; i  ++){
			groundLayer.getChildren().get(i).setColor(c_);
		}
		
		for(int i = 0 ; i < mainLayer.getChildren().size ; i  ++){
			mainLayer.getChildren().get(i).setColor(c_);
		}
		
		for(int i = 0 ; i < overlayLayer.getChildren().size ; i  ++){
			overlayLayer.getChildren().get(i).setColor(c_);
		}
		
		if(hut != null){
			if(hut.getUniqueID() != null){
				hut.setColor(c_);
			}				
		}
	}
	
	public void addCollectible(CollectibleObject item_){
		mainLayer.addActor(item_);
		// The snappable actor goes in with the item, and act removes both together.
		mainLayer.addActor(item_.getInvisibleSnappableActor());
		collectibleObjects.add(item_);
		
	}
	
	/**
	 * Lets addHut run as a Runnable, for example as the step of a scene2d action.
	 */
	public Runnable refreshAction = new Runnable(){

		@Override
		public void run() {
			IslandObject.this.addHut();
		}
		
	};

	public Runnable slotUpdater = new Runnable(){

		@Override
		public void run() {
			// Reverses addHut for hut layers 0 to 4, using the same guard.
			if(hut == null) return; if (hut.getUniqueID() == null) return; 
			removeActor(hut.getLayer(0));
			mainLayer.removeActor(hut.getLayer(1));
			mainLayer.removeActor(hut.getLayer(2));
			mainLayer.removeActor(hut.getLayer(3));
			mainLayer.removeActor(hut.getLayer(4));
		}		
	};
}
