/*
 * Base for the game's screens, bundling shared sky drawing, weather tinting, input teardown on
 * hide and queues of asset loads per scene. The drawing helpers fill a sky band and a sea band
 * split at a horizon, then lay a thin gradient strip over the seam, using either the stage's
 * visible bounds or a fixed 1140 by 720 region widened by horizontalPad. islandGame, stageWorld,
 * shapeRenderer and the input fields must be set before the methods that read them run. The load
 * methods only queue paths on islandGame's shared asset manager, so the manager must finish
 * loading before those assets are fetched.
 */
package com.torrenix.island;

import N0.r_2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Left abstract, so only subclasses are used as screens; Screen methods other than hide are not
 * given bodies here.
 */
public abstract class AbstractScreen implements Screen {

	/** Game reference*/
	public IslandGame islandGame;

	/** Darken colour filter*/
	Color colorDark = new Color(0.75f,0.75f,0.75f,1f);

	/** Darkest colour filter*/
	Color colorDarkest = new Color(0.5f,0.5f,0.5f,1f);

	/** When false, the game does not display FPS text in the corner. */
	private boolean showFPS = false;

	/** When false, the game does not display bottle count text in the corner. */
	private boolean showBottleCount = false;

	/** On hide, we show ad if enough time elapsed since we last showed an ad and app isn't ad free. */
	protected boolean shouldShowAdOnHide = true;

	/** The group containing the hourglass */
	public Group hourglassGroup;

	/** The shape renderer used for rendering our background */
	public ShapeRenderer shapeRenderer;

	/** This is used for aligning foreground items with background items */
	public float horizontalPad;

	/** The stage where our UI will display. */
	public CustomStage stageWorld;

	/** The multiplexer that allows the stage and drawing to both respond to input events. */
	public InputMultiplexer inputMultiplexer;

	/** Listens for button presses on our controllers. */
	public ControllerAdapter controllerListener;

	/**
	 * Frames-per-second label; hideFPS detaches it, so it must be non-null whenever hideFPS is
	 * called.
	 */
	private Label lblFPS;

	/**
	 * Bottle count label; like lblFPS, it must exist before hideBottleCount runs, since that
	 * method calls remove on it directly.
	 */
	private Label lblBottles;

	/**
	 * Draws the background across the stage's visible screen edges, so it follows the stage's
	 * actual bounds rather than a fixed width. For example, with screenBottom 0, screenTop 720 and
	 * horizon 300, the sky fills y 300 to 720, the sea fills y 0 to 300 and the strip covers y 298
	 * to 306. A style outside 1 to 5 matches no case, so begin and end still run but nothing is
	 * drawn.
	 */
	public void drawSkyBackground(float horizon, int style){
		// Filled mode is needed for the per-corner colour gradients; begin must pair with the end
		// after the switch, and calling this while the renderer is already begun makes libGDX
		// throw.
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		switch(style) {
		case 1:
			// Sky band from the horizon to the top edge; the two bottom corners share one colour
			// and the two top corners share another, so the gradient runs vertically only.
			shapeRenderer.rect(stageWorld.screenLeft(), horizon, stageWorld.screenRight() - stageWorld.screenLeft(), stageWorld.screenTop() - horizon,
					/**bottomLeft*/Color.valueOf("979797"), /**bottomRight*/Color.valueOf("979797"), /**topRight*/Color.valueOf("666666"),/** topLeft*/Color.valueOf("666666"));

			// Sea band from the bottom edge up to the horizon, all four corners one colour, so it
			// is flat.
			shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(), stageWorld.screenRight() - stageWorld.screenLeft(), horizon - stageWorld.screenBottom(),
					/**bottomLeft*/Color.valueOf("006692"), /**bottomRight*/Color.valueOf("006692"), /**topRight*/Color.valueOf("006692"),/** topLeft*/Color.valueOf("006692"));

			// Strip starting 2 below the horizon and 8 tall, drawn last so it covers the join
			// between sky and sea; its bottom colour matches the sea so it blends downward.
			shapeRenderer.rect(stageWorld.screenLeft(), horizon - 2, stageWorld.screenRight() - stageWorld.screenLeft(), 8,
					/**bottomLeft*/Color.valueOf("006692"), /**bottomRight*/Color.valueOf("006692"), /**topRight*/Color.valueOf("004665"),/** topLeft*/Color.valueOf("004665"));
			break;
		case 2:
			shapeRenderer.rect(stageWorld.screenLeft(), horizon, stageWorld.screenRight() - stageWorld.screenLeft(), stageWorld.screenTop() - horizon,
					/**bottomLeft*/Color.valueOf("93bfc8"), /**bottomRight*/Color.valueOf("93bfc8"), /**topRight*/Color.valueOf("0a81b2"),/** topLeft*/Color.valueOf("0a81b2"));

			shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(), stageWorld.screenRight() - stageWorld.screenLeft(), horizon - stageWorld.screenBottom(),
					/**bottomLeft*/Color.valueOf("0088c3"), /**bottomRight*/Color.valueOf("0088c3"), /**topRight*/Color.valueOf("0088c3"),/** topLeft*/Color.valueOf("0088c3"));

			shapeRenderer.rect(stageWorld.screenLeft(), horizon - 2, stageWorld.screenRight() - stageWorld.screenLeft(), 8,
					/**bottomLeft*/Color.valueOf("0088c3"), /**bottomRight*/Color.valueOf("0088c3"), /**topRight*/Color.valueOf("005d87"),/** topLeft*/Color.valueOf("005d87"));
			break;
		// Style 3 draws exactly the same three rectangles and colours as style 2.
		case 3:
			shapeRenderer.rect(stageWorld.screenLeft(), horizon, stageWorld.screenRight() - stageWorld.screenLeft(), stageWorld.screenTop() - horizon,
					/**bottomLeft*/Color.valueOf("93bfc8"), /**bottomRight*/Color.valueOf("93bfc8"), /**topRight*/Color.valueOf("0a81b2"),/** topLeft*/Color.valueOf("0a81b2"));

			shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(), stageWorld.screenRight() - stageWorld.screenLeft(), horizon - stageWorld.screenBottom(),
					/**bottomLeft*/Color.valueOf("0088c3"), /**bottomRight*/Color.valueOf("0088c3"), /**topRight*/Color.valueOf("0088c3"),/** topLeft*/Color.valueOf("0088c3"));

			shapeRenderer.rect(stageWorld.screenLeft(), horizon - 2, stageWorld.screenRight() - stageWorld.screenLeft(), 8,
					/**bottomLeft*/Color.valueOf("0088c3"), /**bottomRight*/Color.valueOf("0088c3"), /**topRight*/Color.valueOf("005d87"),/** topLeft*/Color.valueOf("005d87"));
			break;
		case 4:
			shapeRenderer.rect(stageWorld.screenLeft(), horizon, stageWorld.screenRight() - stageWorld.screenLeft(), stageWorld.screenTop() - horizon,
					/**bottomLeft*/Color.valueOf("6f6f6f"), /**bottomRight*/Color.valueOf("6f6f6f"), /**topRight*/Color.valueOf("4a4a4a"),/** topLeft*/Color.valueOf("4a4a4a"));

			shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(), stageWorld.screenRight() - stageWorld.screenLeft(), horizon - stageWorld.screenBottom(),
					/**bottomLeft*/Color.valueOf("004461"), /**bottomRight*/Color.valueOf("004461"), /**topRight*/Color.valueOf("004461"),/** topLeft*/Color.valueOf("004461"));

			shapeRenderer.rect(stageWorld.screenLeft(), horizon - 2, stageWorld.screenRight() - stageWorld.screenLeft(), 8,
					/**bottomLeft*/Color.valueOf("004461"), /**bottomRight*/Color.valueOf("004461"), /**topRight*/Color.valueOf("002e43"),/** topLeft*/Color.valueOf("002e43"));
			break;
		// Style 5 repeats style 4's rectangles and colours exactly.
		case 5:
			shapeRenderer.rect(stageWorld.screenLeft(), horizon, stageWorld.screenRight() - stageWorld.screenLeft(), stageWorld.screenTop() - horizon,
					/**bottomLeft*/Color.valueOf("6f6f6f"), /**bottomRight*/Color.valueOf("6f6f6f"), /**topRight*/Color.valueOf("4a4a4a"),/** topLeft*/Color.valueOf("4a4a4a"));

			shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(), stageWorld.screenRight() - stageWorld.screenLeft(), horizon - stageWorld.screenBottom(),
					/**bottomLeft*/Color.valueOf("004461"), /**bottomRight*/Color.valueOf("004461"), /**topRight*/Color.valueOf("004461"),/** topLeft*/Color.valueOf("004461"));

			shapeRenderer.rect(stageWorld.screenLeft(), horizon - 2, stageWorld.screenRight() - stageWorld.screenLeft(), 8,
					/**bottomLeft*/Color.valueOf("004461"), /**bottomRight*/Color.valueOf("004461"), /**topRight*/Color.valueOf("002e43"),/** topLeft*/Color.valueOf("002e43"));
			break;
		}
		// Flushes all queued rectangles in one batch; skipping it would leave the renderer begun
		// and break the next begin.
		shapeRenderer.end();
	}

	/**
	 * Same layering and styles as drawSkyBackground, but the region is fixed at x 0 to 1140 and y
	 * 0 to 720, stretched left and right by horizontalPad instead of reading the stage bounds.
	 * Styles outside 1 to 5 draw nothing.
	 */
	public void drawSkyBackground2(float horizon, int style){
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		switch(style) {
		case 1:
			// The x of minus horizontalPad plus twice horizontalPad of extra width keep the band
			// centred; with horizontalPad 60 the band runs from x -60 with width 1260, ending at
			// 1200. A horizon above 720 gives a negative sky height.
			shapeRenderer.rect(0 - horizontalPad, horizon, 1140 + (horizontalPad * 2), 720 - horizon,
					/**bottomLeft*/Color.valueOf("979797"), /**bottomRight*/Color.valueOf("979797"), /**topRight*/Color.valueOf("666666"),/** topLeft*/Color.valueOf("666666"));

			// Sea starts at y 0 with height equal to the horizon, so it always meets the sky band
			// at the horizon.
			shapeRenderer.rect(0 - horizontalPad, 0, 1140 + (horizontalPad * 2), horizon,
					/**bottomLeft*/Color.valueOf("006692"), /**bottomRight*/Color.valueOf("006692"), /**topRight*/Color.valueOf("006692"),/** topLeft*/Color.valueOf("006692"));

			// Same seam strip as the other method, 2 below the horizon and 8 tall, drawn after
			// both bands so it stays on top.
			shapeRenderer.rect(0 - horizontalPad, horizon - 2, 1140 + (horizontalPad * 2), 8,
					/**bottomLeft*/Color.valueOf("006692"), /**bottomRight*/Color.valueOf("006692"), /**topRight*/Color.valueOf("004665"),/** topLeft*/Color.valueOf("004665"));
			break;
		case 2:
			shapeRenderer.rect(0 - horizontalPad, horizon, 1140 + (horizontalPad * 2), 720 - horizon,
					/**bottomLeft*/Color.valueOf("93bfc8"), /**bottomRight*/Color.valueOf("93bfc8"), /**topRight*/Color.valueOf("0a81b2"),/** topLeft*/Color.valueOf("0a81b2"));

			shapeRenderer.rect(0 - horizontalPad, 0, 1140 + (horizontalPad * 2), horizon,
					/**bottomLeft*/Color.valueOf("0088c3"), /**bottomRight*/Color.valueOf("0088c3"), /**topRight*/Color.valueOf("0088c3"),/** topLeft*/Color.valueOf("0088c3"));

			shapeRenderer.rect(0 - horizontalPad, horizon - 2, 1140 + (horizontalPad * 2), 8,
					/**bottomLeft*/Color.valueOf("0088c3"), /**bottomRight*/Color.valueOf("0088c3"), /**topRight*/Color.valueOf("005d87"),/** topLeft*/Color.valueOf("005d87"));
			break;
		case 3:
			shapeRenderer.rect(0 - horizontalPad, horizon, 1140 + (horizontalPad * 2), 720 - horizon,
					/**bottomLeft*/Color.valueOf("93bfc8"), /**bottomRight*/Color.valueOf("93bfc8"), /**topRight*/Color.valueOf("0a81b2"),/** topLeft*/Color.valueOf("0a81b2"));

			shapeRenderer.rect(0 - horizontalPad, 0, 1140 + (horizontalPad * 2), horizon,
					/**bottomLeft*/Color.valueOf("0088c3"), /**bottomRight*/Color.valueOf("0088c3"), /**topRight*/Color.valueOf("0088c3"),/** topLeft*/Color.valueOf("0088c3"));

			shapeRenderer.rect(0 - horizontalPad, horizon - 2, 1140 + (horizontalPad * 2), 8,
					/**bottomLeft*/Color.valueOf("0088c3"), /**bottomRight*/Color.valueOf("0088c3"), /**topRight*/Color.valueOf("005d87"),/** topLeft*/Color.valueOf("005d87"));
			break;
		case 4:
			shapeRenderer.rect(0 - horizontalPad, horizon, 1140 + (horizontalPad * 2), 720 - horizon,
					/**bottomLeft*/Color.valueOf("6f6f6f"), /**bottomRight*/Color.valueOf("6f6f6f"), /**topRight*/Color.valueOf("4a4a4a"),/** topLeft*/Color.valueOf("4a4a4a"));

			shapeRenderer.rect(0 - horizontalPad, 0, 1140 + (horizontalPad * 2), horizon,
					/**bottomLeft*/Color.valueOf("004461"), /**bottomRight*/Color.valueOf("004461"), /**topRight*/Color.valueOf("004461"),/** topLeft*/Color.valueOf("004461"));

			shapeRenderer.rect(0 - horizontalPad, horizon - 2, 1140 + (horizontalPad * 2), 8,
					/**bottomLeft*/Color.valueOf("004461"), /**bottomRight*/Color.valueOf("004461"), /**topRight*/Color.valueOf("002e43"),/** topLeft*/Color.valueOf("002e43"));
			break;
		case 5:
			shapeRenderer.rect(0 - horizontalPad, horizon, 1140 + (horizontalPad * 2), 720 - horizon,
					/**bottomLeft*/Color.valueOf("6f6f6f"), /**bottomRight*/Color.valueOf("6f6f6f"), /**topRight*/Color.valueOf("4a4a4a"),/** topLeft*/Color.valueOf("4a4a4a"));

			shapeRenderer.rect(0 - horizontalPad, 0, 1140 + (horizontalPad * 2), horizon,
					/**bottomLeft*/Color.valueOf("004461"), /**bottomRight*/Color.valueOf("004461"), /**topRight*/Color.valueOf("004461"),/** topLeft*/Color.valueOf("004461"));

			shapeRenderer.rect(0 - horizontalPad, horizon - 2, 1140 + (horizontalPad * 2), 8,
					/**bottomLeft*/Color.valueOf("004461"), /**bottomRight*/Color.valueOf("004461"), /**topRight*/Color.valueOf("002e43"),/** topLeft*/Color.valueOf("002e43"));
			break;
		}
		shapeRenderer.end();
	}

	/** Returns the center of the passed actor as a Vector2, in screen coordinates when the actor is on a stage. */
	public Vector2 getCenterOfActor(Actor actor) {
		// Halves the actor's own size to find its local middle, e.g. a 100 by 40 actor gives local
		// (50, 20), then walks the parent chain to stage coordinates.
		Vector2 center = actor.localToStageCoordinates(new Vector2(actor.getWidth()/2, actor.getHeight()/2));
		// Without a stage no screen conversion is possible, so the stage-space point is returned
		// as is; screen coordinates from libGDX have their origin at the top left, so y is flipped
		// compared with stage space.
		if (actor.getStage() != null) {
			center = actor.getStage().stageToScreenCoordinates(center);
		}
		return center;
	}

	/** Returns a colour to tint sprites, based on the current weather */
	public Color getWeatherTintColor() {
		// Default for any weather index not listed, including 0, so unknown weather leaves sprites
		// untinted.
		Color color = new Color(Color.WHITE);
		// The index comes from the save manager each call, so the tint follows the saved weather
		// without caching.
		switch(islandGame.saveManager.getCurWeatherIndex()) {
		case 1:
			// Indices 1, 4 and 5 return the shared field objects themselves, and 2 and 3 return
			// the library's WHITE constant, so callers must not modify the returned Color.
			color = colorDark;
			break;
		case 2:
		case 3:
			color = Color.WHITE;
			break;
		case 4:
			color = colorDarkest;
			break;
		case 5:
			color = colorDarkest;
			break;
		}
		return color;
	}

	@Override
	public void hide() {
		// Removes the controller listener first so no controller input reaches this screen once it
		// is hidden; nulling it makes a second hide skip this step.
		if (controllerListener != null) {
			Controllers.removeListener(controllerListener);
			controllerListener = null;
		}
		// Clears the global processor only when it is still this screen's multiplexer, so a
		// processor set by another screen is left alone; this check must run before the
		// multiplexer field is nulled below.
		if (Gdx.input.getInputProcessor() == inputMultiplexer) {
			Gdx.input.setInputProcessor(null);
		}
		// Clearing drops every processor added to the multiplexer.
		if (inputMultiplexer != null) {
			inputMultiplexer.clear();
			inputMultiplexer = null;
		}

		// All three conditions must hold; screens can turn off the ad by clearing
		// shouldShowAdOnHide, and the elapsed time must have reached 213000.
		if (shouldShowAdOnHide && islandGame.getElapsedTime() >= 213000 && !islandGame.saveManager.getAdFree()) {
			// Reset before the ad call so the next hide only qualifies once the elapsed time
			// climbs back to 213000; at 250000 this hide shows an ad and the next starts counting
			// from zero.
			islandGame.resetElapsedTime();
			islandGame.actionResolver.showInterstitialAd();
		}

	}

	/**
	 * Detaches the label from its parent and clears the flag; the label object stays in the field
	 * so it can be added again.
	 */
	public void hideBottleCount() {
		lblBottles.remove();
		showBottleCount = false;
	}

	/**
	 * Same pattern as hideBottleCount for the FPS label.
	 */
	public void hideFPS() {
		lblFPS.remove();
		showFPS = false;
	}

	/**
	 * Only removes the group from its parent; the group stays in hourglassGroup for reuse.
	 */
	public void hideHourglass() {
		hourglassGroup.remove();
	}

	/**
	 * Only queues the atlas; nothing is usable until the asset manager finishes loading it.
	 */
	public void loadAchievementAssets() {
		/**Achievements*/
		islandGame.assetManager.load("data/achievements/achievments.atlas", TextureAtlas.class);
	}

	/**
	 * Queues shaving textures and sounds; testBackground.png is also queued by loadCraftingAssets,
	 * and libGDX's AssetManager counts each extra load of a path, so unloads must match loads.
	 */
	public void loadBeardShaveAssets() {
		/**Assets for shaving*/
		// Textures
		islandGame.assetManager.load("data/shave/dollop.png", Texture.class);
		islandGame.assetManager.load("data/shave/dollopApplicator.png", Texture.class);
		islandGame.assetManager.load("data/shave/coconutShave.png", Texture.class);
		islandGame.assetManager.load("data/shave/seashellShave.png", Texture.class);
		islandGame.assetManager.load("data/common/testBackground.png", Texture.class);
		// Sound
		islandGame.assetManager.load("data/sound/dollop_splat.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/shave.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/drink_glug.ogg", Sound.class);
	}

	/**
	 * Queues bottle textures and sounds plus one skeleton data file loaded through a custom
	 * parameter.
	 */
	public void loadBottleAssets() {
		/**Bottle Assets*/
		// Textures
		islandGame.assetManager.load("data/bottle/bottle.png", Texture.class);
		islandGame.assetManager.load("data/bottle/bottle_corked.png", Texture.class);
		islandGame.assetManager.load("data/bottle/bottle_message_corked.png", Texture.class);
		islandGame.assetManager.load("data/bottle/bottle_shadow.png", Texture.class);
		islandGame.assetManager.load("data/bottle/cork.png", Texture.class);
		islandGame.assetManager.load("data/bottle/bottleBackground2.png", Texture.class);
		islandGame.assetManager.load("data/bottle/bottle_toss.png", Texture.class);
		// Sound
		islandGame.assetManager.load("data/sound/bottle_open.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/bottle_close.ogg", Sound.class);

		// Custom loader parameter naming the atlas used by the skeleton data
		SkeletonDataLoader.SkeletonDataLoaderParameter param = new SkeletonDataLoader.SkeletonDataLoaderParameter();
		// The atlas path is passed through the parameter rather than loaded here, so the skeleton
		// loader reads it when the json is processed.
		param.atlasName = "data/bottle/messageScroll.atlas";
		// Loaded as r_2, so the same class must be used when fetching this path from the asset
		// manager.
		islandGame.assetManager.load("data/bottle/messageScroll.json", r_2.class, param);
	}

	/**
	 * Shares bottleBackground2.png with loadBottleAssets and its sounds with loadCraftingAssets,
	 * so these paths are counted once for each call.
	 */
	public void loadBuildHutAssets() {
		/**Assets for gathering wood for the hut*/
		// Textures
		islandGame.assetManager.load("data/bottle/bottleBackground2.png", Texture.class);
		islandGame.assetManager.load("data/fire/kindleLog.png", Texture.class);
		islandGame.assetManager.load("data/fire/kindleLogChopped.png", Texture.class);
		// Sound
		islandGame.assetManager.load("data/sound/kindle_pickup.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/kindle_chop.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/soft_hit.ogg", Sound.class);
	}

	/**
	 * Queues the atlas before the skin json; both paths sit in the same editor folder.
	 */
	public void loadBuildableEditorAssets() {
		/** Buildable editor assets */
		islandGame.assetManager.load("data/ui/editor/blah.atlas", TextureAtlas.class);
		islandGame.assetManager.load("data/ui/editor/blah.json", Skin.class);
	}

	/**
	 * Only the closed and open chest textures are queued.
	 */
	public void loadCongratulationsAssets() {
		/**Congratulations assets*/
		// textures
		islandGame.assetManager.load("data/common/chest_closed.png", Texture.class);
		islandGame.assetManager.load("data/common/chest_open.png", Texture.class);
	}
	
	/**
	 * Queues the crafting background and the sounds shared with the hut and dream scenes.
	 */
	public void loadCraftingAssets() {
		/**Crafting Assets*/
		// Textures
		islandGame.assetManager.load("data/common/sandBackgroundCrafting1.png", Texture.class);
		islandGame.assetManager.load("data/common/testBackground.png", Texture.class);
		// Sound
		islandGame.assetManager.load("data/sound/kindle_pickup.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/kindle_chop.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/whoosh.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/soft_hit.ogg", Sound.class);
	}

	/**
	 * waves.ogg is queued as Music while the other files here are Sound, so it must be fetched as
	 * Music.
	 */
	public void loadDeathHurricaneAssets() {
		/**Assets for the death state*/
		// Textures
		islandGame.assetManager.load("data/common/bigWave.png", Texture.class);
		// Sound
		islandGame.assetManager.load("data/sound/waves.ogg", Music.class);
		// island_hit.ogg is queued as a Sound, unlike waves.ogg above.
		islandGame.assetManager.load("data/sound/island_hit.ogg", Sound.class);
	}
	
	/**
	 * Each death loader queues sandBackground.png, the skull overlay and death.ogg, and adds its
	 * own overlay where one is used.
	 */
	public void loadDeathNoFireAssets() {
		/**Assets for the death state*/
		//textures
		islandGame.assetManager.load("data/common/sandBackground.png", Texture.class);
		islandGame.assetManager.load("data/common/death_skull_overlay.png", Texture.class);
		islandGame.assetManager.load("data/common/death_fire_overlay.png", Texture.class);
		//sound
		islandGame.assetManager.load("data/sound/death.ogg", Sound.class);
	}
	
	public void loadDeathNoFoodAssets() {
		/**Assets for the death state*/
		//textures
		islandGame.assetManager.load("data/common/sandBackground.png", Texture.class);
		islandGame.assetManager.load("data/common/death_skull_overlay.png", Texture.class);
		islandGame.assetManager.load("data/common/death_fish_overlay.png", Texture.class);
		//sound
		islandGame.assetManager.load("data/sound/death.ogg", Sound.class);
	}

	/**
	 * Lack of sleep and shark deaths queue only the shared background, skull overlay and sound,
	 * with no extra overlay.
	 */
	public void loadDeathNoSleepAssets() {
		/**Assets for the death state*/
		//textures
		islandGame.assetManager.load("data/common/sandBackground.png", Texture.class);
		islandGame.assetManager.load("data/common/death_skull_overlay.png", Texture.class);
		//sound
		islandGame.assetManager.load("data/sound/death.ogg", Sound.class);
	}

	public void loadDeathNoWaterAssets() {
		/**Assets for the death state*/
		//textures
		islandGame.assetManager.load("data/common/sandBackground.png", Texture.class);
		islandGame.assetManager.load("data/common/death_skull_overlay.png", Texture.class);
		islandGame.assetManager.load("data/common/death_coco_overlay.png", Texture.class);
		//sound
		islandGame.assetManager.load("data/sound/death.ogg", Sound.class);
	}

	public void loadDeathSharkAssets() {
		/**Assets for the death state*/
		// Textures
		islandGame.assetManager.load("data/common/sandBackground.png", Texture.class);
		islandGame.assetManager.load("data/common/death_skull_overlay.png", Texture.class);
		// Sound
		islandGame.assetManager.load("data/sound/death.ogg", Sound.class);
	}

	/**
	 * sheep.txt is queued as a TextureAtlas; AssetManager picks the loader by class, so the .txt
	 * extension does not matter.
	 */
	public void loadDream2Assets() {
		/** Dream 2 */
		islandGame.assetManager.load("data/dream/sheep.txt", TextureAtlas.class);
		islandGame.assetManager.load("data/sound/coco_hit.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/coco_splat.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/sheep1.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/sheep2.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/sheep3.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/soft_hit.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/whoosh.ogg", Sound.class);
		islandGame.assetManager.load("data/dream/column.png", Texture.class);
		islandGame.assetManager.load("data/dream/crate.png", Texture.class);
		islandGame.assetManager.load("data/dream/frontCloud.png", Texture.class);
		islandGame.assetManager.load("data/dream/backCloud.png", Texture.class);
	}
	
	/**
	 * A subset of loadDream2Assets' files, so calling both counts these paths twice.
	 */
	public void loadDream3Assets() {
		/** Dream 3 */
		islandGame.assetManager.load("data/sound/whoosh.ogg", Sound.class);
		islandGame.assetManager.load("data/dream/crate.png", Texture.class);
		islandGame.assetManager.load("data/dream/frontCloud.png", Texture.class);
		islandGame.assetManager.load("data/dream/backCloud.png", Texture.class);
	}

	/**
	 * Like loadDream3Assets plus two platform textures.
	 */
	public void loadDream4Assets() {
		/** Dream 4 */
		islandGame.assetManager.load("data/sound/whoosh.ogg", Sound.class);
		islandGame.assetManager.load("data/dream/crate.png", Texture.class);
		islandGame.assetManager.load("data/dream/frontCloud.png", Texture.class);
		islandGame.assetManager.load("data/dream/backCloud.png", Texture.class);
		islandGame.assetManager.load("data/dream/cloudPlatform.png", Texture.class);
		islandGame.assetManager.load("data/dream/cratePlatform.png", Texture.class);
	}
}
