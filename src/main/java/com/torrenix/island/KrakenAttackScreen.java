/*
 * Runs a fight in which a monster built from five animated pieces keeps striking the player's hut
 * while the player throws spears, bottles and coconuts from the saved inventory to drain its
 * health. show() loads assets and builds a set of Runnables that chain the animations: on the
 * first frame a blackout fades away and slides in the health bar and throw buttons, and the health
 * bar's arrival sets startAttackMode. render() then fires actionKrakenAttack at random 3–4 second
 * intervals until the kraken dives. It dives when its health hits zero, when the hut's phase
 * reaches zero, or when no queued damage remains. The dive brings up the done button, which sets
 * screenToLoad so that render() commits the island and returns to the main island screen.
 */
package com.torrenix.island;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class KrakenAttackScreen extends AbstractScreen {

	//supporting references to the island objects
	private IslandObject myIsland;
	private Castaway castaway;
	private Image wilson;
	private CampireObject campfire;
	private RaftObject raft;
	private Land land;
	private TreeObject tree;
	private Array<RainDropHit> rainDropHits;
	private Image blackout;

	private Sprite sun;

	private Array<RainDrop> rainDrops;

	//sound effects
	private Sound chopping;
	private Sound whooshSound;
	private Sound hitSound;
	private Sound bottleHit;
	private Sound spearHit;
	private Sound cocoHit;

	//raging kraken object
	private KrakenPiece krakenHead;
	private KrakenPiece krakenTentacle2;
	private KrakenPiece krakenTentacle3;
	private KrakenPiece krakenTentacle4;
	private KrakenPiece krakenTentacle5;
	private Music krakenTheme;

	/**
	 * Kraken health as a fraction from 1 (full) down to 0; spears subtract 0.25, bottles and
	 * coconuts 0.1, and render() multiplies the bar width by it. For example, two spear hits leave
	 * 0.5, so the red fill is drawn 250 of 500 units wide.
	 */
	private Float krakenHealth=1f;
	private Float healthBarWidth=500f;
	private boolean krakenDefeated=false;
	/**
	 * Set first thing in actionKrakenDive; render() checks it so that no further attacks are
	 * scheduled once the dive has started.
	 */
	private boolean krakenHasDove=false;

	/**
	 * Written by actionKrakenAttack just before a strike and read by actionDamageHut when the
	 * tentacle lands, so the two Runnables share the amount through this field.
	 */
	private Integer curHutDamageAmt=0;

	private Image spear;
	private ImgBtn btnSpear;
	private ImgBtn btnBottle;
	private ImgBtn btnCoconut;
	private Image bottle;
	private Image coconut;

	private ImgBtn btnHelp;
	private ImgBtn btnDone;
	private InstructionsDialog instructionsDlg;
	private HutCompleteDialog hutCompleteDlg;
	private SummaryImgBtn bottleSummary;

	private boolean musicPaused=false;

	private Integer curWeatherIndex;
	private boolean incrementDay;
	private boolean checkDeathRescue;
	private Boolean foundWilson;
	private Integer selectedHut;

	private float elapsedTime=0f;
	/**
	 * Grows by delta only while startAttackMode is true and is reset to zero each time an attack
	 * fires.
	 */
	private float hutAttackCounter=0f;
	private Float minAttackInterval=3f;
	private Float maxAttackInterval=4f;
	/**
	 * The first attack comes after the minimum of 3 seconds; render() then redraws each later
	 * interval from the range [3, 4).
	 */
	private Float attackInterval=minAttackInterval;

	public final static int SCREEN_BACK=3;
	/**
	 * 0 means stay on this screen and 1 means commit and return to the island screen; render()
	 * acts on it only once stageUIDoneActing is true.
	 */
	private int screenToLoad=0;

	private Color colorDark=new Color(0.75f, 0.75f, 0.75f, 1f);
	private Color colorDarkest=new Color(0.5f, 0.5f, 0.5f, 1f);

	/**
	 * Prepares constant for this class, passes reference to islandGame class
	 * @param islandGame
	 */
	public KrakenAttackScreen(IslandGame islandGame, int numFoundCoins, boolean incrementDay, boolean checkDeathRescue) {
		this.islandGame=islandGame;
		this.numFoundCoins=numFoundCoins;
		this.incrementDay=incrementDay;
		this.checkDeathRescue=checkDeathRescue;
		this.curWeatherIndex=islandGame.saveManager.getCurWeatherIndex();
		this.foundWilson=islandGame.saveManager.getFoundWilson();
		this.selectedHut=islandGame.saveManager.getSelectedHut();
	}

	/**
	 * Loads the assets and builds the stages, buttons and kraken actions.
	 */
	public void show(){
		super.show();

		sun=new Sprite(islandGame.assetManager.get("data/common/sun.png",Texture.class));
		sun.setPosition(80, 230);

		krakenHead=new KrakenPiece(islandGame,"data/rescue/krakenHead2.png",0, 0, 0, 1f, 1f);
		krakenTentacle2=new KrakenPiece(islandGame,"data/rescue/krakenTentacle2.png",0, 0, 0, 1f, 1f);
		// With a bottom origin, the rotateTo actions swing each tentacle about its base instead of
		// its corner.
		krakenTentacle2.setOrigin(Align.bottom);
		krakenTentacle3=new KrakenPiece(islandGame,"data/rescue/krakenTentacle3.png",0, 0, 0, 1f, 1f);
		krakenTentacle3.setOrigin(Align.bottom);
		krakenTentacle4=new KrakenPiece(islandGame,"data/rescue/krakenTentacle4.png",0, 0, 0, 1f, 1f);
		krakenTentacle4.setOrigin(Align.bottom);
		krakenTentacle5=new KrakenPiece(islandGame,"data/rescue/krakenTentacle5.png",0, 0, 0, 1f, 1f);
		krakenTentacle5.setOrigin(Align.bottom);

		blackout=new Image(islandGame.assetManager.get("data/common/blackout1x1.png",Texture.class));

		krakenTheme=islandGame.assetManager.get("data/sound/kraken_theme.ogg",Music.class);

		whooshSound=islandGame.assetManager.get("data/sound/whoosh.ogg",Sound.class);

		spear=new Image(islandGame.assetManager.get("data/fish/spear.png",Texture.class));
		// A right origin with a negative x scale mirrors the spear about its right edge at half
		// size; the throw code aims using getX(Align.right).
		spear.setOrigin(Align.right);
		spear.setScaleX(-0.5f);
		spear.setScaleY(0.5f);

		bottle=new Image(islandGame.assetManager.get("data/imgbtn/imgbtns.atlas",TextureAtlas.class).findRegion("imgBtnBottle"));
		bottle.setOrigin(Align.center);
		bottle.setScale(0.6f);
		coconut=new Image(islandGame.assetManager.get("data/imgbtn/imgbtns.atlas",TextureAtlas.class).findRegion("imgBtnCoconut"));
		coconut.setOrigin(Align.center);
		coconut.setScale(0.6f);

		chopping=islandGame.assetManager.get("data/sound/kindle_pickup.ogg",Sound.class);
		hitSound=islandGame.assetManager.get("data/sound/soft_hit.ogg",Sound.class);
		bottleHit = islandGame.assetManager.get("data/sound/bottle_close.ogg", Sound.class);
		spearHit = islandGame.assetManager.get("data/sound/fish_hit.ogg", Sound.class);
		cocoHit = islandGame.assetManager.get("data/sound/coco_hit.ogg", Sound.class);
		
		wilson=new Image(islandGame.assetManager.get("data/common/wilsonIslandObject.png",Texture.class));
		wilson.setScale(0.25f);
		wilson.setOrigin(Align.bottom);

		//pause main theme
		if ( islandGame.music.isPlaying() ) {
			islandGame.music.pause();
			musicPaused=true;
		}
		krakenTheme.play();
		krakenTheme.setVolume(islandGame.settingsManager.getMusicVolume());

		// Fills a queue of numHutAttacks (4) strike damages, each nextInt(4)+1, i.e. 1 to 4
		// inclusive; the field initialisers have already run by the time show() does.
		for(int i=0; i < numHutAttacks; i++)	//create an attack damage array that will tell the size, damage, and number of attacks
			attackDamageHut.add(islandGame.randomzier.nextInt((maxHutDamage-minHutDamage)+1)+minHutDamage);

		// On this world stage, pressing back or touching anywhere slides an open bottle summary
		// out once the UI has finished acting. keyUp returns false and touchDown still calls
		// super, so the events keep propagating.
		stageWorld=new CustomStage(islandGame,viewport) {
			@Override
			public boolean keyUp(int keyCode) {
				if (keyCode == Input.Keys.BACK) {
					if(stageUIDoneActing)
						if(bottleSummary!=null&&bottleSummary.windowIn)
							bottleSummary.SlideOut();
				}
				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				if(stageUIDoneActing)
					if(bottleSummary!=null&&bottleSummary.windowIn)
						bottleSummary.SlideOut();

				return super.touchDown(screenX, screenY, pointer, button);
			}
		};

		/*
		 * MENU DIALOGS
		 */
		hutCompleteDlg=new HutCompleteDialog(islandGame,""+"",islandGame.uiSkin,"default");
		// Centres the dialog on the point (570, 360).
		hutCompleteDlg.setPosition(570f-hutCompleteDlg.getWidth()/2, 360f-hutCompleteDlg.getHeight()/2);

		// Fire loop volume is the sfx volume scaled by (1 + fire percent); for example, sfx 0.5
		// and fire 0.4 give 0.7.
		islandGame.fire_loop.setVolume((islandGame.settingsManager.getSfxVolume())*(1+islandGame.saveManager.getFirePercent()));
		// Must come after the kraken pieces, projectiles and stageWorld exist, because it tints,
		// positions and inserts them.
		setupIslandStage();

		instructionsDlg=new InstructionsDialog(islandGame,islandGame.languageStrings.get("instructKrakenAttack"),islandGame.languageStrings.get("instructKrakenAttackDesc"),false);
		instructionsDlg.setPosition(570f-instructionsDlg.getWidth()/2,360f-instructionsDlg.getHeight()/2);

		/*
		 * END - MENU DIALOGS
		 */

		btnHelp=new ImgBtn(islandGame,"btnBlank1","imgBtnHelp",false, Color.WHITE);
		btnHelp.setScale(0.4f);
		btnHelp.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent arg0, float arg1, float arg2) {
				islandGame.playMenuClick();
				// Marking the dialog as showing and asking for a repopulate makes
				// populateSnappableActors offer only the dialog's close button.
				stageUI.addActor(instructionsDlg);
				instructionsDlg.isShowing=true;
				repopulateSnappableActors=true;
			}
		});

		btnDone=new ImgBtn(islandGame,"btnBlank1","imgBtnConfirm",false, new Color(Color.rgba8888(0, 1f, 0, 1f)));
		btnDone.setScale(0.75f);
		btnDone.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent arg0, float arg1, float arg2) {
				islandGame.playMenuClick();
				islandGame.playMenuSlideOut();
				// The screen switch itself is left to render(), which waits for stageUIDoneActing
				// so the button's slide-out can finish first.
				screenToLoad=1;
				btnDone.addAction(Actions.moveTo(btnDone.getX(), stageUI.screenBottom()-btnDone.getHeight()*0.75f, 0.5f));
				instructionsDlg.remove();
				hutCompleteDlg.remove();
				if(bottleSummary!=null&&bottleSummary.windowIn)
					bottleSummary.SlideOut();
			}
		});


		btnSpear=new ImgBtn(islandGame,"btnBlank1","imgBtnSpear",false, Color.WHITE);
		btnSpear.setSize(btnSpear.getWidth()*0.75f, btnSpear.getHeight()*0.75f);
		btnSpear.setScale(0.75f);
		btnSpear.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent arg0, float arg1, float arg2) {
				// A throw needs stock of that item, no projectile of any kind still on the stage,
				// and a living kraken. Each damage Runnable removes its projectile, so hasParent
				// works as an "in flight" flag and only one throw can be airborne at a time.
				if(islandGame.saveManager.getNumSpears()>0&&!coconut.hasParent()&&!spear.hasParent()&&!bottle.hasParent()&&krakenHealth>0f){

					islandGame.playMenuClick();
					islandGame.saveManager.setNumSpears(islandGame.saveManager.getNumSpears()-1);
					lblNumSpears.setText(String.valueOf(islandGame.saveManager.getNumSpears()));
					lblNumSpears.pack();
					lblNumSpears.setPosition(btnSpear.getWidth() - lblNumSpears.getWidth(),30);
					whooshSound.play(islandGame.settingsManager.getSfxVolume(),2,0);
					// Draws an arc to the head centre: horizontal travel is the x gap, and the
					// peak is (|dy| + 80) / 2 above the start. The climb and the drop are equal,
					// so the spear lands back at its starting height. For example, a 60 gap in y
					// gives a 70 rise over 0.2 s and a 70 fall over 0.2 s.
					spear.setPosition(castaway.getX()-spear.getWidth()-80,260);
					Vector2 spearPos=new Vector2(spear.getX(Align.right),spear.getY(Align.center));
					Vector2 krakenPos=new Vector2(krakenHead.getX(Align.center),krakenHead.getY(Align.center));
					float xDist=Math.abs(spearPos.x- krakenPos.x);
					float yDist=Math.abs(spearPos.y-krakenPos.y);
					yDist+=80;
					yDist/=2;
					stageWorld.addActor(spear);
					// The spear stays invisible for 0.1 s, flies, fades out, and then applies
					// damage through actionDamageKrakenSpear.
					spear.addAction(Actions.sequence(
							Actions.alpha(0),
							Actions.delay(0.1f),
							Actions.alpha(1),
							Actions.parallel(Actions.moveBy(-xDist, 0, 0.4f),Actions.sequence(
									Actions.moveBy(0, yDist, 0.2f, Interpolation.sineOut),
									Actions.moveBy(0, -yDist, 0.2f, Interpolation.sineIn)
									)),
							Actions.alpha(0),
							Actions.run(actionDamageKrakenSpear)
							));
					castaway.throwSpear();
					instructionsDlg.remove();
				}
			}
		});

		btnBottle=new ImgBtn(islandGame,"btnBlank1","imgBtnBottle",false, Color.WHITE);
		btnBottle.setSize(btnBottle.getWidth()*0.75f, btnBottle.getHeight()*0.75f);
		btnBottle.setScale(0.75f);
		btnBottle.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent arg0, float arg1, float arg2) {
				if(islandGame.saveManager.getNumBottles()>0&&!coconut.hasParent()&&!bottle.hasParent()&&!spear.hasParent()&&krakenHealth>0f) {

					islandGame.playMenuClick();
					islandGame.saveManager.setNumBottles(islandGame.saveManager.getNumBottles() - 1);
					lblNumBottles.setText(String.valueOf(islandGame.saveManager.getNumBottles()));
					lblNumBottles.pack();
					lblNumBottles.setPosition(btnBottle.getWidth() - lblNumBottles.getWidth(),30);
					whooshSound.play(islandGame.settingsManager.getSfxVolume(),2,0);
					// The bottle uses a higher arc (+100 instead of +80) and a slower 0.6 s
					// flight, and spins three full turns backwards while flying.
					bottle.setPosition(castaway.getX()-75,165);
					Vector2 bottlePos=new Vector2(bottle.getX(Align.center),bottle.getY(Align.center));
					Vector2 krakenPos=new Vector2(krakenHead.getX(Align.center),krakenHead.getY(Align.center));
					float xDist=Math.abs(bottlePos.x- krakenPos.x);
					float yDist=Math.abs(bottlePos.y-krakenPos.y);
					yDist+=100;
					yDist/=2;
					stageWorld.addActor(bottle);
					bottle.addAction(Actions.sequence(
							Actions.alpha(0),
							Actions.delay(0.1f),
							Actions.alpha(1),
							Actions.rotateTo(20),
							Actions.parallel(Actions.moveBy(-xDist, 0, 0.6f),Actions.sequence(
									Actions.moveBy(0, yDist, 0.3f, Interpolation.sineOut),
									Actions.moveBy(0, -yDist, 0.3f, Interpolation.sineIn)
									),Actions.rotateBy(-360*3,0.6f)),
							Actions.alpha(0),
							Actions.run(actionDamageKrakenBottle)
					));
					castaway.throwBottle();
					instructionsDlg.remove();
				}
			}
		});

		btnCoconut=new ImgBtn(islandGame,"btnBlank1","imgBtnCoconut",false, Color.WHITE);
		btnCoconut.setSize(btnCoconut.getWidth()*0.75f, btnCoconut.getHeight()*0.75f);
		btnCoconut.setScale(0.75f);
		btnCoconut.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent arg0, float arg1, float arg2) {
				if(islandGame.saveManager.getNumCoconuts()>0&&!coconut.hasParent()&&!spear.hasParent()&&!bottle.hasParent()&&krakenHealth>0f) {
					islandGame.playMenuClick();
					islandGame.saveManager.setNumCoconuts(islandGame.saveManager.getNumCoconuts() - 1);
					lblNumCoconuts.setText(String.valueOf(islandGame.saveManager.getNumCoconuts()));
					lblNumCoconuts.pack();
					lblNumCoconuts.setPosition(btnCoconut.getWidth() - lblNumCoconuts.getWidth(),30);
					whooshSound.play(islandGame.settingsManager.getSfxVolume(),2,0);
					// The coconut takes the fastest path: a 0.3 s flight with the same +80 arc as
					// the spear.
					coconut.setPosition(castaway.getX(),260);
					Vector2 coconutPos=new Vector2(coconut.getX(Align.center),coconut.getY(Align.center));
					Vector2 krakenPos=new Vector2(krakenHead.getX(Align.center),krakenHead.getY(Align.center));
					float xDist=Math.abs(coconutPos.x- krakenPos.x);
					float yDist=Math.abs(coconutPos.y-krakenPos.y);
					yDist+=80;
					yDist/=2;
					stageWorld.addActor(coconut);
					coconut.addAction(Actions.sequence(
							Actions.alpha(0),
							Actions.delay(0.1f),
							Actions.alpha(1),
							Actions.parallel(Actions.moveBy(-xDist, 0, 0.3f),Actions.sequence(
									Actions.moveBy(0, yDist, 0.15f, Interpolation.sineOut),
									Actions.moveBy(0, -yDist, 0.15f, Interpolation.sineIn)
									)),
							Actions.alpha(0),
							Actions.run(actionDamageKrakenCoconut)
							));
					castaway.throwCoconut();
					instructionsDlg.remove();
				}
			}
		});

		// Once the bar reaches 20 below the top edge, actionStartAttackMode runs, so the attack
		// timer starts only after the health bar is visible.
		slideHealthBarIn = new Runnable() {
			public void run() {
				healthBar.addAction(
						Actions.sequence(
					Actions.moveTo(healthBar.getX(), stageUI.screenTop() - 20, 0.5f),
					Actions.run(actionStartAttackMode)));
			}
		};

		// Parks the bar one unit above the top edge, out of view.
		slideHealthBarOut = new Runnable(){
			public void run(){
				healthBar.addAction(
						Actions.moveTo(healthBar.getX(), stageUI.screenTop()+1, 0.5f));
			}
		};

		slideButtonsGroupIn = new Runnable() {
			public void run() {
				buttonsGroup.addAction(
					Actions.moveTo(buttonsGroup.getX(), stageUI.screenBottom(), 0.5f));
			}
		};

		// Moves the buttons fully below the bottom edge and then removes them from the stage, so
		// they cannot be pressed after the dive.
		slideButtonsGroupOut = new Runnable(){
			public void run(){
				buttonsGroup.addAction(
						Actions.sequence(
					Actions.moveTo(buttonsGroup.getX(), stageUI.screenBottom()-buttonsGroup.getHeight(), 0.5f),
					Actions.removeActor()));
			}
		};

		actionStartAttackMode = new Runnable() {
			public void run() {
				startAttackMode = true;
			}
		};

		// Runs at the moment a tentacle strike lands. If the damage brings the hut to phase 0, the
		// kraken dives without being defeated.
		actionDamageHut = new Runnable(){
			public void run(){
				hitSound.play(islandGame.settingsManager.getSfxVolume());
				chopping.play(islandGame.settingsManager.getSfxVolume(),0.75f,0.0f);
				myIsland.getHut().takeDamage(curHutDamageAmt);
				if(myIsland.getHut().getCurPhase()==0){
					actionKrakenDive.run();
				}
			}
		};
		// Removes the spear (which re-enables throwing), damages every piece and awards 250 coins.
		// The popup position goes from world-stage coordinates to screen coordinates and then into
		// the UI stage, because the two stages map coordinates differently. Health is clamped to 0
		// when it drops to or below zero, and the defeat dive starts.
		actionDamageKrakenSpear = new Runnable(){
			public void run(){
				spearHit.play(islandGame.settingsManager.getSfxVolume());
				spear.remove();
				krakenHead.takeDamage();
				krakenTentacle2.takeDamage();
				krakenTentacle3.takeDamage();
				krakenTentacle4.takeDamage();
				krakenTentacle5.takeDamage();
				islandGame.saveManager.addCoins(250);

				//show the earned coins over the kraken head
				Vector2 explosionScreenPos = stageWorld.stageToScreenCoordinates(new Vector2(krakenHead.getX(Align.center),krakenHead.getY(Align.center)));
				Vector2 explosionStagePos = stageUI.screenToStageCoordinates(explosionScreenPos);
				stageUI.addActor(new SPHeadsUp(islandGame, 250, explosionStagePos.x, explosionStagePos.y, "default", false));

				krakenHealth-=0.25f;
				if(krakenHealth<=0f){
					krakenDefeated=true;
					krakenHealth=0f;
					actionKrakenDive.run();
				}
			}
		};
		// Same flow as the spear hit, but it awards 100 coins and takes 0.1 health.
		actionDamageKrakenBottle = new Runnable(){
			public void run(){
				bottleHit.play(islandGame.settingsManager.getSfxVolume());
				bottle.remove();
				krakenHead.takeDamage();
				krakenTentacle2.takeDamage();
				krakenTentacle3.takeDamage();
				krakenTentacle4.takeDamage();
				krakenTentacle5.takeDamage();
				islandGame.saveManager.addCoins(100);
				
				//show the earned coins over the kraken head
				Vector2 explosionScreenPos = stageWorld.stageToScreenCoordinates(new Vector2(krakenHead.getX(Align.center),krakenHead.getY(Align.center)));
				Vector2 explosionStagePos = stageUI.screenToStageCoordinates(explosionScreenPos);
				stageUI.addActor(new SPHeadsUp(islandGame, 100, explosionStagePos.x, explosionStagePos.y, "default", false));
				
				krakenHealth-=0.1f;
				if(krakenHealth<=0f){
					krakenDefeated=true;
					krakenHealth=0f;
					actionKrakenDive.run();
				}
			}
		};
		// Same flow again, but it awards 50 coins and takes 0.1 health.
		actionDamageKrakenCoconut = new Runnable(){
			public void run(){
				cocoHit.play(islandGame.settingsManager.getSfxVolume());
				coconut.remove();
				krakenHead.takeDamage();
				krakenTentacle2.takeDamage();
				krakenTentacle3.takeDamage();
				krakenTentacle4.takeDamage();
				krakenTentacle5.takeDamage();
				islandGame.saveManager.addCoins(50);
				
				//show the earned coins over the kraken head
				Vector2 explosionScreenPos = stageWorld.stageToScreenCoordinates(new Vector2(krakenHead.getX(Align.center),krakenHead.getY(Align.center)));
				Vector2 explosionStagePos = stageUI.screenToStageCoordinates(explosionScreenPos);
				stageUI.addActor(new SPHeadsUp(islandGame, 50, explosionStagePos.x, explosionStagePos.y, "default", false));
				
				krakenHealth-=0.1f;
				if(krakenHealth<=0f){
					krakenDefeated=true;
					krakenHealth=0f;
					actionKrakenDive.run();
				}
			}
		};

		// Takes the next damage from the end of the queue. If the player has neither bottles nor
		// spears left, the whole remaining queue is summed into one blow; for example, [2, 3, 1]
		// becomes 6. Coconuts are not counted here. An empty queue or a hut already at phase 0
		// leaves the damage at 0, and the kraken dives instead of striking.
		actionKrakenAttack=new Runnable(){

			@Override
			public void run() {
				curHutDamageAmt=0;
				if(attackDamageHut.size>0&&myIsland.getHut().getCurPhase()>0) {
					if(islandGame.saveManager.getNumBottles()<1&&islandGame.saveManager.getNumSpears()<1) {
						//no bottles or spears left: all remaining attacks hit at once
						while (attackDamageHut.size > 0) {
							curHutDamageAmt += attackDamageHut.pop();
						}
					}
					else
					{
						curHutDamageAmt=attackDamageHut.pop();
					}
				}

				if(curHutDamageAmt>0){
					// Clearing first cancels the endless idle sway, so its rotations do not fight
					// the strike animation.
					krakenTentacle4.clearActions();
					krakenTentacle5.clearActions();

					// With xoffset 300, tentacle 4 slams to (450, 100) while rotating to 30°, and
					// the hut takes damage at that instant. It then sinks back to its idle spot
					// and sways forever.
					krakenTentacle4.addAction(Actions.sequence(
							Actions.parallel(
									Actions.moveTo(750-xoffset,100,0.2f,Interpolation.sineIn),
									Actions.rotateTo(30,0.2f,Interpolation.sineIn)
									),
							Actions.run(actionDamageHut),
							Actions.parallel(
									Actions.rotateTo(0,0.6f, Interpolation.sine),
									Actions.moveTo(400-xoffset,-90,1.5f, Interpolation.sine)
							),
							Actions.repeat(RepeatAction.FOREVER,
									Actions.sequence(
											Actions.rotateTo(-10,1.25f,Interpolation.sine),
											Actions.rotateTo(0,1.25f,Interpolation.sine)
									)
							)
					));
					// Tentacle 5 only mirrors the lunge for show and does not trigger damage.
					krakenTentacle5.addAction(Actions.sequence(
							Actions.parallel(
									Actions.moveTo(620-xoffset,70,0.3f,Interpolation.sineIn),
									Actions.rotateTo(0,0.3f,Interpolation.sineIn)
							),
							Actions.parallel(
									Actions.rotateTo(0,0.6f,Interpolation.sine),
									Actions.moveTo(420-xoffset,-120,1.5f, Interpolation.sine)
							),
							Actions.repeat(RepeatAction.FOREVER,
									Actions.sequence(
											Actions.rotateTo(10,1,Interpolation.sineOut),
											Actions.rotateTo(0,1,Interpolation.sineIn),
											Actions.rotateTo(-10,1,Interpolation.sineOut),
											Actions.rotateTo(0,1,Interpolation.sineIn)
									)
							)
					));
				}
				else
				{
					actionKrakenDive.run();
				}
			}
		};

		// Runs from the head's dive sequence just before the head is removed: it stops the kraken
		// theme, resumes the main theme if it was paused, and slides the done button up from below
		// the bottom-right corner.
		actionAttackSummary=new Runnable(){

			@Override
			public void run() {
				krakenTheme.stop();
				if ( musicPaused )
					islandGame.music.play();
				boolean defeated=krakenDefeated;

				//MAKE DONE BUTTON VISIBLE
				btnDone.setPosition(stageUI.screenRight()-btnDone.getWidth()*0.75f, stageUI.screenBottom()-btnDone.getHeight()*0.75f);
				stageUI.addActor(btnDone);
				btnDone.addAction(Actions.moveTo(btnDone.getX(), stageUI.screenBottom(), 0.5f));
			}

		};

		// Clears every piece's actions so that the sway, strike or return animations stop. A
		// defeat pays a 1000-coin bonus shown in the centre of the screen. Each piece then sinks
		// for 1.5 s and removes itself, and only the head's sequence triggers the summary.
		actionKrakenDive=new Runnable(){
			public void run(){
			if(krakenHasDove)
				return;
			krakenHasDove=true;
			krakenHead.clearActions();
			krakenTentacle2.clearActions();
			krakenTentacle3.clearActions();
			krakenTentacle4.clearActions();
			krakenTentacle5.clearActions();
			if(krakenDefeated){
				islandGame.saveManager.addCoins(1000);

                stageUI.addActor(new SPHeadsUp(islandGame, 1000, stageUI.screenMiddleX(), stageUI.screenMiddleY(), "large", true));

                castaway.setActionMode(Castaway.CELEBRATE);
			}
			else
			{
				castaway.setActionMode(Castaway.SCARED_KRAKEN);
			}

			krakenHead.addAction(Actions.sequence(
					Actions.moveTo(120-xoffset,-225,1.5f,Interpolation.sine),
					Actions.run(actionAttackSummary),
					Actions.removeActor()
					));
			krakenTentacle2.addAction(Actions.sequence(Actions.moveTo(100-xoffset, -150, 1.5f,Interpolation.sine),Actions.removeActor()));
			krakenTentacle3.addAction(Actions.sequence(Actions.moveTo(120-xoffset, -230, 1.5f,Interpolation.sine),Actions.removeActor()));
			krakenTentacle4.addAction(Actions.sequence(Actions.moveTo(400-xoffset, -180, 1.5f,Interpolation.sine),Actions.removeActor()));
			krakenTentacle5.addAction(Actions.sequence(Actions.moveTo(420-xoffset, -230, 1.5f,Interpolation.sine),Actions.removeActor()));
			slideHealthBarOut.run();
			slideButtonsGroupOut.run();
			}
		};

		actionKrakenIdle=new Runnable(){

			@Override
			public void run() {
				// The head bobs between y 0 and -30, spending one second on each leg, for as long
				// as no other action clears it.
				krakenHead.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveTo(120-xoffset, 0, 1, Interpolation.sine),Actions.moveTo(120-xoffset, -30, 1, Interpolation.sine))));
				krakenTentacle4.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.rotateTo(-10,1.25f,Interpolation.sine),Actions.rotateTo(0,1.25f,Interpolation.sine))));
				krakenTentacle5.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.rotateTo(10,1,Interpolation.sineOut),Actions.rotateTo(0,1,Interpolation.sineIn),Actions.rotateTo(-10,1,Interpolation.sineOut),Actions.rotateTo(0,1,Interpolation.sineIn))));
			}

		};

		actionKrakenReturnToStartPosition=new Runnable(){

			@Override
			public void run() {
				// The rise takes the head 2 s and then starts idling. Tentacles 2 and 3 get a move
				// and an endless rotate as separate actions, so both run at once. Tentacles 4 and
				// 5 only move here and begin swaying when actionKrakenIdle runs.
				krakenHead.addAction(Actions.sequence(Actions.moveTo(120-xoffset, 0, 1, Interpolation.sine),Actions.moveTo(120-xoffset, -30, 1, Interpolation.sine),Actions.run(actionKrakenIdle)));
				krakenTentacle2.addAction(Actions.moveTo(100-xoffset, 140, 2.2f, Interpolation.sine));
				krakenTentacle2.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.rotateTo(15,1.5f,Interpolation.sineOut),Actions.rotateTo(0,1.5f,Interpolation.sineIn),Actions.rotateTo(-15,1.5f,Interpolation.sineOut),Actions.rotateTo(0,1.5f,Interpolation.sineIn))));
				krakenTentacle3.addAction(Actions.moveTo(120-xoffset, 50, 2, Interpolation.sine));
				krakenTentacle3.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.rotateTo(25,3,Interpolation.sine),Actions.rotateTo(0,3,Interpolation.sine))));
				krakenTentacle4.addAction(Actions.moveTo(400-xoffset, -90, 1.5f, Interpolation.sine));
				krakenTentacle5.addAction(Actions.moveTo(420-xoffset, -120, 1.5f, Interpolation.sine));
			}

		};

		setupHourglass();
		setupHandPointer();
		setupInputMultiplexer();
	}

	/**
	 * Shifts every kraken x coordinate left; for example, the head's resting x of 120 becomes
	 * -180.
	 */
	private Float xoffset=300f;

	private HorizontalGroup buttonsGroup=new HorizontalGroup();
	/**
	 * One-time flag: the button, label, health bar and blackout setup runs on the first render()
	 * only.
	 */
	boolean addButtons=true;
	private Label lblNumSpears;
	private Label lblNumBottles;
	private Label lblNumCoconuts;

	private Runnable slideHealthBarIn;
	private Runnable slideHealthBarOut;
	private Runnable slideButtonsGroupIn;
	private Runnable slideButtonsGroupOut;

	private int numFoundCoins=0;
	private int rewardCoins=0;

	private int maxHutDamage=4;
	private int minHutDamage=1;

	private int numHutAttacks=4;

	/**
	 * A bare actor used as a movable rectangle; actions slide it, and render() draws the bar from
	 * its bounds.
	 */
	private Actor healthBar=new Actor();

	private boolean startAttackMode=false;

	/**
	 * A queue of pending strike damages; pop() takes from the end.
	 */
	private Array<Integer> attackDamageHut=new Array<Integer>();

	private Runnable actionStartAttackMode;
	private Runnable actionDamageHut;
	private Runnable actionDamageKrakenSpear;
	private Runnable actionDamageKrakenCoconut;
	private Runnable actionDamageKrakenBottle;
	private Runnable actionKrakenAttack;

	private Runnable actionKrakenDive;
	private Runnable actionKrakenIdle;
	private Runnable actionKrakenReturnToStartPosition;
	
	private Runnable actionAttackSummary;

	/**
	 * Place any animation code in render loop!
	 */
	public void render(float delta){
		// Draw order matters: the sky, then the world stage, then the health bar shapes, then both
		// UI stages, so the bar sits above the world and below the UI.
		super.render(delta);	//sets clear screen and draws any fade loading screens
		if(!wavesInitiallySetup){
			wavesInitiallySetup=true;
			// The wave layers are set up once and span 100 units beyond the horizontal padding on
			// each side.
			waveBoundLeft=0f-horizontalPad-100f;
			waveBoundRight=horizontalPad+1140f;
			setupWaveLayers(curWeatherIndex,0f);
		}

		if(bUpdateUIData){
			bUpdateUIData=false;
			updateUIData();
		}

		if(addButtons){
			addButtons=false;
			lblNumSpears=new Label(String.valueOf(islandGame.saveManager.getNumSpears()),islandGame.uiSkin,"default");
			lblNumSpears.pack();
			lblNumSpears.setPosition(btnSpear.getWidth() - lblNumSpears.getWidth(),30);
			btnSpear.addActor(lblNumSpears);
			lblNumBottles=new Label(String.valueOf(islandGame.saveManager.getNumBottles()),islandGame.uiSkin,"default");
			lblNumBottles.pack();
			lblNumBottles.setPosition(btnBottle.getWidth() - lblNumBottles.getWidth(),30);
			btnBottle.addActor(lblNumBottles);
			lblNumCoconuts=new Label(String.valueOf(islandGame.saveManager.getNumCoconuts()),islandGame.uiSkin,"default");
			lblNumCoconuts.pack();
			lblNumCoconuts.setPosition(btnCoconut.getWidth() - lblNumCoconuts.getWidth(),30);
			btnCoconut.addActor(lblNumCoconuts);
			buttonsGroup.addActor(btnCoconut);
			buttonsGroup.addActor(btnBottle);
			buttonsGroup.addActor(btnSpear);
			buttonsGroup.bottom().left();
			buttonsGroup.rowAlign(Align.bottom);
			buttonsGroup.pack();
			// The buttons start just below the bottom edge; slideButtonsGroupIn later raises them
			// into view.
			buttonsGroup.setPosition(stageUI.screenLeft(), stageUI.screenBottom() - buttonsGroup.getHeight());
			stageUI.addActor(buttonsGroup);

			//BUTTON HELP
			btnHelp.setPosition(stageUI.screenRight() - btnHelp.getWidth() * btnHelp.getScaleX(), stageUI.screenTop() - btnHelp.getHeight() * btnHelp.getScaleY() - 5);
			// The help button is added only when the setting allows it, but it is always listed in
			// populateSnappableActors.
			if(islandGame.settingsManager.getShowHelpButtons())
				stageUI.addActor(btnHelp);

			// The bar starts one unit above the top edge, hidden until slideHealthBarIn runs.
			healthBar.setPosition(stageUI.screenLeft()+10, stageUI.screenTop()+1);
			healthBar.setWidth(healthBarWidth);
			healthBar.setHeight(10);
			stageUI.addActor(healthBar);

			//setup blackout
			blackout.setSize(stageUI.screenRight()-stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
			blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
			blackout.addAction(
					Actions.sequence(
							Actions.alpha(1.0f),
							Actions.alpha(0.0f,1.8f),
							Actions.parallel(
									Actions.run(slideHealthBarIn),	//also starts attack mode once the health bar is in
									Actions.run(slideButtonsGroupIn)
									),
							Actions.removeActor()
							));
			stageUI.addActor(blackout);

			// Wrapped in a run action, so the kraken's rise starts on the head's next act rather
			// than immediately.
			krakenHead.addAction(Actions.run(actionKrakenReturnToStartPosition));

			repopulateSnappableActors=true;
		}

		drawSkyBackground(200,curWeatherIndex);

		elapsedTime+=delta;

		if(startAttackMode){
			hutAttackCounter+=delta;
		}

		// Attacks stop once the kraken has dived. Each new interval is 3 plus a random fraction of
		// 1; for example, nextFloat 0.4 gives 3.4 s.
		if(hutAttackCounter>=attackInterval&&!krakenHasDove) {
			hutAttackCounter=0;

//			randomize attack interval
			float ind=islandGame.randomzier.nextFloat()*(maxAttackInterval-minAttackInterval);
			attackInterval=minAttackInterval+ind;

			actionKrakenAttack.run();
		}

		stageWorld.act(delta);
		stageWorld.draw();
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		// The filled width is the full width times health, so 0.7 health draws 350 of 500; the
		// white outline always shows the full width.
		shapeRenderer.rect(healthBar.getX(),healthBar.getY(),healthBar.getWidth()*krakenHealth,healthBar.getHeight(),Color.RED,Color.RED,Color.RED,Color.RED);
		shapeRenderer.end();
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		shapeRenderer.rect(healthBar.getX(),healthBar.getY(),healthBar.getWidth(),healthBar.getHeight(),Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE);
		shapeRenderer.end();
		stageUI.act(delta);
		stageUI.draw();
		stageUI2 .act(delta);
		stageUI2.draw();

		// Load the requested screen once the UI has finished acting.
		if (screenToLoad != 0&&stageUIDoneActing) {

			switch(screenToLoad){
			case 1:
				// Commits the island changes before leaving and resets screenToLoad so this branch
				// runs only once.
				islandGame.saveManager.commitIslandChanges();
				krakenTheme.stop();
				if ( musicPaused )
					islandGame.music.play();
				screenToLoad=0;
				islandGame.ShowIslandMainScreen(numFoundCoins,incrementDay,checkDeathRescue,IslandMainScreen.FLAG_NONE);
				break;
			}
		}
	}

	@Override
	public void dispose(){
		super.dispose();
		unloadKrakenAttackAssets();
	}

	@Override
	public void hide(){
		super.hide();
	}

	@Override
	public void pause(){
		super.pause();
	}

	@Override
	public void populateSnappableActors() {
		// While the instructions are showing, only their close button can be snapped to; otherwise
		// the help, done and three throw buttons are offered, whether or not they are currently on
		// the stage.
		snappableActors.clear();

		if(instructionsDlg!=null&&instructionsDlg.isShowing){
			snappableActors.add(instructionsDlg.btnClose.image);
		}
		else
		{
			snappableActors.add(btnHelp);
			snappableActors.add(btnDone);
			snappableActors.add(btnBottle);
			snappableActors.add(btnCoconut);
			snappableActors.add(btnSpear);
		}
		
	}

	@Override
	public void reloadScreen() {}

	@Override
	public void resize(int width, int height){
		super.resize(width, height);
	}

	@Override
	public void resume(){
		super.resume();
	}

	@Override
	public void updateUIData() {
	}

	/**
	 * Pulls the castaway, campfire, raft and land from the saved island, and Wilson as well, which
	 * replaces the image made in show(). Trees animate by weather: indices 1 and 3 use (0, 0.5), 2
	 * and 4 use (0, 1), 5 uses (1, 1), and any other index leaves them unchanged. All actors and
	 * kraken pieces get the same weather tint.
	 */
	public void setupIslandStage(){
		myIsland=islandGame.saveManager.getCurIsland();
		castaway=myIsland.castaway;
		wilson=myIsland.wilson;
		campfire=myIsland.campfire;
		campfire.setFirePercentSilently(islandGame.saveManager.getFirePercent());
		raft=myIsland.raft;
		land=myIsland.land;
		stageWorld.addActor(cameraActor);
		cameraActor.setPosition(270, 360);
		if(curWeatherIndex == 1)
			for(int i=0; i < myIsland.trees.size; i++)
				myIsland.trees.get(i).setAnimation(0, 0.5f);
		else if(curWeatherIndex == 2)
			for(int i=0; i < myIsland.trees.size; i++)
				myIsland.trees.get(i).setAnimation(0, 1f);
		else if(curWeatherIndex == 3)
			for(int i=0; i < myIsland.trees.size; i++)
				myIsland.trees.get(i).setAnimation(0, 0.5f);
		else if(curWeatherIndex == 4)
			for(int i=0; i < myIsland.trees.size; i++)
				myIsland.trees.get(i).setAnimation(0, 1f);
		else if(curWeatherIndex == 5)
			for(int i=0; i < myIsland.trees.size; i++)
				myIsland.trees.get(i).setAnimation(1, 1f);
		
		myIsland.setColor(getWeatherTintColor());
		
		krakenHead.setColor(getWeatherTintColor());
		krakenTentacle2.setColor(getWeatherTintColor());
		krakenTentacle3.setColor(getWeatherTintColor());
		krakenTentacle4.setColor(getWeatherTintColor());
		krakenTentacle5.setColor(getWeatherTintColor());
		bottle.setColor(getWeatherTintColor());
		spear.setColor(getWeatherTintColor());
		coconut.setColor(getWeatherTintColor());

		if(islandGame.gameMode==IslandGame.GAMEMODE_ENDURANCE)
			castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
		else if(islandGame.gameMode==IslandGame.GAMEMODE_ESCAPE){
			castaway.getDressed(islandGame.saveManager.getBeardStaticState());
		}
		// Everything optional is hidden first and then shown again only where the conditions
		// allow. The instant alpha actions run in the order added on the next act, so a later
		// alpha(1f) wins.
		wilson.addAction(Actions.alpha(0f));
		campfire.addAction(Actions.alpha(0f));
		raft.addAction(Actions.alpha(0f));
		raft.castaway.addAction(Actions.alpha(0f));
		if(foundWilson)
			wilson.addAction(Actions.alpha(1f));
		if(islandGame.gameMode==IslandGame.GAMEMODE_ENDURANCE){
			campfire.addAction(Actions.alpha(1f));
			islandGame.startFireLoop();
		}
		castaway.setPosition(690, 120);
		castaway.faceLeft();
		castaway.setToIdleAttackMode();

		// The hut is reset and shown only in endurance mode, and only when it has a unique ID.
		if(islandGame.gameMode==IslandGame.GAMEMODE_ENDURANCE&& myIsland.getHut()!=null&& myIsland.getHut().getUniqueID()!=null){
			myIsland.getHut().setColor(getWeatherTintColor());
			myIsland.getHut().setXOffset(0);
			myIsland.getHut().resetPositions();
			myIsland.getHut().phasePieces(0f);
		}

		myIsland.populateIslandLayers();
		stageWorld.addActor(myIsland);
		// Weather index 4 adds 10 rain hits on the island and index 5 adds 20. Falling drops are 5
		// and 20 respectively, and any other weather stops the rain loop.
		if(islandGame.saveManager.getCurWeatherIndex()==4)
			myIsland.addRainDropHits(10);
		else if(islandGame.saveManager.getCurWeatherIndex()==5)
			myIsland.addRainDropHits(20);

		if ( curWeatherIndex==4 )
			addRainDrops(5);
		else if ( curWeatherIndex==5 )
			addRainDrops(20);
		else
			islandGame.stopRainLoop();

		myIsland.addWaveLayers(waveLayers);


		// The pieces start hidden below the water. Tentacle 2 sits behind wave layer 3, while
		// tentacle 5 and the head sit in front of it. Tentacles 4 and 3 go into the front group
		// behind wave layers 4 and 5, so each piece looks partly submerged.
		krakenTentacle2.setPosition(100-xoffset,-120);
		krakenTentacle5.setPosition(420-xoffset,-180);
		krakenHead.setPosition(120-xoffset,-225);
		krakenTentacle4.setPosition(400-xoffset, -160);
		krakenTentacle3.setPosition(120-xoffset, -230);
		myIsland.addActorBefore(waveLayers.get(3),krakenTentacle2);
		myIsland.addActorAfter(waveLayers.get(3),krakenTentacle5);
		myIsland.addActorAfter(krakenTentacle5,krakenHead);
		myIsland.getFrontGroup().addActorBefore(waveLayers.get(4),krakenTentacle4);
		myIsland.getFrontGroup().addActorBefore(waveLayers.get(5),krakenTentacle3);

	}

	/**
	 * A single random storm flag, with a 50% chance, is shared by all drops in this batch; each
	 * drop joins the world stage, and the rain loop is started afterwards.
	 */
	private void addRainDrops(int num){
		boolean isStorm=islandGame.getRandomBoolean(0.5f);
		rainDrops=new Array<RainDrop>();
		for(int i=0; i < num; i++){
			rainDrops.add(new RainDrop(islandGame,isStorm));
			stageWorld.addActor(rainDrops.get(i));
		}
		islandGame.startRainLoop();
	}

}
