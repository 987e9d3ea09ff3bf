/*
 * Serves as the common base for the game's screens. It queues images, atlases, fonts, sounds,
 * music, shaders and r_2 entries into the game's shared asset manager, one group per screen, and
 * it reacts to the on-screen LEFT, DOWN and action buttons. The load methods only queue files,
 * except loadUIAssets, which blocks on finishLoading and then builds the UI skin, so any group
 * queued before it is completed at that point too. Button handlers record the press, reset its
 * timer and show the hand pointer, then snap the pointer to an actor, pan the camera actor or turn
 * the press into a synthetic touch at the pointer's screen position. Fields are public and are
 * read and written by subclasses and the game, and activePointer is shared statically by every
 * screen.
 */
package com.torrenix.island;

import N0.r_2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.ShaderProgramLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public abstract class AbstractScreen implements Screen {
    /**
     * Static, so one value is shared by all screens; an action-button press resets it to -1 before
     * any synthetic touch is sent.
     */
    public static int activePointer = -1;

    /**
     * While true, a LEFT press that finds nothing to snap to leaves the camera where it is; only
     * false lets onPressedLEFT queue pan actions.
     */
    public boolean isCinematicMode = true;
    /**
     * Carries camera movement: panning is expressed as relative moveBy actions added to this
     * actor, so its position changes as those actions are run over time.
     */
    public Actor cameraActor = new Actor();
    /**
     * Reset to zero whenever a manual LEFT pan is queued; nothing in this class advances it.
     */
    public float autoCamTimeoutElapsed = 0f;

    /**
     * Each press handler sets its flag to true and zeroes the matching elapsed time; clearing the
     * flags and advancing the timers happens outside these handlers.
     */
    public boolean LEFTPressed = false;
    public boolean DOWNPressed = false;
    public boolean ACTIONBUTTONPressed = false;
    public float LEFTPressedElapsedTime = 0f;
    public float DOWNPressedElapsedTime = 0f;
    public float ACTIONBUTTONPressedElapsedTime = 0f;
    /**
     * Gates pointer snapping on LEFT and DOWN and also the synthetic touch sent by the action
     * button.
     */
    public boolean snappingModeEnabled = true;
    public boolean snapToNearestSnappableActor = false;

    public IslandGame islandGame;
    public CustomStage stageUI;
    public InputMultiplexer inputMultiplexer;
    public HandPointer handPointer;

    /**
     * Built from handPointer.png in loadUIAssets and installed as the system cursor.
     */
    public Cursor mouseCursor;

    /**
     * Scratch vector; onPressedACTIONBUTTON replaces it with the vector returned by
     * stageToScreenCoordinates rather than filling it in place.
     */
    private Vector2 bop = new Vector2();

    // Asset Loading Methods -------------------------------------------------------------------------------------------

    public void loadDreamAssets() {
        islandGame.assetManager.load("data/dream/block.txt", TextureAtlas.class);
        islandGame.assetManager.load("data/dream/cocoAtlas.txt", TextureAtlas.class);
        islandGame.assetManager.load("data/dream/sheep.txt", TextureAtlas.class);
        islandGame.assetManager.load("data/dream/rainbow.png", Texture.class);
        islandGame.assetManager.load("data/dream/cloudsBack.png", Texture.class);
        islandGame.assetManager.load("data/dream/cloudsFront.png", Texture.class);

        // soft_hit.ogg and coco_hit.ogg are also queued by other groups. AssetManager accepts the
        // same path with the same type again and tracks references instead of loading a second
        // copy, but it rejects the same path under a different type.
        islandGame.assetManager.load("data/sound/coco_hit.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/coco_splat.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/sheep1.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/sheep2.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/sheep3.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/soft_hit.ogg", Sound.class);
    }

    public void loadFishAssets() {
        // Fish
        islandGame.assetManager.load("data/fish/seabed.png", Texture.class);
        islandGame.assetManager.load("data/fish/seabed_edge.png", Texture.class);
        islandGame.assetManager.load("data/fish/coral1.png", Texture.class);
        islandGame.assetManager.load("data/fish/coral2.png", Texture.class);
        islandGame.assetManager.load("data/fish/coral3.png", Texture.class);
        islandGame.assetManager.load("data/fish/coral4.png", Texture.class);
        islandGame.assetManager.load("data/fish/coral5.png", Texture.class);
        islandGame.assetManager.load("data/fish/coralBackgroundSeabed2.png", Texture.class);
        islandGame.assetManager.load("data/fish/coralForeground.png", Texture.class);
        islandGame.assetManager.load("data/fish/spear.png", Texture.class);

        islandGame.assetManager.load("data/sound/fish_hit.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/spear_shot.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/soft_hit.ogg", Sound.class);

        // Spine
        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParameter = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        // Each JSON is paired with its atlas through its own parameter object, and the JSON is
        // queued as type r_2, so it must be fetched later with that same class.
        skeletonParameter.atlasName = "data/fish/fishRegular.atlas";
        islandGame.assetManager.load("data/fish/fishRegular.json", r_2.class, skeletonParameter);

        // A fresh parameter object is needed because the queued entry keeps the parameter it was
        // given until the load actually runs, so changing the first one would affect fishRegular.
        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParameter2 = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParameter2.atlasName = "data/fish/fishPoison.atlas";
        islandGame.assetManager.load("data/fish/fishPoison.json", r_2.class, skeletonParameter2);
    }

    /**
     * Shares the kraken head and tentacle textures with loadRescueKrakenAssets and
     * loadShaderTestAssets, and spear.png with loadFishAssets.
     */
    public void loadKrakenAttackAssets() {
        islandGame.assetManager.load("data/sound/soft_hit.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/kindle_pickup.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/kindle_chop.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/whoosh.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/bottle_close.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/fish_hit.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/coco_hit.ogg", Sound.class);

        islandGame.assetManager.load("data/rescue/krakenHead2.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle1.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle2.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle3.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle4.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle5.png", Texture.class);
        islandGame.assetManager.load("data/fish/spear.png", Texture.class);

        // Queued as Music, which is streamed when played, unlike the Sound entries above, which
        // are decoded fully into memory.
        islandGame.assetManager.load("data/sound/kraken_theme.ogg", Music.class);
    }

    /**
     * Largest group, covering the main island's textures, atlases, r_2 entries, looping music and
     * one-shot sounds, all only queued here.
     */
    public void loadMainIslandAssets() {
        islandGame.assetManager.load("data/common/wavePiece.png", Texture.class);
        islandGame.assetManager.load("data/common/cloud_save_icon.png", Texture.class);
        islandGame.assetManager.load("data/ui/toolbarFrameVertical.png", Texture.class);
        islandGame.assetManager.load("data/common/FBPicFrame.png", Texture.class);
        islandGame.assetManager.load("data/common/FBPicDefault.png", Texture.class);
        islandGame.assetManager.load("data/rain/rainDrop.png", Texture.class);
        islandGame.assetManager.load("data/rain/rainDropHit.txt", TextureAtlas.class);
        islandGame.assetManager.load("data/common/badlogic.jpg", Texture.class);

        islandGame.assetManager.load("data/common/sun.png", Texture.class);
        islandGame.assetManager.load("data/common/landLeft.png", Texture.class);
        islandGame.assetManager.load("data/common/landMiddle.png", Texture.class);
        islandGame.assetManager.load("data/common/titleText.png", Texture.class);

        // Spine
        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParameter = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParameter.atlasName = "data/wave_piece/wavePiece.atlas";
        islandGame.assetManager.load("data/wave_piece/wavePiece.json", r_2.class, skeletonParameter);

        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParameter2 = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParameter2.atlasName = "data/common/palmTreeMaster.atlas";
        islandGame.assetManager.load("data/common/palmTreeMaster.json", r_2.class, skeletonParameter2);

        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParameter3 = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParameter3.atlasName = "data/common/bouncyArrow.atlas";
        islandGame.assetManager.load("data/common/bouncyArrow.json", r_2.class, skeletonParameter3);

        islandGame.assetManager.load("data/common/shrubs.png", Texture.class);
        islandGame.assetManager.load("data/common/sunnyDay.png", Texture.class);
        islandGame.assetManager.load("data/collectibles/coconutCollectible.png", Texture.class);
        islandGame.assetManager.load("data/collectibles/log1.png", Texture.class);
        islandGame.assetManager.load("data/common/wilsonIslandObject.png", Texture.class);
        islandGame.assetManager.load("data/dream/directionArrow.png", Texture.class);
        islandGame.assetManager.load("data/common/meter_back.png", Texture.class);
        islandGame.assetManager.load("data/common/meter_fill.png", Texture.class);
        islandGame.assetManager.load("data/common/meter_outline.png", Texture.class);
        islandGame.assetManager.load("data/common/plusSymbol.png", Texture.class);

        islandGame.assetManager.load("data/items/items.atlas", TextureAtlas.class);

        islandGame.assetManager.load("data/common/parcel_closed.png", Texture.class);
        islandGame.assetManager.load("data/common/parcel_opened.png", Texture.class);

        islandGame.assetManager.load("data/common/gift_closed.png", Texture.class);

        islandGame.assetManager.load("data/fire/fire.txt", TextureAtlas.class);
        islandGame.assetManager.load("data/fire/campfireLogs.txt", TextureAtlas.class);

        islandGame.assetManager.load("data/ui/bigFrame.png", Texture.class);
        islandGame.assetManager.load("data/ui/bigBtnAtlas.atlas", TextureAtlas.class);
        islandGame.assetManager.load("data/ui/9patches.atlas", TextureAtlas.class);

        islandGame.assetManager.load("data/common/rankIconCoco.png", Texture.class);
        islandGame.assetManager.load("data/common/rankIconTrophy.png", Texture.class);

        islandGame.assetManager.load("data/common/languageIcon4.png", Texture.class);
        islandGame.assetManager.load("data/imgbtn/imgbtns.atlas", TextureAtlas.class);
        islandGame.assetManager.load("data/line_renderer/dashedline.png", Texture.class);
        islandGame.assetManager.load("data/line_renderer/linedot.png", Texture.class);
        islandGame.assetManager.load("data/line_renderer/whitesquare.png", Texture.class);
        islandGame.assetManager.load("data/line_renderer/whitecircle8x8.png", Texture.class);
        islandGame.assetManager.load("data/common/thoughtBubble.png", Texture.class);

        // Spine

        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParameter4 = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParameter4.atlasName = "data/castaway/castaway.atlas";
        islandGame.assetManager.load("data/castaway/castaway.json", r_2.class, skeletonParameter4);

        islandGame.assetManager.load("data/build_pieces/buildPieces.atlas", TextureAtlas.class);

        // Sounds
        islandGame.assetManager.load("data/sound/music.ogg", Music.class);
        // rain_loop and fire_loop are Music rather than Sound, so they stream and suit
        // long-running loops that are started and stopped.
        islandGame.assetManager.load("data/sound/rain_loop.ogg", Music.class);
        islandGame.assetManager.load("data/sound/fire_loop.ogg", Music.class);
        islandGame.assetManager.load("data/sound/dream_enter.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/menu_click.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/menu_slide_in.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/menu_slide_out.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/wilson_hit.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/seagull.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/fire_increase.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/bottle_splash.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/bottle_splash2.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/coin.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/snapshot.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/scroll.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/chest_open.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/raft_scrape.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/raft_splash.ogg", Sound.class);

        islandGame.assetManager.load("data/raft/raftAssembled.png", Texture.class);
        islandGame.assetManager.load("data/raft/raftMastBack.png", Texture.class);
        islandGame.assetManager.load("data/raft/raftMastFront.png", Texture.class);
    }

    /**
     * Only two textures; sandBackground.png is also queued by loadWaterAssets.
     */
    public void loadRaftAssets() {
        // Textures
        islandGame.assetManager.load("data/common/sandBackground.png", Texture.class);
        islandGame.assetManager.load("data/raft/raftLog.png", Texture.class);
    }

    public void loadRaftLaunchAssets() {
        islandGame.assetManager.load("data/raft/raftCoconut.png", Texture.class);
        islandGame.assetManager.load("data/sound/coco_hit.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/soft_hit.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/wood_bloop_splash.ogg", Sound.class);
    }

    /**
     * Queues the same kraken textures and theme as loadKrakenAttackAssets, without the sounds and
     * the spear, so calling both only adds references.
     */
    public void loadRescueKrakenAssets() {
        islandGame.assetManager.load("data/rescue/krakenHead2.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle1.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle2.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle3.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle4.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle5.png", Texture.class);

        islandGame.assetManager.load("data/sound/kraken_theme.ogg", Music.class);
    }

    public void loadRescuePiratesAssets() {
        islandGame.assetManager.load("data/rescue/pirateShip.png", Texture.class);

        islandGame.assetManager.load("data/sound/pirates_theme.ogg", Music.class);
    }

    public void loadRescueShipAssets() {
        islandGame.assetManager.load("data/rescue/cruiseShip.png", Texture.class);
        islandGame.assetManager.load("data/sound/ship_buzz.ogg", Sound.class);
    }

    public void loadRescueUFOAssets() {
        // Atlas
        islandGame.assetManager.load("data/rescue/ufo.txt", TextureAtlas.class);

        islandGame.assetManager.load("data/sound/ufo.ogg", Music.class);
    }


    /**
     * Each shader is queued under its fragment file. The double-brace anonymous subclass sets
     * vertexFile, so both programs share default.vert. A fragment that fails to compile shows up
     * when the manager processes the entry, not at this call.
     */
    public void loadShaderTestAssets() {
        // Shaders
        islandGame.assetManager.load("shaders/white.frag", ShaderProgram.class,
            new ShaderProgramLoader.ShaderProgramParameter(){{vertexFile = "shaders/default.vert";}});

        islandGame.assetManager.load("shaders/waterWave.frag", ShaderProgram.class,
            new ShaderProgramLoader.ShaderProgramParameter(){{vertexFile = "shaders/default.vert";}});

        islandGame.assetManager.load("data/rescue/krakenHead2.png", Texture.class);
        islandGame.assetManager.load("data/common/waterWaveDisplacement3.png", Texture.class);
    }

    /**
     * wilson_sacrifice.png and shrubs.png overlap with loadWoodAssets and loadMainIslandAssets.
     */
    public void loadSleepAssets() {
        // Textures
        islandGame.assetManager.load("data/wood/wilson_sacrifice.png", Texture.class);
        islandGame.assetManager.load("data/sleep/sleepBackground.png", Texture.class);
        islandGame.assetManager.load("data/common/shrubs.png", Texture.class);
        islandGame.assetManager.load("data/sleep/Z.png", Texture.class);

        // Sounds
        islandGame.assetManager.load("data/sound/snore_loop3.ogg", Music.class);
        islandGame.assetManager.load("data/sleep/bigDreamBtnAtlas.atlas", TextureAtlas.class);
    }

    public void loadStokeFireAssets() {
        // Textures
        islandGame.assetManager.load("data/bottle/bottleBackground2.png", Texture.class);
        islandGame.assetManager.load("data/fire/kindleLog.png", Texture.class);
        islandGame.assetManager.load("data/fire/kindleLogChopped.png", Texture.class);

        islandGame.assetManager.load("data/sound/kindle_pickup.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/kindle_chop.ogg", Sound.class);
    }

    public void loadUIAssets() {
        // The cursor image is read straight from the internal file, outside the asset manager, so
        // the cursor exists before anything queued below is loaded.
        Pixmap cursorPixmap = new Pixmap(Gdx.files.internal("data/common/handPointer.png"));
        // The hotspot (20, 5) is the pixel, counted from the image's top-left, that acts as the
        // click point; newCursor requires it to lie inside the pixmap.
        mouseCursor = Gdx.graphics.newCursor(cursorPixmap, 20, 5);
        Gdx.graphics.setCursor(mouseCursor);
        // The pixmap is needed only to build the cursor, so it is released right away while the
        // cursor itself is kept in mouseCursor.
        cursorPixmap.dispose();

        islandGame.assetManager.load("data/ui/ui.atlas", TextureAtlas.class);
        islandGame.assetManager.load("data/ui/bigbuttons.txt", TextureAtlas.class);
        islandGame.assetManager.load("data/ui/languagebuttons.atlas", TextureAtlas.class);

        islandGame.assetManager.load("data/ui/gooddog30.fnt", BitmapFont.class);
        islandGame.assetManager.load("data/ui/gooddog64.fnt", BitmapFont.class);
        islandGame.assetManager.load("data/ui/gooddog20.fnt", BitmapFont.class);

        // Load common textures
        islandGame.assetManager.load("data/common/whiteout1x1.png", Texture.class);
        islandGame.assetManager.load("data/common/blackout1x1.png", Texture.class);
        islandGame.assetManager.load("data/common/hourglass.png", Texture.class);
        islandGame.assetManager.load("data/common/hourglassBack.png", Texture.class);

        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParameter = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParameter.atlasName = "data/common/handPointer.atlas";
        islandGame.assetManager.load("data/common/handPointer.json", r_2.class, skeletonParameter);

        // Blocks the calling thread until the whole queue is empty. This also loads anything
        // earlier load methods queued that had not finished, so calling this after several groups
        // makes all of them ready at once.
        islandGame.assetManager.finishLoading();

        islandGame.uiSkin = new Skin();
        // The skin is built for the current language and font option from the settings manager
        // after the fonts and atlases above are loaded, and the result replaces the empty Skin
        // from the previous line.
        islandGame.uiSkin = createSkin(islandGame.settingsManager.getLanguage(), islandGame.settingsManager.getFontOption());
    }

    public void loadWaterAssets() {
        // Textures
        islandGame.assetManager.load("data/common/sandBackground.png", Texture.class);

        islandGame.assetManager.load("data/sound/water_fill.ogg", Sound.class);

        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParameter = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParameter.atlasName = "data/water/cocowater.atlas";
        islandGame.assetManager.load("data/water/cocowater.json", r_2.class, skeletonParameter);
    }

    /**
     * fish_hit, whoosh and wood_bloop_splash are shared with other groups, and
     * wilson_sacrifice.png with loadSleepAssets.
     */
    public void loadWoodAssets() {
        islandGame.assetManager.load("data/wood/log.png", Texture.class);
        islandGame.assetManager.load("data/wood/logShadow.png", Texture.class);
        islandGame.assetManager.load("data/wood/sharkAnimation.txt", TextureAtlas.class);
        islandGame.assetManager.load("data/wood/sharkAnimationShadow.txt", TextureAtlas.class);
        islandGame.assetManager.load("data/wood/sharkJaws.png", Texture.class);
        islandGame.assetManager.load("data/wood/sharkWarning.png", Texture.class);
        islandGame.assetManager.load("data/wood/baitFish.png", Texture.class);
        islandGame.assetManager.load("data/wood/wilson_sacrifice.png", Texture.class);
        islandGame.assetManager.load("data/wood/wilson_wood.png", Texture.class);
        islandGame.assetManager.load("data/wood/wilson_wood_shadow.png", Texture.class);
        islandGame.assetManager.load("data/wood/bottle.png", Texture.class);

        islandGame.assetManager.load("data/sound/wood_bloop_splash.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/wood_collect_log.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/wood_ripples.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/jaws.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/chicken.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/whoosh.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/fish_hit.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/shark_warning.ogg", Sound.class);

        islandGame.assetManager.load("data/wood/exclamation.png", Texture.class);
        islandGame.assetManager.load("data/wood/sharkDead.png", Texture.class);
        islandGame.assetManager.load("data/wood/sharkDeadShadow.png", Texture.class);
        islandGame.assetManager.load("data/wood/spearStab.png", Texture.class);

        islandGame.assetManager.load("data/effects/circle2.png", Texture.class);
    }

    // Input Listener Methods for UI Buttons ---------------------------------------------------------------------------

    public void onPressedACTIONBUTTON() {
        // The flag goes up and the hold timer restarts from zero on every press, including a
        // repeat while already held.
        ACTIONBUTTONPressed = true;
        ACTIONBUTTONPressedElapsedTime = 0f;
        activePointer = -1;
        // Simulate a touch at the hand pointer's screen position
        if (snappingModeEnabled && handPointer != null && handPointer.isVisible() && stageUI != null) {
            // Converts the pointer's stage position to screen coordinates (origin top-left, y
            // down), which is what touchDown expects. For example, with a viewport mapping one
            // stage unit to one pixel on a 480-pixel-high screen, stage y 100 becomes screen y
            // 380.
            bop = stageUI.stageToScreenCoordinates(handPointer.getVectorPosition());
            // The touch goes through the multiplexer like a real tap, as pointer 0 with button 0,
            // the left mouse button. Coordinates are rounded, so 12.5 becomes 13, and only
            // touchDown is sent here.
            if (inputMultiplexer != null) inputMultiplexer.touchDown(Math.round(bop.x), Math.round(bop.y), 0, 0);
        }

        // Called last, after the touch at the pointer's current spot has already been dispatched.
        showHandPointer();
    }

    public void onPressedDOWN() {
        // Shown before the visibility test below, so that test runs on the pointer as
        // showHandPointer left it.
        showHandPointer();
        DOWNPressed = true;
        DOWNPressedElapsedTime = 0f;
        // Passes code 4 to the snapping helper. Unlike the action button, handPointer is used here
        // without a null check, so it must already exist when DOWN is pressed.
        if (snappingModeEnabled && handPointer.isVisible()) snapToNearestSnappableActor(4);

    }

    public void onPressedLEFT() {
        showHandPointer();
        LEFTPressed = true;
        LEFTPressedElapsedTime = 0f;
        if (snappingModeEnabled && handPointer.isVisible()) {
            // Passes code 1 to the snapping helper; a null result means no actor was snapped to,
            // and only then does LEFT fall back to panning the camera.
            boolean movePointer = snapToNearestSnappableActor(1) == null;
            if (movePointer) {
                // Panning is skipped entirely in cinematic mode, and the auto-camera timeout
                // restarts with each manual pan.
                if (!isCinematicMode) {
                    autoCamTimeoutElapsed = 0f;
                    // If the camera is already moving, pop removes its most recently added action
                    // but keeps the distance that action already covered, and a single 120-unit
                    // sineOut move continues from there. Example: pressed 0.5 s into the first
                    // 0.75 s sineIn leg, 1 − cos(60°) = 0.5 of it (60 units) is done, so the
                    // camera ends 180 units left of its start.
                    if (cameraActor.hasActions()) {
                        cameraActor.getActions().pop();
                        cameraActor.addAction(Actions.moveBy(-120f, 0f, 0.75f, Interpolation.sineOut));
                    } else {
                        // From rest, two 120-unit moves run back to back, easing in then out, for
                        // 240 units left over 1.5 s; a camera actor at x = 500 ends at x = 260.
                        cameraActor.addAction(Actions.sequence(Actions.moveBy(-120f, 0f,
                                                                      0.75f, Interpolation.sineIn),
                                                       Actions.moveBy(-120f, 0f,
                                                                      0.75f, Interpolation.sineOut)));
                    }
                }
            }
        }
    }
}
