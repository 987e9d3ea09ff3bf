/*
 * An editor screen for a buildable object made of layers of image pieces. loadXML reads bounds, a
 * mailbox position, walk-path points and layers of pieces from an XML file into hutObj and
 * islandObj; saveXML writes the same tags and attributes back. populateTreeListLayers builds a
 * tree with one node per layer and one child node per piece. refreshTreeListLayers then colours
 * those nodes and re-selects them from curLayerIndex, curPieceIndex, selectAndMoveMode and
 * selectedPieces. Both tree methods assume that root node l stands for layer l of hutObj.
 */
package com.torrenix.island;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextTooltip;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class BuildableEditorScreen extends AbstractScreen {
	/**
	 * Receives the layers built by loadXML: the first layer goes before its back group and later
	 * layers go into its main group.
	 */
	private IslandObject islandObj;
	/**
	 * Owns the list of BuildLayer groups; the index of each layer in that list is the layer number
	 * used by the tree, the XML and curLayerIndex.
	 */
	public BuildableObject hutObj;
	
	//A tree node for layers, used by populateTreeListLayers()
	public class LayerNode extends Tree.Node<PieceNode, Integer, Label> {
		public LayerNode(int i) {
			// The node's value is the layer index, and its label shows that index.
			super(new Label("Layer(" + i + ")", islandGame.editorSkin, "small"));
			setValue(i);
			getActor().setText(getActor().getText()+"                                                                       ");
		}
	}
	
	//A tree node for build pieces, used by populateTreeListLayers()
	public class PieceNode extends Tree.Node<LayerNode, BuildPiece, Label> {
		public PieceNode(BuildPiece p) {
			// The node's value is the piece itself, so Tree.findNode(piece) can later find this
			// node by identity or equals.
			super(new Label(p.getAssetFilename(), islandGame.editorSkin, "small"));
			setValue(p);
			getActor().setText(getActor().getText()+"                                                                       ");
		}
	}
	
	LoadDialog loadDialog;
	private Slider sliderCurPhaseNum;
	private Label lblTotalPieces, lblPhaseAlpha, lblMaxPhase, lblRotation, lblBrightness, lblPhaseNum, lblX, lblY, lblScaleX, lblScaleY, lblLayerYSortPos;
	private TextField txtXMLFilename, txtCurPhaseNum, txtX, txtY, txtScaleX, txtScaleY, txtRotation, txtBrightness, txtPhaseAlpha, txtCurBuildPiece, txtLayerYSortPos, txtPhaseNum;
	private TextButton btnSave, btnLoad, btnZoomIn, btnZoomOut, btnPanUp, btnPanRight, btnPanDown, btnPanLeft, btnBounds, btnPhaseSelectAbove, btnPhaseSelectBelow, btnSel,
	btnPhaseShiftSelectedUp, btnPhaseShiftSelectedDown, btnPath, btnAddLayer, btnDeleteLayer, btnCyclePiecePrev, btnCyclePieceNext, btnCastaway, btnMailbox, btnTranslate, btnScale, btnRotate, btnZ, btnYSortPos;
	private CheckBox chkPhased, chkUnphased, chkShowYSortPos;
	private YesNoDialogEditor saveYesNoDlg, loadYesNoDlg, deleteLayerYesNoDlg;
	private Land land;
	private Fire fire;
	private CampfireLogs campfireLogs;
	private Castaway castaway;
	private Mailbox mailbox;
	private TreeObject tree;
	public static final int RIGHT = 0, LEFT = 1, UP = 2, DOWN = 3;
	private boolean panUp, panRight, panDown, panLeft, zoomOut, zoomIn, ctrlMode, shiftMode, boundsMode, leftMousePressed, middleMousePressed, rightMousePressed, hideWaves, rotateCW, rotateCCW, moveUp, moveRight, moveDown, moveLeft;
	private Rectangle rectBounds = new Rectangle();
	private Rectangle rectSelect = new Rectangle();
	public static final int SCREEN_TITLE = 6;
	private int screenToLoad = 0;
	private boolean canClose = false;
	/**
	 * A curPieceIndex of -1 never equals a child index, so refreshTreeListLayers paints no piece
	 * red until one is chosen.
	 */
	private int curLayerIndex = 0, curPieceIndex = -1;
	private boolean selectAndMoveMode = true;
	private Array<String> buildPieceNames = new Array<String>();
	private int curBuildPieceNameIndex = 0;
	private Float phaseAlpha = 0.5f;
	FileHandle fileHandle;
	Group
	groupLayersPanel = new Group(),
	groupPiecePropertiesPanel = new Group(),
	groupPhasePanel = new Group(),
	groupFilePanel = new Group(),
	groupModePanel = new Group(),
	groupCamControls = new Group(),
	groupLayerPropertiesPanel = new Group();
	private int totalPieces = 0;
	private int maxPhase = 0;
	/**
	 * Pieces in this list are re-highlighted as tree selections on every refresh; membership is
	 * tested with equals, not identity.
	 */
	private Array<BuildPiece> selectedPieces = new Array<BuildPiece>();
	private Array<BuildPiece> copiedPieces = new Array<BuildPiece>();
	private Tree<Tree.Node, String> treeListLayers;
	boolean bUpdateHUDAfterResizing;
	private Vector2 p1 = new Vector2(), touchPt = new Vector2();
	public Label lblActionMode;
	InputDialog saveDialog;
	private int selectedPathIndex = 0;
	/**
	 * Filled by loadXML and written by saveXML; each point keeps its position together with a
	 * phase number.
	 */
	private Array<WalkPoint> walkPath = new Array<WalkPoint>();
	private int walkPathPhase = 0;
	Table tablePhase;
	
	public BuildableEditorScreen(IslandGame islandGame) {
		this.islandGame = islandGame;
		snappingModeEnabled = false;
	}
	
	//Loads all of the piece information from an XML file
	private boolean loadXML() {
		Array<BuildLayer> layers = new Array<BuildLayer>();
		Array<BuildPiece> pieces = new Array<BuildPiece>();
		Array<XmlReader.Element> layerElements = new Array<XmlReader.Element>();
		Array<XmlReader.Element> pieceElements = new Array<XmlReader.Element>();
		Iterator<Element> i;
		float x, y, rotation, brightness, scalex, scaley;
		int phaseNum, layerCounter;
		String piecePath;
		Element root = null;
		XmlReader reader = new XmlReader();
		Element e;
		Element pointEl;
		Element mailboxEl;
		Array<XmlReader.Element> walkpaths;
		Array<XmlReader.Element> points;
		Iterator<Element> pointsIterator;
		
		//Erase current pieces before loading from file
		for (int l=0; l<hutObj.getLayers().size; l++)
			hutObj.getLayers().get(l).clear();
		
		//Erase current walkPath before loading from file
		walkPath.clear();
		selectedPathIndex = 0;
		
		//Load and parses the XML file into root
		try {
			// Pieces and walk path were already emptied above, so a parse failure caught below
			// leaves both empty.
			root = reader.parse(fileHandle);
			
			//Load the rectangle bounds from the XML file
			i = root.getChildrenByName("rectbounds").iterator();
			
			//Loop for each rectbounds tag (though there should only be one)
			while (i.hasNext()) {
				e = i.next();
				// getAttribute without a default throws when the attribute is missing, and
				// parseFloat throws on bad text; either aborts the whole load into the catch. If
				// there are several rectbounds tags, the last one wins.
				rectBounds.set(Float.parseFloat(e.getAttribute("x")), Float.parseFloat(e.getAttribute("y")), Float.parseFloat(e.getAttribute("width")), Float.parseFloat(e.getAttribute("height")));
			}
			
			//Loop for each mailbox tag (though there should only be one)
			i = root.getChildrenByName("mailbox").iterator();
			while (i.hasNext()) {
				// As with rectbounds, the last mailbox tag wins; all three attributes are
				// required.
				mailboxEl = i.next();
				
				// Update mailbox info using the tag attributes
				mailbox.setX(Float.parseFloat(mailboxEl.getAttribute("x")));
				mailbox.setY(Float.parseFloat(mailboxEl.getAttribute("y")));
				mailbox.setLayerNum(Integer.parseInt(mailboxEl.getAttribute("layerNum")));
			}
			
			//Loop for each walkpaths tag (though there should only be one)
			walkpaths = root.getChildrenByName("walkpath");
			i = walkpaths.iterator();
			// Points from every walkpath tag are appended in order to one walkPath, so tags
			// holding 3 and 2 points give a path of 5.
			while (i.hasNext()) {
				e = i.next();
				// This empty iterator is replaced two lines later, before it is used.
				pointsIterator = new Array<XmlReader.Element>().iterator();
				points = e.getChildrenByName("point");
				pointsIterator = points.iterator();
				
				//Loop for each point tag
				while (pointsIterator.hasNext()) {
					// Each point must carry x, y and phaseNum; the phase number is kept with the
					// point.
					pointEl = pointsIterator.next();
					
					// Add a new point to the walkPath using the tag attributes
					walkPath.add(new WalkPoint(new Vector2(Float.parseFloat(pointEl.getAttribute("x")), Float.parseFloat(pointEl.getAttribute("y"))), Integer.parseInt(pointEl.getAttribute("phaseNum"))));
				}
				
				//Clear the points tag elements from memory
				points.clear();
				pointsIterator = null;
				e = null;
			}
			walkpaths.clear();
			walkpaths = null;
			
			//Create/Update layer information
			layerElements = root.getChildrenByName("layer");
			
			//Destroy the old hut and clear the layers
			islandObj.getHut().destroyHut();
			hutObj.getLayers().clear();
			i = layerElements.iterator();
			layerCounter = 0;
			
			//Loop for each layer tag
			while (i.hasNext()) {
				// layerCounter is the index of the layer being filled, so the pieces of the n-th
				// layer tag go into layer n. YSortPos is optional and defaults to 0, while every
				// piece attribute below is required.
				e = i.next();
				
				//Create a new layer
				hutObj.getLayers().add(new BuildLayer());
				
				//Add the new layer to the island object
				if (layerCounter == 0) // First layer is placed before the background group
					islandObj.addActorBefore(islandObj.getBackGroup(), hutObj.getLayers().get(layerCounter));
				else                   // All subsequent layers are placed in the main group
					islandObj.getMainGroup().addActor(hutObj.getLayers().get(layerCounter));
				
				//Set the layer YSortPos from the layer attribute
				hutObj.getLayers().get(layerCounter).setYSortPos(Float.parseFloat(e.getAttribute("YSortPos", "0")));
				
				pieceElements = e.getChildrenByName("piece");
				
				//Loop for each piece tag
				Iterator<Element> j = pieceElements.iterator();
				Element f;
				while (j.hasNext()) {
					f = j.next();
					// A missing or unparsable piece attribute throws here, leaving the layers
					// built so far in place and returning false.
					piecePath = f.getAttribute("assetFilename");
					x = Float.parseFloat(f.getAttribute("x"));
					y = Float.parseFloat(f.getAttribute("y"));
					rotation = Float.parseFloat(f.getAttribute("rotation"));
					phaseNum = Integer.parseInt(f.getAttribute("phaseNum"));
					brightness = Float.parseFloat(f.getAttribute("brightness"));
					scalex = Float.parseFloat(f.getAttribute("scalex"));
					scaley = Float.parseFloat(f.getAttribute("scaley"));
					
					//Add a new build piece to the current layer using the attributes from the current piece tag
					hutObj.getLayers().get(layerCounter).addActor(new BuildPiece(islandGame, piecePath, x, y, rotation, phaseNum, brightness, scalex, scaley));
				}
				// The counter only advances after a layer and all its pieces are added.
				layerCounter++;
			}
			
			//Highlight the top-most piece
			highlightTopMostPiece();
			
			//Apply the phases to all pieces before updating the HUD
			phaseAllPieces();
			
			//Refresh the HUD
			updateHUD();
			
			//Clear the XML elements from memory
			layerElements.clear();
			layerElements = null;
			pieceElements.clear();
			pieceElements = null;
			e = null;
			walkpaths = null;
			reader = null;
			return true;
		} catch (Exception e1) {
			// Any failure, including NumberFormatException, ends up here; values already applied
			// to rectBounds, mailbox and walkPath stay as set.
			e1.printStackTrace();
			return false;
		}
	}
	
	//Populate the overview tree with layers and pieces
	private void populateTreeListLayers() {
		// Removes all previous layer and piece nodes, so the tree always mirrors the current
		// layers.
		treeListLayers.clearChildren(); // Clear the previous tree
		LayerNode layerNode;
		PieceNode pieceNode;
		BuildPiece curPiece = null;
		
		for (int l=0; l<hutObj.getLayers().size; l++) { //Enumerate layers
			// The node value l ties root node l to hutObj layer l; refreshTreeListLayers relies on
			// this by calling getRootNodes().get(l).
			layerNode = new LayerNode(l); //Prepare layerNode
			treeListLayers.add(layerNode); //Add the node to the tree
			
			if (curLayerIndex == l)
				treeListLayers.getSelection().add(treeListLayers.getRootNodes().get(l));
			
			if (hutObj.getLayers().get(l).hasChildren()) { //If this layer has pieces...
				//Skip a missing layer or one that is a Mailbox
				Actor layer = hutObj.getLayers().get(l);
				if (layer!=null && !layer.getClass().equals(Mailbox.class))  {
					//Enumerate pieces
					for (int p=0; p<hutObj.getLayers().get(l).getChildren().size; p++) { //Enumerate pieces
						// Every child of a layer is cast to BuildPiece, so any other actor type
						// would throw ClassCastException here.
						curPiece = (BuildPiece)hutObj.getLayers().get(l).getChild(p); //Set curPiece
						pieceNode = new PieceNode(curPiece); //Prepare pieceNode
						layerNode.add(pieceNode); //Add the node to the tree
						
						// peek returns the piece node just added, the one that matches curPiece.
						if (selectedPieces.contains(curPiece, false))
							treeListLayers.getSelection().add(layerNode.getChildren().peek());
					}
				}
			}
		}
		treeListLayers.pack();
		// Because the selection is emptied after the loop, the additions above do not survive this
		// call; refreshTreeListLayers rebuilds the selection from selectedPieces.
		treeListLayers.getSelection().clear(); // Reset the selection variable
	}
	
	private void refreshTreeListLayers() {
		// The selection starts empty and is rebuilt only from selectedPieces, so tree clicks that
		// are not in that list are dropped.
		treeListLayers.getSelection().clear();
		BuildPiece curPiece;
		
		for (int l=0; l<hutObj.getLayers().size; l++) { //Enumerate layers
			/* Style the tree list */
			
			//If the current layer is being edited
			if (curLayerIndex==l && treeListLayers.getRootNodes().size > 0) {
				//If we're in "Select Piece" mode
				if (selectAndMoveMode)
					treeListLayers.getRootNodes().get(l).getActor().setColor(Color.GREEN);
				else
					treeListLayers.getRootNodes().get(l).getActor().setColor(Color.RED);
			}
			else if (curLayerIndex!=l && treeListLayers.getRootNodes().size > 0)
				treeListLayers.getRootNodes().get(l).getActor().setColor(Color.WHITE);
			
			if (hutObj.getLayers().get(l).hasChildren()) { //If this layer has pieces...
				//Enumerate pieces
				for (int p=0; p<hutObj.getLayers().get(l).getChildren().size; p++) { //Enumerate pieces
					curPiece = (BuildPiece)hutObj.getLayers().get(l).getChild(p); //Set curPiece
					
					/* Style the tree list */
					
					//If the piece has a node in the tree
					if (treeListLayers.getRootNodes().get(l).findNode(curPiece) != null) {
						// Both the layer and the child index are compared, so only the current
						// piece is red. A Mailbox child never gets reset to white by the next branch.
						if (!selectAndMoveMode && curLayerIndex==l && curPieceIndex==p) //If we're in "Set Piece Properties" mode
							treeListLayers.getRootNodes().get(l).findNode(curPiece).getActor().setColor(Color.RED);
						else if (!hutObj.getLayers().get(l).getChild(p).getClass().equals(Mailbox.class))
							treeListLayers.getRootNodes().get(l).findNode(curPiece).getActor().setColor(Color.WHITE);
					}
					
					//If this piece has been selected, highlight it in the tree list to mimic selection
					if (selectedPieces.contains(curPiece, false) && treeListLayers.getRootNodes().get(l).findNode(curPiece) != null)
						treeListLayers.getSelection().add(treeListLayers.getRootNodes().get(l).findNode(curPiece));
				}
			}
		}
	}
	
	private boolean saveXML(FileHandle xmlFilename) {
		BuildPiece curPiece;
		// Passing false to writer() replaces any existing file content rather than appending.
		Writer writer = xmlFilename.writer(false); //Instantiate writer for later
		XmlWriter xmlWriter = new XmlWriter(writer); //Instantiate xmlWriter for later
		
		try {
			// The tag order and attribute names match what loadXML reads, so saving and then
			// loading restores the same layers, piece order and walk path.
			xmlWriter.element("root"); //Write the root tag
			
			// Write rectBounds tag
			xmlWriter.element("rectbounds").attribute("x", rectBounds.x).attribute("y", rectBounds.y).attribute("width", rectBounds.width).attribute("height", rectBounds.height).pop();
			
			// Write mailbox tag
			xmlWriter.element("mailbox").attribute("x", mailbox.getX()).attribute("y", mailbox.getY()).attribute("layerNum", mailbox.getLayerNum()).pop();
			
			// Write walkPath points tag
			xmlWriter.element("walkpath");
			// All points go into a single walkpath tag, even if the loaded file had several.
			for (int i=0; i<walkPath.size; i++)
				xmlWriter.element("point").attribute("x", walkPath.get(i).x).attribute("y", walkPath.get(i).y).attribute("phaseNum", walkPath.get(i).getPhaseNum()).pop();
			// Closes the walkpath tag; every element() above is paired with a pop() so the nesting
			// stays balanced.
			xmlWriter.pop();
			
			//Enumerate layers
			for (int p=0; p<hutObj.getLayers().size; p++) {
				// A layer tag is written even when the layer is empty, so empty layers keep their
				// index and YSortPos after a reload.
				xmlWriter.element("layer").attribute("YSortPos", hutObj.getLayers().get(p).getYSortPos());
				
				//If there are pieces on this layer
				if (hutObj.getLayers().get(p).hasChildren()) {
					//Enumerate through pieces
					for (int l=0; l<hutObj.getLayers().get(p).getChildren().size; l++) {
						// Pieces are written in child order, which is the order loadXML adds them
						// back in, so draw order is kept.
						curPiece = (BuildPiece)hutObj.getLayers().get(p).getChildren().get(l);
						
						xmlWriter.element("piece").attribute("assetFilename", curPiece.getAssetFilename()).attribute("x", curPiece.getX()).attribute("y", curPiece.getY()).attribute("rotation", curPiece.getRotation()).attribute("phaseNum", curPiece.getPhaseNum()).attribute("brightness", curPiece.getBrightness()).attribute("scalex", curPiece.getScaleX()).attribute("scaley", curPiece.getScaleY()).pop();
					}
				}
				// Closes this layer tag before the next layer starts.
				xmlWriter.pop();
			}
			
			// Closes the root tag opened at the start.
			xmlWriter.pop();
			
			writer.close();
			
			xmlWriter.close();
			
			return true;
		} catch (IOException e) {
			// An IOException here returns false, and the file may hold only part of the document.
			e.printStackTrace();
		}
		return false;
	}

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
            totalPieces += hutObj.getLayers().get(i).getChildren().size;
        }
        if (curPieceIndex >= 0) {
            // Assumes curPieceIndex is a valid child index of the current layer.
            txtRotation.setText(hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).getRotation() + "");
            txtX.setText(hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).getX() + "");
            txtY.setText(hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).getY() + "");
            BuildPiece buildPiece = (BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex);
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
        txtLayerYSortPos.setText(hutObj.getLayers().get(curLayerIndex).getYSortPos() + "");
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
        if (curPieceIndex >= 0 && hutObj.getLayers().get(layerIndex).hasChildren()) {
            hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).setColor(Color.WHITE);
            if (hutObj.getLayers().get(layerIndex).getChildren().get(pieceIndex) != null) {
                hutObj.getLayers().get(layerIndex).getChildren().get(pieceIndex).setColor(Color.RED);
                BuildPiece buildPiece = (BuildPiece) hutObj.getLayers().get(layerIndex).getChildren().get(pieceIndex);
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
            if (hutObj.getLayers().get(i).hasChildren()) {
                curLayerIndex = i;
                curPieceIndex = hutObj.getLayers().get(i).getChildren().size - 1;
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
            BuildPiece buildPiece = (BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex);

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
            hutObj.getLayers().get(curLayerIndex).addActorAfter(hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex), new BuildPiece(this.islandGame, buildPieceNames.get(curBuildPieceNameIndex), x, y, buildPiece.getRotation(), buildPiece.getPhaseNum(), buildPiece.getBrightness(), buildPiece.getScaleX(), buildPiece.getScaleY()));
        } else if (curPieceIndex < 0) {
            hutObj.getLayers().get(curLayerIndex).addActor(new BuildPiece(this.islandGame, buildPieceNames.get(curBuildPieceNameIndex), 100, 100, 0, 1, 1, 0.5f, 0.5f));
            curPieceIndex = hutObj.getLayers().get(curLayerIndex).getChildren().size - 2;
        }
        // With no current piece this lands on the appended last piece.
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
            if (hutObj.getLayers().get(i).hasChildren()) {
                for (int j = 0; j < hutObj.getLayers().get(i).getChildren().size; j++) {
                    BuildPiece buildPiece = (BuildPiece) hutObj.getLayers().get(i).getChildren().get(j);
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
        if (hutObj.getLayers().get(curLayerIndex).hasChildren()) {
            for (int j = 0; j < hutObj.getLayers().get(curLayerIndex).getChildren().size; j++) {
                buildPiece = (BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(j);
                if (chkPhased.isChecked() && chkUnphased.isChecked()) {
                    curPieceIndex = j;
                    hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).debug();
                    selectedPieces.add((BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex));
                    selectedPieces.peek().saveStartPositions();
                    selectAndMoveMode = true;
                    unhighlightAllPieces();
                } else if (!chkPhased.isChecked() && chkUnphased.isChecked()) {
                    if (buildPiece.getPhaseNum() > sliderCurPhaseNum.getValue()) {
                        curPieceIndex = j;
                        hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).debug();
                        selectedPieces.add((BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex));
                        selectedPieces.peek().saveStartPositions();
                        selectAndMoveMode = true;
                        unhighlightAllPieces();
                    }
                } else if (chkPhased.isChecked() && !chkUnphased.isChecked()) {
                    if (buildPiece.getPhaseNum() <= sliderCurPhaseNum.getValue()) {
                        curPieceIndex = j;
                        hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).debug();
                        selectedPieces.add((BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex));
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
            hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).debug();
            selectedPieces.add((BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex));
            selectedPieces.peek().saveStartPositions();
        }
    }


    /**
     * Tints every piece in every layer green.
     */
    public void setAllPiecesGreen() {
        for (int i = 0; i < hutObj.getLayers().size; i++) {
            if (hutObj.getLayers().get(i).hasChildren()) {
                for (int j = 0; j < hutObj.getLayers().get(i).getChildren().size; j++) {
                    ((BuildPiece) hutObj.getLayers().get(i).getChildren().get(j)).setColor(Color.GREEN);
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
        castaway.setActionMode(Castaway.NOTHING);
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
            shapeRenderer.line(stageUI.screenLeft(), hutObj.getLayers().get(curLayerIndex).getYSortPos(), stageUI.screenRight(), hutObj.getLayers().get(curLayerIndex).getYSortPos());
            shapeRenderer.end();
        }

        // UI
        stageUI.act(delta);
        stageUI.draw();
        stageUI2.act(delta);
        stageUI2.draw();

        // The screen change waits until stageUIDoneActing, letting UI actions finish first.
        if (screenToLoad != 0 && stageUIDoneActing && screenToLoad == SCREEN_TITLE) {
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


    /**
     * Builds the whole editor when the screen is shown. The world stage with its input overrides
     * comes first, then the skin, tree, mailbox and island, then every widget and panel, and input
     * routing is set up last. Several widget listeners refer to fields created later in this
     * method, so they rely on running only after show() has finished.
     */
    @Override
    public void show() {
        super.show();

        // The world stage is an anonymous CustomStage, so its input overrides can read and write
        // this screen's editing fields directly.
        stageWorld = new CustomStage(islandGame, viewport) {
            @Override
            public void act(float delta) {
                // Runs once per frame after the stage's own actions. It applies held-key flags
                // continuously, which is why arrow keys and the pan/zoom keys keep acting while
                // held instead of firing once.
                super.act(delta);

                // Only one branch of this chain runs per frame, in the order move, rotate, then
                // camera, so holding two arrows moves along just the first matching axis. In
                // Translate mode each frame moves 1 unit, in Rotate 0.5 degrees, and in Scale
                // 0.025 on one axis.
                if (moveLeft) {
                    for (Actor a : selectedPieces) {
                        // Left and Up both rotate by +0.5, and Right and Down both rotate by -0.5,
                        // so in Rotate mode the horizontal and vertical arrows share the same two
                        // rotation directions.
                        if (lblActionMode.getText().toString().contentEquals("Translate")) a.moveBy(-1,0);
                        else if (lblActionMode.getText().toString().contentEquals("Rotate")) a.rotateBy(0.5f);
                        else if (lblActionMode.getText().toString().contentEquals("Scale")) a.scaleBy(-0.025f,0);
                    }
                }
                else if (moveRight) {
                    for (Actor a : selectedPieces) {
                        if (lblActionMode.getText().toString().contentEquals("Translate")) a.moveBy(1,0);
                        else if (lblActionMode.getText().toString().contentEquals("Rotate")) a.rotateBy(-0.5f);
                        else if (lblActionMode.getText().toString().contentEquals("Scale")) a.scaleBy(0.025f,0);
                    }
                }
                else if (moveUp) {
                    for (Actor a : selectedPieces) {
                        if (lblActionMode.getText().toString().contentEquals("Translate")) a.moveBy(0,1f);
                        else if (lblActionMode.getText().toString().contentEquals("Rotate")) a.rotateBy(0.5f);
                        else if (lblActionMode.getText().toString().contentEquals("Scale")) a.scaleBy(0,0.025f);
                    }
                }
                else if (moveDown) {
                    for (Actor a : selectedPieces) {
                        if (lblActionMode.getText().toString().contentEquals("Translate")) a.moveBy(0,-1f);
                        else if (lblActionMode.getText().toString().contentEquals("Rotate")) a.rotateBy(-0.5f);
                        else if (lblActionMode.getText().toString().contentEquals("Scale")) a.scaleBy(0,-0.025f);
                    }
                }
                else if (rotateCW) for (Actor a : selectedPieces) a.rotateBy(-0.5f);
                else if (rotateCCW) for (Actor a : selectedPieces) a.rotateBy(0.5f);
                else if (!rightMousePressed) {
                    // Camera controls only run while no right drag is in progress. Each frame
                    // queues a zero-duration moveBy of 5 units on cameraActor, and keyUp clears
                    // those actions; zoom changes the actor's scale by 0.05 per frame, with
                    // zoom-in lowering the scale.
                    if (panLeft) cameraActor.addAction(Actions.moveBy(-5,0));
                    else if (panRight) cameraActor.addAction(Actions.moveBy(5,0));
                    else if (panUp) cameraActor.addAction(Actions.moveBy(0,5));
                    else if (panDown) cameraActor.addAction(Actions.moveBy(0,-5));
                    else if (zoomIn) cameraActor.setScale(cameraActor.getScaleX()-0.05f);
                    else if (zoomOut) cameraActor.setScale(cameraActor.getScaleX()+0.05f);
                }
            }

            // Sets the held-state flags read by act and by the other handlers, and handles Ctrl+C,
            // Ctrl+X and Ctrl+V immediately on key down.
            @Override
            public boolean keyDown(int keyCode) {

                // Arrow keys start continuous movement only in selection mode. In single-piece
                // mode the same keys do their navigation work in keyUp instead.
                if (keyCode == Input.Keys.LEFT) {
                    if (selectAndMoveMode) moveLeft = true;
                } else if (keyCode == Input.Keys.RIGHT) {
                    if (selectAndMoveMode) moveRight = true;
                } else if (keyCode == Input.Keys.UP) {
                    if (selectAndMoveMode) moveUp = true;
                } else if (keyCode == Input.Keys.DOWN) {
                    if (selectAndMoveMode) moveDown = true;
                } else if (keyCode == Input.Keys.NUM_1) {
                    // The paired keys 1/2, 3/4 and 5/6 clear their opposite flag, so pressing
                    // Right while Left is held switches the pan direction instead of leaving both
                    // set.
                    panLeft = true;
                    panRight = false;
                } else if (keyCode == Input.Keys.NUM_2) {
                    panLeft = false;
                    panRight = true;
                } else if (keyCode == Input.Keys.NUM_3) {
                    panUp = true;
                    panDown = false;
                }
                else if (keyCode == Input.Keys.NUM_4) {
                    panUp = false;
                    panDown = true;
                }
                else if (keyCode == Input.Keys.NUM_5) {
                    zoomIn = true;
                    zoomOut = false;
                }
                else if (keyCode == Input.Keys.NUM_6) {
                    zoomIn = false;
                    zoomOut = true;
                }
                else if (keyCode == Input.Keys.SHIFT_LEFT) shiftMode = true;
                else if (keyCode == Input.Keys.CONTROL_LEFT || keyCode == Input.Keys.CONTROL_RIGHT) ctrlMode = true;

                // This is a separate if chain, so it also sees the C, X or V press after the
                // Control press was recorded by the earlier chain on a previous key-down.
                if (keyCode == Input.Keys.C && ctrlMode) {
                    Gdx.app.debug("copy", "copy");
                    if (selectAndMoveMode) {
                        // The clipboard is only replaced when something is selected, so Ctrl+C
                        // with an empty selection keeps the previous clipboard.
                        if (selectedPieces.size > 0) copiedPieces.clear();
                        for (BuildPiece a: selectedPieces) {
                            // Each copy is rebuilt from asset name, position, rotation, phase,
                            // brightness and scale, so any other actor state is not carried into
                            // the clipboard.
                            copiedPieces.add(new BuildPiece(islandGame, a.getAssetFilename(), a.getX(), a.getY(),
                                    a.getRotation(), a.getPhaseNum(), a.getBrightness(), a.getScaleX(), a.getScaleY()));
                        }
                    }
                }
                else if (keyCode == Input.Keys.X && ctrlMode) {
                    // Cut takes the same snapshot as copy, then removes every selected piece from
                    // its parent layer and resets the current-piece cursor.
                    Gdx.app.debug("cut", "cut");
                    if (selectAndMoveMode) {
                        if (selectedPieces.size > 0) copiedPieces.clear();
                        for (BuildPiece a: selectedPieces) {
                            copiedPieces.add(new BuildPiece(islandGame, a.getAssetFilename(), a.getX(), a.getY(),
                                    a.getRotation(), a.getPhaseNum(), a.getBrightness(), a.getScaleX(), a.getScaleY()));
                        }
                        for (Actor a : selectedPieces) {
                            for (int i = 0; i < hutObj.getLayers().size; i++) {
                                if (hutObj.getLayers().get(i).hasChildren()) for (int j = 0; j < hutObj.getLayers().get(i).getChildren().size; j++) {
                                    hutObj.getLayers().get(i).getChildren().get(j).equals(a);
                                }
                            }
                            a.remove();
                        }
                        // After removal the selection is emptied and curPieceIndex goes to -1, so
                        // no stale index points into a layer whose children were just removed;
                        // highlightTopMostPiece and the tree rebuild then run on the changed
                        // layers.
                        selectedPieces.clear();
                        curPieceIndex = -1;
                        highlightTopMostPiece();
                        populateTreeListLayers();
                    }
                }
                else if (keyCode == Input.Keys.V && ctrlMode) {
                    Gdx.app.debug("paste", "paste");
                    // Pasting replaces the selection: the old selection is cleared first, and each
                    // pasted piece is selected as it is inserted.
                    unselectAllPieces();
                    for (BuildPiece a: copiedPieces) {
                        // With a current piece, each copy goes right after it, and otherwise it is
                        // appended to the layer. For example, with curPieceIndex 2 and three
                        // copies, they land at indices 3, 4 and 5 in clipboard order, because the
                        // index is advanced after each insert.
                        if (curPieceIndex >=0) hutObj.getLayers().get(curLayerIndex).addActorAfter(hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex),
                                new BuildPiece(islandGame, a.getAssetFilename(), a.getX(), a.getY(),
                                        a.getRotation(), a.getPhaseNum(), a.getBrightness(), a.getScaleX(), a.getScaleY()));
                        else hutObj.getLayers().get(curLayerIndex).addActor(new BuildPiece(islandGame, a.getAssetFilename(), a.getX(), a.getY(),
                                a.getRotation(), a.getPhaseNum(), a.getBrightness(), a.getScaleX(), a.getScaleY()));
                        // Advancing the cursor makes it point at the piece just inserted; when the
                        // layer had no current piece it goes from -1 to 0. The following lines
                        // then outline and select that piece.
                        curPieceIndex++;
                        hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).debug();
                        // Selecting a pasted piece switches the editor into selection mode, so
                        // arrow keys immediately move the pasted group.
                        if (!selectedPieces.contains((BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex), false)) {
                            selectedPieces.add((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex));
                            selectedPieces.peek().saveStartPositions();
                            selectAndMoveMode = true;
                        }
                        populateTreeListLayers();
                    }
                }

                // The key-down is still passed to the stage after local handling, so focused UI
                // actors receive it as well.
                return super.keyDown(keyCode);
            }

            // Handles key releases. The first chain clears held flags and does cursor work, and
            // the second chain switches modes and runs commands. Both always end with updateHUD
            // and phaseAllPieces, and UI buttons call this method with a key code to reuse the
            // same path.
            @Override
            public boolean keyUp(int keyCode) {
                if (keyCode == Input.Keys.BACK) {
                    Gdx.app.log("KEY UP", "Back");
                    if (!stageUIDoneActing || canClose) {
                    }
                } else if (keyCode == Input.Keys.ENTER || keyCode == Input.Keys.NUMPAD_0 || keyCode == Input.Keys.INSERT) { // Insert a new piece
                    // Enter, numpad 0 and Insert all add a piece through insertNewPiece(0), the
                    // same direction code used for a middle click to the right of the current
                    // piece.
                    insertNewPiece(0);
                } else if (keyCode == Input.Keys.NUM_1) {
                    // Releasing a pan or zoom key drops its flag and clears cameraActor's queued
                    // moves, so no moveBy queued this frame is left over after release.
                    panLeft = false;
                    cameraActor.clearActions();
                } else if (keyCode == Input.Keys.NUM_2) {
                    panRight = false;
                    cameraActor.clearActions();
                } else if (keyCode == Input.Keys.NUM_3) {
                    panUp = false;
                    cameraActor.clearActions();
                }
                else if (keyCode == Input.Keys.NUM_4) {
                    panDown = false;
                    cameraActor.clearActions();
                }
                else if (keyCode == Input.Keys.NUM_5) {
                    zoomIn = false;
                    cameraActor.clearActions();
                }
                else if (keyCode == Input.Keys.NUM_6) {
                    zoomOut = false;
                    cameraActor.clearActions();
                } else if (keyCode == Input.Keys.L) {
                    // L replaces the selection with every piece in the current layer.
                    unselectAllPieces();
                    selectAllPiecesInLayer();
                } else if (keyCode == Input.Keys.SHIFT_LEFT) {
                    shiftMode = false;
                }
                else if (keyCode == Input.Keys.CONTROL_LEFT || keyCode == Input.Keys.CONTROL_RIGHT) {
                    ctrlMode = false;
                }

                // Each mode key changes lblActionMode's text, which is the mode state itself.
                // validate() re-lays out the label for the new text, and boundsMode is cleared
                // because only B enters it.
                if (keyCode == Input.Keys.T) { // Translate mode
                    lblActionMode.setText("Translate");
                    lblActionMode.validate();
                    boundsMode = false;
                    // Every mode switch detaches the mailbox from its layer; only the M branch
                    // puts it back, so it is shown only in Mailbox mode.
                    mailbox.remove();
                } else if (keyCode == Input.Keys.R) { // Rotate mode
                    lblActionMode.setText("Rotate");
                    lblActionMode.validate();
                    boundsMode = false;
                    mailbox.remove();
                } else if (keyCode == Input.Keys.S) { // Scale mode
                    lblActionMode.setText("Scale");
                    lblActionMode.validate();
                    boundsMode = false;
                    mailbox.remove();
                } else if (keyCode == Input.Keys.P) { // Walk Path mode
                    lblActionMode.setText("Path");
                    lblActionMode.validate();
                    boundsMode = false;
                    mailbox.remove();
                } else if (keyCode == Input.Keys.Y) { // YSortPos mode
                    lblActionMode.setText("YSortPos");
                    lblActionMode.validate();
                    boundsMode = false;
                    mailbox.remove();
                } else if (keyCode == Input.Keys.C && !ctrlMode) { // Castaway mode
                    lblActionMode.setText("Castaway");
                    lblActionMode.validate();
                    boundsMode = false;
                    mailbox.remove();
                } else if (keyCode == Input.Keys.M) { // Mailbox mode
                    lblActionMode.setText("Mailbox");
                    lblActionMode.validate();
                    boundsMode = false;
                    mailbox.remove();
                    // Mailbox mode moves the editing cursor to the mailbox's layer, clamped to the
                    // last layer, and puts the cursor on that layer's last piece, or -1 when the
                    // layer is empty.
                    curLayerIndex = mailbox.getLayerNum();
                    if (curLayerIndex >= hutObj.getLayers().size) curLayerIndex = hutObj.getLayers().size - 1;
                    if (hutObj.getLayers().get(curLayerIndex).hasChildren()) curPieceIndex = hutObj.getLayers().get(curLayerIndex).getChildren().size - 1;
                    else curPieceIndex = -1;
                    // The mailbox is added back as the last child of its layer, so it is drawn
                    // above that layer's pieces.
                    hutObj.getLayers().get(curLayerIndex).addActor(mailbox);
                    highlightPiece(curLayerIndex, curPieceIndex);
                } else if (keyCode == Input.Keys.B) { // Bounds mode
                    // B toggles: leaving Bounds mode returns the label to Translate rather than to
                    // whichever mode was active before.
                    if (boundsMode) {
                        boundsMode = false;
                        lblActionMode.setText("Translate");
                        lblActionMode.validate();
                    } else {
                        boundsMode = true;
                        lblActionMode.setText("Bounds");
                        lblActionMode.validate();
                    }
                    mailbox.remove();
                } else if (keyCode == Input.Keys.W) { // Toggle ocean waves visibility
                    // W flips hideWaves and sets every wave layer's visibility to match, so the
                    // waves can be hidden while placing pieces near the shore.
                    if (hideWaves) {
                        for (int i = 0; i < waveLayers.size; i++) {
                            waveLayers.get(i).setVisible(true);
                        }
                        hideWaves = false;
                    } else {
                        for (int i = 0; i < waveLayers.size; i++) {
                            waveLayers.get(i).setVisible(false);
                        }
                        hideWaves = true;
                    }
                }
                else if (keyCode == Input.Keys.U) { // Restore selected pieces to their saved start positions
                    // U restores each selected piece's position, rotation and scale from the start
                    // values saved when it was added to the selection, undoing all moves since
                    // then. It does nothing in single-piece mode.
                    if (selectAndMoveMode) {
                        for (BuildPiece p : selectedPieces) {
                            p.setPosition(p.getStartX(), p.getStartY());
                            p.setRotation(p.getStartRotation());
                            p.setScale(p.getStartScaleX(), p.getStartScaleY());
                        }
                    }
                }
                else if (keyCode == Input.Keys.PLUS) {
                    // Plus and minus shift phase numbers by one: for every selected piece in
                    // selection mode, or else for the current piece when there is one.
                    if (selectAndMoveMode) {
                        for (BuildPiece p : selectedPieces) {
                            p.setPhaseNum(p.getPhaseNum()+1);
                        }
                    }
                    else {
                        // In single-piece mode the cursor must be at least 0 and the layer
                        // non-empty before the child is indexed.
                        if (curPieceIndex >= 0) {
                            if (hutObj.getLayers().get(curLayerIndex).hasChildren()) {
                                BuildPiece p = (BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex);
                                p.setPhaseNum(p.getPhaseNum()+1);
                            }
                        }
                    }
                }
                else if (keyCode == Input.Keys.MINUS) {
                    if (selectAndMoveMode) {
                        for (BuildPiece p : selectedPieces) {
                            p.setPhaseNum(p.getPhaseNum()-1);
                        }
                    }
                    else {
                        if (curPieceIndex >=0) {
                            if (hutObj.getLayers().get(curLayerIndex).hasChildren()) {
                                BuildPiece p = (BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex);
                                p.setPhaseNum(p.getPhaseNum()-1);
                            }
                        }
                    }
                }
                else if (keyCode == Input.Keys.Z) { // Set selected pieces' phaseNum to the current phase
                    // Z stamps the slider's phase, rounded to an int, onto the selected pieces or
                    // the current piece. The Set [Z] button does the same thing directly.
                    if (selectAndMoveMode) {
                        for (BuildPiece p : selectedPieces) {
                            p.setPhaseNum(Math.round(sliderCurPhaseNum.getValue()));
                        }
                    }
                    else if (curPieceIndex >= 0) {
                        if (hutObj.getLayers().get(curLayerIndex).hasChildren())
                            ((BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex)).setPhaseNum(Math.round(sliderCurPhaseNum.getValue()));
                    }
                }
                else if (keyCode == Input.Keys.E) { // Select all pieces matching current phase
                    // E selects every piece in every layer whose phase equals the slider value,
                    // comparing an int with the slider's float. That matches because the slider
                    // steps by whole numbers. The cursor ends on the last match found.
                    unselectAllPieces();
                    for (int layer = 0; layer < hutObj.getLayers().size; layer++) {
                        if (hutObj.getLayers().get(layer).hasChildren()) for (int child = 0; child < hutObj.getLayers().get(layer).getChildren().size; child++) {
                            if (((BuildPiece) hutObj.getLayers().get(layer).getChildren().get(child)).getPhaseNum() == sliderCurPhaseNum.getValue())
                            {
                                curLayerIndex = layer;
                                curPieceIndex = child;
                                hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).debug();
                                selectedPieces.add((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex));
                                selectedPieces.peek().saveStartPositions();
                                selectAndMoveMode = true;
                                unhighlightAllPieces();
                            }
                        }
                    }
                } else if (keyCode == Input.Keys.Q) { // Increment the current phase by 1
                    // Q and A step the phase slider by one and round the result. Setting the value
                    // fires the slider's change listener, which updates txtCurPhaseNum and calls
                    // phaseAllPieces.
                    sliderCurPhaseNum.setValue((float) Math.round(sliderCurPhaseNum.getValue() + 1));
                } else if (keyCode == Input.Keys.A) {// Decrement the current phase by 1
                    sliderCurPhaseNum.setValue((float) Math.round(sliderCurPhaseNum.getValue() - 1));

                } else if (keyCode == Input.Keys.DEL) { // Delete the current Piece
                    // DEL is mode-dependent: in Path mode it removes the selected walk point and
                    // selects the new last one, and otherwise it deletes pieces.
                    if (lblActionMode.getText().toString().contentEquals("Path")) {
                        if (walkPath.size > 0) {
                            walkPath.removeIndex(selectedPathIndex);
                            selectedPathIndex = walkPath.size-1;
                        }
                    }
                    else {
                        // In single-piece mode only the current piece is removed, by index,
                        // straight from the layer's children array. The cursor then moves back
                        // one, to -1 if the first piece was removed.
                        if (!selectAndMoveMode) {
                            if (curPieceIndex >= 0) {
                                if (hutObj.getLayers().get(curLayerIndex).hasChildren()) {
                                    hutObj.getLayers().get(curLayerIndex).getChildren().removeIndex(curPieceIndex);
                                    curPieceIndex--;
                                    highlightPiece(curLayerIndex, curPieceIndex);
                                    populateTreeListLayers();
                                }
                            }
                        }
                        else {
                            for (Actor a : selectedPieces) {
                                for (int i = 0; i < hutObj.getLayers().size; i++) {
                                    if (hutObj.getLayers().get(i).hasChildren()) for (int j = 0; j < hutObj.getLayers().get(i).getChildren().size; j++) {
                                        hutObj.getLayers().get(i).getChildren().get(j).equals(a);
                                    }
                                }
                                a.remove();
                            }
                            // After deleting the selection the cursor is reset to -1, as for cut,
                            // and highlightTopMostPiece picks a new current piece.
                            selectedPieces.clear();
                            curPieceIndex = -1;
                            highlightTopMostPiece();
                            populateTreeListLayers();
                        }
                    }
                } else if (keyCode == Input.Keys.HOME) { // Jump to the first Piece in the layer
                    // Home and End jump within the current layer in single-piece mode, and only
                    // when there is already a current piece.
                    if (!selectAndMoveMode) {
                        if (curPieceIndex >= 0) {
                            if (hutObj.getLayers().get(curLayerIndex).hasChildren()) {
                                curPieceIndex = 0;
                                highlightPiece(curLayerIndex, curPieceIndex);
                            }
                        }
                    }
                } else if (keyCode == Input.Keys.END) { // Jump to the last Piece in the layer
                    if (!selectAndMoveMode) {
                        if (curPieceIndex >= 0) {
                            if (hutObj.getLayers().get(curLayerIndex).hasChildren()) {
                                curPieceIndex = hutObj.getLayers().get(curLayerIndex).getChildren().size - 1;
                                highlightPiece(curLayerIndex, curPieceIndex);
                            }
                        }
                    }
                } else if (keyCode == Input.Keys.PAGE_DOWN) {  // PgDn, jump to previous listed buildPiece
                    // PgDn and PgUp change the current piece's asset to the previous or next name
                    // in buildPieceNames. The index is clamped at both ends, so repeated presses
                    // stop on the first or last name instead of wrapping.
                    if (curPieceIndex >= 0) {
                        BuildPiece p = (BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex);
                        curBuildPieceNameIndex--;
                        if (curBuildPieceNameIndex < 0) curBuildPieceNameIndex = 0;
                        p.setAssetFilename(buildPieceNames.get(curBuildPieceNameIndex));
                    }
                } else if (keyCode == Input.Keys.PAGE_UP) {    // PgUp, jump to next listed buildPiece
                    if (curPieceIndex >= 0) {
                        BuildPiece p = (BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex);
                        curBuildPieceNameIndex++;
                        if (curBuildPieceNameIndex >= buildPieceNames.size) curBuildPieceNameIndex = buildPieceNames.size - 1;
                        p.setAssetFilename(buildPieceNames.get(curBuildPieceNameIndex));
                    }
                } else if (keyCode == Input.Keys.SPACE) { // Select the current Piece
                    // Space in selection mode only moves the highlight to the current piece. In
                    // single-piece mode it turns the highlighted piece into the selection.
                    if (selectAndMoveMode) {
                        highlightPiece(curLayerIndex, curPieceIndex);
                    }
                    else selectHighlightedPiece();
                }
                else if (keyCode == Input.Keys.LEFT) { // Select the previous Piece in that same layer
                    // Without Shift, Left moves the cursor one piece back, stopping at index 0.
                    // With Shift it moves the piece itself.
                    if (!selectAndMoveMode && !shiftMode) {
                        if (curPieceIndex >= 0) {
                            if (hutObj.getLayers().get(curLayerIndex).hasChildren()) {
                                curPieceIndex--;
                                if (curPieceIndex < 0) curPieceIndex = 0;
                                highlightPiece(curLayerIndex, curPieceIndex);
                            }
                        }
                    }
                    else if (!selectAndMoveMode && shiftMode) {
                        if (curPieceIndex >= 0) {
                            if (hutObj.getLayers().get(curLayerIndex).hasChildren()) {
                                // Shift+Left swaps the piece with its predecessor. At index 0 it
                                // instead moves the piece to the end of the previous layer, so
                                // pressing it repeatedly carries a piece back through the layers.
                                if (curPieceIndex - 1 >=0) {
                                    hutObj.getLayers().get(curLayerIndex).getChildren().swap(curPieceIndex, curPieceIndex - 1);
                                    curPieceIndex--;
                                }
                                else if (curLayerIndex -1 >= 0) {
                                    hutObj.getLayers().get(curLayerIndex-1).addActor(hutObj.getLayers().get(curLayerIndex).getChildren().removeIndex(curPieceIndex));
                                    curLayerIndex--;
                                    curPieceIndex = hutObj.getLayers().get(curLayerIndex).getChildren().size - 1;
                                }
                                highlightPiece(curLayerIndex, curPieceIndex);
                                populateTreeListLayers();
                            }
                        }
                    }
                    // Clearing the held flag here ends the continuous move that keyDown started in
                    // selection mode.
                    moveLeft = false;
                } else if (keyCode == Input.Keys.RIGHT) { // Select the next Piece in that same layer
                    if (!selectAndMoveMode && !shiftMode) {
                        if (curPieceIndex >= 0) {
                            if (hutObj.getLayers().get(curLayerIndex).hasChildren()) {
                                curPieceIndex++;
                                if (curPieceIndex >= hutObj.getLayers().get(curLayerIndex).getChildren().size) curPieceIndex = hutObj.getLayers().get(curLayerIndex).getChildren().size - 1;
                                highlightPiece(curLayerIndex, curPieceIndex);
                            }
                        }
                    }
                    else if (!selectAndMoveMode && shiftMode) {
                        if (curPieceIndex >= 0) {
                            if (hutObj.getLayers().get(curLayerIndex).hasChildren()) {
                                // Shift+Right mirrors Shift+Left: it swaps with the next piece,
                                // and from the last index it moves the piece to index 0 of the
                                // next layer. The cursor follows the piece either way.
                                if (curPieceIndex + 1< hutObj.getLayers().get(curLayerIndex).getChildren().size) {
                                    hutObj.getLayers().get(curLayerIndex).getChildren().swap(curPieceIndex, curPieceIndex + 1);
                                    curPieceIndex++;
                                }
                                else if (curLayerIndex + 1 < hutObj.getLayers().size) {
                                    hutObj.getLayers().get(curLayerIndex+1).addActorAt(0, hutObj.getLayers().get(curLayerIndex).getChildren().removeIndex(curPieceIndex));
                                    curLayerIndex++;
                                    curPieceIndex = 0;
                                }
                                highlightPiece(curLayerIndex, curPieceIndex);
                                populateTreeListLayers();
                            }
                        }
                    }
                    moveRight = false;
                } else if (keyCode == Input.Keys.UP) { // Select the previous layer
                    // Up and Down change layers in single-piece mode, clamped to the first and
                    // last layer, and put the cursor on the new layer's last piece, or -1 if it is
                    // empty.
                    if (!selectAndMoveMode) {
                        curLayerIndex--;
                        if (curLayerIndex < 0) curLayerIndex = 0;
                        if (hutObj.getLayers().get(curLayerIndex).hasChildren()) curPieceIndex = hutObj.getLayers().get(curLayerIndex).getChildren().size - 1;
                        else curPieceIndex = -1;
                        highlightPiece(curLayerIndex, curPieceIndex);
                        // In Mailbox mode, changing layers also moves the mailbox: it is detached,
                        // given the new layer number, and appended to that layer.
                        if (lblActionMode.getText().toString().contentEquals("Mailbox")) {
                            mailbox.remove();
                            mailbox.setLayerNum(curLayerIndex);
                            hutObj.getLayers().get(mailbox.getLayerNum()).addActor(mailbox);
                        }
                    }
                    moveUp = false;
                } else if (keyCode == Input.Keys.DOWN) { // Select the next layer
                    if (!selectAndMoveMode) {
                        curLayerIndex++;
                        if (curLayerIndex >= hutObj.getLayers().size) curLayerIndex = hutObj.getLayers().size - 1;
                        if (hutObj.getLayers().get(curLayerIndex).hasChildren()) curPieceIndex = hutObj.getLayers().get(curLayerIndex).getChildren().size - 1;
                        else curPieceIndex = -1;
                        highlightPiece(curLayerIndex, curPieceIndex);
                        if (lblActionMode.getText().toString().contentEquals("Mailbox")) {
                            mailbox.remove();
                            mailbox.setLayerNum(curLayerIndex);
                            hutObj.getLayers().get(mailbox.getLayerNum()).addActor(mailbox);
                        }
                    }
                    moveDown = false;
                }

                // Every key release refreshes the HUD and re-runs phaseAllPieces, including keys
                // with no handler above. Returning false leaves the event unhandled for other
                // processors.
                updateHUD();
                phaseAllPieces();
                return false;
            }

            // The mouse wheel steps the current phase: one notch down (amountY 1) lowers it and
            // one notch up raises it. The text field is the source value and is clamped, then
            // written back to both the field and the slider.
            @Override
            public boolean scrolled(float amountX, float amountY) {
                if (amountY == 1) {
                    Integer value;
                    try {
                        value = Integer.parseInt(txtCurPhaseNum.getText()) - 1;
                    }
                    catch (NumberFormatException e) {
                        value = Math.round(sliderCurPhaseNum.getValue()) - 1;
                    }
                    // The lower clamp is 0, while the upper clamp is the slider's maximum,
                    // rounded. For example, with the field showing 200 and a maximum of 200,
                    // scrolling up stays at 200.
                    if (value<0) value =0;
                    txtCurPhaseNum.setText("" + Math.round(value));
                    sliderCurPhaseNum.setValue(value);
                    sliderCurPhaseNum.validate();
                }
                else if (amountY == -1) {
                    Integer value;
                    try {
                        value = Integer.parseInt(txtCurPhaseNum.getText()) + 1;
                    }
                    catch (NumberFormatException e) {
                        value = Math.round(sliderCurPhaseNum.getValue()) + 1;
                    }
                    if (value>Math.round(sliderCurPhaseNum.getMaxValue())) value = Math.round(sliderCurPhaseNum.getMaxValue());
                    txtCurPhaseNum.setText("" + Math.round(value));
                    sliderCurPhaseNum.setValue(value);
                    sliderCurPhaseNum.validate();
                }

                updateHUD();
                phaseAllPieces();
                // After updating the phase view the scroll still goes to the base stage, so scroll
                // panes in the world stage keep working.
                return super.scrolled(amountX, amountY);
            }

            // Mouse press: converts the screen point to world coordinates and starts one of the
            // drag gestures, but only once the UI stage has finished acting or canClose is set.
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {

                // camera.unproject converts window pixels, whose y grows downward, into world
                // units. All gesture state is kept in those world coordinates so it can be
                // compared with piece positions.
                Vector3 stageCoord = camera.unproject(new Vector3(screenX, screenY, 0));

                boolean handled = false;

                if (stageUIDoneActing || canClose) {
                    if (button == Input.Buttons.LEFT) {
                        leftMousePressed = true;
                        // Left press records the drag anchor p1. In Bounds mode it also moves
                        // rectBounds' corner there, and otherwise it starts a zero-size selection
                        // rectangle, so a press without dragging still reads as a click in
                        // touchUp.
                        if (boundsMode) {
                            rectBounds.setPosition(stageCoord.x, stageCoord.y);
                            p1.set(stageCoord.x, stageCoord.y);
                        }
                        else {
                            rectSelect.set(stageCoord.x, stageCoord.y, 0, 0);
                            p1.set(stageCoord.x, stageCoord.y);
                        }
                    } else if (button == Input.Buttons.RIGHT) {
                        // In YSortPos mode a right press sets the current layer's sort position to
                        // the clicked y at once, and dragging then adjusts it.
                        if (lblActionMode.getText().toString().contentEquals("YSortPos")) hutObj.getLayers().get(curLayerIndex).setYSortPos(stageCoord.y);
                        rightMousePressed = true;
                        touchPt.set(stageCoord.x, stageCoord.y);
                        // Right and middle presses are marked handled and not passed to the stage,
                        // so actors under the pointer never receive them; left presses go on to
                        // the stage.
                        handled = true;
                    } else if (button == Input.Buttons.MIDDLE) {
                        middleMousePressed = true;
                        touchPt.set(stageCoord.x, stageCoord.y);
                        handled = true;
                    }
                }

                if (!handled) return super.touchDown(screenX, screenY, pointer, button);
                else return true;
            }

            // Drag: the left button resizes the bounds or selection rectangle, and the right
            // button applies the movement since the last event to whatever the current mode edits.
            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                Vector3 stageCoord = camera.unproject(new Vector3(screenX, screenY, 0));
                Vector2 boundsMin = new Vector2();
                Vector2 boundsMax = new Vector2();

                if (leftMousePressed) {
                    if (boundsMode) {
                        // Min and max of the anchor and pointer normalise the rectangle for any
                        // drag direction. For example, anchor (100, 50) dragged to (40, 80) gives
                        // x 40, y 50, width 60, height 30.
                        boundsMin.x = Math.min(p1.x, stageCoord.x);
                        boundsMin.y = Math.min(p1.y, stageCoord.y);
                        boundsMax.x = Math.max(p1.x, stageCoord.x);
                        boundsMax.y = Math.max(p1.y, stageCoord.y);
                        rectBounds.set(boundsMin.x, boundsMin.y, boundsMax.x - boundsMin.x, boundsMax.y - boundsMin.y);
                    }
                    else {
                        boundsMin.x = Math.min(p1.x, stageCoord.x);
                        boundsMin.y = Math.min(p1.y, stageCoord.y);
                        boundsMax.x = Math.max(p1.x, stageCoord.x);
                        boundsMax.y = Math.max(p1.y, stageCoord.y);
                        rectSelect.set(boundsMin.x, boundsMin.y, boundsMax.x - boundsMin.x, boundsMax.y - boundsMin.y);
                    }
                }
                else if (rightMousePressed) {
                    // A right drag in Translate mode moves every selected piece by the pointer
                    // delta, so the group keeps its layout.
                    if (lblActionMode.getText().toString().contentEquals("Translate")) {
                        for (Actor a: selectedPieces) a.moveBy(stageCoord.x - touchPt.x, stageCoord.y - touchPt.y);
                    }
                    else if (lblActionMode.getText().toString().contentEquals("Rotate")) {
                        // Rotate uses only vertical motion, one degree per world unit of y:
                        // dragging up 10 units rotates the selected pieces by +10 degrees.
                        for (Actor a: selectedPieces) a.rotateBy(stageCoord.y - touchPt.y);
                    }
                    else if (lblActionMode.getText().toString().contentEquals("Scale")) {
                        // Scale mode drags change only the Y scale, by the vertical delta in world
                        // units; the X scale is left alone.
                        for (Actor a: selectedPieces) a.scaleBy(0, stageCoord.y - touchPt.y);
                    }
                    else if (lblActionMode.getText().toString().contentEquals("Path")) {
                        if (walkPath.size > 0) {
                            // In Path mode the selected walk point is moved by the pointer delta.
                            walkPath.get(selectedPathIndex).set(walkPath.get(selectedPathIndex).x + (stageCoord.x - touchPt.x),
                                    walkPath.get(selectedPathIndex).y+ (stageCoord.y - touchPt.y));
                        }
                    }
                    else if (lblActionMode.getText().toString().contentEquals("Castaway")) castaway.moveBy(stageCoord.x - touchPt.x, stageCoord.y - touchPt.y);
                    else if (lblActionMode.getText().toString().contentEquals("Mailbox")) mailbox.moveBy(stageCoord.x - touchPt.x, stageCoord.y - touchPt.y);
                    else if (lblActionMode.getText().toString().contentEquals("YSortPos")) hutObj.getLayers().get(curLayerIndex).setYSortPos(hutObj.getLayers().get(curLayerIndex).getYSortPos() + (stageCoord.y - touchPt.y));
                    // touchPt advances after every right-drag event, which keeps each of the above
                    // deltas incremental rather than measured from the press point.
                    touchPt.set(stageCoord.x, stageCoord.y);
                }
                else if (middleMousePressed) {

                }
                updateHUD();
                return super.touchDragged(screenX, screenY, pointer);
            }

            // Release: completes the gesture. It picks a path point in Path mode, finishes a
            // rubber-band or click selection on left, inserts a piece or path point on middle,
            // then clears the button's pressed flag.
            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                Vector3 stageCoord = camera.unproject(new Vector3(screenX, screenY, 0));

                // Path mode is checked before the button, so any button released in Path mode only
                // picks a walk point and never selects pieces.
                if (lblActionMode.getText().toString().contentEquals("Path")) {
                    // Select the path point
                    for (int i = 0; i < walkPath.size; i++) {
                        // A point is picked when its squared distance to the release is at most
                        // 25, i.e. within 5 world units. When several qualify the last one in the
                        // list wins; for example, a point 3 units right and 4 up gives 9 + 16 = 25
                        // and is picked.
                        if ((walkPath.get(i).x - stageCoord.x) * (walkPath.get(i).x - stageCoord.x) +
                                (walkPath.get(i).y - stageCoord.y) * (walkPath.get(i).y - stageCoord.y) <= 25) selectedPathIndex = i;
                    }
                }
                else if (button == Input.Buttons.LEFT) {
                    if ((rectSelect.width != 0 || rectSelect.height != 0)) { // If there was a click-drag instead of just a click
                        if (!ctrlMode) unselectAllPieces(); // If there is no ctrlKey held, unselect all previously selected items
                        // Select pieces within the rubberband only
                        for (int layer = 0; layer < hutObj.getLayers().size; layer++) {
                            if(hutObj.getLayers().get(layer).hasChildren()) for (int child = 0; child < hutObj.getLayers().get(layer).getChildren().size; child++) {
                                BuildPiece p = (BuildPiece) hutObj.getLayers().get(layer).getChildren().get(child);
                                // A piece is taken when the selection rectangle, built as a
                                // four-corner polygon, overlaps the piece's polygon bounds.
                                // Touching is enough; the piece does not have to lie fully inside.
                                if (Intersector.overlapConvexPolygons(new Polygon(new float[] {rectSelect.x, rectSelect.y,
                                        rectSelect.x + rectSelect.width, rectSelect.y,
                                        rectSelect.x + rectSelect.width, rectSelect.y + rectSelect.height,
                                        rectSelect.x, rectSelect.y + rectSelect.height}), p.getPolyBounds())) {
                                    // The two check boxes filter by phase against the slider: both
                                    // checked takes every piece, only Unphased takes pieces with
                                    // phase above the slider, and only Phased takes pieces at or
                                    // below it. With neither checked the drag selects nothing.
                                    if (chkPhased.isChecked() && chkUnphased.isChecked()) {
                                        curLayerIndex = layer;
                                        // indexOf on the layer's own child finds it by identity,
                                        // so the cursor ends on the last piece the rectangle took.
                                        curPieceIndex = hutObj.getLayers().get(layer).getChildren().indexOf(hutObj.getLayers().get(layer).getChildren().get(child), true);
                                        hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).debug();
                                        selectedPieces.add((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex));
                                        selectedPieces.peek().saveStartPositions();
                                        selectAndMoveMode = true;
                                        unhighlightAllPieces();
                                    }
                                    else if (!chkPhased.isChecked() && chkUnphased.isChecked() && p.getPhaseNum() > sliderCurPhaseNum.getValue()) {
                                        // Unphased-only branch: the same selection steps as above,
                                        // applied to pieces whose phase is above the slider.
                                        curLayerIndex = layer;
                                        curPieceIndex = hutObj.getLayers().get(layer).getChildren().indexOf(hutObj.getLayers().get(layer).getChildren().get(child), true);
                                        hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).debug();
                                        selectedPieces.add((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex));
                                        selectedPieces.peek().saveStartPositions();
                                        selectAndMoveMode = true;
                                        unhighlightAllPieces();
                                    }
                                    else if (chkPhased.isChecked() && !chkUnphased.isChecked() && p.getPhaseNum() <= sliderCurPhaseNum.getValue()) {
                                        // Phased-only branch: the same selection steps, applied to
                                        // pieces at or below the slider's phase.
                                        curLayerIndex = layer;
                                        curPieceIndex = hutObj.getLayers().get(layer).getChildren().indexOf(hutObj.getLayers().get(layer).getChildren().get(child), true);
                                        hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).debug();
                                        selectedPieces.add((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex));
                                        selectedPieces.peek().saveStartPositions();
                                        selectAndMoveMode = true;
                                        unhighlightAllPieces();
                                    }
                                }
                            }
                        }
                    } // Otherwise, select the actor that was hit by the click
                    else {
                        // A plain click hit-tests each layer in order. Every layer that has a hit
                        // repeats the unselect step, so unless Ctrl is held the selection ends up
                        // holding the hit from the last such layer.
                        for (int layer = 0; layer < hutObj.getLayers().size; layer++) {
                            if (hutObj.getLayers().get(layer).hasChildren()) {
                                // Layer.hit takes the world point because the layers are
                                // hit-tested with stage coordinates here; touchable is true, so
                                // only touchable children count.
                                Actor hitActor = hutObj.getLayers().get(layer).hit(stageCoord.x, stageCoord.y, true);
                                if (hitActor != null) {
                                    unhighlightAllPieces();
                                    // Holding Ctrl keeps the existing selection, so a Ctrl-click
                                    // adds or removes one piece without disturbing the rest.
                                    if (!ctrlMode) unselectAllPieces();
                                    BuildPiece p = (BuildPiece) hitActor;
                                    if (chkPhased.isChecked() && chkUnphased.isChecked()) {
                                        curLayerIndex = layer;
                                        curPieceIndex = hutObj.getLayers().get(layer).getChildren().indexOf(hitActor, true);
                                        hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).debug();
                                        // A click toggles: an unselected hit piece is added and
                                        // outlined, and an already selected one is removed from
                                        // the selection.
                                        if (!selectedPieces.contains((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex), false)) {
                                            selectedPieces.add((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex));
                                            selectedPieces.peek().saveStartPositions();
                                            selectAndMoveMode = true;
                                        }
                                        else if (selectedPieces.contains((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex), false))
                                        {
                                            // Removing a piece from the selection also turns off
                                            // its debug outline, since the outline is how
                                            // selection is shown.
                                            selectedPieces.removeValue((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex), false);
                                            hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).setDebug(false);
                                        }
                                    }
                                    else if (!chkPhased.isChecked() && chkUnphased.isChecked() && p.getPhaseNum() > sliderCurPhaseNum.getValue()) {
                                        curLayerIndex = layer;
                                        curPieceIndex = hutObj.getLayers().get(layer).getChildren().indexOf(hitActor, true);
                                        hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).debug();
                                        if (!selectedPieces.contains((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex), false)) {
                                            selectedPieces.add((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex));
                                            selectedPieces.peek().saveStartPositions();
                                            selectAndMoveMode = true;
                                        }
                                        else if (selectedPieces.contains((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex), false))
                                        {
                                            selectedPieces.removeValue((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex), false);
                                            hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).setDebug(false);
                                        }
                                    }
                                    else if (chkPhased.isChecked() && !chkUnphased.isChecked() && p.getPhaseNum() <= sliderCurPhaseNum.getValue()) {
                                        curLayerIndex = layer;
                                        curPieceIndex = hutObj.getLayers().get(layer).getChildren().indexOf(hitActor, true);
                                        hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).debug();
                                        if (!selectedPieces.contains((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex), false)) {
                                            selectedPieces.add((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex));
                                            selectedPieces.peek().saveStartPositions();
                                            selectAndMoveMode = true;
                                        }
                                        else if (selectedPieces.contains((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex), false))
                                        {
                                            selectedPieces.removeValue((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex), false);
                                            hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).setDebug(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Zeroing the rectangle's size after every left release keeps the next click
                    // from being taken as a drag.
                    rectSelect.setSize(0);
                }

                // After a release that leaves a current piece, the build-piece name
                // index is moved to that piece's asset name, so PgUp/PgDn continue from the name
                // of the piece just clicked.
                if (curPieceIndex >= 0) {
                    BuildPiece p = (BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex);
                    // The asset named mailbox_empty is skipped here, so clicking it leaves the
                    // name index unchanged.
                    if (!p.getAssetFilename().equals("mailbox_empty")) curBuildPieceNameIndex = buildPieceNames.indexOf(p.getAssetFilename(), false);
                }

                updateHUD();
                phaseAllPieces();

                // The pressed flag for the released button is cleared only after the handling
                // above, which still reads the drag state.
                if (button == Input.Buttons.LEFT) leftMousePressed = false;
                else if (button == Input.Buttons.RIGHT) rightMousePressed = false;
                else if (button == Input.Buttons.MIDDLE) {
                    if (lblActionMode.getText().toString().contentEquals("Path")) {
                        // In Path mode a middle click appends a walk point at the click with phase
                        // 0 and selects it.
                        walkPath.add(new WalkPoint(new Vector2(stageCoord.x, stageCoord.y), 0));
                        selectedPathIndex = walkPath.size-1;
                    }
                    else if (curPieceIndex >= 0) {
                        BuildPiece p = (BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex);
                        if (!shiftMode) {
                            // Without Shift, the new piece's side is chosen by the larger axis of
                            // the offset from the current piece: 0 right, 1 left, 2 up, 3 down.
                            // For example, piece at (100, 100) and click at (160, 120): |60| >
                            // |20| and x is greater, so insertNewPiece(0).
                            if (Math.abs(stageCoord.x - p.getX()) > Math.abs(stageCoord.y - p.getY())) {
                                if (stageCoord.x > p.getX()) insertNewPiece(0);
                                else insertNewPiece(1);
                            }
                            else {
                                if (stageCoord.y > p.getY()) insertNewPiece(2);
                                else insertNewPiece(3);
                            }
                        }
                        else {
                            // With Shift, a piece using the current build-piece name is placed
                            // exactly at the click, right after the current piece, copying its
                            // rotation, phase, brightness and scale. It then becomes the
                            // selection.
                            hutObj.getLayers().get(curLayerIndex).addActorAfter(hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex),
                                    new BuildPiece(islandGame, buildPieceNames.get(curBuildPieceNameIndex), stageCoord.x, stageCoord.y,
                                            p.getRotation(), p.getPhaseNum(), p.getBrightness(), p.getScaleX(), p.getScaleY()));
                            curPieceIndex++;
                            highlightPiece(curLayerIndex, curPieceIndex);
                            selectHighlightedPiece();
                            populateTreeListLayers();
                            updateHUD();
                        }
                    }
                    else if (curPieceIndex < 0) {
                        // With no current piece, the layer gets a piece with rotation 0, phase 1,
                        // brightness 1 and scale 0.5, at (100, 100) or with Shift at the click
                        // point. The cursor then steps from -1 to 0 and selects it.
                        if (!shiftMode) hutObj.getLayers().get(curLayerIndex).addActor(new BuildPiece(islandGame, buildPieceNames.get(curBuildPieceNameIndex), 100, 100, 0, 1, 1, 0.5f, 0.5f));
                        else hutObj.getLayers().get(curLayerIndex).addActor(new BuildPiece(islandGame, buildPieceNames.get(curBuildPieceNameIndex), stageCoord.x, stageCoord.y, 0, 1, 1, 0.5f, 0.5f));
                        curPieceIndex++;
                        highlightPiece(curLayerIndex, curPieceIndex);
                        selectHighlightedPiece();
                        populateTreeListLayers();
                        updateHUD();
                    }
                    middleMousePressed = false;
                }
                return super.touchUp(screenX, screenY, pointer, button);
            }
        };

        // The skin must exist before the tree and every widget below, because all of them are
        // built from islandGame.editorSkin.
        createEditorSkin();

        // The layers tree is created here but filled later by populateTreeListLayers; it is placed
        // in the scroll pane of the layers panel further down.
        treeListLayers = new Tree<>(islandGame.editorSkin);
        treeListLayers.setIconSpacing(4, 2);
        treeListLayers.setPadding(5f, 0);

        // The mailbox is built once here and then only detached and re-added by mode changes; 0.5
        // halves its drawn size.
        mailbox = new Mailbox(islandGame, 500, 130, maxPhase);
        mailbox.setScale(0.5f);

        setupIslandStage();

        // Copies the asset list in order. The order fixes which neighbour PgUp/PgDn reach from any
        // piece.
        for (int i = 0; i< IslandGame.ASSETS_BUILDPIECES.length; i++) buildPieceNames.add(IslandGame.ASSETS_BUILDPIECES[i]);

        // The property fields are stacked from a fixed right-edge x of 1140, each placed below the
        // previous one. The table built later re-lays them out.
        txtRotation = new TextField("  ", islandGame.editorSkin, "small");
        txtRotation.setSize(100, 30);
        txtRotation.setPosition(1140 - txtRotation.getWidth(), stageUI.screenTop());
        txtRotation.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // Enter applies the typed value: to every selected piece in selection mode, or
                // else to the current piece, where a value that does not parse is ignored.
                if (keycode == Input.Keys.ENTER) {
                    if (selectAndMoveMode) {
                        try {
                            float rot = Float.parseFloat(txtRotation.getText());
                            for (BuildPiece p : selectedPieces) {
                                p.setRotation(rot);
                            }
                        }
                        catch (NumberFormatException e) {}
                    }
                    else if (curPieceIndex >= 0) {
                        try {
                            float rot = Float.parseFloat(txtRotation.getText());
                            hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).setRotation(rot);
                        }
                        catch (NumberFormatException e) {}
                    }
                    // Clearing keyboard focus after Enter or Escape returns the keys to the world
                    // stage, so editing shortcuts work again without clicking elsewhere.
                    stageUI.setKeyboardFocus(null);
                }
                else if (keycode == Input.Keys.ESCAPE) stageUI.setKeyboardFocus(null);
                return false;
            }
        });

        lblRotation = new Label("Rotation: ", islandGame.editorSkin, "small");
        lblRotation.setPosition(txtRotation.getX() - lblRotation.getWidth() - 5, txtRotation.getY());

        txtX = new TextField("  ", islandGame.editorSkin, "small");
        txtX.setSize(100, 10);
        // X and Y fields only edit the current piece at curLayerIndex/curPieceIndex, even in
        // selection mode; selected groups are moved by arrows or a right drag instead.
        txtX.setPosition(1140 - txtX.getWidth(), txtRotation.getY() - txtX.getHeight());
        txtX.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    if (curPieceIndex >= 0) {
                        try {
                            float xPos = Float.parseFloat(txtX.getText());
                            hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).setX(xPos);
                        }
                        catch (NumberFormatException e) {}
                    }
                    stageUI.setKeyboardFocus(null);
                }
                else if (keycode == Input.Keys.ESCAPE) stageUI.setKeyboardFocus(null);
                return false;
            }
        });

        lblX = new Label("X: ", islandGame.editorSkin, "small");
        lblX.setPosition(txtX.getX() - lblX.getWidth() - 5, txtX.getY());

        txtY = new TextField("  ", islandGame.editorSkin, "small");
        txtY.setSize(100, 30);
        txtY.setPosition(1140 - txtY.getWidth(), txtX.getY() - txtY.getHeight());
        txtY.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    if (curPieceIndex >= 0) {
                        try {
                            float yPos = Float.parseFloat(txtY.getText());
                            hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).setY(yPos);
                        }
                        catch (NumberFormatException e) {}
                    }
                    stageUI.setKeyboardFocus(null);
                }
                else if (keycode == Input.Keys.ESCAPE) stageUI.setKeyboardFocus(null);
                return false;
            }
        });

        lblY = new Label("Y: ", islandGame.editorSkin, "small");
        lblY.setPosition(txtY.getX() - lblY.getWidth() - 5, txtY.getY());

        txtPhaseNum  = new TextField("  ", islandGame.editorSkin, "small");
        txtPhaseNum.setSize(50, 20);
        txtPhaseNum.setPosition(1140 - txtPhaseNum.getWidth(), txtY.getY() - txtPhaseNum.getHeight());
        txtPhaseNum.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    // In Path mode the PhaseNum field sets the phase of the selected walk point
                    // instead of a piece.
                    if (lblActionMode.getText().toString().contentEquals("Path")) {
                        if (walkPath.size > 0) {
                            try {
                                int phaseNum = Integer.parseInt(txtPhaseNum.getText());
                                walkPath.get(selectedPathIndex).setPhaseNum(phaseNum);
                            }
                            catch (NumberFormatException e) {}
                        }
                    }
                    else if (selectAndMoveMode) {
                        for (BuildPiece p : selectedPieces) {
                            p.setPhaseNum(Integer.parseInt(txtPhaseNum.getText()));
                        }
                        // A phase change affects how pieces are shown relative to the current
                        // phase, so phaseAllPieces is re-run after applying it.
                        phaseAllPieces();
                    }
                    else {
                        if (curPieceIndex >= 0) {
                            try {
                                int pNum = Integer.parseInt(txtPhaseNum.getText());
                                ((BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex)).setPhaseNum(pNum);
                                phaseAllPieces();
                            }
                            catch (NumberFormatException e) {}
                        }
                    }
                    stageUI.setKeyboardFocus(null);
                }
                else if (keycode == Input.Keys.ESCAPE) stageUI.setKeyboardFocus(null);
                return false;
            }
        });

        lblPhaseNum = new Label("PhaseNum: ", islandGame.editorSkin, "small");
        lblPhaseNum.setPosition(txtPhaseNum.getX() - lblPhaseNum.getWidth() - 5, txtPhaseNum.getY());

        txtBrightness  = new TextField("  ", islandGame.editorSkin, "small");
        txtBrightness.setSize(50, 20);
        txtBrightness.setPosition(1140 - txtBrightness.getWidth(), txtPhaseNum.getY() - txtBrightness.getHeight());
        txtBrightness.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    if (selectAndMoveMode) {
                        try {
                            float brightness = Float.parseFloat(txtBrightness.getText());
                            for (BuildPiece p : selectedPieces) {
                                p.setBrightness(brightness);
                            }
                            phaseAllPieces();
                        }
                        catch (NumberFormatException e) {}
                    }
                    else {
                        if (curPieceIndex >= 0) {
                            try {
                                float brightness = Float.parseFloat(txtBrightness.getText());
                                ((BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex)).setBrightness(brightness);
                                phaseAllPieces();
                            }
                            catch (NumberFormatException e) {}
                        }
                    }
                    stageUI.setKeyboardFocus(null);
                }
                else if (keycode == Input.Keys.ESCAPE) stageUI.setKeyboardFocus(null);
                return false;
            }
        });

        lblBrightness = new Label("Brightness: ", islandGame.editorSkin, "small");
        lblBrightness.setPosition(txtBrightness.getX() - lblBrightness.getWidth() - 5, txtBrightness.getY());

        txtScaleX  = new TextField("  ", islandGame.editorSkin, "small");
        txtScaleX.setSize(50, 20);
        txtScaleX.setPosition(1140 - txtScaleX.getWidth(), txtBrightness.getY() - txtScaleX.getHeight());
        txtScaleX.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    if (selectAndMoveMode) {
                        try {
                            float scaleX = Float.parseFloat(txtScaleX.getText());
                            for (BuildPiece p : selectedPieces) {
                                p.setScaleX(scaleX);
                            }
                        }
                        catch (NumberFormatException e) {}
                    }
                    else if (curPieceIndex >= 0) {
                        try {
                            float scaleX = Float.parseFloat(txtScaleX.getText());
                            hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).setScaleX(scaleX);
                        }
                        catch (NumberFormatException e) {}
                    }
                    stageUI.setKeyboardFocus(null);
                }
                else if (keycode == Input.Keys.ESCAPE) stageUI.setKeyboardFocus(null);
                return false;
            }
        });

        lblScaleX = new Label("ScaleX: ", islandGame.editorSkin, "small");
        lblScaleX.setPosition(txtScaleX.getX() - lblScaleX.getWidth() - 5, txtScaleX.getY());

        txtScaleY  = new TextField("  ", islandGame.editorSkin, "small");
        txtScaleY.setSize(50, 20);
        txtScaleY.setPosition(1140 - txtScaleY.getWidth(), txtScaleX.getY() - txtScaleY.getHeight());
        txtScaleY.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    if (selectAndMoveMode) {
                        try {
                            float scaleY = Float.parseFloat(txtScaleY.getText());
                            for (BuildPiece p : selectedPieces) {
                                p.setScaleY(scaleY);
                            }
                        }
                        catch (NumberFormatException e) {}
                    }
                    else if (curPieceIndex >= 0) {
                        try {
                            float scaleY = Float.parseFloat(txtScaleY.getText());
                            hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).setScaleY(scaleY);
                        }
                        catch (NumberFormatException e) {}
                    }
                    stageUI.setKeyboardFocus(null);
                }
                else if (keycode == Input.Keys.ESCAPE) stageUI.setKeyboardFocus(null);
                return false;
            }
        });

        lblScaleY = new Label("ScaleY: ", islandGame.editorSkin, "small");
        lblScaleY.setPosition(txtScaleY.getX() - lblScaleY.getWidth() - 5, txtScaleY.getY());

        // Starts at "0.5" to match the phaseAlpha field's initial value, so the field and the
        // field-backed value agree before any edit.
        txtPhaseAlpha = new TextField("0.5", islandGame.editorSkin, "small");
        txtPhaseAlpha.setSize(40, 20);
        txtPhaseAlpha.setPosition(0, 500 - txtPhaseAlpha.getHeight());
        txtPhaseAlpha.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    try {
                        Float alpha = Float.parseFloat(txtPhaseAlpha.getText());
                        // A parsed value replaces phaseAlpha, and all pieces are re-phased with it
                        // at once.
                        phaseAlpha = alpha;
                        phaseAllPieces();
                    }
                    catch (NumberFormatException e) {}
                    stageUI.setKeyboardFocus(null);
                }
                else if (keycode == Input.Keys.ESCAPE) stageUI.setKeyboardFocus(null);
                return false;
            }
        });

        lblPhaseAlpha = new Label("Phase Alpha:", islandGame.editorSkin, "small");
        lblPhaseAlpha.setPosition(txtPhaseAlpha.getX() + txtPhaseAlpha.getWidth() + 5, txtPhaseAlpha.getY());

        // The phase slider runs from 1 to 200 in whole steps and is laid out vertically by the
        // table below. It is the single source of the current phase for selection filters, Z, E
        // and the phase buttons.
        sliderCurPhaseNum = new Slider(1, 200, 1, false, islandGame.editorSkin);
        sliderCurPhaseNum.addListener(new TextTooltip("[Q][A][MouseWheelScroll]", islandGame.editorSkin));
        sliderCurPhaseNum.setPosition(0, 50);
        sliderCurPhaseNum.setHeight(400);
        // Every value change, from dragging, Q/A, scrolling or the text field, mirrors the rounded
        // value into txtCurPhaseNum and re-phases all pieces.
        sliderCurPhaseNum.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                txtCurPhaseNum.setText("" + Math.round(sliderCurPhaseNum.getValue()));
                phaseAllPieces();
            }
        });

        sliderCurPhaseNum.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // This runs before txtCurPhaseNum exists. It raises no change event only because the
        // slider already sits at its minimum of 1, so the listener above, which writes to that
        // field, is not reached here.
        sliderCurPhaseNum.setValue(1);

        // Starts at "1" to match the slider, because the scroll handler parses this field as the
        // current phase.
        txtCurPhaseNum = new TextField("1", islandGame.editorSkin, "small");
        txtCurPhaseNum.setSize(25, 20);
        txtCurPhaseNum.setAlignment(Align.center);
        txtCurPhaseNum.setPosition(0, sliderCurPhaseNum.getTop());
        txtCurPhaseNum.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    try {
                        // Typing a phase and pressing Enter moves the slider, which then fires the
                        // change listener; a value that does not parse is ignored.
                        int value = Integer.parseInt(txtCurPhaseNum.getText());
                        sliderCurPhaseNum.setValue(value);
                        sliderCurPhaseNum.validate();
                    }
                    catch (NumberFormatException e) {}
                    stageUI.setKeyboardFocus(null);
                }
                else if (keycode == Input.Keys.ESCAPE) stageUI.setKeyboardFocus(null);
                return false;
            }
        });

        // The label's initial text "Translate" sets the starting mode. It is placed centred on x
        // 570 from its own width.
        lblActionMode = new Label("Translate", islandGame.editorSkin, "default");
        lblActionMode.setPosition(570 - (lblActionMode.getWidth()/2), 45);

        btnTranslate = new TextButton("T", islandGame.editorSkin, "small");
        btnTranslate.addListener(new TextTooltip("Translate", islandGame.editorSkin));
        btnTranslate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                // Each mode button replays its shortcut into the world stage's keyUp, so mode
                // switching, mailbox handling and the HUD refresh happen in one place.
                stageWorld.keyUp(Input.Keys.T);
            }
        });

        btnRotate = new TextButton("R", islandGame.editorSkin, "small");
        btnRotate.addListener(new TextTooltip("Rotate", islandGame.editorSkin));
        btnRotate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                stageWorld.keyUp(Input.Keys.R);
            }
        });

        btnScale = new TextButton("S", islandGame.editorSkin, "small");
        btnScale.addListener(new TextTooltip("Scale", islandGame.editorSkin));
        btnScale.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                stageWorld.keyUp(Input.Keys.S);
            }
        });

        btnMailbox = new TextButton("Mail", islandGame.editorSkin, "small");
        btnMailbox.addListener(new TextTooltip("Mailbox", islandGame.editorSkin));
        btnMailbox.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                stageWorld.keyUp(Input.Keys.M);
            }
        });

        btnPath = new TextButton("Path", islandGame.editorSkin, "small");
        btnPath.addListener(new TextTooltip("Walk Path", islandGame.editorSkin));
        btnPath.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                stageWorld.keyUp(Input.Keys.P);
            }
        });

        btnBounds = new TextButton("Bounds", islandGame.editorSkin, "small");
        btnBounds.addListener(new TextTooltip("Bounds", islandGame.editorSkin));
        btnBounds.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                stageWorld.keyUp(Input.Keys.B);
            }
        });

        btnYSortPos = new TextButton("YSort", islandGame.editorSkin, "small");
        btnYSortPos.addListener(new TextTooltip("YSortPos", islandGame.editorSkin));
        btnYSortPos.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                stageWorld.keyUp(Input.Keys.Y);
            }
        });

        btnCastaway = new TextButton("Castaway", islandGame.editorSkin, "small");
        btnCastaway.addListener(new TextTooltip("Castaway", islandGame.editorSkin));
        btnCastaway.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                // The Castaway button sends C. Because keyUp tests ctrlMode, clicking it while
                // Ctrl is held does not switch to Castaway mode.
                stageWorld.keyUp(Input.Keys.C);
            }
        });

        btnLoad = new TextButton("Load...", islandGame.editorSkin, "small");
        btnLoad.setPosition(1040, 45);
        btnLoad.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                // The load dialog is created fresh on each click, listing the external huts/
                // folder; its buttons get new listeners each time.
                fileHandle = Gdx.files.external("huts/");
                loadDialog = new LoadDialog(islandGame, "Select a file to load...", fileHandle, islandGame.editorSkin, "default");
                loadDialog.setPosition(570 - (loadDialog.getWidth()/2), 360 - (loadDialog.getHeight()/2));

                // Load only asks for confirmation when a file is selected; the actual load runs
                // from loadYesNoDlg's Yes button.
                loadDialog.btnLoad.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        islandGame.playMenuClick();

                        // With nothing selected in the list, clicking Load does nothing.
                        if (loadDialog.getSelected() != null) {
                            stageUI.addActor(loadYesNoDlg);
                        }
                    }
                });
                loadDialog.btnCancel.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        islandGame.playMenuClick();

                        loadDialog.remove();
                    }
                });

                stageUI.addActor(loadDialog);
            }
        });

        btnSave = new TextButton("Save...", islandGame.editorSkin, "small");
        btnSave.setPosition(1090, 45);
        btnSave.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                // The save dialog is prefilled with the current filename, so saving after a load
                // offers to overwrite the same file.
                saveDialog = new InputDialog(islandGame, "Enter full XML filename (*.xml):", txtXMLFilename.getText(),
                        islandGame.editorSkin, "default");
                saveDialog.setPosition(570 - (saveDialog.getWidth()/2), 360 - (saveDialog.getHeight()/2));

                saveDialog.btnYes.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        islandGame.playMenuClick();
                        // Save goes through a second Yes/No confirmation; the filename is read
                        // from saveDialog only when that confirmation's Yes is clicked.
                        stageUI.addActor(saveYesNoDlg);
                    }
                });
                saveDialog.btnNo.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        islandGame.playMenuClick();
                        saveDialog.remove();
                    }
                });

                stageUI.addActor(saveDialog);
            }
        });

        // Set [Z] repeats the Z key's phase assignment directly, then refreshes the HUD and
        // phases, since it does not go through keyUp.
        btnZ = new TextButton("Set [Z]", islandGame.editorSkin, "small");
        btnZ.setPosition(sliderCurPhaseNum.getX() + sliderCurPhaseNum.getWidth(), 45);
        btnZ.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                if (selectAndMoveMode) {
                    for (BuildPiece p : selectedPieces) {
                        p.setPhaseNum(Math.round(sliderCurPhaseNum.getValue()));
                    }
                }
                else if (curPieceIndex >= 0) {
                    if (hutObj.getLayers().get(curLayerIndex).hasChildren()) ((BuildPiece) hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex)).setPhaseNum(Math.round(sliderCurPhaseNum.getValue()));
                }

                updateHUD();
                phaseAllPieces();
            }
        });

        // Select [E] performs the same exact-phase selection as the E key, on its own code path.
        btnSel = new TextButton("Select [E]", islandGame.editorSkin, "small");
        btnSel.setPosition(sliderCurPhaseNum.getX() + sliderCurPhaseNum.getWidth(), 90);
        btnSel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                unselectAllPieces();
                for (int layer = 0; layer < hutObj.getLayers().size; layer++) {
                    if (hutObj.getLayers().get(layer).hasChildren()) for (int child = 0; child < hutObj.getLayers().get(layer).getChildren().size; child++) {
                        if (((BuildPiece) hutObj.getLayers().get(layer).getChildren().get(child)).getPhaseNum() == sliderCurPhaseNum.getValue())
                        {
                            curLayerIndex = layer;
                            curPieceIndex = child;
                            hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).debug();
                            selectedPieces.add((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex));
                            selectedPieces.peek().saveStartPositions();
                            selectAndMoveMode = true;
                            unhighlightAllPieces();
                        }
                    }
                }

                updateHUD();
                phaseAllPieces();
            }
        });

        // Both filters start checked, so drag and click selection initially take pieces of every
        // phase.
        chkPhased = new CheckBox(" Phased", islandGame.editorSkin, "small");
        chkPhased.setChecked(true);
        chkPhased.setPosition(btnZ.getX() + 50, btnZ.getY());

        chkUnphased = new CheckBox(" Unphased", islandGame.editorSkin, "small");
        chkUnphased.setChecked(true);
        chkUnphased.setPosition(btnZ.getX() + 50, chkPhased.getY() + chkPhased.getHeight());

        // The filename field cannot be touched, so it only displays the name set by load and save
        // and cannot be edited by hand.
        txtXMLFilename = new TextField("", islandGame.editorSkin, "small");
        txtXMLFilename.setSize(150, 20);
        txtXMLFilename.setPosition(880, 50);
        txtXMLFilename.setTouchable(Touchable.disabled);
        txtXMLFilename.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    stageUI.setKeyboardFocus(null);
                }
                else if (keycode == Input.Keys.ESCAPE) stageUI.setKeyboardFocus(null);
                return false;
            }
        });


        // The load and save confirmations are built once and re-added to the UI stage each time
        // they are needed; remove() detaches them again when either button is clicked.
        loadYesNoDlg = new YesNoDialogEditor(islandGame, "LOAD?", islandGame.editorSkin, "default");
        loadYesNoDlg.setPosition(570 - (loadYesNoDlg.getWidth()/2), 360 - (loadYesNoDlg.getHeight()/2));
        loadYesNoDlg.btnYes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                // Yes binds fileHandle to the chosen file under huts/ and shows its name. It then
                // loads it, rebuilds the layer tree, and closes both dialogs.
                if (loadDialog.getSelected() != null) {
                    fileHandle = Gdx.files.external("huts/" + loadDialog.getSelected());
                    txtXMLFilename.setText(fileHandle.name());
                    Gdx.app.log("saving...", fileHandle.name());
                    Gdx.app.log("saving(path)...", fileHandle.path());
                    loadXML();
                    populateTreeListLayers();

                    loadYesNoDlg.remove();
                    loadDialog.remove();
                }
            }
        });
        loadYesNoDlg.btnNo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                loadYesNoDlg.remove();
            }
        });

        saveYesNoDlg = new YesNoDialogEditor(islandGame, "SAVE?", islandGame.editorSkin, "default");
        saveYesNoDlg.setPosition(570 - (saveYesNoDlg.getWidth()/2), 360 - (saveYesNoDlg.getHeight()/2));
        saveYesNoDlg.btnYes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                // The typed name is copied into the filename display before saving, so the next
                // Save offers the same name.
                txtXMLFilename.setText(saveDialog.txtXMLFilename.getText());
                fileHandle = Gdx.files.external("huts/" + saveDialog.txtXMLFilename.getText());
                Gdx.app.log("saving...", fileHandle.name());
                Gdx.app.log("saving(path)...", fileHandle.path());
                saveXML(fileHandle);

                saveYesNoDlg.remove();
                saveDialog.remove();
            }
        });
        saveYesNoDlg.btnNo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                saveYesNoDlg.remove();
            }
        });

        // The <<<< button replaces the selection with every piece whose phase is at or below the
        // slider's value.
        btnPhaseSelectBelow = new TextButton("<<<<", islandGame.editorSkin, "small");
        btnPhaseSelectBelow.addListener(new TextTooltip("Select All Below Current Phase", islandGame.editorSkin));
        btnPhaseSelectBelow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                unselectAllPieces();
                for (int layer = 0; layer < hutObj.getLayers().size; layer++) {
                    if (hutObj.getLayers().get(layer).hasChildren()) {
                        for (int child = 0; child < hutObj.getLayers().get(layer).getChildren().size; child++) {
                            // Both the below and the above buttons use inclusive comparisons, so
                            // pieces of exactly the current phase are picked by either one.
                            if (((BuildPiece) hutObj.getLayers().get(layer).getChildren().get(child)).getPhaseNum() <= sliderCurPhaseNum.getValue())
                            {
                                curLayerIndex = layer;
                                curPieceIndex = child;
                                hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).debug();
                                selectedPieces.add((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex));
                                selectedPieces.peek().saveStartPositions();
                                selectAndMoveMode = true;
                                unhighlightAllPieces();
                            }
                        }
                    }
                }
                updateHUD();
                phaseAllPieces();
            }
        });

        btnPhaseSelectAbove = new TextButton(">>>>", islandGame.editorSkin, "small");
        btnPhaseSelectAbove.addListener(new TextTooltip("Select All Above Current Phase", islandGame.editorSkin));
        btnPhaseSelectAbove.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                unselectAllPieces();
                for (int layer = 0; layer < hutObj.getLayers().size; layer++) {
                    if (hutObj.getLayers().get(layer).hasChildren()) {
                        for (int child = 0; child < hutObj.getLayers().get(layer).getChildren().size; child++) {
                            if (((BuildPiece) hutObj.getLayers().get(layer).getChildren().get(child)).getPhaseNum() >= sliderCurPhaseNum.getValue())
                            {
                                curLayerIndex = layer;
                                curPieceIndex = child;
                                hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex).debug();
                                selectedPieces.add((BuildPiece)hutObj.getLayers().get(curLayerIndex).getChildren().get(curPieceIndex));
                                selectedPieces.peek().saveStartPositions();
                                selectAndMoveMode = true;
                                unhighlightAllPieces();
                            }
                        }
                    }
                }
                updateHUD();
                phaseAllPieces();
            }
        });

        btnPhaseShiftSelectedUp = new TextButton("+", islandGame.editorSkin, "small");
        btnPhaseShiftSelectedUp.addListener(new TextTooltip("Phase Shift Selected Pieces Up by 1", islandGame.editorSkin));
        btnPhaseShiftSelectedUp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                // The + and - buttons replay PLUS and MINUS into keyUp, so they shift the
                // selection's phases, or the current piece's in single-piece mode.
                stageWorld.keyUp(Input.Keys.PLUS);
            }
        });

        btnPhaseShiftSelectedDown = new TextButton("-", islandGame.editorSkin, "small");
        btnPhaseShiftSelectedDown.addListener(new TextTooltip("Phase Shift Selected Pieces Down by 1", islandGame.editorSkin));
        btnPhaseShiftSelectedDown.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                stageWorld.keyUp(Input.Keys.MINUS);
            }
        });

        // The phase panel is a table of four buttons over a nested slider table, then the alpha
        // field and the two filter check boxes.
        tablePhase = new Table();

        Table tableSlider = new Table();
        tablePhase.row().height(30);
        tablePhase.add(btnZ).fill().expand();
        tablePhase.add(btnSel).fill().expand();
        tablePhase.add(btnPhaseShiftSelectedDown).fill().expand();
        tablePhase.add(btnPhaseShiftSelectedUp).fill().expand();

        tableSlider.row().height(30);
        tableSlider.add(sliderCurPhaseNum).fill().expand().colspan(3);
        tableSlider.row().height(30);
        tableSlider.add(btnPhaseSelectBelow).fill().expand();
        tableSlider.add(txtCurPhaseNum).fill().expand();
        tableSlider.add(btnPhaseSelectAbove).fill().expand();

        tableSlider.pack();

        // The nested slider table spans all four columns of the row, so it sits full-width below
        // the button row.
        tablePhase.row().colspan(4);
        tablePhase.add(tableSlider).fill().expand();

        tablePhase.row().height(30);
        tablePhase.add(lblPhaseAlpha).fill().expand();
        tablePhase.add(txtPhaseAlpha).fill().expand();

        tablePhase.row().height(20);
        tablePhase.add(chkPhased).fill().expand();
        tablePhase.add(chkUnphased).fill().expand();

        tablePhase.pack();

        groupPhasePanel.addActor(tablePhase);
        // A Group does not size itself from its children, so each panel group is given its packed
        // table's size by hand.
        groupPhasePanel.setSize(tablePhase.getWidth(), tablePhase.getHeight());

        stageUI.addActor(groupPhasePanel);

        // Display-only field, untouchable like the filename field, placed with the piece
        // properties beside the piece-cycle buttons.
        txtCurBuildPiece = new TextField("", islandGame.editorSkin, "small");
        txtCurBuildPiece.setSize(250, 20);
        txtCurBuildPiece.setPosition(0, 505);
        txtCurBuildPiece.setTouchable(Touchable.disabled);

        lblTotalPieces = new Label("Total Pieces: " + totalPieces, islandGame.editorSkin, "small");
        lblTotalPieces.setPosition(0, 545);

        lblMaxPhase = new Label("Max Phase: " + maxPhase, islandGame.editorSkin, "small");
        lblMaxPhase.setPosition(0, 525);

        Table tableFile = new Table();

        tableFile.row().height(20);
        tableFile.add(lblTotalPieces).fill().expand().colspan(2);
        tableFile.row().height(20);
        tableFile.add(lblMaxPhase).fill().expand().colspan(2);
        tableFile.row().height(30);
        tableFile.add(txtXMLFilename).fill().expand().colspan(2);
        tableFile.row().height(30);
        tableFile.add(btnLoad).fill().expand();
        tableFile.add(btnSave).fill().expand();
        tableFile.pack();

        groupFilePanel.addActor(tableFile);
        groupFilePanel.setSize(tableFile.getWidth(), tableFile.getHeight());

        stageUI.addActor(groupFilePanel);

        // The mode panel puts the mode label across all eight columns above one row of mode
        // buttons.
        Table tableModes = new Table();

        tableModes.row().height(30);
        tableModes.add(lblActionMode).center().colspan(8);
        tableModes.row().height(30);
        tableModes.add(btnTranslate).fill().expand();
        tableModes.add(btnRotate).fill().expand();
        tableModes.add(btnScale).fill().expand();
        tableModes.add(btnMailbox).fill().expand();
        tableModes.add(btnPath).fill().expand();
        tableModes.add(btnBounds).fill().expand();
        tableModes.add(btnYSortPos).fill().expand();
        tableModes.add(btnCastaway).fill().expand();
        tableModes.pack();

        groupModePanel.addActor(tableModes);
        groupModePanel.setSize(tableModes.getWidth(), tableModes.getHeight());

        stageUI.addActor(groupModePanel);

        btnPanLeft = new TextButton("<--", islandGame.editorSkin, "small");
        btnPanLeft.addListener(new TextTooltip("Pan Left", islandGame.editorSkin));
        btnPanLeft.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Pan and zoom buttons turn press and release into keyDown and keyUp of the
                // matching number key, so holding the button behaves like holding the key.
                stageWorld.keyDown(Input.Keys.NUM_1);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The release is sent even if the pointer has left the button, since touchUp goes
                // to the listener that received the press; this keeps a pan from sticking on.
                stageWorld.keyUp(Input.Keys.NUM_1);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        btnPanRight = new TextButton("-->", islandGame.editorSkin, "small");
        btnPanRight.addListener(new TextTooltip("Pan Right", islandGame.editorSkin));
        btnPanRight.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                stageWorld.keyDown(Input.Keys.NUM_2);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                stageWorld.keyUp(Input.Keys.NUM_2);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        btnPanUp = new TextButton("UP", islandGame.editorSkin, "small");
        btnPanUp.addListener(new TextTooltip("Pan Up", islandGame.editorSkin));
        btnPanUp.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                stageWorld.keyDown(Input.Keys.NUM_3);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                stageWorld.keyUp(Input.Keys.NUM_3);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        btnPanDown = new TextButton("DOWN", islandGame.editorSkin, "small");
        btnPanDown.addListener(new TextTooltip("Pan Down", islandGame.editorSkin));
        btnPanDown.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                stageWorld.keyDown(Input.Keys.NUM_4);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                stageWorld.keyUp(Input.Keys.NUM_4);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        
        btnZoomIn = new TextButton("+", islandGame.editorSkin, "small");
        btnZoomIn.addListener(new TextTooltip("Zoom In", islandGame.editorSkin));
        btnZoomIn.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                stageWorld.keyDown(Input.Keys.NUM_5);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                stageWorld.keyUp(Input.Keys.NUM_5);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        btnZoomOut = new TextButton("-", islandGame.editorSkin, "small");
        btnZoomOut.addListener(new TextTooltip("Zoom Out", islandGame.editorSkin));
        btnZoomOut.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                stageWorld.keyDown(Input.Keys.NUM_6);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                stageWorld.keyUp(Input.Keys.NUM_6);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // The camera pad stacks Up, Left/Right, Down and the zoom pair in a two-column table.
        Table tableCamPan = new Table();

        tableCamPan.row().height(20);
        tableCamPan.add(btnPanUp).fill().expand().colspan(2);
        tableCamPan.row().height(20);
        tableCamPan.add(btnPanLeft).fill().expand();
        tableCamPan.add(btnPanRight).fill().expand();
        tableCamPan.row().height(20);
        tableCamPan.add(btnPanDown).fill().expand().colspan(2);
        tableCamPan.row().height(20);
        tableCamPan.add(btnZoomOut).fill().expand();
        tableCamPan.add(btnZoomIn).fill().expand();

        tableCamPan.pack();

        groupCamControls.addActor(tableCamPan);
        groupCamControls.setSize(tableCamPan.getWidth(), tableCamPan.getHeight());

        stageUI.addActor(groupCamControls);

        Table tablePiece = new Table();
        // setFillParent makes this table follow its parent's size; the pack below still gives it a
        // size for the group to copy.
        tablePiece.setFillParent(true);

        tablePiece.row().height(30);
        tablePiece.add(lblX).fill().expand();
        tablePiece.add(txtX).fill().expand();
        tablePiece.row().height(30);
        tablePiece.add(lblY).fill().expand();
        tablePiece.add(txtY).fill().expand();
        tablePiece.row().height(30);
        tablePiece.add(lblRotation).fill().expand();
        tablePiece.add(txtRotation).fill().expand();
        tablePiece.row().height(30);
        tablePiece.add(lblScaleX).fill().expand();
        tablePiece.add(txtScaleX).fill().expand();
        tablePiece.row().height(30);
        tablePiece.add(lblScaleY).fill().expand();
        tablePiece.add(txtScaleY).fill().expand();
        tablePiece.row().height(30);
        tablePiece.add(lblBrightness).fill().expand();
        tablePiece.add(txtBrightness).fill().expand();
        tablePiece.row().height(30);
        tablePiece.add(lblPhaseNum).fill().expand();
        tablePiece.add(txtPhaseNum).fill().expand();

        btnCyclePiecePrev = new TextButton("<", islandGame.editorSkin, "small");
        btnCyclePiecePrev.addListener(new TextTooltip("Prev Piece [PgDn]", islandGame.editorSkin));
        btnCyclePiecePrev.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                // The piece-cycle buttons replay PgDn and PgUp, so they change the current piece's
                // asset along buildPieceNames.
                stageWorld.keyUp(Input.Keys.PAGE_DOWN);
            }
        });

        btnCyclePieceNext = new TextButton(">", islandGame.editorSkin, "small");
        btnCyclePieceNext.addListener(new TextTooltip("Next Piece [PgUp]", islandGame.editorSkin));
        btnCyclePieceNext.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                stageWorld.keyUp(Input.Keys.PAGE_UP);
            }
        });

        tablePiece.row().height(30);

        HorizontalGroup hg = new HorizontalGroup();
        hg.addActor(btnCyclePiecePrev);
        hg.addActor(btnCyclePieceNext);
        // The button pair is squeezed vertically to 65% both in drawing scale and in layout
        // height, so it fits the 30-unit table row.
        hg.setScale(1, 0.65f);
        hg.setHeight(hg.getHeight() * 0.65f);
        hg.padBottom(15);

        tablePiece.add(hg).fill().expand().pad(0).center();
        tablePiece.add(txtCurBuildPiece).fill().expand();

        tablePiece.pack();

        groupPiecePropertiesPanel.addActor(tablePiece);
        groupPiecePropertiesPanel.setSize(tablePiece.getWidth(), tablePiece.getHeight());

        stageUI.addActor(groupPiecePropertiesPanel);

        Table tableLayersList = new Table();
        tableLayersList.setFillParent(true);
        // The layers tree scrolls only vertically; horizontal scrolling is disabled, which leaves
        // the padded row labels clipped instead of scrolled.
        ScrollPane scrollPane = new ScrollPane(treeListLayers, islandGame.editorSkin);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(true, false);
        tableLayersList.add(scrollPane).fill().expand();
        groupLayersPanel.addActor(tableLayersList);
        groupLayersPanel.setSize(150, 400);
        groupLayersPanel.setTouchable(Touchable.enabled);
        // A click in the layers panel rebuilds the editing state from the tree's current selection
        // after clearing both the selection and the highlight.
        groupLayersPanel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                unselectAllPieces();
                unhighlightAllPieces();
                for (Tree.Node<PieceNode, BuildPiece, Label> n : treeListLayers.getSelection()) {
                    // A layer row sets the cursor to that layer's last piece, or -1 when empty,
                    // but only without Ctrl or Shift, so extending a multi-row selection does not
                    // move the cursor.
                    if (n.getClass().equals(LayerNode.class) && !ctrlMode && !shiftMode) {
                        // The root node's position in the tree is used as the layer index, so the
                        // tree's root order must match hutObj.getLayers().
                        curLayerIndex = treeListLayers.getRootNodes().indexOf(n, false);
                        if (hutObj.getLayers().get(curLayerIndex).hasChildren()) curPieceIndex = hutObj.getLayers().get(curLayerIndex).getChildren().size - 1;
                        else curPieceIndex = -1;
                    }
                    else if (n.getClass().equals(PieceNode.class)) {
                        // Piece rows add their piece to the selection, and the cursor moves to it
                        // through its parent layer row. The contains check skips pieces already
                        // selected.
                        if (!selectedPieces.contains(n.getValue(), false)) {
                            curLayerIndex = treeListLayers.getRootNodes().indexOf(n.getParent(), false);
                            curPieceIndex = hutObj.getLayers().get(curLayerIndex).getChildren().indexOf(n.getValue(), true);
                            selectedPieces.add(n.getValue());
                            n.getValue().debug();
                            selectAndMoveMode = true;
                        }
                    }
                }
                phaseAllPieces();
                updateHUD();
                super.clicked(event, x, y);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
            }
        });
        stageUI.addActor(groupLayersPanel);


        // Add Layer runs only when the current layer index is above 0. The new layer is inserted
        // at curLayerIndex, so the previously current layer moves to the next index and the new
        // empty one becomes current with cursor -1.
        btnAddLayer = new TextButton("Add", islandGame.editorSkin, "small");
        btnAddLayer.addListener(new TextTooltip("Add New Layer", islandGame.editorSkin));
        btnAddLayer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                if (curLayerIndex > 0) {
                    hutObj.getLayers().insert(curLayerIndex, new BuildLayer());
                    // The new layer is also added to the island's main group so it is drawn;
                    // insertion in the list alone would not put it on stage.
                    islandObj.getMainGroup().addActor(hutObj.getLayers().get(curLayerIndex));
                    curPieceIndex = -1;
                    highlightPiece(curLayerIndex, curPieceIndex);
                    populateTreeListLayers();
                    updateHUD();
                }
            }
        });

        btnDeleteLayer = new TextButton("Delete", islandGame.editorSkin, "small");
        btnDeleteLayer.addListener(new TextTooltip("Delete selected layer", islandGame.editorSkin));
        btnDeleteLayer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The confirmation is rebuilt on every click, so its Yes handler always acts on
                // curLayerIndex as it is when Yes is pressed.
                deleteLayerYesNoDlg = new YesNoDialogEditor(islandGame, "Delete layer?", islandGame.editorSkin, "default");
                deleteLayerYesNoDlg.setPosition(stageUI.screenMiddleX() - (deleteLayerYesNoDlg.getWidth()/2),
                        stageUI.screenMiddleY() - (deleteLayerYesNoDlg.getHeight()/2));
                deleteLayerYesNoDlg.btnYes.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        islandGame.playMenuClick();
                        deleteLayerYesNoDlg.remove();
                        for (int i = 0; i < hutObj.getLayers().get(curLayerIndex).getChildren().size; i++) {
                            hutObj.getLayers().get(curLayerIndex).getChildren().get(i).remove();
                        }
                        // The layer actor is taken off the stage and then dropped from hutObj's
                        // list, so the two stay in step.
                        hutObj.getLayers().get(curLayerIndex).remove();
                        hutObj.getLayers().removeIndex(curLayerIndex);
                        if (curLayerIndex >= hutObj.getLayers().size) {
                            curLayerIndex = hutObj.getLayers().size - 1;
                            curPieceIndex = -1;
                        }
                        highlightTopMostPiece();
                        populateTreeListLayers();
                        updateHUD();
                    }
                });
                deleteLayerYesNoDlg.btnNo.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        islandGame.playMenuClick();
                        deleteLayerYesNoDlg.remove();
                    }
                });

                islandGame.playMenuClick();
                // remove() first detaches any earlier copy of the dialog. The new one is only
                // shown when the current layer is above 0, so layer 0 cannot be deleted from here.
                deleteLayerYesNoDlg.remove();
                if (curLayerIndex > 0) stageUI.addActor(deleteLayerYesNoDlg);
            }
        });

        txtLayerYSortPos = new TextField("  ", islandGame.editorSkin, "small");
        txtLayerYSortPos.setSize(80, 30);
        txtLayerYSortPos.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    try {
                        float ypos = Float.parseFloat(txtLayerYSortPos.getText());
                        // Enter sets the current layer's sort position from the typed value, and
                        // input that does not parse is ignored.
                        hutObj.getLayers().get(curLayerIndex).setYSortPos(ypos);
                    }
                    catch (NumberFormatException e) {}
                    stageUI.setKeyboardFocus(null);
                }
                else if (keycode == Input.Keys.ESCAPE) stageUI.setKeyboardFocus(null);
                return false;
            }
        });

        lblLayerYSortPos = new Label("YSortPos: ", islandGame.editorSkin, "small");

        // Starts checked; it is placed in the layer panel under the YSortPos field.
        chkShowYSortPos = new CheckBox(" Show YSortPos", islandGame.editorSkin, "small");
        chkShowYSortPos.setChecked(true);

        // The layer panel has Add/Delete on the first row, the YSortPos label and field on the
        // second, and the show check box spanning both columns on the third.
        Table tableLayerProperties = new Table();

        tableLayerProperties.row().height(30);
        tableLayerProperties.add(btnAddLayer).fill().expand();
        tableLayerProperties.add(btnDeleteLayer).fill().expand();
        tableLayerProperties.row().height(30);
        tableLayerProperties.add(lblLayerYSortPos).fill().expand();
        tableLayerProperties.add(txtLayerYSortPos).width(80);
        tableLayerProperties.row().height(20).pad(0);
        tableLayerProperties.add(chkShowYSortPos).colspan(2).left();

        tableLayerProperties.pack();

        groupLayerPropertiesPanel.addActor(tableLayerProperties);
        groupLayerPropertiesPanel.setSize(tableLayerProperties.getWidth(), tableLayerProperties.getHeight());

        stageUI.addActor(groupLayerPropertiesPanel);

        // With all widgets built, the initial current piece is picked and the HUD filled, so the
        // fields show real values on the first frame.
        highlightTopMostPiece();
        updateHUD();

        setupHourglass();
        setupHandPointer();
        // Input routing is set up last, after the world stage and every UI widget exist.
        setupInputMultiplexer();
    }


	public class PieceNodeListener extends InputListener {
		private float touchX, touchY;
		PieceNode pieceNode;

		public PieceNodeListener (PieceNode pieceNode) {
			this.pieceNode = pieceNode;
		}

		@Override
		public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			touchX = x;
			touchY = y;
			// Returning true makes this listener the target of the rest of this touch, so it
			// receives touchUp, where the click sound plays.
			return true;
		}

		@Override
		public void touchDragged (InputEvent event, float x, float y, int pointer){
			super.touchDragged(event, x, y, pointer);
		}

		@Override
		public void touchUp (InputEvent event, float x, float y, int pointer, int button) {

			islandGame.playMenuClick();

			super.touchUp(event, x, y, pointer, button);
		}
	};


	public void unhighlightAllPieces(){
		for(int i=0; i<hutObj.getLayers().size; i++){
			// Layers with no children are skipped, and every child of the others is set back to
			// white whether or not it was highlighted.
			if(hutObj.getLayers().get(i).hasChildren()){
				for(int j=0; j<hutObj.getLayers().get(i).getChildren().size; j++){
					hutObj.getLayers().get(i).getChildren().get(j).setColor(Color.WHITE);
				}
			}
		}
	}


	public void unselectAllPieces(){
		for(int i=0; i<hutObj.getLayers().size; i++){
			if(hutObj.getLayers().get(i).hasChildren()){
				for(int j=0; j<hutObj.getLayers().get(i).getChildren().size; j++){
					hutObj.getLayers().get(i).getChildren().get(j).setDebug(false);
				}
			}
		}
		selectedPieces.clear();
	}


	@Override
	public void reloadScreen() {}


	@Override
	public void updateUIData() {}
}
