/*
 * Runs the hut-building scene: the player drags up to three log actors onto the island's current
 * hut, and each drop spends one saved log and advances the hut by one build phase, while tapping
 * the hut gives a log back. show() builds the world stage with its touch handling, the log
 * listeners and the Runnables they queue, and then calls setupIslandStage() to place the saved
 * island, weather and castaway. On its first frames render() places the UI once; on every frame it
 * keeps each log's chopped flag in step with whether the log overlaps the hut. A hut picker made
 * of offscreen snapshots from createHutButton() opens when the island has no hut or the hut button
 * is pressed, and choosing a different hut refunds half its phases, rounded up, as logs. All
 * handlers share the isPaused flag, the activePointer guard and repopulateSnappableActors, and
 * leaving through the done button commits the island to the save before the screen switches.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Map;

public class BuildHutScreen extends AbstractScreen {
    /**
     * Grows by each frame's delta in render().
     */
    float elapsedTime;
    public static final int SCREEN_BACK = 3;
    private KindleLog kindleLog1;
    private KindleLog kindleLog2;
    private KindleLog kindleLog3;
    private Sound kindlePickupSound;
    private Sound chopping;
    private Sound hitSound;
    /**
     * Grab point inside the log being dragged, in that log's local coordinates. All three log
     * listeners share these two fields, which works because touchDown only records them while
     * activePointer is free, so one pointer holds a log at a time.
     */
    float touchX;
    float touchY;
    /**
     * Each Runnable spends one log on the hut for its matching log actor. They are queued as actor
     * actions, so they run during a later stageWorld.act() and are always followed by
     * actionUpdateWoodHUD.
     */
    private Runnable actionConsumeKindleLog1;
    private Runnable actionConsumeKindleLog2;
    private Runnable actionConsumeKindleLog3;
    private Runnable actionUpdateWoodHUD;
    /**
     * 0 keeps this screen. The done button sets 1, and render() then commits the island and opens
     * the island main screen, resetting the value to 0 first.
     */
    private int screenToLoad;
    private HutCompleteDialog hutCompleteDlg;
    private InstructionsDialog instructionsDlg;
    YesNoDialog destroyHutYesNoDlg;
    ImgBtn btnDone;
    SummaryImgBtn bottleSummary;
    private ImgBtn btnHelp;
    ImgBtn btnHutSelect;
    HutSelectDialog hutSelectDialog;
    Array<ImageButton> hutButtons;
    private Array<FrameBuffer> hutButtonFrameBuffers = new Array<FrameBuffer>();
    Label lblHutPercent;
    Label lblCurLogs;
    Image woodImage;
    HorizontalGroup woodHUDGroup;
    private DelayedRemovalArray<BuildPiece> woodSalvagePile;
    /**
     * Read once in the constructor from the save manager, together with curWeatherIndex, so later
     * save changes are not seen by this screen.
     */
    private Boolean foundWilson;
    private Integer curWeatherIndex;
    private IslandObject myIsland;
    private Rectangle castawayCollisionBounds;
    private Castaway castaway;
    private RaftObject raft;
    private Image wilson;
    private CampireObject campfire;
    private Sprite sun;
    private Array<RainDrop> rainDrops;
    boolean scrollsRolledOut = false;
    Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1);
    Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1);
    boolean doneButtonIn = false;
    boolean backButtonIn = true;
    /**
     * Makes render() place the buttons, wood HUD and hut percent label once, on the first render()
     * call rather than in show().
     */
    boolean addButtons = true;
    /**
     * A hut finished for the first time pays getMaxPhase() * rewardMultiplier / 2 SP. For example,
     * 8 phases give 8 * 100 / 2 = 400.
     */
    int rewardMultiplier = 100;
    /**
     * Handed to the island main screen when the player leaves.
     */
    int rewardCoins = 0;

    /**
     * Stores the game and caches the weather index and foundWilson. The world stage, logs, dialogs
     * and buttons are created later in show().
     */
    public BuildHutScreen(IslandGame islandGame) {
        elapsedTime = 0f;
        screenToLoad = 0;
        this.hutButtons = new Array<ImageButton>();
        woodHUDGroup = new HorizontalGroup();
        this.woodSalvagePile = new DelayedRemovalArray<BuildPiece>();
        this.islandGame = islandGame;
        curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();
        foundWilson = islandGame.saveManager.getFoundWilson();
    }

    /**
     * Builds one BuildableObject for each key of the hut root strings, sorts them with
     * BuildableObjectComparator, and shows a centred dialog holding one snapshot button per hut.
     * If the dialog is already on a stage, it returns before touching the buttons or pause state.
     */
    private void loadHutSelectDialog() {
        Array<BuildableObject> unsortedBuildables = new Array<BuildableObject>();
        for (Map.Entry<String, String> entry : islandGame.xmlManager.getHutRootStrings().entrySet()) {
            unsortedBuildables.add(new BuildableObject(islandGame, entry.getKey()));
        }
        unsortedBuildables.sort(new BuildableObjectComparator());

        if (hutSelectDialog != null && hutSelectDialog.hasParent()) {
            return;
        }
        // While this is set, log dragging, hut taps and the help and hut-select buttons all ignore
        // input.
        isPaused = true;
        hutButtons.clear();
        disposeHutButtonFrameBuffers();
        for (int i = 0; i < unsortedBuildables.size; i++) {
            hutButtons.add(createHutButton(unsortedBuildables.get(i).getUniqueID()));
        }
        hutSelectDialog = new HutSelectDialog(islandGame, hutButtons);
        hutSelectDialog.setPosition(stageUI.screenMiddleX()-hutSelectDialog.getWidth()/2, stageUI.screenMiddleY()-hutSelectDialog.getHeight()/2);
        // Each listener needs the dialog instance, so listeners are attached only after the dialog
        // is built.
        for (int i = 0; i < hutButtons.size; i++) {
            hutButtons.get(i).addListener(new CustomImageButtonListener(hutSelectDialog, hutButtons.get(i)));
        }
        stageUI.addActor(hutSelectDialog);
        hutSelectDialog.isShowing = true;
        // Flags the focus list for rebuilding; populateSnappableActors() then fills it with this
        // dialog's close, scroll and invisible stops.
        repopulateSnappableActors = true;
    }

    /**
     * Makes an ImageButton whose up and down faces are pictures rendered offscreen. Each face
     * shows the hut uniqueID fully built on a separate copy of the current island, inside the big
     * menu frame, with a phase label. The button is named with the uniqueID, which
     * CustomImageButtonListener reads back. It begins and ends the batch itself and swaps the
     * batch projection, so it must not run between another batch.begin() and end().
     */
    private ImageButton createHutButton(final String uniqueID) {
        int width = 960, height = 640;
        int idealSize = 600;

        TextureAtlas uiAtlas = islandGame.assetManager.get("data/ui/bigBtnAtlas.atlas", TextureAtlas.class);
        Texture menuBgTx = islandGame.assetManager.get("data/ui/bigFrame.png", Texture.class);

        Image backBlank = new Image(uiAtlas.findRegion("backBlank_Down"));
        Image altBackBlank = new Image(uiAtlas.findRegion("backBlank_Up"));

        Image previewImage = null;
        Image aSexyPreviewImage;

        aSexyPreviewImage = new Image(islandGame.assetManager.get("data/common/badlogic.jpg", Texture.class));

        // take snapshot
        final int finalWidth = width;
        final int finalHeight = height;

        BuildableObject tempHut = new BuildableObject(islandGame, uniqueID);
        // The temporary hut is set to its last phase so the preview shows the finished building.
        tempHut.setCurPhase(tempHut.getMaxPhase());
        tempHut.phasePieces(0);

        // Drawing uses a new IslandObject built from the current island's id, so myIsland itself
        // is not moved or faded for the snapshot.
        IslandObject tempIsland = new IslandObject(islandGame, myIsland.getUniqueID());
        tempIsland.setHut(tempHut);
        tempIsland.populateIslandLayers();
        // Only the island and hut belong in the preview, so the other actors get instant alpha-0
        // actions. The single act() call applies those actions before drawing.
        tempIsland.wilson.addAction(Actions.alpha(0f));
        tempIsland.campfire.addAction(Actions.alpha(0f));
        tempIsland.raft.addAction(Actions.alpha(0f));
        tempIsland.raft.castaway.addAction(Actions.alpha(0f));
        tempIsland.act(Gdx.graphics.getDeltaTime());

        // setup new camera
        Viewport viewport = new FitViewport(960, 640);
        // apply(true) centres the camera on the 960x640 world, so world coordinates map directly
        // onto the framebuffer pixels.
        viewport.apply(true);
        batch.setProjectionMatrix(viewport.getCamera().combined);

        // match screen background to prevent bleedthrough
        Gdx.gl.glClearColor((float)0/255, (float)0/255, (float)0/255, (float)0/255);

        // enable transparency blending
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.enableBlending();

        // All three framebuffers are 960x640 RGBA4444 without depth. OpenGL framebuffer textures
        // are stored bottom-up, which is why every region taken from them below has a negative
        // height.
        FrameBuffer snapshot = new FrameBuffer(Pixmap.Format.RGBA4444, finalWidth, finalHeight, false);
        snapshot.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();

        // Shifts the island left by the hut's bounds x and right by 100, so the hut starts near x
        // = 100, inside the 600 px crop that begins at x = 50.
        tempIsland.setX(tempIsland.getX() - tempHut.getBounds().getX() + 100);
        tempIsland.draw(batch, 1);

        batch.end();
        batch.setShader(null);

        int spacing = 50;
        float x = tempHut.getBounds().getX();
        float w = tempHut.getBounds().getWidth();
        // The crop is a 600x600 square with its corner at (50, 50). setRegion with y = 650 and
        // height -600 flips it upright.
        Rectangle previewBounds = new Rectangle(spacing, spacing, idealSize, idealSize);
        TextureRegion previewRegion = new TextureRegion(snapshot.getColorBufferTexture());
        previewRegion.setRegion((int) previewBounds.x, (int) (previewBounds.y + previewBounds.height), (int) previewBounds.width, -(int)previewBounds.height);
        previewImage = new Image(previewRegion);

        // tear down
        snapshot.end();

        // deal with scale of the image
        float newScale = 240f / (previewImage.getWidth() > previewImage.getHeight() ? previewImage.getWidth() : previewImage.getHeight());
        // The longer side is fitted to 240 and then trimmed by 18 px. For the 600x600 crop,
        // newScale is 240 / 600 = 0.4, so the preview becomes 222x222.
        previewImage.setSize(previewImage.getWidth() * newScale - 18f, previewImage.getHeight() * newScale - 18f);

        TextureAtlas atlas = islandGame.assetManager.get("data/ui/9patches.atlas", TextureAtlas.class);
        NinePatch woodLabelNP = atlas.createPatch("woodLabel");

        TextButton.TextButtonStyle woodLabelStyle = new TextButton.TextButtonStyle();
        woodLabelStyle.font = islandGame.fontGooddog30;
        woodLabelStyle.up = new NinePatchDrawable(woodLabelNP);
        woodLabelStyle.down = new NinePatchDrawable(woodLabelNP);

        // The label starts as just the maximum phase, for example "8". For the island's current
        // hut it is rewritten below as current/maximum.
        final TextButton lbl = new TextButton(tempHut.getMaxPhase().toString(), woodLabelStyle);

        // capture up menu background
        FrameBuffer snapshotUp = new FrameBuffer(Pixmap.Format.RGBA4444, finalWidth, finalHeight, false);
        snapshotUp.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();

        // The back and the preview are centred within the frame texture's size, and the frame is
        // drawn after them so it covers their edges.
        altBackBlank.setPosition(menuBgTx.getWidth()/2 - altBackBlank.getWidth()/2, menuBgTx.getHeight()/2 - altBackBlank.getHeight()/2);
        altBackBlank.draw(batch, 1);

        previewImage.setPosition(menuBgTx.getWidth()/2 - previewImage.getWidth()/2, menuBgTx.getHeight()/2 - previewImage.getHeight()/2);
        previewImage.draw(batch, 1);
        batch.draw(menuBgTx, 0, 0);

        IslandObject theIsland = myIsland;

        // Only the hut already on the island gets progress markup, a rounded percent over the
        // preview and a green confirm icon. For example, phase 3 of 8 gives "[#00FF00]3[WHITE]/8"
        // and 3 / 8 * 100 = 37.5, rounded to 38%.
        if (theIsland.getHut() != null && theIsland.getHut().getUniqueID() != null && theIsland.getHut().getUniqueID().equals(uniqueID)) {
            // The markup switch is set on the font data of the style's font, which is
            // islandGame.fontGooddog30 itself, so it stays on for every other user of that font.
            lbl.getStyle().font.getData().markupEnabled = true;
            lbl.setText("[#00FF00]" + theIsland.getHut().getCurPhase() + "[WHITE]/" + tempHut.getMaxPhase().toString());
            lbl.pack();
        }

        lbl.draw(batch, 1);

        if (theIsland.getHut() != null && theIsland.getHut().getUniqueID() != null && theIsland.getHut().getUniqueID().equals(uniqueID)) {
            TextureAtlas bottlePictureAtlas = islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class);
            Image bottlePictureImage = new Image(bottlePictureAtlas.findRegion("imgBtnConfirm"));
            bottlePictureImage.setColor(new Color(Color.rgba8888(0f, 1f, 0f, 1)));

            float scaleX = 0.75f;
            float scaleY = 0.75f;
            bottlePictureImage.setScale(scaleX, scaleY);
            // The icon is scaled to 0.75 and placed 15 px in from the frame's right and bottom
            // edges, using its scaled width.
            bottlePictureImage.setPosition(menuBgTx.getWidth() - (bottlePictureImage.getScaleX() * bottlePictureImage.getWidth()) - 15f, 15f);
            Label lblPercentComplete = new Label(String.valueOf(Math.round((float)theIsland.getHut().getCurPhase() / (float)theIsland.getHut().getMaxPhase() * 100f)) + "%", islandGame.uiSkin, "large");
            lblPercentComplete.setPosition(menuBgTx.getWidth()/2 - lblPercentComplete.getWidth()/2, menuBgTx.getHeight()/2 - lblPercentComplete.getHeight()/2);
            lblPercentComplete.draw(batch, 1);
            bottlePictureImage.draw(batch, 1);
        }
        batch.end();

        TextureRegion region = new TextureRegion(snapshotUp.getColorBufferTexture());
        // Copies a frame-sized area from the framebuffer's bottom-left corner, flipped upright by
        // the negative height.
        region.setRegion(0, menuBgTx.getHeight(), menuBgTx.getWidth(), -menuBgTx.getHeight());
        final Image menuBackgroundUp = new Image(region);

        snapshotUp.end();

        // The down face repeats the up face's drawing with backBlank in place of altBackBlank, so
        // pressing the button changes only the back texture.
        FrameBuffer snapshotDown = new FrameBuffer(Pixmap.Format.RGBA4444, finalWidth, finalHeight, false);
        snapshotDown.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();

        backBlank.setPosition(menuBgTx.getWidth()/2 - altBackBlank.getWidth()/2, menuBgTx.getHeight()/2 - altBackBlank.getHeight()/2);
        backBlank.draw(batch, 1);

        previewImage.setPosition(menuBgTx.getWidth()/2 - previewImage.getWidth()/2, menuBgTx.getHeight()/2 - previewImage.getHeight()/2);
        previewImage.draw(batch, 1);
        batch.draw(menuBgTx, 0, 0);

        if (theIsland.getHut() != null && theIsland.getHut().getUniqueID() != null && theIsland.getHut().getUniqueID().equals(uniqueID)) {
            lbl.getStyle().font.getData().markupEnabled = true;
            lbl.setText("[#00FF00]" + theIsland.getHut().getCurPhase() + "[WHITE]/" + tempHut.getMaxPhase().toString());
            lbl.pack();
        }

        lbl.draw(batch, 1);

        if (theIsland.getHut() != null && theIsland.getHut().getUniqueID() != null && theIsland.getHut().getUniqueID().equals(uniqueID)) {
            TextureAtlas bottlePictureAtlas = islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class);
            Image bottlePictureImage = new Image(bottlePictureAtlas.findRegion("imgBtnConfirm"));
            bottlePictureImage.setColor(new Color(Color.rgba8888(0f, 1f, 0f, 1)));

            float scaleX = 0.75f;
            float scaleY = 0.75f;
            bottlePictureImage.setScale(scaleX, scaleY);
            bottlePictureImage.setPosition(menuBgTx.getWidth() - (bottlePictureImage.getScaleX() * bottlePictureImage.getWidth()) - 15f, 15f);

            Label lblPercentComplete = new Label(String.valueOf(Math.round((float)theIsland.getHut().getCurPhase() / (float)theIsland.getHut().getMaxPhase() * 100f)) + "%", islandGame.uiSkin, "large");
            lblPercentComplete.setPosition(menuBgTx.getWidth()/2 - lblPercentComplete.getWidth()/2, menuBgTx.getHeight()/2 - lblPercentComplete.getHeight()/2);
            lblPercentComplete.draw(batch, 1);
            bottlePictureImage.draw(batch, 1);
        }

        batch.end();

        TextureRegion regionDown = new TextureRegion(snapshotDown.getColorBufferTexture());
        regionDown.setRegion(0, menuBgTx.getHeight(), menuBgTx.getWidth(), -menuBgTx.getHeight());
        final Image menuBackgroundDown = new Image(regionDown);

        // tear down
        snapshotDown.end();
        snapshot.dispose();
        hutButtonFrameBuffers.add(snapshotUp);
        hutButtonFrameBuffers.add(snapshotDown);

        // menu choice styles
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.imageUp = menuBackgroundUp.getDrawable();
        style.imageDown = menuBackgroundDown.getDrawable();

        ImageButton chosenImg = new ImageButton(style);
        // CustomImageButtonListener uses this name to know which hut was picked.
        chosenImg.setName(uniqueID);
        chosenImg.setPosition(150, 400);

        // Puts back the screen camera's projection that the 960x640 snapshot viewport replaced.
        batch.setProjectionMatrix(camera.combined);

        return chosenImg;
    }

    /**
     * Counts how many of the three logs are visible, from 0 to 3.
     */
    private int logsShowing() {
        return (kindleLog1.isHidden() ? 0 : 1) + (kindleLog2.isHidden() ? 0 : 1) + (kindleLog3.isHidden() ? 0 : 1);
    }

    /**
     * Reveals the first hidden log, checked in the order 1, 2, 3, at its start position with a
     * 0.25 s fade-in from transparent. Does nothing when all three are showing.
     */
    private void showAKindleLog() {
        if (kindleLog1.isHidden()) {
            kindleLog1.resetToInitialPosition();
            kindleLog1.Unhide();
            kindleLog1.setChoppedNoChopSound(false);
            kindleLog1.addAction(Actions.sequence(Actions.alpha(0f), Actions.alpha(1f, 0.25f)));
        }
        else if (kindleLog2.isHidden()) {
            kindleLog2.resetToInitialPosition();
            kindleLog2.Unhide();
            kindleLog2.setChoppedNoChopSound(false);
            kindleLog2.addAction(Actions.sequence(Actions.alpha(0f), Actions.alpha(1f, 0.25f)));
        }
        else if (kindleLog3.isHidden()) {
            kindleLog3.resetToInitialPosition();
            kindleLog3.Unhide();
            kindleLog3.setChoppedNoChopSound(false);
            kindleLog3.addAction(Actions.sequence(Actions.alpha(0f), Actions.alpha(1f, 0.25f)));
        }
    }

    /**
     * Reveals one log per pass until three are showing, the saved count is 0, or the number
     * showing equals the saved count. For example, with 5 logs saved and 1 showing, it reveals two
     * more and stops at 3.
     */
    private void showKindleLogs() {
        do {
            if (logsShowing() < this.islandGame.saveManager.getCurLogs()) {
                showAKindleLog();
            }
        } while (logsShowing() != 3 && islandGame.saveManager.getCurLogs() != 0 && logsShowing() != islandGame.saveManager.getCurLogs());
        // Revealed logs become focus targets, so the focus list is flagged for rebuilding.
        repopulateSnappableActors = true;
    }

    @Override
    public void dispose() {
        // The parent's cleanup runs first, then the hut-building assets are unloaded.
        super.dispose();
        disposeHutButtonFrameBuffers();
        this.unloadBuildHutAssets();
    }

    private void disposeHutButtonFrameBuffers() {
        for (FrameBuffer frameBuffer : hutButtonFrameBuffers) {
            frameBuffer.dispose();
        }
        hutButtonFrameBuffers.clear();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void pause() {
        super.pause();
    }

    /**
     * Fills the D-pad focus list from the topmost open layer only, in priority order:
     * instructions, the destroy-hut prompt, the hut picker, then the hut-complete dialog. With
     * none of these open, it uses the visible logs, the percent label when a hut exists, and the
     * help, hut-select and done buttons.
     */
    @Override
    public void populateSnappableActors() {
        snappableActors.clear();

        if (instructionsDlg != null && instructionsDlg.isShowing) {
            snappableActors.add(instructionsDlg.btnClose.image);
        }
        else if (destroyHutYesNoDlg != null && destroyHutYesNoDlg.hasParent()) {
            snappableActors.add(destroyHutYesNoDlg.btnYes);
            snappableActors.add(destroyHutYesNoDlg.btnNo);
        }
        else if (hutSelectDialog != null && hutSelectDialog.hasParent()) {
            snappableActors.add(hutSelectDialog.btnClose.image);
            snappableActors.add(hutSelectDialog.btnScrollLeft);
            snappableActors.add(hutSelectDialog.btnScrollRight);
            snappableActors.add(hutSelectDialog.invisibleSnappableActor);
            snappableActors.add(hutSelectDialog.invisibleSnappableActor2);
        }
        else if (hutCompleteDlg != null && hutCompleteDlg.isShowing) {
            snappableActors.add(hutCompleteDlg.btnClose.image);
        }
        else {
            if (!kindleLog1.isHidden()) {
                snappableActors.add(kindleLog1);
            }
            if (!kindleLog2.isHidden()) {
                snappableActors.add(kindleLog2);
            }
            if (!kindleLog3.isHidden()) {
                snappableActors.add(kindleLog3);
            }
            if (myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
                snappableActors.add(lblHutPercent);
            }
            snappableActors.add(btnHelp);
            snappableActors.add(btnHutSelect);
            snappableActors.add(btnDone);
        }
        // Asks for focus to move to the first entry of the rebuilt list.
        snapToFirstSnappableActorIndex = true;
    }

    /**
     * Each frame this re-anchors the logs if the camera moved and runs the base render. It then
     * does one-time wave and layout work, draws the sky, syncs each log's chopped flag with hut
     * overlap, acts and draws the three stages, and switches screens when the player is leaving.
     */
    @Override
    public void render(float delta) {
        // keep the kindle logs anchored to the left edge while the camera moves
        if (camMoveAmtX != 0 || camMoveAmtY != 0) {
            kindleLog1.setX(stageWorld.screenLeft() + 100);
            // Updating the initial x as well makes resetToInitialPosition() return each log to its
            // new spot, 100, 200 or 300 px right of the world's left edge.
            kindleLog1.setInitialX(kindleLog1.getX());
            kindleLog2.setX(stageWorld.screenLeft() + 200);
            kindleLog2.setInitialX(kindleLog2.getX());
            kindleLog3.setX(stageWorld.screenLeft() + 300);
            kindleLog3.setInitialX(kindleLog3.getX());
        }

        super.render(delta);

        if (!wavesInitiallySetup) {
            wavesInitiallySetup = true;

            // Wave layers are set up once, spanning from 100 px beyond the left pad to 1140 plus
            // the pad on the right.
            waveBoundLeft = 0 - horizontalPad - 100;
            waveBoundRight = 1140 + horizontalPad;
            setupWaveLayers(curWeatherIndex, 0);
        }

        if (bUpdateUIData) {
            // The flag is cleared before the call, so one request produces one refresh.
            bUpdateUIData = false;
            updateUIData();
        }

        if (addButtons) {
            addButtons = false;

            hutCompleteDlg.setPosition(stageUI.screenMiddleX()-hutCompleteDlg.getWidth()/2, stageUI.screenMiddleY()-hutCompleteDlg.getHeight()/2);
            // Offsets of 0.75 times the width or height match the 0.75 scale of these buttons, so
            // they sit flush with the right, bottom or top edge.
            btnDone.setPosition(stageUI.screenRight() - btnDone.getWidth()*0.75f, stageUI.screenBottom());
            stageUI.addActor(btnDone);
            btnHelp.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            if (islandGame.settingsManager.getShowHelpButtons()) {
                stageUI.addActor(btnHelp);
            }
            btnHutSelect.setPosition(stageUI.screenRight() - btnHutSelect.getWidth()*0.75f, stageUI.screenTop()-(btnHutSelect.getHeight()*0.75f));
            stageUI.addActor(btnHutSelect);

            woodHUDGroup.setPosition(stageUI.screenLeft(), stageUI.screenTop()-woodHUDGroup.getHeight());
            stageUI.addActor(woodHUDGroup);

            castawayCollisionBounds = castaway.collisionBounds;

            // Without a hut the label reads "0%" but is not added to the stage; the hut picker
            // opens instead, since every log handler requires a hut.
            if (myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
                lblHutPercent = new Label(String.valueOf(Math.round((float)myIsland.getHut().getCurPhase() / (float)myIsland.getHut().getMaxPhase() * 100f)) + "%", islandGame.uiSkin, "large");
            }
            else {
                lblHutPercent = new Label("0%", islandGame.uiSkin, "large");
            }
            if (myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
                // Converts the hut's centre from world-stage to screen to UI-stage coordinates so
                // the label lands over the hut although it lives on the other stage.
                Vector2 newPosition = stageWorld.stageToScreenCoordinates(new Vector2(myIsland.getHut().getBounds().x + myIsland.getHut().getBounds().getWidth()/2, myIsland.getHut().getBounds().y + myIsland.getHut().getBounds().getHeight()/2));
                newPosition = stageUI.screenToStageCoordinates(newPosition);
                lblHutPercent.setPosition(newPosition.x - lblHutPercent.getWidth()/2, newPosition.y-(lblHutPercent.getHeight()/2));
                stageUI.addActor(lblHutPercent);
            }
            else {
                loadHutSelectDialog();
            }

            repopulateSnappableActors = true;
        }

        drawSkyBackground(200f, curWeatherIndex);

        elapsedTime += delta;

        // Each log's chopped flag follows whether it overlaps the hut in this frame, so it
        // switches off again when the log is dragged away. With no hut the flags are left as they
        // were.
        if (myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
            if (kindleLog1.getBounds().overlaps(myIsland.getHut().getBounds())) {
                kindleLog1.setChopped(true);
            }
            else {
                kindleLog1.setChopped(false);
            }

            if (kindleLog2.getBounds().overlaps(myIsland.getHut().getBounds())) {
                kindleLog2.setChopped(true);
            }
            else {
                kindleLog2.setChopped(false);
            }

            if (kindleLog3.getBounds().overlaps(myIsland.getHut().getBounds())) {
                kindleLog3.setChopped(true);
            }
            else {
                kindleLog3.setChopped(false);
            }
        }

        // The stages are drawn in the order world, UI, UI2, so each later stage appears on top.
        stageWorld.act(delta);
        stageWorld.draw();

        stageUI.act(delta);
        stageUI.draw();

        stageUI2.act(delta);
        stageUI2.draw();

        // Leaving waits until stageUIDoneActing is true, and the island is committed to the save
        // before the main screen is shown.
        if (screenToLoad != 0 && stageUIDoneActing) {
            if (screenToLoad == 1) {
                islandGame.saveManager.commitIslandChanges();
                screenToLoad = 0;
                islandGame.ShowIslandMainScreen(rewardCoins, false, false, IslandMainScreen.FLAG_NONE);
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void resume() {
        super.resume();
    }

    /**
     * Loads the saved current island and its actors into stageWorld. Tree animation and tint
     * follow the weather, the castaway is dressed for the game mode, side actors are hidden, and
     * an existing hut is placed and framed by the camera. Then the island, its wave layers and the
     * rain are added. It needs stageWorld and cameraActor, so show() calls it after creating the
     * stage.
     */
    public void setupIslandStage() {
        myIsland = islandGame.saveManager.getCurIsland();

        castaway = myIsland.castaway;
        wilson = myIsland.wilson;
        campfire = myIsland.campfire;
        campfire.setFirePercentSilently(islandGame.saveManager.getFirePercent());
        raft = myIsland.raft;

        stageWorld.addActor(cameraActor);
        cameraActor.setPosition(270f, 360f);

        // Weather 1 and 3 run tree animation 0 at 0.5, weather 2 and 4 run animation 0 at 1, and
        // weather 5 runs animation 1 at 1. Any other index leaves the trees as loaded.
        switch (curWeatherIndex) {
            case 1:
            case 3: {
                for (TreeObject curTree : myIsland.trees) {
                    curTree.setAnimation(0, 0.5f);
                }
                break;
            }
            case 2:
            case 4: {
                for (TreeObject curTree : myIsland.trees) {
                    curTree.setAnimation(0, 1f);
                }
                break;
            }
            case 5: {
                for (TreeObject curTree : myIsland.trees) {
                    curTree.setAnimation(1, 1f);
                }
            }
        }

        myIsland.setColor(getWeatherTintColor());

        // getDressed is called only in endurance and escape modes, each with its own beard state.
        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            castaway.getDressed(islandGame.saveManager.getBeardBasedOnDaysGrowth());
        }
        else if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
            castaway.getDressed(islandGame.saveManager.getBeardStaticState());
        }

        castaway.animationState.clearTracks();
        castaway.setActionMode(Castaway.NOTHING);
        // The castaway always starts at (690, 120), facing left, on the idle01 track.
        castaway.faceLeft();
        castaway.setPosition(690, 120);
        castaway.animationState.setAnimation(0, "idle01", true);

        // Side actors are hidden with instant alpha actions. foundWilson makes wilson visible
        // again, and endurance mode shows the campfire and starts its sound loop.
        wilson.addAction(Actions.alpha(0f));
        campfire.addAction(Actions.alpha(0f));
        raft.addAction(Actions.alpha(0f));
        raft.castaway.addAction(Actions.alpha(0f));

        if (foundWilson) {
            wilson.addAction(Actions.alpha(1f));
        }

        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            campfire.addAction(Actions.alpha(1f));
            islandGame.startFireLoop();
        }

        // The hut is tinted, reset and framed by the camera only when one is set; without a hut
        // the camera stays at x = 270.
        if (myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
            myIsland.getHut().setColor(getWeatherTintColor());
            myIsland.getHut().setXOffset(0f);
            myIsland.getHut().resetPositions();
            myIsland.getHut().phasePieces(0.1f);
            cameraActor.setPosition(myIsland.getHut().getBounds().x, cameraActor.getY());
        }

        myIsland.populateIslandLayers();
        stageWorld.addActor(myIsland);
        myIsland.addWaveLayers(waveLayers);

        // Weather 4 adds 10 splash hits and weather 5 adds 20. The drop counts below are 5 and 20,
        // and any other weather stops the rain loop.
        if (islandGame.saveManager.getCurWeatherIndex() == 4) {
            myIsland.addRainDropHits(10);
        } else if (islandGame.saveManager.getCurWeatherIndex() == 5) {
            myIsland.addRainDropHits(20);
        }

        if (curWeatherIndex == 4) {
            addRainDrops(5);
        }
        else if (curWeatherIndex == 5) {
            addRainDrops(20);
        }
        else {
            islandGame.stopRainLoop();
        }
    }

    /**
     * Builds the screen in this order: sounds and the wood HUD; the world stage with its input
     * overrides; the summary and hut-complete dialogs; the log Runnables and the three draggable
     * logs; the island via setupIslandStage(); then the help, done and hut-select buttons; and
     * finally the hourglass, hand pointer and input multiplexer.
     */
    @Override
    public void show() {
        super.show();

        sun = new Sprite(islandGame.assetManager.get("data/common/sun.png", Texture.class));
        sun.setPosition(80f, 230f);

        kindlePickupSound = islandGame.assetManager.get("data/sound/kindle_pickup.ogg", Sound.class);
        chopping = islandGame.assetManager.get("data/sound/kindle_pickup.ogg", Sound.class);
        hitSound = islandGame.assetManager.get("data/sound/soft_hit.ogg", Sound.class);

        Texture wilsonTexture = islandGame.assetManager.get("data/common/wilsonIslandObject.png", Texture.class);
        wilson = new Image(wilsonTexture);
        wilson.setOrigin(wilson.getWidth()/2, 0);

        TextureAtlas itemsAtlas = islandGame.assetManager.get("data/items/items.atlas", TextureAtlas.class);
        woodImage = new Image(itemsAtlas.findRegion("itemWood"));
        lblCurLogs = new Label(String.valueOf(islandGame.saveManager.getCurLogs()), islandGame.uiSkin, "large");

        // The HUD shows the wood icon and then the saved log count, 8 px apart with a 4 px left
        // pad. pack() sizes the group so render() can place it from its height.
        woodHUDGroup.space(8);
        woodHUDGroup.padLeft(4);
        woodHUDGroup.addActor(woodImage);
        woodHUDGroup.addActor(lblCurLogs);
        woodHUDGroup.pack();

        stageWorld = new CustomStage(islandGame, viewport)
        {
            @Override
            public boolean keyUp(int keycode) {
                // BACK only slides the log summary out. Returning false leaves the key for other
                // input processors.
                if(keycode == Input.Keys.BACK) {
                    if (stageUIDoneActing && bottleSummary.hasParent()) {
                        if (bottleSummary.windowIn) {
                            bottleSummary.SlideOut();
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                Vector3 touch3D = new Vector3(screenX, screenY, 0);
                // Screen coordinates are unprojected through camera into world units before the
                // hit tests below.
                touch3D = camera.unproject(touch3D);

                if (stageUIDoneActing && bottleSummary.hasParent()) {
                    if (bottleSummary.windowIn) {
                        bottleSummary.SlideOut();
                    }
                }

                // A tap on the castaway takes priority over a tap on the hut.
                if (castaway.collisionBounds.contains(new Vector2(touch3D.x, touch3D.y))) {
                    castaway.reactToPokeBeardShaveScreen();
                }
                else if (!isPaused && myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
                    // A tap inside the hut, while the hut has at least one phase and the summary
                    // is not slid in, pops pieces and adds one saved log. For example, 2 saved
                    // logs become 3, and actionUpdateWoodHUD can then reveal another log.
                    if (myIsland.getHut().getCurPhase() > 0 && !bottleSummary.windowIn && myIsland.getHut().getBounds().contains(new Vector2(touch3D.x, touch3D.y))) {
                        hitSound.play(islandGame.settingsManager.getSfxVolume());
                        chopping.play(islandGame.settingsManager.getSfxVolume(), 0.75f, 0);
                        myIsland.getHut().popPieces(2);

                        islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs()+1);
                        actionUpdateWoodHUD.run();
                    }
                }

                // Calling super still passes this touch to actors, including the logs' own
                // listeners.
                return super.touchDown(screenX, screenY, pointer, button);
            }
        };

        bottleSummary = new SummaryImgBtn(islandGame, "imgBtnWood", islandGame.languageStrings.get("collectMoreLogs"), "", Color.WHITE, false, false);

        hutCompleteDlg = new HutCompleteDialog(islandGame, "", islandGame.uiSkin, "default");

        actionConsumeKindleLog1 = new Runnable()
        {
            public void run ()
            {
                // When the hut is already at its maximum phase, the log is kept: it returns to its
                // start and only the "hutComplete" heads-up shows.
                if (myIsland.getHut().getCurPhase() == myIsland.getHut().getMaxPhase()) {
                    kindleLog1.resetToInitialPosition();
                    kindleLog1.setChoppedNoChopSound(false);
                    showLargeTextHeadsUp(islandGame.languageStrings.get("hutComplete"), false, 0);
                }
                else {
                    // Otherwise the log is hidden and one saved log is spent. The hut advances one
                    // phase, with its effect at the hut's centre x and y 615, and the percent
                    // label is rewritten and re-centred over the hut.
                    kindleLog1.Hide();
                    kindleLog1.resetToInitialPosition();

                    islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() - 1);
                    Vector3 touch = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
                    touch = camera.unproject(touch);

                    myIsland.getHut().incrementBuildPhase(myIsland.getHut().getBounds().x + myIsland.getHut().getBounds().getWidth()/2, 615);
                    chopping.play(islandGame.settingsManager.getSfxVolume());
                    lblHutPercent.setText(String.valueOf(Math.round((float)myIsland.getHut().getCurPhase() / (float)myIsland.getHut().getMaxPhase() * 100f)) + "%");
                    lblHutPercent.pack();
                    Vector2 newPosition = stageWorld.stageToScreenCoordinates(new Vector2(myIsland.getHut().getBounds().x + myIsland.getHut().getBounds().getWidth()/2, myIsland.getHut().getBounds().y + myIsland.getHut().getBounds().getHeight()/2));
                    newPosition = stageUI.screenToStageCoordinates(newPosition);
                    lblHutPercent.setPosition(newPosition.x - lblHutPercent.getWidth()/2, newPosition.y-(lblHutPercent.getHeight()/2));

                    castaway.performRandomCelebration();

                    // Reaching the maximum phase shows the heads-up. The reward is paid only when
                    // setHutCompleted returns true; it is shown above the label, added to SP and
                    // sent to the leaderboard.
                    if (myIsland.getHut().getCurPhase() == myIsland.getHut().getMaxPhase()) {
                        showLargeTextHeadsUp(islandGame.languageStrings.get("hutComplete"), false, 0);
                        if (islandGame.saveManager.setHutCompleted(myIsland.getHut().getUniqueID())) {
                            int reward = myIsland.getHut().getMaxPhase() * rewardMultiplier / 2;
                            stageUI.addActor(new SPHeadsUp(islandGame, reward, newPosition.x, newPosition.y+lblHutPercent.getHeight(), "large", true));
                            islandGame.saveManager.setSP(islandGame.saveManager.getSP() + reward);
                            islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
                        }
                    }
                }
                // A log was hidden or reset, so the focus list is flagged for rebuilding.
                repopulateSnappableActors = true;
            }
        };

        actionConsumeKindleLog2 = new Runnable()
        {
            public void run ()
            {
                // Same steps as actionConsumeKindleLog1, applied to kindleLog2.
                if (myIsland.getHut().getCurPhase() == myIsland.getHut().getMaxPhase()) {
                    kindleLog2.resetToInitialPosition();
                    kindleLog2.setChoppedNoChopSound(false);
                    showLargeTextHeadsUp(islandGame.languageStrings.get("hutComplete"), false, 0);
                }
                else {
                    kindleLog2.Hide();
                    kindleLog2.resetToInitialPosition();

                    islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() - 1);
                    Vector3 touch = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
                    touch = camera.unproject(touch);

                    myIsland.getHut().incrementBuildPhase(myIsland.getHut().getBounds().x + myIsland.getHut().getBounds().getWidth()/2, 615);
                    chopping.play(islandGame.settingsManager.getSfxVolume());
                    lblHutPercent.setText(String.valueOf(Math.round((float)myIsland.getHut().getCurPhase() / (float)myIsland.getHut().getMaxPhase() * 100f)) + "%");
                    lblHutPercent.pack();
                    Vector2 newPosition = stageWorld.stageToScreenCoordinates(new Vector2(myIsland.getHut().getBounds().x + myIsland.getHut().getBounds().getWidth()/2, myIsland.getHut().getBounds().y + myIsland.getHut().getBounds().getHeight()/2));
                    newPosition = stageUI.screenToStageCoordinates(newPosition);
                    lblHutPercent.setPosition(newPosition.x - lblHutPercent.getWidth()/2, newPosition.y-(lblHutPercent.getHeight()/2));

                    castaway.performRandomCelebration();

                    if (myIsland.getHut().getCurPhase() == myIsland.getHut().getMaxPhase()) {
                        showLargeTextHeadsUp(islandGame.languageStrings.get("hutComplete"), false, 0);
                        if (islandGame.saveManager.setHutCompleted(myIsland.getHut().getUniqueID())) {
                            int reward = myIsland.getHut().getMaxPhase() * rewardMultiplier / 2;
                            stageUI.addActor(new SPHeadsUp(islandGame, reward, newPosition.x, newPosition.y+lblHutPercent.getHeight(), "large", true));
                            islandGame.saveManager.setSP(islandGame.saveManager.getSP() + reward);
                            islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
                        }
                    }
                }
                repopulateSnappableActors = true;
            }
        };

        actionConsumeKindleLog3 = new Runnable()
        {
            public void run ()
            {
                // Same steps as actionConsumeKindleLog1, applied to kindleLog3.
                if (myIsland.getHut().getCurPhase() == myIsland.getHut().getMaxPhase()) {
                    kindleLog3.resetToInitialPosition();
                    kindleLog3.setChoppedNoChopSound(false);
                    showLargeTextHeadsUp(islandGame.languageStrings.get("hutComplete"), false, 0);
                }
                else {
                    kindleLog3.Hide();
                    kindleLog3.resetToInitialPosition();

                    islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() - 1);
                    Vector3 touch = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
                    touch = camera.unproject(touch);

                    myIsland.getHut().incrementBuildPhase(myIsland.getHut().getBounds().x + myIsland.getHut().getBounds().getWidth()/2, 615);
                    chopping.play(islandGame.settingsManager.getSfxVolume());
                    lblHutPercent.setText(String.valueOf(Math.round((float)myIsland.getHut().getCurPhase() / (float)myIsland.getHut().getMaxPhase() * 100f)) + "%");
                    lblHutPercent.pack();
                    Vector2 newPosition = stageWorld.stageToScreenCoordinates(new Vector2(myIsland.getHut().getBounds().x + myIsland.getHut().getBounds().getWidth() / 2, myIsland.getHut().getBounds().y + myIsland.getHut().getBounds().getHeight()/2));
                    newPosition = stageUI.screenToStageCoordinates(newPosition);
                    lblHutPercent.setPosition(newPosition.x - lblHutPercent.getWidth()/2, newPosition.y-(lblHutPercent.getHeight()/2));

                    castaway.performRandomCelebration();

                    if (myIsland.getHut().getCurPhase() == myIsland.getHut().getMaxPhase()) {
                        showLargeTextHeadsUp(islandGame.languageStrings.get("hutComplete"), false, 0);
                        if (islandGame.saveManager.setHutCompleted(myIsland.getHut().getUniqueID())) {
                            int reward = myIsland.getHut().getMaxPhase() * rewardMultiplier / 2;
                            stageUI.addActor(new SPHeadsUp(islandGame, reward, newPosition.x, newPosition.y+lblHutPercent.getHeight(), "large", true));
                            islandGame.saveManager.setSP(islandGame.saveManager.getSP() + reward);
                            islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
                        }
                    }
                }
                repopulateSnappableActors = true;
            }
        };

        actionUpdateWoodHUD = new Runnable()
        {
            public void run ()
            {
                // When logs run out and the summary is not already slid in, the summary is
                // re-added at the horizontal centre and slid in, and the instructions and
                // hut-complete dialogs close. The count label and log reveal are refreshed every
                // time.
                if (!bottleSummary.windowIn && islandGame.saveManager.getCurLogs() <= 0) {
                    bottleSummary.remove();
                    bottleSummary.setX(stageUI.screenMiddleX()-bottleSummary.getWidth()/2);
                    stageUI.addActor(bottleSummary);
                    bottleSummary.SlideIn();
                    instructionsDlg.remove();
                    hutCompleteDlg.remove();
                }
                lblCurLogs.setText(String.valueOf(islandGame.saveManager.getCurLogs()));
                woodHUDGroup.pack();

                // This runs after the consume Runnable has hidden its log, so the emptied slot
                // refills while saved logs remain. For example, with 3 showing and 4 saved, a drop
                // leaves 2 showing and 3 saved, and one more log is revealed.
                showKindleLogs();
            }
        };

        // The logs start at x = -200, -100 and 0 with y = 150; render() re-anchors them to the
        // world's left edge whenever the camera moves.
        kindleLog1 = new KindleLog(islandGame, -200, 150, 1);
        kindleLog1.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer can claim a log. Other pointers get false here, so this
                // listener receives no drag or up events from them.
                if (activePointer == -1) {
                    activePointer = pointer;

                    if (!kindleLog1.isHidden()) {
                        if (!isPaused && myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
                            kindleLog1.toFront();

                            // Stores the grab point and lifts the log 25 px.
                            touchX = x;
                            touchY = y;
                            kindleLog1.setGrabbed(true);

                            kindlePickupSound.play(islandGame.settingsManager.getSfxVolume());
                            kindleLog1.moveBy(0, 25);

                            hutCompleteDlg.remove();
                        }
                    }

                    // Returns true even when the log is hidden or play is paused, so the pointer
                    // stays claimed until touchUp frees it.
                    return true;
                }
                return false;
            }

            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (!kindleLog1.isHidden()) {
                    if (!isPaused && myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
                        // x and y are local to the log. After the 25 px lift, a still finger
                        // reports y = touchY - 25, so the move works out to zero and the log stays
                        // 25 px above the finger while following every motion.
                        kindleLog1.moveBy(x - touchX, y - touchY + 25);
                    }
                }
                super.touchDragged(event, x, y, pointer);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == activePointer) {
                    // Frees the claim only for the pointer that made it.
                    activePointer = -1;
                }

                kindleLog1.setGrabbed(false);
                if (!kindleLog1.isHidden()) {
                    if (!isPaused && myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {

                        // A drop overlapping the hut queues the consume step and then the HUD
                        // update as one sequence, so the count and revealed logs refresh after the
                        // spend. A miss sends the log back to its start.
                        if (kindleLog1.getBounds().overlaps(myIsland.getHut().getBounds())) {
                            kindleLog1.addAction(Actions.sequence(Actions.run(actionConsumeKindleLog1), Actions.run(actionUpdateWoodHUD)));
                        }
                        else {
                            kindleLog1.resetToInitialPosition();

                            // With D-pad input a log that missed the hut glides to the hut's
                            // centre x at y 315 over 0.25 s, then runs the consume and HUD steps.
                            if (usingDPad) {
                                kindleLog1.addAction(Actions.sequence(Actions.moveTo(myIsland.getHut().getBounds().x + myIsland.getHut().getBounds().getWidth()/2, 315, 0.25f, Interpolation.linear),Actions.delay(0.0f), Actions.run(actionConsumeKindleLog1), Actions.run(actionUpdateWoodHUD)));
                            }
                        }
                    }
                }

                super.touchUp(event, x, y, pointer, button);
            }
        });
        stageWorld.addActor(kindleLog1);

        // Second log, handled the same way as kindleLog1.
        kindleLog2 = new KindleLog(islandGame, -100, 150, 1);
        kindleLog2.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (activePointer == -1) {
                    activePointer = pointer;

                    if (!kindleLog2.isHidden()) {
                        if (!isPaused && myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
                            kindleLog2.toFront();

                            touchX = x;
                            touchY = y;
                            kindleLog2.setGrabbed(true);

                            kindlePickupSound.play(islandGame.settingsManager.getSfxVolume());
                            kindleLog2.moveBy(0, 25);

                            hutCompleteDlg.remove();
                        }
                    }

                    return true;
                }
                return false;
            }

            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (!isPaused && !kindleLog2.isHidden() && myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
                    kindleLog2.moveBy(x - touchX, y - touchY + 25);
                }
                super.touchDragged(event, x, y, pointer);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == activePointer) {
                    activePointer = -1;
                }

                kindleLog2.setGrabbed(false);
                if (!kindleLog2.isHidden()) {
                    if (!isPaused && myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
                        if (kindleLog2.getBounds().overlaps(myIsland.getHut().getBounds())) {
                            kindleLog2.addAction(Actions.sequence(Actions.run(actionConsumeKindleLog2), Actions.run(actionUpdateWoodHUD)));
                        } else {
                            kindleLog2.resetToInitialPosition();

                            if (usingDPad) {
                                kindleLog2.addAction(Actions.sequence(Actions.moveTo(myIsland.getHut().getBounds().x + myIsland.getHut().getBounds().getWidth()/2, 315, 0.25f, Interpolation.linear),Actions.delay(0.0f), Actions.run(actionConsumeKindleLog2), Actions.run(actionUpdateWoodHUD)));
                            }
                        }
                    }
                }

                super.touchUp(event, x, y, pointer, button);
            }
        });
        stageWorld.addActor(kindleLog2);

        // Third log, handled the same way as kindleLog1.
        kindleLog3 = new KindleLog(islandGame, 0, 150, 1);
        kindleLog3.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (activePointer == -1) {
                    activePointer = pointer;

                    if (!kindleLog3.isHidden()) {
                        if (!isPaused && myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
                            kindleLog3.toFront();

                            touchX = x;
                            touchY = y;
                            kindleLog3.setGrabbed(true);

                            kindlePickupSound.play(islandGame.settingsManager.getSfxVolume());
                            kindleLog3.moveBy(0, 25);

                            hutCompleteDlg.remove();
                        }
                    }

                    return true;
                }
                return false;
            }

            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (!isPaused && !kindleLog3.isHidden() && myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
                    kindleLog3.moveBy(x - touchX, y - touchY + 25);
                }
                super.touchDragged(event, x, y, pointer);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == activePointer) {
                    activePointer = -1;
                }

                kindleLog3.setGrabbed(false);
                if (!kindleLog3.isHidden()) {
                    if (!isPaused && myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
                        if (kindleLog3.getBounds().overlaps(myIsland.getHut().getBounds())) {
                            kindleLog3.addAction(Actions.sequence(Actions.run(actionConsumeKindleLog3), Actions.run(actionUpdateWoodHUD)));
                        } else {
                            kindleLog3.resetToInitialPosition();

                            if (usingDPad) {
                                kindleLog3.addAction(Actions.sequence(Actions.moveTo(myIsland.getHut().getBounds().x + myIsland.getHut().getBounds().getWidth()/2, 315, 0.25f, Interpolation.linear),Actions.delay(0.0f), Actions.run(actionConsumeKindleLog3), Actions.run(actionUpdateWoodHUD)));
                            }
                        }
                    }
                }

                super.touchUp(event, x, y, pointer, button);
            }
        });
        stageWorld.addActor(kindleLog3);

        // All three start hidden, and showKindleLogs() then reveals as many as the saved count, up
        // to three.
        kindleLog1.Hide();
        kindleLog2.Hide();
        kindleLog3.Hide();

        showKindleLogs();

        // Volume is the effects volume scaled by one plus the fire percent. For example, 0.5 *
        // (0.4 + 1) = 0.7.
        islandGame.fire_loop.setVolume(islandGame.settingsManager.getSfxVolume() * (islandGame.saveManager.getFirePercent() + 1));
        setupIslandStage();

        // The logs were added before the island, so they are raised again to draw above it.
        kindleLog1.toFront();
        kindleLog2.toFront();
        kindleLog3.toFront();

        instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructBuildHutTitle"), islandGame.languageStrings.get("instructBuildHutDesc"), false);
        // The dialog is first centred on (570, 360); the help handler re-centres it on the UI
        // stage before showing it.
        instructionsDlg.setPosition(570 - (instructionsDlg.getWidth()/2), 360 - (instructionsDlg.getHeight()/2));

        btnHelp = new ImgBtn(islandGame, "btnBlank1", "imgBtnHelp", false, Color.WHITE);
        btnHelp.setScale(0.4f);
        btnHelp.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Opens only when the dialog is not already shown and nothing else has paused the
                // screen, and then pauses the screen itself.
                if (!instructionsDlg.hasParent() && !isPaused) {
                    islandGame.playMenuClick();
                    instructionsDlg.setPosition(stageUI.screenMiddleX()-instructionsDlg.getWidth()/2, stageUI.screenMiddleY()-instructionsDlg.getHeight()/2);
                    stageUI.addActor(instructionsDlg);
                    instructionsDlg.isShowing = true;
                    repopulateSnappableActors = true;
                    isPaused = true;
                }
            }
        });

        Color confirmColor = new Color(Color.rgba8888(0f, 1f, 0f, 1));

        btnDone = new ImgBtn(islandGame, "btnBlank1", "imgBtnConfirm", false, confirmColor);
        btnDone.setScale(0.75f);
        btnDone.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Pausing stops all further play input, and screenToLoad = 1 lets render() switch
                // screens once the UI stage has finished acting.
                isPaused = true;
                islandGame.playMenuClick();
                islandGame.playMenuSlideOut();
                screenToLoad = 1;

                // Over 0.5 s the hut button slides up to the top edge and the done and help
                // buttons slide below the bottom edge, each by its scaled height.
                btnHutSelect.addAction(Actions.moveTo(btnHutSelect.getX(), stageUI.screenTop(), 0.5f));
                btnDone.addAction(Actions.moveTo(btnDone.getX(), stageUI.screenBottom()-(btnDone.getHeight()*0.75f), 0.5f));
                btnHelp.addAction(Actions.moveTo(btnHelp.getX(), stageUI.screenBottom()-(btnHelp.getHeight()*btnHelp.getScaleY()), 0.5f));

                instructionsDlg.remove();
                hutCompleteDlg.remove();

                if (bottleSummary.hasParent()) {
                    if (bottleSummary.windowIn) {
                        bottleSummary.SlideOut();
                    }
                }
            }
        });

        btnHutSelect = new ImgBtn(islandGame, "btnBlank1", "imgBtnHut", false, Color.WHITE);
        btnHutSelect.setScale(0.75f);
        btnHutSelect.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Ignored while paused, so the picker cannot open over another dialog.
                if (!isPaused) {
                    islandGame.playMenuClick();
                    loadHutSelectDialog();
                }
            }
        });

        setupHourglass();
        setupHandPointer();
        setupInputMultiplexer();
    }

    @Override
    public void updateUIData() {
        // Rewrites and re-centres the percent label over the hut and re-adds it if it was
        // detached. With no hut nothing changes.
        if (myIsland.getHut() != null && myIsland.getHut().getUniqueID() != null) {
            lblHutPercent.setText(String.valueOf(Math.round((float)myIsland.getHut().getCurPhase() / (float)myIsland.getHut().getMaxPhase() * 100f)) + "%");
            lblHutPercent.pack();
            Vector2 newPosition = stageWorld.stageToScreenCoordinates(new Vector2(myIsland.getHut().getBounds().x + myIsland.getHut().getBounds().getWidth()/2, myIsland.getHut().getBounds().y + myIsland.getHut().getBounds().getHeight()/2));
            newPosition = stageUI.screenToStageCoordinates(newPosition);
            lblHutPercent.setPosition(newPosition.x - lblHutPercent.getWidth()/2, newPosition.y-(lblHutPercent.getHeight()/2));
            if (!lblHutPercent.hasParent()) {
                stageUI.addActor(lblHutPercent);
            }
        }
    }

    @Override
    public void reloadScreen() {
    }

    private void addRainDrops(int howMany) {
        // One random choice with probability 0.5 is shared by every drop, so the whole batch gets
        // the same angle setting.
        boolean setAngle = islandGame.getRandomBoolean(0.5f);
        // Replaces the rainDrops array with a new one; the drops themselves go onto stageWorld,
        // and the rain sound loop starts.
        rainDrops = new Array<RainDrop>();
        for (int i = 0; i < howMany; i++) {
            rainDrops.add(new RainDrop(islandGame, setAngle));
            stageWorld.addActor(rainDrops.get(i));
        }
        islandGame.startRainLoop();
    }

    /**
     * Click handler for one hut picker button. The button's name is the hut uniqueID that
     * createHutButton() set.
     */
    public class CustomImageButtonListener extends ClickListener {
        private ImageButton imgBtn;
        private HutSelectDialog hutSelectDialog;
        public CustomImageButtonListener(HutSelectDialog input, ImageButton imgBtn) {
            this.imgBtn = imgBtn;
            this.hutSelectDialog = input;
        }

        public void clicked(InputEvent event, float x, float y) {
                        islandGame.playMenuClick();
                        Gdx.app.log("clicked", imgBtn.getName());

                        // A missing hut, or one without a uniqueID, is replaced directly by the
                        // picked hut at phase 0, with no prompt.
                        if (myIsland.getHut() == null || myIsland.getHut().getUniqueID() == null) {
                            myIsland.setHut(imgBtn.getName());
                            myIsland.getHut().setCurPhase(0);
                            myIsland.getHut().setColor(getWeatherTintColor());
                            myIsland.getHut().setXOffset(0f);
                            myIsland.getHut().resetPositions();
                            myIsland.getHut().phasePieces(0f);
                            myIsland.addHut();
                            // The pieces rise and fade in; meanwhile the label waits 0.5 s, drops
                            // to transparent, waits 0.5 s and fades in over 0.5 s, and the camera
                            // pans to the hut over 1 s.
                            myIsland.getHut().raisePiecesThenFade(-200f, 0.5f);
                            lblHutPercent.addAction(Actions.sequence(Actions.delay(0.5f), Actions.alpha(0f), Actions.delay(0.5f), Actions.alpha(1f, 0.5f)));
                            cameraActor.addAction(Actions.moveTo(myIsland.getHut().getBounds().x, cameraActor.getY(), 1, Interpolation.sine));

                            Gdx.app.log("hut was null, setting new hut", imgBtn.getName());
                        }

                        else if (!myIsland.getHut().getUniqueID().equals(imgBtn.getName())) {
                            // Picking a different hut asks before destroying the current one.
                            Gdx.app.log("different hut selected", "should we destroy it?");

                            // The prompt offers a refund of half the current phases, rounded up.
                            // For example, phase 5 gives ceil(2.5) = 3 logs.
                            destroyHutYesNoDlg = new YesNoDialog(islandGame, islandGame.languageStrings.format("promptDestroyHut", (int) Math.ceil(myIsland.getHut().getCurPhase() / 2f)), islandGame.uiSkin, "default");
                            destroyHutYesNoDlg.setPosition(stageUI.screenMiddleX()-destroyHutYesNoDlg.getWidth()/2, stageUI.screenMiddleY()-destroyHutYesNoDlg.getHeight()/2);
                            destroyHutYesNoDlg.btnYes.addListener(new ClickListener() {
                                public void clicked(InputEvent event, float x, float y) {
                                    islandGame.playMenuClick();
                                    destroyHutYesNoDlg.remove();
                                    Gdx.app.log("YES", "destroy hut");
                                    hitSound.play(islandGame.settingsManager.getSfxVolume());
                                    chopping.play(islandGame.settingsManager.getSfxVolume(), 0.75f, 0);
                                    kindlePickupSound.play(islandGame.settingsManager.getSfxVolume());

                                    lblHutPercent.addAction(Actions.alpha(0f));
                                    // The refund is read before destroyHut() runs, so it still
                                    // uses the old hut's phase.
                                    islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() + (int)Math.ceil(myIsland.getHut().getCurPhase() / 2f));
                                    myIsland.getHut().destroyHut();
                                    actionUpdateWoodHUD.run();

                                    // The new hut is then set up exactly as in the no-hut branch.
                                    myIsland.setHut(imgBtn.getName());
                                    myIsland.getHut().setCurPhase(0);
                                    myIsland.getHut().setColor(getWeatherTintColor());
                                    myIsland.getHut().setXOffset(0f);
                                    myIsland.getHut().resetPositions();
                                    myIsland.getHut().phasePieces(0f);
                                    myIsland.addHut();
                                    myIsland.getHut().raisePiecesThenFade(-200f, 0.5f);
                                    lblHutPercent.addAction(Actions.sequence(Actions.delay(0.5f), Actions.alpha(0f), Actions.delay(0.5f), Actions.alpha(1f, 0.5f)));
                                    cameraActor.addAction(Actions.moveTo(myIsland.getHut().getBounds().x, cameraActor.getY(), 1, Interpolation.sine));
                                }
                            });

                            destroyHutYesNoDlg.btnNo.addListener(new ClickListener() {
                                public void clicked(InputEvent event, float x, float y) {
                                    islandGame.playMenuClick();
                                    // "No" only closes the prompt, leaving the current hut as it
                                    // was.
                                    destroyHutYesNoDlg.remove();
                                    Gdx.app.log("NO", "operation aborted");
                                }
                            });

                            stageUI.addActor(destroyHutYesNoDlg);
                            destroyHutYesNoDlg.isShowing = true;
                            repopulateSnappableActors = true;
                        }

                        // The picker closes on every click; picking the hut already on the island
                        // changes nothing else.
                        hutSelectDialog.remove();
        }
    }
}
