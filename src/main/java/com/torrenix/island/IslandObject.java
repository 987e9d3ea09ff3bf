package com.torrenix.island;

import scene.Group;

import ui.Image;

import game.Game;
import game.Climber;
import app.game.PhysicsLandscape;
import app.game.RainDrop;
import game.Shore;
import game.RaftController;
import app.game.DescendingValueComparator;
import app.game.AscendingValueComparator;

import graphics.Color;
import graphics.Texture;

import utils.Array;
import utils.Json;
import utils.JsonValue;

import sprites.Batch;

import geometry.Polygon;
import geometry.Rectangle;
import geometry.Vector2;

/**
 * Three fixed layers are added in ground, main, overlay order, and children draw in that order.
 * Only id, hut, collectibles and trees are serialized.
 */
public class IslandObject extends Group implements Json.Serializable{
	private Game game;
	private String islandId, islandName;
	public PhysicsLandscape ground;
	public Shore stone;
	public Image wilsonSprite;
	public Climber climber;
	public RaftController cloud;
	public Image shrubSprite;
	private BuildableObject hut;
	private Rectangle bounds;
	public Array<TreeObject> trees = new Array<TreeObject>();
	public Array<CollectibleObject> collectibles = new Array<CollectibleObject>();
	public Array<CollectibleObject> pendingCollectibles = new Array<CollectibleObject>();
	public Array<RainDrop> particles = new Array<RainDrop>();
	private BuildableObject buildPreview = new BuildableObject();
	private Vector2 scratchPoint = new Vector2();
	private DescendingValueComparator drawOrder = new DescendingValueComparator();
	private AscendingValueComparator collectibleOrder = new AscendingValueComparator();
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
	private Array<Polygon> spawnRects = new Array<Polygon>();
	
	/**
	 * Only adds the layers. game and islandId stay null, so loadIsland and clearEntities cannot
	 * run until they are set.
	 */
	public IslandObject(){
		addActor(groundLayer);
		addActor(mainLayer);
		addActor(overlayLayer);
	}
	
	/**
	 * Needs at least six groups. Entries 0–3 go to this group and entries 4–5 go to the overlay
	 * layer.
	 */
	public void attachChildren(Array<Group> layers_){
		addActor(layers_.get(0));
		layers_.get(0).T0();
		X0(layers_.get(0), layers_.get(1));
		X0(layers_.get(1), layers_.get(2));
		X0(layers_.get(2), layers_.get(3));
		
		overlayLayer.addActor(layers_.get(4));
		overlayLayer.X0(layers_.get(4), layers_.get(5));
	}
	
	public Group getGroundLayer(){
		return groundLayer;
	}
	
	public Group getOverlayLayer(){
		return overlayLayer;
	}
	
	public BuildableObject getHut(){
		return hut;
	}
	
	public Group getMainLayer(){
		return mainLayer;
	}
	
	public String getIslandId(){
		return islandId;
	}
	
	public Rectangle getBounds(){
		return bounds;
	}
	
	/**
	 * One tick: every tree and collectible ages, all drops are cleared, and one sea item may
	 * spawn. Relies on spawnRects having been filled by initSpawnRects.
	 */
	public void clearEntities(){
		for(int i = 0 ; i < trees.size ; i++){
			trees.get(i).grow();
		}
		
		for(int i = 0 ; i < collectibles.size ; i++){
			collectibles.get(i).ageOneTick();
		}
		
		// Drops are taken off the stage before the list is cleared; otherwise they would stay
		// drawn in the ground layer.
		for(int i = 0 ; i < particles.size ; i ++){
			particles.get(i).remove();
		}
		particles.clear();
		
		Vector2 point_ = game.randomPointInPolygon(spawnRects.random());
		int rando_ = CollectibleObject.randomSeaItemType();
		// Type 0 means nothing spawns this tick.
		if(rando_ != 0){
			addCollectible(new CollectibleObject(game, rando_, point_.x, point_.y, 0, getColor(), this));	
		}
		
		// extra beach items in this mode
		if(game.currentMode == Game.MODE_ELEVEN.intValue() && game.playerData.getLevel().equals(5)){
			// Two beach items, each placed 20 units below its random spawn point.
			for(int i = 0 ; i < 2 ; i ++){
				point_ = game.randomPointInPolygon(spawnRects.random());
				rando_ = CollectibleObject.randomBeachItemType();
				if(rando_ != 0){
					addCollectible(new CollectibleObject(game, rando_, point_.x, point_.y - 20, 0, getColor(), this));
				}
			}
		}
		if(hut != null){
			if(hut.getConfig() != null){	
				hut.advance();
			}				
		}
	}
	
	/**
	 * When the registry has no name for the id, loading is skipped and the sprites, climber and
	 * cloud stay null.
	 */
	public IslandObject(Game game_, String id_){
		addActor(groundLayer);
		addActor(mainLayer);
		addActor(overlayLayer);
		
		this.game = game_;
		this.islandId = id_;
		
		islandName = game_.islandRegistry.getNames().get(id_);
		if(islandName != null){
			loadIsland(islandName);
		}
	}
	
	/**
	 * Returns true only for the two known ids. For any other id the shared sprites are still
	 * created, but no ground, trees or hut are set.
	 */
	public boolean loadIsland(String islandName_){
		islandName = islandName_;
		Color overlayColor_ = Color.e;
		climber = new Climber(game, overlayColor_, 1f/6f, this);
		wilsonSprite = new Image(game.assets.get("data/common/wilsonIslandObject.png", Texture.class));
		wilsonSprite.setSize(wilsonSprite.getWidth() * 0.25f, wilsonSprite.getHeight() * 0.25f);
		// Bounds are taken after the quarter scale, so they match the drawn size.
		bounds = new Rectangle(wilsonSprite.getX(), wilsonSprite.getY(), wilsonSprite.getWidth(), wilsonSprite.getHeight());
		wilsonSprite.A0(4);
		stone = new Shore(game, 0.1f, 0.25f);
		cloud = new RaftController(game, overlayColor_, 1250, 160, true, this);
		
		shrubSprite = new Image(game.assets.get("data/common/shrubs.png", Texture.class));
		shrubSprite.F0(0.5f);
		
		if(islandId.equals("island127001")){
			ground = new PhysicsLandscape(game, overlayColor_, 0, 0.5f);
			ground.setPosition((float)480, -10);
		
			TreeObject tree_ = new TreeObject(game, 0, 0, overlayColor_, 1, this);
			tree_.setPosition(895, 170);
			trees.add(tree_);
			
			shrubSprite.setPosition(tree_.getX() - (shrubSprite.getWidth() * shrubSprite.O() / 2), tree_.getY() - 3);
			stone.setPosition(1010, 195);
			wilsonSprite.setPosition(900, 170);
			
			// Moving the sprite does not move the rectangle, so bounds must follow it here.
			bounds.setPosition(wilsonSprite.getX(), wilsonSprite.getY());
			// Must come after ground is created, because the second spawn rect reads the ground
			// shape bounds.
			initSpawnRects();
			return true;
		} else if(islandId.equals("christmasIsland")){
			hut = new BuildableObject(game, "hut01");
			hut.setDecorItem(5);
			return true;
		} else{
			return false;
		}
	}

	/**
	 * The layers go back in ground, main, overlay order before they are refilled from the model
	 * lists. Each collectible is pointed back at this island.
	 */
	public void rebuildLayers(){
		groundLayer.u();
		mainLayer.u();
		overlayLayer.u();
		
		u();
		addActor(groundLayer);
		addActor(mainLayer);
		addActor(overlayLayer);
		
		groundLayer.addActor(ground);
		for(int i = 0 ; i < trees.size ; i ++){
			mainLayer.addActor(trees.get(i));
			mainLayer.addActor(trees.get(i).getFruitSprite());
		}
		mainLayer.addActor(shrubSprite);
		mainLayer.addActor(stone);
		mainLayer.addActor(wilsonSprite);
		mainLayer.addActor(climber);
		mainLayer.addActor(cloud);	
		for(int i = 0 ; i < collectibles.size ; i ++){
			collectibles.get(i).setIsland(this);
			mainLayer.addActor(collectibles.get(i));
			mainLayer.addActor(collectibles.get(i).getShadow());		
		}
		refreshHutLayers();
	}
	
	/**
	 * Does nothing without a configured hut. Part 0 goes with the ground layer; the other parts
	 * join the main layer and are depth-sorted with the rest.
	 */
	public void refreshHutLayers(){
		if(hut == null) return; if (hut.getConfig() == null) return;
		overlaySprite = new Image(game.assets.get("data/common/wilsonIslandObject.png", Texture.class));
		buildPreview.copyFrom(hut);
		buildPreview.setDecorItem(buildPreview.getDecorItem());
		buildPreview.setDisplayScale(1); 
		
		Z0(groundLayer, hut.getPart(0));
		for(int i = 1 ; i < hut.getParts().size ; i ++){
			mainLayer.addActor(hut.getPart(i));
		}	
	}
	
	/**
	 * Drops are tracked in particles so clearEntities can remove them. A count of zero or less
	 * adds nothing.
	 */
	public void spawnParticles(int count_){
		for(int i = 0 ; i < count_ ; i++){
			RainDrop drop_ = new RainDrop(game, 0.5f, 0.5f, this);
			particles.add(drop_);
			getGroundLayer().addActor(drop_);
		}
	}
	
	public void setHut(BuildableObject hut_){
		hut = hut_;
	}
	
	public void setHutByName(String buildableID_){
		setHut(new BuildableObject(game, buildableID_));
	}
	
	/**
	 * Two 110x20 rects at y 132. The second ends 30 units before the ground's right edge, e.g.
	 * ground x 480 and width 1000 gives x 1340.
	 */
	public void initSpawnRects(){
		spawnRects.clear();
		spawnRects.add(game.makeRectPolygon(640, 132, 110, 20));
		spawnRects.add(game.makeRectPolygon(ground.getShape().getBounds().getX() + ground.getShape().getBounds().getWidth() - 110 - 30, 132, 110, 20));
		cloud.setPosition((float)1250, 160);
	}

	/**
	 * Keys must match write, including the "collectibleOjects" spelling. If an
	 * IllegalArgumentException is thrown, fields read before it keep their new values and the rest
	 * keep their old ones.
	 */
	@Override
	public void read(Json json, JsonValue jsonData) {
		try{
			islandId = jsonData.getString("uniqueID");
			hut = json.readValue(BuildableObject.class, jsonData.get("hut"));
			collectibles = json.readValue(Array.class, CollectibleObject.class, jsonData.get("collectibleOjects"));
			trees = json.readValue(Array.class, TreeObject.class , jsonData.get("trees"));
		} catch(IllegalArgumentException e){
			e.printStackTrace();
		}			
	}

	@Override
	public void write(Json json) {
		json.writeValue("uniqueID", islandId);
		json.writeValue("hut", hut, BuildableObject.class);
		json.writeValue("collectibleOjects", collectibles);
		json.writeValue("trees", trees);
	}

	@Override
	public void act(float dt){
		super.act(dt);	
		
		// drop collectibles queued for removal
		if(pendingCollectibles.size > 0){
			for(int i=0; i<pendingCollectibles.size; i++){
				if(collectibles.contains(pendingCollectibles.get(i), false)){	
					collectibles.removeValue(pendingCollectibles.get(i), false);
					pendingCollectibles.get(i).getShadow().remove();
					pendingCollectibles.get(i).remove();
				}
			}
			pendingCollectibles.clear();
		}
		// Sorted every frame so draw order follows each actor's current value.
		mainLayer.getChildren().sort(drawOrder);
		collectibles.sort(collectibleOrder);
		if(hut != null){
			if(hut.getConfig() != null){
				// The resident is switched on once the hut reaches build level 3.
				if(hut.getBuildLevel() >= 3){
					if(!hut.getResident().isActive()){
						hut.getResident().setActive(true);	
					}
				}
			}
		}
	}
	
	/**
	 * The colour goes to every child of all three layers, plus the hut when it has a config.
	 */
	@Override
	public void setColor(Color c_){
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
			if(hut.getConfig() != null){
				hut.setColor(c_);
			}				
		}
	}
	
	/**
	 * The item and its shadow are both staged. To remove them, queue the item in
	 * pendingCollectibles.
	 */
	public void addCollectible(CollectibleObject item_){
		mainLayer.addActor(item_);
		mainLayer.addActor(item_.getShadow());
		collectibles.add(item_);
		
	}
	
	public Runnable refreshAction = new Runnable(){

		@Override
		public void run() {
			IslandObject.this.refreshHutLayers();
		}
		
	};

	/**
	 * Assumes the hut has at least five parts.
	 */
	public Runnable slotUpdater = new Runnable(){

		@Override
		public void run() {
			if(hut == null) return; if (hut.getConfig() == null) return; 
			o1(hut.getPart(0));
			o1(hut.getPart(1));
			o1(hut.getPart(2));
			o1(hut.getPart(3));
			o1(hut.getPart(4));
		}		
	};
}
