/*
 * Builds and animates the on-screen notifications a game screen shows, and steps the physics world
 * at a fixed rate. Each heads-up first checks that the UI skin and stageUI exist. Before then, the
 * cloud load/save and large-text heads-ups only set a queued flag, and achievements stay in the
 * game's queue. Achievement and endurance-streak notices share one group that slides down from
 * above the top edge, pauses, slides back and removes itself. Cloud notices fade out in the
 * bottom-left corner, and large text rises from below the bottom edge. stepWorld keeps a time
 * accumulator across frames so physics advances in 1/60 s steps whatever the frame rate.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * Base for game screens, holding shared heads-up helpers and fixed-step physics; islandGame and
 * both stages must be assigned by the screen before these helpers are used, since only some of
 * them check for null.
 */
public abstract class AbstractScreen implements Screen {
    /**
     * Game object read by every method for the skin, asset manager, language strings, save and
     * settings managers and the queued-achievement list; no method checks it for null.
     */
    public IslandGame islandGame;
    /**
     * Supplies the screen edge and middle coordinates used to place every heads-up and hosts the
     * large-text and number heads-ups; a null value is one of the two conditions the guarded
     * methods treat as not ready.
     */
    public CustomStage stageUI;
    /**
     * Receives the achievement, streak, cloud and hourglass heads-ups; it is never null-checked,
     * so it must be set whenever stageUI is.
     */
    public CustomStage stageUI2;

    /**
     * Never created in this class; it must be assigned before showHourglass runs, which positions
     * and adds it without a null check.
     */
    public Group hourglassGroup;
    /**
     * One instance shared by the achievement and endurance-streak heads-ups; each call clears it
     * first, so showing one replaces whatever the other was displaying.
     */
    public Group headsUpAchievementGroup = new Group();
    /**
     * Set when a loaded notice was requested before the skin and stage existed, so it can be shown
     * later.
     */
    public boolean queuedHeadsUpGoogleLoaded;
    /**
     * Set when a saved notice was requested before the skin and stage existed, so it can be shown
     * later.
     */
    public boolean queuedHeadsUpGoogleSaved;
    /**
     * True while a large-text heads-up waits for the UI; showLargeTextHeadsUp resets it to false
     * once the text is actually added.
     */
    public boolean queuedLargeText;
    /**
     * Holds the most recently queued large text; reset to empty once a large text is shown.
     */
    private String largeText = "";

    /** Accumulates elapsed time for fixed-step world updates. */
    private float accumulator = 0f;

    /** Displays achievement notification. */
    public void showHeadsUpAchievement(int achievementId) {
        // make sure everything is loaded already (stages, skin)
        // before attempting to show heads up achievements
        if (islandGame.uiSkin != null && stageUI != null) {
            // refresh the group
            if (headsUpAchievementGroup != null)
                headsUpAchievementGroup.clear();
            // default text
            TextButton achievementText = new TextButton("Unlocked!",
                    islandGame.uiSkin, "small");
            // Defaults used when no branch matches; a matched branch replaces both, so the default
            // button and image are built but discarded.
            Image achievementImage = new Image(
                    islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class).findRegion("localNoAchievement"));
            // Sole gate for adding the group to the stage and removing the id from the queue; an
            // unknown id still gets a laid-out group, but nothing is shown and the id stays
            // queued.
            boolean validAchievement = false;

            // Each branch sets the caption and an atlas region; several ids share a region (water,
            // fish, bottle, wood, sleep), and the caption text is fixed English rather than taken
            // from languageStrings.
            if (achievementId == IslandGame.ACHIEVEMENT_LIQUIDATOR) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Liquidator Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWater"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_RAIN_MAN) {
                validAchievement = true;
                achievementText = new TextButton("Rain Man Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWater"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_AQUA_MAN) {
                validAchievement = true;
                achievementText = new TextButton("Aqua Man Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWater"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_WATER_BENDER) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Water Bender Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWater"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_SUSHI_CHEF) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Sushi Chef Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementFish"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_SHARPSHOOTER) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Sharpshooter Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementFish"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_FISHER_KING) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Fisher King Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementFish"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_POSEIDON) {
                validAchievement = true;
                achievementText = new TextButton("Poseidon Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementFish"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_MEMO_WRITER) {
            // Memo Writer and the following branches follow the same pattern: fixed caption plus a
            // region from the achievements atlas.
            validAchievement = true;
            achievementText = new TextButton(
                    "Memo Writer Unlocked!", islandGame.uiSkin, "small");
            achievementImage = new Image(
                    islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementBottle"));
        } else if (achievementId == IslandGame.ACHIEVEMENT_SCRIBE) {
                validAchievement = true;
                achievementText = new TextButton("Scribe Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementBottle"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_MESSENGER) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Messenger Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementBottle"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_MAILMAN) {
                validAchievement = true;
                achievementText = new TextButton("Mailman Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementBottle"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_WOOD_COLLECTOR) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Wood Collector Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWood"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_BUSY_BEAVER) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Busy Beaver Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWood"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_LUMBERJACK) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Lumberjack Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWood"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_LOG_DRIVER) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Log Driver Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWood"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_LAZY_BONES) {
                validAchievement = true;
                achievementText = new TextButton("Lazy Bones Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementSleep"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_SLACKER) {
                validAchievement = true;
                achievementText = new TextButton("Slacker Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementSleep"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_BEACH_BUM) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Beach Bum Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementSleep"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_NARCOLEPTIC) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Narcoleptic Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementSleep"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_WILSON) {
                validAchievement = true;
                achievementText = new TextButton("My Buddy and Me Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWilson"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_HERE_WE_GO_WILSON) {
                validAchievement = true;
                achievementText = new TextButton(
                    "HERE WE GO, WILLLSON!!! Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementHereWeGoWilson"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_IM_SORRY_WILSON) {
                validAchievement = true;
                achievementText = new TextButton("I'M SORRY, WILLSON!!! Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementImSorryWilson"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_SHIP) {
                validAchievement = true;
                achievementText = new TextButton("Cruising The Caribbean Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementShip"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_PIRATES) {
                validAchievement = true;
                achievementText = new TextButton("Walk The Plank Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementPirates"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_UFO) {
                validAchievement = true;
                achievementText = new TextButton("Intergalactic Guinea Pig Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementUFO"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_KRAKEN) {
                validAchievement = true;
                achievementText = new TextButton("Release The Kraken Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementKraken"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_RAFT) {
                validAchievement = true;
                achievementText = new TextButton("Completed Raft Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementRaft"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_WHOPPER) {
                validAchievement = true;
                achievementText = new TextButton("It's A Whopper! Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementFish"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_SMALLEST) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Bullseye Shot Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementFish"));
            }
            // style it, position it on the group
            achievementText.setHeight(90);
            // The text starts at x 75 while the icon is 84 wide at x 0, so the two overlap by 9
            // units; its width is the button's preferred width from the skin.
            achievementText.setX(75);
            achievementText.setTouchable(Touchable.disabled);
            // Text is added before the icon, so the icon is drawn on top where they overlap.
            headsUpAchievementGroup.addActor(achievementText);
            // style it, position it on the group
            achievementImage.setSize(84, 84);
            // Icon is forced to 84 by 84 and lifted 3 units from the group's bottom edge.
            achievementImage.setY(3);
            achievementImage.setTouchable(Touchable.disabled);
            headsUpAchievementGroup.addActor(achievementImage);
            // resize the group
            headsUpAchievementGroup.setWidth(
                achievementText.getWidth() + achievementImage.getWidth() - 15);
            // Group size is derived from the parts: width is text width plus 84 minus 15, so a
            // 300-wide caption gives 300 + 84 - 15 = 369, and height matches the 84-high icon.
            headsUpAchievementGroup.setHeight(84);
            // position offscreen
            headsUpAchievementGroup.setPosition(
                stageUI.screenMiddleX() - headsUpAchievementGroup.getWidth() / 2,
                stageUI.screenTop());
            // Before this check the group sits with its bottom edge on screenTop, horizontally
            // centred, so it starts just out of view; when valid, it is shown and the id is
            // removed from islandGame.queuedHeadsUpAchievements.
            if (validAchievement) {
                // add to UI stage2
                stageUI2.addActor(headsUpAchievementGroup);
                // Brought to the front of stageUI2 so it draws over other heads-ups; it then
                // slides down to 10 units below the top in 0.25 s, waits 1.5 s, slides back up in
                // 0.75 s and removes itself.
                headsUpAchievementGroup.toFront();
                // heads up display sequence
                headsUpAchievementGroup.addAction(Actions.sequence(
                        Actions.moveTo(headsUpAchievementGroup.getX(),
                            stageUI.screenTop() - headsUpAchievementGroup.getHeight() - 10,
                            0.25f),
                        Actions.delay(1.5f),
                        Actions.moveTo(
                            stageUI.screenMiddleX() - headsUpAchievementGroup.getWidth() / 2,
                            stageUI.screenTop(), 0.75f),
                        Actions.removeActor()
                ));
                // remove the queued achievement
                islandGame.queuedHeadsUpAchievements.removeValue(achievementId, true);
            }
        }
    }


    /** Shows loaded confirmation notification. */
    public void showHeadsUpGoogleLoaded() {
        // make sure everything is loaded already (stages, skin)
        // before attempting to show heads up text, if not then queue it
        if (islandGame.uiSkin != null && stageUI != null) {
            // A fresh group per call, so repeated notices can stack on screen instead of replacing
            // each other.
            Group headsUpGroup = new Group();
            TextButton headsUpText = new TextButton(islandGame.languageStrings.format(
                "loaded"), islandGame.uiSkin, "default");
            // Left padding leaves space for the cloud icon drawn at x 35.
            headsUpText.padLeft(75); // leaves room for the cloud save icon
            headsUpText.padRight(30);
            // Height 100 matches the group height set below.
            headsUpText.setHeight(100);
            headsUpText.padBottom(55);
            headsUpText.setTouchable(Touchable.disabled);
            headsUpGroup.addActor(headsUpText);
            // here we position the icon
            Image cloudIcon = new Image(
                islandGame.assetManager.get(
                    "data/common/cloud_save_icon.png", Texture.class));
            // Icon placed inside the padded left area of the text button.
            cloudIcon.setPosition(35, 30);
            cloudIcon.setTouchable(Touchable.disabled);
            headsUpGroup.addActor(cloudIcon);
            // here we resize the heads up group
            headsUpGroup.setWidth(500);
            // Group is fixed at 500 by 100 whatever the translated text's width, anchored to the
            // stage's bottom-left corner.
            headsUpGroup.setHeight(100);
            // position at the bottom left
            headsUpGroup.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            // add to the UI stage2
            stageUI2.addActor(headsUpGroup);
            // alpha fade action
            AlphaAction ad = new AlphaAction() {
                @Override
                public void end() {
                    // end() runs once the fade has finished, so calling super first and then
                    // removing the group takes it off the stage only after it is fully
                    // transparent.
                    super.end();
                    headsUpGroup.remove();
                }
            };
            // Fades to alpha 0 over 2 seconds; sineIn starts slowly, so the notice stays readable
            // early in the fade.
            ad.setAlpha(0);
            ad.setDuration(2);
            ad.setInterpolation(Interpolation.sineIn);
            headsUpGroup.addAction(ad);
        } else {
            // queue until everything is loaded up
            Gdx.app.debug("showHeadsUpGoogleLoaded queued", "Load");
            // Only this branch touches the flag; the success branch never resets it.
            queuedHeadsUpGoogleLoaded = true;
        }
    }

    /** Shows saved confirmation notification. */
    public void showHeadsUpGoogleSaved() {
        // make sure everything is loaded already (stages, skin)
        // before attempting to show heads up text, if not then queue it
        if (islandGame.uiSkin != null && stageUI != null) {
            // Same layout and fade as the loaded notice; only the language key and queued flag
            // differ.
            Group headsUpGroup = new Group();
            TextButton headsUpText = new TextButton(islandGame.languageStrings.format(
                "saved"), islandGame.uiSkin, "default");
            headsUpText.setHeight(100);
            headsUpText.padLeft(75); // leaves room for the cloud save icon
            headsUpText.padRight(30);
            headsUpText.padBottom(55);
            headsUpText.setTouchable(Touchable.disabled);
            headsUpGroup.addActor(headsUpText);
            // here we position the icon
            Image cloudIcon = new Image(
                islandGame.assetManager.get(
                    "data/common/cloud_save_icon.png", Texture.class));
            cloudIcon.setPosition(35, 30);
            cloudIcon.setTouchable(Touchable.disabled);
            headsUpGroup.addActor(cloudIcon);
            // here we resize the heads up group
            headsUpGroup.setWidth(500);
            headsUpGroup.setHeight(100);
            // position at the bottom left
            headsUpGroup.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            // add to the UI stage2
            stageUI2.addActor(headsUpGroup);
            // alpha fade action
            AlphaAction ad = new AlphaAction() {
                @Override
                public void end() {
                    super.end();
                    // Removes the notice from stageUI2 once its fade completes.
                    headsUpGroup.remove();
                }
            };
            ad.setAlpha(0);
            ad.setDuration(2);
            ad.setInterpolation(Interpolation.sineIn);
            headsUpGroup.addAction(ad);
        } else {
            // queue until everything is loaded up
            Gdx.app.debug("showHeadsUpGoogleSaved queued", "Save");
            // Only this branch touches the flag; the success branch never resets it.
            queuedHeadsUpGoogleSaved = true;
        }
    }

    /** Shows the new endurance streak notification. */
    public void showHeadsUpNewEnduranceStreak() {
        // make sure everything is loaded already (stages, skin)
        // before attempting to show the heads up
        if (this.islandGame.uiSkin != null && stageUI != null) {
            // refresh the group
            if (headsUpAchievementGroup != null)
                headsUpAchievementGroup.clear();
            // default text
            TextButton achievementText = new TextButton("Unlocked!",
                    this.islandGame.uiSkin, "small");
            // The achievements atlas must still be loaded here; AssetManager.get throws if
            // unloadAchievementAssets has already run.
            TextureAtlas textureAtlas = this.islandGame.assetManager.get("data/achievements/achievments.atlas",
                    TextureAtlas.class);
            // Streak icon comes from the same atlas as the achievement icons.
            TextureAtlas.AtlasRegion achievementImageRegion = textureAtlas.findRegion("newEnduranceStreak");
            Image achievementIcon = new Image(achievementImageRegion);

            // The translated message is formatted with the current streak value from saveManager.
            String newEnduranceStreakString = this.islandGame.languageStrings.format("newEnduranceStreak",
                    this.islandGame.saveManager.getEnduranceStreak());
            // Replaces the default "Unlocked!" button, which is never added to the group.
            achievementText = new TextButton(newEnduranceStreakString,
                    this.islandGame.uiSkin, "small");

            // style it, position it on the group
            achievementText.setHeight(90);
            achievementText.setX(75);
            achievementText.setTouchable(Touchable.disabled);
            // Layout mirrors showHeadsUpAchievement: text at x 75 overlapping the 84-wide icon.
            headsUpAchievementGroup.addActor(achievementText);
            // style it, position it on the group
            achievementIcon.setSize(84, 84);
            achievementIcon.setY(3);
            achievementIcon.setTouchable(Touchable.disabled);
            headsUpAchievementGroup.addActor(achievementIcon);
            // resize the group
            headsUpAchievementGroup.setWidth(
                    achievementText.getWidth() + achievementIcon.getWidth() - 15);
            // Unlike achievements there is no validity check, so the group is always added and
            // animated; clearing islandGame.newEnduranceStreak afterwards only happens in this
            // ready branch, so when not ready the flag stays set and nothing is shown.
            headsUpAchievementGroup.setHeight(84);
            // position offscreen
            headsUpAchievementGroup.setPosition(
                    stageUI.screenMiddleX() - headsUpAchievementGroup.getWidth() / 2,
                    stageUI.screenTop());
            // add to UI stage2
            stageUI2.addActor(headsUpAchievementGroup);
            // heads up display sequence
            headsUpAchievementGroup.addAction(Actions.sequence(
                            Actions.moveTo(headsUpAchievementGroup.getX(),
                                    stageUI.screenTop() - headsUpAchievementGroup.getHeight() - 10,
                                    0.25f),
                            Actions.delay(1.5f),
                            Actions.moveTo(
                                    stageUI.screenMiddleX() - headsUpAchievementGroup.getWidth() / 2,
                                    stageUI.screenTop(), 0.75f),
                            Actions.removeActor()
                    )
            );
            // remove the queued heads up
            this.islandGame.newEnduranceStreak = false;
        }
    }

    /** Shows the hourglass. */
    public void showHourglass() {
        // set position
        hourglassGroup.setPosition(570 - hourglassGroup.getWidth() / 2, 360 - hourglassGroup.getHeight()/2);
        // add to stage
        stageUI2.addActor(hourglassGroup);
        // The group is centred on the fixed point (570, 360) rather than the stage helpers, so a
        // 100 by 100 group lands at (520, 310); updateHourglass is called once it is on stageUI2.
        updateHourglass();
    }

    /** Shows a large text heads up that slides in from the bottom and fades out. */
    public void showLargeTextHeadsUp(String theText, final boolean seagullAfter, float delay) {
        // make sure everything is loaded already (stages, skin)
        // before attempting to show heads up text, if not then queue it
        if (islandGame.uiSkin != null && stageUI != null) {
            // the textbutton
            final TextButton headsUpText = new TextButton(
                theText, islandGame.uiSkin, "large");
            // Height 115 with bottom padding 55 keeps the large text raised inside its button.
            headsUpText.setHeight(115);
            headsUpText.padBottom(55);
            // Disabling touch keeps the heads-up from intercepting input on stageUI.
            headsUpText.setTouchable(Touchable.disabled);
            // position offstage
            headsUpText.setPosition(stageUI.screenMiddleX() - headsUpText.getWidth() / 2,
                    stageUI.screenBottom() - headsUpText.getHeight());
            // plays the seagull sound
            Runnable playSeagull = new Runnable() {
                // Plays through SoundPlayer with the settings manager.
                public void run() {
                    // Plays islandGame.seagull.
                    SoundPlayer.INSTANCE.play(islandGame.settingsManager, islandGame.seagull);
                }
            };
            // Both sequences are the same except that the seagull version plays the sound once the
            // text reaches its resting place.
            if (seagullAfter) {
                // Starting y is screenBottom minus the height, so with a bottom of 0 it starts at
                // -115, waits delay seconds, rises to 0 in 0.25 s, plays the sound, fades over 2 s
                // and removes itself.
                headsUpText.addAction(Actions.sequence(
                        // sequence
                        Actions.delay(delay),
                        Actions.moveTo(stageUI.screenMiddleX() - headsUpText.getWidth() / 2, stageUI.screenBottom(), 0.25f),
                        Actions.run(playSeagull),
                        Actions.alpha(0, 2, Interpolation.sineIn),
                        Actions.removeActor()
                ));
            } else {
                // Same motion and fade with no sound.
                headsUpText.addAction(Actions.sequence(
                    // sequence
                    Actions.delay(delay),
                    Actions.moveTo(stageUI.screenMiddleX() - headsUpText.getWidth() / 2, stageUI.screenBottom(), 0.25f),
                    Actions.alpha(0, 2, Interpolation.sineIn),
                    Actions.removeActor()
                ));
            }
            // add to the UI stage
            stageUI.addActor(headsUpText);
            // Once shown, the queued state is cleared so the text is not replayed.
            queuedLargeText = false;    // no longer queued
            largeText = "";
        } else {
            // queue until everything is loaded up
            largeText = theText;
            queuedLargeText = true;
            // Logs the queued text at debug level.
            Gdx.app.debug("showLargeTextHeadsUp queued", theText);
        }
    }

    /** Shows a number heads up. */
    public void showSPHeadsUp(Integer theNumber, float yOffset, float xOffset) {
        // No readiness check here: stageUI must already exist or addActor fails; the number and
        // both offsets pass straight to SPHeadsUp in the order given.
        SPHeadsUp spHeadsUp = new SPHeadsUp(islandGame, theNumber, yOffset, xOffset, "default");
        stageUI.addActor(spHeadsUp);
    }

    /** Shows a text heads up. */
    public void showTextHeadsUp(String theText, float yOffset, float xOffset) {
        // Text variant of showSPHeadsUp, using the same SPHeadsUp type, style and stage.
        SPHeadsUp spHeadsUp = new SPHeadsUp(islandGame, theText, yOffset, xOffset, "default");
        stageUI.addActor(spHeadsUp);
    }

    /**
     * Steps the Box2D world at a fixed time step of 1/60 s, independent of frame rate.
     *
     * @param world the world to step
     * @param delta the elapsed frame time in seconds
     */
    public void stepWorld(World world, float delta) {
        // Leftover time carries over between frames, so short frames add up until a full step is
        // due.
        accumulator += delta;
        // 0.016666668 s is one 60 Hz step; with accumulator 0 and delta 0.04 the loop runs twice
        // and leaves about 0.0067 for the next frame, while a delta of 0.01 runs no step at all;
        // nothing caps the loop, so a very long frame runs many steps.
        while (accumulator >= 0.016666668f) {
            // Box2D step with 6 velocity and 2 position iterations.
            world.step(0.016666668f, 6, 2);
            // Called after every sub-step with the fixed step, never with the raw frame delta.
            postStepRoutines(0.016666668f);
            // Subtracting rather than zeroing keeps the remainder for later frames.
            accumulator -= 0.016666668f;
        }
    }

    /** unloads achievement assets. */
    public void unloadAchievementAssets() {
        // After this both achievement and endurance-streak heads-ups fail at assetManager.get
        // until the atlas is loaded again.
        islandGame.assetManager.unload("data/achievements/achievments.atlas");
    }
}
