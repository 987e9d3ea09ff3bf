/*
 * Builds a fixed-size, non-movable achievements window from progress values read once from the
 * game's save manager. Each achievement becomes one row of the scrollable table `t`: a 100×100
 * icon group on the left, and on the right a small table holding a title and a description.
 * Percentage-based achievements show a finished icon or a locked icon with the percentage over it.
 * Event-based ones show either the real entry or a "?" placeholder with a hint. Two hold-to-scroll
 * buttons set flags that `draw` turns into repeated ScrollPane flings, paced by a timer that `act`
 * advances. The close button goes through the overridden `remove`, which clears `isShowing` and
 * asks the game to repopulate its snappable actors.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * A Window whose content is built entirely in the four-argument constructor, so it shows a
 * snapshot of progress taken when the dialog was created; later progress changes need a new
 * instance.
 */
public class LocalAchievementsDialog extends Window {

    /**A reference to the game*/
    private IslandGame islandGame;

    /**The skin this dialog was created with*/
    private Skin skin;

    /**
     * Cleared in `remove()`; nothing in this class ever sets it to true, so it reflects showing
     * state only as far as outside code sets it.
     */
    public boolean isShowing;
    /**
     * Close button placed in the top-right corner; its listener calls the overridden `remove()` so
     * cleanup runs on every close.
     */
    public ImgBtn btnClose;
    /**
     * Content table wrapped by `sp`: a header spanning two columns, then one row per achievement
     * with the icon in column one and the text table in column two.
     */
    public Table t;
    /**
     * Set while the scroll-up button is held (between touchDown and touchUp) and read each frame
     * in `draw`.
     */
    private boolean scrollUp = false;
    /**
     * Set while the scroll-down button is held and read each frame in `draw`; if both flags are
     * set, the up fling runs first and resets the timer, so the down fling is skipped that frame.
     */
    private boolean scrollDown = false;
    /**
     * Scroll pane showing `t`; flung by `draw` while a scroll button is held.
     */
    public ScrollPane sp;
    public ImgBtn btnScrollDown;
    public ImgBtn btnScrollUp;
    /**
     * Seconds since the last fling fired. `act` adds each frame's delta and `draw` resets it to 0
     * only when it fires a fling, so after a long idle the first press flings on the very next
     * frame.
     */
    private float scrollElapse = 0;
    /**
     * Non-interactive text button carrying the localized achievements title, drawn with the game's
     * `uiSkin` instead of the skin passed in.
     */
    private TextButton titlebarLabel;

    /**
     * Passes straight to Window and builds no table, scroll pane or buttons; `islandGame` stays
     * null, and the overridden `remove()` then skips the snap-point refresh.
     */
    public LocalAchievementsDialog(String title, Skin skin) {
        super(title, skin);
    }

    /**
     * Same as the skin-based pass-through: only the Window itself is set up, with no achievement
     * content, buttons or game reference.
     */
    public LocalAchievementsDialog(String title, WindowStyle windowStyle) {
        super(title, windowStyle);
    }

    /**
     * Reads every achievement value from `saveManager` once, builds all icon groups and rows into
     * `t`, wraps `t` in a scroll pane, and then positions the scroll, close and title actors
     * against the 700×500 size set near the start.
     */
    public LocalAchievementsDialog(IslandGame islandGame2, String title,
                                   Skin skin2,
                                   String windowStyleName) {
        super(title, skin2, windowStyleName);
        // The window stays where the caller places it; dragging the title bar does not move it.
        setMovable(false);
        this.islandGame = islandGame2;
        this.skin = skin2;

        // Turns off clipping so actors added directly with `addActor`, such as the corner buttons,
        // are not cut at the window's bounds when they reach its edges.
        setClip(false);
        // Must come before any `getWidth()`/`getHeight()` call below; the button and title
        // positions at the end of the constructor are computed from these 700 and 500 values.
        setSize(700, 500);

        // Close button built from the "btnBlank1" base with the "imgBtnCancel" image; scaling to
        // 0.4 shrinks only how it draws, not its reported width or height.
        this.btnClose = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        this.btnClose.setScale(0.4f);

        this.t = new Table();

        // Row defaults apply to cells added to this row, so the title cell spans both the icon
        // column and the text column and is centred across the full width.
        this.t.row().expandX().colspan(2);
        this.t.add(new Label(this.islandGame.languageStrings.get("achievements"), skin2, "default"))
                .align(Align.center).center();

        // A second full-width row of dashes, centred like the heading, separates the heading from
        // the achievement rows.
        this.t.row().expandX().colspan(2);
        this.t
                .add(new Label("----------------", skin2, "default"))
                .align(Align.center).center();

        // Pattern repeated for each percentage achievement: a value of 100 or more (values above
        // 100 also count) gets the finished icon alone; anything lower gets the shared locked icon
        // with "N%" over it. The Integer is auto-unboxed for the comparison, so a null return
        // would throw here.
        Integer liquidatorProgress = this.islandGame.saveManager.getLiquidatorProgress();
        // A plain Group does no layout, so children keep the explicit sizes and positions set on
        // them; the Table sees only the group's own width and height.
        Group liquidatorGroup = new Group();
        if (liquidatorProgress >= 100) {

            // The atlas is fetched from the asset manager every time an icon is built, so it must
            // already be loaded before this dialog is constructed or `get` fails.
            Image water = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementWater"));
            // Fixed 100×100 so every icon matches the 100-unit row height set when the rows are
            // added.
            water.setSize(100, 100);
            liquidatorGroup.addActor(water);

        } else {

            // Locked icon region used by every unfinished percentage achievement and every hidden
            // achievement below.
            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);
            // Label construction sizes the label to its text's preferred width and height, so
            // `getWidth()` on the next line already gives the text width.
            Label label = new Label(liquidatorProgress + "%", skin2, "default");
            // Horizontal centring inside the 100-wide icon: for a 40-wide "37%" label, x = 100/2 −
            // 40/2 = 30, so the text spans 30..70.
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            // Vertical centring works the same way: a 20-high label gets y = 50 − 10 = 40 within
            // the 100-high icon.
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);
            // The icon is added before the label so the percentage draws on top of it; reversing
            // the order would hide the text behind the image.
            liquidatorGroup.addActor(noAchievement);
            liquidatorGroup.addActor(label);
        }

        // Same threshold as above: 100 or more shows the water icon, and a lower value shows the
        // locked icon with the percentage.
        Integer rainManProgress = this.islandGame.saveManager.getRainManProgress();
        Group rainManGroup = new Group();
        if (rainManProgress >= 100) {

            Image water = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementWater"));
            water.setSize(100, 100);
            rainManGroup.addActor(water);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);
            Label label = new Label(rainManProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);
            rainManGroup.addActor(noAchievement);
            rainManGroup.addActor(label);
        }

        // Third water-icon achievement, built the same way; a value of 0 shows "0%" centred on the
        // locked icon.
        Integer aquaManProgress = this.islandGame.saveManager.getAquaManProgress();
        Group aquaManGroup = new Group();
        if (aquaManProgress >= 100) {

            Image water = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementWater"));
            water.setSize(100, 100);
            aquaManGroup.addActor(water);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(aquaManProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);
            aquaManGroup.addActor(noAchievement);
            aquaManGroup.addActor(label);
        }

        // Last of the water-icon group; completion is still decided only by reaching 100.
        Integer waterBenderProgress = this.islandGame.saveManager.getWaterBenderProgress();
        Group waterBenderGroup = new Group();
        if (waterBenderProgress >= 100) {

            Image water = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementWater"));
            water.setSize(100, 100);
            waterBenderGroup.addActor(water);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(waterBenderProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);
            waterBenderGroup.addActor(noAchievement);
            waterBenderGroup.addActor(label);
        }

        // Fish-icon achievements start here and use the "localAchievementFish" region on
        // completion; the locked state is the same as for the water group.
        Integer sushiChefProgress = this.islandGame.saveManager.getSushiChefProgress();
        Group sushiChefGroup = new Group();
        if (sushiChefProgress >= 100) {

            // The same fish region is reused by the following fish achievements and by the two
            // fish rows near the end.
            Image fish = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementFish"));
            fish.setSize(100, 100);
            sushiChefGroup.addActor(fish);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(sushiChefProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);

            sushiChefGroup.addActor(noAchievement);
            sushiChefGroup.addActor(label);
        }

        // Fish icon when the value reaches 100, otherwise the locked icon with a centred
        // percentage.
        Integer sharpshooterProgress = this.islandGame.saveManager.getSharpshooterProgress();
        Group sharpshooterGroup = new Group();
        if (sharpshooterProgress >= 100) {

            Image fish = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementFish"));
            fish.setSize(100, 100);
            sharpshooterGroup.addActor(fish);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(sharpshooterProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);

            sharpshooterGroup.addActor(noAchievement);
            sharpshooterGroup.addActor(label);
        }

        // Fish-icon achievement; a value like 99 still counts as unfinished and shows "99%".
        Integer fisherKingProgress = this.islandGame.saveManager.getFisherKingProgress();
        Group fisherKingGroup = new Group();
        if (fisherKingProgress >= 100) {

            Image fish = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementFish"));
            fish.setSize(100, 100);
            fisherKingGroup.addActor(fish);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(fisherKingProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);

            fisherKingGroup.addActor(noAchievement);
            fisherKingGroup.addActor(label);
        }

        // Last fish-icon percentage achievement before the bottle group.
        Integer poseidonProgress = this.islandGame.saveManager.getPoseidonProgress();
        Group poseidonGroup = new Group();
        if (poseidonProgress >= 100) {

            Image fish = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementFish"));
            fish.setSize(100, 100);
            poseidonGroup.addActor(fish);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(poseidonProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);

            poseidonGroup.addActor(noAchievement);
            poseidonGroup.addActor(label);
        }

        // Bottle-icon achievements use the "localAchievementBottle" region once their value
        // reaches 100.
        Integer memoWriterProgress = this.islandGame.saveManager.getMemoWriterProgress();
        Group memoWriterGroup = new Group();
        if (memoWriterProgress >= 100) {

            Image bottle = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementBottle"));
            bottle.setSize(100, 100);
            memoWriterGroup.addActor(bottle);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(memoWriterProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);

            memoWriterGroup.addActor(noAchievement);
            memoWriterGroup.addActor(label);
        }

        // Bottle icon at 100 or more; below that, the locked icon and percentage label.
        Integer scribeProgress = this.islandGame.saveManager.getScribeProgress();
        Group scribeGroup = new Group();
        if (scribeProgress >= 100) {

            Image bottle = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementBottle"));
            bottle.setSize(100, 100);
            scribeGroup.addActor(bottle);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(scribeProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);

            scribeGroup.addActor(noAchievement);
            scribeGroup.addActor(label);
        }

        // Bottle-icon achievement built by the same threshold pattern.
        Integer messengerProgress = this.islandGame.saveManager.getMessengerProgress();
        Group messengerGroup = new Group();
        if (messengerProgress >= 100) {

            Image bottle = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementBottle"));
            bottle.setSize(100, 100);
            messengerGroup.addActor(bottle);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(messengerProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);

            messengerGroup.addActor(noAchievement);
            messengerGroup.addActor(label);
        }

        // Last bottle-icon achievement.
        Integer mailmanProgress = this.islandGame.saveManager.getMailmanProgress();
        Group mailmanGroup = new Group();
        if (mailmanProgress >= 100) {

            Image bottle = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementBottle"));
            bottle.setSize(100, 100);
            mailmanGroup.addActor(bottle);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(mailmanProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);

            mailmanGroup.addActor(noAchievement);
            mailmanGroup.addActor(label);
        }

        // Wood-icon achievements use the "localAchievementWood" region when complete.
        Integer woodCollectorProgress = this.islandGame.saveManager.getWoodCollectorProgress();
        Group woodCollectorGroup = new Group();
        if (woodCollectorProgress >= 100) {

            Image wood = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementWood"));
            wood.setSize(100, 100);
            woodCollectorGroup.addActor(wood);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(woodCollectorProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);

            woodCollectorGroup.addActor(noAchievement);
            woodCollectorGroup.addActor(label);
        }

        // Wood icon at 100 or more, otherwise the locked icon with a percentage.
        Integer busyBeaverProgress = this.islandGame.saveManager.getBusyBeaverProgress();
        Group busyBeaverGroup = new Group();
        if (busyBeaverProgress >= 100) {

            Image wood = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementWood"));
            wood.setSize(100, 100);
            busyBeaverGroup.addActor(wood);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(busyBeaverProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);

            busyBeaverGroup.addActor(noAchievement);
            busyBeaverGroup.addActor(label);
        }

        // Wood-icon achievement following the same threshold pattern.
        Integer lumberjackProgress = this.islandGame.saveManager.getLumberjackProgress();
        Group lumberjackGroup = new Group();
        if (lumberjackProgress >= 100) {

            Image wood = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementWood"));
            wood.setSize(100, 100);
            lumberjackGroup.addActor(wood);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(lumberjackProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);

            lumberjackGroup.addActor(noAchievement);
            lumberjackGroup.addActor(label);
        }

        // Last wood-icon achievement.
        Integer logDriverProgress = this.islandGame.saveManager.getLogDriverProgress();
        Group logDriverGroup = new Group();
        if (logDriverProgress >= 100) {

            Image wood = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementWood"));
            wood.setSize(100, 100);
            logDriverGroup.addActor(wood);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(logDriverProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);

            logDriverGroup.addActor(noAchievement);
            logDriverGroup.addActor(label);
        }

        // Sleep-icon achievements use the "localAchievementSleep" region when complete.
        Integer lazyBonesProgress = this.islandGame.saveManager.getLazyBonesProgress();
        Group lazyBonesGroup = new Group();
        if (lazyBonesProgress >= 100) {

            Image sleep = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementSleep"));
            sleep.setSize(100, 100);
            lazyBonesGroup.addActor(sleep);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(lazyBonesProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);

            lazyBonesGroup.addActor(noAchievement);
            lazyBonesGroup.addActor(label);
        }

        // Sleep icon at 100 or more; a lower value shows the percentage over the locked icon.
        Integer slackerProgress = this.islandGame.saveManager.getSlackerProgress();
        Group slackerGroup = new Group();
        if (slackerProgress >= 100) {

            Image sleep = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementSleep"));
            sleep.setSize(100, 100);
            slackerGroup.addActor(sleep);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(slackerProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);

            slackerGroup.addActor(noAchievement);
            slackerGroup.addActor(label);
        }

        // Sleep-icon achievement built the same way.
        Integer beachBumProgress = this.islandGame.saveManager.getBeachBumProgress();
        Group beachBumGroup = new Group();
        if (beachBumProgress >= 100) {

            Image sleep = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementSleep"));
            sleep.setSize(100, 100);
            beachBumGroup.addActor(sleep);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(beachBumProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);

            beachBumGroup.addActor(noAchievement);
            beachBumGroup.addActor(label);
        }

        // Last percentage achievement; all icon groups exist before any of their rows are added to
        // `t`.
        Integer narcolepticProgress = this.islandGame.saveManager.getNarcolepticProgress();
        Group narcolepticGroup = new Group();
        if (narcolepticProgress >= 100) {

            Image sleep = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementSleep"));
            sleep.setSize(100, 100);
            narcolepticGroup.addActor(sleep);

        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);

            Label label = new Label(narcolepticProgress + "%", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);

            narcolepticGroup.addActor(noAchievement);
            narcolepticGroup.addActor(label);
        }

        // A Group is not a layout widget, so the Table uses its actual width as its preferred
        // width. Only this group gets a width (110), and the other groups stay at 0, so this row's
        // 110 sets the width of the whole icon column and leaves a 10-unit gap before the text
        // column.
        liquidatorGroup.setWidth(110);
        // Each achievement gets its own row: the icon group, then an inner table with title and description
        this.t.row().height(100);

        // Left alignment pins the zero-height group's origin at the cell's left edge so the icon
        // draws at the column start.
        this.t.add(liquidatorGroup).align(Align.left).left();
        // Inner two-row table: the localized name in the "default" label style above the localized
        // description in the "small" style.
        Table liquidatorTable = new Table();
        liquidatorTable.add(new Label(this.islandGame.languageStrings.get("liquidator"), skin2, "default"))
                .align(Align.left)
                .left();

        liquidatorTable.row();
        liquidatorTable.add(new Label(this.islandGame.languageStrings.get("liquidatorDesc"), skin2, "small"))
                .align(Align.left).left();

        // Adds the text table to the same row as the icon, making it the second column; a `row()`
        // before this line would push the text under the icon instead.
        this.t.add(liquidatorTable).align(Align.left).left();

        // Each achievement repeats the same order: start a 100-high row, add the icon group, then
        // add the title/description table into that row's second cell.
        this.t.row().height(100);
        this.t.add(rainManGroup).align(Align.left).left();
        Table rainManTable = new Table();

        // Localized title looked up by key; the key strings must exist in `languageStrings` for
        // the label to show meaningful text.
        rainManTable.add(new Label(this.islandGame.languageStrings.get("rainMan"), skin2, "default")).align(Align.left)
                .left();
        rainManTable.row();
        rainManTable.add(new Label(this.islandGame.languageStrings.get("rainManDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(rainManTable).align(Align.left).left();

        // Rows appear in the order they are added here, which is the on-screen order from top to
        // bottom.
        this.t.row().height(100);
        this.t.add(aquaManGroup).align(Align.left).left();
        Table aquaManTable = new Table();

        aquaManTable.add(new Label(this.islandGame.languageStrings.get("aquaMan"), skin2, "default")).align(Align.left)
                .left();
        aquaManTable.row();
        aquaManTable.add(new Label(this.islandGame.languageStrings.get("aquaManDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(aquaManTable).align(Align.left).left();

        // Same row structure; the description is a non-wrapping "small" label, so long text widens
        // the second column.
        this.t.row().height(100);
        this.t.add(waterBenderGroup).align(Align.left).left();
        Table waterBenderTable = new Table();

        waterBenderTable.add(new Label(this.islandGame.languageStrings.get("waterBender"), skin2, "default"))
                .align(Align.left)
                .left();
        waterBenderTable.row();
        waterBenderTable.add(new Label(this.islandGame.languageStrings.get("waterBenderDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(waterBenderTable).align(Align.left).left();

        // Fish-icon achievements begin here in the on-screen list, following the water ones.
        this.t.row().height(100);
        this.t.add(sushiChefGroup).align(Align.left).left();
        Table sushiChefTable = new Table();

        sushiChefTable.add(new Label(this.islandGame.languageStrings.get("sushiChef"), skin2, "default"))
                .align(Align.left)
                .left();
        sushiChefTable.row();
        sushiChefTable.add(new Label(this.islandGame.languageStrings.get("sushiChefDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(sushiChefTable).align(Align.left).left();

        // Row for the second fish-icon achievement; same icon/text layout.
        this.t.row().height(100);
        this.t.add(sharpshooterGroup).align(Align.left).left();
        Table sharpshooterTable = new Table();

        sharpshooterTable.add(new Label(this.islandGame.languageStrings.get("sharpshooter"), skin2, "default"))
                .align(Align.left)
                .left();
        sharpshooterTable.row();
        sharpshooterTable.add(new Label(this.islandGame.languageStrings.get("sharpshooterDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(sharpshooterTable).align(Align.left).left();

        // Same two-cell row; the group here was filled by the fish-icon threshold check above.
        this.t.row().height(100);
        this.t.add(fisherKingGroup).align(Align.left).left();
        Table fisherKingTable = new Table();

        fisherKingTable.add(new Label(this.islandGame.languageStrings.get("fisherKing"), skin2, "default"))
                .align(Align.left)
                .left();
        fisherKingTable.row();
        fisherKingTable.add(new Label(this.islandGame.languageStrings.get("fisherKingDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(fisherKingTable).align(Align.left).left();

        // Last fish-icon row before the bottle rows.
        this.t.row().height(100);
        this.t.add(poseidonGroup).align(Align.left).left();
        Table poseidonTable = new Table();

        poseidonTable.add(new Label(this.islandGame.languageStrings.get("poseidon"), skin2, "default"))
                .align(Align.left)
                .left();
        poseidonTable.row();
        poseidonTable.add(new Label(this.islandGame.languageStrings.get("poseidonDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(poseidonTable).align(Align.left).left();

        // Bottle-icon rows start here.
        this.t.row().height(100);
        this.t.add(memoWriterGroup).align(Align.left).left();
        Table memoWriterTable = new Table();

        memoWriterTable.add(new Label(this.islandGame.languageStrings.get("memoWriter"), skin2, "default"))
                .align(Align.left)
                .left();
        memoWriterTable.row();
        memoWriterTable.add(new Label(this.islandGame.languageStrings.get("memoWriterDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(memoWriterTable).align(Align.left).left();

        // Same two-cell row; the description key is the title key plus "Desc".
        this.t.row().height(100);
        this.t.add(scribeGroup).align(Align.left).left();
        Table scribeTable = new Table();

        scribeTable.add(new Label(this.islandGame.languageStrings.get("scribe"), skin2, "default")).align(Align.left)
                .left();
        scribeTable.row();
        scribeTable.add(new Label(this.islandGame.languageStrings.get("scribeDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(scribeTable).align(Align.left).left();

        this.t.row().height(100);
        // Same icon-then-text row structure for the next bottle achievement.
        this.t.add(messengerGroup).align(Align.left).left();
        Table messengerTable = new Table();

        messengerTable.add(new Label(this.islandGame.languageStrings.get("messenger"), skin2, "default"))
                .align(Align.left)
                .left();
        messengerTable.row();
        messengerTable.add(new Label(this.islandGame.languageStrings.get("messengerDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(messengerTable).align(Align.left).left();

        this.t.row().height(100);
        // Last bottle-icon row.
        this.t.add(mailmanGroup).align(Align.left).left();
        Table mailmanTable = new Table();

        mailmanTable.add(new Label(this.islandGame.languageStrings.get("mailman"), skin2, "default")).align(Align.left)
                .left();
        mailmanTable.row();
        mailmanTable.add(new Label(this.islandGame.languageStrings.get("mailmanDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(mailmanTable).align(Align.left).left();

        // Wood-icon rows start here.
        this.t.row().height(100);
        this.t.add(woodCollectorGroup).align(Align.left).left();
        Table woodCollectorTable = new Table();

        woodCollectorTable.add(new Label(this.islandGame.languageStrings.get("woodCollector"), skin2, "default"))
                .align(Align.left)
                .left();
        woodCollectorTable.row();
        woodCollectorTable.add(new Label(this.islandGame.languageStrings.get("woodCollectorDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(woodCollectorTable).align(Align.left).left();

        // Same icon-then-text row for the next wood achievement.
        this.t.row().height(100);
        this.t.add(busyBeaverGroup).align(Align.left).left();
        Table busyBeaverTable = new Table();

        busyBeaverTable.add(new Label(this.islandGame.languageStrings.get("busyBeaver"), skin2, "default"))
                .align(Align.left)
                .left();
        busyBeaverTable.row();
        busyBeaverTable.add(new Label(this.islandGame.languageStrings.get("busyBeaverDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(busyBeaverTable).align(Align.left).left();

        // Same structure; the blank line before the final `add` does not change the layout.
        this.t.row().height(100);
        this.t.add(lumberjackGroup).align(Align.left).left();
        Table lumberjackTable = new Table();

        lumberjackTable.add(new Label(this.islandGame.languageStrings.get("lumberjack"), skin2, "default"))
                .align(Align.left)
                .left();
        lumberjackTable.row();
        lumberjackTable.add(new Label(this.islandGame.languageStrings.get("lumberjackDesc"), skin2, "small"))
                .align(Align.left).left();

        this.t.add(lumberjackTable).align(Align.left).left();

        // Last wood-icon row.
        this.t.row().height(100);
        this.t.add(logDriverGroup).align(Align.left).left();
        Table logDriverTable = new Table();

        logDriverTable.add(new Label(this.islandGame.languageStrings.get("logDriver"), skin2, "default"))
                .align(Align.left)
                .left();
        logDriverTable.row();
        logDriverTable.add(new Label(this.islandGame.languageStrings.get("logDriverDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(logDriverTable).align(Align.left).left();

        // Sleep-icon rows start here.
        this.t.row().height(100);
        this.t.add(lazyBonesGroup).align(Align.left).left();
        Table lazyBonesTable = new Table();

        lazyBonesTable.add(new Label(this.islandGame.languageStrings.get("lazyBones"), skin2, "default"))
                .align(Align.left)
                .left();
        lazyBonesTable.row();
        lazyBonesTable.add(new Label(this.islandGame.languageStrings.get("lazyBonesDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(lazyBonesTable).align(Align.left).left();

        // Same icon-then-text row for the next sleep achievement.
        this.t.row().height(100);
        this.t.add(slackerGroup).align(Align.left).left();
        Table slackerTable = new Table();

        slackerTable.add(new Label(this.islandGame.languageStrings.get("slacker"), skin2, "default")).align(Align.left)
                .left();
        slackerTable.row();
        slackerTable.add(new Label(this.islandGame.languageStrings.get("slackerDesc"), skin2, "small"))
                .align(Align.left).left();

        this.t.add(slackerTable).align(Align.left).left();

        // Same structure for the next sleep-icon achievement.
        this.t.row().height(100);
        this.t.add(beachBumGroup).align(Align.left).left();
        Table beachBumTable = new Table();

        beachBumTable.add(new Label(this.islandGame.languageStrings.get("beachBum"), skin2, "default"))
                .align(Align.left)
                .left();
        beachBumTable.row();
        beachBumTable.add(new Label(this.islandGame.languageStrings.get("beachBumDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(beachBumTable).align(Align.left).left();

        // Last percentage-based row; the event-based achievements follow.
        this.t.row().height(100);
        this.t.add(narcolepticGroup).align(Align.left).left();
        Table narcolepticTable = new Table();

        narcolepticTable.add(new Label(this.islandGame.languageStrings.get("narcoleptic"), skin2, "default"))
                .align(Align.left)
                .left();
        narcolepticTable.row();
        narcolepticTable.add(new Label(this.islandGame.languageStrings.get("narcolepticDesc"), skin2, "small"))
                .align(Align.left).left();
        this.t.add(narcolepticTable).align(Align.left).left();

        // Event-based achievements from here on test whether a saved count is above zero rather
        // than reaching a percentage, and each branch adds its own row. A count of 0 (or less)
        // shows the "?" placeholder with the shared "hiddenAchievement" title and a hint in place
        // of the description.
        Group buddyGroup = new Group();
        if (this.islandGame.saveManager.getTotalWilsons() > 0) {
            // Earned state: the region specific to this achievement, sized 100×100 like every
            // other icon.
            Image sleep = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementWilson"));
            sleep.setSize(100, 100);
            buddyGroup.addActor(sleep);
            
            this.t.row().height(100);
            this.t.add(buddyGroup).align(Align.left).left();
            Table buddyTable = new Table();

            buddyTable.add(new Label(this.islandGame.languageStrings.get("myBuddyAndMe"), skin2, "default"))
                    .align(Align.left)
                    .left();
            buddyTable.row();
            buddyTable.add(new Label(this.islandGame.languageStrings.get("myBuddyAndMeDesc"), skin2, "small"))
                    .align(Align.left).left();
            this.t.add(buddyTable).align(Align.left).left();
            
        } else {

            // Hidden state: the locked icon with a centred "?" in place of a percentage, using the
            // same centring arithmetic as above.
            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);
            Label label = new Label("?", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);
            buddyGroup.addActor(noAchievement);
            buddyGroup.addActor(label);

            this.t.row().height(100);
            this.t.add(buddyGroup).align(Align.left).left();
            Table buddyTable = new Table();

            // The generic hidden title replaces the real name, and the hint key replaces the
            // description.
            buddyTable.add(new Label(this.islandGame.languageStrings.get("hiddenAchievement"), skin2, "default"))
                    .align(Align.left)
                    .left();
            buddyTable.row();
            buddyTable.add(new Label(this.islandGame.languageStrings.get("myBuddyAndMeHint"), skin2, "small"))
                    .align(Align.left).left();
            this.t.add(buddyTable).align(Align.left).left();

        }

        // Same earned-or-hidden pattern, driven by `getTotalHereWeGoWilsons()`.
        Group hereWeGoGroup = new Group();
        if (this.islandGame.saveManager.getTotalHereWeGoWilsons() > 0) {
            Image sleep = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementHereWeGoWilson"));
            sleep.setSize(100, 100);
            hereWeGoGroup.addActor(sleep);

            this.t.row().height(100);
            this.t.add(hereWeGoGroup).align(Align.left).left();
            Table hereWeGoTable = new Table();

            hereWeGoTable.add(new Label(this.islandGame.languageStrings.get("hereWeGoWilson"), skin2, "default"))
                    .align(Align.left)
                    .left();
            hereWeGoTable.row();
            // A wrapping label reports a preferred width of 0 in scene2d, so the cell's
            // `width(360)` is what gives it room; without it the text would wrap word by word in a
            // near-zero column. Example: a 900-unit-long description at width 360 lays out as
            // three lines.
            Label label = new Label(this.islandGame.languageStrings.get("hereWeGoWilsonDesc"), skin2, "small");
            label.setWrap(true);
            // The actor width is set to match the cell, so the wrap width is correct even before
            // the table lays it out.
            label.setWidth(360);
            hereWeGoTable.add(label).width(360).align(Align.left).left();
            this.t.add(hereWeGoTable).align(Align.left).left();

            // Sizes `t` to the preferred size of the rows added so far; the scroll pane still lays
            // its widget out again when it is laid out itself.
            this.t.pack();

        } else {

            // Hidden state for this achievement: locked icon and "?", as with the other
            // event-based entries.
            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);
            Label label = new Label("?", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);
            hereWeGoGroup.addActor(noAchievement);
            hereWeGoGroup.addActor(label);

            this.t.row().height(100);
            this.t.add(hereWeGoGroup).align(Align.left).left();
            Table hereWeGoTable = new Table();

            hereWeGoTable.add(new Label(this.islandGame.languageStrings.get("hiddenAchievement"), skin2, "default"))
                    .align(Align.left)
                    .left();
            hereWeGoTable.row();
            // The hint also wraps at 360, for the same zero-preferred-width reason as the earned
            // description.
            Label hereWeGoLabel = new Label(this.islandGame.languageStrings.get("hereWeGoWilsonHint"), skin2, "small");
            hereWeGoLabel.setWrap(true);
            hereWeGoLabel.setWidth(360);
            hereWeGoTable.add(hereWeGoLabel).width(360).align(Align.left).left();
            this.t.add(hereWeGoTable).align(Align.left).left();

        }

        // Same earned-or-hidden pattern, driven by `getTotalImSorryWilsons()`; both branches wrap
        // their second line at 360.
        Group imSorryGroup = new Group();
        if (this.islandGame.saveManager.getTotalImSorryWilsons() > 0) {
            Image sleep = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementImSorryWilson"));
            sleep.setSize(100, 100);
            imSorryGroup.addActor(sleep);

            this.t.row().height(100);
            this.t.add(imSorryGroup).align(Align.left).left();
            Table imSorryTable = new Table();

            imSorryTable.add(new Label(this.islandGame.languageStrings.get("sorryWilson"), skin2, "default"))
                    .align(Align.left).left();
            imSorryTable.row();
            // Wrapped description; the cell width below, not the label's own preferred size,
            // decides the line length.
            Label imSorryLabel = new Label(this.islandGame.languageStrings.get("sorryWilsonDesc"), skin2, "small");
            imSorryLabel.setWrap(true);
            imSorryLabel.setWidth(360);
            imSorryTable.add(imSorryLabel).width(360).align(Align.left).left();
            this.t.add(imSorryTable).align(Align.left).left();

        } else {

            // Hidden state: locked icon with "?" and a wrapped hint.
            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);
            Label label = new Label("?", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);
            imSorryGroup.addActor(noAchievement);
            imSorryGroup.addActor(label);

            this.t.row().height(100);
            this.t.add(imSorryGroup).align(Align.left).left();
            Table imSorryTable = new Table();

            imSorryTable.add(new Label(this.islandGame.languageStrings.get("hiddenAchievement"), skin2, "default"))
                    .align(Align.left).left();
            imSorryTable.row();
            Label imSorryHintLabel = new Label(this.islandGame.languageStrings.get("sorryWilsonHint"), skin2, "small");
            imSorryHintLabel.setWrap(true);
            imSorryHintLabel.setWidth(360);
            imSorryTable.add(imSorryHintLabel).width(360).align(Align.left).left();
            this.t.add(imSorryTable).align(Align.left).left();

        }

        // Rescue-based achievement: earned when `getRescuedShip()` is above 0, otherwise hidden
        // with its hint.
        Group shipGroup = new Group();
        if (this.islandGame.saveManager.getRescuedShip() > 0) {
            Image sleep = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementShip"));
            sleep.setSize(100, 100);
            shipGroup.addActor(sleep);

            this.t.row().height(100);
            this.t.add(shipGroup).align(Align.left).left();
            Table shipTable = new Table();

            shipTable.add(new Label(this.islandGame.languageStrings.get("cruisingTheCaribbean"), skin2, "default"))
                    .align(Align.left).left();
            shipTable.row();
            shipTable.add(new Label(this.islandGame.languageStrings.get("cruisingTheCaribbeanDesc"), skin2, "small"))
                    .align(Align.left).left();
            this.t.add(shipTable).align(Align.left).left();
            
        } else {

            // Hidden state for the ship rescue, built like the other "?" placeholders.
            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);
            Label label = new Label("?", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);
            shipGroup.addActor(noAchievement);
            shipGroup.addActor(label);

            this.t.row().height(100);
            this.t.add(shipGroup).align(Align.left).left();
            Table shipTable = new Table();

            shipTable.add(new Label(this.islandGame.languageStrings.get("hiddenAchievement"), skin2, "default"))
                    .align(Align.left).left();
            shipTable.row();
            shipTable.add(new Label(this.islandGame.languageStrings.get("cruisingTheCaribbeanHint"), skin2, "small"))
                    .align(Align.left).left();
            this.t.add(shipTable).align(Align.left).left();

        }

        // Same rescue pattern for `getRescuedPirates()`, with its own icon region when earned.
        Group piratesGroup = new Group();
        if (this.islandGame.saveManager.getRescuedPirates() > 0) {
            Image sleep = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementPirates"));
            sleep.setSize(100, 100);
            piratesGroup.addActor(sleep);
            
            this.t.row().height(100);
            this.t.add(piratesGroup).align(Align.left).left();
            Table piratesTable = new Table();

            piratesTable.add(new Label(this.islandGame.languageStrings.get("walkThePlank"), skin2, "default"))
                    .align(Align.left)
                    .left();
            piratesTable.row();
            piratesTable.add(new Label(this.islandGame.languageStrings.get("walkThePlankDesc"), skin2, "small"))
                    .align(Align.left).left();
            this.t.add(piratesTable).align(Align.left).left();
            
        } else {

            // Hidden state for the pirate rescue.
            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);
            Label label = new Label("?", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);
            piratesGroup.addActor(noAchievement);
            piratesGroup.addActor(label);
            
            this.t.row().height(100);
            this.t.add(piratesGroup).align(Align.left).left();
            Table piratesTable = new Table();

            piratesTable.add(new Label(this.islandGame.languageStrings.get("hiddenAchievement"), skin2, "default"))
                    .align(Align.left)
                    .left();
            piratesTable.row();
            piratesTable.add(new Label(this.islandGame.languageStrings.get("walkThePlankHint"), skin2, "small"))
                    .align(Align.left).left();
            this.t.add(piratesTable).align(Align.left).left();

        }

        // Same rescue pattern for `getRescuedAliens()`; the earned icon is the
        // "localAchievementUFO" region.
        Group aliensGroup = new Group();
        if (this.islandGame.saveManager.getRescuedAliens() > 0) {
            Image sleep = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementUFO"));
            sleep.setSize(100, 100);
            aliensGroup.addActor(sleep);
            
            this.t.row().height(100);
            this.t.add(aliensGroup).align(Align.left).left();
            Table aliensTable = new Table();

            aliensTable.add(new Label(this.islandGame.languageStrings.get("intergalacticGuineaPig"), skin2, "default"))
                    .align(Align.left)
                    .left();
            aliensTable.row();
            aliensTable.add(new Label(this.islandGame.languageStrings.get("intergalacticGuineaPigDesc"), skin2, "small"))
                    .align(Align.left).left();
            this.t.add(aliensTable).align(Align.left).left();
            
        } else {

            // Hidden state for the alien rescue.
            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);
            Label label = new Label("?", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);
            aliensGroup.addActor(noAchievement);
            aliensGroup.addActor(label);
            
            this.t.row().height(100);
            this.t.add(aliensGroup).align(Align.left).left();
            Table aliensTable = new Table();

            aliensTable.add(new Label(this.islandGame.languageStrings.get("hiddenAchievement"), skin2, "default"))
                    .align(Align.left).left();
            aliensTable.row();
            aliensTable.add(new Label(this.islandGame.languageStrings.get("intergalacticGuineaPigHint"), skin2, "small"))
                    .align(Align.left).left();
            this.t.add(aliensTable).align(Align.left).left();

        }

        // Same rescue pattern for `getRescuedKraken()`.
        Group krakenGroup = new Group();
        if (this.islandGame.saveManager.getRescuedKraken() > 0) {
            Image sleep = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementKraken"));
            sleep.setSize(100, 100);
            krakenGroup.addActor(sleep);
            
            this.t.row().height(100);
            this.t.add(krakenGroup).align(Align.left).left();
            Table krakenTable = new Table();
            
            krakenTable.add(new Label(this.islandGame.languageStrings.get("releaseTheKraken"), skin2, "default"))
                    .align(Align.left)
                    .left();
            krakenTable.row();
            krakenTable.add(new Label(this.islandGame.languageStrings.get("releaseTheKrakenDesc"), skin2, "small"))
                    .align(Align.left).left();
            this.t.add(krakenTable).align(Align.left).left();
            
        } else {

            // Hidden state for the kraken rescue.
            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);
            Label label = new Label("?", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);
            krakenGroup.addActor(noAchievement);
            krakenGroup.addActor(label);
            
            this.t.row().height(100);
            this.t.add(krakenGroup).align(Align.left).left();
            Table krakenTable = new Table();

            krakenTable.add(new Label(this.islandGame.languageStrings.get("hiddenAchievement"), skin2, "default"))
                    .align(Align.left).left();
            krakenTable.row();
            krakenTable.add(new Label(this.islandGame.languageStrings.get("releaseTheKrakenHint"), skin2, "small"))
                    .align(Align.left).left();
            this.t.add(krakenTable).align(Align.left).left();

        }

        // Earned when `getRescuedRaft()` is above 0; otherwise the placeholder with the raft hint.
        Group raftGroup = new Group();
        if (this.islandGame.saveManager.getRescuedRaft() > 0) {
            Image sleep = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementRaft"));
            sleep.setSize(100, 100);
            raftGroup.addActor(sleep);
            
            this.t.row().height(100);
            this.t.add(raftGroup).align(Align.left).left();
            Table raftTable = new Table();

            raftTable.add(new Label(this.islandGame.languageStrings.get("completedRaft"), skin2, "default"))
                    .align(Align.left)
                    .left();
            raftTable.row();
            raftTable.add(new Label(this.islandGame.languageStrings.get("completedRaftDesc"), skin2, "small"))
                    .align(Align.left).left();
            this.t.add(raftTable).align(Align.left).left();
            
        } else {

            // Hidden state for the raft entry.
            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);
            Label label = new Label("?", skin2, "default");
            float x = noAchievement.getWidth() / 2 - label.getWidth() / 2;
            label.setPosition(x, noAchievement.getHeight() / 2 - label.getHeight() / 2);
            raftGroup.addActor(noAchievement);
            raftGroup.addActor(label);
            
            this.t.row().height(100);
            this.t.add(raftGroup).align(Align.left).left();
            Table raftTable = new Table();

            raftTable.add(new Label(this.islandGame.languageStrings.get("hiddenAchievement"), skin2, "default"))
                    .align(Align.left)
                    .left();
            raftTable.row();
            raftTable.add(new Label(this.islandGame.languageStrings.get("completedRaftHint"), skin2, "small"))
                    .align(Align.left).left();
            this.t.add(raftTable).align(Align.left).left();

        }

        // Count-based fish entry: the fish icon appears once `getTotalWhoppers()` is above 0.
        Group whoppersGroup = new Group();
        if (this.islandGame.saveManager.getTotalWhoppers() > 0) {
            Image fish = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementFish"));
            fish.setSize(100, 100);
            whoppersGroup.addActor(fish);

            this.t.row().height(100);
            this.t.add(whoppersGroup).align(Align.left).left();
            Table whoppersTable = new Table();

            whoppersTable.add(new Label(this.islandGame.languageStrings.get("itsAWhopper"), skin2, "default"))
                    .align(Align.left)
                    .left();
            whoppersTable.row();
            whoppersTable.add(new Label(this.islandGame.languageStrings.get("itsAWhopperDesc"), skin2, "small"))
                    .align(Align.left).left();
            this.t.add(whoppersTable).align(Align.left).left();
            
        } else {

            // The locked state here keeps the real title and description and differs from the
            // earned state only by the plain locked icon, with no "?" or percentage over it.
            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);
            whoppersGroup.addActor(noAchievement);

            this.t.row().height(100);
            this.t.add(whoppersGroup).align(Align.left).left();
            Table whoppersTable = new Table();

            whoppersTable.add(new Label(this.islandGame.languageStrings.get("itsAWhopper"), skin2, "default"))
                    .align(Align.left)
                    .left();
            whoppersTable.row();
            whoppersTable.add(new Label(this.islandGame.languageStrings.get("itsAWhopperDesc"), skin2, "small"))
                    .align(Align.left).left();
            this.t.add(whoppersTable).align(Align.left).left();

        }

        // Same as the previous entry, driven by `getTotalSmallest()`: fish icon when above 0, bare
        // locked icon otherwise, with the real title in both cases.
        Group smallestGroup = new Group();
        if (this.islandGame.saveManager.getTotalSmallest() > 0) {
            Image fish = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementFish"));
            fish.setSize(100, 100);
            smallestGroup.addActor(fish);

            this.t.row().height(100);
            this.t.add(smallestGroup).align(Align.left).left();
            Table smallestTable = new Table();

            smallestTable.add(new Label(this.islandGame.languageStrings.get("bullseyeShot"), skin2, "default"))
                    .align(Align.left)
                    .left();
            smallestTable.row();
            smallestTable.add(new Label(this.islandGame.languageStrings.get("bullseyeShotDesc"), skin2, "small"))
                    .align(Align.left).left();
            this.t.add(smallestTable).align(Align.left).left();
            
        } else {

            Image noAchievement = new Image(
                    this.islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localNoAchievement"));
            noAchievement.setSize(100, 100);
            smallestGroup.addActor(noAchievement);

            this.t.row().height(100);
            this.t.add(smallestGroup).align(Align.left).left();
            Table smallestTable = new Table();

            smallestTable.add(new Label(this.islandGame.languageStrings.get("bullseyeShot"), skin2, "default"))
                    .align(Align.left)
                    .left();
            smallestTable.row();
            smallestTable.add(new Label(this.islandGame.languageStrings.get("bullseyeShotDesc"), skin2, "small"))
                    .align(Align.left).left();
            this.t.add(smallestTable).align(Align.left).left();
            
        }
        
        // Wraps the fully built table; the scroll pane sizes `t` to its preferred size, so rows
        // taller than the visible area become scrollable.
        this.sp = new ScrollPane(this.t, skin2, "default");
        // The cell below uses `expand().fill()`, which gives the scroll pane the window's
        // remaining area when the window lays out, so this 200 height lasts only until that
        // layout.
        this.sp.setHeight(200);
        // Removes default cell padding so the scroll pane can fill right to the window's content
        // edges.
        defaults().pad(0);
        // The window's own table gets one cell spanning two columns that expands and fills,
        // holding the scroll pane.
        row().colspan(2).expand().fill();
        add(this.sp);

        // Scroll-down button; its image is mirrored and rotated below, so the "imgBtnPlay" region
        // is reoriented rather than shown as is.
        this.btnScrollDown = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnPlay", false, Color.WHITE);
        // Scale 0.5 halves only the drawn size; `getHeight()` still reports the unscaled height,
        // which the up-button offset below relies on.
        this.btnScrollDown.setScale(0.5f);

        // Flip and rotation happen about the image's origin; centring it first keeps the turned
        // image inside the button instead of swinging around the bottom-left corner.
        this.btnScrollDown.image.setOrigin(Align.center);
        // A vertical mirror followed by a −90° turn; both scroll buttons get the same transform,
        // so the direction each one shows depends on its source region.
        this.btnScrollDown.image.setScaleY(-1);
        this.btnScrollDown.image.setRotation(-90);

        // Scrolling is driven by press-and-hold rather than by clicks: touchDown raises the flag
        // and touchUp lowers it.
        this.btnScrollDown.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                LocalAchievementsDialog.this.islandGame.playMenuClick();

                // Written to the outer dialog's field; `draw` reads it each frame and flings while
                // it stays true.
                scrollDown = true;

                // ClickListener's touchDown returns true for an accepted press, which is what
                // makes scene2d deliver the matching touchUp; returning false would leave
                // `scrollDown` stuck at true.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Lowering the flag on release stops further flings, though the last fling keeps
                // coasting until its timer runs out.
                scrollDown = false;

                super.touchUp(event, x, y, pointer, button);
            }

            // Left empty on purpose for this design: all the work happens during the hold, so a
            // completed click adds nothing.
            @Override
            public void clicked(InputEvent event, float x, float y) {
            }

        });

        // Scroll-up button built from the "imgBtnPlayReverse" region with the same scale and
        // transform as the down button.
        this.btnScrollUp = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnPlayReverse", false, Color.WHITE);
        this.btnScrollUp.setScale(0.5f);

        this.btnScrollUp.image.setOrigin(Align.center);
        this.btnScrollUp.image.setScaleY(-1);
        // 270° is the same angle as −90°, so both images are transformed identically and point
        // opposite ways only through their regions.
        this.btnScrollUp.image.setRotation(270);

        // Mirrors the down button's listener but drives `scrollUp`.
        this.btnScrollUp.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                LocalAchievementsDialog.this.islandGame.playMenuClick();

                scrollUp = true;

                // Returning the ClickListener result keeps this listener as the touch target so
                // the release clears `scrollUp`.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Stops repeated upward flings once the button is released.
                scrollUp = false;

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
            }

        });

        // Title text drawn as a TextButton with the game's `uiSkin`, independent of the Window's
        // own title.
        this.titlebarLabel = new TextButton(this.islandGame.languageStrings.get("achievements"),
                this.islandGame.uiSkin, "default");
        // Disabled touch lets presses pass through it to whatever lies beneath, so it cannot
        // swallow input near the top edge.
        this.titlebarLabel.setTouchable(Touchable.disabled);
        this.titlebarLabel.setHeight(90);
        // With the window 500 high, this places it at (30, 440), near the top edge.
        this.titlebarLabel.setPosition(30, getHeight() - 60);
        addActor(this.titlebarLabel);
        this.titlebarLabel.toFront();

        // With the window 700 wide, the down button sits at (650, 40), near the bottom-right
        // corner.
        this.btnScrollDown.setPosition(getWidth() - 50, 40);
        addActor(this.btnScrollDown);

        // Placed directly above the down button: the unscaled height times 0.5 equals the height
        // drawn at scale 0.5. For example, a 100-high button draws 50 high, so the up button
        // starts at y = 40 + 50 = 90.
        this.btnScrollUp.setPosition(this.btnScrollDown.getX(), this.btnScrollDown.getY() + (this.btnScrollDown.getHeight() * 0.5f));
        addActor(this.btnScrollUp);

        // Top-right corner at (650, 450), computed from the 700×500 size set near the start of the
        // constructor.
        this.btnClose.setPosition(getWidth() - 50, getHeight() - 50);
        // Makes sure the close button receives input even if its base class set it otherwise.
        this.btnClose.setTouchable(Touchable.enabled);
        addActor(this.btnClose);

        // Closing goes through the overridden `remove()`, so the showing flag and the game's
        // snappable-actor list are updated every time the dialog is closed this way.
        this.btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LocalAchievementsDialog.this.islandGame.playMenuClick();

                // Qualified with the outer class because inside the anonymous listener a bare
                // `remove()` would resolve to the listener's own methods rather than the dialog's.
                LocalAchievementsDialog.this.remove();
            }
        });
    }

    /**
     * Advances the fling pacing timer before the normal actor updates; the timer keeps growing
     * while no scroll button is held.
     */
    @Override
    public void act(float delta) {

        this.scrollElapse += delta;
        super.act(delta);

    }

    /**
     * Fires scroll flings from the render pass: while a button is held, a new fling starts at most
     * every 0.1 s. At 60 frames per second that is every sixth frame.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {

        if (this.scrollUp && this.scrollElapse >= 0.1f) {

            // `ScrollPane.fling` takes fling time, x velocity and y velocity. The pane subtracts
            // the decaying velocity from its scroll amount, so a positive y velocity moves toward
            // the top. Restarting the one-second fling every 0.1 s keeps it near full speed while
            // the button is held.
            this.sp.fling(1, 0, 500);
            // Resetting here, not in `act`, means a fling only restarts the wait when it actually
            // fires.
            this.scrollElapse = 0;

        }

        if (this.scrollDown && this.scrollElapse >= 0.1f) {

            // Negative y velocity increases the scroll amount and moves the list toward its
            // bottom; this check uses the timer as already reset by an up fling in the same frame.
            this.sp.fling(1, 0, -500);
            this.scrollElapse = 0;

        }

        // Flings are requested before the window draws, so they take effect in the pane's next
        // `act`.
        super.draw(batch, parentAlpha);
    }

    /**
     * Every removal path, including the close button, goes through here.
     */
    @Override
    public boolean remove() {

        this.isShowing = false;
        // Called before the Window is detached, so the dialog is still on the stage when the game
        // repopulates its snappable actors.
        if (this.islandGame != null) this.islandGame.repopulateSnappableActors();
        // Returns the scene2d result, which is true only when the dialog had a parent to be
        // removed from.
        return super.remove();
    }

    /**
     * Removes every cell and actor from `t`, including the heading and all achievement rows built
     * in the constructor; `sp` still holds the now-empty table.
     */
    public void updateTable() {
        this.t.clearChildren();
    }

}
