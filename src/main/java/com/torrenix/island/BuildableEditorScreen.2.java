/*
 * Runs an editor for a BuildableObject, hutObj, placed on a decorative island: it lists the
 * object's BuildLayer groups of BuildPiece actors, highlights, selects and inserts pieces, fades
 * pieces by build phase, and mirrors the current piece in HUD text fields. The shared indices
 * curLayerIndex and curPieceIndex name the current piece, and selectedPieces holds what is being
 * moved. render performs one-time setup on the first frame and applies deferred HUD refreshes. It
 * then draws the world, the mode-dependent shape overlays and the two UI stages, in that order.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;

public class BuildableEditorScreen extends AbstractScreen {

    // region fields
    private Label lblTotalPieces, lblMaxPhase;
    /**
     * Its text is compared against "Mailbox", "Path" and "YSortPos" to choose HUD and overlay
     * behaviour, so it acts as the current editing mode.
     */
    public Label lblActionMode;
    private TextField txtRotation, txtX, txtY, txtCurBuildPiece, txtScaleX, txtScaleY,
            txtBrightness, txtPhaseNum, txtLayerYSortPos;
    private CheckBox chkShowYSortPos, chkPhased, chkUnphased;
    private Slider sliderCurPhaseNum;
    private IslandObject islandObj;
    public BuildableObject hutObj;
    private Mailbox mailbox;

    /**
     * render leaves the screen only when this equals 6, sending the game to the title menu, and
     * resets it to 0 first so the switch happens once.
     */
    private int screenToLoad = 0;
    private Rectangle rectBounds = new Rectangle();
    private Rectangle rectSelect = new Rectangle();
    private boolean boundsMode;
    private int curLayerIndex = 0;
    /**
     * A value of -1 means no current piece; updateHUD then blanks the property fields and
     * insertNewPiece appends at a default spot.
     */
    private int curPieceIndex = -1;
    /**
     * Set to true whenever pieces enter selectedPieces and to false by the highlight methods.
     */
    private boolean selectAndMoveMode = true;
    private Array<String> buildPieceNames = new Array<>();
    /**
     * Index into buildPieceNames naming the asset used for new pieces; updateHUD shows the name in
     * txtCurBuildPiece.
     */
    private int curBuildPieceNameIndex = 0;
    /**
     * Alpha given by phaseAllPieces to pieces whose phase is above the slider value.
     */
    private Float phaseAlpha = 0.5f;
    Group groupLayersPanel = new Group(),
            groupPiecePropertiesPanel = new Group(),
            groupPhasePanel = new Group(),
            groupFilePanel = new Group(),
            groupModePanel = new Group(),
            groupCamControls = new Group(),
            groupLayerPropertiesPanel = new Group();
    private int totalPieces = 0;
    private int maxPhase = 0;
    /**
     * Every piece added here first gets saveStartPositions, so its position at selection time is
     * kept.
     */
    private Array<BuildPiece> selectedPieces = new Array<>();
    /**
     * The walk point at this index is drawn red in Path mode, and its phase is shown in
     * txtPhaseNum.
     */
    private int selectedPathIndex = 0;
    private Array<WalkPoint> walkPath = new Array<>();
    private Castaway castaway;
    Table tablePhase;
    /**
     * Set by resize and consumed by render, so the HUD is laid out on the next frame instead of
     * inside resize.
     */
    boolean bUpdateHUDAfterResizing;
    // endregion

    @Override
    public void dispose() {
        super.dispose();
        // Editor assets are unloaded after the base screen has released its own resources.
        unloadBuildableEditorAssets();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    /**
     * Recounts pieces over all layers, copies the current piece's properties into the text fields
     * (or two-space blanks when none), then places each panel against the UI stage edges.
     */
    private void updateHUD() {
        totalPieces = 0;
        // In Mailbox mode the mailbox loses its debug outline and leaves the selection, and the
        // current piece is cleared, so the fields below show blanks.
        if (lblActionMode.getText().toString().equals("Mailbox")){
            mailbox.setDebug(false);
            curPieceIndex = -1;
            // The false argument compares by identity, so only this mailbox instance is removed.
            selectedPieces.removeValue(mailbox, false);
        }
        for (int i = 0; i < hutObj.getLayers().size; i++) {
            totalPieces += ((BuildLayer) hutObj.getLayers().get(i)).getChildren().size;
        }
        if (curPieceIndex >= 0) {
            // Assumes curPieceIndex is a valid child index of the current layer.
            txtRotation.setText(((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().get(curPieceIndex).getRotation() + "");
            txtX.setText(((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().get(curPieceIndex).getX() + "");
            txtY.setText(((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().get(curPieceIndex).getY() + "");
            BuildPiece buildPiece = (BuildPiece) ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().get(curPieceIndex);
            // In Path mode with at least one walk point, the phase field shows the selected walk
            // point rather than the piece.
            if (walkPath.size > 0 && lblActionMode.getText().toString().equals("Path")) {
                txtPhaseNum.setText(walkPath.get(selectedPathIndex).getPhaseNum() + "");
            } else {
                txtPhaseNum.setText(buildPiece.getPhaseNum() + "");
            }
            txtBrightness.setText(buildPiece.getBrightness() + "");
            txtScaleX.setText(buildPiece.getScaleX() + "");
            txtScaleY.setText(buildPiece.getScaleY() + "");
        } else {
            txtRotation.setText("  " );
            txtX.setText("  ");
            txtY.setText("  ");
            txtPhaseNum.setText("  ");
            txtBrightness.setText("  ");
            txtScaleX.setText("  ");
            txtScaleY.setText("  ");
        }
        lblTotalPieces.setText("Total Pieces: " + totalPieces);
        lblMaxPhase.setText("Max Phase: " + maxPhase);
        // Requires buildPieceNames to be non-empty and curBuildPieceNameIndex to be in range.
        txtCurBuildPiece.setText(buildPieceNames.get(curBuildPieceNameIndex));
        txtLayerYSortPos.setText(((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getYSortPos() + "");
        refreshTreeListLayers();

        groupLayersPanel.setPosition(stageUI.screenLeft(), stageUI.screenTop() - groupLayersPanel.getHeight());
        groupPiecePropertiesPanel.setPosition(stageUI.screenRight() - groupPiecePropertiesPanel.getWidth(), stageUI.screenTop() - groupPiecePropertiesPanel.getHeight());
        // Stacked directly under the layers panel, so the layers panel must be positioned first.
        groupLayerPropertiesPanel.setPosition(stageUI.screenLeft(), groupLayersPanel.getY() - groupLayerPropertiesPanel.getHeight());

        // Packing first lets the phase panel take the table's current preferred size before it is
        // pinned to the bottom-left corner.
        tablePhase.pack();
        groupPhasePanel.setSize(tablePhase.getWidth(), tablePhase.getHeight());
        groupPhasePanel.setPosition(stageUI.screenLeft(), stageUI.screenBottom());

        groupFilePanel.setPosition(stageUI.screenRight() - groupFilePanel.getWidth(), stageUI.screenBottom());
        groupModePanel.setPosition(stageUI.screenMiddleX() -  groupModePanel.getWidth()/2, stageUI.screenBottom());
        // Placed to the right of the layer properties panel, so it depends on that panel's
        // position set above.
        groupCamControls.setPosition(groupLayerPropertiesPanel.getX() + groupLayerPropertiesPanel.getWidth(), stageUI.screenTop() - groupCamControls.getHeight());
    }

    /**
     * Clears every highlight and selection, then, only while curPieceIndex is at least 0 and the
     * target layer has children, turns the piece at the current indices white and the target piece
     * red. It also points curBuildPieceNameIndex at the target's asset unless that asset is the
     * empty mailbox.
     */
    public void highlightPiece(int layerIndex, int pieceIndex) {
        selectAndMoveMode = false;
        unhighlightAllPieces();
        unselectAllPieces();
        if (curPieceIndex >= 0 && ((BuildLayer) hutObj.getLayers().get(layerIndex)).hasChildren()) {
            ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().get(curPieceIndex).setColor(Color.WHITE);
            if (((BuildLayer) hutObj.getLayers().get(layerIndex)).getChildren().get(pieceIndex) != null) {
                ((BuildLayer) hutObj.getLayers().get(layerIndex)).getChildren().get(pieceIndex).setColor(Color.RED);
                BuildPiece buildPiece = (BuildPiece) ((BuildLayer) hutObj.getLayers().get(layerIndex)).getChildren().get(pieceIndex);
                if (!buildPiece.getAssetFilename().equals("mailbox_empty")) {
                    curBuildPieceNameIndex = buildPieceNames.indexOf(buildPiece.getAssetFilename(), false);
                }
            }
        }
    }

    /**
     * Walks every layer and highlights the last child of each non-empty one, so the last non-empty
     * layer wins. Example: layer 0 with 3 children and layer 2 with 5 leaves curLayerIndex 2 and
     * curPieceIndex 4.
     */
    public void highlightTopMostPiece() {
        selectAndMoveMode = false;
        for (int i = 0; i < hutObj.getLayers().size; i++) {
            if (((BuildLayer) hutObj.getLayers().get(i)).hasChildren()) {
                curLayerIndex = i;
                curPieceIndex = ((BuildLayer) hutObj.getLayers().get(i)).getChildren().size - 1;
                highlightPiece(curLayerIndex, curPieceIndex);
            }
        }
    }

    /**
     * With a current piece, creates a copy using the current asset name, offset by the piece's
     * scaled width: 1 to the left, 2 up, 3 down, any other value to the right. Example: x 100,
     * width 40, scaleX 0.5 gives x 120 by default and x 80 for 1. The copy keeps rotation, phase,
     * brightness and scale.
     */
    public void insertNewPiece(int direction) {
        if (curPieceIndex >= 0) {
            BuildPiece buildPiece = (BuildPiece) ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().get(curPieceIndex);

            float x = buildPiece.getX() + (buildPiece.getWidth() * buildPiece.getScaleX());
            float y = buildPiece.getY();
            switch (direction) {
                case 1:
                    x = buildPiece.getX() - (buildPiece.getWidth() * buildPiece.getScaleX());
                    break;
                case 2:
                    x = buildPiece.getX();
                    y = buildPiece.getY() + (buildPiece.getWidth() * buildPiece.getScaleX());
                    break;
                case 3:
                    x = buildPiece.getX();
                    y = buildPiece.getY() - (buildPiece.getWidth() * buildPiece.getScaleX());
                    break;
            }
            ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).addActorAfter(((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().get(curPieceIndex), new BuildPiece(this.islandGame, buildPieceNames.get(curBuildPieceNameIndex), x, y, buildPiece.getRotation(), buildPiece.getPhaseNum(), buildPiece.getBrightness(), buildPiece.getScaleX(), buildPiece.getScaleY()));
        } else if (curPieceIndex < 0) {
            ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).addActor(new BuildPiece(this.islandGame, buildPieceNames.get(curBuildPieceNameIndex), 100, 100, 0, 1, 1, 0.5f, 0.5f));
        }
        // From -1 this becomes 0, the layer's first child.
        curPieceIndex++;
        highlightPiece(curLayerIndex, curPieceIndex);
        selectHighlightedPiece();
        // The layer tree is rebuilt because the child list changed, and only then is the HUD
        // refreshed.
        populateTreeListLayers();
        updateHUD();
    }

    /**
     * Fades pieces whose phase is above the slider value to phaseAlpha and makes the others
     * opaque, while recomputing maxPhase over every piece. Example: slider 2, phase 3 gives alpha
     * 0.5, and phase 2 gives 1.
     */
    public void phaseAllPieces() {
        maxPhase = 0;
        for (int i = 0; i < hutObj.getLayers().size; i++) {
            if (((BuildLayer) hutObj.getLayers().get(i)).hasChildren()) {
                for (int j = 0; j < ((BuildLayer) hutObj.getLayers().get(i)).getChildren().size; j++) {
                    BuildPiece buildPiece = (BuildPiece) ((BuildLayer) hutObj.getLayers().get(i)).getChildren().get(j);
                    if (buildPiece.getPhaseNum() > sliderCurPhaseNum.getValue()) {
                        buildPiece.addAction(Actions.alpha(this.phaseAlpha));
                    } else {
                        buildPiece.addAction(Actions.alpha(1));
                    }
                    if (buildPiece.getPhaseNum() > maxPhase) {
                        maxPhase = buildPiece.getPhaseNum();
                    }
                }
            }
        }
        lblMaxPhase.setText("Max Phase: " + maxPhase);
    }

    /**
     * Adds pieces of the current layer to selectedPieces without clearing it first, filtered by
     * the checkboxes: both checked takes all, only chkUnphased takes phase above the slider, only
     * chkPhased takes phase at or below it, and neither takes none. curPieceIndex ends on the last
     * piece taken.
     */
    public void selectAllPiecesInLayer() {
        BuildPiece buildPiece;
        if (((BuildLayer) hutObj.getLayers().get(curLayerIndex)).hasChildren()) {
            for (int j = 0; j < ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().size; j++) {
                buildPiece = (BuildPiece) ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().get(j);
                if (chkPhased.isChecked() && chkUnphased.isChecked()) {
                    curPieceIndex = j;
                    ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().get(curPieceIndex).debug();
                    selectedPieces.add((BuildPiece) ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().get(curPieceIndex));
                    selectedPieces.peek().saveStartPositions();
                    selectAndMoveMode = true;
                    unhighlightAllPieces();
                } else if (!chkPhased.isChecked() && chkUnphased.isChecked()) {
                    if (buildPiece.getPhaseNum() > sliderCurPhaseNum.getValue()) {
                        curPieceIndex = j;
                        ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().get(curPieceIndex).debug();
                        selectedPieces.add((BuildPiece) ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().get(curPieceIndex));
                        selectedPieces.peek().saveStartPositions();
                        selectAndMoveMode = true;
                        unhighlightAllPieces();
                    }
                } else if (chkPhased.isChecked() && !chkUnphased.isChecked()) {
                    if (buildPiece.getPhaseNum() <= sliderCurPhaseNum.getValue()) {
                        curPieceIndex = j;
                        ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().get(curPieceIndex).debug();
                        selectedPieces.add((BuildPiece) ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().get(curPieceIndex));
                        selectedPieces.peek().saveStartPositions();
                        selectAndMoveMode = true;
                        unhighlightAllPieces();
                    }
                }
            }
        }
    }

    /**
     * Moves the current piece from highlighted to selected: it gains a debug outline and its start
     * positions are saved for moving.
     */
    public void selectHighlightedPiece() {
        if (curPieceIndex >= 0) {
            unhighlightAllPieces();
            selectAndMoveMode = true;
            ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().get(curPieceIndex).debug();
            selectedPieces.add((BuildPiece) ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getChildren().get(curPieceIndex));
            selectedPieces.peek().saveStartPositions();
        }
    }

    /**
     * Tints every piece in every layer green.
     */
    public void setAllPiecesGreen() {
        for (int i = 0; i < hutObj.getLayers().size; i++) {
            if (((BuildLayer) hutObj.getLayers().get(i)).hasChildren()) {
                for (int j = 0; j < ((BuildLayer) hutObj.getLayers().get(i)).getChildren().size; j++) {
                    ((BuildPiece) ((BuildLayer) hutObj.getLayers().get(i)).getChildren().get(j)).setColor(Color.GREEN);
                }
            }
        }
    }

    /**
     * Builds the island scene around a new empty hutObj: the campfire is set full, the raft and
     * its castaway are made invisible, and the castaway is idled at (780, 160). setHut runs before
     * populateIslandLayers. Hut layer 0 is then inserted before the back group so it draws behind,
     * and the other layers go into the main group.
     */
    public void setupIslandStage() {
        islandObj = new IslandObject(this.islandGame, "island127001");
        castaway = islandObj.castaway;
        islandObj.campfire.setFirePercentSilently(1f);
        islandObj.raft.addAction(Actions.alpha(0));
        islandObj.raft.castaway.addAction(Actions.alpha(0));
        hutObj = new BuildableObject();
        hutObj.setIslandGame(this.islandGame);
        castaway.setActionMode(0);
        castaway.setPosition(780, 160);
        islandObj.setHut(hutObj);
        islandObj.populateIslandLayers();
        islandObj.addActorBefore(islandObj.getBackGroup(), hutObj.getLayer(0));
        for (int i = 1; i < hutObj.getLayers().size; i++) {
            islandObj.getMainGroup().addActor(hutObj.getLayer(i));
        }
        stageWorld.addActor(islandObj);
        islandObj.addWaveLayers(waveLayers);
    }

    @Override
    public void populateSnappableActors() {
        // Clearing the list leaves this screen with no snappable actors.
        snappableActors.clear();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // One-time setup on the first frame: wave bounds extend past the 1140-wide area by
        // horizontalPad, so a pad of 50 gives -150 and 1190. The layer tree and HUD are filled
        // only after that.
        if (!wavesInitiallySetup) {
            wavesInitiallySetup = true;
            waveBoundLeft = 0 - horizontalPad - 100;
            waveBoundRight = 1140 + horizontalPad;
            this.setupWaveLayers(3, 0);
            populateTreeListLayers();
            updateHUD();
        }
        if (bUpdateHUDAfterResizing) {
            bUpdateHUDAfterResizing = false;
            updateHUD();
        }
        if (bUpdateUIData) {
            bUpdateUIData = false;
            updateUIData();
        }

        //// SCREEN
        drawSkyBackground(200, 3);

        // WORLD
        stageWorld.act(delta);
        stageWorld.draw();

        // Bounds mode draws rectBounds in red; otherwise the selection rectangle is drawn only
        // when both its width and height are non-zero.
        if (boundsMode) {
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setColor(Color.RED);
            shapeRenderer.rect(rectBounds.x, rectBounds.y, rectBounds.width, rectBounds.height);
            shapeRenderer.end();
        } else {
            if (rectSelect.width != 0 && rectSelect.height != 0) {
                shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
                shapeRenderer.setColor(Color.WHITE);
                shapeRenderer.rect(rectSelect.x, rectSelect.y, rectSelect.width, rectSelect.height);
                shapeRenderer.end();
            }
        }
        // Path mode links consecutive walk points with white lines and marks each point with a
        // radius-5 circle, red for selectedPathIndex.
        if (lblActionMode.getText().toString().equals("Path")) {
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            if (walkPath.size > 1) {
                for (int i = 0; i < walkPath.size - 1; i++) {
                    shapeRenderer.setColor(Color.WHITE);
                    shapeRenderer.line(walkPath.get(i), walkPath.get(i + 1));
                }
            }
            for (int i = 0; i < walkPath.size; i++) {
                if (i == selectedPathIndex) {
                    shapeRenderer.setColor(Color.RED);
                } else {
                    shapeRenderer.setColor(Color.WHITE);
                }
                shapeRenderer.circle(walkPath.get(i).x, walkPath.get(i).y, 5);
            }
            shapeRenderer.end();
        }
        // Draws a pink line across the screen at the current layer's y-sort position, in YSortPos
        // mode or when the checkbox is set.
        if (lblActionMode.getText().toString().equals("YSortPos") || chkShowYSortPos.isChecked()) {
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(Color.PINK);
            shapeRenderer.line(stageUI.screenLeft(), ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getYSortPos(), stageUI.screenRight(), ((BuildLayer) hutObj.getLayers().get(curLayerIndex)).getYSortPos());
            shapeRenderer.end();
        }

        // UI
        stageUI.act(delta);
        stageUI.draw();
        stageUI2.act(delta);
        stageUI2.draw();

        // The screen change waits until stageUIDoneActing, letting UI actions finish first.
        if (screenToLoad != 0 && stageUIDoneActing && screenToLoad == 6) {
            screenToLoad = 0;
            islandGame.ShowTitleMenuScreen(true, false);
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Only a flag is set; render performs the HUD layout on the next frame.
        bUpdateHUDAfterResizing = true;
    }
}
