/*
 * Base for the game's libGDX screens: it releases each scene's asset files by path through
 * islandGame.assetManager and drives a loading hourglass. Each unload method passes a fixed list
 * of paths to unload. Many paths appear in several lists, so which methods a screen calls decides
 * how many unload requests a shared file receives. The hourglass state (hourglassGroup,
 * lblProgress and percentAssetLoad) is advanced by updateHourglass on each call and handed to
 * hideHourglass once the shown progress reaches 1.0.
 */
package com.torrenix.island;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * Being abstract, it leaves render, show, hide, resize and dispose from Screen, plus the three
 * abstract hooks below, to each concrete screen; only pause and resume get empty defaults here.
 * islandGame must be assigned before any unload method or updateHourglass runs, because every one
 * of them dereferences it.
 */
public abstract class AbstractScreen implements Screen {

    //Game stuff
    public IslandGame islandGame;

    //Hourglass Loading Icon

    public Group hourglassGroup;
    /**
     * updateHourglass rewrites this label only while the hourglass group is attached and loading
     * is below 1.0, so it must be non-null by then.
     */
    public TextButton lblProgress;
    /**
     * Progress fraction shown to the player, rising toward 1. It lags the asset manager's real
     * progress because updateHourglass moves it only a tenth of the remaining gap per call. A
     * value of 1.0 or more is what makes updateHourglass call hideHourglass.
     */
    public float percentAssetLoad;

    /**
     * Empty default that a screen can override; its unload counterpart below is also empty, so a
     * screen overriding one should override both to keep its loads and unloads paired.
     */
    public void loadCinematicPlaneCrashAssets(){

    }

    /**
     * Empty default; it releases nothing unless overridden.
     */
    public void unloadCinematicPlaneCrashAssets(){

    }

    /**
     * testBackground.png is also in unloadCraftingAssets, so a screen that calls both methods
     * sends two unload requests for that path.
     */
    public void unloadBeardShaveAssets() {
        islandGame.assetManager.unload("data/shave/dollop.png");
        islandGame.assetManager.unload("data/shave/dollopApplicator.png");
        islandGame.assetManager.unload("data/shave/coconutShave.png");
        islandGame.assetManager.unload("data/shave/seashellShave.png");
        islandGame.assetManager.unload("data/common/testBackground.png");
        islandGame.assetManager.unload("data/sound/dollop_splat.ogg");
        islandGame.assetManager.unload("data/sound/shave.ogg");
        islandGame.assetManager.unload("data/sound/drink_glug.ogg");
    }

    /**
     * Besides textures and sounds it releases messageScroll.json. bottleBackground2.png is shared
     * with unloadBuildHutAssets and unloadStokeFireAssets, and bottle_close.ogg with
     * unloadKrakenAttackAssets. data/bottle/bottle.png is a different path from
     * data/wood/bottle.png in unloadWoodAssets.
     */
    public void unloadBottleAssets() {
        islandGame.assetManager.unload("data/bottle/bottle.png"); //bottle not corked
        islandGame.assetManager.unload("data/bottle/bottle_corked.png"); //bottle corked
        islandGame.assetManager.unload("data/bottle/bottle_message_corked.png"); //bottle corked w/wilsons message
        islandGame.assetManager.unload("data/bottle/bottle_shadow.png"); //bottle shadow
        islandGame.assetManager.unload("data/bottle/cork.png"); //cork for bottle
        islandGame.assetManager.unload("data/bottle/bottleBackground2.png"); //board
        islandGame.assetManager.unload("data/bottle/bottle_toss.png"); //bottle
        islandGame.assetManager.unload("data/sound/bottle_open.ogg");
        islandGame.assetManager.unload("data/sound/bottle_close.ogg");
        islandGame.assetManager.unload("data/bottle/messageScroll.json");
    }

    /**
     * Same paths as unloadStokeFireAssets plus soft_hit.ogg, so calling both sends two requests
     * for each of the five shared paths.
     */
    public void unloadBuildHutAssets() {
        //common
        islandGame.assetManager.unload("data/bottle/bottleBackground2.png"); //board

        //FIRE
        islandGame.assetManager.unload("data/fire/kindleLog.png");
        islandGame.assetManager.unload("data/fire/kindleLogChopped.png");
        islandGame.assetManager.unload("data/sound/kindle_pickup.ogg");
        islandGame.assetManager.unload("data/sound/kindle_chop.ogg");
        // soft_hit.ogg is named by seven methods here: build hut, crafting, dream, dream 2, fish,
        // kraken attack and raft launch.
        islandGame.assetManager.unload("data/sound/soft_hit.ogg");
    }

    /**
     * The editor atlas and its json share a base name and are always released together.
     */
    public void unloadBuildableEditorAssets() {
        //EDITOR
        islandGame.assetManager.unload("data/ui/editor/blah.atlas");
        islandGame.assetManager.unload("data/ui/editor/blah.json");
    }

    /**
     * Only the chest textures; the matching chest_open.ogg sound is released by
     * unloadMainIslandAssets instead.
     */
    public void unloadCongratulationsAssets() {
        islandGame.assetManager.unload("data/common/chest_closed.png");
        islandGame.assetManager.unload("data/common/chest_open.png");
    }

    /**
     * Every path here except sandBackgroundCrafting1.png is also in at least one other list:
     * testBackground.png with the shave scene, the kindle sounds with the fire and kraken lists,
     * and whoosh.ogg and soft_hit.ogg more widely.
     */
    public void unloadCraftingAssets() {
        //CRAFTING
        islandGame.assetManager.unload("data/common/sandBackgroundCrafting1.png");
        islandGame.assetManager.unload("data/common/testBackground.png");
        islandGame.assetManager.unload("data/sound/kindle_pickup.ogg");
        islandGame.assetManager.unload("data/sound/kindle_chop.ogg");
        islandGame.assetManager.unload("data/sound/whoosh.ogg");
        islandGame.assetManager.unload("data/sound/soft_hit.ogg");
    }

    /**
     * Unlike the other death methods it names no sand background, skull overlay or death.ogg, so
     * it shares no path with them.
     */
    public void unloadDeathHurricaneAssets() {
        islandGame.assetManager.unload("data/common/bigWave.png");
        islandGame.assetManager.unload("data/sound/waves.ogg");
        islandGame.assetManager.unload("data/sound/island_hit.ogg");
    }

    /**
     * The death screens share sandBackground.png, death_skull_overlay.png and death.ogg; this one
     * adds only the fire overlay.
     */
    public void unloadDeathNoFireAssets() {
        islandGame.assetManager.unload("data/common/sandBackground.png");
        islandGame.assetManager.unload("data/common/death_skull_overlay.png");
        islandGame.assetManager.unload("data/common/death_fire_overlay.png");
        islandGame.assetManager.unload("data/sound/death.ogg");
    }

    /**
     * The shared death base plus the fish overlay.
     */
    public void unloadDeathNoFoodAssets() {
        islandGame.assetManager.unload("data/common/sandBackground.png");
        islandGame.assetManager.unload("data/common/death_skull_overlay.png");
        islandGame.assetManager.unload("data/common/death_fish_overlay.png");
        islandGame.assetManager.unload("data/sound/death.ogg");
    }

    /**
     * Only the three shared death paths, giving the same list as unloadDeathSharkAssets.
     */
    public void unloadDeathNoSleepAssets() {
        islandGame.assetManager.unload("data/common/sandBackground.png");
        islandGame.assetManager.unload("data/common/death_skull_overlay.png");
        islandGame.assetManager.unload("data/sound/death.ogg");
    }

    /**
     * The shared death base plus the coconut overlay.
     */
    public void unloadDeathNoWaterAssets() {
        islandGame.assetManager.unload("data/common/sandBackground.png");
        islandGame.assetManager.unload("data/common/death_skull_overlay.png");
        islandGame.assetManager.unload("data/common/death_coco_overlay.png");
        islandGame.assetManager.unload("data/sound/death.ogg");
    }

    /**
     * Identical list to unloadDeathNoSleepAssets; sandBackground.png is further shared with the
     * raft and water lists.
     */
    public void unloadDeathSharkAssets() {
        islandGame.assetManager.unload("data/common/sandBackground.png");
        islandGame.assetManager.unload("data/common/death_skull_overlay.png");
        islandGame.assetManager.unload("data/sound/death.ogg");
    }

    /**
     * sheep.txt and the coco and sheep sounds also appear in unloadDreamAssets. Every path of
     * unloadDream3Assets is contained in this list.
     */
    public void unloadDream2Assets() {
        // DREAM
        islandGame.assetManager.unload("data/dream/sheep.txt");
        islandGame.assetManager.unload("data/sound/coco_hit.ogg");
        islandGame.assetManager.unload("data/sound/coco_splat.ogg");
        islandGame.assetManager.unload("data/sound/sheep1.ogg");
        islandGame.assetManager.unload("data/sound/sheep2.ogg");
        islandGame.assetManager.unload("data/sound/sheep3.ogg");
        islandGame.assetManager.unload("data/sound/soft_hit.ogg");
        islandGame.assetManager.unload("data/sound/whoosh.ogg");
        islandGame.assetManager.unload("data/dream/column.png");
        islandGame.assetManager.unload("data/dream/crate.png");
        islandGame.assetManager.unload("data/dream/frontCloud.png");
        islandGame.assetManager.unload("data/dream/backCloud.png");
    }

    /**
     * A subset of both unloadDream2Assets and unloadDream4Assets. Only whoosh.ogg is a sound; the
     * remaining three are dream textures.
     */
    public void unloadDream3Assets() {
        //SOUNDS
        islandGame.assetManager.unload("data/sound/whoosh.ogg");
        islandGame.assetManager.unload("data/dream/crate.png");
        islandGame.assetManager.unload("data/dream/frontCloud.png");
        islandGame.assetManager.unload("data/dream/backCloud.png");
    }

    /**
     * The unloadDream3Assets list plus cloudPlatform.png and cratePlatform.png.
     */
    public void unloadDream4Assets() {
        //SOUNDS
        islandGame.assetManager.unload("data/sound/whoosh.ogg");
        islandGame.assetManager.unload("data/dream/crate.png");
        islandGame.assetManager.unload("data/dream/frontCloud.png");
        islandGame.assetManager.unload("data/dream/backCloud.png");
        islandGame.assetManager.unload("data/dream/cloudPlatform.png");
        islandGame.assetManager.unload("data/dream/cratePlatform.png");
    }

    /**
     * cloudsBack.png and cloudsFront.png are different paths from the frontCloud.png and
     * backCloud.png of the numbered dream methods, so this method leaves those alone. It is the
     * only one that releases block.txt and cocoAtlas.txt.
     */
    public void unloadDreamAssets() {
        // DREAM
        islandGame.assetManager.unload("data/dream/block.txt");
        islandGame.assetManager.unload("data/dream/cocoAtlas.txt");
        islandGame.assetManager.unload("data/dream/sheep.txt");
        islandGame.assetManager.unload("data/dream/rainbow.png");
        islandGame.assetManager.unload("data/dream/cloudsBack.png");
        islandGame.assetManager.unload("data/dream/cloudsFront.png");
        islandGame.assetManager.unload("data/sound/coco_hit.ogg");
        islandGame.assetManager.unload("data/sound/coco_splat.ogg");
        islandGame.assetManager.unload("data/sound/sheep1.ogg");
        islandGame.assetManager.unload("data/sound/sheep2.ogg");
        islandGame.assetManager.unload("data/sound/sheep3.ogg");
        islandGame.assetManager.unload("data/sound/soft_hit.ogg");
    }

    /**
     * spear.png and fish_hit.ogg are also released by unloadKrakenAttackAssets; fish_hit.ogg
     * appears in unloadWoodAssets too.
     */
    public void unloadFishAssets() {
        //FISH
        //textures
        islandGame.assetManager.unload("data/fish/seabed.png");
        islandGame.assetManager.unload("data/fish/seabed_edge.png");
        islandGame.assetManager.unload("data/fish/coral1.png");
        islandGame.assetManager.unload("data/fish/coral2.png");
        islandGame.assetManager.unload("data/fish/coral3.png");
        islandGame.assetManager.unload("data/fish/coral4.png");
        islandGame.assetManager.unload("data/fish/coral5.png");
        islandGame.assetManager.unload("data/fish/coralBackgroundSeabed2.png");
        islandGame.assetManager.unload("data/fish/coralForeground.png");
        islandGame.assetManager.unload("data/fish/spear.png");
        //sounds
        islandGame.assetManager.unload("data/sound/fish_hit.ogg");
        islandGame.assetManager.unload("data/sound/spear_shot.ogg");
        islandGame.assetManager.unload("data/sound/soft_hit.ogg");
        // The two fish json files are released together with the sounds rather than with the
        // textures.
        islandGame.assetManager.unload("data/fish/fishRegular.json");
        islandGame.assetManager.unload("data/fish/fishPoison.json");
    }

    /**
     * Contains every path of unloadRescueKrakenAssets, so calling both sends two requests for each
     * kraken texture and for kraken_theme.ogg. It adds sounds shared with the fire, crafting,
     * bottle, fish and dream lists, plus spear.png from the fish list.
     */
    public void unloadKrakenAttackAssets(){
        //common
        islandGame.assetManager.unload("data/sound/soft_hit.ogg");
        islandGame.assetManager.unload("data/sound/kindle_pickup.ogg");
        islandGame.assetManager.unload("data/sound/kindle_chop.ogg");
        islandGame.assetManager.unload("data/sound/whoosh.ogg");
        islandGame.assetManager.unload("data/sound/bottle_close.ogg");

        //fish
        islandGame.assetManager.unload("data/sound/fish_hit.ogg");

        //coconut
        islandGame.assetManager.unload("data/sound/coco_hit.ogg");


        //RESCUE
        islandGame.assetManager.unload("data/rescue/krakenHead2.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle1.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle2.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle3.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle4.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle5.png");
        islandGame.assetManager.unload("data/fish/spear.png");
        islandGame.assetManager.unload("data/sound/kraken_theme.ogg");
    }

    /**
     * The largest list, covering island scenery, meters, item and button atlases, the line
     * renderer, island-wide sounds and raft pieces. Among the paths named in this class, it shares
     * only shrubs.png with another method (unloadSleepAssets).
     */
    public void unloadMainIslandAssets() {
        //GENERIC
        islandGame.assetManager.unload("data/common/wavePiece.png");
        islandGame.assetManager.unload("data/common/cloud_save_icon.png");
        islandGame.assetManager.unload("data/ui/toolbarFrameVertical.png");
        islandGame.assetManager.unload("data/common/FBPicFrame.png");
        islandGame.assetManager.unload("data/common/FBPicDefault.png");
        islandGame.assetManager.unload("data/rain/rainDrop.png");

        // Rain
        islandGame.assetManager.unload("data/rain/rainDropHit.txt");

        // Island
        islandGame.assetManager.unload("data/common/badlogic.jpg");
        islandGame.assetManager.unload("data/common/sun.png");
        islandGame.assetManager.unload("data/common/landLeft.png");
        islandGame.assetManager.unload("data/common/landMiddle.png");
        islandGame.assetManager.unload("data/common/titleText.png");
        islandGame.assetManager.unload("data/wave_piece/wavePiece.json");
        islandGame.assetManager.unload("data/common/palmTreeMaster.json");
        islandGame.assetManager.unload("data/common/bouncyArrow.json");
        islandGame.assetManager.unload("data/common/shrubs.png");
        islandGame.assetManager.unload("data/common/sunnyDay.png");
        islandGame.assetManager.unload("data/collectibles/coconutCollectible.png");
        islandGame.assetManager.unload("data/collectibles/log1.png");
        islandGame.assetManager.unload("data/common/wilsonIslandObject.png");

        // Arrow
        islandGame.assetManager.unload("data/dream/directionArrow.png");

        // Meter
        islandGame.assetManager.unload("data/common/meter_back.png");
        islandGame.assetManager.unload("data/common/meter_fill.png");
        islandGame.assetManager.unload("data/common/meter_outline.png");

        // Items
        islandGame.assetManager.unload("data/items/items.atlas");

        // These textures are released after the items atlas, separately from it.
        islandGame.assetManager.unload("data/common/plusSymbol.png");
        islandGame.assetManager.unload("data/common/parcel_closed.png");
        islandGame.assetManager.unload("data/common/parcel_opened.png");
        islandGame.assetManager.unload("data/common/gift_closed.png");

        // Fire
        islandGame.assetManager.unload("data/fire/fire.txt");
        islandGame.assetManager.unload("data/fire/campfireLogs.txt");

        //UI
        islandGame.assetManager.unload("data/ui/bigFrame.png");
        islandGame.assetManager.unload("data/ui/bigBtnAtlas.atlas");
        islandGame.assetManager.unload("data/ui/9patches.atlas");
        islandGame.assetManager.unload("data/common/languageIcon4.png");
        islandGame.assetManager.unload("data/imgbtn/imgbtns.atlas");
        islandGame.assetManager.unload("data/common/thoughtBubble.png");
        islandGame.assetManager.unload("data/castaway/castaway.json");
        islandGame.assetManager.unload("data/build_pieces/buildPieces.atlas");

        //line renderer
        islandGame.assetManager.unload("data/line_renderer/dashedline.png");
        islandGame.assetManager.unload("data/line_renderer/linedot.png");
        islandGame.assetManager.unload("data/line_renderer/whitesquare.png");
        islandGame.assetManager.unload("data/line_renderer/whitecircle8x8.png");

        // Sound
        islandGame.assetManager.unload("data/sound/music.ogg");
        islandGame.assetManager.unload("data/sound/rain_loop.ogg");
        islandGame.assetManager.unload("data/sound/fire_loop.ogg");
        islandGame.assetManager.unload("data/sound/dream_enter.ogg");
        islandGame.assetManager.unload("data/sound/menu_click.ogg");
        islandGame.assetManager.unload("data/sound/menu_slide_in.ogg");
        islandGame.assetManager.unload("data/sound/menu_slide_out.ogg");
        islandGame.assetManager.unload("data/sound/wilson_hit.ogg");
        islandGame.assetManager.unload("data/sound/seagull.ogg");
        islandGame.assetManager.unload("data/sound/fire_increase.ogg");
        islandGame.assetManager.unload("data/sound/bottle_splash.ogg");
        islandGame.assetManager.unload("data/sound/bottle_splash2.ogg");
        islandGame.assetManager.unload("data/sound/coin.ogg");
        islandGame.assetManager.unload("data/sound/snapshot.ogg");
        islandGame.assetManager.unload("data/sound/scroll.ogg");
        // The chest sound is released here, while the chest textures are released in
        // unloadCongratulationsAssets.
        islandGame.assetManager.unload("data/sound/chest_open.ogg");
        islandGame.assetManager.unload("data/sound/raft_scrape.ogg");
        islandGame.assetManager.unload("data/sound/raft_splash.ogg");

        //RAFT
        islandGame.assetManager.unload("data/raft/raftAssembled.png");
        // The assembled raft and mast textures are released here; raftLog.png belongs to
        // unloadRaftAssets and raftCoconut.png to unloadRaftLaunchAssets.
        islandGame.assetManager.unload("data/raft/raftMastBack.png");
        islandGame.assetManager.unload("data/raft/raftMastFront.png");
    }

    /**
     * sandBackground.png is shared with all five sand-based death methods and with
     * unloadWaterAssets.
     */
    public void unloadRaftAssets() {
        //raft building
        islandGame.assetManager.unload("data/common/sandBackground.png");
        islandGame.assetManager.unload("data/raft/raftLog.png");
    }

    /**
     * All three sounds appear in other lists: coco_hit.ogg with the dream and kraken lists,
     * soft_hit.ogg widely, and wood_bloop_splash.ogg with unloadWoodAssets.
     */
    public void unloadRaftLaunchAssets() {
        //raft launch
        islandGame.assetManager.unload("data/raft/raftCoconut.png");

        islandGame.assetManager.unload("data/sound/coco_hit.ogg");
        islandGame.assetManager.unload("data/sound/soft_hit.ogg");
        islandGame.assetManager.unload("data/sound/wood_bloop_splash.ogg");
    }

    /**
     * A subset of unloadKrakenAttackAssets; krakenHead2.png is also released by
     * unloadShaderTestAssets.
     */
    public void unloadRescueKrakenAssets(){
        //RESCUE
        islandGame.assetManager.unload("data/rescue/krakenHead2.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle1.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle2.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle3.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle4.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle5.png");
        islandGame.assetManager.unload("data/sound/kraken_theme.ogg");
    }

    /**
     * One ship texture and one theme sound; neither path is shared with another method.
     */
    public void unloadRescuePiratesAssets(){
        //RESCUE
        islandGame.assetManager.unload("data/rescue/pirateShip.png");
        islandGame.assetManager.unload("data/sound/pirates_theme.ogg");
    }

    /**
     * One texture and one sound, both unique to this method.
     */
    public void unloadRescueShipAssets(){
        //RESCUE
        islandGame.assetManager.unload("data/rescue/cruiseShip.png");
        islandGame.assetManager.unload("data/sound/ship_buzz.ogg");
    }

    /**
     * The UFO visual is a .txt file rather than a png, and it is released alongside its sound.
     */
    public void unloadRescueUFOAssets(){
        islandGame.assetManager.unload("data/rescue/ufo.txt");
        islandGame.assetManager.unload("data/sound/ufo.ogg");
    }

    /**
     * The only method that releases shader sources, which live under shaders/ rather than data/.
     * krakenHead2.png and the displacement texture are released with them.
     */
    public void unloadShaderTestAssets() {
        islandGame.assetManager.unload("shaders/white.frag");
        islandGame.assetManager.unload("shaders/waterWave.frag");
        islandGame.assetManager.unload("data/rescue/krakenHead2.png");
        islandGame.assetManager.unload("data/common/waterWaveDisplacement3.png");
    }

    /**
     * wilson_sacrifice.png is shared with unloadWoodAssets, and shrubs.png with
     * unloadMainIslandAssets.
     */
    public void unloadSleepAssets() {
        //sleeping
        islandGame.assetManager.unload("data/wood/wilson_sacrifice.png");
        islandGame.assetManager.unload("data/sleep/sleepBackground.png");
        islandGame.assetManager.unload("data/common/shrubs.png");
        islandGame.assetManager.unload("data/sleep/Z.png");
        islandGame.assetManager.unload("data/sound/snore_loop3.ogg");
        islandGame.assetManager.unload("data/sleep/bigDreamBtnAtlas.atlas");
    }

    /**
     * The unloadBuildHutAssets list without soft_hit.ogg.
     */
    public void unloadStokeFireAssets() {
        //common
        islandGame.assetManager.unload("data/bottle/bottleBackground2.png"); //board

        //FIRE
        islandGame.assetManager.unload("data/fire/kindleLog.png");
        islandGame.assetManager.unload("data/fire/kindleLogChopped.png");
        islandGame.assetManager.unload("data/sound/kindle_pickup.ogg");
        islandGame.assetManager.unload("data/sound/kindle_chop.ogg");
    }

    /**
     * Releases the UI atlases, three font sizes, the 1x1 fill textures, the hourglass textures and
     * the hand pointer atlas/json pair; none of these paths appears in another method here.
     */
    public void unloadUIAssets() {
        //UI

        //UI atlas
        islandGame.assetManager.unload("data/ui/ui.atlas");
        islandGame.assetManager.unload("data/ui/bigbuttons.txt");
        islandGame.assetManager.unload("data/ui/languagebuttons.atlas");

        //fonts
        islandGame.assetManager.unload("data/ui/gooddog30.fnt");
        islandGame.assetManager.unload("data/ui/gooddog64.fnt");
        islandGame.assetManager.unload("data/ui/gooddog20.fnt");

        islandGame.assetManager.unload("data/common/whiteout1x1.png");
        islandGame.assetManager.unload("data/common/blackout1x1.png");
        islandGame.assetManager.unload("data/common/hourglass.png");
        islandGame.assetManager.unload("data/common/hourglassBack.png");

        islandGame.assetManager.unload("data/common/handPointer.atlas");
        islandGame.assetManager.unload("data/common/handPointer.json");
    }

    /**
     * sandBackground.png is shared with the death and raft lists, and the cocowater atlas and json
     * are released together.
     */
    public void unloadWaterAssets() {
        // WATER
        islandGame.assetManager.unload("data/common/sandBackground.png");
        islandGame.assetManager.unload("data/sound/water_fill.ogg");
        islandGame.assetManager.unload("data/water/cocowater.atlas");
        islandGame.assetManager.unload("data/water/cocowater.json");
    }

    /**
     * The longest minigame list. It shares wilson_sacrifice.png with sleep, wood_bloop_splash.ogg
     * with raft launch, and whoosh.ogg and fish_hit.ogg with several other lists; circle2.png is
     * its only path under data/effects.
     */
    public void unloadWoodAssets() {
        // WOOD
        islandGame.assetManager.unload("data/wood/log.png");
        islandGame.assetManager.unload("data/wood/logShadow.png");
        islandGame.assetManager.unload("data/wood/sharkAnimation.txt");
        islandGame.assetManager.unload("data/wood/sharkAnimationShadow.txt");
        islandGame.assetManager.unload("data/wood/sharkJaws.png");
        islandGame.assetManager.unload("data/wood/sharkWarning.png");
        islandGame.assetManager.unload("data/wood/baitFish.png");
        islandGame.assetManager.unload("data/wood/wilson_sacrifice.png");
        islandGame.assetManager.unload("data/wood/wilson_wood.png");
        islandGame.assetManager.unload("data/wood/wilson_wood_shadow.png");
        islandGame.assetManager.unload("data/wood/bottle.png");
        islandGame.assetManager.unload("data/sound/wood_bloop_splash.ogg");
        islandGame.assetManager.unload("data/sound/wood_collect_log.ogg");
        islandGame.assetManager.unload("data/sound/wood_ripples.ogg");
        islandGame.assetManager.unload("data/sound/jaws.ogg");
        islandGame.assetManager.unload("data/sound/chicken.ogg");
        islandGame.assetManager.unload("data/sound/whoosh.ogg");
        islandGame.assetManager.unload("data/sound/fish_hit.ogg");
        islandGame.assetManager.unload("data/sound/shark_warning.ogg");
        islandGame.assetManager.unload("data/wood/exclamation.png");
        islandGame.assetManager.unload("data/wood/sharkDead.png");
        islandGame.assetManager.unload("data/wood/sharkDeadShadow.png");
        islandGame.assetManager.unload("data/wood/spearStab.png");
        islandGame.assetManager.unload("data/effects/circle2.png");
    }

    /**
     * No default body, and no code in this class calls it.
     */
    public abstract void populateSnappableActors();

    public abstract void reloadScreen();

    /**
     * Like the two hooks above it has no default, so a subclass that omits any of them must itself
     * be abstract.
     */
    public abstract void updateUIData();

    /**
     * Empty default, so screens without axis handling need not override it.
     */
    public void leftAxisMoved () {
    }

    /**
     * The dt argument is ignored here; the body is an empty default for subclasses to fill in.
     */
    public void postStepRoutines(float dt) {
    }

    /**
     * Each call moves the shown progress 10% of the way toward the asset manager's progress, for
     * example from 0.2 with real progress 0.6 to 0.2 + 0.4 × 0.1 = 0.24. Callers must set
     * hourglassGroup before the first call.
     */
    public void updateHourglass() {
        // While the group has no parent nothing happens at all, including no progress update and
        // no repositioning.
        if (hourglassGroup.hasParent()) {
            // The 1.0 threshold is checked before easing, so hideHourglass is called on the call
            // after the shown value reaches 1.0.
            if (percentAssetLoad >= 1.0f) {
                hideHourglass();
            } else {
                // ease the shown progress toward the real load progress
                percentAssetLoad = Interpolation.linear.apply(percentAssetLoad, islandGame.assetManager.getProgress(), 0.1f);
                // Math.round turns 0.24 into 24, so the label reads the formatted "loading" string
                // followed by "24%".
                lblProgress.setText(islandGame.languageStrings.format("loading") + (Math.round(percentAssetLoad * 100)) + "%");
            }
            // Centres the group on the point (570, 360) on every call while it is attached, even
            // on the call that hides it; a group 200 wide and 100 high goes to (470, 310).
            hourglassGroup.setPosition(570 - hourglassGroup.getWidth() / 2, 360 - hourglassGroup.getHeight() / 2);
        }
    }

    /**
     * Empty default, so concrete screens inherit a no-op pause.
     */
    @Override
    public void pause(){
    }

    /**
     * Empty default matching pause.
     */
    @Override
    public void resume(){
    }
}
